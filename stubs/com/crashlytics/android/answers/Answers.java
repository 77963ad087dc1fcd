// Stand-in for the Fabric crash-report and analytics kits, which cannot be had here. Events are only logged.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public final class Answers extends Kit {
    public static Answers getInstance() {
        return new Answers();
    }
    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.name + " " + event.attributes);
    }
}
