package androidx.media3.datasource;

import android.adservices.adid.AdIdManager;
import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.AdSelectionManager;
import android.adservices.appsetid.AppSetIdManager;

/**
 * Thin wrappers around the Android ad services APIs. Each manager getter passes a null context to
 * the platform get call.
 */
public abstract class AdServicesHelper {
    // Only performs the cast; the result is discarded.
    public static void asAdSelectionManager(Object obj) {
        AdSelectionManager adSelectionManager;
        adSelectionManager = (AdSelectionManager) obj;
    }

    public static AdIdManager getAdIdManager() {
        AdIdManager adIdManager;
        adIdManager = AdIdManager.get(null);
        return adIdManager;
    }

    public static AdSelectionConfig.Builder newAdSelectionConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    public static void noop() {
    }

    public static AdSelectionManager getAdSelectionManager() {
        return AdSelectionManager.get(null);
    }

    public static AppSetIdManager getAppSetIdManager() {
        return AppSetIdManager.get(null);
    }
}
