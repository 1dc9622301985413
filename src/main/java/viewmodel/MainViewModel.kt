package viewmodel

import android.app.Application
import android.provider.Settings
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.main2.GroupStationLoader
import app.main2.MainRepository
import app.main2.MainViewModelRefreshRunner
import app.main2.MediaStateEvent as PlaybackProgress
import app.main2.ReloadStationsCoroutine
import app.main2.StationTrackUpdater
import api.MessagesApi
import app.metadata.RadioApiUtils
import api.StationsResponseHandler
import com.github.kittinunf.fuel.httpPost
import app.messaging.MessageEvent
import features.Feature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.main2.LoadGenre
import app.main2.UserGeoDetector
import app.main2.PromoteRandomStation
import app.main2.PromoteSearchStation
import app.main2.UpdateFavouriteStationCoroutine
import app.search.StationSearcher as CatalogueSearcher
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.media.Logger2 as Logs
import messaging.SupportMessage
import model.AppLanguage
import model.SplashState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.database.entity.Genre
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.fenvelia.model.VastAdSimple
import ru.talnefen.radio.database.entity.Timestamp
import ru.talnefen.radio.network.model.MessageData
import search.Transliterator
import state.ScreenState
import state.SortMode
import app.search.SearchFilter
import app.search.SearchSelectionReporter as StationSearcher
import app.media.Logger2 as LogTree
import utils.StationUtils
import utils.readAsset
import java.nio.charset.StandardCharsets

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val debouncer: StationSearcher by lazy { StationSearcher(getApplication<Application>()) }

    var mainFragmentTag: String = "MAIN_FRAGMENT"
    var purchaseAllFragmentTag: String = "PURCHASE_ALL_FRAGMENT"

    private var screenState: ScreenState = ScreenState.NONE

    var pendingStationId: Long = -1L

    val repository: MainRepository = MainRepository(application)

    /**
     * Typed as Int; 43,200,000 fits well within its range.
     */
    val refreshIntervalMs = 12 * 60 * 60 * 1000

    init {
        EventBus.getDefault().register(this)
    }

    var sortMode = SortMode.NONE

    val premiumState = MutableStateFlow(false)
    val searchQueryState = MutableStateFlow("")
    val pendingQueryState = MutableStateFlow("")

    val stationsFlow = repository.stations
    val genresFlow = repository.genres
    val favouritesFlow = repository.favourites
    val recentFlow = repository.recent
    val genreStations = repository.stationsState

    /**
     * History entries whose station is null are dropped.
     */
    val previousStationsFlow: StateFlow<List<Station>> = flow<List<Station>> {
        repository.previousStations.collect { list -> emit(list.mapNotNull { it.station }) }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    var stationList: List<Station> = emptyList()

    /**
     * An empty query passes the full list; otherwise names are matched by case-insensitive
     * substring.
     */
    val filteredStations: StateFlow<List<Station>> = combine(stationsFlow, pendingQueryState) { stations, query ->
        if (query.isEmpty()) stations else stations.filter { it.name.contains(query, ignoreCase = true) }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val favouriteStations: StateFlow<List<Station>> = flow<List<Station>> {
        stationsFlow.collect { list -> emit(list.filter { it.isFavourite }) }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val dataState = repository.dataState

    val selectedStationState = MutableStateFlow<Station?>(null)
    val selectedStation: StateFlow<Station?> = selectedStationState.asStateFlow()

    /**
     * filterNotNull holds back any emission until a station has been selected. The selected
     * station and the query only retrigger the filter; just the premium flag affects the result.
     */
    val visibleStations: StateFlow<List<Station>> = combine(
        stationsFlow,
        selectedStationState.filterNotNull(),
        searchQueryState,
        premiumState
    ) { stations, _, _, premium ->
        filterPremium(stations, premium)
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val playingStationState = MutableStateFlow<Station>(Station.getEmptyStation())
    val playingStation: StateFlow<Station> = playingStationState.asStateFlow()

    val lastStationState = MutableStateFlow<Station>(Station.getEmptyStation())
    val lastStation: StateFlow<Station> = lastStationState.asStateFlow()

    val progressState = MutableStateFlow(PlaybackProgress(PlaybackStateCompat.Builder().build(), 0L))
    val progress: StateFlow<PlaybackProgress> = progressState.asStateFlow()

    val errorState = MutableStateFlow<Station?>(null)
    val error: StateFlow<Station?> = errorState.asStateFlow()

    val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState

    val settingsState = MutableStateFlow(repository.readSettings())
    val settings: StateFlow<*> = settingsState

    var pendingRequest: SupportMessage? = null
    var initialized = false
    var refreshing = false
    var updating = false
    /** The service plays an audio ad (`key_is_ad_playing`); the player sheet shows its creative. */
    val adActive = MutableStateFlow(false)
    private var updateStarted = false
    var currentStation: Station? = null
    var stationMapper: SearchFilter? = null

    private suspend fun loadInitialData(purchase: Boolean): List<Station> {
        val list: List<Station> = loadStationList()
        return filterPremium(list, purchase)
    }

    private suspend fun saveLoadedStations(
        fromAsset: Boolean,
        lastUpdate: Long,
        updated: List<Station>,
        deleted: List<Station>
    ) {
        repository.saveStations(updated, deleted, fromAsset, lastUpdate)
        // Launched separately so saving continues without waiting. It passes false, so premium
        // stations are left out of stationList.
        viewModelScope.launch { stationList = loadInitialData(false) }
        // Copied to a local and reset to -1 so the pending station is applied once. -1 means no
        // station is pending.
        val stationId = pendingStationId
        if (stationId != -1L) {
            viewModelScope.launch { repository.getStation(stationId)?.let { applyStationUpdate(it) } }
            pendingStationId = -1L
        }
        // This must be cleared before fetchRemoteStations below, or the follow-up fetch after an
        // asset seed would return immediately on the guard.
        updateStarted = false
        // After stations are seeded from the bundled asset, a remote fetch follows. An unchanged
        // seed (both lists empty) triggers none.
        if (fromAsset && (updated.isNotEmpty() || deleted.isNotEmpty())) {
            fetchRemoteStations()
        }
        stampTags()
    }

    private fun applyStationUpdate(station: Station) {
        Logs.tree.tag("MainViewModel")
        LogTree.d()
        // While loading is true, selection changes are ignored entirely.
        if (!loadingState.value) {
            // Switching to another station clears the old station's track name and reports the new
            // id to StationsApi.
            if (lastStationState.value.id != station.id) {
                Logs.tree.tag("MainViewModel")
                LogTree.d()
                lastStationState.value.trackName = null
                RadioApiUtils.reportListen(station.id)
            }
            // Only the currently playing station has its state replaced; for any other station,
            // the playing station's track name is cleared.
            if (station.id != playingStationState.value.id) {
                playingStationState.value.trackName = null
            } else {
                playingStationState.value = station
            }
            lastStationState.value = Station(station)
        }
    }

    fun refreshFavourite(station: Station) {
        // All three conditions must hold: the station is a favourite, it is the last station, and
        // the favourites sort mode is active.
        if (station.isFavourite && lastStationState.value.id == station.id && sortMode == SortMode.FAVOURITE) {
            Logs.tree.tag("MainViewModel")
            LogTree.d()
            currentStation = StationUtils.update(station, favouriteStations.value)
            Logs.tree.tag("MainViewModel")
            LogTree.d()
        }
    }

    /**
     * Purchasers see every station; otherwise premium stations are removed.
     */
    private fun filterPremium(list: List<Station>, purchased: Boolean): List<Station> =
        if (purchased) list else list.filter { !it.isPremium }

    suspend fun sendSupportMessage(message: SupportMessage?, notify: Boolean?) {
        // With the feature disabled this returns early and pendingRequest is kept.
        if (!RadioApp.isFeatureEnabled(Feature.SendMessages)) {
            return
        }
        repository.sendSupportMessage(message, notify)
        pendingRequest = null
    }

    fun openStation(id: Long, mode: SortMode) {
        viewModelScope.launch {
            sortMode = mode
            selectedStationState.value = repository.getStation(id)
        }
    }

    fun selectStation(station: Station) {
        viewModelScope.launch {
            applyStationUpdate(station)
            refreshFavourite(station)
        }
    }

    fun toggleSearch(active: Boolean) {
        viewModelScope.launch { adActive.value = active }
    }

    fun setScreenState(state: ScreenState) {
        Logs.tree.tag("MainViewModel")
        LogTree.d()
        screenState = state
    }

    fun setFavouritesOnly(favouritesOnly: Boolean) {
        viewModelScope.launch { stationList = loadInitialData(favouritesOnly) }
    }

    fun setPurchaseMode(purchase: Boolean) {
        viewModelScope.launch { premiumState.value = purchase }
    }

    override fun onCleared() {
        Logs.tree.tag("MainViewModel")
        LogTree.d()
        // This balances the register call in init, so EventBus keeps no reference to a cleared
        // view model.
        EventBus.getDefault().unregister(this)
        viewModelScope.coroutineContext.cancel()
    }

    suspend fun saveCachedMessage(message: CachedMessage?) {
        if (RadioApp.isFeatureEnabled(Feature.SendMessages)) {
            repository.saveCachedMessage(message)
        }
    }

    suspend fun saveMessage(entity: MessageEntity?) {
        if (RadioApp.isFeatureEnabled(Feature.SendMessages)) {
            repository.saveMessage(entity)
        }
    }

    fun recordPlay(id: Long) {
        viewModelScope.launch { repository.updateStationTimestamp(id) }
    }

    suspend fun deleteMessage(entity: MessageEntity?) {
        if (RadioApp.isFeatureEnabled(Feature.SendMessages)) {
            repository.deleteMessage(entity)
        }
    }

    suspend fun sendDeviceInfo(id: Int, start: Long, end: Long, count: Int) {
        if (RadioApp.isFeatureEnabled(Feature.SendMessages)) {
            val context = repository.context
            // ANDROID_ID is read from Settings.Secure; the network call runs on the IO dispatcher.
            val androidId = Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            withContext(Dispatchers.IO) { MessagesApi.sendDeviceInfo(androidId, id, start, end, count) }
        }
    }

    /**
     * Favourites are refreshed only for purchasers. Each refresh runs in its own coroutine, so one
     * failing does not stop the others.
     */
    fun fetchStations(purchased: Boolean) {
        viewModelScope.launch { repository.refreshGenres() }
        if (purchased) {
            viewModelScope.launch { repository.refreshFavourites() }
        }
        viewModelScope.launch { repository.refreshRecent() }
        fetchRemoteStations()
    }

    /**
     * Delivered on the main thread; each event starts a station refresh in viewModelScope.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?): Job =
        viewModelScope.launch { repository.refreshStations() }

    fun fetchRemoteStations() {
        // Guards against overlapping fetches. The flag is cleared only in saveLoadedStations,
        // which both the success and error callbacks reach through onFinished, so a failed request
        // still allows the next fetch.
        if (updateStarted) {
            return
        }
        updateStarted = true
        val onFinished: (Boolean, Long, List<Station>, List<Station>) -> Unit = { fromAsset, lastUpdate, updated, deleted ->
            viewModelScope.launch { saveLoadedStations(fromAsset, lastUpdate, updated, deleted) }
        }
        // Timestamp row 1 holds the last station update time. It is sent as last_update in the
        // JSON body.
        val lastUpdate = repository.database.getTimestamp(1L)
        // The bundled list is only needed before the first successful update
        val fallbackJson = if (lastUpdate == 0L) readAsset(repository.context, "standard_stations.json") else null
        val onSuccess: (Boolean, Long, List<Station>, List<Station>) -> Unit = { fromAsset, time, updated, deleted ->
            onFinished(fromAsset, time, updated, deleted)
        }
        // The error path passes fromAsset = false and empty lists. saveLoadedStations then clears
        // updateStarted and runs stampTags, but starts no follow-up fetch.
        val onError: (Throwable) -> Unit = { onFinished(false, -1L, emptyList(), emptyList()) }
        val request = "https://stations.example/api/v1/radio/getRadiostation".httpPost()
        val json = JSONObject()
        json.put("last_update", lastUpdate)
        val body = json.toString()
        val charset = StandardCharsets.UTF_8
        request.body(body, charset).response(StationsResponseHandler(onSuccess, onError, lastUpdate, fallbackJson))
    }

    /**
     * Returns null when messaging is disabled.
     */
    suspend fun loadMessages(id: Long) =
        if (RadioApp.isFeatureEnabled(Feature.SendMessages)) repository.getMessages(id) else null

    suspend fun findMessages(text: String?) =
        if (RadioApp.isFeatureEnabled(Feature.SendMessages)) repository.findMessages(text) else null

    suspend fun searchStations(): List<Station> {
        val station = lastStation.value
        var list: List<Station> = withContext(Dispatchers.Default) { repository.getStationsForSearch(station) }
        if (searchQueryState.value.isNotEmpty()) {
            list = list.filter { matchesQuery(searchQueryState.value, it.name) }
        }
        return list
    }

    // Queries without spaces match word prefixes, queries with spaces match anywhere in the name
    private fun matchesQuery(query: String, name: String): Boolean {
        // Queries shorter than two characters match every name, so a single typed letter filters
        // nothing.
        if (query.length < 2) {
            return true
        }
        // Every transliteration variant of each word is compared with every variant of the query.
        // One prefix hit is enough.
        if (!query.contains(" ", ignoreCase = true)) {
            val words = name.split(" ")
            val queryVariants = Transliterator.getVariants(query).toMutableList()
            for (word in words) {
                for (variant in Transliterator.getVariants(word).toMutableList()) {
                    if (queryVariants.filter { variant.startsWith(it) }.toMutableList().isNotEmpty()) {
                        return true
                    }
                }
            }
            return false
        }
        val nameVariants = Transliterator.getVariants(name).toMutableList()
        val queryVariants = Transliterator.getVariants(query).toMutableList()
        for (variant in nameVariants) {
            if (queryVariants.filter { variant.contains(it) }.toMutableList().isNotEmpty()) {
                return true
            }
        }
        return false
    }

    fun getCurrentStationId(): Long = lastStation.value.id

    /**
     * The branches switch on the ordinal of SortMode, so reordering that enum changes which list
     * each mode yields. Ordinal 0 and any unlisted ordinal use the genre of the last station,
     * sorted by name.
     */
    suspend fun loadStationList(): List<Station> {
        try {
            val allStations = stationsFlow
            when (sortMode.ordinal) {
                1 -> {
                    val found = searchStations()
                    // If the last station is not among the search results, all stations are
                    // returned instead.
                    if (found.contains(lastStationState.value)) {
                        return found
                    }
                    return withContext(Dispatchers.Default) { repository.getAllStations() }
                }
                2 -> {
                    var favourites: Collection<Station> = favouriteStations.value
                    // With no favourites, this shows the stations of the last station's genre,
                    // sorted by name.
                    if (favourites.isEmpty()) {
                        favourites = allStations.value
                            .filter { it.genreId == lastStation.value.genreId }
                            .sortedWith(compareBy { it.name })
                    }
                    return favourites as List<Station>
                }
                3 -> {
                    // Each entry is read on its own, so one failing entry is dropped instead of
                    // emptying the whole list.
                    return repository.previousStations.value.mapNotNull { previous ->
                        try {
                            previous.station
                        } catch (e: Throwable) {
                            null
                        }
                    }
                }
                4 -> {
                    val filtered = filteredStations.value
                    if (filtered.contains(lastStationState.value)) {
                        return filtered
                    }
                    return allStations.value
                }
                else -> {
                    val genreId = lastStation.value.genreId
                    return repository.getStationsByGenre(genreId).sortedWith(compareBy { it.name })
                }
            }
        } catch (e: Throwable) {
            // Fall back to the stations of the last station's genre
            return try {
                val genreId = lastStation.value.genreId
                repository.getStationsByGenre(genreId).sortedWith(compareBy { it.name })
            } catch (e: Throwable) {
                // If the genre lookup fails too, the caller gets an empty list rather than an
                // exception.
                emptyList()
            }
        }
    }

    fun saveSearchText(text: String) {
        viewModelScope.launch { searchQueryState.value = text }
    }

    fun postDelayedMessage(stationId: Long?) {
        debouncer.postDelayed(stationId)
    }

    suspend fun stampTags() {
        val now = System.currentTimeMillis()
        // 12 * 60 * 60 * 1000 = 43,200,000 ms, so tags are fetched at most once per 12 hours.
        // Timestamp row 2 is written only after a non-empty fetch, so an empty result is retried
        // on the next call.
        if (now - repository.database.getTimestamp(2L) < refreshIntervalMs) {
            Logs.tree.tag("STATION_TAGS")
            LogTree.d()
            return
        }
        val tags = repository.fetchTags()
        Logs.tree.tag("STATION_TAGS")
        LogTree.d()
        if (tags.isEmpty()) {
            return
        }
        repository.saveTags(tags)
        repository.database.daoSession.timestampDao.update(Timestamp(2L, now))
    }

    // Members the start path calls under its own names: MainActivity, MainFragment,
    // MainStartupFlow and MainFragmentActionHandler.

    /** Each emission asks MainActivity to request the notification permission. */
    val notificationPermissionRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Each emission tells MainActivity that an app update is asked for (it logs it). */
    val updateRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Each emission tells MainActivity that the ad state changed (it logs it). */
    val adState = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** The audio ad the service is playing now, shown by the player. */
    val currentAd = MutableStateFlow<VastAdSimple?>(null)

    /** The interface language; MainActivity applies each value to its resources. */
    val languageState = MutableStateFlow(repository.getAppLanguage())
    val appLanguage: StateFlow<AppLanguage> = languageState.asStateFlow()

    /** Stores [language] as the user's choice (`shared_user_app_language_id`) and publishes it. */
    fun changeLanguage(language: AppLanguage) {
        repository.prefs.edit().putString("shared_user_app_language_id", language.id).apply()
        languageState.value = language
    }

    private val activityStartedState = MutableStateFlow(false)

    /** True once MainActivity has set up its screen. */
    val activityStarted: StateFlow<Boolean> = activityStartedState.asStateFlow()

    fun setActivityStarted(started: Boolean) {
        activityStartedState.value = started
    }

    /** While true, MainActivity does not open shared links. */
    var isDeepLinkBlocked = false

    /** The splash is the start screen's state: it is held until this is FINISHED. */
    val splashState: SplashState get() = screenState

    fun updateSplashState(state: SplashState) = setScreenState(state)

    val state: ScreenState get() = screenState

    fun updateState(state: ScreenState) = setScreenState(state)

    /**
     * MainActivity.onStart, and a network coming back: re-reads the stations and syncs the
     * catalogue with the backend (fetchRemoteStations; a call while a sync runs is dropped).
     */
    fun reloadStations() {
        viewModelScope.launch { ReloadStationsCoroutine(this@MainViewModel).run() }
        fetchRemoteStations()
        // The user's country (by public IP) orders the catalogue; a change re-sorts it.
        viewModelScope.launch(Dispatchers.IO) { UserGeoDetector(repository).run() }
        // The backend's promoted stations: Random's first pick, and the head of the search order.
        viewModelScope.launch(Dispatchers.IO) { PromoteRandomStation(repository)(); PromoteSearchStation(repository)() }
    }

    /** The home screen's periodic refresh: genres, stations, favourites and history re-read. */
    /** The genre whose stations are listed; null while none is chosen. */
    val genreState = MutableStateFlow<Genre?>(null)

    /** Chooses the genre to list by its id; 0 or less clears the choice. */
    fun clearGenre(genreId: Long) {
        viewModelScope.launch { LoadGenre(this@MainViewModel, genreId)() }
    }

    fun refresh() {
        viewModelScope.launch { MainViewModelRefreshRunner(this@MainViewModel).run() }
    }

    val stations: StateFlow<List<Station>> get() = stationsFlow
    val genres get() = genresFlow
    val favorites: StateFlow<List<Station>> get() = favouritesFlow
    val premium: MutableStateFlow<Boolean> get() = premiumState

    /** The station or system message the home screen holds for the player (null: none). */
    val message = MutableStateFlow<MessageData?>(null)

    val playerState: StateFlow<PlaybackProgress> get() = progress

    /** The media controller's new playback state, stamped with the time it arrived. */
    fun updatePlaybackState(state: PlaybackStateCompat) {
        progressState.value = PlaybackProgress(state, System.currentTimeMillis())
    }

    /** The service reports [trackName] playing on station [stationId]. */
    suspend fun updateStationTrack(stationId: Long, trackName: String) =
        StationTrackUpdater(this, stationId, trackName).run()

    /**
     * The screen the messages screen was opened from, and the one the user came from there: the
     * message screens read them as [mainFragmentTag] and [purchaseAllFragmentTag].
     */
    var sourceScreen: String by ::mainFragmentTag
    var originScreen: String by ::purchaseAllFragmentTag
    /** The same, as the pending screen names it: "MESSAGE_FRAGMENT" while the user came from the message screen. */
    var previousFragment: String by ::purchaseAllFragmentTag

    /** The message screens are open (set by each of them, cleared when the flow is left). */
    var messageFlowActive = false

    /** The message being written or paid for, as the message screens name [pendingRequest]. */
    var messageDraft: SupportMessage? by ::pendingRequest

    /** Set when the user picked the station to play (not the app). */
    var manualSelection = false

    /** The promoted station has been played once from the home screen; later picks are random. */
    var promotedStationPlayed = false

    val stationRepository: MainRepository get() = repository
    /** The station the service last reported playing ([StationTrackUpdater]). */
    val lastStationFlow: MutableStateFlow<Station> get() = playingStationState
    /** The current station, which the player shows: the home screen's "Now" tile shows and plays it. */
    val playingStationFlow: MutableStateFlow<Station> get() = lastStationState

    /** Asks for [station] to be played with its genre as the list (see [playStationFrom]). */
    fun playStation(station: Station) = playStationFrom(station.id, SortMode.GROUP)

    /**
     * Asks for station [id] to be played with [mode] as its list: [sortMode] and [selectedStation]
     * change, and the one playing them (the activity's media controller) sends them to the service.
     */
    fun playStationFrom(id: Long, mode: SortMode) = openStation(id, mode)

    /**
     * Selects station [id] in the genre list. A station the catalogue does not have yet is kept
     * as pendingStationId and selected when a catalogue sync brings it.
     */
    fun loadStationById(id: Long) {
        viewModelScope.launch { GroupStationLoader(id, this@MainViewModel).run() }
    }

    /** A station picked or reported as current: updates the last and the playing station. */
    fun onStationSelected(station: Station) = applyStationUpdate(station)

    // Members the station lists call: GroupFragment, SearchFragment, FavoritesFragment and
    // PreviousFragment.

    /** The genre screen's filter text. */
    val genreQueryState = MutableStateFlow("")

    fun setGenreQuery(query: String) {
        genreQueryState.value = query
    }

    /**
     * The chosen genre's stations in the genre's order (GENRE_SORT_ORDER), narrowed by the filter
     * as [matchesQuery] narrows a search. Premium stations stay in the list (their rows show them
     * locked).
     */
    val genreStationsForArtist: StateFlow<List<Station>> =
        combine(stationsFlow, genreState, genreQueryState) { stations, genre, query ->
            if (genre == null) emptyList()
            else stations.filter { it.genreId == genre.id && matchesQuery(query, it.name) }.sortedBy { it.genreSortOrder }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** A row of the genre list: that station plays, with the genre as its list. */
    @JvmName("playListedStation")
    fun setCurrentStation(station: Station) = playStation(station)

    /** The playback state (PlaybackStateCompat.STATE_*) the current row shows. */
    val playingIndex: StateFlow<Int> =
        progressState.map { it.state.state }.stateIn(viewModelScope, SharingStarted.Eagerly, PlaybackStateCompat.STATE_NONE)

    /** The favourites in their own order (SORT_ORDER), following every change of the catalogue. */
    val favouriteListFlow: StateFlow<List<Station>> =
        stationsFlow.map { list -> list.filter { it.isFavourite }.sortedBy { it.sortOrder } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The star of a station row: adds the station to the favourites or takes it out. */
    fun toggleFavourite(stationId: Long) {
        viewModelScope.launch {
            UpdateFavouriteStationCoroutine(stationId, this@MainViewModel).run()
            repository.refreshFavourites()
        }
    }

    /** The history, newest first (reloaded by [loadPreviousStations]). */
    fun loadPreviousStations() {
        viewModelScope.launch { repository.refreshRecent() }
    }

    private val searcher by lazy { CatalogueSearcher(repository.database) }

    /** The search screen's results, in the searcher's order. */
    val genreListFlow = MutableStateFlow<List<Station>>(emptyList())
    val loadedList: StateFlow<List<Station>> get() = genreListFlow

    /**
     * Searches the whole catalogue for [query] (StationSearcher: names in both alphabets, then tags)
     * and publishes the results; a non-blank query is logged to the backend 2.5 s later unless a
     * newer search replaces it. A blank query clears the results.
     */
    fun searchStations(query: String) {
        viewModelScope.launch {
            val filter = SearchFilter(query, null, premiumState.value, false)
            val found = if (query.isBlank()) emptyList()
            else withContext(Dispatchers.Default) { searcher.search(repository.getAllStations(), filter) }
            genreListFlow.value = found
            val deviceId = Settings.Secure.getString(getApplication<Application>().contentResolver, Settings.Secure.ANDROID_ID)
            // StationSearcher sends its searchUuid field as country_short.
            searcher.searchUuid = repository.getUserGeo()
            searcher.scheduleSearchLog(deviceId, found, filter)
            debouncer.searchUuid = searcher.debouncer.uuid
        }
    }

    /** A search result picked: it plays with the results as its list, and the pick is reported. */
    fun selectSearchResult(station: Station) {
        playStationFrom(station.id, SortMode.SEARCH)
        postDelayedMessage(station.id)
    }

    companion object {
        var sharedFlag: Boolean = false
        @JvmField
        val sharedSet: LinkedHashSet<String> = LinkedHashSet()

        /** The launch counter was raised in this process (MainFragment counts once per process). */
        var launchCounted: Boolean = false

        private var startupDone = false

        /** The home screen's start-up flow has run in this process. */
        var initialized: Boolean
            get() = startupDone
            set(value) {
                startupDone = value
            }

        /** Purchasers get every station; otherwise premium stations are left out. */
        @JvmStatic
        fun filterStations(stations: List<Station>, premium: Boolean): List<Station> =
            if (premium) stations else stations.filter { !it.isPremium }
    }
}
