/*
 * Reacts to each emitted station by binding it to the player sheet and recording its id. Only when
 * the id differs from the previous one does it replace the repeating job that reloads that
 * station's system messages every five minutes. The job is stored in the fragment's viewJob so
 * that the next change can cancel it.
 */
package app.fragment.callbacks

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media.Logger2
import app.media.Logger2 as AppLogger
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import java.util.Objects

/**
 * Обработчик изменения станции
 */
class StationChangeHandler(private val fragment: PlayerBottomSheetFragment) {
    suspend operator fun invoke(station: Station) {
        AppLogger.tag("PlayerBottomSheet")
        Objects.toString(station)
        Logger2.d()
        // A closed sheet or an id of -1 returns here, without binding or changing stationId.
        if (fragment.isClosed || station.id == -1L) return
        fragment.bindStation(station)

        // The old id is read before it is overwritten, so rebinding the same station keeps the job
        // that is already running.
        val lastSelectedStationId = fragment.stationId
        fragment.stationId = station.id
        if (station.id == lastSelectedStationId) return   // станция не изменилась

        AppLogger.tag("PlayerBottomSheet")
        Logger2.d()
        // Captured once, so the loop keeps loading this station even after the fragment's
        // stationId moves on.
        val stationId: Long = station.id
        if (fragment.viewJob?.isActive == true) {
            fragment.viewJob?.cancel()
        }
        val job = fragment.lifecycleScope.launch {
            // The loop ends only when the job is cancelled, which delay observes; this happens on
            // the next station change or when lifecycleScope is cancelled.
            while (true) {
                AppLogger.tag("PlayerBottomSheet")
                Logger2.d()
                fragment.viewModel.loadSystemMessage(stationId)
                delay(300000L) // Загрузка новых системных сообщений каждые 5 минут
            }
        }
        fragment.viewJob = job
        job.start()
    }
}
