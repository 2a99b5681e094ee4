package android.taobao.util;

import android.net.Uri;

/**
 * Names the content URIs of the access point settings to read the proxy from, in order.
 */
public interface ApnUriGetter {
    Uri[] getUriList();
}
