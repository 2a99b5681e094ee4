package android.alibaba.support.control.ppc;

import android.net.Uri;

/**
 * Keeps the link of a paid ad that opened the app, so that the next product search can name
 * it; cleared once it has been passed on.
 */
public class FbPPCHelper {

    private static final FbPPCHelper INSTANCE = new FbPPCHelper();

    private volatile Uri mUri;

    public static FbPPCHelper getInstance() {
        return INSTANCE;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * The ad link as text; null when there is none.
     */
    public String getUriString() {
        Uri uri = mUri;
        return uri != null ? uri.toString() : null;
    }
}
