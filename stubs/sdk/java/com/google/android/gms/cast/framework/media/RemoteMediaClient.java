// Stand-in for the Google Cast SDK's RemoteMediaClient (see ../CastContext.java): the receiver of
// FakeCastDevice takes what is loaded and reports it playing (autoplay) or paused, then follows
// play and pause; callbacks come
// on the main thread, as the real ones do. Called members only.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaStatus mediaStatus;

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public void load(MediaLoadRequestData loadRequestData) {
        Boolean autoplay = loadRequestData.getAutoplay();
        int state = autoplay == null || autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        setStatus(loadRequestData.getMediaInfo(), state);
    }

    public void play() {
        if (mediaStatus != null) setStatus(mediaStatus.getMediaInfo(), MediaStatus.PLAYER_STATE_PLAYING);
    }

    public void pause() {
        if (mediaStatus != null) setStatus(mediaStatus.getMediaInfo(), MediaStatus.PLAYER_STATE_PAUSED);
    }

    /** The receiver's new state; callbacks follow only a change, as a receiver's status does. */
    private void setStatus(MediaInfo mediaInfo, int state) {
        if (mediaStatus != null && mediaStatus.getMediaInfo() == mediaInfo && mediaStatus.getPlayerState() == state) return;
        mediaStatus = new MediaStatus(mediaInfo, state);
        mainHandler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
            }
        });
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
