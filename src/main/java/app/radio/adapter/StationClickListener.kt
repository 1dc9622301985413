package app.radio.adapter

import android.view.View
import ru.talnefen.radio.database.entity.Station

/** A tap on a station row: the list screen's own action for [station] (the adapter's onStationClick). */
class StationClickListener(private val adapter: StationAdapter, private val station: Station) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onStationClick.onStationClick(station)
    }
}
