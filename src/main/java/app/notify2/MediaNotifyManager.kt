/*
 * Builds and posts the media playback notification for a Service, and moves the service into or
 * out of the foreground to match the playback state. The init block creates the fixed
 * PendingIntents once. showNotification builds the action intents anew on each call, makes sure
 * the channel exists, and posts under id 1000. The mutable fields station, artwork, isAdAvailable,
 * isAdPlaying and vastAd are shared state that callers set before calling showNotification.
 * BitmapCallback writes artwork and reads station. showNotification reads both its isAdPlaying
 * argument and the isAdPlaying field, and each one governs different parts of the notification.
 */
package app.notify2

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.session.PlaybackState
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import app.common.AppUtils
import app.log.AppLogger
import app.media.Logger2
import app.media.ServiceIntents
import app.notify.NotificationChannels
import app.service.HasMediaSession
import app.service.HasServiceBound
import fenvelia.vast2.VastUtils
import ru.talnefen.radio.R
import ru.talnefen.radio.fenvelia.model.VastAdSimple
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.utils.service.MediaService

class MediaNotifyManager(val service: Service) {
    val alarmIntent: PendingIntent
    val contentIntent: PendingIntent
    /**
     * Wraps an empty Intent. It replaces the previous, next and favourite actions while the
     * isAdPlaying field is true.
     */
    val noOpIntent: PendingIntent?
    val notificationManager: NotificationManager
    var artwork: Bitmap? = null
    var isAdAvailable: Boolean = false
    var isAdPlaying: Boolean = false
    var isForegroundRequested: Boolean? = null
    var isPrepared: Boolean = false
    /**
     * Starts as the empty station. BitmapCallback compares this id with the id of the station it
     * was made for.
     */
    var station: Station = Station.getEmptyStation()
    var vastAd: VastAdSimple? = null

    val deleteIntent: PendingIntent

    init {
        // On API 31 (S) and later a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there. Older versions get FLAG_UPDATE_CURRENT alone.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val systemService = this.service.getSystemService(Context.NOTIFICATION_SERVICE)
        this.notificationManager = systemService as NotificationManager
        this.contentIntent = AppUtils.createLauncherPendingIntent(this.service, Intent.ACTION_MAIN)
        this.alarmIntent =
            AppUtils.createLauncherPendingIntent(this.service, "alarm_notify_clicked")
        val intent = Intent()
        // Android matches PendingIntents by request code together with the intent's action, data,
        // type, component and categories. FLAG_UPDATE_CURRENT therefore only refreshes the extras
        // of an existing match. The codes used here are 0 for no-op, 2 for delete, 0 for play, 1
        // for pause, 3 for previous, 4 for next, 5 for favourite and 0 for an ad click.
        this.noOpIntent = PendingIntent.getService(
            this.service,
            0,
            intent,
            flags
        )
        // Sends action_cancel when the user swipes the notification away. It is attached only
        // while the service is not bound.
        this.deleteIntent = PendingIntent.getService(
            this.service,
            2,
            ServiceIntents.createServiceIntent(
                this.service,
                "action_cancel",
                MediaService.MEDIA_SERVICE_ACTIONS.contains("action_cancel")
            ),
            flags
        )
    }

