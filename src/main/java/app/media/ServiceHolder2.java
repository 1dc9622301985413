/*
 * Carries a single MediaService reference that is set once when constructed.
 */
package app.media;

import ru.talnefen.radio.utils.service.MediaService;

public final class ServiceHolder2 {

    public final MediaService service;

    public ServiceHolder2(MediaService service) {
        this.service = service;
    }
}
