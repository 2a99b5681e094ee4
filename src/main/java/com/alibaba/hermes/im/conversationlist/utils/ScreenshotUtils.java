/*
 * Captures a View into a Bitmap on the caller's thread, writes it as a JPEG under the app_temp
 * disk directory in a background task, and serves it back from an in-memory LRU cache or by
 * decoding the file. Two pieces of static state share the same name as key: a set of names written
 * successfully in this process, which lets a later capture without needUpdate skip all work, and
 * the Bitmap cache. A successful save fills both, while clearCache and removeFromCache empty them
 * and leave the files on disk. Loading looks in memory first, then on disk.
 */
package com.alibaba.hermes.im.conversationlist.utils;

import android.alibaba.support.util.FileUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.nirvana.core.async.Async;
import android.nirvana.core.cache.DiskManager;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 会话列表截图工具类
 * 支持保存到文件和从文件加载
 */
public class ScreenshotUtils {
    private static final String TAG = "ScreenshotUtils";
    /**
     * Heap limit in KB, so the cache budget and sizeOf use the same unit. Example: a 256 MB limit
     * gives 262144 KB, and CACHE_SIZE becomes 32768 KB.
     */
    private static final int MAX_MEMORY = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private static final int CACHE_SIZE = MAX_MEMORY / 8; // 使用 1/8 的内存作为缓存
    
    // 已成功写入的截图文件 key（fileName），用于判断是否需要重新截图
    private static final Set<String> sSavedSnapshots = new HashSet<>();

    /**
     * 截图保存回调
     */
    public interface ScreenshotSaveCallback {
        /**
         * 截图保存完成回调
         * 
         * @param filePath 保存成功时返回文件路径，失败时为 null
         */
        void onSaveComplete(String filePath);
    }

    /**
     * 获取视图的截图 Bitmap
     * 
     * @param view 要截图的视图
     * @return Bitmap 对象，失败返回 null
     */
    @Nullable
    private static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        
        // A view with zero width or height yields null, since Bitmap.createBitmap rejects zero
        // dimensions.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        
        // RGB_565 takes 2 bytes per pixel and has no alpha, while ARGB_8888 takes 4; a 1080x2000
        // view counts 4218 KB instead of 8437 KB in sizeOf.
        boolean bitmapOpt = captureViewBitmapOpt();
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                bitmapOpt ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        // The view is drawn synchronously on the caller's thread, which is why capture happens
        // before the background hand-off in captureViewAndSave.
        view.draw(canvas);
        
