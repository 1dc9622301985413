/*
 * Builds one static EncoderConfig when the class loads. It registers encoders for this class,
 * EventExtension and NotificationMessage, with FallbackEncoder used for other types.
 */
package app.notify;

import java.util.HashMap;

import app.encoders.FallbackEncoder;
import app.encoding.EncoderConfig;
import app.messaging.EventExtension;
import app.messaging.NotificationMessage;

public abstract class TypeAdapterRegistry {
    public static final EncoderConfig registry;

    static {
        HashMap classEncoders = new HashMap<>();
        HashMap otherEncoders = new HashMap<>();
        classEncoders.put(TypeAdapterRegistry.class, RegistryEncoder.INSTANCE);
        otherEncoders.remove(TypeAdapterRegistry.class);
        classEncoders.put(EventExtension.class, LoadingState.INSTANCE);
        otherEncoders.remove(EventExtension.class);
        classEncoders.put(NotificationMessage.class, NotificationMessageEncoder.INSTANCE);
        otherEncoders.remove(NotificationMessage.class);
        // Both maps are copied into new HashMaps through the copy constructor, so the config does
        // not share the local map instances.
        registry = new EncoderConfig(
                new HashMap(classEncoders),
                new HashMap(otherEncoders),
                FallbackEncoder.INSTANCE,
                false,
                18
        );
    }
}
