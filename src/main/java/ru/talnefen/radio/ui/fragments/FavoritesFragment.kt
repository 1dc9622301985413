/*
 * Shows favourite stations in a RecyclerView whose StationAdapter is fed by MainViewModel flows
 * for the list, the selected station and progress. Rows are reordered through an ItemTouchHelper.
 * isDraggingMode is the shared state: toggleDraggingMode flips it, swaps the animated toolbar icon
 * and sets the adapter's reorder mode. Leaving the mode, by toggle or by back, sends
 * "action_update_list" to the MainActivity media controller. onItemReleased starts a drag only
 * after it checks the row's movement flags and parent. stationAdapter and touchHelper are created
 * in onViewCreated, and every later method relies on them.
 */
package ru.talnefen.radio.ui.fragments

import core.FavoritesListener
import clicks.applyDebouncedClick
import app.radio.adapter.StationAdapter
import ui.touch.StationTouchCallback
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.util.Log
import android.view.VelocityTracker
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.callbacks.BaseFragment
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.media.Logger2 as Logger
import viewbinding.viewBinding
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentFavouritesBinding
import ru.talnefen.radio.ui.activity.MainActivity
import viewmodel.MainViewModel
import app.log.AppLogger

/**
 * Фрагмент списка избранных станций.
 *
 * Отображает станции, добавленные пользователем в избранное,
 * с возможностью изменения порядка (drag & drop).
 */
class FavoritesFragment :
    BaseFragment(R.layout.fragment_favourites),
    FavoritesListener {
    val viewBinding: FragmentFavouritesBinding? by viewBinding(FragmentFavouritesBinding::bind) { it.view }
    val viewModel by activityViewModels<MainViewModel>()
    /**
     * Passed to the adapter when it is created, but set from the playback state only after that.
     * On the first onViewCreated the adapter therefore receives 0, and a later value reaches it
     * only when the view is created again for this instance.
     */
    private var scrollPosition = 0

    private lateinit var touchHelper: ItemTouchHelper
    private lateinit var stationAdapter: StationAdapter

    /**
     * Leaving while reordering first sends the list update command to the media controller, then
     * clears the mode. If the back stack cannot be popped, the player is opened instead.
     */
    override fun onBackClicked() {
        if (isDraggingMode) {
            activityHost?.let { (it as MainActivity).mediaController?.sendCommand("action_update_list", null, null) }
        }
        isDraggingMode = false
        // Если возвращаться некуда, открываем плеер
        if (!findNavController().popBackStack()) {
            findNavController().navigate(R.id.playerFragment, null, null, null)
        }
    }

    override val logTag = "FavoritesFragment"

    /**
     * Переключает режим перетаскивания (drag & drop) в списке.
     */
    fun toggleDraggingMode() {
        viewBinding?.let { binding ->
            isDraggingMode = !isDraggingMode
            val reorderIcon = binding.toolbar.toolbarReorderListIV
            (reorderIcon.drawable as? AnimatedVectorDrawable)?.reset()

            if (isDraggingMode) {
                reorderIcon.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_reorder_done),
                )
            } else {
                reorderIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_reorder_list))
            }

            (reorderIcon.drawable as? AnimatedVectorDrawable)?.start()
            with(stationAdapter) {
                reorderMode = isDraggingMode
                // A full rebind is needed because each row reads reorderMode when it is bound.
                notifyDataSetChanged()
            }
        }

        // This runs even when no view is bound, so turning drag mode off always notifies the media
        // controller.
        if (!isDraggingMode) {
            activityHost?.let { (it as MainActivity).mediaController?.sendCommand("action_update_list", null, null) }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val binding = viewBinding ?: return
        with(binding.toolbar) {
            with(titleTV) { setText(resources.getString(R.string.favourites_title)) }
        }

        viewBinding?.let { viewBinding ->
            val textSizeFactor = textSizeFactor
            val scrollPosition = scrollPosition

            stationAdapter =
                StationAdapter(
                    textSizeFactor,
                    scrollPosition,
                    { station -> viewModel.playStation(station) },
                    this,
                )

            // The fragment is handed to the adapter twice, as the constructor listener and as
            // playbackState.
            stationAdapter.playbackState = this@FavoritesFragment
            val callback = StationTouchCallback(stationAdapter)
            touchHelper = ItemTouchHelper(callback)

            with(viewBinding.recyclerView) {
                touchHelper.attachToRecyclerView(this)
                // With no item animator, the frequent full rebinds caused by progressState show no
                // change animations.
                itemAnimator = null
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = stationAdapter
            }
        }

        viewBinding?.let { viewBinding ->

            setBackAction { onBackClicked() }
            // Each list emission is copied into a new mutable list before the adapter takes it.
            viewModel.favouriteListFlow
                .onEach { list -> stationAdapter.updateAll(list.toMutableList()) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
            viewModel.lastStationState
                .onEach { stationId -> stationAdapter.setSelectedStationId(stationId) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
            // The emitted value is ignored; any progress change rebinds every row.
            viewModel.progressState
                .onEach { stationAdapter.notifyDataSetChanged() }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        viewBinding?.let { viewBinding ->
            with(viewBinding.addButton) {
                labelTV.text = resources.getString(R.string.add_stations_label)
            }
        }

        with(binding.toolbar) {
            backBtn.setOnClickListener { onBackClicked() }
            // The 500 ms debounce stops a quick double tap from flipping drag mode twice.
            toolbarReorderListIV.applyDebouncedClick(500L) { toggleDraggingMode() }
        }

        activityHost?.let {
            // The id from getPlaybackState is used both as the stored scroll position and as the
            // selected station.
            val stationId = (it as MainActivity).getPlaybackState()
            scrollPosition = stationId
            stationAdapter.setSelectedStationId(stationId)
        }

        with(binding.toolbar) { updateBackTitleVisibility(titleTV, backTitleTV) }
    }

    fun onItemReleased(viewHolder: RecyclerView.ViewHolder) {
        AppLogger.tag("FavoritesFragment")
        Logger.d()

        // A fresh StationTouchCallback is built only to read the flags for this holder;
        // viewBinding!! requires a bound view.
        val flags =
            StationTouchCallback(stationAdapter).getMovementFlags(
                viewBinding!!.recyclerView,
                viewHolder,
            )

        // 0xff0000 — маска флагов перетаскивания
        val hasDragFlag = (ItemTouchHelper.Callback.convertToRelativeDirection(flags, viewHolder.itemView.layoutDirection) and 0xff0000) != 0
        // The flags are first made layout-direction relative and then masked; when no drag bit is
        // set, an error is logged and no drag starts.
        if (!hasDragFlag) {
            Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled")
        } else {
            // A reference comparison that checks the row belongs to the RecyclerView this
            // touchHelper is attached to.
            if (viewHolder.itemView.parent !== viewBinding?.recyclerView) {
                Log.e(
                    "ItemTouchHelper",
                    "Start drag has been called with a view holder which is not a child of " +
                        "the RecyclerView which is controlled by this ItemTouchHelper.",
                )
            } else {
                touchHelper.startDrag(viewHolder)
            }
        }
    }

    /**
     * Each assignment is logged, including one that keeps the same value; the private setter
     * limits changes to this class.
     */
    var isDraggingMode by Delegates.observable(false) { _, _, _ ->
        AppLogger.tag("FavoritesFragment")
        Logger.d()
    }
        private set
}
