package actions

import android.content.Context
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.widget.AppWidget

/**
 * The widget's button action for when no station was known: the station that
 * AppWidget.loadLastStation found (the last widget station, or the hot one) becomes the widget's
 * station, and [action] is then sent to the service with it.
 */
class StationActionCallback(
    private val widget: AppWidget,
    private val context: Context,
    private val action: String
) : (Station) -> Unit {

    override fun invoke(station: Station) {
        AppWidget.currentStation = station

        AppWidget.sendAction(context, action, true)
    }
}
