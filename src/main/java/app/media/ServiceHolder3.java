/*
 * Stores one MediaService, assigned in the constructor and never reassigned afterwards.
 */
package app.media;

import ru.talnefen.radio.utils.service.MediaService;

public final class ServiceHolder3 {

    public final MediaService service;

    public ServiceHolder3(MediaService service) {
        this.service = service;
    }
}
