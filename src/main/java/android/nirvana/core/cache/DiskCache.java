/*
 * Stores and reads streams on disk under names that a FileNameGenerator derives from each URI,
 * delegating to a DiskCacheManager. Every read and write uses value index 0 of an entry. Builder
 * collects the save path, the limiting cache and the name generator, then opens the manager in
 * build.
 */
package android.nirvana.core.cache;

import android.nirvana.core.cache.core.disk.DiskCacheManager;
import android.nirvana.core.cache.core.impl.LimitedCache;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.nirvana.core.cache.utils.IOUtils;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DiskCache implements Closeable {

    private final DiskCacheManager diskCache;
    private final FileNameGenerator fileNameGenerator;

    private DiskCache(FileNameGenerator fileNameGenerator, DiskCacheManager diskCache) {
        this.fileNameGenerator = fileNameGenerator;
        this.diskCache = diskCache;
    }

    public boolean contains(String uri) {
        // Every method maps the uri through the same generator, so put, get, contains and remove
        // reach the same entry for the same uri.
        return diskCache.contains(fileNameGenerator.generate(uri));
    }

    @Override
    public void close() {
        try {
            diskCache.close();
        } catch (IOException e) {
            // Close failures are only printed, never rethrown.
            e.printStackTrace();
        }
    }

    public InputStream get(String uri) throws IOException {
        return diskCache.get(fileNameGenerator.generate(uri)).getInputStream(0);
    }

    public void remove(String uri) {
        try {
            diskCache.remove(fileNameGenerator.generate(uri));
        } catch (IOException e) {
            // A failed removal is printed and swallowed, so callers cannot tell it apart from a
            // successful one.
            e.printStackTrace();
        }
    }

    public void put(String uri, InputStream inputStream) throws IOException {
        final DiskCacheManager.Editor editor = diskCache.edit(fileNameGenerator.generate(uri));
        try {
            IOUtils.copyStream(inputStream, editor.newOutputStream(0));
            // Commits only after the whole stream has been copied. On an IOException the edit is
            // aborted instead and the exception is rethrown to the caller.
            editor.commit();
        } catch (IOException e) {
            editor.abort();
            throw e;
        }
    }

    public static class Builder {
        private String fileSavePath;
        private LimitedCache<String> limitedCache;
        private FileNameGenerator fileNameGenerator;

        public DiskCache build() {
            // Stays null when opening the manager throws an IOException, so build can return null.
            // setSavePath must run first, because the path is passed to new File.
            DiskCache unLimitedDiskcache = null;
            try {
                unLimitedDiskcache = new DiskCache(
                        fileNameGenerator,
                        DiskCacheManager.open(new File(fileSavePath), limitedCache, 1, 1));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return unLimitedDiskcache;
        }

        public Builder setSavePath(String path) {
            // TextUtils.isEmpty rejects both null and "".
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("path cannot be empty");
            }
            this.fileSavePath = path;
            return this;
        }

        public Builder setCache(LimitedCache<String> limitedCache) {
            this.limitedCache = limitedCache;
            return this;
        }

        public Builder setFileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }
    }

}
