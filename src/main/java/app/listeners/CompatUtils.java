/*
 * Static helpers that set a ProgressBar's progress with animation and test a system LocaleList for
 * equality with another object.
 */
package app.listeners;

import android.os.LocaleList;
import android.widget.ProgressBar;

public abstract class CompatUtils {
  public static void setProgressAnimated(ProgressBar progressBar, int target) {
    progressBar.setProgress(target, true);
  }

  public static boolean matchesLocaleList(Object localeListCompat, LocaleList systemLocales) {
    return systemLocales.equals(localeListCompat);
  }
}
