/*
 * Keeps one MediaService reference, fixed at construction, for other code to read.
 */
package app.media;

import ru.talnefen.radio.utils.service.MediaService;

public final class ServiceHolder {

    public final MediaService service;

    public ServiceHolder(MediaService service) {
        this.service = service;
    }
}
