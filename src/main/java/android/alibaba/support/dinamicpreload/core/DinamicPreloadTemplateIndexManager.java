/*
 * Maintains a persisted list of PreloadTemplateIndex entries, one per bizName, and decides which
 * of them to hand to DownloadManager. init must run first: it opens an AVFS file cache and
 * restores the list saved earlier, and update does nothing while that setup has not succeeded.
 * update, on the default async queue, merges new PreloadInfo entries into the list, persists it,
 * then queues the entries that need updating. match and updatePageIndex look entries up by
 * bizName. Storage prefers the file cache and falls back to shared preferences under the same key.
 */
package android.alibaba.support.dinamicpreload.core;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.dinamicpreload.orange.DinamicPreloadControl;
import android.alibaba.support.dinamicpreload.pojo.PreloadInfo;
import android.alibaba.support.dinamicpreload.pojo.PreloadInfoType;
import android.alibaba.support.dinamicpreload.pojo.PreloadTemplateIndex;
import android.alibaba.support.dinamicpreload.util.DinamicPreloadLogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DinamicPreloadTemplateIndexManager {
    private static final String TAG = "TemplateIndexManager";

    private static final double TRIM_TARGET_PERCENT = 0.8;

    private static final Long FILE_MEMORY_MAX_SIZE = 0L;
    /**
     * 1024 * 1024 * 10 = 10,485,760, passed as the cache module's limitSize.
     */
    private static final Long LIMIT_SIZE = 1024L * 1024L * 10L;
    private static final int MAX_PAGE_INDEX_SIZE = 40;

    private static final String SP_FILE = "DinamicPreloadTemplateIndexManager";
    private static final String SP_KEY = "DinamicPreloadTemplateIndexManager_LIST";

    /**
     * Null until restoreFileData sets it, and left null if restoring throws; update replaces a
     * null list with an empty one before merging.
     */
    private List<PreloadTemplateIndex> mPreLoadTemplateIndexList = null;
    private IAVFSCache mFileCache = null;
    /**
     * isInit only records that init ran once, while isInitSuccess is true only when a file cache
     * was obtained; restoreFileData and update both return early when it is false.
     */
    private volatile static boolean isInit = false;//首读是否开始执行
    private volatile static boolean isInitSuccess = false;//首读是否成功
    private static DinamicPreloadTemplateIndexManager mInstance = null;

    public static DinamicPreloadTemplateIndexManager getInstance() {
        if (mInstance == null) {
            synchronized (DinamicPreloadTemplateIndexManager.class) {
                if (mInstance == null) {
                    mInstance = new DinamicPreloadTemplateIndexManager();
                }
            }
        }
        return mInstance;
    }

    private DinamicPreloadTemplateIndexManager() {
    }

    private void initFileCache() {
        // The AVFS adapter is initialized with the application context, if needed, before the
        // module cache is requested.
        if(!AVFSAdapterManager.getInstance().isInitialized()) {
            AVFSAdapterManager.getInstance().ensureInitialized(SourcingBase.getInstance().getApplicationContext());
        }
        try {
            AVFSCache avfsCache = AVFSCacheManager.getInstance().cacheForModule(SP_FILE);
            if (avfsCache != null) {
                AVFSCacheConfig config = new AVFSCacheConfig();
                config.fileMemMaxSize = FILE_MEMORY_MAX_SIZE;
                config.limitSize = LIMIT_SIZE;
                avfsCache.moduleConfig(config);
                mFileCache = avfsCache.getFileCache();
                DinamicPreloadLogUtil.d(TAG, "mFileCache Init Success");
            } else {
                mFileCache = null;
                DinamicPreloadLogUtil.d(TAG, "mFileCache Init Failed");
            }
            // Any failure, whether a null cache or an exception, leaves mFileCache null and
            // isInitSuccess false.
            isInitSuccess = (mFileCache != null);
        } catch (Exception e) {
            mFileCache = null;
            DinamicPreloadLogUtil.d(TAG, "mFileCache Init Failed and have exception");
            isInitSuccess = false;
        }
    }

    private void mergeSSRPageIndexConfig(List<PreloadTemplateIndex> templateIndexs, List<PreloadInfo> infos, PreloadInfoType type) {
        if (templateIndexs == null) {
            templateIndexs = new CopyOnWriteArrayList<>();
        }
        // A null type is treated as api, which, like every type other than orange, falls into the
        // empty default branch and changes nothing.
        if (type == null) {
            type = PreloadInfoType.api;
        }
        switch (type) {
            case orange: {
                DinamicPreloadLogUtil.d(TAG, "orange indexs changed");
                // With null infos the orange branch removes every existing entry.
                if (infos == null) {
                    infos = new ArrayList<>();
                }
                Iterator<PreloadTemplateIndex> iterator = templateIndexs.iterator();

                //去掉infos中不存在的，并使infos中元素在pageIndexList中存在
                while (iterator.hasNext()) {
                    PreloadTemplateIndex templateIndex = iterator.next();
                    if (infos.stream().noneMatch(info -> templateIndex.preloadInfo.bizName.equals(info.bizName))) {
                        // The loop keeps going after this remove because the list passed in from
                        // update is a CopyOnWriteArrayList, whose iterator walks a snapshot.
                        templateIndexs.remove(templateIndex);
                        DinamicPreloadLogUtil.d(TAG, "remove pageIndex:" + templateIndex.preloadInfo.bizName);
                    }
                }

                // Example: existing entries A and B with infos B and C end as B updated in place
                // followed by a new entry for C; matching is by bizName and surviving entries keep
                // their order.
                for (PreloadInfo info : infos) {
                    PreloadTemplateIndex target = templateIndexs.stream().filter(templateIndex ->
                            info.bizName.equals(templateIndex.preloadInfo.bizName)).findFirst().orElse(null);
                    if (target != null) {
                        target.updateBaseSSRPageConfig(info);
                        DinamicPreloadLogUtil.d(TAG, "update pageIndex:" + target.preloadInfo.bizName);
                    } else {
                        target = new PreloadTemplateIndex(info);
                        templateIndexs.add(target);
                        DinamicPreloadLogUtil.d(TAG, "add pageIndex:" + target.preloadInfo.bizName);
                    }
                }
                break;
            }
            default: {
            }
        }
    }

    private void generateToUpdatedList(List<PreloadInfo> list, PreloadInfoType type, String info) {
        if (mPreLoadTemplateIndexList != null && !mPreLoadTemplateIndexList.isEmpty()) {
            List<PreloadTemplateIndex> preloadList = new ArrayList<>();

            // An entry is queued only if needUpdate is true, its bizName is not in the control
            // blacklist, and its bizName is registered in DinamicBizList.
            for (PreloadTemplateIndex ssrPageIndex: mPreLoadTemplateIndexList) {
                //条件1：是否需要更新
                if (!ssrPageIndex.needUpdate()) {
                    continue;
                }

                //这里是判断配置中的预加载模板是否在业务埋点注册的列表中
                if (DinamicPreloadControl.getInstance().isInBizBlackList(ssrPageIndex.preloadInfo.bizName)
                        || !DinamicBizList.getInstance().contains(ssrPageIndex.preloadInfo.bizName)) {
                    continue;
                }

                preloadList.add(ssrPageIndex);
            }

            // start is called with the filtered list even when every entry was skipped; nothing is
            // called when the stored list is null or empty.
            DownloadManager.getInstance().start(preloadList, false, info);
        }
    }

    private void restoreFileData() {
        if (!isInitSuccess) {
            return;
        }
        mPreLoadTemplateIndexList = null;
        try {
            String data = null;
            if (mFileCache != null) {
                // Reads follow the write order of saveListToStorage: file cache first, then shared
                // preferences when the cached string is missing or empty.
                data = mFileCache.objectForKey(SP_KEY, String.class);
            }
            if (TextUtils.isEmpty(data)) {
                data = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(), SP_FILE, SP_KEY);
            }
            if (!TextUtils.isEmpty(data)) {
                List<PreloadTemplateIndex> pageIndexList = JSON.parseObject(data, new TypeReference<List<PreloadTemplateIndex>>() {});
                CopyOnWriteArrayList<PreloadTemplateIndex> dataList = new CopyOnWriteArrayList<>();
                // The parsed list is copied into a CopyOnWriteArrayList so later merges can remove
                // entries while iterating over it.
                dataList.addAll(pageIndexList);
                mPreLoadTemplateIndexList = dataList;
            } else {
                mPreLoadTemplateIndexList = new CopyOnWriteArrayList<>();
            }
            DinamicPreloadLogUtil.d(TAG, "restoreFileData success" + String.valueOf(mPreLoadTemplateIndexList.size()));
        } catch (Throwable t) {
            DinamicPreloadLogUtil.e(TAG, t.toString());
            DinamicPreloadLogUtil.d(TAG, "restoreFileData failed");
        }
    }

    private void saveListToStorage(List<PreloadTemplateIndex> pageIndexList) {
        DinamicPreloadLogUtil.d(TAG, "saveListToStorage");
        try {
            // A null or empty list wipes all objects in the file cache and stores an empty string
            // in shared preferences, which restoreFileData reads back as an empty list.
            if (pageIndexList == null || pageIndexList.size() == 0) {
                if (mFileCache != null) {
                    mFileCache.removeAllObject();
                }
                AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(), SP_FILE, SP_KEY, "");
            } else {
                String data = JSON.toJSONString(pageIndexList);
                boolean success = false;
                if (mFileCache != null) {
                    success = mFileCache.setObjectForKey(SP_KEY, data);
                }
                // Shared preferences receive the JSON only when there is no file cache or its
                // write returned false.
                if (!success) {
                    AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(), SP_FILE, SP_KEY, data);
                }
            }
        } catch (Throwable t) {
            DinamicPreloadLogUtil.e(TAG, t.toString());
        }
    }

    public void init() {
        // The flag is set before setup starts, so a second call returns at once even if the first
        // failed.
        if (!isInit) {
            isInit = true;
            initFileCache();
            restoreFileData();
        }
    }

    public PreloadTemplateIndex match(String bizName) {
        if (mPreLoadTemplateIndexList != null && !mPreLoadTemplateIndexList.isEmpty() && !TextUtils.isEmpty(bizName)) {
            // Returns the first entry whose bizName equals the argument, or null for an empty
            // bizName or an absent or empty list.
            return mPreLoadTemplateIndexList.stream().filter(it -> it.preloadInfo.bizName.equals(bizName)).findFirst().orElse(null);
        }
        return null;
    }

    public void update(List<PreloadInfo> list, PreloadInfoType type, boolean updateList, String info) {
        if (!isInitSuccess) {
            return;
        }
        Async.on(() -> {
            // With updateList false the stored list is neither merged nor saved, and only the
            // download selection runs.
            if (updateList) {
                if (mPreLoadTemplateIndexList == null) {
                    mPreLoadTemplateIndexList = new CopyOnWriteArrayList<>();
                }
                mergeSSRPageIndexConfig(mPreLoadTemplateIndexList, list, type);
                saveListToStorage(mPreLoadTemplateIndexList);
            }
            generateToUpdatedList(list, type, info);
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    public PreloadTemplateIndex updatePageIndex(PreloadTemplateIndex newTemplateIndex) {
        if (newTemplateIndex != null && mPreLoadTemplateIndexList != null) {
            // Fields of newTemplateIndex are applied to the stored entry with the same bizName,
            // the whole list is saved, and that stored entry is returned; null means no match, a
            // null argument or no list.
            PreloadTemplateIndex target = mPreLoadTemplateIndexList.stream().filter(it ->
                    it.preloadInfo.bizName.equals(newTemplateIndex.preloadInfo.bizName)).findFirst().orElse(null);
            if (target != null) {
                target.update(newTemplateIndex);
                DinamicPreloadLogUtil.d(TAG, "update templateIndex" + target.preloadInfo.bizName);
                saveListToStorage(mPreLoadTemplateIndexList);
                return target;
            } else {
                DinamicPreloadLogUtil.d(TAG, "update templateIndex fail, target is null");
            }
        }
        return null;
    }
}
