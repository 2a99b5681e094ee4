/*
 * Returns a registered business's template list to callers off the main thread. A first call runs
 * a one-time initialization of the index, storage, control and config handlers. The request then
 * passes a chain of gates (empty name, global disable switch, registration, blacklist) and a
 * template-index lookup. After that the local store is read, with a synchronous network download
 * as fallback. Each request that reaches the index lookup sends one use-tracking event with its
 * outcome before the JSON is parsed into a TemplateList; each gate that rejects a request returns
 * null instead of throwing.
 */
package android.alibaba.support.dinamicpreload;

import android.alibaba.support.dinamicpreload.appmonitor.DinamicPreloadMonitor;
import android.alibaba.support.dinamicpreload.appmonitor.DinamicPreloadUseTrackInfo;
import android.alibaba.support.dinamicpreload.core.DinamicBizList;
import android.alibaba.support.dinamicpreload.core.DinamicPreloadTemplateIndexManager;
import android.alibaba.support.dinamicpreload.core.DownloadManager;
import android.alibaba.support.dinamicpreload.core.OrangeDinamicPreloadInfoHandler;
import android.alibaba.support.dinamicpreload.orange.DinamicPreloadControl;
import android.alibaba.support.dinamicpreload.pojo.PreloadTemplateIndex;
import android.alibaba.support.dinamicpreload.pojo.TemplateList;
import android.alibaba.support.dinamicpreload.storage.StorageManager;
import android.alibaba.support.dinamicpreload.util.DinamicPreloadLogUtil;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.atomic.AtomicBoolean;

public class DinamicPreloadManager {
    private static final String TAG = "DxPreloadManager";
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static DinamicPreloadManager mInstance = null;
    /**
     * Static and shared by all callers; set true only after all four init steps have returned.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    public static DinamicPreloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DinamicPreloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DinamicPreloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws a checked Exception when called on the main looper's thread, because the lookup may
     * read storage and download synchronously.
     */
    public TemplateList getTemplateList(String bizName) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception("getTemplates cannot be called on the main thread");
        } else {
            // 首次开始时初始化
            this.init();

            if (TextUtils.isEmpty(bizName)) {
                return null;
            }

            if (DinamicPreloadControl.getInstance().isDisable()) {
                DinamicPreloadLogUtil.e(TAG, "DinamicPreload is disable");
                return null;
            }

            // The business must be registered in DinamicBizList before the blacklist and template
            // index are consulted.
            if (!DinamicBizList.getInstance().contains(bizName)) {
                DinamicPreloadLogUtil.e(TAG, "please register your bizName first");
                return null;
            }

            // bizBlackList 禁掉的直接跳过
            if (DinamicPreloadControl.getInstance().isInBizBlackList(bizName)) {
                DinamicPreloadLogUtil.e(TAG, String.format("bizName %s in bizBlackList", bizName));
                return null;
            }

            // 找模板索引
            PreloadTemplateIndex preloadTemplateIndex =
                    DinamicPreloadTemplateIndexManager.getInstance().match(bizName);
            // When no index matches, a use event with an empty url and status 0 is sent before
            // returning null.
            if (preloadTemplateIndex == null) {
                DinamicPreloadMonitor.sendUseTrack(DinamicPreloadUseTrackInfo.build("", bizName, 0));
                DinamicPreloadLogUtil.e(TAG, String.format("no preloadTemplateIndex by bizName %s", bizName));
                return null;
            }

            // 查看本地 db 是否有模板列表数据
            String templateListJsonStr = StorageManager.getInstance().getTemplateListData(preloadTemplateIndex.storageKey);
            // Status starts as the cache-hit value and is overwritten only on the download path.
            int status = 1;
            if (TextUtils.isEmpty(templateListJsonStr)) {
                //本地 db 没有，则去下载
                templateListJsonStr = DownloadManager.getInstance().download(preloadTemplateIndex, "getTemplateList_" + bizName);
                if (!TextUtils.isEmpty(templateListJsonStr)) {
                    status = 2;
                    DinamicPreloadLogUtil.e(TAG, String.format("getTemplateList by bizName %s from network success", bizName));
                } else {
                    status = 3;
                    DinamicPreloadLogUtil.e(TAG, String.format("getTemplateList by bizName %s from network failed", bizName));
                }
            } else {
                DinamicPreloadLogUtil.e(TAG, String.format("getTemplateList by bizName %s from database success", bizName));
            }
            // Exactly one use event is sent per indexed lookup, carrying the index's
            // bizTemplatesUrl, whichever source supplied the data or if neither did.
            DinamicPreloadMonitor.sendUseTrack(
                    DinamicPreloadUseTrackInfo.build(preloadTemplateIndex.preloadInfo.bizTemplatesUrl, bizName, status));
            // A failed download leaves the string empty, so status 3 is still tracked but the
            // method falls through to return null.
            if (!TextUtils.isEmpty(templateListJsonStr)) {
                TemplateList templates = JSON.parseObject(templateListJsonStr, TemplateList.class);
                return templates;
            }
        }
        return null;
    }

    public void init() {
        // Only one caller runs the block at a time; concurrent callers wait until that
        // initialization has finished, and a failed initialization is tried again later.
        if (isInit.get()) {
            return;
        }
        synchronized (DinamicPreloadManager.class) {
            if (!isInit.get()) {
                DinamicPreloadTemplateIndexManager.getInstance().init();
                StorageManager.getInstance().init();
                // Calling getInstance only forces the control singleton to be created; its result
                // is discarded.
                DinamicPreloadControl.getInstance();
                OrangeDinamicPreloadInfoHandler.getInstance().init();
                isInit.set(true);
            }
        }
    }

    private void DinamicPreloadManager() {
    }
}
