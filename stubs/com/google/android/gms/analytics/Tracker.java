// Stand-in for Google Analytics, which cannot be had here: hits are only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    public void enableExceptionReporting(boolean enable) {}
    public void enableAdvertisingIdCollection(boolean enable) {}
    public void enableAutoActivityTracking(boolean enable) {}
    public void setScreenName(String screenName) {}
    public void send(Map<String, String> hit) {
        Log.d("Analytics", "hit " + hit);
    }
}
