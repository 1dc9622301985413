package ru.talnefen.radio.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.radio.adapter.StationAdapter
import ru.talnefen.radio.database.entity.Station

// Names the station list screens (GroupFragment, SearchFragment, FavoritesFragment,
// PreviousFragment) use for their host activity and for StationAdapter.

/** The activity the screen is shown in (MainActivity), null while detached. */
val Fragment.mainAct get() = activity
val Fragment.activityCallback get() = activity
val Fragment.activityHost get() = activity

/** Runs [action] each time the screen's view comes back to the front (rows are redrawn then). */
fun Fragment.setOnRefreshListener(action: () -> Unit) {
    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) = action()
    })
}

/** Shows [stations] as the list's rows. */
fun StationAdapter.setList(stations: List<Station>) = submitList(stations)
fun StationAdapter.updateItem(stations: List<Station>) = submitList(stations)
fun StationAdapter.updateAll(stations: List<Station>) = submitList(stations)
fun StationAdapter.setPosition(stations: List<Station>, animate: Boolean) = submitList(stations)

/** The playback state (PlaybackStateCompat.STATE_*) the current row shows. */
var StationAdapter.currentIndex: Int
    get() = playingState
    set(value) = setPlayingState(value)

fun StationAdapter.updateSelected(state: Int) = setPlayingState(state)
fun StationAdapter.setSelectedStationId(state: Int) = setPlayingState(state)

/** Marks [station] as the current (selected) row. */
fun StationAdapter.setSelectedStationId(station: Station) = selectStation(station)
