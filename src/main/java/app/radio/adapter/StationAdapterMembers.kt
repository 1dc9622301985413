package app.radio.adapter

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import app.media.Logger2
import app.overscroll.StationItemView
import app.util.ViewUtils
import com.squareup.picasso.Picasso
import image.loader.ImageLoader
import ru.talnefen.radio.database.entity.Station

// Names the station rows and the list screens use for StationAdapter's state, and for the row
// views and loaders the rows draw with.

/** The row of the selected station (view type 7). */
typealias CurrentStationHolder = StationViewHolder

/** The stations shown, in row order. */
val StationAdapter.stations: List<Station> get() = currentStations

/**
 * The rows' one-shot animation request (StationAdapter.animState): a holder bound while it is set
 * runs it and puts it back to 0.
 */
var StationAdapter.imageConfig: Int
    get() = animState
    set(value) {
        animState = value
    }

/**
 * A tap on the row at [index]: the screen's action for that station (onStationClick); the playing
 * state is kept as it is. An index no longer in the list (-1) does nothing.
 */
fun StationAdapter.selectStation(index: Int, state: Int) {
    val station = currentStations.getOrNull(index) ?: return
    playingState = state
    onStationClick.onStationClick(station)
}

/** No list screen gives rows a long-press action. */
val StationAdapter.onStationLongClicked: ((Station) -> Unit)?
    get() = null

/** The adapters' log line: tags the next line logged through [Logger2]. */
internal fun Logger2.log(tag: String) {
    Logger2.tag(tag)
}

/** Each inflated row takes the user's text size ([factor]) like the screen around it. */
fun ViewUtils.applyPadding(row: ViewGroup, unit: Int, factor: Float) = scaleTextSize(row, unit, factor)

/** A cover loaded as it is, without the disk-first retry of [ImageLoader.loadInto]. */
fun ImageLoader.load(url: String, into: ImageView, placeholder: Drawable?) {
    if (url.isBlank()) return
    val request = Picasso.get().load(url)
    placeholder?.let { request.placeholder(it) }
    request.into(into)
}

internal fun StationItemView.getStationCoverIV() = stationCoverIV
internal fun StationItemView.getStationTitleTV() = stationTitleTV
internal fun StationItemView.getStationTrackTV() = stationTrackTV
internal fun StationItemView.getStationFavouriteIV() = stationFavouriteIV
internal fun StationItemView.getStationDraggingIV() = stationDraggingIV
/** The premium row has no separate logo frame: its cover is the logo. */
internal fun StationItemView.getStationLogoLayout() = stationCoverIV
