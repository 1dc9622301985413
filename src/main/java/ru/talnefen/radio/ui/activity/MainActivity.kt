/*
 * Hosts the app's navigation screens above a persistent mini player panel, and links the UI to the
 * playback service through a MediaBrowserCompat connection and custom session commands. onCreate
 * sets the inflater factory, theme, edge-to-edge bars and launch bookkeeping before
 * super.onCreate. After the view is set, it wires view-model flows: a station picked in the UI is
 * sent to the service, and the last station the view model reports is drawn by updateStation,
 * which also decides whether the panel appears. The browser connects in onStart and disconnects in
 * onStop, and the network callback is registered and unregistered in the same pair.
 * mediaController starts null and is never assigned in this class, so every transport call and
 * command goes through a safe call and does nothing while it is null.
 */
package ru.talnefen.radio.ui.activity

import activityresult.AlarmHost
import ads.AdManager as RadioAppBridge
import app.alarm.AlarmViewModel
import binding.MainContainerBindingProperty
import clicks.applyDebouncedClick
import app.dimension.DimensionUtils
import app.receiver.AdUpdateReceiver
import com.squareup.picasso.Picasso
import app.media.Logger2
import app.media.ServiceIntents
import activityresult.ActivityResultProperty as AlarmStore
import events.PlayerEventBus
import fragments.BackPressHandler
import gestures.SwipeTouchListener
import host.PlayerPanelHost
import host.SearchQueryHost
import image.loader.ImageLoader
import mainactivity.DestinationChangeListener
import app.main.MainViewModelBinding
import app.main.MediaSessionCallback
import app.main.MediaSessionCallback2
import app.main.NetworkStateCallback
import mainactivity.PlayerPanelCallback
import mainactivity.SplashAttachListener
import mainactivity.SplashPreDrawListener
import model.AppLanguage
import model.SplashState
import model.StationFromType
import navigation.NavigationExtensions
import navsetup.NavigationSetup
import screens.NavigationHost
import screens.StationsHost
import screens.StatusBarContent
import screens.StatusBarContentResolver
import fenvelia.vast2.VastUtils
import storage.PrefsHolder as AppStorage
import theme.AppTheme
import app.theme.ThemeLayoutInflater
import app.theme.ThemeManager
import utils.SystemBarsHelper
import viewmodel.MainViewModel
import viewmodels.SharedEventsViewModel

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import app.dispatch.SwitchFunction1
import app.fragment.callbacks.MainFragmentActionHandler
import ru.talnefen.radio.ui.fragments.MainFragment

import java.util.Locale
import java.util.Objects

import kotlin.random.Random

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.databinding.ActivityMainBinding
import ru.talnefen.radio.helper.activityresult.permission.NotificationPermissionController
import ru.talnefen.radio.helper.activityresult.result.ActivityResultController
import ru.talnefen.radio.utils.service.MediaService

class MainActivity : AppCompatActivity(), PlayerPanelHost, StationsHost, NavigationHost, SearchQueryHost, AlarmHost {

    /**
     * Assigned in onCreate from the private "radio" preferences file before applyTheme and
     * checkNewUser read it. Reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPrefs: SharedPreferences

    /**
     * Assigned in onCreate. onStart registers networkCallback through it and onStop unregisters
     * it, so those two calls must stay paired.
     */
    lateinit var connectionManager: ConnectivityManager

    /**
     * Created in onCreate for MediaService, with mediaControllerCallback as its connection
     * callback. onStart connects it when it is not connected, and onStop disconnects it.
     */
    var mediaBrowser: MediaBrowserCompat? = null
    /**
     * Starts null and has no assignment in this class. Each use here is a safe call, so play,
     * pause, skip and sendCommand are skipped while it is null.
     */
    internal var mediaController: MediaControllerCompat? = null
    var isResumedFromBackground = false
    var hasPendingState = false
    /**
     * Guards the banner prefetch in onCreate. The prefetch sets it to true from a coroutine on
     * lifecycleScope.
     */
    var isBannerLoaded = false

    /**
     * Binding delegate built from a no-op callback and a factory that inflates ActivityMainBinding
     * with the activity's layoutInflater. It is typed nullable, so each user checks it, and
     * onCreate returns before setContentView when it yields null.
     */
    internal val activityViewBinding: ActivityMainBinding? by MainContainerBindingProperty(
        { _: ActivityMainBinding -> },
        { activity: MainActivity -> ActivityMainBinding.inflate(activity.layoutInflater) }
    )

    val mainViewModel: MainViewModel by viewModels()
    private val alarmViewModel: AlarmViewModel by viewModels()

    /**
     * Created on first access, which is the onCreate() call in onCreate. observe() and the
     * onResume() call from onResume then reuse the same instance.
     */
    private val mediaSessionHelper by lazy {
        MainViewModelBinding(this)
    }

    var savedTimestamp: Long = -1

