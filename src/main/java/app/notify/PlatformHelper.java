/*
 * Static one-line wrappers around Android framework calls for notification delegation, blend-mode
 * color filters and navigation bar contrast, so callers reach these APIs through one class.
 */
package app.notify;

import android.app.NotificationManager;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.view.Window;

public abstract class PlatformHelper {

    public static void setGmsNotificationDelegate(NotificationManager manager) {
        // Lets the Play services package post notifications on this app's behalf;
        // clearNotificationDelegate passes null to undo it.
        manager.setNotificationDelegate("com.google.android.gms");
    }

    public static void clearNotificationDelegate(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }

    public static BlendModeColorFilter createBlendFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }

    public static BlendModeColorFilter createLightGrayFilter(BlendMode blendMode) {
        return new BlendModeColorFilter(Color.LTGRAY, blendMode);
    }

    public static void disableNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static void noOp() {
    }
}
