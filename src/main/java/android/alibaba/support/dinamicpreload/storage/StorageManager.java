/*
 * Wraps one AVFS file cache module and uses it to store and fetch template list strings by key,
 * through a single shared instance. init() must run first. It makes sure the AVFS adapter is
 * initialized, sets the module's size limits and keeps the module's file cache. Until that
 * succeeds, reads return null and writes or clears do nothing. Failures are logged rather than
 * thrown.
 */
package android.alibaba.support.dinamicpreload.storage;

import android.alibaba.support.dinamicpreload.util.DinamicPreloadLogUtil;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

public class StorageManager {

    private static StorageManager mInstance = null;

    private static final String TAG = "StorageManager";

    /**
     * 512 * 1024 = 524288, passed as the module's fileMemMaxSize.
     */
    private static final Long FILE_MEMORY_MAX_SIZE = (512 * 1024L);

    /**
     * 20 * 1024 * 1024 = 20971520, passed as the module's limitSize.
     */
    private static final Long LIMIT_SIZE = (20 * 1024 * 1024L);

    /**
     * Module name passed to AVFSCacheManager. Changing it points the cache at a different module.
     */
    private static final String SP_FILE = "DXPreloadStorageManager";

    private IAVFSCache mFileCache = null;

    /**
     * Set to true before initFileCache runs and never reset, so later init() calls do not retry
     * after a failed initialization.
     */
    private static volatile boolean isInit = false;

    public static StorageManager getInstance() {
        if (null == mInstance) {
            synchronized (StorageManager.class) {
                if (null == mInstance) {
                    mInstance = new StorageManager();
                }
            }
        }
        return mInstance;
    }

    private void StorageManager() {

    }

    public void clear() {
        try {
            if (mFileCache == null) {
                return;
            }
            mFileCache.removeAllObject();
        } catch (Throwable e) {
            DinamicPreloadLogUtil.e(TAG,e.toString());
        }
    }

    /**
     * Leaves mFileCache null when the module cannot be obtained or the configuration throws. That
     * puts every other method on its no-op path.
     */
    private void initFileCache() {
        if (!AVFSAdapterManager.getInstance().isInitialized()) {
            AVFSAdapterManager.getInstance().ensureInitialized(SourcingBase.getInstance().getApplicationContext());
        }
        try {
            AVFSCache avfscache = AVFSCacheManager.getInstance().cacheForModule(SP_FILE);
            if (avfscache != null) {
                AVFSCacheConfig avfsCacheConfig = new AVFSCacheConfig();
                avfsCacheConfig.fileMemMaxSize = FILE_MEMORY_MAX_SIZE;
                avfsCacheConfig.limitSize = LIMIT_SIZE;
                avfscache.moduleConfig(avfsCacheConfig);
                mFileCache = avfscache.getFileCache();
                DinamicPreloadLogUtil.d(TAG,"mFileCache Init Success");
            } else {
                mFileCache = null;
                DinamicPreloadLogUtil.d(TAG,"mFileCache Init Failed");
            }
        } catch (Exception e1) {
        	mFileCache = null;
            DinamicPreloadLogUtil.d(TAG,"mFileCache Init Failed have exception");
        }
    }

    /**
     * Returns null for an uninitialized cache, a missing key or a failed read, so callers cannot
     * tell these cases apart.
     */
    public String getTemplateListData(String key) {
        try {
            if (null == mFileCache) {
                return null;
            }
            return mFileCache.objectForKey(key, String.class);
        } catch (Throwable e) {
        	DinamicPreloadLogUtil.e(TAG,"getTemplateList failed: " + e.toString());
        }
        return null;
    }

    public void init() {
        if (!isInit) {
            isInit = true;
            initFileCache();
        }
    }

    /**
     * Ignores empty keys. Exceptions from the cache are logged, not thrown.
     */
    public void saveTemplateListData(String key, String value) {
        try {
            if (null == mFileCache) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                return;
            }
            mFileCache.setObjectForKey(key, value);
        } catch (Throwable e) {
        	DinamicPreloadLogUtil.e(TAG,e.toString());
        }
    }
}
