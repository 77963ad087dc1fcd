// Stand-in for the Fabric crash-report and analytics kits, which cannot be had here. Kits are only taken.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    public static void with(Context context, Kit... kits) {}
}
