// Stand-in for the Facebook SDK, which cannot be had here: no ad ever loads, so show() answers false.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {}
    public void setAdListener(InterstitialAdListener listener) {}
    public void loadAd() {}
    public boolean show() {
        return false;
    }
    public void destroy() {}
}
