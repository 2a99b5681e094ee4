/*
 * Loads images by URL or local file path into ImageViews, sharing one download among all views
 * that wait on the same URL. loadBitmap posts a message to a Handler on the creating thread's
 * looper. There, loadBitmapImpl tries the memory cache, then a cached file, and otherwise shows
 * the loading bitmap and queues a DownloadJob on a five-thread pool. The job decodes the image and
 * posts it back through the same Handler, where onImageReturn gives it to each live view still
 * waiting on that URL. The memory cache, the pool and the three view/job maps are static and
 * shared by all instances, while callbacks, placeholders and cache switches belong to each
 * instance.
 */
package com.alibaba.icbu.app.seller.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.collection.LruCache;
import android.widget.ImageView;

import com.alibaba.icbu.app.util.AliIoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBitmap {
    /**
     * Passed as the last argument to ImageHelper.computeSampleSize when decoding both local files
     * and downloaded images.
     */
    public static final int MAX_SIZE = 480000;
    private static final int MESSAGE_RETURN_IMAGE = 1;
    private static final int MESSAGE_LOAD_IMAGE = 2;

    private ExecuteBitmap executeBitmap;
    private ExecuteCustom executeCustom;
    public void setExecuteBitmap(ExecuteBitmap executeBitmap) {
        this.executeBitmap = executeBitmap;
    }
    public void setExecuteCustom(ExecuteCustom executeCustom) {
        this.executeCustom = executeCustom;
    }
    public void setExecuteOnError(ExecuteOnError executeOnError) {
        this.executeOnError = executeOnError;
    }

    /**
     * Subdirectory handed to FileUtils both for the file-cache lookup and for the temporary
     * download file.
     */
    private String cacheDir = FileUtils.IMG_SUB_DIR;
    private int fileCacheQuality = 100;
    /**
     * When false, loadBitmapImpl skips the disk lookup and a downloaded file is deleted after
     * decoding instead of being kept.
     */
    private boolean cacheByFile = true;
    /**
     * When false, this instance stores nothing in the memory cache, but its lookups still read the
     * shared cache that other instances fill.
     */
    private boolean cacheInMemory = true;
    public void setCacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
    }

    public void setCacheByFile(boolean cacheByFile) {
        this.cacheByFile = cacheByFile;
    }

    public void setFileCacheQuality(int fileCacheQuality) {
        this.fileCacheQuality = fileCacheQuality;
    }

    /**
     * Static, so every loadBitmap call overwrites it with the application context of the latest
     * view.
     */
    private static Context context;

    private ExecuteOnError executeOnError;

    /**
     * loadingBmp is shown while a download runs; errorBmp is the instance-wide fallback, also
     * stored in the memory cache for URLs whose download failed.
     */
    private Bitmap loadingBmp;
    private Bitmap errorBmp;

    /**
     * Sized in kilobytes: the limit is one eighth of the maximum heap (a 256 MB heap gives 262144
     * / 8 = 32768 KB), and a 400×300 bitmap with 1600 bytes per row costs 1600 × 300 / 1024 = 468
     * KB.
     */
    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight() / 1024;
        }
    };

    /**
     * At most five loads run at once across all instances; further jobs wait in the pool's queue.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(5);

    private Handler handler;

    /**
     * View to the request it currently wants; the weak keys let a discarded view drop out, and
     * onImageReturn compares the stored URL to skip views that moved on.
     */
    private static Map<ImageView, Parameter> imageTargets = Collections
            .synchronizedMap(new WeakHashMap<ImageView, Parameter>());
    /**
     * URL to the views waiting for it, held weakly so a waiting view can still be collected.
     */
    private static Map<String, ArrayList<WeakReference<ImageView>>> imageViews = Collections
            .synchronizedMap(new HashMap<String, ArrayList<WeakReference<ImageView>>>());
    /**
     * URL to its latest DownloadJob; queueJob reuses an entry unless that job is cancelled.
     */
    private static Map<String, DownloadJob> downloadJobs = Collections
            .synchronizedMap(new HashMap<String, DownloadJob>());

    public AsyncBitmap() {
        initHandler();
    }

    /**
     * Uses one bitmap both as the loading placeholder and as the error fallback.
     */
    public AsyncBitmap(Bitmap loadingBmp) {
        this.errorBmp = this.loadingBmp = loadingBmp;
        initHandler();
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the current thread's looper, so the instance
        // must be created on a thread that has one; loadBitmapImpl and all view updates then run
        // on that thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_RETURN_IMAGE) {
                    onImageReturn(msg);
                } else if (msg.what == MESSAGE_LOAD_IMAGE) {
                    Object[] params = (Object[]) msg.obj;
                    loadBitmapImpl((ImageView) params[0], (Bitmap) params[1], (Parameter) params[2]);
                }

            }
        };
    }

    /**
     * Runs on the handler thread when a job posts its result.
     */
    private void onImageReturn(Message msg) {
        DownloadObject response = (DownloadObject) msg.obj;
        Bitmap result = response.bitmap;
        String url = response.url;

        // Clears the entry only if it still points to this job, since a cancelled job may already
        // have been replaced by a newer one for the same URL.
        if (response.job == downloadJobs.get(url)) {
            downloadJobs.remove(url);
        }

        // Taking the whole list serves each waiting view once, and later requests for the URL
        // start a fresh list.
        ArrayList<WeakReference<ImageView>> references = imageViews
                .remove(url);

        if (references == null) {
            return;
        }

        if (result == null) {
            result = errorBmp;
        }

        for (WeakReference<ImageView> reference : references) {
            ImageView imageView = reference.get();
            if (imageView != null) {
                Parameter p = imageTargets.remove(imageView);
                // Skips a view whose current request is for a different URL.
                if (url.equals(p.url)) {
                    // A failed load shows the per-request error bitmap rather than the instance
                    // one.
                    setBitmapToImageView(imageView, response.bitmap != null ? result : p.errorBmp, p);
                }
            }
        }
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setDefaultBmp(Bitmap bitmap) {
        errorBmp = bitmap;
    }

    public void setLoadingBmp(Bitmap bitmap) {
        loadingBmp = bitmap;
    }

    public void loadBitmap(String url, ImageView imageView) {
        // Width and height 0 mean the bitmap is shown at its own size.
        loadBitmap(url, imageView, errorBmp, 0, 0, null);
    }

    public void loadBitmap(String url, ImageView imageView, Map<String, Object> map) {
        loadBitmap(url, imageView, errorBmp, 0, 0, map);
    }

    public void loadBitmap(String url, ImageView imageView, Bitmap errorBmp) {
        loadBitmap(url, imageView, errorBmp, 0, 0, null);
    }

    /**
     * Only posts the request; the cache checks, view updates and queuing run later on the
     * handler's thread, in the order of the calls.
     */
    public void loadBitmap(String url, ImageView imageView, Bitmap errorBmp, int width, int height,
            Map<String, Object> map) {
        context = imageView.getContext().getApplicationContext();
        Message msg = handler.obtainMessage(MESSAGE_LOAD_IMAGE);
        msg.obj = new Object[] { imageView, errorBmp, new Parameter(url, width, height, map) };
        msg.sendToTarget();
    }

    private void loadBitmapImpl(ImageView imageView, Bitmap errorBmp, Parameter parameter) {
        String url = parameter.url;
        parameter.errorBmp = errorBmp;

        // Detaching first keeps a recycled view from later receiving the image of its previous
        // URL.
        cancelJobByImageView(imageView);

        Bitmap bitmap = null;

        bitmap = getBitmapFromCache(url);

        if (bitmap != null) {
            // A hit that is the instance error bitmap means an earlier download failed, so the
            // caller's error bitmap is shown and no new download is tried.
            setBitmapToImageView(imageView, bitmap == this.errorBmp ? errorBmp : bitmap, parameter);
            return;
        }

        // Uses external storage when FileUtils reports it available, else the app's internal files
        // directory; only existence is checked here, and the decode goes through
        // ImageHelper.getBitmap.
        if (cacheByFile) {
            String fileName = FileUtils.getFileNameByUrl(url);
            String internalFilePath = imageView.getContext().getFilesDir() + File.separator
                    + fileName;
            String filePath = FileUtils
                    .checkSaveLocationExists() ? (FileUtils.getAppExtFileDir(cacheDir)
                    .getAbsolutePath() + File.separator + fileName) : internalFilePath;

            File file = new File(filePath);
            if (file.exists()) {
                bitmap = ImageHelper.getBitmap(imageView.getContext(), fileName, cacheDir);
                if (bitmap == null) {
                    // An unreadable file is removed so the next request downloads it again.
                    file.delete();
                } else {
                    addBitmapToMemoryCache(url, bitmap);
                }
            }

        }

        if (bitmap != null) {
            setBitmapToImageView(imageView, bitmap, parameter);
        } else {
            // Registering the target before queueJob lets onImageReturn and cancelJobByImageView
            // find the request.
            imageTargets.put(imageView, parameter);
            setBitmapToImageView(imageView, this.loadingBmp, parameter);
            queueJob(imageView, parameter);
        }

    }

    // Detaches the view from its pending download; cancels the job when no other view waits for it
    private void cancelJobByImageView(ImageView imageView) {
        // Counts live views other than this one still waiting on the old URL: a list of this view
        // plus one other gives count 1 and the job keeps running, and collected references count
        // for nothing.
        Parameter p = imageTargets.get(imageView);
        if (p != null) {
            int count = 0;
            ArrayList<WeakReference<ImageView>> pendingViews = imageViews.get(p.url);
            if (pendingViews != null) {
                for (Iterator<WeakReference<ImageView>> iterator = pendingViews.iterator(); iterator
                        .hasNext();) {
                    WeakReference<ImageView> weakReference = iterator.next();
                    ImageView pendingView = weakReference.get();
                    if (pendingView != null) {
                        if (pendingView == imageView) {
                            iterator.remove();
                        } else {
                            count++;
                        }
                    }
                }
                if (count == 0) {
                    DownloadJob oldJob = downloadJobs.get(p.url);
                    if (oldJob != null) {
                        oldJob.cancel();
                    }
                }
            }
            imageTargets.remove(imageView);
        }
    }

    public Bitmap getBitmapFromCache(String url) {
        Bitmap bm = getBitmapFromMemCache(url);
        if (bm != null) {
            Logger.v("LRUCache", "========get image from cache========");
            return bm;
        }

        return null;
    }

    /**
     * Synchronized on the cache so the check and put form one step against other callers, which
     * include pool threads; the first bitmap stored for a URL is kept and later ones are ignored.
     */
    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        if (cacheInMemory) {
            synchronized (cache) {
                if (getBitmapFromMemCache(url) == null && bitmap != null) {
                    Logger.v("LRUCache", "========save image to cache========");
                    cache.put(url, bitmap);
                }
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return cache.get(url);
    }

    /**
     * Starts a new job only when no uncancelled job for the url is pending; downloadJobs keeps
     * the latest.
     */
    @SuppressLint("HandlerLeak")
    public void queueJob(ImageView imageView, Parameter p) {

        // Views asking for the same URL join one list so a single download serves them all.
        ArrayList<WeakReference<ImageView>> pendingViews = imageViews.get(p.url);
        if (pendingViews != null) {
            pendingViews.add(new WeakReference<ImageView>(imageView));
        } else {
            pendingViews = new ArrayList<WeakReference<ImageView>>();
            pendingViews.add(new WeakReference<ImageView>(imageView));
            imageViews.put(p.url, pendingViews);
        }

        DownloadJob job = downloadJobs.get(p.url);
        // A cancelled job is replaced by a new one; the old job drops its own result through its
        // isCanceled checks.
        if (job != null && !job.isCanceled) {
            return;
        }
        job = new DownloadJob(this.handler, p.url);
        downloadJobs.put(p.url, job);
        pool.execute(job);
    }

    class DownloadJob implements Runnable {

        private Handler handler;
        private String url;

        private int maxWidth;
        private int maxHeight;

        /**
         * Volatile because cancel runs on the handler thread while run reads the flag on a pool
         * thread.
         */
        private volatile boolean isCanceled;

        DownloadJob(Handler handler, String url) {
            this.handler = handler;
            this.url = url;
            this.isCanceled = false;
        }

        @Override
        public void run() {

            // Checked before the load to skip cancelled work still queued in the pool, and again
            // after it so a job cancelled mid-download posts nothing, though its bitmap may
            // already be in the memory cache.
            if (!isCanceled) {

                Message msg = Message.obtain();
                msg.what = MESSAGE_RETURN_IMAGE;
                DownloadObject dlob;
                // A leading slash marks a local file path; anything else is fetched over
                // HttpURLConnection.
                if (url.startsWith("/")) {
                    dlob = loadLocalBitmap(url);
                } else {
                    dlob = downloadBitmap(url);
                }
                dlob.job = this;
                msg.obj = dlob;

                if (!isCanceled) {
                    handler.sendMessage(msg);
                }
            }
        }

        void cancel() {
            isCanceled = true;
            // Drops the waiting list along with the job; cancelJobByImageView calls this only when
            // no other live view waits on the URL.
            imageViews.remove(url);
        }
    }

    /**
     * Carries the decoded bitmap, or null on failure, back to onImageReturn, together with the URL
     * and the job that produced it.
     */
    class DownloadObject {
        Bitmap bitmap;
        DownloadJob job;
        String url;
        File cacheFile;
    }

    private DownloadObject loadLocalBitmap(String filePath) {
        DownloadObject dlob = new DownloadObject();
        dlob.url = filePath;
        // The first pass reads only the dimensions, so computeSampleSize can pick a downsampling
        // factor before the full decode.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);

        opts.inSampleSize = ImageHelper.computeSampleSize(opts, -1, AsyncBitmap.MAX_SIZE);
        opts.inJustDecodeBounds = false;
        dlob.bitmap = BitmapFactory.decodeFile(filePath, opts);
        return dlob;
    }

    private DownloadObject downloadBitmap(String url) {
        DownloadObject dlob = new DownloadObject();
        dlob.url = url;

        String fileName = FileUtils.getFileNameByUrl(url);

        // The download is written under a name ending in .cache and given the plain name only
        // after it decodes.
        File cacheFile = FileUtils.getDataFile(cacheDir, fileName + ".cache");
        dlob.cacheFile = cacheFile;
        // Clears any leftover from an earlier attempt before writing.
        cacheFile.delete();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpURLConnection httpConn = null;
            URL serverurl = new URL(url);
            httpConn = (HttpURLConnection) serverurl.openConnection();

            // 20000 ms each for connecting and for reading.
            httpConn.setConnectTimeout(20000);
            httpConn.setReadTimeout(20000);
            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);
            httpConn.connect();
            in = httpConn.getInputStream();
            out = new FileOutputStream(cacheFile);
            AliIoUtil.copyStream(in, out);
        } catch (IOException e) {
            // The partial file is deleted so the exists check below treats the download as failed.
            cacheFile.delete();
        } catch (Exception e) {
            cacheFile.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failed download leaves no cache file, so the error bitmap gets cached for the url
        if (cacheFile.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);

            opts.inSampleSize = ImageHelper.computeSampleSize(opts, -1, AsyncBitmap.MAX_SIZE);
            opts.inJustDecodeBounds = false;

            dlob.bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
            if (dlob.bitmap != null) {
                addBitmapToMemoryCache(url, dlob.bitmap);

                if (cacheByFile) {
                    File targetFile = new File(cacheFile.getParent(), fileName);
                    // Kept under the plain file name so later requests find it on disk.
                    cacheFile.renameTo(targetFile);
                } else {
                    cacheFile.delete();
                }
            } else {
                cacheFile.delete();
            }

        } else {
            if (!url.startsWith("/")) {
                if (errorBmp != null) {
                    addBitmapToMemoryCache(url, errorBmp);
                }
            }
        }

        return dlob;
    }

    /**
     * One request: URL, target size (0 keeps the bitmap's own), the caller's map handed to the
     * callbacks, and the error bitmap that loadBitmapImpl fills in.
     */
    class Parameter {
        private String url;

        private int width;
        private int height;

        private Map<String, Object> extData;

        private Bitmap errorBmp;

        Parameter(String url, int width, int height, Map<String, Object> extData) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.extData = extData;
        }
    }

    private void setBitmapToImageView(ImageView imageView, Bitmap bitmap, Parameter parameter) {
        if (bitmap == null) {
            bitmap = parameter.errorBmp;
        }
        if (bitmap != null && imageView != null) {
            // Scales when a requested side is set and differs; a side left at 0 keeps the bitmap's
            // value, so width 100 and height 0 on a 200×150 bitmap gives 100×150, without keeping
            // the aspect ratio.
            if ((parameter.width > 0 && parameter.width != bitmap.getWidth())
                    || (parameter.height > 0 && parameter.height != bitmap.getHeight())) {
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        parameter.width > 0 ? parameter.width : bitmap.getWidth(),
                        parameter.height > 0 ? parameter.height : bitmap.getHeight(), true);
            }

            if (bitmap != null) {
                // ExecuteCustom takes over display entirely, while ExecuteBitmap only turns the
                // bitmap into a Drawable; the first one set is used, in that order.
                if (executeCustom != null) {
                    this.executeCustom.doExecute(imageView, bitmap, parameter.extData);
                } else if (this.executeBitmap != null) {
                    Drawable resultDrawable = this.executeBitmap.doExecute(bitmap, parameter.extData);
                    imageView.setImageDrawable(resultDrawable);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }

        // Compared by reference: fires only when the final bitmap is the very object stored as the
        // request's error bitmap.
        if (bitmap == parameter.errorBmp && this.executeOnError != null) {
            this.executeOnError.onError(imageView, parameter.extData);
        }

    }

    public interface ExecuteBitmap {
        public Drawable doExecute(Bitmap bitmap, Map<String, Object> extData);
    }

    public interface ExecuteCustom {
        public void doExecute(ImageView imageView, Bitmap bitmap, Map<String, Object> extData);
    }

    /**
     * Receives the view and the request's map after the error bitmap has been handed on.
     */
    public interface ExecuteOnError {
        public void onError(ImageView imageView, Map<String, Object> extData);
    }
}
