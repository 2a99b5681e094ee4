/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.packageapp.zipapp.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.packageapp.zipapp.utils;

import com.taobao.zcache.ResourceResponse;
import com.taobao.zcache.model.ZCacheResourceResponse;

public class ZCacheResourceWrapper {
    public ZCacheResourceResponse zCacheResourceResponse;

    public void wrapZCacheResourceResponse(ResourceResponse p0) {
    }
}