    /**
     * Delegate that pairs a RequestPermission launcher with the controller. onCreate calls
     * request() once for each emission of mainViewModel.notificationPermissionRequests.
     */
    val notificationPermissionController: NotificationPermissionController by AlarmStore(
        this,
        ActivityResultContracts.RequestPermission()
    ) { launcher, results ->
        NotificationPermissionController(this, launcher, results)
    }

    private val activityResultController: ActivityResultController by AlarmStore(
        this,
        ActivityResultContracts.StartActivityForResult()
    ) { launcher, results ->
        ActivityResultController(this, launcher, results)
    }

    /**
     * If a track name exactly equals one of these placeholder questions, updateStation turns the
     * track line into a search button instead of showing the text. The array holds one phrasing
     * per language and repeats one entry; the repeat does not change the contains check.
     */
    val songQuestionTexts = arrayOf(
        "What's the song?",
        "¿Qué canción es?",
        "Quelle est la chanson?",
        "Қандай өн?",
        "Qual é a música?",
        "Qual é a música?",
        "Что за песня?",
        "Що за пісня?"
    )

    /**
     * setSearchButtonStyle(true) installs this listener. hideKeyboard also navigates to the search
     * screen, so tapping the placeholder opens search.
     */
    private val searchClickListener = View.OnClickListener {
        hideKeyboard()
    }

    /**
     * Registered in onCreate for the "action_update_ad" broadcast and unregistered in onDestroy.
     */
    private val adReceiver = AdUpdateReceiver(this)

    /**
     * Passed to MediaBrowserCompat in onCreate as its connection callback.
     */
    private val mediaControllerCallback = MediaSessionCallback(this)

    /**
     * Registered with connectionManager in onStart and unregistered in onStop.
     */
    private val networkCallback = NetworkStateCallback(this)

    /**
     * onStop unregisters this from the MediaControllerCompat attached to the activity. It is not
     * registered in this class.
     */
    internal val sessionCallback = MediaSessionCallback2(this, 0)

    /**
     * Asks the alarm view model to stop playing first. It then stops MediaService only if the
     * service's static running flag is set. onDestroy calls it when playback is stopped or in
     * error.
     */
    fun stopPlaybackService() {
        Logger2.tag("MainActivity")
        Logger2.debug()
        alarmViewModel.requestStopPlaying()
        if (MediaService.isServiceRunning) {
            stopService(
                Intent(this, MediaService::class.java)
            )
        }
    }

    /**
     * Redraws the mini player for a station and then shows the panel, unless the current
     * destination is an alarm, timer, stats, message or add-alarm screen or the station id is -1.
     * It does nothing when the binding or the player layout is absent. Example: a track name of
     * "Что за песня?" gets the search-button style and the localized search label, while an empty
     * or null track name hides the track line.
     */
    fun updateStation(station: Station) {
        activityViewBinding?.playerLayout?.let {
            Logger2.tag("MainActivity")
            Objects.toString(activityViewBinding)
            Logger2.debug()
            val stationImage = it.stationImageIV as ImageView
            // Makes the image clip to its view outline, so a shaped background also shapes the
            // logo.
            stationImage.clipToOutline = true
            val smallImage: String = station.getSmallImage()
            ImageLoader.loadInto(smallImage, stationImage)

            it.stationNameTV.apply {
                text = station.getName()
                contentDescription = resources.getString(R.string.mediaNowPlaying, station.getName())
            }
            // Selection makes a single-line TextView run its marquee when the text overflows.
            it.trackNameTV.isSelected = true
            val trackName = station.getTrackName()
            Logger2.tag("MainActivity")
            Logger2.debug()
            activityViewBinding?.playerLayout?.let { playerLayout ->
                val searchButton = playerLayout.trackNameTV
                // Both null and "" take the else branch, which hides the line.
                if (!trackName.isNullOrEmpty()) {
                    if (trackName in songQuestionTexts) {
                        setSearchButtonStyle(true)
                        searchButton.text = getString(R.string.search_button)
                    } else {
                        setSearchButtonStyle(false)
                        searchButton.text = trackName
                    }
                    // The spoken description uses the raw track name, even when the visible text
                    // is the search label.
                    searchButton.contentDescription =
                        resources.getString(R.string.mediaNowPlayingTrack, trackName)
                    searchButton.visibility = View.VISIBLE
                } else {
                    // Resetting the style here removes a placeholder's button look and click
                    // listener left from an earlier station. The description then announces the
                    // loading string.
                    setSearchButtonStyle(false)
                    searchButton.text = ""
                    searchButton.contentDescription =
                        resources.getString(
                            R.string.mediaNowPlayingTrack,
                            resources.getString(R.string.button_loading)
                        )
                    searchButton.visibility = View.GONE
                }
            }

            // Each check reads navController.currentDestination. A null destination gives a null
            // id that matches none of these ids, so the panel can still be shown.
            val alarmSettingsFragment =
                (navController.currentDestination?.id == R.id.alarm_settings_destination) ||
                        (navController.currentDestination?.id == R.id.alarm_settings_sound_destination) ||
                        (navController.currentDestination?.id == R.id.alarm_settings_station_destination) ||
                        (navController.currentDestination?.id == R.id.alarm_settings_days_destination)

            val timerSettingsFragment =
                (navController.currentDestination?.id == R.id.timer_destination_15) ||
                        (navController.currentDestination?.id == R.id.timer_destination_30) ||
                        (navController.currentDestination?.id == R.id.timer_destination_45) ||
                        (navController.currentDestination?.id == R.id.timer_destination_60)

            val isAddEditAlarmSettingsFragment =
                (navController.currentDestination?.id == R.id.statsFragment) ||
                        (navController.currentDestination?.id == R.id.navigation_message) ||
                        (navController.currentDestination?.id == R.id.navigation_message_purchase) ||
                        (navController.currentDestination?.id == R.id.navigation_message_success) ||
                        (navController.currentDestination?.id == R.id.add_alarm_sound_destination) ||
                        (navController.currentDestination?.id == R.id.add_alarm_station_destination) ||
                        (navController.currentDestination?.id == R.id.add_alarm_days_destination)

            // Id -1 marks a station that is never shown in the panel.
            val isUnplayableStation = (station.getId() == -1L)

            if (!alarmSettingsFragment &&
                !isAddEditAlarmSettingsFragment &&
                !timerSettingsFragment &&
                !isUnplayableStation
            ) {
                showPlayerPanel()
            }
        }
    }

