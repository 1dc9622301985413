// Stand-in for play-services-base's GoogleApiAvailability: the Google Play services the app uses
// here are the stand-ins in stubs/sdk (Cast), which are always present, so the check answers
// SUCCESS (ConnectionResult is the served play-services-basement's). Called members only.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
