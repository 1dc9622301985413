package ru.talnefen.radio.ui.fragments

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.fragment.callbacks.BackKeyDismissListener
import app.fragment.callbacks.PlayerSheetAction
import app.fragment.callbacks.PlayerSheetClickListener
import app.fragment.callbacks.PlayerSheetHolder
import app.fragment.callbacks.PlayerStateIconCollector
import app.main2.MediaStateEvent
import app.media.ServiceIntents
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import image.loader.ImageLoader
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.databinding.PlayerBottomSheetBinding
import ru.talnefen.radio.ui.activity.MainActivity
import specialoffers.premium.navigation.OnboardingAbTest
import viewmodel.MainViewModel

/**
 * The full player, a bottom sheet over the home screen (nav destination playerBottomSheetFragment,
 * opened by MainFragmentActionHandler after `loadStationById`). It shows the view model's last
 * station large (logo, name, track line) and follows it; play/pause, previous and next go through
 * the activity's media controller, and the other buttons are PlayerSheetClickListener's actions.
 */
class PlayerBottomSheetFragment : BottomSheetDialogFragment() {

    val viewModel: MainViewModel by activityViewModels()

    /** The sheet's views while they exist (null before onCreateView and after onDestroyView). */
    @JvmField
    var binding: PlayerBottomSheetBinding? = null

    /** Id of the station the sheet shows; -1 before the first one is bound. */
    var stationId: Long = -1L

    /** The message shown in the sheet (the station-message path sets it); null while none is. */
    var lastMessage: CachedMessage? = null

    /** An ad click was already sent to the service from this sheet (it is sent once). */
    var adClicked = false

    /** An audio ad is playing: the back key then leaves the sheet open (BackKeyDismissListener). */
    @JvmField
    var isAdPlaying = false

    val playerSheetHolder: PlayerSheetHolder by lazy(PlayerSheetAction(this, 0) as () -> PlayerSheetHolder)

    /** The host activity (MainActivity) while the sheet is attached. */
    val listener: Activity?
        get() = activity

    /** The user has premium; without it the track actions open the paywall instead. */
    val hasPremium: Boolean
        get() = viewModel.premium.value

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(BackKeyDismissListener(this))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PlayerBottomSheetBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.closeButton.setOnClickListener(PlayerSheetClickListener(this, 1))
        binding.menuButton.setOnClickListener(PlayerSheetClickListener(this, 4))
        binding.shareButton.setOnClickListener(PlayerSheetClickListener(this, 7))
        binding.playPauseButton.setOnClickListener(::onPlayPauseClick)
        binding.previousButton.setOnClickListener {
            (activity as? MainActivity)?.mediaController?.transportControls?.skipToPrevious()
        }
        binding.nextButton.setOnClickListener {
            (activity as? MainActivity)?.mediaController?.transportControls?.skipToNext()
        }
        binding.favoriteButton.setOnClickListener {
            // The same request as the notification's favourite button: the service toggles the
            // station it plays and publishes the new state.
            val context = activity ?: return@setOnClickListener
            context.startService(ServiceIntents.createServiceIntent(context, "action_change_favourite", false))
        }
        val scope = viewLifecycleOwner.lifecycleScope
        viewModel.lastStation.onEach { bindStation(it) }.launchIn(scope)
        @Suppress("UNCHECKED_CAST")
        viewModel.playerState.onEach(PlayerStateIconCollector(this, null) as suspend (MediaStateEvent) -> Unit).launchIn(scope)
    }

    override fun onStart() {
        super.onStart()
        // Opened at full height: the sheet is the player screen, not a peek.
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Shows [station]: logo, name, track line (hidden while there is no track) and favourite. */
    fun bindStation(station: Station) {
        stationId = station.id
        val binding = binding ?: return
        binding.titleView.text = station.name
        val track = station.trackName
        binding.subtitleView.text = track ?: ""
        binding.subtitleView.visibility = if (track.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.subtitleView.isSelected = true
        ImageLoader.loadInto(station.largeImage ?: station.smallImage ?: "", binding.stationImage)
        binding.favoriteButton.setImageResource(
            if (station.isFavourite) R.drawable.zds_ic_star_fill else R.drawable.zds_ic_star_line
        )
    }

    /** Shows the view model's current station again (after the track actions dialog). */
    fun refreshContent() {
        bindStation(viewModel.lastStation.value)
    }

    /** The paywall, with reason 60 ("what's the song"), in the user's onboarding template. */
    fun openPremium() {
        OnboardingAbTest.show(this, 60, false)
    }

    /**
     * Play/pause acts on the station last asked to play: when the sheet shows it, playback is
     * toggled; a station the sheet shows but nobody asked to play yet is played (action 6).
     */
    private fun onPlayPauseClick(view: View) {
        val host = activity as? MainActivity ?: return
        if (viewModel.selectedStation.value?.id == stationId) {
            host.togglePlayback()
        } else {
            PlayerSheetClickListener(this, 6).onClick(view)
        }
    }
}
