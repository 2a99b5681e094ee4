/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.embed): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.embed;

import com.uc.webview.export.extension.EmbedViewConfig;

public class WVEVManager {
    public static BaseEmbedView createEV(String p0, String p1, Object p2, EmbedViewConfig p3) {
        return null;
    }
}
