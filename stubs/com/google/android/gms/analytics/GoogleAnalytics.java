// Stand-in for Google Analytics, which cannot be had here: hits are only logged.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
