/*
 * Returns an immutable empty map for any e10 argument, which is ignored.
 */
package app.callbacks;

import com.yandex.mobile.ads.impl.e10;

import java.util.Collections;
import java.util.Map;

public abstract class EmptyMaps {
    public static Map emptyHeaders(e10 source) {
        return Collections.emptyMap();
    }
}
