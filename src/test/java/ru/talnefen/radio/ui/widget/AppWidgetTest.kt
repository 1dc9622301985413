package ru.talnefen.radio.ui.widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.utils.service.MediaService

@RunWith(RobolectricTestRunner::class)
class AppWidgetTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun widgetShowsThePlayingStationAndTheTrackAndItsPausePlayAndStopButtonsReachTheService() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val service = Screen.bindMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The user puts the widget on the home screen, then plays a station from the home screen.
        val widgetId = widgets.createWidget(AppWidget::class.java, R.layout.appwidget)
        // It is a wide one (4 cells), which shows Stop while the service runs.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(widgetId, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 320) })
        Screen.settle(6.0)
        Screen.click(activity.window.decorView, "Random")
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())

        fun widget() = widgets.getViewFor(widgetId)
        Screen.settle(3.0) { shownImage(widget().findViewById(R.id.btn_play)!!) == R.drawable.pause_button }
        assertEquals(service.currentStation.name, widget().findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals(R.drawable.pause_button, shownImage(widget().findViewById(R.id.btn_play)!!))
        assertEquals(View.VISIBLE, widget().findViewById<View>(R.id.btn_stop)!!.visibility)

        // A tap's broadcast reaches AppWidget, which starts the service with [action]; the host
        // hands that intent to the running service, as Android does.
        fun tap(button: Int, action: String) {
            while (shadowOf(app).nextStartedService != null) Unit
            widget().findViewById<View>(button)!!.performClick()
            Screen.settle(1.0)
            val started = shadowOf(app).nextStartedService
            assertEquals(action, started.action)
            service.onStartCommand(started, 0, 1)
        }

        // The play button now pauses.
        tap(R.id.btn_play, "action_pause")
        Screen.settle(3.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PAUSED }

        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getCurrentPlaybackState())
        assertEquals(PlaybackStateCompat.STATE_PAUSED, AppWidget.playbackState)

        // Play sends action_play with the widget's (the current) station: the service plays again.
        tap(R.id.btn_play, "action_play")
        Screen.settle(5.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())

        // A new title from the now-playing socket is the widget's second line.
        backend.server.setTrackTitle(service.currentStation.id.toString(), "Artist - Song")
        Screen.settle(5.0) { widget().findViewById<TextView>(R.id.artist)!!.text.toString() == "Artist - Song" }
        assertEquals("Artist - Song", widget().findViewById<TextView>(R.id.artist)!!.text.toString())

        // Stop stops the service and the widget offers Play again, with no Stop.
        Screen.settle(3.0) { shownImage(widget().findViewById(R.id.btn_play)!!) == R.drawable.pause_button }
        widget().findViewById<View>(R.id.btn_stop)!!.performClick()
        Screen.settle(1.0)
        assertEquals(MediaService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(R.drawable.play_button, shownImage(widget().findViewById(R.id.btn_play)!!))
        assertEquals(View.GONE, widget().findViewById<View>(R.id.btn_stop)!!.visibility)
        // The widget's last icon load would end in a later test, which has no such widget.
        Picasso.get().cancelTag(widgetId)
    }

    /** The drawable resource an ImageView was last given (RemoteViews.setImageViewResource). */
    private fun shownImage(view: ImageView): Int =
        ImageView::class.java.getDeclaredField("mResource").apply { isAccessible = true }.getInt(view)
}
