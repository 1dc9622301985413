/*
 * Registration entry point whose register method accepts an observer and does nothing with it.
 */
package britevel;

import com.yandex.div.core.downloader.PersistentDivDataObserver;

public abstract class DivDataObserverRegistry {
    public static void register(PersistentDivDataObserver persistentDivDataObserver) {
    }
}
