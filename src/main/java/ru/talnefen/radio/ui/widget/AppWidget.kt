/*
 * Drives the home screen player widget: it turns widget button taps and system widget broadcasts
 * into media service commands, and redraws every widget from shared state. The companion holds
 * that state (station, list mode, playback state, wide flag) for the whole process, because the
 * receiver object is new for each broadcast. onReceive updates the state from intents.
 * updateAllWidgets or buildViews then render each widget id through adjustControlsVisibility
 * followed by updateWidget. When the station id is -1, loadLastStation first fetches the station
 * saved in the radio preferences on the IO dispatcher, using HotStationLoader when none is saved.
 */
package ru.talnefen.radio.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import actions.StationActionCallback
import com.squareup.picasso.Picasso as PicassoHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media.Logger2 as AppLogger
import app.media.ServiceIntents
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.utils.service.MediaService
import fenvelia.vast2.VastUtils
import state.SortMode
import app.widget.HotStationLoader
import app.widget.StationByIdLoader
import app.widget.StationWidgetUpdater
import image.loader.CornerType
import image.loader.RoundedTransformation
import kotlin.math.round

class AppWidget : AppWidgetProvider() {

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        if (context != null && appWidgetManager != null) {
            val sp =
                context.getSharedPreferences("radio", Context.MODE_PRIVATE)

            val views = if (sp.getBoolean("shared_dark_theme", false)) {
                RemoteViews(context.packageName, R.layout.appwidget_dark)
            } else {
                RemoteViews(context.packageName, R.layout.appwidget)
            }

            // The views pushed here only carry the stop button visibility. onReceive's
            // options-changed branch runs right after this call and redraws every widget in full
            // with updateAllWidgets.
            adjustControlsVisibility(views, appWidgetId, appWidgetManager)
        }

