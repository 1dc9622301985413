/*
 * Binds one station row in the editable list and reads the mode flags from the shared
 * StationAdapter on every bind. In reorder mode the row shows the dragging image and has no click
 * listeners. Otherwise a tap selects the station and a long press goes to the adapter's callback.
 * selectionPending chooses between a full-colour cover with the track line shown and a tinted,
 * grey, faded cover with it hidden. When adapter.imageConfig is 1 or 3, the next row bound plays a
 * delayed logo pulse and the flag is reset to 0.
 */
package app.radio.adapter

import ru.talnefen.radio.R
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import app.listeners.TouchRouter
import app.media.Logger2
import app.overscroll.StationItemView
import app.media.Logger2 as AppLogger
import app.util.AppUtils
import image.loader.ImageLoader
import ru.talnefen.radio.database.entity.Station
import serialization.arrays.DragHelper
import stations.StationBaseViewHolder

class StationEditViewHolder(
    private val adapter: StationAdapter,
    private val view: StationItemView
) : StationBaseViewHolder(view){
    init {

        // The touch listener is attached once per holder, not on every bind. It is a TouchRouter
        // wrapping a DragHelper that receives the adapter and this holder.
        view.getStationDraggingIV()?.setOnTouchListener(
            TouchRouter(DragHelper(6,adapter,this),3)
        )

    }
    @SuppressLint("ClickableViewAccessibility")
    override fun bind(station: Station) {
        Logger2.tag("StationAdapter")
        station.name
        val imageState = adapter.imageConfig
        AppLogger.d()
        val reorderMode = adapter.reorderMode
        view.apply {

            // These guards swap the dragging image and the favourite icon only when the dragging
            // image actually changes state. The favourite icon's visibility is set again further
            // down.
            if (reorderMode) {
                if(getStationDraggingIV().visibility != View.VISIBLE){
                    getStationDraggingIV().visibility = View.VISIBLE
                    getStationFavouriteIV().visibility = View.GONE
                }
            } else {
                if(getStationDraggingIV().visibility != View.GONE){
                    getStationDraggingIV().visibility = View.GONE
                    getStationFavouriteIV().visibility = View.VISIBLE
                }

            }

            getStationTitleTV().text = station.name
            contentDescription = station.name

            // Listeners are reassigned on every bind because holders are recycled. In reorder mode
            // they are cleared, so a reused row does not keep an earlier station's actions.
            if (!adapter.reorderMode) {
                // The position is looked up with indexOf when the row is tapped, so it matches the
                // list at tap time rather than at bind time.
                itemView.setOnClickListener {
                    adapter.selectStation(adapter.stations.indexOf(station), adapter.playingState)
                }
                // Returning true consumes the long press even when onStationLongClicked is null,
                // so no ordinary click follows it.
                itemView.setOnLongClickListener {
                    adapter.onStationLongClicked?.invoke(station)
                    true
                }
            } else {
                itemView.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
            }

            AppUtils.bindFavouriteButton(
                getStationFavouriteIV(), {
                    FavouriteClickListener(adapter, station).onClick(it)
                }, station, false
            )

            // This sets the favourite icon's final visibility for the bind. It is visible only
            // when a selection is pending and reorder mode is off, and gone in every other case.
            if (adapter.selectionPending) {
                if (!adapter.reorderMode) {
                    getStationFavouriteIV().visibility = View.VISIBLE
                } else {
                    getStationFavouriteIV().visibility = View.GONE
                }
            } else {
                getStationFavouriteIV().visibility = View.GONE
            }

            getStationCoverIV().clipToOutline = true

            // Both branches set tint, colour filter, alpha and track visibility, because a
            // recycled view keeps these values from its previous station.
            if (adapter.selectionPending) {
                itemView.backgroundTintList = null
                // A saturation of 1 gives an identity matrix, which restores full colour to a
                // cover that the other branch may have greyed.
                getStationCoverIV().run {
                    val colorMatrix = ColorMatrix()
                    colorMatrix.setSaturation(1f) //0 means grayscale
                    val cf: ColorFilter = ColorMatrixColorFilter(colorMatrix)
                    colorFilter = cf
                    alpha = 1f
                }
                val placeholder = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.station_logo_placeholder
                )
                ImageLoader.loadInto(
                    station.smallImage,
                    getStationCoverIV(),
                    null,
                    0f,
                    placeholder
                )
                getStationTrackTV().visibility = View.VISIBLE

            } else {
                itemView.backgroundTintList = ContextCompat.getColorStateList(
                    itemView.context,
                    R.color.premium_station_tint
                )
                // Saturation 0 with alpha 0.4 leaves the cover greyscale at 40% opacity.
                getStationCoverIV().run {
                    val colorMatrix = ColorMatrix()
                    colorMatrix.setSaturation(0f) //0 means grayscale
                    val cf: ColorFilter = ColorMatrixColorFilter(colorMatrix)
                    colorFilter = cf
                    alpha = .4f

                }

                val placeholder = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.station_logo_placeholder
                )
                ImageLoader.load(
                    station.smallImage,
                    getStationCoverIV(),
                    placeholder
                )
                getStationTrackTV().visibility = View.GONE

            }

            // imageConfig works as a one-shot flag on the adapter. The first holder bound after it
            // is set schedules the animation and resets it to 0 at once, so later binds skip it.
            when (adapter.imageConfig) {
                1 -> {
                    // The pulse starts 500 ms after bind on the main thread. It shrinks the logo
                    // layout to zero over 250 ms and grows it back over 250 ms, for about one
                    // second in all.
                    Handler(Looper.getMainLooper()).postDelayed({
                        getStationLogoLayout().animate()
                            .scaleX(0f)
                            .scaleY(0f)
                            .setDuration(250)
                            .withEndAction {
                                getStationLogoLayout().animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(250)
                                    .setListener(object : AnimatorListenerAdapter(){})
                                    .start()
                            }
                            .setListener(object : AnimatorListenerAdapter(){})
                            .start()
                    }, 500)
                    adapter.imageConfig = 0
                }
                // This is the same pulse as case 1, except that the cover is replaced by the
                // placeholder while the logo is at scale zero, so the swap cannot be seen.
                3 -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        getStationLogoLayout().animate()
                            .scaleX(0f)
                            .scaleY(0f)
                            .setDuration(250)
                            .withEndAction {
                                getStationCoverIV().setImageDrawable(
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.station_logo_placeholder
                                    )
                                )
                                getStationLogoLayout().animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(250)
                                    .setListener(object : AnimatorListenerAdapter(){})
                                    .start()
                            }
                            .setListener(object : AnimatorListenerAdapter(){})
                            .start()
                    }, 500)
                    adapter.imageConfig = 0
                }
            }

        }
    }
}
