package app.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.navigation.NavController
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station

/**
 * The app's members of `app/util/AppUtils.kt` (a mixed file that stays in src/pending): the
 * no-network notice, and the favourite star, taken from its `bindFavouriteButton`, with the
 * click action given by the row.
 */
object AppUtils {

    /** [text] with every run of whitespace (line breaks included) made one space. */
    @JvmStatic
    fun collapseWhitespace(text: String): String = text.replace(Regex("\\s+"), " ")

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

    /**
     * The no-network notice of `Activity.showNoNetworkAlert` in `app/util/AppUtils.kt`: nothing when
     * any of the listed transports is up (internet or not), else "no internet". The app shows it as
     * a banner of the Alerter view library, which is not served here: the toast the app shows on
     * the station details screen stands in for it ([navController] chose between the two).
     */
    @JvmStatic
    fun showNoNetworkAlert(activity: Activity, navController: NavController) {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
        val hasNetwork = capabilities != null && (
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            )
        if (hasNetwork) return
        Toast.makeText(activity, activity.resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
    }
}
