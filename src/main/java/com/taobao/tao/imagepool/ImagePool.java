package com.taobao.tao.imagepool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.util.TaoLog;
import android.util.LruCache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

/**
 * The app's image pool: keeps loaded bitmaps in a memory cache (an eighth of the heap, by url)
 * and downloads the images that its groups schedule, through the app's request manager. A
 * result goes back to the group's listener: 0 when the image is in the cache, -2 when it could
 * not be had (the request manager has already retried), so that the group does not ask again.
 */
public class ImagePool {
    private static final String TAG = "TaoSdk.ImgPool";
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL_NO_REPEAT = -2;

    private static final ImagePool INSTANCE = new ImagePool();

    /**
     * The form of the image urls that the app's CDN serves; a downloader logs urls outside it.
     * Null until the app sets one.
     */
    public static volatile Pattern urlPattern;

    private final LruCache<String, ImageHandler> memCache;
    private final List<ImageGroupBase> groups = new CopyOnWriteArrayList<ImageGroupBase>();
    private final Map<String, ApiID> running = new ConcurrentHashMap<String, ApiID>();
    private volatile ImagePoolPrinter printer;

    private ImagePool() {
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memCache = new LruCache<String, ImageHandler>(maxBytes) {
            @Override
            protected int sizeOf(String key, ImageHandler value) {
                Bitmap bm = value.getBitmap();
                return bm == null || bm.isRecycled() ? 1 : Math.max(1, bm.getRowBytes() * bm.getHeight());
            }
        };
    }

    public static ImagePool getInstance() {
        return INSTANCE;
    }

    /** Same as getInstance(). */
    public static ImagePool instance() {
        return INSTANCE;
    }

    public ImagePoolPrinter getPrinter() {
        return printer;
    }

    public void setPrinter(ImagePoolPrinter printer) {
        this.printer = printer;
    }

    /** Takes the group in and downloads what it has scheduled. */
    public void addImageGroup(ImageGroupBase group) {
        if (group != null && !groups.contains(group)) {
            groups.add(group);
        }
        schedule(group);
    }

    public void removeImageGroup(ImageGroup group) {
        groups.remove(group);
    }

    /**
     * Moves the group from one priority to another. Each scheduled image is fetched at once, so
     * the priority does not order the downloads; the group is asked for what it now schedules.
     */
    public void setGroupPriority(ImageGroupBase group, int from, int to) {
        if (group == null) {
            return;
        }
        if (!groups.contains(group)) {
            groups.add(group);
        }
        schedule(group);
    }

    /** The image of the url when it is in the memory cache, else null. */
    public ImageHandler getImageHandlerInMem(String url) {
        if (url == null) {
            return null;
        }
        ImageHandler handler = memCache.get(url);
        if (handler == null || handler.getBitmap() == null || handler.getBitmap().isRecycled()) {
            return null;
        }
        return handler;
    }

