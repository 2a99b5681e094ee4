/*
 * Keeps request parameters and joins them, each key and value URI-encoded, into one query string.
 */
package android.taobao.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有序的请求参数；{@link #toString()} 按加入顺序给出 "key=value&key=value" 形式的参数串，
 * 也用作缓存的键。
 */
public class Parameter {

    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    /**
     * 加入或替换一个参数
     */
    public void putParam(String key, String value) {
        // A null key is dropped. Putting a key again replaces its value but keeps its first
        // position, since LinkedHashMap keeps insertion order.
        if (key != null) {
            mParams.put(key, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            // The separator goes before every entry but the first, so adding a=1 then b=2 gives
            // a=1&b=2.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(entry.getKey())).append('=');
            // A null value leaves the key with a bare '=', as in k=.
            if (entry.getValue() != null) {
                sb.append(Uri.encode(entry.getValue()));
            }
        }
        return sb.toString();
    }
}
