package ru.talnefen.radio.ui.fragments

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.fragment.callbacks.BackKeyDismissListener
import app.fragment.callbacks.MessageDataCollector
import app.fragment.callbacks.PlayerAdStateCollector
import app.fragment.callbacks.PlayerMessageRefresh
import app.fragment.callbacks.PlayerSheetAction
import app.fragment.callbacks.PlayerSheetClickListener
import app.fragment.callbacks.PlayerSheetHolder
import app.fragment.callbacks.PlayerStateIconCollector
import app.fragment.callbacks.StationChangeHandler
import app.fragment.callbacks.playerMessageDelayCoroutine
import app.fragment.callbacks.playerMessageStoreCoroutine
import app.listeners.ClickActionListener
import app.main2.ViewMessageRequest
import app.main2.MediaStateEvent
import app.media.ServiceIntents
import navigation.navigateSafely
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import image.loader.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.databinding.PlayerBottomSheetBinding
import ru.talnefen.radio.network.model.MessageData
import ru.talnefen.radio.ui.activity.MainActivity
import specialoffers.premium.navigation.OnboardingAbTest
import viewmodel.MainViewModel

/**
 * The full player, a bottom sheet over the home screen (nav destination playerBottomSheetFragment,
 * opened by MainFragmentActionHandler after `loadStationById`). It shows the view model's last
 * station large (logo, name, track line) and follows it; play/pause, previous and next go through
 * the activity's media controller, and the other buttons are PlayerSheetClickListener's actions.
 * While an audio ad plays, PlayerAdStateCollector shows its creative in place of the station.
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

    /** The last station or system message the view model published (for any station); null: none. */
    @JvmField
    var currentMessage: MessageData? = null

    /** The 5-minute message poll of the station shown (StationChangeHandler), and the wait of a closed message. */
    var viewJob: Job? = null
    var messageJob: Job? = null

    /** The sheet's views are gone: station changes are no longer bound. */
    var isClosed = false

    /** An ad click was already sent to the service from this sheet (it is sent once). */
    var adClicked = false

    /** An audio ad is playing: the back key then leaves the sheet open (BackKeyDismissListener). */
    @JvmField
    var isAdPlaying = false

    /** The last ad flag changed [isAdPlaying]; the ad's creative (image, link text) is shown. */
    @JvmField
    var adStateChanged = false
    @JvmField
    var isAdCreativeShown = false

    /** The sheet shows its secondary controls in place of playerControls (never set in this build). */
    @JvmField
    var enabled = false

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
        binding.timerButton.setOnClickListener { findNavController().navigateSafely(R.id.navigation_bottom_timer_view) }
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
        viewModel.lastStation.onEach { StationChangeHandler(this)(it) }.launchIn(scope)
        @Suppress("UNCHECKED_CAST")
        viewModel.message.onEach(MessageDataCollector(this, null) as suspend (MessageData?) -> Unit).launchIn(scope)
        binding.messageGroup.setOnClickListener { lifecycleScope.launch { PlayerMessageRefresh(this@PlayerBottomSheetFragment)() } }
        binding.messageButton.setOnClickListener(PlayerSheetClickListener(this, 2))
        @Suppress("UNCHECKED_CAST")
        viewModel.playerState.onEach(PlayerStateIconCollector(this, null) as suspend (MediaStateEvent) -> Unit).launchIn(scope)
        @Suppress("UNCHECKED_CAST")
        viewModel.adActive.onEach(PlayerAdStateCollector(this, null) as suspend (Boolean) -> Unit).launchIn(scope)
    }

    override fun onStart() {
        super.onStart()
        // Opened at full height: the sheet is the player screen, not a peek.
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        isClosed = true
        binding = null
        super.onDestroyView()
    }

    /** Shows [station]: logo, name, track line (hidden while there is no track) and favourite. */
    fun bindStation(station: Station) {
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

    /** Shows [station] again (PlayerAdStateCollector, after an ad); null shows nothing. */
    fun showStation(station: Station?) = station?.let(::bindStation)

    /**
     * An audio ad's layout: its area is shown and reports a click to the service (kind 3), the
     * station's text and controls are dimmed and next/previous, favourite and menu are off until
     * PlayerAdStateCollector restores them.
     */
    fun prepareAdViews() {
        val binding = binding ?: return
        binding.adGroup.visibility = View.VISIBLE
        binding.adClickArea.setOnClickListener(PlayerSheetClickListener(this, 3))
        for (view in listOf(binding.titleView, binding.subtitleView, binding.previousButton, binding.nextButton,
            binding.favoriteButton, binding.timerButton, binding.shareButton, binding.menuButton)) view.alpha = 0.5f
        for (view in listOf(binding.previousButton, binding.nextButton, binding.favoriteButton, binding.menuButton)) view.isEnabled = false
    }

    /** Shows the ad's image [url] in the ad area. */
    fun showAdCreative(url: String) {
        binding?.let { ImageLoader.loadInto(url, it.adClickArea) }
    }

    /** After an ad: the next ad's click is reported again. */
    fun resetAdViews() {
        adClicked = false
    }

    /** Shows the session's playback state on play/pause again. */
    fun refreshPlayerState() {
        PlayerStateIconCollector(this, null).invoke(viewModel.playerState.value, null)
    }

    /** Shows the view model's current station again (after the track actions dialog). */
    fun refreshContent() {
        bindStation(viewModel.lastStation.value)
    }

    /** Shows [message] again at [time] (epoch ms), when its closing ends. */
    fun startMessageTimer(message: CachedMessage, time: Long) {
        messageJob?.cancel()
        messageJob = lifecycleScope.launch { playerMessageDelayCoroutine(time, message) }
    }

    /** Stores [message] (its closeTimestamp) in CACHED_MESSAGE. */
    suspend fun saveMessage(message: CachedMessage) = playerMessageStoreCoroutine(message)

    /** The paywall, with reason 60 ("what's the song"), in the user's onboarding template. */
    fun openPremium() {
        OnboardingAbTest.show(this, 60, false)
    }

    /**
     * Play/pause acts on the station playing (the session's `key_station_id`): when the sheet
     * shows it, playback is toggled; another station the sheet shows is played (action 6).
     */
    private fun onPlayPauseClick(view: View) {
        val host = activity as? MainActivity ?: return
        if (host.mediaController?.metadata?.getString("key_station_id") == stationId.toString()) {
            host.togglePlayback()
        } else {
            PlayerSheetClickListener(this, 6).onClick(view)
        }
    }

    companion object {
        /**
         * Shows [message] in the sheet's banner (author, text, button). A message closed until a
         * later time (closeTimestamp, set by its close button for 5 minutes) stays hidden until
         * then; an empty answer (message_id -1, no text) shows nothing. A message not shown before
         * in this sheet is reported as viewed (viewMessage2).
         */
        @JvmStatic
        fun showMessage(fragment: PlayerBottomSheetFragment, message: CachedMessage) {
            val binding = fragment.binding ?: return
            if (message.messageId < 0 || message.message.isNullOrBlank()) {
                binding.messageGroup.visibility = View.GONE
                binding.messageImage.visibility = View.GONE
                return
            }
            if (message.closeTimestamp > System.currentTimeMillis()) {
                binding.messageGroup.visibility = View.GONE
                binding.messageImage.visibility = View.GONE
                fragment.startMessageTimer(message, message.closeTimestamp)
                return
            }
            binding.messageName.text = message.name
            binding.messageName.visibility = if (message.name.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.messageText.text = message.message
            binding.messageButton.text = message.buttonText
            binding.messageButton.visibility = if (message.buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.messageClose.setOnClickListener(ClickActionListener(11, fragment, message))
            binding.messageGroup.visibility = View.VISIBLE
            binding.messageImage.visibility = View.VISIBLE
            if (fragment.lastMessage?.messageId != message.messageId) {
                val context = fragment.requireContext().applicationContext
                val installId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    ViewMessageRequest(message.messageId, installId, message.stationId, message.isSystemMessage).run()
                }
            }
            fragment.lastMessage = message
        }
    }
}
