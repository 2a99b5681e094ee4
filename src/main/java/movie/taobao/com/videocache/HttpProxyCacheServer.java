package movie.taobao.com.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import movie.taobao.com.videocache.file.DiskUsage;
import movie.taobao.com.videocache.file.FileNameGenerator;
import movie.taobao.com.videocache.file.Md5FileNameGenerator;
import movie.taobao.com.videocache.file.TotalSizeAndCountLruDiskUsage;

/**
 * The video cache. Ranges of a video are downloaded into a ".download" file named after the url;
 * once the file holds the whole video it is renamed without the suffix. A url whose video is
 * whole in the cache plays from the file; any other url plays from the network. No local HTTP
 * proxy is run, so the proxy address is empty.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String TEMP_POSTFIX = ".download";
    private static final Pattern CONTENT_RANGE_TOTAL = Pattern.compile("/(\\d+)\\s*$");

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final DiskUsage diskUsage;
    private final Set<String> disabledUrls = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean shutdown;

    private HttpProxyCacheServer(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        cacheRoot.mkdirs();
    }

    public String getProxyAddress() {
        return "";
    }

    public String getFileName(String url) {
        return fileNameGenerator.generate(url);
    }

    /** The cached file's uri when the whole video is cached, else the url itself. */
    public String getProxyUrl(String url) {
        File complete = completeFile(url);
        if (complete != null && complete.exists()) {
            touch(complete);
            return Uri.fromFile(complete).toString();
        }
        return url;
    }

    public File getCacheDir() {
        return cacheRoot;
    }

    public boolean isCached(String url) {
        return isFullyCached(url);
    }

    public boolean isFullyCached(String url) {
        File complete = completeFile(url);
        return complete != null && complete.exists();
    }

    /** Bytes of the url's video in the cache, whole or in part. */
    public long getCachedSize(String url) {
        File complete = completeFile(url);
        if (complete == null) {
            return 0;
        }
        if (complete.exists()) {
            return complete.length();
        }
        File partial = tempFile(complete);
        return partial.exists() ? partial.length() : 0;
    }

    public void setUrlCacheEnabled(boolean enable, String url) {
        if (url == null) {
            return;
        }
        if (enable) {
            disabledUrls.remove(url);
        } else {
            disabledUrls.add(url);
        }
    }

    /** Downloads up to size bytes of the video, from what is cached on. */
    public void preloadWithSize(String url, int size, boolean preloadCache) {
        preloadRange(url, getCachedSize(url), size, preloadCache);
    }

    /** Downloads length bytes of the video from offset on, appending them to the cache file. */
    public void preloadRange(String url, long offset, long length, boolean preloadCache) {
        if (shutdown || TextUtils.isEmpty(url) || length <= 0 || disabledUrls.contains(url)) {
            return;
        }
        File complete = completeFile(url);
        if (complete == null || complete.exists()) {
            return;
        }
        File partial = tempFile(complete);
        long have = partial.exists() ? partial.length() : 0;
        if (offset != have) {
            // only the bytes right after the cached ones can be appended
            offset = have;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Range", "bytes=" + offset + "-" + (offset + length - 1));
            int code = connection.getResponseCode();
            long total = -1;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                String contentRange = connection.getHeaderField("Content-Range");
                Matcher matcher = contentRange == null ? null : CONTENT_RANGE_TOTAL.matcher(contentRange);
                if (matcher != null && matcher.find()) {
                    total = Long.parseLong(matcher.group(1));
                }
            } else if (code == HttpURLConnection.HTTP_OK) {
                if (offset > 0) {
                    // the server ignores ranges: start the file again
                    partial.delete();
                    offset = 0;
                }
                total = connection.getContentLengthLong();
            } else {
                return;
            }
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(partial, "rw")) {
                out.seek(offset);
                byte[] buffer = new byte[8192];
                long written = 0;
                int n;
                while (written < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - written))) > 0) {
                    if (shutdown || disabledUrls.contains(url)) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                }
            }
            if (total > 0 && partial.length() >= total) {
                partial.renameTo(complete);
                touch(complete);
            } else {
                touch(partial);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "preload failed for " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Deletes what is cached of the url's video, whole or in part. */
    public void removeCache(String url) {
        removeCacheFile(url);
    }

    public void deleteCache(String url) {
        removeCacheFile(url);
    }

    public void removeCacheFile(String url) {
        File complete = completeFile(url);
        if (complete != null) {
            complete.delete();
            tempFile(complete).delete();
        }
    }

    public void shutdown() {
        shutdown = true;
    }

    private File completeFile(String url) {
        String name = TextUtils.isEmpty(url) ? null : fileNameGenerator.generate(url);
        return name == null ? null : new File(cacheRoot, name);
    }

    private static File tempFile(File complete) {
        return new File(complete.getParentFile(), complete.getName() + TEMP_POSTFIX);
    }

    private void touch(File file) {
        try {
            diskUsage.touch(file);
        } catch (IOException e) {
            Log.w(TAG, "cache trim failed: " + e);
        }
    }

    /** Builds the cache in the app's cache folder, within a size and a file count. */
    public static final class Builder {
        private static final long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;

        private final File cacheRoot;
        private long maxSize = DEFAULT_MAX_SIZE;
        private int maxCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.cacheRoot = new File(base, "video-cache");
        }

        public Builder setCacheLimits(long maxSize, int maxCount) {
            this.maxSize = maxSize;
            this.maxCount = maxCount > 0 ? maxCount : Integer.MAX_VALUE;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, new Md5FileNameGenerator(),
                    new TotalSizeAndCountLruDiskUsage(maxSize, maxCount));
        }
    }
}
