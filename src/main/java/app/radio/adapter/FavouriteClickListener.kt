package app.radio.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import ru.talnefen.radio.database.entity.Station
import viewmodel.MainViewModel

/**
 * The star of a station row: toggles [station] in the favourites through the activity's
 * MainViewModel (the one every list screen shares), which saves it and republishes the lists.
 */
class FavouriteClickListener(private val adapter: StationAdapter, private val station: Station) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = view.activity() ?: return
        ViewModelProvider(activity)[MainViewModel::class.java].toggleFavourite(station.id)
    }
}

/** The activity a row's view belongs to (its context may be a theme wrapper around it). */
internal fun View.activity(): FragmentActivity? {
    var ctx = context
    while (ctx is android.content.ContextWrapper) {
        if (ctx is FragmentActivity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
