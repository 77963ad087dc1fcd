// Stand-in for the Facebook SDK, which cannot be had here: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public final class NativeAd {
    public NativeAd(Context context, String placementId) {}
    public void setAdListener(AdListener listener) {}
    /**
     * Here nothing loads and no listener is called; the SDK requests an ad.
     */
    public void loadAd() {}
    public void unregisterView() {}
    public String getAdTitle() {
        return null;
    }
    public String getAdBody() {
        return null;
    }
    public String getAdCallToAction() {
        return null;
    }
    public Image getAdIcon() {
        return null;
    }
    public void registerViewForInteraction(View view, List<View> clickableViews) {}
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {}

    public static final class Image {
    }
}