    /**
     * When enable is true, it clears both arrows' click listeners, and also the play area's touch
     * and click listeners when nextPrev is true, and then returns. When enable is false, it
     * installs swipe, tap-to-toggle and debounced arrow handlers.
     */
    fun setNavigationEnabled(enable: Boolean, nextPrev: Boolean) {
        activityViewBinding?.playerLayout?.let {
            val nextStationIV: View = it.nextStationIV as ImageView
            val previousStationIV: View = it.previousStationIV as ImageView
            val playPauseArea = it.playPauseArea
            if (enable) {
                if (nextPrev) {
                    playPauseArea.apply {
                        setOnTouchListener(null)
                        setOnClickListener(null)
                    }
                }
                previousStationIV.setOnClickListener(null)
                nextStationIV.setOnClickListener(null)
                return
            }
            // Here the swipe result goes to PlayerPanelCallback. onCreate's own setup instead
            // passes a lambda that maps a right swipe to previous and a left swipe to next.
            playPauseArea.setOnTouchListener(SwipeTouchListener(this, PlayerPanelCallback(this)))
            playPauseArea.setOnClickListener {
                togglePlayback()
            }
            // The 700 ms debounce keeps a burst of taps from sending several skip commands.
            previousStationIV.applyDebouncedClick(700L) {
                mediaController?.transportControls?.skipToPrevious()
            }
            nextStationIV.applyDebouncedClick(700L) {
                mediaController?.transportControls?.skipToNext()
            }
        }
    }

