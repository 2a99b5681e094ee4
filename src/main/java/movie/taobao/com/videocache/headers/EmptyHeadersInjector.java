/*
 * Adds no request headers: every URL gets a new, empty map.
 */
package movie.taobao.com.videocache.headers;

import java.util.HashMap;
import java.util.Map;

/**
 *  空的ua处理方式
 */
public class EmptyHeadersInjector implements HeaderInjector {

    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
