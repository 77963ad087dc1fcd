// Stand-in for Google Play services, which cannot be had here: they count as available.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
