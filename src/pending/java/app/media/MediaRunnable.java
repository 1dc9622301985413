/*
 * Runs one of three MediaService actions on the service given at construction, chosen by mode.
 */
package app.media;

import ru.talnefen.radio.utils.service.MediaService;

public final class MediaRunnable implements Runnable {

    public final int mode;
    public final MediaService service;

    public MediaRunnable(MediaService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MediaService.runCheckMetaRunnable(this.service);
                return;
            case 1:
                MediaService.runAddToPrevious(this.service);
                return;
            // Any mode other than 0 or 1, negatives included, runs the premium offer action.
            default:
                MediaService.runPremiumOfferAction(this.service);
                return;
        }
    }
}
