// Stand-in for the Facebook SDK, which cannot be had here: no ad ever loads.
package com.facebook.ads;

public final class AdError {
    public String getErrorMessage() {
        return "No fill";
    }
}