    /**
     * Runs on every insets dispatch through the listener set in onCreate. It pads the content view
     * left, right and bottom by the system bar and cutout insets, but leaves the top at 0, so
     * content extends under the status bar. In fullscreen mode it styles the bars from the
     * destination's StatusBarContent; otherwise it applies the current theme.
     */
    fun applyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat,
    ) {
        if (SystemBarsHelper.isInsetsHandlingDisabled) return

        val paddingValues = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )

        // The navController getter throws when the nav host fragment is not yet attached, because
        // it casts a null fragment. Insets can arrive that early, so a failure falls back to
        // destination id 0.
        var controller: NavController? = null
        try {
            controller = navController
        } catch (e: Throwable) {
        }

        val currentId = controller?.currentDestination?.id ?: 0

        val isEdgeToEdge = StatusBarContentResolver.fullscreenMode.isEnabled()

        view.setPadding(paddingValues.left, 0, paddingValues.right, paddingValues.bottom)

        val window: Window? = getWindow()
        window?.let {
            if (isEdgeToEdge) {
                val contentType = StatusBarContentResolver.resolve(currentId)
                if (contentType.isFullscreen()) {
                    // FS_LIGHT_STATUS_BAR_CONTENT takes the DARK bar theme and turns the
                    // light-status-bar flag off. Every other fullscreen type takes LIGHT with the
                    // flag on.
                    val isLightContent = contentType == StatusBarContent.FS_LIGHT_STATUS_BAR_CONTENT

                    SystemBarsHelper.applySystemBarsTheme(
                        it,
                        if (isLightContent) AppTheme.DARK else AppTheme.LIGHT,
                        0L
                    )
                    SystemBarsHelper.setLightStatusBars(it, !isLightContent)

                    SystemBarsHelper.setLayoutFullscreen(it, true)
                    SystemBarsHelper.setNavigationBarColor(-1, it, 0L)
                    it.statusBarColor = ContextCompat.getColor(it.context, R.color.fullscreen_status_bar)

                    // Applies fullscreen layout a second time 100 ms later on the main looper,
                    // after the work queued in this pass has run.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            SystemBarsHelper.setLayoutFullscreen(it, true)
                        },
                        100L
                    )
                }
            } else {
                // Outside fullscreen mode, the bars follow the theme chosen by applyTheme.
                val theme = ThemeManager.currentTheme
                if (!isPromoIntent()) {
                    StatusBarContentResolver.fullscreenMode.isEnabled()
                    StatusBarContentResolver.lightMode.isEnabled()
                }
                SystemBarsHelper.applySystemBarsTheme(it, theme, 0L)
            }
        }
    }

    /**
     * Must run before super.onCreate and setContentView, as it does in onCreate, because setTheme
     * only affects views inflated afterwards. It picks dark or light from "shared_dark_theme" and
     * records the choice in ThemeManager, so enableEdgeToEdge and the bar helpers read the same
     * value. Below API 27 (O_MR1) it uses a different pair of styles.
     */
    fun applyTheme() {
        if (sharedPrefs.getBoolean("shared_dark_theme", false)) {
            ThemeManager.setTheme(AppTheme.DARK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setTheme(R.style.AppThemeNoActionBarDark)
            } else {
                setTheme(R.style.DarkThemeNoLiveFM)
            }
        } else {
            ThemeManager.setTheme(AppTheme.LIGHT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setTheme(R.style.AppThemeNoActionBar)
            } else {
                setTheme(R.style.AppThemeNoLiveFM)
            }
        }
    }

    /**
     * Marks the user as new whenever the stored geo string is missing or empty, then returns the
     * flag. apply() updates the in-memory preferences at once, so the read on the next step
     * already sees true. This method only ever sets the flag, and onCreate ignores the result.
     */
    fun checkNewUser(): Boolean {
        sharedPrefs.run {
            if (getString("shared_user_geo", "") == "") {
                edit().putBoolean("shared_user_new", true).apply()
            }

            return getBoolean("shared_user_new", false)
        }
    }

    /**
     * Pops a share dialog and then a search screen if either is on top. The second check runs
     * after the first pop, so a share dialog opened over search removes both.
     */
    fun popBackStackIfNeeded() {
        val controller = navController
        if (controller.currentDestination?.id == R.id.trackShareDialog) {
            controller.popBackStack()
        }
        if (controller.currentDestination?.id == R.id.searchFragment) {
            controller.popBackStack()
        }
    }

    /**
     * Switches the track line between a plain label (14sp, no padding, start gravity, not
     * clickable) and a tappable search button (8dp padding, 18sp, themed background, centred,
     * searchClickListener). Each branch resets every property the other branch sets, so switching
     * either way leaves no leftovers.
     */
    fun setSearchButtonStyle(enable: Boolean) {
        Logger2.tag("MainActivity")
        Logger2.debug()
        activityViewBinding?.let { attachedBinding ->
            attachedBinding.playerLayout?.let { containerBinding ->
                containerBinding.trackNameTV?.let { searchButton ->
                    if (enable) {
                        val paddingValue = DimensionUtils.dpToPx(8, this).toInt()
                        searchButton.setPadding(
                            paddingValue,
                            paddingValue,
                            paddingValue,
                            paddingValue
                        )
                        searchButton.textSize = 18f

                        // When the theme attribute resolves with resourceId 0, typedValue.data is
                        // passed to getDrawable as the drawable id instead.
                        val typedValue = TypedValue()
                        theme.resolveAttribute(
                            R.attr.trackSearchBackground,
                            typedValue,
                            true
                        )
                        val backgroundResId = typedValue.resourceId
                        searchButton.background = if (backgroundResId == 0) {
                            ContextCompat.getDrawable(this, typedValue.data)
                        } else {
                            ContextCompat.getDrawable(this, backgroundResId)
                        }

                        searchButton.isClickable = true
                        searchButton.gravity = Gravity.CENTER
                        searchButton.setOnClickListener(
                            searchClickListener
                        )
                    } else {
                        searchButton.setPadding(0, 0, 0, 0)
                        searchButton.textSize = 14f
                        searchButton.background = null
                        searchButton.isClickable = false
                        searchButton.gravity = Gravity.START
                        searchButton.setOnClickListener(null)
                    }
                }
            }
        }
    }

    /**
     * Looks up the nav host fragment on every access rather than caching it. It throws if that
     * fragment is missing or is not a NavHostFragment, for example before setContentView.
     */
    val navController: NavHostController
        get() {
            val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            return (fragment as NavHostFragment).navController as NavHostController
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger2.tag("MainActivity")
        Objects.toString(data)
        Logger2.debug()
    }

    /**
     * When the visible fragment implements BackPressHandler, it handles back entirely and super is
     * not called.
     */
    override fun onBackPressed() {
        val fragment = NavigationExtensions.currentFragment(supportFragmentManager)
        if (fragment is BackPressHandler) {
            Logger2.tag("MainActivity")
            Logger2.debug()

            fragment.onBackPressed()
        } else {
            Logger2.tag("MainActivity")
            Logger2.debug()

            super.onBackPressed()
        }
    }

    /**
     * Order matters here. The inflater factory, launch counting, theme and edge-to-edge setup run
     * before super.onCreate so the window and inflated views pick them up. Everything that touches
     * views comes after setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate because a LayoutInflater accepts only one factory.
        // ThemeLayoutInflater wraps the AppCompat delegate so AppCompat view inflation still goes
        // through it.
        LayoutInflater.from(this).factory2 = ThemeLayoutInflater(delegate)

        // Counts launches up to a stored cap that defaults to 4. With count 3 and limit 4 the
        // count becomes 4, and once the count reaches the limit it stops growing.
        val launchCount: Long = AppStorage.get("COUNT_TIME_LAUNCH_APP", 0L)
        val launchLimit: Long = AppStorage.get("FB_CONFIG_N_LAUNCH_APP", 4L)
        if (launchLimit > launchCount) {
            AppStorage.put(launchCount + 1L, "COUNT_TIME_LAUNCH_APP")
        }

        sharedPrefs = getSharedPreferences("radio", Context.MODE_PRIVATE)

        Logger2.tag("MainActivity")
        checkNewUser()
        Logger2.debug()

        applyTheme()

        enableEdgeToEdge(
            statusBarStyle = if (ThemeManager.currentTheme == AppTheme.DARK) {
                SystemBarStyle.dark(Color.TRANSPARENT)
            } else {
                SystemBarStyle.light(
                    scrim = Color.TRANSPARENT,
                    darkScrim = Color.TRANSPARENT,
                )
            },
            navigationBarStyle = if (ThemeManager.currentTheme == AppTheme.DARK) {
                SystemBarStyle.dark(Color.TRANSPARENT)
            } else {
                SystemBarStyle.light(
                    scrim = Color.TRANSPARENT,
                    darkScrim = Color.TRANSPARENT,
                )
            }
        )

        val currentWindow: Window? = window
        currentWindow?.let {
            val theme = ThemeManager.currentTheme
            isPromoIntent()
            SystemBarsHelper.applySystemBarsTheme(it, theme, 0L)
        }

        Logger2.tag("MainActivity")
        Logger2.debug()

        // Assigns the A/B bucket once, where -1 means not yet assigned. nextInt(1, 1000) yields 1
        // to 999, and values up to 500 give bucket 0, so bucket 0 covers 500 of the 999 outcomes.
        if (sharedPrefs.getInt("ab_test_show_message_price", -1) == -1) {
            sharedPrefs.edit().putInt(
                "ab_test_show_message_price",
                if (Random.nextInt(1, 1000) <= 500) 0 else 1
            ).apply()
        }

        super.onCreate(savedInstanceState)

        // If the binding delegate yields null, onCreate returns here and none of the later setup
        // runs.
        setContentView(activityViewBinding?.root ?: return)

        // Insets are listened for on the framework content view, falling back to the binding root
        // if that view cannot be found.
        var decorView: View? = window.decorView.findViewById(android.R.id.content)
        if (decorView == null) {
            decorView = activityViewBinding?.root
        }

        decorView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                applyWindowInsets(view, insets)
                insets
            }
        }

        // Maps the stored language code to an AppLanguage. A missing code or one that matches no
        // entry falls back to SYSTEM.
        val currentLanguage = sharedPrefs
            .getString(
                "shared_user_app_language_id",
                null
            )
            ?.let { languageId ->
                AppLanguage.entries.find { entry ->
                    entry.code == languageId
                } ?: AppLanguage.SYSTEM
            }
            ?: AppLanguage.SYSTEM

        applyLocale(currentLanguage)

        // A tap on the alarm notification tells the service to turn the alarm off as a user action
        // (is_init_action false). On a normal launch the same action is sent only if the service
        // is already running, flagged as an init action.
        if (intent.action == "alarm_notify_clicked") {
            ServiceIntents.createServiceIntent(this, "action_turn_off_alarm", true)
                .apply {
                    putExtra("is_init_action", false)
                }.also {
                    VastUtils.startForegroundServiceSafely(this, it)
                }
        } else {
            if (MediaService.isServiceRunning) {
                ServiceIntents.createServiceIntent(this, "action_turn_off_alarm", true)
                    .apply {
                        putExtra("is_init_action", true)
                    }.also {
                        VastUtils.startForegroundServiceSafely(this, it)
                    }
            }
        }

        mediaSessionHelper.onCreate()

        // These collectors run on lifecycleScope for the activity's whole life, including while it
        // is stopped.
        mainViewModel.notificationPermissionRequests.onEach {
            notificationPermissionController.request()
        }.launchIn(lifecycleScope)

        mainViewModel.updateRequests.onEach {
            Logger2.tag("MainActivity")
            Logger2.debug()
        }.launchIn(lifecycleScope)

        mainViewModel.adState.onEach {
            Logger2.tag("MainActivity")
            Logger2.debug()
        }.launchIn(lifecycleScope)

        // Each language the view model emits reapplies the locale to this activity's resources.
        mainViewModel.appLanguage.onEach { language ->
            applyLocale(language)
        }.launchIn(lifecycleScope)

        // View model declared locally in onCreate. Each of its events re-attaches the banner to
        // adContainer.
        val sharedEventsViewModel: SharedEventsViewModel by viewModels()
        sharedEventsViewModel.events.onEach {
            Logger2.tag("MainActivity")
            Logger2.debug()
            activityViewBinding?.adContainer?.let { adView ->
                RadioAppBridge.attachBanner(adView)
            }
        }.launchIn(lifecycleScope)

        mediaSessionHelper.observe()

        // A station picked in a list goes to the service; the station the service reports playing
        // shows in the mini player.
        mainViewModel.selectedStation.filterNotNull().onEach { station ->
            mediaController?.sendCommand("action_set_station", Bundle().apply {
                // The service receives the sort mode as an enum ordinal, so reordering that enum
                // changes what the service sees.
                putLong("key_station_id", station.id)
                putInt("key_station_from_type", mainViewModel.sortMode.ordinal)
            }, null)
        }.launchIn(lifecycleScope)
        // Skips the view model's empty-station placeholder so the panel never draws it.
        mainViewModel.lastStation.filter { it.id != Station.EMPTY_STATION_ID }
            .onEach { updateStation(it) }.launchIn(lifecycleScope)

        mediaBrowser = MediaBrowserCompat(
            this,
            ComponentName(this, MediaService::class.java),
            mediaControllerCallback,
            null
        )

        // Reads the current language synchronously. With SYSTEM and a device language of "be" or
        // "uz" it becomes RUSSIAN; any other system language stays SYSTEM. Example: a device in
        // "uz" passes RUSSIAN to changeLanguage.
        val appLanguage = mainViewModel.appLanguage.value
        val systemLocale = if (appLanguage == AppLanguage.SYSTEM) {
            when (Locale.getDefault().language) {
                "be", "uz" -> AppLanguage.RUSSIAN
                else -> appLanguage
            }
        } else {
            appLanguage
        }

        mainViewModel.changeLanguage(language = systemLocale)

        // Registered as not exported, so only broadcasts from this app reach adReceiver.
        val filter = IntentFilter("action_update_ad")
        ContextCompat.registerReceiver(
            this,
            adReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Scales the player panel's text by a stored factor; the default of 1.0 leaves sizes
        // unchanged.
        val textSizeFactor = sharedPrefs.getFloat(
            "shared_text_size_factor",
            1.0f
        )
        activityViewBinding?.let { attachedBinding ->
            val constraintLayout = attachedBinding.playerLayout.playerPanel as ConstraintLayout
            SystemBarsHelper.scaleTextSize(constraintLayout as ViewGroup, 0, textSizeFactor)
        }

        connectionManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        Logger2.tag("MainActivity")
        Logger2.debug()

        // DestinationChangeListener receives every navigation change from this point on.
        navController.addOnDestinationChangedListener(DestinationChangeListener(this))

        // Wires the panel controls. A right swipe on the play area skips to the previous station,
        // a left swipe to the next, and a tap toggles play and pause.
        activityViewBinding?.let { attachedBinding ->
            val containerBinding = attachedBinding.playerLayout
            containerBinding.playPauseArea.setOnTouchListener(
                SwipeTouchListener(this) { toRight: Boolean ->
                    if (toRight) {
                        mediaController?.transportControls?.skipToPrevious()
                    } else {
                        mediaController?.transportControls?.skipToNext()
                    }
                }
            )
            containerBinding.playPauseArea.setOnClickListener {
                togglePlayback()
            }
            (containerBinding.previousStationIV as ImageView).applyDebouncedClick(700L) {
                mediaController?.transportControls?.skipToPrevious()
            }
            (containerBinding.nextStationIV as ImageView).applyDebouncedClick(700L) {
                mediaController?.transportControls?.skipToNext()
            }
            (containerBinding.menuIV as ImageView).setOnClickListener {
                hidePlayerPanel()
            }

            // enable false installs the same kinds of handlers again, with PlayerPanelCallback as
            // the swipe target, so these replace the ones set just above.
            setNavigationEnabled(
                enable = false,
                nextPrev = true
            )
        }

        // Prefetches banner images for the current orientation into Picasso's cache. Only the
        // fetch of the smaller image reports its result, to PlayerPanelCallback.
        if (!isBannerLoaded) {
            val bannerImageId =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    "http://assets.example/public/icons/banner.png"
                } else {
                    "http://assets.example/public/icons/banner3.png"
                }

            val bannerBigImageId =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    "http://assets.example/public/icons/banner2.png"
                } else {
                    "http://assets.example/public/icons/banner4.png"
                }

            // Any exception from starting the fetches is caught, so onCreate goes on.
            try {
                Picasso.get().load(bannerBigImageId).fetch(null)
                Picasso.get().load(bannerImageId).fetch(PlayerPanelCallback(this))
            } catch (e: Exception) {
                Logger2.tag("MainActivity")
                e.message
                Logger2.debug()
            }

            lifecycleScope.launch {
                isBannerLoaded = true
            }
        }

        // NavigationSetup is attached only after the nav host fragment exists, which is after
        // setContentView.
        NavigationSetup.attach(this, navController)

        mainViewModel.setActivityStarted(true)
        // The splash is handled only while its state is not FINISHED. When the helper reports
        // splash support, a pre-draw listener on the content view and an attach listener on the
        // nav host's child fragments are installed and the state becomes VISIBLE. Otherwise the
        // state is marked FINISHED at once.
        if (mainViewModel.splashState != SplashState.FINISHED) {
            if (SystemBarsHelper.isSplashScreenSupported(this)) {
                val content: View = findViewById(android.R.id.content)!!
                val contentGroup = content as ViewGroup
                contentGroup.viewTreeObserver.addOnPreDrawListener(
                    SplashPreDrawListener(this, contentGroup)
                )

                val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                navHost.childFragmentManager.addFragmentOnAttachListener(SplashAttachListener(this))

                mainViewModel.updateSplashState(SplashState.VISIBLE)
            } else {
                mainViewModel.updateSplashState(SplashState.FINISHED)
            }
        }

        PlayerEventBus.events.onEach {
            Logger2.tag("MainActivity")
            Logger2.debug()
        }.launchIn(lifecycleScope)

        // Stores this activity's class name under "main_act" on every create.
        val activityName = MainActivity::class.java.name
        sharedPrefs.edit().putString(
            "main_act",
            activityName
        ).apply()

        activityViewBinding?.let { attachedBinding ->
            attachedBinding.adContainer?.let { adView ->
                RadioAppBridge.attachBanner(adView)
            }
        }
    }

    /**
     * Stops the playback service only when the session reports STOPPED or ERROR. While playing,
     * paused or with no controller (STATE_NONE), the service keeps running.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Matches the registration in onCreate. Calling this when registration did not happen
        // makes unregisterReceiver throw IllegalArgumentException.
        unregisterReceiver(adReceiver)

        val playbackState = getPlaybackState()
        if (
            playbackState == PlaybackStateCompat.STATE_STOPPED ||
            playbackState == PlaybackStateCompat.STATE_ERROR
        ) {
            stopPlaybackService()
        }
    }

    /**
     * VIEW intents go through dynamic-link handling, and the alarm action repeats onCreate's
     * notification path. Every intent is then also passed to the navController's deep-link
     * handling. setIntent is not called, so isPromoIntent still reads the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        Logger2.tag("MainActivity")
        intent.action
        Logger2.debug()

        when (intent.action) {
            Intent.ACTION_VIEW -> handleDeepLink(intent)
            "alarm_notify_clicked" -> ServiceIntents.createServiceIntent(this, "action_turn_off_alarm", true)
                .apply {
                    putExtra("is_init_action", false)
                }.also { VastUtils.startForegroundServiceSafely(this, it) }
        }

        NavigationExtensions.handleDeepLink(navController, intent)
    }

    override fun onResume() {
        super.onResume()

        Logger2.tag("MainActivity")
        Logger2.debug()

        mediaSessionHelper.onResume()
    }

    /**
     * Each start registers the network callback, which onStop unregisters. If the browser is not
     * connected, it connects and reloads stations. connect() throws IllegalStateException while a
     * connection is already in progress; that is swallowed and the stations still reload.
     */
    override fun onStart() {
        super.onStart()

        Logger2.tag("MainActivity")
        Logger2.debug()

        connectionManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)

        mediaBrowser?.let { browser ->
            if (!browser.isConnected) {
                try {
                    browser.connect()
                } catch (e: IllegalStateException) {
                }
                mainViewModel.reloadStations()
            }
        }
    }

    /**
     * Undoes onStart: unregisters the network callback and detaches sessionCallback from the
     * activity's controller. It then sends action_unbind before disconnecting the browser, while
     * the controller can still reach the session.
     */
    override fun onStop() {
        super.onStop()

        Logger2.tag("MainActivity")
        Logger2.debug()

        connectionManager.unregisterNetworkCallback(networkCallback)

        MediaControllerCompat.getMediaController(this)?.unregisterCallback(sessionCallback)
        mediaController?.sendCommand("action_unbind", null, null)

        mediaBrowser?.disconnect()
    }

    /**
     * STATE_NONE stands in when there is no controller or no state, so onDestroy's stop check does
     * not match that case.
     */
    fun getPlaybackState(): Int {
        return mediaController?.playbackState?.state ?: PlaybackStateCompat.STATE_NONE
    }

    /**
     * Returns at once when the view model blocks deep links. Otherwise Firebase Dynamic Links
     * resolves the intent asynchronously, and a null result is ignored. The handler pops to the
     * home screen without removing it, then runs pending fragment transactions so the current
     * fragment is already MainFragment when it is looked up.
     */
    fun handleDeepLink(intent: Intent) {
        Logger2.tag("MainActivity")
        Logger2.debug()

        if (mainViewModel.isDeepLinkBlocked) {
            return
        }

        // The graph has no deep links: a station link opens its station from the home screen, the
        // cold start's way (MainFragment, SwitchFunction1 kind 21).
        val onLinkReceived: (PendingDynamicLinkData) -> Unit = { link ->
            navController.popBackStack(R.id.mainFragment, false)
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.executePendingTransactions()
            (NavigationExtensions.currentFragment(supportFragmentManager) as? MainFragment)
                ?.let { SwitchFunction1(MainFragmentActionHandler(it, 5), 21)(link) }
        }

        Logger2.tag("AppLinking")
        Logger2.debug()

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingLink ->
                pendingLink?.let(onLinkReceived)
            }
    }

    /**
     * Returns true only for a positive promo_sid extra. A missing extra reads as -1, and 0 also
     * counts as no promo.
     */
    fun isPromoIntent(): Boolean {
        val intent: Intent? = intent
        return intent != null && intent.getIntExtra("promo_sid", -1) > 0
    }

    /**
     * First pops a share or search screen, then hides the panel and sets the fragment host's
     * bottom margin to 0 so content fills the freed space.
     */
    fun hidePlayerPanel() {
        popBackStackIfNeeded()
        activityViewBinding?.let { attachedBinding ->
            (attachedBinding.playerLayout.playerPanel as ConstraintLayout).visibility = View.GONE
            val fragmentHost = attachedBinding.fragmentHost
            val params = fragmentHost.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = DimensionUtils.dpToPx(0, this).toInt()
            fragmentHost.layoutParams = params
        }
    }

    /**
     * Besides hiding the soft keyboard, it navigates to searchFragment unless that is already the
     * current destination. It returns early while the activity is finishing, so no navigation
     * starts during teardown.
     */
    fun hideKeyboard() {
        Logger2.tag("MainActivity")
        Logger2.debug()

        if (isFinishing) {
            return
        }

        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager

        imm?.let {
            it.run {
                // With no focused view the token is null, and no window's keyboard is hidden.
                hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            }
        }

        navController.let {
            if (it.currentDestination?.id != R.id.searchFragment) {
                it.navigate(
                    R.id.searchFragment,
                    null,
                    null,
                    null
                )
            }
        }
    }

    /**
     * Only STATE_PLAYING pauses. Every other state, including buffering, paused or no state at
     * all, sends play.
     */
    fun togglePlayback() {
        val playbackState = mediaController?.playbackState?.state

        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            mediaController?.transportControls?.pause()
        } else {
            mediaController?.transportControls?.play()
        }
    }

    /**
     * A blank query, empty or whitespace only, is tagged NONE and anything else SEARCH. Example: "
     * " gives NONE and "jazz" gives SEARCH.
     */
    fun setGlobalQuery(query: String) {
        val extras = Bundle().apply {
            putString("key_global_query_search", query)
            putInt(
                "key_station_from_type",
                (if (query.isBlank()) StationFromType.NONE else StationFromType.SEARCH).ordinal
            )
        }
        mediaController?.sendCommand("action_set_global_query", extras, null)
    }

    /**
     * Same tagging as setGlobalQuery, sent with a different key and command.
     */
    fun setQuery(query: String) {
        val extras = Bundle().apply {
            putString("key_query_search", query)
            putInt(
                "key_station_from_type",
                (if (query.isBlank()) StationFromType.NONE else StationFromType.SEARCH).ordinal
            )
        }
        mediaController?.sendCommand("action_set_query", extras, null)
    }

    /** The home screen's menu (MainFragment's menu button opens it). */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /** Each menu item's id is the destination it opens. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Always reports the item as handled. An id the current graph cannot reach makes navigate
        // throw IllegalArgumentException.
        navController.navigate(item.itemId)
        return true
    }

    /**
     * SYSTEM uses the first entry of the default locale list; any other value parses its code as a
     * language tag. The configuration is changed in place and written back with
     * updateConfiguration. That changes later lookups on these resources, but not text already set
     * on views.
     */
    fun applyLocale(language: AppLanguage) {
        val locale: Locale? = if (language == AppLanguage.SYSTEM) {
            LocaleListCompat.getDefault()[0]
        } else {
            Locale.forLanguageTag(language.code)
        }
        val config: Configuration = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * Shows the panel and reserves an 88dp bottom margin under the fragment host for it.
     * hidePlayerPanel sets the margin back to 0.
     */
    fun showPlayerPanel() {
        activityViewBinding?.let { attachedBinding ->
            (attachedBinding.playerLayout.playerPanel as ConstraintLayout).visibility = View.VISIBLE
            val fragmentHost = attachedBinding.fragmentHost
            val params = fragmentHost.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = DimensionUtils.dpToPx(88, this).toInt()
            fragmentHost.layoutParams = params
        }
    }
}
