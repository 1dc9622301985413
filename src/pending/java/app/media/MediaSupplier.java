/*
 * Supplies an object from MediaService on each invoke call: mode 0 creates a bandwidth meter, and
 * every other mode returns the result of requireExoPlayer for the same service.
 */
package app.media;

import functions.PlayerProvider;

import ru.talnefen.radio.utils.service.MediaService;

public final class MediaSupplier implements PlayerProvider {

    public final int mode;
    public final MediaService service;

    public MediaSupplier(MediaService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return MediaService.createBandwidthMeter(this.service);
            default:
                return MediaService.requireExoPlayer(this.service);
        }
    }
}
