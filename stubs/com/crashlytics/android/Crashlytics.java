// Stand-in for the Fabric crash-report and analytics kits, which cannot be had here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public final class Crashlytics extends Kit {
}
