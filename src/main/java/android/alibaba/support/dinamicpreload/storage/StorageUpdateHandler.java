/*
 * Saves a downloaded template list body into the storage cache after registering its index with
 * DinamicPreloadTemplateIndexManager. handle keeps this work off the main thread: on the main
 * looper it hands the save to the Async database task, and on any other thread it runs inline.
 * Errors are logged and never reach the caller.
 */
package android.alibaba.support.dinamicpreload.storage;

import android.alibaba.support.dinamicpreload.core.DinamicPreloadTemplateIndexManager;
import android.alibaba.support.dinamicpreload.pojo.PreloadTemplateIndex;
import android.alibaba.support.dinamicpreload.util.DinamicPreloadLogUtil;
import android.nirvana.core.async.Async;
import android.os.Looper;

import java.util.List;
import java.util.Map;

public class StorageUpdateHandler {

    static final String TAG = "StorageUpdateHandler";

    public static void handle(final String url, final PreloadTemplateIndex templateIndex, final Map<String, List<String>> headerField, final byte[] body) {
        Runnable task = new Runnable() {
			@Override
			public void run() {
				update(url, templateIndex, headerField, body);
			}
        };
        // Only on the main thread is the decode and write moved to a background task.
        if(Looper.myLooper()== Looper.getMainLooper()){
            Async.on(()->{
                task.run();
                return null;
            }).fireDbAsync();
        }else {
            task.run();
        }
    }

    private static void update(String url, PreloadTemplateIndex templateIndex, Map<String, List<String>> headerField, byte[] body) {
        try {
        	DinamicPreloadLogUtil.d(TAG,"start to save template for " + url);
            if (body == null) {
            	DinamicPreloadLogUtil.d(TAG,"body is null just ignore");
                return;
            }
            // The save goes ahead only when updatePageIndex returns a non-null index. The key
            // still comes from the passed templateIndex's preloadInfo, not from the returned
            // index.
            PreloadTemplateIndex realIndex = DinamicPreloadTemplateIndexManager.getInstance().updatePageIndex(templateIndex);
            if (realIndex != null) {
                // Decodes the body as UTF-8. The url argument is used only in log messages.
                String templateList = new String(body, "utf-8");
                String key = templateIndex.preloadInfo.getStorageKey();
                StorageManager.getInstance().saveTemplateListData(key, templateList);
                DinamicPreloadLogUtil.d(TAG,"save template success");
            } else {
            	DinamicPreloadLogUtil.d(TAG,"save template failed: targetIndex is invalid");
            }
            DinamicPreloadLogUtil.d(TAG,"end to save template");
        } catch (Exception t) {
        	DinamicPreloadLogUtil.e(TAG,t.toString());
        }
    }
}
