// Stand-in for play-services-base's WebImage, as the Cast stand-in takes it (see
// ../../cast/framework/CastContext.java): an image by URL.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
