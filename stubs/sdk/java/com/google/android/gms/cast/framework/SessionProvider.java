// Stand-in for the Google Cast SDK's SessionProvider (see CastContext.java): only the type, which
// the app's OptionsProvider names (it adds none).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