    /**
     * Actions are added in a fixed order: previous, play/pause, next, favourite. As a result,
     * compact-view indices 0, 1 and 2 refer to previous, play/pause and next. Every call posts a
     * new notification under the same id and then adjusts the foreground state.
     */
    fun showNotification(playbackState: Int, station: Station, bitmap: Bitmap?, isAdPlaying: Boolean) {
        // Only STATE_PLAYING counts as playing. Paused, buffering and other states fall through to
        // the non-playing branches.
        val isPlaying = playbackState == PlaybackState.STATE_PLAYING
        AppLogger.logger.log("MediaNotifyManager")
        Logger2.flush()

        val favouriteIcon = if (station.isFavourite) R.drawable.ic_custom_favorite else R.drawable.ic_custom_favourite_empty
        val playLabel: String
        val playIntent: PendingIntent?
        val playIcon: Int

        // The middle button does the opposite of the current state. While playing it pauses, and
        // in any other state it plays, so STATE_BUFFERING shows a play button.
        if (playbackState == PlaybackState.STATE_PLAYING) {
            playLabel = this.service.resources.getString(R.string.media_callback_pause)
            playIntent = PendingIntent.getService(
                this.service,
                1,
                ServiceIntents.createServiceIntent(
                    this.service,
                    "action_pause",
                    MediaService.MEDIA_SERVICE_ACTIONS.contains("action_pause")
                ),
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            )
            playIcon = R.drawable.ic_pause
        } else {
            playLabel = this.service.resources.getString(R.string.media_callback_play)
            playIntent = PendingIntent.getService(
                this.service,
                0,
                ServiceIntents.createServiceIntent(
                    this.service,
                    "action_play",
                    MediaService.MEDIA_SERVICE_ACTIONS.contains("action_play")
                ),
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            )
            playIcon = R.drawable.ic_play_arrow
        }

        val favouriteLabel = this.service.resources.getString(R.string.media_callback_change_favourite)
        // Uses the field rather than the argument, so the favourite, previous and next buttons
        // follow this.isAdPlaying.
        val favouritePendingIntent: PendingIntent? =
            if (!this.isAdPlaying) PendingIntent.getService(
                this.service,
                5,
                ServiceIntents.createServiceIntent(
                    this.service,
                    "action_change_favourite",
                    MediaService.MEDIA_SERVICE_ACTIONS.contains("action_change_favourite")
                ),
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            ) else this.noOpIntent

        val previousLabel = this.service.resources.getString(R.string.media_callback_previous)
        val previousPendingIntent = if (!this.isAdPlaying) PendingIntent.getService(
            this.service,
            3,
            ServiceIntents.createServiceIntent(
                this.service,
                "action_previous",
                MediaService.MEDIA_SERVICE_ACTIONS.contains("action_previous")
            ),
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
        ) else this.noOpIntent

        val nextLabel = this.service.resources.getString(R.string.media_callback_next)
        val nextPendingIntent = if (!this.isAdPlaying) PendingIntent.getService(
            this.service,
            4,
            ServiceIntents.createServiceIntent(
                this.service,
                "action_next",
                MediaService.MEDIA_SERVICE_ACTIONS.contains("action_next")
            ),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        ) else this.noOpIntent

        // A service that does not implement HasServiceBound counts as unbound, so it gets the
        // delete intent.
        val bound = if (service is HasServiceBound) service.isServiceBound else false

        // On API 26 and later, a notification posted to a channel that does not exist is not
        // shown, so the channel is created first.
        this.ensureNotificationChannel()

        // The track name shows only when the isAdPlaying argument is false. It is blanked again
        // when an ad is available and the field is set.
        val contentText = if (!isAdPlaying) station.trackName else ""

        // A missing ad or a null URL gives an empty string. That string is blank, so the check
        // below falls back to the launcher intent.
        val click = vastAd?.clickThroughUrl ?: ""

        // ContentIntent: trigger click tracking for ads
        val contentIntentLocal: PendingIntent?
        if (isAdAvailable && this.isAdPlaying && !click.isBlank()) {
            AppLogger.logger.log("MediaNotifyManager")
            Logger2.flush()
            contentIntentLocal = PendingIntent.getService(
                this.service,
                0,
                ServiceIntents.createServiceIntent(this.service, "action_ad_clicked", true),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            contentIntentLocal = this.contentIntent
        }

        // During an ad the title is the ad's link text, or empty if there is none. Otherwise it is
        // the station name.
        val stationName = if (isAdAvailable && this.isAdPlaying) vastAd?.linkText ?: "" else station.name

        // A service without a media session yields a null token, and the style is then linked to
        // no session.
        val mediaSession = (service as? HasMediaSession)?.session

        val token = mediaSession?.sessionToken

        val mediaStyle = MediaStyle()

        mediaStyle.setMediaSession(token)

        // Compact-view actions are chosen only when neither ad flag is set. While either flag is
        // set, none are selected.
        if (!isAdAvailable && !this.isAdPlaying) {
            mediaStyle.setShowActionsInCompactView(0, 1, 2)
        }

        val builder =
            NotificationCompat.Builder(this.service, "RADIO_CHANNEL_ID")
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        builder.setOnlyAlertOnce(true)
        builder.setContentTitle(stationName)
        // The text is blanked only when both fields are true. For example, with isAdAvailable
        // false, contentText is used, which is itself empty when the isAdPlaying argument is true.
        builder.setContentText(if (!isAdAvailable || !this.isAdPlaying) contentText else "")
        builder.setLargeIcon(bitmap)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setSmallIcon(R.drawable.ic_notification_small)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT)
        builder.setWhen(System.currentTimeMillis())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and later the system may delay showing a foreground service's
            // notification. IMMEDIATE asks for it to be shown at once.
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        }