        return bitmap;
    }
    
    private static boolean captureViewBitmapOpt() {
        // Seller builds always keep ARGB_8888; other builds use RGB_565 unless the remote flag
        // turns it off, and the flag defaults to true.
        if (ImUtils.sellerApp()) {
            return false;
        }
        return ImBizAbUtils.enableByOrangeChatConfig("captureViewBitmapOpt", true);
    }

    /**
     * 对View进行截图并保存到文件
     * 在后台线程执行保存操作，完成后回调
     * 
     * @param view 要截图的视图
     * @param fileName 文件名
     * @param needUpdate 是否需要更新文件（true：如果文件存在也重新截屏）
     * @param callback 保存完成回调
     */
    public static void captureViewAndSave(View view, String fileName, 
            boolean needUpdate, ScreenshotSaveCallback callback) {
        
        // Invalid input reports null through the callback synchronously, before any capture or
        // background work.
        if (view == null || TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onSaveComplete(null);
            }
            return;
        }
        
        // 判断是否需要重新截图（已成功写入则跳过）
        if (!needUpdate) {
            // Without needUpdate, a name already written successfully in this process skips the
            // capture. The callback then receives the file's absolute path, as a fresh save does.
            synchronized (sSavedSnapshots) {
                if (sSavedSnapshots.contains(fileName)) {
                    if (callback != null) {
                        if (ImDebug.debug()) {
                            ImLog.eConv(TAG, "captureViewAndSave onSaveComplete by cache. fileName=" + fileName);
                        }
                        
                        // The path is built, not checked, so a file deleted since the write still
                        // yields a non-null path here.
                        callback.onSaveComplete(getFilePath(fileName));
                    }
                    return;
                }
            }
        }
        
        // 当前线程：先截图
        Bitmap bitmap;
        try {
            if (ImDebug.debug()) {
                ImLog.eConv(TAG, "captureViewAndSave do captureView. fileName=" + fileName);
            }
            
            bitmap = captureView(view);
            
        } catch (Exception e) {
            // In debug builds a capture exception propagates to the caller; otherwise it counts as
            // a failed capture and is reported as null.
            if (ImDebug.debug()) {
                throw e;
            }
            bitmap = null;
        }
        
        if (bitmap == null) {
            if (callback != null) {
                callback.onSaveComplete(null);
            }
            return;
        }
        
        final Bitmap finalBitmap = bitmap;
        // Only compression and the file write run off the caller's thread. The name is recorded
        // and the bitmap cached only when a path comes back, so a failed write leaves the next
        // call free to retry.
        Async.on(() -> {
            // 后台线程：保存文件 + 写入缓存 + 记录 key
            String filePath = saveToFile(finalBitmap, fileName);
            if (filePath != null) {
                synchronized (sSavedSnapshots) {
                    sSavedSnapshots.add(fileName);
                }
                // The cache keeps the captured bitmap itself rather than the decoded JPEG, so a
                // cache hit shows the uncompressed capture while a disk load shows the JPEG.
                sBitmapCache.put(fileName, finalBitmap);
            }
            return filePath;
        }).success((filePath) -> {
            // 成功回调
            if (filePath != null && ImLog.debug()) {
                ImLog.dConv(TAG, "Screenshot saved: " + fileName);
            }
            
            if (callback != null) {
                // filePath is null here when saveToFile failed without throwing.
                callback.onSaveComplete(filePath);
            }
        }).error((e) -> {
            // 错误回调
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "Error saving screenshot: " + fileName, e);
            }
            
            if (callback != null) {
                callback.onSaveComplete(null);
            }
        }).fireAsync();
    }

    /**
     * Bitmap 内存缓存，按 KB 计算大小
     */
    private static final LruCache<String, Bitmap> sBitmapCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        public int sizeOf(String key, Bitmap bitmap) {
            // Counts in KB to match CACHE_SIZE; a 1080x2000 RGB_565 bitmap counts 4218, so 7 of
            // them fit a 32768 KB budget.
            return bitmap.getByteCount() / 1024;
        }

        @Override
        public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // 注意：不在这里回收 Bitmap，因为可能还在使用
        }
    };

    /**
     * 从文件加载 Bitmap
     * 
     * @param fileName 文件名
     * @return Bitmap 对象，加载失败返回 null
     */
    public static Bitmap getBitmapFromFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        
        // 先检查缓存
        Bitmap cachedBitmap = sBitmapCache.get(fileName);
        // A recycled cached bitmap is treated as a miss and replaced by a fresh decode below.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        }
        
        try {
            // Blocking file I/O and decode; getBitmapAsync is the entry that runs this off the
            // caller's thread.
            File file = DiskManager.getInstance().getFile(
                    "app_temp",
                    FileUtil.getFileName(fileName + ".jpg")
            );
            if (!file.exists()) {
                if (ImLog.debug()) {
                	ImLog.eConv(TAG, "File not found: " + file.getAbsolutePath());
                }
                return null;
            }
            
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            
            // 将加载的 Bitmap 放入缓存
            if (bitmap != null) {
                sBitmapCache.put(fileName, bitmap);
            }
            
            return bitmap;
        } catch (OutOfMemoryError oom) {
            // On OOM every cached bitmap is evicted so its memory can be reclaimed once no one
            // else holds it, and the load reports null.
            if (ImLog.debug()) {
            	ImLog.eConv(TAG, "OutOfMemoryError loading bitmap: " + fileName, oom);
            }
            // 清理缓存以释放内存
            sBitmapCache.evictAll();
            return null;
        } catch (Exception e) {
            if (ImLog.debug()) {
            	ImLog.eConv(TAG, "Error loading bitmap from file: " + fileName, e);
            }
            return null;
        }
    }

    /**
     * 异步从文件加载 Bitmap
     * 在后台线程加载，完成后回调
     * 先从缓存中查找，如果找到则直接返回
     * 
     * @param fileName 文件名
     * @param callback 加载完成回调
     */
    public static void getBitmapAsync(String fileName, BitmapCallback callback) {
        // 未启用快照图时直接返回 null
        if (!ImBizAbUtils.useSnapshotForConversationList()) {
        	// The feature flag is checked first, so with it off even cached bitmaps are not handed
        	// out.
        	if (callback != null) {
        		callback.onBitmapLoaded(null);
        	}
        	
        	return;
        }
        
        if (TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }

        // 先在缓存中查找，如果找到则直接回调
        Bitmap cachedBitmap = sBitmapCache.get(fileName);
        // A cache hit calls back synchronously on the caller's thread; only a miss goes through
        // Async.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            if (callback != null) {
                callback.onBitmapLoaded(cachedBitmap);
            }
            return;
        }

        // 缓存中没有，则在后台线程加载
        Async.on(() -> getBitmapFromFile(fileName))
                .success((bitmap) -> {
                    // 成功回调
                    if (callback != null) {
                        callback.onBitmapLoaded(bitmap);
                    }
                })
                .error((e) -> {
                    // getBitmapFromFile catches Exception and OutOfMemoryError itself, so missing
                    // files and decode failures arrive through success with a null bitmap rather
                    // than here.
                    if (ImLog.debug()) {
                    	ImLog.eConv(TAG, "Error loading bitmap async: " + fileName, e);
                    }
                    
                    // 错误回调
                    if (callback != null) {
                        callback.onBitmapLoaded(null);
                    }
                })
                .fireAsync();
    }

    /**
     * Bitmap 加载回调
     */
    public interface BitmapCallback {
        /**
         * Bitmap 加载完成回调
         * 
         * @param bitmap 加载成功时返回 Bitmap，失败时为 null
         */
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * 清除 Bitmap 缓存
     * 注意：此方法不会回收 Bitmap，因为可能还在使用
     */
	public static void clearCache() {
		// Files stay on disk; emptying the name set makes the next capture without needUpdate
		// redraw and rewrite each name.
		sBitmapCache.evictAll();
		synchronized (sSavedSnapshots) {
			sSavedSnapshots.clear();
		}
	}

    /**
     * 获取缓存大小（KB）
     */
    public static int getCacheSize() {
        // LruCache.size() sums the sizeOf values, so this is KB, not an entry count.
        return sBitmapCache.size();
    }

    /**
     * 检查文件是否存在
     * 
     * @param fileName 文件名
     * @return true 如果文件存在，否则返回 false
     */
    public static boolean isFileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = DiskManager.getInstance().getFile("app_temp", FileUtil.getFileName(fileName + ".jpg"));
        // Checks disk only, independent of the in-memory name set.
        return file.exists();
    }

    /**
     * 获取文件路径
     * 
     * @param fileName 文件名
     * @return 文件的完整路径，如果 fileName 为空返回 null
     */
    public static String getFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = DiskManager.getInstance().getFile("app_temp", FileUtil.getFileName(fileName + ".jpg"));
        // Existence is not checked; a path is returned even when no file was written.
        return file.getAbsolutePath();
    }

    /**
     * 从缓存中移除指定的 Bitmap
     * 
     * @param fileName 文件名
     */
	public static void removeFromCache(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			// Only memory state is dropped; the JPEG remains on disk and getBitmapFromFile can
			// still decode it.
			sBitmapCache.remove(fileName);
			synchronized (sSavedSnapshots) {
				sSavedSnapshots.remove(fileName);
			}
		}
	}

    /**
     * 保存 Bitmap 到文件
     */
    private static String saveToFile(Bitmap bitmap, String fileName) {
        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 80, so any alpha is lost; the whole encoded image is buffered in memory
        // before the write.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] byteArray = baos.toByteArray();
        InputStream input = new ByteArrayInputStream(byteArray);

        // A .nomedia file tells Android media scanners to skip the directory; failing to create it
        // is only printed and does not stop the save.
        File nomedia = DiskManager.getInstance().getFile("app_temp", ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File newFile = null;
        // Throwable is caught, so even an Error during the write becomes a null result and the
        // name stays unrecorded.
        try {
            newFile = DiskManager.getInstance().createFile("app_temp", fileName + ".jpg", input, true);
            return newFile.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static void captureViewAndSave(View view, String fileName, boolean needUpdate) {
		// Overload without a callback, gated by the feature flag; the callback variant performs no
		// flag check of its own.
		if (!ImBizAbUtils.useSnapshotForConversationList()) {
			return;
		}
    	
    	captureViewAndSave(view, fileName, needUpdate, null);
    }
}
