/*
 * Classifies http urls as cacheable, M3U8 or MP4/TS by checking suffixes and markers on the raw
 * url first, then on the parsed path.
 */
package movie.taobao.com.videocache.utils;

import android.net.Uri;
import android.text.TextUtils;

import movie.taobao.com.videocache.manager.IOrangeVideoCacheListener;

public class URLCheckUtils {

    public static boolean isCacheableUrl(String url, IOrangeVideoCacheListener cacheConfig) {
        // Without a config nothing is cacheable.
        if (cacheConfig == null) {
            return false;
        }

        // Only strings starting with "http" qualify, which covers https.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }

        if (url.endsWith(".mp4") || url.endsWith(".ts")) {
            return true;
        }

        // Playlists count only when the config enables M3U8 caching.
        if (cacheConfig.isCacheM3u8() && (url.endsWith(".m3u8") || url.endsWith(".m3u"))) {
            return true;
        }

        if (url.contains("type=mp4")) {
            return true;
        }

        if (cacheConfig.isCacheM3u8() && url.contains("type=m3u8")) {
            return true;
        }

        if (url.contains("api.youku.com/videos/player/file?data=")) {
            return true;
        }

        Uri uriTemp = Uri.parse(url.trim());
        String urlPath = uriTemp.getPath();
        if (TextUtils.isEmpty(urlPath)) {
            return false;
        }
        if (urlPath.endsWith(".ts") || urlPath.endsWith(".mp4")) {
            return true;
        }
        // The path only needs to end in "m3u8" here, without a leading dot.
        return cacheConfig.isCacheM3u8() && (urlPath.endsWith("m3u8") || urlPath.endsWith(".m3u"));
    }

    /**
     * 判断Url是否是M3U8地址
     */
    public static boolean isM3u8Url(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }

        // An empty path returns false here even if the url contains "type=m3u8".
        Uri uriTemp = Uri.parse(url.trim());
        String urlPath = uriTemp.getPath();
        if (TextUtils.isEmpty(urlPath)) {
            return false;
        }

        if (url.contains("type=m3u8") || url.endsWith(".m3u8") || url.endsWith(".m3u") || urlPath.endsWith("m3u8") || urlPath.endsWith(".m3u")) {
            if (urlPath.endsWith(".ts") || urlPath.endsWith(".mp4")) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是MP4或TS地址
     */
    public static boolean isMp4Url(String url) {
        // Same order of checks as isCacheableUrl, leaving out the M3U8 cases and the config.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }
        if (url.endsWith(".mp4") || url.endsWith(".ts")) {
            return true;
        }

        if (url.contains("type=mp4")) {
            return true;
        }

        if (url.contains("api.youku.com/videos/player/file?data=")) {
            return true;
        }

        Uri uriTemp = Uri.parse(url.trim());
        String urlPath = uriTemp.getPath();
        if (TextUtils.isEmpty(urlPath)) {
            return false;
        }
        return urlPath.endsWith(".ts") || urlPath.endsWith(".mp4");
    }
}
