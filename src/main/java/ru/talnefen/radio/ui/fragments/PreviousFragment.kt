/*
 * Lists recently played stations. onViewCreated asks MainViewModel to reload the history and
 * submits each recentFlow emission to a StationAdapter. The highlighted row follows the player
 * state, and favorites changes redraw every row. The initial selection comes from the activity's
 * playback state.
 */
package ru.talnefen.radio.ui.fragments

import ru.talnefen.radio.R
import app.radio.adapter.StationAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragment.callbacks.BaseFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import listeners.StationClickListener
import viewmodel.MainViewModel
import ru.talnefen.radio.databinding.FragmentPreviousBinding
import ru.talnefen.radio.ui.activity.MainActivity
import viewbinding.viewBinding

class PreviousFragment : BaseFragment(R.layout.fragment_previous) {

    val viewBinding: FragmentPreviousBinding? by viewBinding(FragmentPreviousBinding::bind) { it.view }

    override val logTag = "PreviousFragment"
    /**
     * Activity-scoped, so history, favorites and player state come from the same MainViewModel
     * instance that MainFragment uses.
     */
    val viewModel by activityViewModels<MainViewModel>()

    lateinit var stationAdapter: StationAdapter
    var selectedStation = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.apply {
            // Assigned here, before the collectors below, because they call into it; the binding
            // must exist or the later adapter calls throw.
            stationAdapter = StationAdapter(textSizeFactor, selectedStation, StationClickListener(this@PreviousFragment), null)
            stationsRecycler.setHasFixedSize(true)
            stationsRecycler.layoutManager = LinearLayoutManager(stationsRecycler.context)
            stationsRecycler.adapter = stationAdapter
        }
        setBackAction { findNavController().navigateUp() }

        // Reloads the history (newest first) into the flow that the collector below submits to
        // the adapter.
        viewModel.loadPreviousStations()
        viewModel.recentFlow.onEach {
            stationAdapter.submitList(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.favorites.onEach {
            stationAdapter.notifyDataSetChanged()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.playerState.onEach { state ->
            stationAdapter.updateSelected(state.state.state)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        val binding = viewBinding ?: return
        binding.stationsRecycler.itemAnimator?.changeDuration = 0
        val header = binding.header
        header.titleTV.text = resources.getString(R.string.previous_title)
        viewBinding?.apply {
            footer.footerText.text = resources.getString(R.string.add_stations_label)
        }
        header.backButton.setOnClickListener {
            findNavController().navigateUp()
        }
        // Highlights the stored position first, then replaces it with the activity's playback
        // state; the cast requires the activity to be a MainActivity.
        stationAdapter.updateSelected(selectedStation)
        activity?.let {
            selectedStation = (it as MainActivity).getPlaybackState()
            stationAdapter.updateSelected(selectedStation)
        }
        updateBackTitleVisibility(header.titleTV, header.backTitleTV)
    }
}
