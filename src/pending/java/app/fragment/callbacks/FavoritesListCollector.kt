/*
 * Handles each emitted favorites list. Premium stations are dropped until the fragment is
 * initialized. The move button is shown only when two or more stations remain, and drag mode is
 * left otherwise. The toolbar panel is shown only for an empty list, and the list is then
 * submitted to the adapter.
 */
package app.fragment.callbacks

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.CategoryPanelBinding
import app.media.Logger2
import logging.AppLogger
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.FavoritesFragment

/** Collector for favorite stations list from station flow */
class FavoritesListCollector(
    private val fragment: FavoritesFragment,
    private val binding: CategoryPanelBinding
) {
    suspend operator fun invoke(stations: List<Station>) {
        val filteredStations =
            if (!fragment.initialized) {
                stations.filter { !it.isPremium }
            } else {
                stations
            }

        // For example, with one station drag mode is switched off and the move button is hidden,
        // since there is nothing to reorder.
        if (filteredStations.size < 2) {
            if (fragment.isDragging) fragment.toggleDraggingMode()
            binding.header.btnMoveStation.visibility = View.GONE
        } else {
            binding.header.btnMoveStation.visibility = View.VISIBLE
        }

        // Without a view binding, the toolbar and adapter stay unchanged, although the button
        // visibility above has already been applied.
        fragment.viewBinding?.let { binding ->
            AppLogger.tag("FavoritesFragment")
            filteredStations.toString()
            Logger2.d()

            // СКРЫТЬ/ПОКАЗАТЬ ЗАГОЛОВОК В ЗАВИСИМОСТИ ОТ НАЛИЧИЯ СТАНЦИЙ
            binding.toolbar.apply {
                (root as ConstraintLayout).visibility =
                    if (filteredStations.isEmpty()) {
                        View.VISIBLE // Показать панель, если список пуст
                    } else {
                        View.GONE // Скрыть панель, если список не пуст
                    }
            }

            fragment.stationAdapter.submitList(filteredStations)
        }
    }
}
