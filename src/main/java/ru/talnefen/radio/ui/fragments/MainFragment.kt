/*
 * Runs the home screen: a horizontal category strip and a genre grid. Their adapters are rebuilt
 * for each view and kept current by MainViewModel flows collected in the view's lifecycle scope.
 * The player position reaches both adapters through setStation: from the activity's playback
 * state, from each playerState emission and on every resume. Start-up is driven by activityStarted
 * through MainStartupFlow and the controller, which leads to continueStartup; after that either
 * MainActivity or checkAlarmPermissions asks for permissions. A day counter can open the premium
 * offer, and a loop on the fragment's scope refreshes data every five minutes.
 */
package ru.talnefen.radio.ui.fragments

import app.radio.adapter.StationAdapter2 as CategoriesAdapter
import app.radio.adapter.GenreAdapter
import app.alarm.AlarmViewModel as AlarmsViewModel
import android.app.AlarmManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.getSystemService
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.dispatch.SwitchFunction1
import app.fragment.callbacks.MainFragmentActionHandler
import app.fragment.callbacks.MainFragmentController
import app.fragment.callbacks.MainStartupFlow
import app.log.AppLogger as AppLog
import app.fragment.callbacks.BaseFragment
import base.PremiumObserver
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import experiments.PremiumExperiment as Feature
import decorations.GridSpaceDecoration
import decorations.HorizontalSpaceDecoration
import app.elravex.registerAlarmResultListener as requestAlarmPermission
import app.elravex.requestNotificationPermission
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import navigation.navigateSafely
import ru.talnefen.radio.R
import app.media.Logger2 as Logger
import viewmodel.MainViewModel
import specialoffers.premium.navigation.PremiumOfferNavigator as OfferPremiumNavigator
import premium.OnboardingStep as OfferDay
import premium.PremiumManager as OfferDays
import activityresult.AlarmHost as NotificationPermissionHost
import app.common.AppUtils.shouldShowOffer as isFeatureEnabled
import ru.talnefen.radio.databinding.FragmentMainBinding
import ru.talnefen.radio.network.model.MessageData
import ru.talnefen.radio.specialoffers.premium.ui.OfferPremiumRoute
import ru.talnefen.radio.ui.activity.MainActivity
import viewbinding.viewBinding

class MainFragment : BaseFragment(R.layout.fragment_main) {

    /**
     * Nullable binding that reads as null outside the view's lifetime, so every use here either
     * bails out with ?: return or goes through ?. calls.
     */
    private val viewBinding: FragmentMainBinding? by viewBinding(FragmentMainBinding::bind) { it.view }

    /**
     * Activity-scoped, so any fragment of the same activity gets this instance; this file only
     * reads the repository's current alarm list and never collects it.
     */
    val alarmsViewModel by activityViewModels<AlarmsViewModel>()

    val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Built on first access with this fragment as owner and kept across view recreations, while
     * the collector on its state is tied to the current view.
     */
    private val premiumObserver by lazy { PremiumObserver(this) }
    /**
     * Last known player position, passed as the initial selection when both adapters are created
     * and overwritten by setStation.
     */
    var selectedStation = 0
    lateinit var genreAdapter: GenreAdapter
    lateinit var categoriesAdapter: CategoriesAdapter
    /**
     * This flag and the next are set once a prompt is launched, so checkAlarmPermissions asks for
     * each permission at most once per fragment instance even though the result callbacks run it
     * again.
     */
    var alarmPermissionRequested = false
    var notificationPermissionRequested = false
    /**
     * Latest value emitted by mainViewModel.message while the view is collecting.
     */
    var pendingMessage: MessageData? = null

    /**
     * Periodic refresh loop; a still-active job is cancelled before a new one is launched, so
     * recreating the view does not leave two loops running.
     */
    var timerJob: Job? = null

    override val logTag: String
        get() = "MainFragment"
    /**
     * When true, showPremiumOffer skips opening the offer for every day except Day3.
     */
    var offerShown = false
    val controller = MainFragmentController(this)
    /**
     * Re-read from getPrefs on every access rather than cached.
     */
    val sharedPreferences get() = getPrefs()

    /**
     * After the start-up premium prompt (MainStartupFlow): the start-up flow has run in this
     * process, and MainActivity asks for the notification permission (Android 13+, if not granted).
     * With an enabled alarm [checkAlarmPermissions] asks instead: Android answers a second prompt
     * while one is showing at once with "no".
     */
    fun continueStartup() {
        MainViewModel.initialized = true
        if (alarmsViewModel.repository.alarms.value.none { it.isEnabled }) mainViewModel.notificationPermissionRequests.tryEmit(Unit)
    }

