/*
 * Builds a Media3 MediaSource for a URI by picking a source factory from the content type Media3
 * infers from that URI. DASH, SmoothStreaming and HLS each get their own factory, and every other
 * type goes to createSourceFactory. That fallback plays m3u-style paths as HLS and everything else
 * as a progressive stream. The same data source factory is passed down every path, and the log tag
 * is set again before each log call.
 */
package app.media

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import app.log.AppLogger
import app.media.Logger2 as Logger
import java.util.Locale

object MediaSourceHelper {
    @JvmStatic
    fun createSource(uri: Uri, dataSourceFactory: DefaultDataSource.Factory): MediaSource {
        AppLogger.logger.setTag("MediaService_SourceHelper")
        uri.toString()
        Logger.trace()
        val mediaItem = MediaItem.fromUri(uri)
        // Only these four types are matched explicitly, and both TYPE_OTHER and the catch-all
        // reuse the same fallback.
        val mediaSourceFactory = when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> {
                AppLogger.logger.setTag("MediaService_SourceHelper")
                Logger.trace()
                DashMediaSource.Factory(dataSourceFactory)
            }
            C.TYPE_SS -> {
                AppLogger.logger.setTag("MediaService_SourceHelper")
                Logger.trace()
                SsMediaSource.Factory(dataSourceFactory)
            }
            C.TYPE_HLS -> {
                AppLogger.logger.setTag("MediaService_SourceHelper")
                Logger.trace()
                HlsMediaSource.Factory(dataSourceFactory)
            }
            C.TYPE_OTHER -> {
                AppLogger.logger.setTag("MediaService_SourceHelper")
                Logger.trace()
                createSourceFactory(uri, dataSourceFactory)
            }
            else -> {
                AppLogger.logger.setTag("MediaService_SourceHelper")
                Logger.warn()
                createSourceFactory(uri, dataSourceFactory)
            }
        }
        // The MediaItem holds only the URI, so each factory builds its source from that URI alone.
        return mediaSourceFactory.createMediaSource(mediaItem)
    }

    @JvmStatic
    fun createSourceFactory(uri: Uri, dataSourceFactory: DefaultDataSource.Factory): MediaSourceFactory {
        // The content type is inferred again because this method is public and can be called
        // without createSource.
        val inferContentType = Util.inferContentType(uri)
        // m3u/m3u8 files and playlists without another extension are played as HLS
        val isM3u = inferContentType == C.TYPE_HLS || run {
            // A null last segment, as in a URI with no path, means not m3u. Lowercasing with
            // Locale.ROOT makes "LIST.M3U8" match on any device locale.
            val lastPath = uri.lastPathSegment?.lowercase(Locale.ROOT) ?: return@run false
            AppLogger.logger.setTag("MediaService_SourceHelper")
            uri.toString()
            Logger.trace()
            // For example, "radio.m3u" and a bare "playlist" (the empty extension defaults to "")
            // go to HLS, while "playlist.mp3" has extension "mp3" and goes to progressive.
            lastPath.endsWith("m3u") || lastPath.endsWith("m3u8")
                    || (lastPath.contains("playlist") && lastPath.substringAfterLast('.', "")
                .let { it.isEmpty() || it == "m3u" || it == "m3u8" })
        }
        AppLogger.logger.setTag("MediaService_SourceHelper")
        uri.toString()
        Logger.trace()
        return if (isM3u) {
            HlsMediaSource.Factory(dataSourceFactory)
        } else {
            // Non-playlist URIs such as plain audio files are read with the default set of
            // container extractors.
            ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
        }
    }
}
