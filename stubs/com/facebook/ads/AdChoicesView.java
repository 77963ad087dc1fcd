// Stand-in for the Facebook SDK, which cannot be had here: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