    /**
     * Does nothing unless at least one alarm is enabled, and asks for at most one permission per
     * call, exact alarms first and then notifications. Each request's callback calls this method
     * again, and the requested flags end the chain. Example: on API 31+ with exact alarms denied
     * and no notification permission, the first call asks for exact alarms; the callback call
     * skips that branch because alarmPermissionRequested is true and asks for notifications.
     */
    fun checkAlarmPermissions() {
        val hasEnabledAlarms = alarmsViewModel.repository.alarms.value.any { it.isEnabled }
        if (!hasEnabledAlarms) return

        val alarmManager = context?.getSystemService<AlarmManager>()
        // The exact-alarm check exists only from API 31; below that it counts as allowed, and a
        // missing AlarmManager counts as not allowed.
        val canScheduleExactAlarms = if (Build.VERSION.SDK_INT >= 31) {
            alarmManager?.canScheduleExactAlarms() ?: false
        } else {
            true
        }

        val host = activity as? NotificationPermissionHost
        // Counts as granted only when the activity is a MainActivity whose controller reports it;
        // a null anywhere in the chain counts as not granted.
        val hasNotificationPermission =
            (host as MainActivity?)?.notificationPermissionController?.isGranted() == true

        if (!canScheduleExactAlarms && !alarmPermissionRequested) {
            requestAlarmPermission(this) { checkAlarmPermissions() }
            alarmPermissionRequested = true
        } else if (!hasNotificationPermission && !notificationPermissionRequested) {
            requestNotificationPermission(this) { checkAlarmPermissions() }
            notificationPermissionRequested = true
        }
    }

