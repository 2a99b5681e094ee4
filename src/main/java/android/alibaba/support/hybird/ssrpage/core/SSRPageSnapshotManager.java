/*
 * Stores SSR page snapshots as JSON strings in an AVFS file cache module and keys them by each
 * index's snapshot key. init builds the cache once. Until it succeeds, every lookup, write,
 * removal and clear becomes a no-op that returns null or false where a result is expected. Every
 * cache access is wrapped in a catch of Throwable, so storage errors are logged and never reach
 * the caller.
 */
package android.alibaba.support.hybird.ssrpage.core;

import android.alibaba.support.hybird.ssrpage.base.SSRPageIndex;
import android.alibaba.support.hybird.ssrpage.base.SSRPageSnapshot;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

public class SSRPageSnapshotManager {
    /**
     * In-memory size limit for file objects: 1024 × 512 = 524288 bytes (512 KiB).
     */
    private static final Long FILE_MEMORY_MAX_SIZE = 1024l * 512l;
    /**
     * Total size limit for the module: 1024 × 1024 × 10 = 10485760 bytes (10 MiB).
     */
    private static final Long LIMIT_SIZE = 1024l * 1024l * 10l;
    private static final String TAG = "SSRPageSnapshotManager";
    private static final String SP_FILE = "SSRPageSnapshotManager";
    private static SSRPageSnapshotManager mInstance;

    public static SSRPageSnapshotManager getInstance() {
        if (mInstance == null) {
            synchronized (SSRPageSnapshotManager.class) {
                if (mInstance == null) {
                    mInstance = new SSRPageSnapshotManager();
                }
            }
        }
        return mInstance;
    }

    private SSRPageSnapshotManager() {
    }

    /**
     * Stays null if setup failed or never ran; every public method checks this first.
     */
    private IAVFSCache mFileCache = null;
    /**
     * Set to true before initFileCache runs, so a failed cache setup is not retried by later init
     * calls.
     */
    private static volatile boolean isInit;

    private void initFileCache() {
        // The AVFS adapter is set up with the application context if nothing else has done it yet,
        // because cacheForModule needs it.
        if (!AVFSAdapterManager.getInstance().isInitialized()) {
            AVFSAdapterManager.getInstance().ensureInitialized(SourcingBase.getInstance().getApplicationContext());
        }
        try {
            // SP_FILE serves as the module name, which keeps these snapshots in their own cache
            // module.
            AVFSCache avfsCache = AVFSCacheManager.getInstance().cacheForModule(SP_FILE);
            if (avfsCache != null) {
                AVFSCacheConfig config = new AVFSCacheConfig();
                config.fileMemMaxSize = FILE_MEMORY_MAX_SIZE;
                config.limitSize = LIMIT_SIZE;
                avfsCache.moduleConfig(config);
                // From here on, only the module's file cache is used.
                mFileCache = avfsCache.getFileCache();
                SSRPageLogUtil.d(TAG, "mFileCache Init Success");
            } else {
                mFileCache = null;
                SSRPageLogUtil.d(TAG, "mFileCache Init Failed");
            }
        } catch (Exception e) {
            mFileCache = null;
            SSRPageLogUtil.d(TAG, "mFileCache Init Failed have exception");
        }
    }

    public void init() {
        if (!isInit) {
            isInit = true;
            initFileCache();
        }
    }

    public SSRPageSnapshot getSnapShot(SSRPageIndex ssrPageIndex) {
        try {
            if (mFileCache == null) {
                return null;
            }
            // Looks up the stored JSON string and parses it with SSRPageSnapshot.from. A null
            // index or a failed read is caught and gives null.
            String snapshot = mFileCache.objectForKey(ssrPageIndex.getSnapshotKey(), String.class);
            return SSRPageSnapshot.from(snapshot);
        } catch (Throwable throwable) {
            SSRPageLogUtil.e(TAG, "getSnapShot failed: " + throwable.toString());
        }
        return null;
    }

    public boolean hasSnapShot(SSRPageIndex ssrPageIndex) {
        try {
            if (mFileCache == null) {
                return false;
            }
            // If the cache returns a null Boolean, unboxing throws inside the try, and the method
            // returns false.
            Boolean result = mFileCache.containObjectForKey(ssrPageIndex.getSnapshotKey());
            return result;
        } catch (Throwable throwable) {
            SSRPageLogUtil.d(TAG, "hasSnapShot failed: " + throwable.toString());
        }
        return false;
    }

    public void saveSnapshot(SSRPageIndex ssrPageIndex, SSRPageSnapshot snapshot) {
        try {
            if (mFileCache == null) {
                return;
            }
            // An empty or null key means there is nothing to save, so no entry is written.
            if (TextUtils.isEmpty(ssrPageIndex.getSnapshotKey())) {
                return;
            }
            // The snapshot is stored as its JSON string, which is the form getSnapShot parses
            // back.
            mFileCache.setObjectForKey(ssrPageIndex.getSnapshotKey(), snapshot.toJsonString());
        } catch (Throwable throwable) {
            SSRPageLogUtil.e(TAG, throwable.toString());
        }
    }


    public void removeSnapShot(SSRPageIndex ssrPageIndex) {
        try {
            if (mFileCache == null) {
                return;
            }
            // Unlike saveSnapshot, the key is not checked for emptiness first; any failure is
            // caught and logged.
            mFileCache.removeObjectForKey(ssrPageIndex.getSnapshotKey());
        } catch (Throwable throwable) {
            SSRPageLogUtil.e(TAG, "removeSnapShot exception: " + throwable.toString());
        }
    }

    /**
     * Removes every object in this module, which is what the language, country and rate change
     * handlers in SSRPageManager use.
     */
    public void clear() {
        try {
            if (mFileCache == null) {
                return;
            }
            mFileCache.removeAllObject();
        } catch (Throwable t) {
            SSRPageLogUtil.e(TAG, t.toString());
        }
    }
}
