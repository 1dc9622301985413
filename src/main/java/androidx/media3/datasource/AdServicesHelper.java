package androidx.media3.datasource;

import android.adservices.adid.AdIdManager;
import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.AdSelectionManager;
import android.adservices.appsetid.AppSetIdManager;
import android.content.Context;

/**
 * Thin wrappers around the Android ad services APIs. Each manager getter passes the caller's
 * context to the platform get call.
 */
public abstract class AdServicesHelper {
    // Only performs the cast; the result is discarded.
    public static void asAdSelectionManager(Object obj) {
        AdSelectionManager adSelectionManager;
        adSelectionManager = (AdSelectionManager) obj;
    }

    public static AdIdManager getAdIdManager(Context context) {
        AdIdManager adIdManager;
        adIdManager = AdIdManager.get(context);
        return adIdManager;
    }

    public static AdSelectionConfig.Builder newAdSelectionConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    public static void noop() {
    }

    public static AdSelectionManager getAdSelectionManager(Context context) {
        return AdSelectionManager.get(context);
    }

    public static AppSetIdManager getAppSetIdManager(Context context) {
        return AppSetIdManager.get(context);
    }
}
