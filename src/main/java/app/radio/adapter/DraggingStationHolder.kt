/*
 * Binds one station row in the compact layout, showing either a drag handle or a favourite button
 * depending on the adapter's reorderMode. The drag handle gets its touch router over DragHelper
 * once, at construction, so it survives every rebind. Each bind also sets the title, row click,
 * favourite state and cover image, and consumes any pending animState from the adapter.
 */
package app.radio.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import app.listeners.TouchRouter
import app.overscroll.StationCompactView
import app.util.AppUtils
import image.loader.ImageLoader
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import serialization.arrays.DragHelper
import stations.StationBaseViewHolder

internal class DraggingStationHolder(
    private val adapter: StationAdapter,
    private val binding: StationCompactView
) : StationBaseViewHolder(binding) {

    init {
        binding.stationDraggingIV?.setOnTouchListener(TouchRouter(DragHelper(adapter,  this)))
    }

    /**
     * Bind station view data
     * @param station station data
     */
    override fun bind(station: Station) {
        // The visibility checks skip views that already match the mode; the handle and the
        // favourite icon are always swapped together, so one is shown whenever the other is
        // hidden.
        if (adapter.reorderMode) {
            if (binding.stationDraggingIV.visibility != View.VISIBLE) {
                binding.stationDraggingIV.visibility = View.VISIBLE
                binding.stationFavouriteIV.visibility = View.GONE
            }
        } else {
            if (binding.stationDraggingIV.visibility != View.GONE) {
                binding.stationDraggingIV.visibility = View.GONE
                binding.stationFavouriteIV.visibility = View.VISIBLE
            }
        }
        binding.stationTitleTV.text = station.name
        binding.contentDescription = station.name
        // In reorder mode the row click listener is cleared, so tapping a row while items are
        // being dragged does nothing.
        if (!adapter.reorderMode) {
            itemView.setOnClickListener(StationClickListener(adapter, station))
        } else {
            itemView.setOnClickListener(null)
        }
        AppUtils.bindFavouriteButton(
            binding.stationFavouriteIV,
            FavouriteClickListener(adapter, station),
            station,
            false
        )
        val placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.logo)
        ImageLoader.loadInto(
            station.smallImage,
            binding.stationCoverIV,
            null,
            0.0f,
            placeholder
        )
        // Pending animation states 1 and 3 run a delayed holder update once, then reset to 0
        when (adapter.animState) {
            1 -> {
                // Only the first holder bound after animState is set schedules the update, half a
                // second later on the main thread. Resetting to 0 keeps later binds from
                // scheduling it again.
                Handler(Looper.getMainLooper())
                    .postDelayed(::bindPlaying, 500L)
                adapter.animState = 0
            }
            3 -> {
                Handler(Looper.getMainLooper())
                    .postDelayed(::bindPaused, 500L)
                adapter.animState = 0
            }
        }
    }
}
