/*
 * Drives the region screen end to end: the app starts and waits for its first catalogue sync, the
 * region list is reached through the menu and the footer, a search narrows it to one country, and
 * tapping that row stores the country code and re-sorts the station catalogue. The later checks
 * read the "radio" shared preferences and the station DAO directly. They poll the DAO until the
 * re-sort has landed before asserting.
 */
package ru.talnefen.radio.ui.fragments

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.cydevan.DatabaseStationRepository
import host.BackendRule
import host.Screen
import ru.talnefen.radio.ui.fragments.SettingsScreens.click
import ru.talnefen.radio.ui.fragments.SettingsScreens.current
import ru.talnefen.radio.ui.fragments.SettingsScreens.openFromMenu
import ru.talnefen.radio.ui.fragments.SettingsScreens.startSynced
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.R

/** Region screen reached from the home menu: a searched country is saved and the catalogue puts its stations first. */
@RunWith(RobolectricTestRunner::class)
class RegionSettingsFragmentTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun searchedCountryIsSavedAndItsStationsComeFirst() {
        // The start's own sync must be answered first, or its write of searchSortOrder could
        // overtake the re-sort this test triggers.
        val activity = startSynced(backend)
        openFromMenu(activity, R.id.languageRegionFragment)
        click(activity, R.id.footer)

        val screen = current(activity).requireView()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)!!
        // More than 100 rows shows the full country list is loaded, so the later count of 1 proves
        // the search narrowed it.
        assertTrue(list.adapter!!.itemCount > 100)
        screen.findViewById<View>(R.id.icon)!!.performClick()
        screen.findViewById<SearchView>(R.id.searchView)!!.setQuery("united king", false)
        // Filtering is asynchronous, so the adapter is given time to receive the filtered list
        // before its count is read.
        Screen.settle(1.0)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("United Kingdom", row.findViewById<TextView>(R.id.regionName)!!.text.toString())
        row.performClick()

        val prefs = activity.getSharedPreferences("radio", Context.MODE_PRIVATE)
        val dao = DatabaseStationRepository.daoSession.stationDao
        // Polls for up to 5 s until the lowest searchSortOrder among non-premium stations belongs
        // to GB. minByOrNull gives null on an empty table, which keeps the wait going.
        Screen.settle(5.0) {
            dao.loadAll().filter { !it.isPremium }.minByOrNull { it.searchSortOrder }?.countryShort == "GB"
        }
        assertEquals("GB", prefs.getString("shared_user_geo", null))
        // Row 0 is still the United Kingdom row of the filtered list, and its check mark shows it
        // as the selected region.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.checkIV)!!.visibility)
        val order = dao.loadAll().filter { !it.isPremium }.sortedBy { it.searchSortOrder }.map { it.countryShort }
        // The country's stations lead, in their own order, ahead of every other station.
        assertEquals(order.toString(), order.count { it == "GB" }, order.takeWhile { it == "GB" }.size)
        // The count check alone also holds with no GB station (0 equals 0) or with only GB
        // stations; this line rules out both cases.
        assertTrue(order.toString(), order.first() == "GB" && order.any { it != "GB" })
    }
}
