// Stand-in for the Facebook SDK, which cannot be had here: the share dialog shows nothing and logs what it was given.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    public ShareDialog(Activity activity) {}

    /** Shows the share dialog for the content. */
    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "Share " + content.quote + " " + content.link);
    }
}
