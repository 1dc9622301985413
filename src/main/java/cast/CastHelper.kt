/*
 * Connects the app to Google Cast when Play services and the shared CastContext are both
 * available, and sends a station's stream to the receiver. The init block registers a
 * CastSessionListener, which fills castSession when a session starts or resumes. Until then
 * loadStation does nothing and isPlaybackActive returns false. mediaServiceRef and
 * mediaServiceHolder are set from outside and read by the listener and by statusCallback.
 * statusCallback is always built, even without Cast support, and the listener registers it on each
 * session's remote media client.
 */
package cast

import android.content.Context
import android.net.Uri
import app.media.Logger2
import app.media.ServiceHolder
import app.media.ServiceHolder2
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.WebImage
import app.log.AppLogger
import ru.talnefen.radio.database.entity.Station
import utils.processURL

class CastHelper(private val context: Context) {
    var castSession: CastSession? = null
    var mediaServiceRef: ServiceHolder2? = null
    var mediaServiceHolder: ServiceHolder? = null
    /**
     * Holds the last station sent to the receiver. It starts as the empty station and is used only
     * to skip repeated loads.
     */
    private var currentStation: Station = Station.getEmptyStation()
    private var sessionManager: SessionManager? = null
    private var sessionListener: CastSessionListener? = null
    val statusCallback: CastStatusCallback

    init {
        AppLogger.log.tag("CastHelper")
        Logger2.d()
        val playServicesAvailable = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        // Cast is used only when the shared cast context can be created
        val supported = try {
            CastContext.getSharedInstance(context)
            playServicesAvailable
        } catch (e: Exception) {
            false
        }
        // Without support, sessionManager and sessionListener stay null, so no listener ever fills
        // castSession from here.
        if (supported) {
            sessionManager = CastContext.getSharedInstance(context).sessionManager
            sessionListener = CastSessionListener(this)
            sessionManager?.addSessionManagerListener(sessionListener!!, CastSession::class.java)
        }
        statusCallback = CastStatusCallback(this)
    }

    /**
     * Reads the player state reported by the connected receiver. It returns false when there is no
     * session or remote client.
     */
    fun isPlaybackActive(): Boolean {
        val client = castSession?.remoteMediaClient ?: return false
        val status = client.mediaStatus?.playerState
        AppLogger.log.tag("CastHelper")
        Logger2.d()
        // States 0 and 1 count as inactive. A missing media status gives null, which also
        // counts as inactive, so it returns false.
        return status != null && status != 1 && status != 0
    }

    /**
     * Builds a load request for the station and sends it to the receiver. It returns silently when
     * there is no session or remote client.
     */
    fun loadStation(st: Station, playWhenReady: Boolean) {
        AppLogger.log.tag("CastHelper")
        Logger2.d()
        val client = castSession?.remoteMediaClient ?: return
        AppLogger.log.tag("CastHelper")
        Logger2.d()

        AppLogger.log.tag("CastHelper")
        Logger2.d()
        // A station with the same id as the last loaded one is ignored while this session's
        // receiver holds it. A repeat call with a different playWhenReady is therefore not sent either.
        if (st.id == currentStation.id && client.mediaStatus?.mediaInfo?.entity == st.id.toString()) return

        AppLogger.log.tag("CastHelper")
        Logger2.d()
        // This is recorded before the request is sent. The skip check above also needs the
        // receiver's entity to match, so a load that never reached the receiver does not block a
        // retry.
        currentStation = Station(st)
        val loadRequestDataBuilder = MediaLoadRequestData.Builder()
        AppLogger.log.tag("CastHelper")
        Logger2.d()
        val mediaInfo: MediaInfo

        // An id of -1 marks "no station". That case sends a bare MediaInfo with no metadata,
        // content type or entity.
        if (st.id != -1L) {
            AppLogger.log.tag("CastHelper")
            Logger2.d()
            val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
            movieMetadata.putString(MediaMetadata.KEY_TITLE, st.name)
            movieMetadata.addImage(WebImage(Uri.parse(st.largeImage)))
            // When needToGenerateUID is set, the stream URL goes through processURL with this
            // context; otherwise middleStream is used as is.
            val finalURL = if (st.needToGenerateUID) { processURL(context, st.middleStream) } else { st.middleStream }
            AppLogger.log.tag("CastHelper")
            Logger2.d()
            // The entity is the station id as text, for example 42 becomes "42". The skip check in
            // loadStation and CastStatusCallback read it back.
            mediaInfo = MediaInfo.Builder(finalURL).setContentType("audio/aac")
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setEntity(st.id.toString())
                .setMetadata(movieMetadata)
                .build()
        } else {
            mediaInfo = MediaInfo.Builder("").build()
        }

        client.load(loadRequestDataBuilder.setMediaInfo(mediaInfo).setAutoplay(playWhenReady).build())
    }
}