        builder.setStyle(mediaStyle)

        // While the service is bound, no delete intent is set, so swiping the notification away
        // does not send action_cancel.
        builder.setDeleteIntent(if (!bound) this.deleteIntent else null)
        builder.setContentIntent(contentIntentLocal)
        builder.addAction(R.drawable.ic_skip_previous, previousLabel, previousPendingIntent)
        builder.addAction(playIcon, playLabel, playIntent)
        builder.addAction(R.drawable.ic_skip_next, nextLabel, nextPendingIntent)
        builder.addAction(favouriteIcon, favouriteLabel, favouritePendingIntent)

        val builtNotification = builder.build()

        AppLogger.logger.log("MediaNotifyManager")
        bitmap.toString()
        Logger2.flush()

        // Id 1000 is also passed to startForegroundCompat, so the foreground notification and the
        // posted one are the same, and each call replaces it.
        this.notificationManager.notify(1000, builtNotification)

        if (isPlaying) {
            // Only the playing state promotes the service to the foreground, and it returns
            // without calling hideForeground.
            VastUtils.startForegroundCompat(this.service, 1000, builtNotification)
            return
        }

        // Stopped or error states leave the foreground and remove the notification. Other
        // non-playing states, such as paused, leave the foreground but keep the notification.
        if (playbackState == PlaybackState.STATE_STOPPED || playbackState == PlaybackState.STATE_ERROR) {
            AppLogger.logger.log("MediaNotifyManager")
            Logger2.flush()
            this.hideForeground(true)
            return
        }

        AppLogger.logger.log("MediaNotifyManager")
        Logger2.flush()
        this.hideForeground(false)
    }

    /**
     * Does nothing below API 26. On newer versions it creates the channel only when getChannel
     * returns null, so repeated calls leave an existing channel as it is.
     */
    fun ensureNotificationChannel() {
        AppLogger.logger.log("MediaNotifyManager")
        Logger2.flush()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannels.getChannel(this.notificationManager)
            AppLogger.logger.log("MediaNotifyManager")
            channel.toString()
            Logger2.flush()
            if (channel == null) {
                AppLogger.logger.log("MediaNotifyManager")
                Logger2.flush()
                val newChannel = NotificationChannels.createChannel(
                    service.getString(R.string.notification_channel_description)
                )
                NotificationChannels.configure(newChannel)
                this.notificationManager.createNotificationChannel(newChannel)
            }
        }
    }

    /**
     * Calls the Service's boolean stopForeground. True removes the notification as well, and false
     * keeps it visible after the service leaves the foreground.
     */
    fun hideForeground(removeNotification: Boolean) {
        AppLogger.logger.log("MediaNotifyManager")
        Logger2.flush()
        this.service.stopForeground(removeNotification)
    }
}