    /**
     * Keeps a bitmap made by the app under the key, as if it had been loaded (memory cache
     * only; the flag asks to keep it on disk as well, which this pool does not do). The future
     * gives the key once the bitmap is in.
     */
    public Future<String> addBitmap(Bitmap bitmap, String key, int cachePolicy, boolean persist) {
        if (bitmap != null && key != null) {
            memCache.put(key, new ImageHandler(key, cachePolicy, null, bitmap));
        }
        FutureTask<String> done = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return key;
            }
        });
        done.run();
        return done;
    }

    /** Same as getImageHandlerInMem. */
    public ImageHandler getCachedHandler(String key) {
        return getImageHandlerInMem(key);
    }

    /**
     * The image of the url from the memory cache, or made now by the creator (and cached); null
     * when it has to be downloaded first.
     */
    public ImageHandler getImageHandler(String url, int cachePolicy, BitmapCreator creator) {
        ImageHandler handler = getImageHandlerInMem(url);
        if (handler != null || creator == null || url == null) {
            return handler;
        }
        Bitmap bitmap = creator.createBitmap(url);
        if (bitmap == null) {
            return null;
        }
        handler = new ImageHandler(url, cachePolicy, creator, bitmap);
        memCache.put(url, handler);
        return handler;
    }

    /** A handler for downloading the url; its bitmap comes with the download. */
    public ImageHandler createImageHandler(String url, int cachePolicy) {
        return url == null ? null : new ImageHandler(url, cachePolicy, null, null);
    }

    /** A handler whose bitmap the creator makes instead of a download. */
    public ImageHandler createImageHandlerByCreator(String url, int cachePolicy, BitmapCreator creator) {
        return url == null ? null : new ImageHandler(url, cachePolicy, creator, null);
    }

    /**
     * A drawable of the handler is no longer shown. The bitmap stays in the memory cache until
     * the cache needs the room (the garbage collector frees it then).
     */
    public void releaseImageHandler(ImageHandler handler) {
    }

    /** Takes the handler's image out of the memory cache, for an image made for one use. */
    public void removeHandler(ImageHandler handler) {
        if (handler != null && handler.getUrl() != null) {
            memCache.remove(handler.getUrl());
        }
    }

    /** Empties the memory cache of the images kept under the cache policy. */
    public void clearCache(int cachePolicy) {
        for (Map.Entry<String, ImageHandler> e : memCache.snapshot().entrySet()) {
            if (e.getValue().getCachePolicy() == cachePolicy) {
                memCache.remove(e.getKey());
            }
        }
    }

    /** Stops the download of the url, if one runs; its group is not told. */
    public void cancelDownload(String url) {
        if (url == null) {
            return;
        }
        ApiID id = running.remove(url);
        if (id != null) {
            ApiRequestMgr.getInstance().cancelConnect(id);
        }
    }

    private void schedule(ImageGroupBase group) {
        if (group == null) {
            return;
        }
        ScheduleInfo info;
        while ((info = group.scheduleNext()) != null) {
            if (info.imageHandler != null) {
                load(group, info.imageHandler);
            }
        }
    }

    private void load(ImageGroupBase group, ImageHandler handler) {
        final String url = handler.getUrl();
        ImageHandler cached = getImageHandlerInMem(url);
        if (cached != null) {
            feed(group, RESULT_OK, url, cached.getBitmap().getByteCount());
            return;
        }
        if (handler.getCreator() != null) {
            Bitmap bitmap = handler.getCreator().createBitmap(url);
            if (bitmap != null) {
                handler.setBitmap(bitmap);
                memCache.put(url, handler);
                feed(group, RESULT_OK, url, bitmap.getByteCount());
            } else {
                feed(group, RESULT_FAIL_NO_REPEAT, url, 0);
            }
            return;
        }
        if (running.containsKey(url)) {
            return;
        }
        ApiID id = ApiRequestMgr.getInstance().asyncConnect(url, new DownloadListener(group, handler), null);
        running.put(url, id);
    }

    private void feed(ImageGroupBase group, int result, String url, int size) {
        ImageGroup listener = group.getImageListener();
        if (listener != null) {
            listener.feedImage(result, url, size);
        }
    }

    private class DownloadListener implements AsyncDataListener {
        private final ImageGroupBase group;
        private final ImageHandler handler;

        DownloadListener(ImageGroupBase group, ImageHandler handler) {
            this.group = group;
            this.handler = handler;
        }

        @Override
        public void onProgress(String desc, int received, int total) {
            ImageGroup listener = group.getImageListener();
            if (listener != null) {
                listener.onProgress(handler.getUrl(), received, total, handler.getUrl(), 0);
            }
        }

        @Override
        public void onDataArrive(ApiResult result) {
            String url = handler.getUrl();
            running.remove(url);
            byte[] data = result == null ? null : result.bytedata;
            Bitmap bitmap = null;
            if (result != null && result.isSuccess() && data != null && data.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (bitmap == null) {
                TaoLog.Logw(TAG, "image not loaded: " + url);
                feed(group, RESULT_FAIL_NO_REPEAT, url, 0);
                return;
            }
            handler.setBitmap(bitmap);
            memCache.put(url, handler);
            feed(group, RESULT_OK, url, data.length);
        }
    }
}
