package movie.taobao.com.videocache.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Least-recently-used trimming: a touched file becomes the newest; then, going from the newest to
 * the oldest file of its folder, every file that accept() no longer admits is deleted.
 */
public abstract class LruDiskUsage implements DiskUsage {

    @Override
    public synchronized void touch(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!file.setLastModified(now)) {
            // Some file systems refuse; the file keeps its old place in the order.
            file.setLastModified(file.lastModified());
        }
        File dir = file.getParentFile();
        if (dir != null) {
            trim(dir);
        }
    }

    private void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long totalSize = 0;
        int totalCount = 0;
        for (File f : list) {
            if (!f.isFile()) {
                continue;
            }
            totalSize += f.length();
            totalCount++;
            if (!accept(f, totalSize, totalCount)) {
                long size = f.length();
                if (f.delete()) {
                    totalSize -= size;
                    totalCount--;
                }
            }
        }
    }

    /** Whether the file may stay, given the size and count of it and all newer files. */
    protected abstract boolean accept(File file, long totalSize, int totalCount);
}
