package movie.taobao.com.videocache;

import java.io.File;

/** Told how much of a url's video is in the cache file, in percent. */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
