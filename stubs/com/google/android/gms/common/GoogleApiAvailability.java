// Stand-in for Google Play services, which cannot be had here: they count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static GoogleApiAvailability getInstance() {
        return new GoogleApiAvailability();
    }
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
