/*
 * Binds a station row whose cover toggles playback. It reads reorderMode, selectionPending,
 * playingState and imageConfig from the shared StationAdapter on each bind. In reorder mode the
 * drag container replaces the favourite icon and both click listeners are cleared. playingState
 * chooses the cover's graphic and description. imageConfig values 2, 4 and 5 trigger one-shot logo
 * animations.
 */
package app.radio.adapter

import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.media.Logger2 as AppLogger
import app.media.Logger2
import app.util.AppUtils
import ru.talnefen.radio.databinding.StationItemBinding
import ru.talnefen.radio.ui.activity.MainActivity
import image.loader.ImageLoader
import app.listeners.TouchRouter
import serialization.arrays.DragHelper
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import stations.StationBaseViewHolder

class StationViewHolder(
    private val adapter: StationAdapter,
    private val binding: StationItemBinding
) : StationBaseViewHolder(binding.root){
    init {

        // The drag router is attached once, when the holder is created. Because of the safe call,
        // a binding without a container gets no drag listener.
        binding.container?.setOnTouchListener(
            TouchRouter(DragHelper(5,adapter,this),3)
        )

    }
    @SuppressLint("ClickableViewAccessibility")
    override fun bind(station: Station) {
        Logger2.tag("StationAdapter")
        station.toString()
        val playingState = adapter.playingState
        AppLogger.d()
        val reorderMode = adapter.reorderMode
        binding.run {

            if (reorderMode) {
                if(container.visibility != View.VISIBLE){
                    container.visibility = View.VISIBLE
                    playingStationFavouriteIV.visibility = View.GONE
                }
            } else {
                if(container.visibility != View.GONE){
                    container.visibility = View.GONE
                    playingStationFavouriteIV.visibility = View.VISIBLE
                }

            }

            title.text = station.name
            // The row's accessibility label is a formatted string resource built around the
            // station name.
            root.contentDescription = itemView.context.resources.getString(R.string.station_current_description, station.name)

            // Being selected lets these TextViews scroll when their layout uses marquee
            // ellipsizing.
            title.isSelected = true
            subtitle.isSelected = true

            AppUtils.bindFavouriteButton(
                playingStationFavouriteIV, {
                    FavouriteClickListener(adapter, station).onClick(it)
                }, station, true
            )

            // Listeners are reset on every bind because holders are recycled. In reorder mode both
            // are cleared, so taps do nothing while rows are being dragged.
            if (!adapter.reorderMode) {
                // The safe cast makes the tap do nothing when the view's activity is not a
                // MainActivity.
                playingStationCoverIV.setOnClickListener {
                    (it.activity() as? MainActivity)?.togglePlayback()
                }
                root.setOnClickListener {
                    adapter.selectStation(
                        adapter.stations.indexOf(station),
                        adapter.playingState
                    )
                }
            } else {
                playingStationCoverIV.setOnClickListener(null)
                root.setOnClickListener(null)
            }

            if (adapter.selectionPending) {
                // The subtitle appears only when a selection is pending and trackName is non-null
                // and non-empty. Every other case hides it, so a recycled row shows no stale
                // track.
                if (station.trackName !=null && station.trackName?.isNotEmpty() == true) {
                    subtitle.visibility = View.VISIBLE
                    subtitle.text = station.trackName
                } else {
                    subtitle.visibility = View.GONE
                }
            } else {
                subtitle.visibility = View.GONE
            }
            // A state of 3 shows the pause description and the drawableGraphic26 graphic. Any
            // other value shows the play description and drawableCircle.
            if (adapter.playingState == 3) {
                playingStationCoverIV.contentDescription = itemView.context.resources.getString(R.string.station_pause_description)
                val context = itemView.context
                val value = TypedValue()
                context.theme.resolveAttribute(R.attr.drawableGraphic26, value, true)
                val resourceId = value.resourceId
                // resourceId is 0 when the theme attribute holds a direct value instead of a
                // reference, and in that case value.data is passed to setImageResource.
                switchView.setImageResource(if (resourceId == 0) value.data else resourceId)
            } else {
                playingStationCoverIV.contentDescription = itemView.context.resources.getString(R.string.station_play_description)
                val context = itemView.context
                val value = TypedValue()
                context.theme.resolveAttribute(R.attr.drawableCircle, value, true)
                val resourceId = value.resourceId
                switchView.setImageResource(if (resourceId == 0) value.data else resourceId)
            }


            val placeholder = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.station_logo_placeholder
            )
            // Unlike the edit holder, this one always loads the cover through loadInto with the
            // placeholder, whatever selectionPending is.
            ImageLoader.loadInto(
                station.smallImage,
                playingStationCoverIV,
                null,
                0f,
                placeholder
            )
            playingStationCoverIV.clipToOutline = true

            // As in the edit holder, the first bind that sees imageConfig resets it to 0
            // immediately, while the animation runs 500 ms later on the main thread.
            when (adapter.imageConfig) {
                // Shrinks stationLogoRoot to zero over 250 ms, then grows it back over 250 ms.
                2 -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.stationLogoRoot.animate()
                            .scaleX(0f)
                            .scaleY(0f)
                            .setDuration(250)
                            .withEndAction {
                                binding.stationLogoRoot.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(250)
                                    .setListener(object: AnimatorListenerAdapter(){})
                                    .start()
                            }
                            .setListener(object: AnimatorListenerAdapter(){})
                            .start()
                    }, 500)
                    adapter.imageConfig = 0
                }
                // This is the same pulse, except that the cover becomes the placeholder while the
                // logo is at scale zero.
                4 -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.stationLogoRoot.animate()
                            .scaleX(0f)
                            .scaleY(0f)
                            .setDuration(250)
                            .withEndAction {
                                binding.playingStationCoverIV.setImageDrawable(ContextCompat.getDrawable(
                                    binding.root.context,
                                    R.drawable.station_logo_placeholder))
                                binding.stationLogoRoot.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(250)
                                    .setListener(object: AnimatorListenerAdapter(){})
                                    .start()
                            }
                            .setListener(object: AnimatorListenerAdapter(){})
                            .start()
                    }, 500)
                    adapter.imageConfig = 0
                }
                // No animation runs here; after 500 ms the logo root's scale is simply set back to
                // 1 on both axes.
                5 -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.stationLogoRoot.scaleX = 1f
                        binding.stationLogoRoot.scaleY = 1f
                    }, 500)
                    adapter.imageConfig = 0
                }
            }
        }
    }
}
