// Stand-in for the Facebook SDK, which cannot be had here: the content of a link share, its quote and its link.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public final String quote;
    public final Uri link;

    private ShareLinkContent(String quote, Uri link) {
        this.quote = quote;
        this.link = link;
    }

    public static final class Builder {
        private String quote;
        private Uri link;

        /** Sets the quote. */
        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }
        /** Sets the link. */
        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }
        public ShareLinkContent build() {
            return new ShareLinkContent(quote, link);
        }
    }
}
