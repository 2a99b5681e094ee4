/*
 * Holds one static helper that strips the query and fragment from a url.
 */
package android.alibaba.support.dinamicpreload.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 预加载相关的工具
 */
public final class DinamicPreloadUtil {

    private DinamicPreloadUtil() {
    }

    /**
     * 去掉地址中的查询参数和片段，得到用于统计和比较的键；无法解析时原样返回
     */
    public static String getRealKey(String url) {
        // Null or empty input comes back as it was.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Opaque or scheme-less text is cut by hand at the earlier of the first ? and the first #.
        // For example, a/b#y?x gives a/b.
        if (uri.isOpaque() || uri.getScheme() == null) {
            int cut = url.indexOf('?');
            int hash = url.indexOf('#');
            if (hash >= 0 && (cut < 0 || hash < cut)) {
                cut = hash;
            }
            return cut < 0 ? url : url.substring(0, cut);
        }
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }
}
