package app.util

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station

/**
 * The station rows' member of `app/util/AppUtils.kt` (a mixed file that stays in src/pending):
 * the favourite star, taken from its `bindFavouriteButton`, with the click action given by the row.
 */
object AppUtils {

    /**
     * Shows [station]'s favourite state on [button] and makes a tap run [onClick]. The icon depends
     * on both the favourite state and [availableGrid] (the current-station row), the spoken label
     * only on the favourite state.
     */
    @JvmStatic
    fun bindFavouriteButton(button: ImageView, onClick: View.OnClickListener, station: Station, availableGrid: Boolean) {
        val pair = if (station.isFavourite) {
            Pair(if (availableGrid) R.attr.mediaPlay else R.attr.starSmall, R.string.remove_from_favorites)
        } else {
            Pair(if (availableGrid) R.attr.mediaFavorite else R.attr.starOff, R.string.add_to_favorites)
        }
        button.setOnClickListener(onClick)
        val value = TypedValue()
        button.context.theme.resolveAttribute(pair.first, value, true)
        // A resource id of 0 means the attribute held a literal value, so its data is used instead.
        button.setImageResource(if (value.resourceId != 0) value.resourceId else value.data)
        button.contentDescription = "${button.resources.getString(pair.second)}: ${station.name}"
    }
}
