/*
 * Process-wide singleton holding a mutable Context, null until some code assigns it.
 */
package lifecycle;

import android.content.Context;

public final class AppContextHolder {

    public static final AppContextHolder instance = new AppContextHolder();

    public Context context;
}
