/*
 * Acts as the onLoaded callback for the station loaders. Each call puts a new Station, built from
 * the loaded one, into AppWidget.currentStation and then redraws the widget for appWidgetId.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.widget.AppWidget

/**
 * Обновлялка виджета. Какая станция — та и обновляем в кеше.
 */
class StationWidgetUpdater(
    private val widget: AppWidget,
    private val context: Context,
    private val views: RemoteViews,
    private val manager: AppWidgetManager,
    private val appWidgetId: Int
) : (Station) -> Unit {

    override fun invoke(station: Station) {
        // currentStation is reached through the AppWidget type, not this instance, so the most
        // recent call from any updater sets it.
        AppWidget.currentStation = Station(station)

        AppWidget.updateWidget(context, views, manager, appWidgetId)
    }
}
