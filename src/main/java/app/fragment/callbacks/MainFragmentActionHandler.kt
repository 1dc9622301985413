/*
 * Routes fragment callbacks by the type code fixed at construction, casting the untyped argument
 * to what that code expects and throwing ClassCastException on a mismatch. Codes 0 and 1 handle
 * alarm consent, 2 refreshes the categories premium flag, 3 reacts to analytics consent, 4 routes
 * a menu label, and any other code opens the player sheet for a station id. Playback paths read
 * and set flags on the fragment's MainViewModel.
 */
package app.fragment.callbacks

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import state.SortMode as PlaySource
import app.media.Logger2 as Logger
import app.media.Logger2 as LogSink
import navigation.navigateSafely
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.MainFragment
import viewmodel.MainViewModel
import java.util.Random

class MainFragmentActionHandler(private val fragment: MainFragment, private val type: Int) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        val c = fragment
        when (type) {
            0 -> consent(c, any as Boolean)
            1 -> consent(c, any as Boolean)
            2 -> {
                (any as Boolean)
                val adapter = c.categoriesAdapter
                // The Boolean itself is unused; premium state comes from the fragment's
                // initialized field, and only item 2 is redrawn.
                adapter.premiumEnabled = c.initialized
                Logger.tag("CategoriesAdapter")
                LogSink.debug()
                adapter.notifyItemChanged(2)
            }
            3 -> {
                val isAnalyticsConsent = any as Boolean
                if (!isAnalyticsConsent) {
                    Toast.makeText(c.requireActivity(), R.string.analytics_consent_declined, Toast.LENGTH_SHORT).show()
                }
            }
            4 -> {
                val label = any as Int
                // Labels outside 0 to 3 do nothing.
                when (label) {
                    0 -> c.findNavController().navigateSafely(R.id.action_mainFragment_to_categoryFragment)
                    1 -> {
                        c.mainViewModel.manualSelection = true
                        val viewModel = c.mainViewModel
                        val premium = c.initialized
                        // Play the promoted station once, then random ones
                        if (viewModel.promotedStationPlayed) {
                            viewModel.playStation(randomStation(MainViewModel.filterStations(viewModel.stations.value, premium)))
                        } else {
                            val repository = viewModel.stationRepository
                            // With no stored id the default -1 selects the empty station instead
                            // of a database lookup.
                            val promotedId = repository.preferences.getLong("shared_promoted_random_station_id", -1L)
                            val station = if (promotedId == -1L) {
                                Station.getEmptyStation()
                            } else {
                                repository.stationDao.getById(promotedId)
                            }
                            // An id of -1 counts as no promoted station: a random one plays and
                            // promotedStationPlayed stays false, so later taps try the promoted
                            // one again.
                            if (station.id != -1L) {
                                viewModel.playStation(station)
                                viewModel.promotedStationPlayed = true
                            } else {
                                viewModel.playStation(randomStation(MainViewModel.filterStations(viewModel.stations.value, premium)))
                            }
                        }
                    }
                    2 -> {
                        val viewModel = c.mainViewModel
                        // Differing last-station ids restart playback from the playing station (id
                        // -1 if null) in GROUP mode; equal ids only show the player panel, and
                        // only while a host is attached.
                        if (viewModel.lastStationFlow.value.id != viewModel.lastStationState.value.id) {
                            c.mainViewModel.manualSelection = true
                            val mainViewModel = c.mainViewModel
                            mainViewModel.playStationFrom(mainViewModel.playingStationFlow.value.id ?: -1L, PlaySource.GROUP)
                        } else c.host?.let { (it as MainActivity).showPlayerPanel() }
                    }
                    3 -> c.findNavController().navigateSafely(R.id.action_mainFragment_to_previousFragment)
                }
            }
            else -> {
                c.mainViewModel.loadStationById(any as Long)
                c.findNavController().navigateSafely(R.id.action_mainFragment_to_playerBottomSheetFragment)
            }
        }
    }

    private fun consent(c: MainFragment, consent: Boolean) {
        // Declining clears every alarm; the permission check runs either way.
        if (!consent) {
            c.alarmsViewModel.deleteAllAlarms()
        }
        c.checkAlarmPermissions()
    }

    private fun randomStation(list: List<Station>): Station = when {
        list.isEmpty() -> Station.getEmptyStation()
        // One station skips the Random call; for five, nextInt(5) picks an index from 0 to 4.
        list.size == 1 -> list[0]
        else -> list[Random().nextInt(list.size)]
    }
}
