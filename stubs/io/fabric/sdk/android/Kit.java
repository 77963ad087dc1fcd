// Stand-in for the Fabric crash-report and analytics kits, which cannot be had here.
package io.fabric.sdk.android;

public abstract class Kit {
}