    /**
     * Looks up the onboarding step for the count of days done (a count of 3 looks up the key
     * day_3) and returns when no step matches or that step is already in the shown list. Day3
     * opens the progress route regardless of offerShown; any other day opens it only while
     * offerShown is false.
     */
    fun showPremiumOffer() {
        val logger = AppLog.logger
        logger.tag("PREMIUM_OFFER")
        Logger.debug()
        val today = OfferDays.daysDone
        val offerDay = OfferDay.findByKey("day_$today") ?: return

        val savedShown = OfferDays.shownList
        if (offerDay in savedShown) {
            return
        }

        if (offerDay == OfferDay.Day3) {
            OfferPremiumNavigator(findNavController()).openRoute(OfferPremiumRoute.PROGRESS)
            return
        }

        if (offerShown) {
            logger.tag("PREMIUM_OFFER")
            Logger.debug()
            return
        }

        OfferPremiumNavigator(findNavController()).openRoute(OfferPremiumRoute.PROGRESS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A shared station link (?stationId=) opens that station: SwitchFunction1 kind 21 hands its
        // id to MainFragmentActionHandler, which loads the station and opens the player.
        FirebaseDynamicLinks.getInstance().getDynamicLink(requireActivity().intent)
            .addOnSuccessListener(requireActivity()) { SwitchFunction1(MainFragmentActionHandler(this, 5), 21)(it) }
    }

    /**
     * The adapters are created before any collector starts because the collectors call into them
     * right away; every collector uses viewLifecycleOwner's scope, so it stops when the view is
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = viewBinding ?: return

        // Built with the last selectedStation, so a recreated view starts with the previous
        // position highlighted.
        categoriesAdapter = CategoriesAdapter(textSizeFactor, selectedStation, MainFragmentActionHandler(this, 4))
        genreAdapter = GenreAdapter(textSizeFactor, selectedStation) { mainViewModel.clearGenre(it); findNavController().navigateSafely(R.id.action_mainFragment_to_groupFragment) }

        val spacing = resources.getDimension(R.dimen.category_item_spacing).toInt()
        val spaceDecoration = HorizontalSpaceDecoration(spacing)
        val categoriesRecycler = binding.categoriesRecycler
        categoriesRecycler.setHasFixedSize(true)
        categoriesRecycler.addItemDecoration(spaceDecoration)
        categoriesRecycler.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // A zero change duration makes the frequent notifyItemChanged and notifyDataSetChanged
        // calls redraw tiles without a change animation.
        categoriesRecycler.itemAnimator?.changeDuration = 0
        categoriesRecycler.adapter = categoriesAdapter
        categoriesRecycler.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            // item spacing depends on the list width
            if (right - left != oldRight - oldLeft) categoriesRecycler.invalidateItemDecorations()
        }

        val gridSpacing = resources.getDimension(R.dimen.genre_grid_spacing).toInt()
        val gridDecoration = GridSpaceDecoration(gridSpacing)
        val genresRecycler = binding.genres.root
        genresRecycler.setHasFixedSize(true)
        // No animator on the grid, so submitList and notifyDataSetChanged updates show at once.
        genresRecycler.itemAnimator = null
        genresRecycler.adapter = genreAdapter
        genresRecycler.addItemDecoration(gridDecoration)

        AppLog.logger.tag("MainFragment")
        Logger.debug()
        // creates the premium observer before its state is collected below
        premiumObserver
        setBackAction { requireActivity().finish() }

        // Favorites and premium changes redraw the grid and genres replace its list; stations,
        // favorites and the two now-playing values redraw the strip.
        mainViewModel.favorites.onEach { genreAdapter.notifyDataSetChanged() }.launchIn(viewLifecycleOwner.lifecycleScope)
        mainViewModel.stations.onEach { categoriesAdapter.notifyDataSetChanged() }.launchIn(viewLifecycleOwner.lifecycleScope)
        mainViewModel.genres.onEach { genreAdapter.submitList(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
        mainViewModel.favorites.onEach { categoriesAdapter.notifyDataSetChanged() }.launchIn(viewLifecycleOwner.lifecycleScope)
        mainViewModel.premium.onEach { genreAdapter.notifyDataSetChanged() }.launchIn(viewLifecycleOwner.lifecycleScope)
        mainViewModel.message.onEach { pendingMessage = it }.launchIn(viewLifecycleOwner.lifecycleScope)
        mainViewModel.playerState.onEach { setStation(it.state.state) }.launchIn(viewLifecycleOwner.lifecycleScope)
        // The "Now" tile: the current station, marked while the service plays it.
        mainViewModel.playingStationFlow.onEach { categoriesAdapter.playingStation = it; categoriesAdapter.notifyItemChanged(2) }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Position 2 is redrawn for both now-playing values, so it must stay the index of that
        // tile in the strip adapter.
        mainViewModel.lastStationFlow.onEach { categoriesAdapter.selectedStation = it; categoriesAdapter.notifyItemChanged(2) }.launchIn(viewLifecycleOwner.lifecycleScope)
        mainViewModel.activityStarted.onEach(MainStartupFlow(controller)).launchIn(viewLifecycleOwner.lifecycleScope)

        val observer = premiumObserver
        // This collector ends with observer.owner's view, while the lazily built observer itself
        // survives into later views.
        observer.subscriptionViewModel.premiumState.onEach { observer.onPremiumStateChanged(it) }
            .launchIn(observer.owner.viewLifecycleOwner.lifecycleScope)

        val feature = Feature.PREMIUM_AFTER_3_DAYS
        // With the three-day premium feature off, the day counter is hidden; otherwise each
        // day-state emission updates the counter and checks showPremiumOffer again.
        if (!isFeatureEnabled(feature, true)) {
            viewBinding?.toolbar?.daysCounter?.visibility = View.GONE
        } else {
            OfferDays.stateFlow.onEach { viewBinding?.toolbar?.daysCounter?.setDays(it.done); showPremiumOffer() }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        val toolbar = binding.toolbar
        toolbar.premiumButton.setOnClickListener {
            OfferPremiumNavigator(findNavController()).openRoute(OfferPremiumRoute.PROGRESS)
        }
        toolbar.menuButton.setOnClickListener {
            requireActivity().openOptionsMenu()
        }

        if (timerJob?.isActive == true) {
            timerJob?.cancel()
        }

        // Five minutes; delay comes before refresh, so the first refresh happens one full interval
        // after launch.
        val refreshIntervalMs = 300000L
        // Launched on the fragment's lifecycleScope, not the view's, so it outlives view
        // recreation until cancelled above or the fragment is destroyed.
        timerJob = lifecycleScope.launch {
            while (isActive) {
                delay(refreshIntervalMs)
                mainViewModel.refresh()
            }
        }.also { it.start() }

        lifecycleScope.launch { recordLaunch() }

        CastButtonFactory.setUpMediaRouteButton(
            requireContext().applicationContext, toolbar.castBtn
        )

        host?.let {
            setStation((it as MainActivity).getPlaybackState())
        }

        // Called on every view creation; it returns at once when no alarm is enabled.
        checkAlarmPermissions()
    }

    override fun onResume() {
        super.onResume()
        AppLog.logger.tag("MainFragment")
        Logger.debug()
        // Syncs both adapters with the latest player state, which may have changed while the
        // fragment was not resumed.
        setStation(mainViewModel.playerState.value.state.state)
    }

    override fun onPause() {
        super.onPause()
        // Resets the shared view-model message on each pause; pendingMessage keeps the last
        // collected value.
        mainViewModel.message.value = null
    }

    /**
     * Counts at most one launch per process because MainViewModel.launchCounted lives on the
     * class, not an instance. Example: a stored count of 4 with the flag false writes 5 and sets
     * the flag; a later call writes 5 again. The onboarding last-show time is set to now on every
     * call.
     */
    fun recordLaunch() {
        val launches = getPrefs().getInt("shared_app_launches", 0)
        var updateLaunches = launches
        if (!MainViewModel.launchCounted) updateLaunches++
        MainViewModel.launchCounted = true
        val timeToShow = System.currentTimeMillis()
        getPrefs().edit().putLong("shared_ab_test_on_boarding_last_show_time", timeToShow)
            .putInt("shared_app_launches", updateLaunches).apply()
    }

    /**
     * Needs both lateinit adapters, which onViewCreated assigns; calling this earlier throws
     * UninitializedPropertyAccessException.
     */
    fun setStation(position: Int) {
        selectedStation = position
        categoriesAdapter.updateSelected(position)
        genreAdapter.updateSelected(selectedStation)
    }
}
