package movie.taobao.com.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the cache folder within its limits; touch is told each time a cache file is used.
 */
public interface DiskUsage {

    void touch(File file) throws IOException;
}
