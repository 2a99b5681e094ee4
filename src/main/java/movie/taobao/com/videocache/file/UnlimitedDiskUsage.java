package movie.taobao.com.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * {@link DiskUsage} that does not limit disk usage.
 */
public class UnlimitedDiskUsage implements DiskUsage {

    /**
     * Nothing is ever evicted, so the cache grows without bound.
     */
    @Override
    public void touch(File file) throws IOException {
    }

}
