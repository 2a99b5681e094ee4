package movie.taobao.com.videocache.headers;

import java.util.Map;

/**
 * Gives the extra request headers to send when fetching a url.
 */
public interface HeaderInjector {

    Map<String, String> addHeaders(String url);
}
