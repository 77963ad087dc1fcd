// Stand-in for Firebase Analytics, which cannot be had here: events are only logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
    public void logEvent(String name, Bundle params) {
        Log.d("Firebase", name + " " + params);
    }
    public static final class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
    }
    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
