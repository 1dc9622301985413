/*
 * Declares what a media session implementation exposes: its token and playback state, plus getting
 * and setting the remote user info.
 */
package android.support.v4.media.session;

import androidx.media.MediaSessionManager;

/**
 * Interface for a media session implementation.
 */
public interface MediaSessionImpl {
    void setRemoteUserInfo(MediaSessionManager.RemoteUserInfo info);
    SessionTokenImpl getToken();
    MediaSessionManager.RemoteUserInfo getRemoteUserInfo();
    android.support.v4.media.session.PlaybackStateCompat getPlaybackState();
}
