/*
 * Exercises the station lists on a fresh MainActivity in each test, started through start().
 * start() waits out earlier work, binds the media service, returns to home, and polls the shared
 * station database until the catalogue row "Rock Ballads" exists. Rows are read from whichever
 * RecyclerView the primary navigation fragment shows, by walking the view tree, so assertions
 * follow what is on screen rather than adapter data. Expected orders are read back from the
 * station DAO. @After destroys the activity so its view model's work stops before the next test.
 */
package ru.talnefen.radio.ui.fragments

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.cydevan.DatabaseStationRepository
import app.overscroll.StationCompactView
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.database.entity.Timestamp
import ru.talnefen.radio.ui.activity.MainActivity
import ui.touch.StationTouchCallback
import viewmodel.MainViewModel

/**
 * The station lists from the app's start (catalogue of the backend stand-in): a genre's stations
 * with the filter, search, favourites with their order, and the history.
 */
@RunWith(RobolectricTestRunner::class)
class StationListsTest {

    /**
     * The rule's server provides the catalogue and tags and keeps the search log the tests read.
     */
    @get:Rule
    val backend = BackendRule()

    private lateinit var activity: MainActivity
    private lateinit var nav: NavController
    private lateinit var navHost: NavHostFragment
    /**
     * A getter, so each read asks the provider for the activity's MainViewModel; it must not be
     * read before start() sets activity.
     */
    private val viewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]
    /**
     * Also a getter: the DAO is fetched from the repository's session on each use.
     */
    private val stations get() = DatabaseStationRepository.daoSession.stationDao

    /**
     * Stays null until start() runs, so finish() does nothing for a test that never started an
     * activity.
     */
    private var controller: ActivityController<MainActivity>? = null

    /** A destroyed activity clears its view model, so none of its work reaches the next test. */
    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun start() {
        // work an earlier test in this JVM left running (it shares the database) ends first
        Screen.settle(2.0)
        Screen.bindMediaService()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller!!.get()
        navHost = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        nav = navHost.navController
        // a prompt the home screen opened over itself (an alarm left by an earlier test) is dismissed
        Screen.settle(1.0)
        // Pops back to the home destination without removing it (inclusive false), so each test
        // begins on mainFragment even if a prompt was pushed on top.
        nav.popBackStack(R.id.mainFragment, false)
        // the catalogue answer of the stand-in is stored
        Screen.settle(10.0) { stations.queryBuilder().where(StationDao.Properties.Name.eq("Rock Ballads")).count() > 0 }
    }

    /**
     * Re-read on each access, because navigation replaces the primary fragment and with it the
     * view.
     */
    private val screen: View get() = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()

    /** The station names the list on screen shows, top to bottom. */
    private fun rows(): List<String> {
        val list = findAll(screen) { it is RecyclerView }.first() as RecyclerView
        // Children are sorted by top because RecyclerView child order need not match screen order.
        // Each row contributes its first non-blank TextView in tree order, and rows without one
        // are dropped. Only attached children are seen, so rows scrolled off screen are not
        // listed.
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }
            .mapNotNull { row -> findAll(row) { it is TextView && it.text.isNotBlank() }.firstOrNull() }
            .map { (it as TextView).text.toString() }
    }

    /**
     * Throws NoSuchElementException when no attached row holds a TextView whose text equals name
     * exactly.
     */
    private fun row(name: String): View {
        val list = findAll(screen) { it is RecyclerView }.first() as RecyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> findAll(row) { it is TextView && it.text == name }.isNotEmpty() }
    }

    /**
     * Depth first, parent before children, so the first match in the result is the earliest one in
     * tree order.
     */
    private fun findAll(root: View, test: (View) -> Boolean): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (test(v)) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun clickText(text: String) {
        // Matches only shown TextViews with exactly this text, then climbs the parents until one
        // has a click listener, since the label itself may not be clickable. A miss throws from
        // first() or from the !!.
        var view: View? = findAll(activity.window.decorView) { it is TextView && it.text == text && it.isShown }.first()
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    @Test
    fun genreFromAllGenresListsItsStationsInGenreOrderAndTheFilterNarrowsThem() {
        start()
        clickText("All genres")
        Screen.settle(1.0)
        clickText("Rock")
        // Both conditions are awaited because the destination changes before the list is filled;
        // the wait ends once the three rock stations are on screen.
        Screen.settle(2.0) { nav.currentDestination?.id == R.id.groupFragment && rows().size == 3 }

        // The expected order is read from the DAO sorted by GenreSortOrder, so it follows whatever
        // order the catalogue assigns; the next line pins the set of names.
        val expected = stations.queryBuilder().where(StationDao.Properties.GenreId.eq(2L))
            .orderAsc(StationDao.Properties.GenreSortOrder).list().map { it.name }
        assertEquals(expected, rows())
        assertEquals(setOf("Classic Rock Radio", "Garage Rock", "Rock Ballads"), rows().toSet())

        // header: the search icon opens the filter
        screen.findViewById<View>(R.id.header)!!.performClick()
        // With submit false, the filter runs as the user types. The Cyrillic query must still
        // match the Latin name Rock Ballads.
        screen.findViewById<SearchView>(R.id.searchView)!!.setQuery("балл", false)
        Screen.settle(2.0) { rows() == listOf("Rock Ballads") }
        assertEquals(listOf("Rock Ballads"), rows())

        row("Rock Ballads").performClick()
        // Selecting a row sets the view model's selected station; the wait polls for that rather
        // than for any view change.
        Screen.settle(1.0) { viewModel.selectedStation.value?.id == 5L }
        assertEquals(5L, viewModel.selectedStation.value?.id)

        // back closes the filter, then leaves the genre for all genres
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        Screen.settle(1.0)
        assertEquals(R.id.categoryFragment, nav.currentDestination?.id)
    }

    @Test
    fun searchFindsByNameTransliterationAndTagAndLogsTheSearch() {
        // This device id must reappear as device_id in the search log checked at the end.
        Settings.Secure.putString(
            org.robolectric.RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1"
        )
        // Station 9 gets tags on the server, so a search for "politics" can match it through its
        // tags.
        backend.server.setStationTags(9, "politics, world")
        // tags last fetched more than 12 h ago: this start fetches them
        DatabaseStationRepository.getDbHelper(org.robolectric.RuntimeEnvironment.getApplication())
        // The database helper is opened first so the old fetch time can be written before start()
        // reads it.
        DatabaseStationRepository.daoSession.timestampDao.insertOrReplace(Timestamp(2L, 0L))
        start()
        val tags = DatabaseStationRepository.daoSession.stationTagDao
        // detachAll clears the DAO's entity cache, so each poll reads the row as stored now rather
        // than a cached entity from an earlier poll.
        Screen.settle(5.0) { tags.detachAll(); tags.load(9L)?.tags == "politics, world" }
        nav.navigate(R.id.searchFragment)
        Screen.settle(1.0)
        val field = screen.findViewById<SearchView>(R.id.title)!!

        // Submitted with true; the Cyrillic "хит" must find the Latin-named Hit Parade.
        field.setQuery("хит", true)
        Screen.settle(2.0) { rows() == listOf("Hit Parade") }
        assertEquals(listOf("Hit Parade"), rows())

        val tag = DatabaseStationRepository.daoSession.stationTagDao.load(9L)
        assertEquals("politics, world", tag?.tags)
        field.setQuery("politics", true)
        Screen.settle(2.0) { rows() == listOf("World Report") }
        assertEquals(listOf("World Report"), rows())

        // The search log reaches the server later than the results appear, hence a separate wait.
        // The last logged entry is the politics search, which found one station.
        Screen.settle(6.0) { backend.server.searches().isNotEmpty() }
        val log = backend.server.searches().last().body()
        assertTrue(log, log.contains("phrase=politics") && log.contains("device_id=device-1") && log.contains("finded_stations=1"))
    }

    @Test
    fun searchRanksNameMatchesAndDropsTheWordRadio() {
        start()
        nav.navigate(R.id.searchFragment)
        Screen.settle(1.0)
        // "радио рок" finds nothing by its whole text; without "радио" the rock stations match,
        // in the catalogue's search order
        viewModel.searchStations("радио рок")
        Screen.settle(2.0) { rows().isNotEmpty() }
        // The expected rows are the whole catalogue ordered by SearchSortOrder, cut to names
        // containing Rock. This is the ranking the search should give once the word is dropped.
        val expected = stations.queryBuilder().orderAsc(StationDao.Properties.SearchSortOrder).list()
            .map { it.name }.filter { it.contains("Rock") }
        assertEquals(expected, rows())
    }

    @Test
    fun starTogglesFavouriteAndFavouritesKeepTheirOrderAfterAMove() {
        start()
        clickText("Rock")
        Screen.settle(2.0) { rows().size == 3 }
        // the star of the two free rock stations
        for (name in listOf("Rock Ballads", "Classic Rock Radio")) {
            // before is read for each station, so each wait checks that this one tap added exactly
            // one favourite.
            val before = viewModel.favouriteListFlow.value.size
            (row(name) as StationCompactView).stationFavouriteIV.performClick()
            Screen.settle(2.0) { viewModel.favouriteListFlow.value.size == before + 1 }
        }
        assertTrue(stations.load(5L)!!.isFavourite && stations.load(3L)!!.isFavourite)

        activity.onBackPressedDispatcher.onBackPressed()
        Screen.settle(1.0)
        SettingsScreens.openFromMenu(activity, R.id.favoritesFragment)
        Screen.settle(2.0) { rows().size == 2 }
        assertEquals(listOf("Classic Rock Radio", "Rock Ballads"), rows())

        // a drag of the first row onto the second swaps their order, and the order is stored
        val fragment = navHost.childFragmentManager.primaryNavigationFragment as FavoritesFragment
        // Dragging mode is on for the move and switched off after it; the wait below checks that
        // the new order then reaches the favourites flow.
        fragment.toggleDraggingMode()
        Screen.settle(1.0)
        val list = findAll(screen) { it is RecyclerView }.first() as RecyclerView
        val first = list.findViewHolderForAdapterPosition(0)!!
        val second = list.findViewHolderForAdapterPosition(1)!!
        val adapter = list.adapter as app.radio.adapter.StationAdapter
        // Calls the touch callback's onMove directly, as a drag from position 0 to 1 would, since
        // no real touch gesture is simulated.
        StationTouchCallback(adapter).onMove(list, first, second)
        fragment.toggleDraggingMode()
        Screen.settle(2.0) { viewModel.favouriteListFlow.value.map { it.id } == listOf(5L, 3L) }
        assertEquals(listOf(5L, 3L), viewModel.favouriteListFlow.value.map { it.id })
        // The stored sortOrder must also put station 5 before 3, not only the in-memory flow.
        assertTrue(stations.load(5L)!!.sortOrder < stations.load(3L)!!.sortOrder)
        // Lets the list redraw with the stored order before rows are read.
        Screen.settle(1.0)
        assertEquals(listOf("Rock Ballads", "Classic Rock Radio"), rows())

        // the star again takes a station out
        (row("Rock Ballads") as StationCompactView).stationFavouriteIV.performClick()
        Screen.settle(2.0) { rows() == listOf("Classic Rock Radio") }
        assertEquals(listOf("Classic Rock Radio"), rows())
        // Cached entities are dropped so the load below reflects the stored favourite flag.
        stations.detachAll()
        assertEquals(false, stations.load(5L)!!.isFavourite)
        (row("Classic Rock Radio") as StationCompactView).stationFavouriteIV.performClick()
        // Unstarring the last favourite must leave the flow empty.
        Screen.settle(2.0) { viewModel.favouriteListFlow.value.isEmpty() }
    }

    @Test
    fun historyListsPlayedStationsNewestFirstAndARowPlaysAgain() {
        start()
        // what the session callback does when the service reports a station playing
        for (id in listOf(8L, 1L, 6L)) {
            // Each pass selects a station and records its play. The short sleep keeps the recorded
            // times apart, so newest-first order is well defined.
            viewModel.onStationSelected(stations.load(id)!!)
            viewModel.recordPlay(viewModel.getCurrentStationId())
            Screen.settle(0.5)
            Thread.sleep(5)
        }
        nav.navigate(R.id.action_mainFragment_to_previousFragment)
        Screen.settle(2.0) { rows().size == 3 }
        // The plays were 8, 1, 6, so newest first gives 6, 1, 8: Dance Floor, Sunny Pop FM,
        // Morning News.
        assertEquals(listOf("Dance Floor", "Sunny Pop FM", "Morning News"), rows())

        row("Morning News").performClick()
        // Tapping the oldest entry selects station 8 again.
        Screen.settle(1.0) { viewModel.selectedStation.value?.id == 8L }
        assertEquals(8L, viewModel.selectedStation.value?.id)
    }
}
