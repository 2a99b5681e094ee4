/*
 * Packs a media type, url and message id into a URI-shaped string and unpacks it. build uses the
 * type as scheme, stores the url Base64-encoded and then URI-escaped in "url", and puts the
 * message id in as given. parse reverses these steps.
 */
package android.alibaba.im.common.asset;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Set;

public class MediaId {
    /**
     * parse media id from {@link MediaId#build(String, String, String)}
     */
    static Media parse(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Media m = new Media();
        // Any scheme becomes the type; it is not checked against MediaType.
        Uri uri = Uri.parse(id);
        m.type = uri.getScheme();

        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            if ("url".equals(name)) {
                try {
                    // If decoding fails, url stays null.
                    byte[] decode = Base64.decode(uri.getQueryParameter(name), Base64.DEFAULT);
                    m.url = new String(decode);
                } catch (Exception e) {
                }
            } else if ("messageId".equals(name)) {
                m.messageId = uri.getQueryParameter(name);
            }
        }
        return m;
    }

    /**
     * build media id
     */
    public static String build(@MediaType.TypeDef String type, String url, String msgId) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null url is returned unchanged, so parse later yields null.
            return url;
        }
        // Uri.encode escapes the "+", "/", "=" and line breaks that Base64.DEFAULT can emit. A
        // null msgId is concatenated as the text "null".
        return type + "://?url=" + Uri.encode(Base64.encodeToString(url.getBytes(), Base64.DEFAULT)) + "&messageId=" + msgId;
    }
}