        super.onAppWidgetOptionsChanged(
            context, appWidgetManager, appWidgetId, newOptions
        )
    }

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        // AppWidgetProvider.onReceive first dispatches standard widget broadcasts to onUpdate,
        // onAppWidgetOptionsChanged and the like. For those actions, that callback runs before the
        // matching branch below.
        super.onReceive(context, intent)

        AppLogger.tag("AppWidget")
        intent.action
        AppLogger.d()

        when (intent.action) {
            "ru.talnefen.radio.ui.widget.WIDGET_PREV_ACTION" -> {
                AppLogger.tag("AppWidget")
                currentStation.toString()
                AppLogger.d()

                // An id of -1 means no loaded station, so the command goes through
                // sendActionWithoutStation, which loads the last station first. A null or any
                // other id is sent along at once. Previous, next and play all share this rule.
                if (currentStation.id == null || currentStation.id != -1L) {
                    sendAction(context, "action_previous", true)
                } else {
                    sendActionWithoutStation(context, "action_previous")
                }
            }

            "ru.talnefen.radio.ui.widget.WIDGET_NEXT_ACTION" -> {
                AppLogger.tag("AppWidget")
                currentStation.toString()
                AppLogger.d()

                if (currentStation.id == null || currentStation.id != -1L) {
                    sendAction(context, "action_next", true)
                } else {
                    sendActionWithoutStation(context, "action_next")
                }
            }

            "ru.talnefen.radio.ui.widget.WIDGET_PLAY_ACTION" -> {
                AppLogger.tag("AppWidget")
                currentStation.toString()
                AppLogger.d()

                if (currentStation.id == null || currentStation.id != -1L) {
                    sendAction(context, "action_play", true)
                } else {
                    sendActionWithoutStation(context, "action_play")
                }
            }

            "ru.talnefen.radio.ui.widget.WIDGET_STOP_ACTION" -> {
                AppLogger.tag("AppWidget")
                AppLogger.d()

                // Stop ends the service directly instead of sending a command through sendAction.
                if (MediaService.isServiceRunning) {
                    context.stopService(
                        Intent(context, MediaService::class.java)
                    )
                }

                // createActionIntent always adds this extra to stop intents, so a stop tap on the
                // widget also resets the shared state.
                if (intent.hasExtra("ru.talnefen.radio.ui.widget.WIDGET_UPDATE_RESET")) {
                    AppLogger.tag("AppWidget")
                    AppLogger.d()

                    playbackState = 0
                    currentFragType = defaultFragType
                    currentStation = Station.getEmptyStation()

                    val appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
                    val componentName = ComponentName(context.applicationContext, AppWidget::class.java)
                    val appWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(componentName)

                    // Each widget is rebuilt with setEmptyStation true, so buildViews never loads
                    // the last station back here. The stop button is then hidden over whatever
                    // updateWidget chose, and the views are pushed again.
                    for (appWidgetId in appWidgetIds) {
                        buildViews(context, appWidgetManager, appWidgetId, true)?.let {
                            it.setViewVisibility(R.id.btn_stop, View.GONE)
                            appWidgetManager.updateAppWidget(appWidgetId, it)
                        }
                    }
                }
            }

            AppWidgetManager.ACTION_APPWIDGET_ENABLED -> {
                AppLogger.tag("AppWidget")
                currentStation.toString()
                intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                AppLogger.d()

                // The update_widgets command, with the current station, reaches the service only
                // if that action is in MEDIA_SERVICE_ACTIONS (see sendAction).
                sendAction(context, "action_update_widgets", true)
            }

            "ru.talnefen.radio.ui.widget.WIDGET_PAUSE_ACTION" -> {
                AppLogger.tag("AppWidget")
                currentStation.toString()
                AppLogger.d()

                // With no loaded station, the last one is fetched so that later commands carry its
                // id. The load is asynchronous, and this branch does not wait for it.
                if (currentStation.id != null && currentStation.id == -1L) {
                    AppLogger.tag("AppWidget")
                    AppLogger.d()

                    loadLastStation(
                        context,
                        { station ->
                            if (station == null) return@loadLastStation
                            currentStation = station
                        }
                    )
                }
                // Pause goes out only while the service runs, and it never carries the station.
                if (!MediaService.isServiceRunning) return

                sendAction(context, "action_pause", false)
            }

            // The reset extra clears the playback state and list mode. Otherwise the playback
            // state, list mode and station are each read from the extras when present.
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                AppLogger.tag("AppWidget")
                currentStation.toString()
                intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                AppLogger.d()

                sendAction(context, "action_update_widgets", true)

                if (intent.hasExtra("ru.talnefen.radio.ui.widget.WIDGET_UPDATE_RESET")) {
                    AppLogger.tag("AppWidget")
                    AppLogger.d()

                    playbackState = 0
                    currentFragType = defaultFragType
                } else {
                    AppLogger.tag("AppWidget")
                    AppLogger.d()
                    AppLogger.tag("AppWidget")
                    currentFragType.toString()
                    currentStation.toString()
                    AppLogger.d()

                    if (intent.hasExtra("ru.talnefen.radio.ui.widget.WIDGET_UPDATE_STATE")) {
                        playbackState = intent.getIntExtra(
                            "ru.talnefen.radio.ui.widget.WIDGET_UPDATE_STATE", 0
                        )
                    }

                    if (intent.hasExtra("ru.talnefen.radio.ui.widget.WIDGET_UPDATE_CURRENT_FRAG_TYPE")) {
                        // The extra is a SortMode ordinal; an index outside SortMode.entries
                        // throws.
                        currentFragType = SortMode.entries[
                            intent.getIntExtra(
                                "ru.talnefen.radio.ui.widget.WIDGET_UPDATE_CURRENT_FRAG_TYPE",
                                defaultFragType.ordinal
                            )
                        ]
                    }
                    AppLogger.tag("AppWidget")
                    AppLogger.d()
                    AppLogger.tag("AppWidget")
                    currentFragType.toString()
                    AppLogger.d()
                    AppLogger.tag("AppWidget")
                    currentStation.toString()
                    AppLogger.d()
                    // A station with id -1 is ignored, so the current station is kept.
                    intent.getParcelableExtra<Station>("ru.talnefen.radio.ui.widget.WIDGET_UPDATE_STATION")?.let {
                        if (it.id == null || it.id != -1L) {
                            currentStation = it
                        }
                    }

                    // The id is saved so that loadLastStation can find this station after the
                    // process restarts and the companion state is back to its defaults.
                    if (currentStation.id == null || currentStation.id != -1L) {
                        context.getSharedPreferences("radio", Context.MODE_PRIVATE).edit()
                            .putLong(
                                "shared_last_widget_station_id", currentStation.id
                            ).apply()
                    }
                }
                // With playback state 0 the track line is cleared, and this also happens after a
                // reset.
                if (playbackState == 0) {
                    currentStation.trackName = null
                }
                AppLogger.tag("AppWidget")
                currentStation.toString()
                AppLogger.d()

                updateAllWidgets(context)
            }

            AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED -> {
                AppLogger.tag("AppWidget")
                AppLogger.d()
                updateAllWidgets(context)
            }
        }
    }

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?
    ) {
        AppLogger.tag("AppWidget")
        AppLogger.d()

        // buildViews pushes the views itself, so its return value is not needed here.
        if (appWidgetIds == null) return
        appWidgetIds.forEach { appWidgetId ->
            buildViews(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Loads the last station, then gives it, with the action, to StationActionCallback; the action
     * is not sent from here directly.
     */
    fun sendActionWithoutStation(context: Context, action: String) {
        AppLogger.tag("AppWidget")
        AppLogger.d()

        loadLastStation(context, StationActionCallback(this, context, action))
    }

    /**
     * Builds a fresh layout for one widget, using the dark variant when shared_dark_theme is set,
     * and pushes it via adjustControlsVisibility. With station id -1 and setEmptyStation false,
     * the views go to StationWidgetUpdater together with the asynchronous last-station load
     * instead of being filled here, so the returned views may be unfilled. Otherwise updateWidget
     * fills and pushes them at once.
     */
    fun buildViews(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        setEmptyStation: Boolean = false
    ): RemoteViews? {
        if (appWidgetManager == null || context == null) return null

        val sp = context.getSharedPreferences("radio", Context.MODE_PRIVATE)

        val views = if (sp.getBoolean("shared_dark_theme", false)) {
            RemoteViews(context.packageName, R.layout.appwidget_dark)
        } else {
            RemoteViews(context.packageName, R.layout.appwidget)
        }

        adjustControlsVisibility(views, appWidgetId, appWidgetManager)

        AppLogger.tag("AppWidget")
        currentStation.toString()
        AppLogger.d()

        if (currentStation.id != null && currentStation.id == -1L && !setEmptyStation) {
            loadLastStation(
                context,
                StationWidgetUpdater(
                    this@AppWidget,
                    context,
                    views,
                    appWidgetManager,
                    appWidgetId
                )
            )
        } else {
            updateWidget(context, views, appWidgetManager, appWidgetId)
        }
        return views
    }

    companion object {
        val defaultFragType = SortMode.GROUP
        var currentFragType = defaultFragType
        /**
         * Starts as Station.getEmptyStation() and returns to it on a stop reset; updateWidget
         * reads it for the title, track and image.
         */
        var currentStation: Station = Station.getEmptyStation()
        /**
         * Playback state as received in update extras: 3 shows the pause button, and 0 clears the
         * track name and is also the reset value.
         */
        var playbackState = 0

        /**
         * Written by adjustControlsVisibility for the widget being drawn and read by updateWidget,
         * so both must run for the same widget id, one right after the other.
         */
        var isWideLayout = false

        /**
         * Starts the media service with the action only if the action is in MEDIA_SERVICE_ACTIONS;
         * any other action is dropped. With sendStation, the current station id and the list mode
         * ordinal go along as extras. If the service is not running, an action_init intent is
         * started before the action's own intent.
         */
        fun sendAction(
            context: Context,
            action: String,
            sendStation: Boolean
        ) {
            AppLogger.tag("AppWidget")
            AppLogger.d()

            val intent = ServiceIntents.createServiceIntent(context, action, true)

            if (sendStation) {
                intent.putExtra("key_station_id", currentStation.id)
                intent.putExtra("key_station_from_type", currentFragType.ordinal)
            }

            if (action in MediaService.MEDIA_SERVICE_ACTIONS) {
                if (!MediaService.isServiceRunning) {
                    VastUtils.startForegroundServiceSafely(context,
                        ServiceIntents.createServiceIntent(context, "action_init", true)
                    )
                }
                VastUtils.startForegroundServiceSafely(context, intent)
            }
        }

        /**
         * All widget actions share request code 0, but intent matching compares actions, so each
         * action gets its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an
         * existing one.
         */
        fun createActionIntent(context: Context, action: String): PendingIntent {
            val intent = Intent(context, AppWidget::class.java)
            intent.action = action
            // Stop resets the widgets' shared state (onReceive's stop branch reads this extra).
            if (action == "ru.talnefen.radio.ui.widget.WIDGET_STOP_ACTION") intent.putExtra("ru.talnefen.radio.ui.widget.WIDGET_UPDATE_RESET", true)
            // FLAG_MUTABLE is added on Android 12 and newer, where every PendingIntent must state
            // its mutability.
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE
                } else {
                    0
                }
            )
        }

        fun adjustControlsVisibility(
            views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager
        ) {
            val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)

            // Approximate widget width in home screen cells
            val minWidthCells = round(
                (appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) + 30f) / 70f
            ).toInt() - 1

            AppLogger.tag("AppWidget")
            AppLogger.d()

            // For example, a min width of 320 dp gives round(350 / 70) - 1 = 4, which is wide, and
            // 250 dp gives round(280 / 70) - 1 = 3. A missing option reads as 0 and gives -1.
            isWideLayout = minWidthCells >= 4

            // Narrow widgets never show stop; wide ones show it only while the service runs.
            if (isWideLayout) {
                views.setViewVisibility(
                    R.id.btn_stop, if (MediaService.isServiceRunning) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
            } else {
                views.setViewVisibility(R.id.btn_stop, View.GONE)
            }

            // Pushes these views right away, before updateWidget fills them.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        /**
         * Reads the theme once. For each widget id, it then builds a new layout and runs
         * adjustControlsVisibility and then updateWidget, which keeps isWideLayout matching that
         * widget.
         */
        fun updateAllWidgets(context: Context) {
            val sp =
                context.getSharedPreferences("radio", Context.MODE_PRIVATE)

            val appWidgetManager =
                AppWidgetManager.getInstance(context.applicationContext)
            val componentName =
                ComponentName(
                    context.applicationContext, AppWidget::class.java
                )
            val appWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(componentName)
            // A separate RemoteViews object is filled and pushed for each widget id in turn.
            for (appWidgetId in appWidgetIds) {
                val views = if (sp.getBoolean("shared_dark_theme", false)) {
                    RemoteViews(context.packageName, R.layout.appwidget_dark)
                } else {
                    RemoteViews(context.packageName, R.layout.appwidget)
                }
                adjustControlsVisibility(views, appWidgetId, appWidgetManager)
                updateWidget(context, views, appWidgetManager, appWidgetId)
            }
        }

        /**
         * Fills the views from the companion state and pushes them. A null or blank station name
         * shows the no-station title instead.
         */
        fun updateWidget(
            context: Context,
            views: RemoteViews,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            AppLogger.tag("AppWidget")
            currentStation.toString()
            AppLogger.d()

            val name = currentStation.name
            views.setTextViewText(
                R.id.title, if (name.isNullOrBlank()) {
                    context.resources.getString(R.string.error_no_station_title)
                } else {
                    name
                }
            )
            views.setTextViewText(R.id.artist, currentStation.trackName)

            // State 3 shows the pause image and makes the play button send the pause action below;
            // every other state shows play and sends play.
            if (playbackState == 3) {
                views.setImageViewResource(R.id.btn_play, R.drawable.pause_button)
            } else {
                views.setImageViewResource(R.id.btn_play, R.drawable.play_button)
            }

            // On narrow widgets, stop stays as adjustControlsVisibility left it.
            if (isWideLayout) {
                views.setViewVisibility(
                    R.id.btn_stop, if (MediaService.isServiceRunning) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
            }

            // An empty image address loads the bundled fallback drawable instead. Both paths round
            // the corners by 8 dp and tag the request with the widget id, so cancelTag can find
            // it.
            if (currentStation.smallImage == "") {
                val cornerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics
                )
                // An earlier load for this widget would push its older views when it ends: cancelled.
                PicassoHub.get().cancelTag(appWidgetId)
                val request = PicassoHub.get().load(R.drawable.ic_fallback_animated)
                request.tag(appWidgetId)
                request.transform(RoundedTransformation(cornerRadius, CornerType.ALL))
                // Picasso sets the image into these views and updates this widget id again once
                // the image is loaded.
                request.into(views, R.id.widget_icon, intArrayOf(appWidgetId))
            } else {
                val smallImage = currentStation.smallImage
                val cornerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics
                )
                // An earlier load for this widget would push its older views when it ends: cancelled.
                PicassoHub.get().cancelTag(appWidgetId)
                val request = PicassoHub.get().load(smallImage)
                request.tag(appWidgetId)
                request.transform(RoundedTransformation(cornerRadius, CornerType.ALL))
                request.into(views, R.id.widget_icon, intArrayOf(appWidgetId))
            }

            var playButtonIntent = "ru.talnefen.radio.ui.widget.WIDGET_PAUSE_ACTION"

            if (playbackState != 3) {
                playButtonIntent = "ru.talnefen.radio.ui.widget.WIDGET_PLAY_ACTION"
            }

            views.setOnClickPendingIntent(
                R.id.btn_stop,
                createActionIntent(context, "ru.talnefen.radio.ui.widget.WIDGET_STOP_ACTION")
            )
            views.setOnClickPendingIntent(R.id.btn_play, createActionIntent(context, playButtonIntent))
            views.setOnClickPendingIntent(
                R.id.btn_previous,
                createActionIntent(context, "ru.talnefen.radio.ui.widget.WIDGET_PREV_ACTION")
            )
            views.setOnClickPendingIntent(
                R.id.btn_next,
                createActionIntent(context, "ru.talnefen.radio.ui.widget.WIDGET_NEXT_ACTION")
            )
            // Taps on the widget body or icon open MainActivity. This activity PendingIntent does
            // not clash with the broadcast ones of the same request code, because they are of
            // different kinds.
            val intent = Intent(context, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE
                } else {
                    0
                }
            )
            views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent)
            views.setOnClickPendingIntent(R.id.widget_icon, pendingIntent)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        /**
         * Reads shared_last_widget_station_id, where -1 is also the default when the key is
         * absent. The value -1 goes to HotStationLoader and any other id goes to
         * StationByIdLoader, each started in a new IO coroutine with the callback. A null context
         * does nothing.
         */
        fun loadLastStation(
            context: Context?,
            callback: (Station) -> Unit,
        ) {
            AppLogger.tag("AppWidget")
            AppLogger.d()

            context?.let { ctx ->
                val sp = ctx.getSharedPreferences("radio", Context.MODE_PRIVATE)
                val lastStationId = sp.getLong("shared_last_widget_station_id", -1L)

                if (lastStationId == -1L) {
                    AppLogger.tag("AppWidget")
                    AppLogger.d()

                    CoroutineScope(Dispatchers.IO).launch {
                        HotStationLoader(ctx, callback)
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        StationByIdLoader(ctx, lastStationId, callback)
                    }
                }
            }
        }
    }
}
