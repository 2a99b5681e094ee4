/*
 * Keeps an in-memory list of SSR page indexes, stores it as fastjson text in a file cache module
 * with a shared-preferences fallback, and passes pages that need snapshots to
 * SSRPageDownloadManager. init must succeed first: it sets up the file cache and restores the
 * list, and buildIn and update return at once until it has. buildIn, update and updatePageIndex
 * merge incoming configs or version data into the list, save it, and start installs or downloads.
 * Orange configs replace the whole orange set, while api configs only add or refresh entries.
 * Least-hit api entries are trimmed once the list grows past its cap, and match looks pages up by
 * app URL.
 */
package android.alibaba.support.hybird.ssrpage.core;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.hybird.sdk.biz.BizHybrid;
import android.alibaba.support.hybird.sdk.pojo.SSRPageVersion;
import android.alibaba.support.hybird.sdk.pojo.SSRPageVersionMap;
import android.alibaba.support.hybird.ssrpage.base.BaseSSRPageIndexConfig;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndex;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndexType;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageUtil;
import android.alibaba.support.util.LogUtil;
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
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class SSRPageIndexManager {

    private static final String SP_KEY = "SSRPageIndexManager_LIST";  // 用来保存和恢复数据的key
    private static final String SP_FILE = "SSRPageIndexManager";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, applied as the module's limitSize.
     */
    private static final Long LIMIT_SIZE = 10 * 1024 * 1024L; // 文件缓存的上限大小
    /**
     * Applied as fileMemMaxSize in the module config.
     */
    private static final Long FILE_MEMORY_MAX_SIZE = 0L;   // 内存最大可缓存文件大小。
    /**
     * Trimming starts only when the list holds more than 40 entries.
     */
    private static final int MAX_PAGE_INDEX_SIZE = 40;
    /**
     * Trimming aims for 40 * 0.8 = 32 entries, so one pass drops at least 9 when it runs.
     */
    private static final double TRIM_TARGET_PERCENT = 0.8;

    private static final String TAG = "SSRPageIndexManager";
    /**
     * Holds a CopyOnWriteArrayList wherever this class creates it. It stays null until
     * restoreFileData or a merge assigns one, and restoreFileData sets it back to null if parsing
     * fails.
     */
    private volatile List<SSRPageIndex> mSSRPageIndexList = null;
    private IAVFSCache mFileCache = null;  // 文件缓存
    /**
     * Set before cache setup runs, so a failed setup is never retried by a later init call.
     */
    private volatile static boolean isInit = false; // 是否已经初始化
    /**
     * buildIn, update and restoreFileData do nothing while this is false.
     */
    private volatile static boolean isInitSuccess = false; // FileCache 是否初始化成功


    private static SSRPageIndexManager mInstance;

    private SSRPageIndexManager() {
    }


    /**
     * Creates the single instance lazily, checking again under the class lock so that two racing
     * callers build only one.
     */
    public static SSRPageIndexManager getInstance() {
        if (mInstance == null) {
            synchronized (SSRPageIndexManager.class) {
                if (mInstance == null)
                    mInstance = new SSRPageIndexManager();
            }
        }
        return mInstance;
    }

    /**
     * Makes sure the adapter is initialized with the application context, then takes the module's
     * cache, applies the size config and keeps its file cache. Any exception leaves mFileCache
     * null and isInitSuccess false.
     */
    private void initFileCache() {
        // 确保 AVFSAdapterManager 已初始化
        if (!AVFSAdapterManager.getInstance().isInitialized()) {
            AVFSAdapterManager.getInstance().ensureInitialized(SourcingBase.getInstance().getApplicationContext());
        }
        try {
            AVFSCache avfsCache = AVFSCacheManager.getInstance().cacheForModule("SSRPageIndexManager");
            if (avfsCache != null) {
                //配置 AVCache
                AVFSCacheConfig moduleConf = new AVFSCacheConfig();
                moduleConf.fileMemMaxSize = FILE_MEMORY_MAX_SIZE;
                moduleConf.limitSize = LIMIT_SIZE;
                avfsCache.moduleConfig(moduleConf);
                mFileCache = avfsCache.getFileCache();
                SSRPageLogUtil.d(TAG,"mFileCache Init Success");
            } else {
                mFileCache = null;
                SSRPageLogUtil.d(TAG,"mFileCache Init Failed");
            }
            // Success means only that a file cache object was obtained.
            isInitSuccess = mFileCache != null;
        } catch (Exception e) {
            mFileCache = null;
            SSRPageLogUtil.d(TAG,"mFileCache Init Failed and have exception");
            isInitSuccess = false;
        }
    }

    /**
     * Looks only at the first config. It finds the first stored index that matches that config's
     * urlMatch, copies the preload directory and zip version onto it, and asks the download
     * manager to install the bundled zip. buildIn calls this after merging, so the entry is
     * normally present.
     */
    private void installPreloadZip(List<BaseSSRPageIndexConfig> configList,String source) {
        if (mSSRPageIndexList == null || mSSRPageIndexList.isEmpty()) {
            return;
        }
        if (configList==null || configList.isEmpty()){
            return;
        }
        BaseSSRPageIndexConfig configItem = configList.get(0);

        // A config without a preload directory installs nothing.
        if (TextUtils.isEmpty(configItem.preloadDir)){
            SSRPageLogUtil.d(TAG,"preloadDir is empty");
            return;
        }
        SSRPageIndex target = mSSRPageIndexList.stream()
                .filter(item -> item.match(configItem.urlMatch))
                .findFirst().orElse(null);

        if (target==null) {
            SSRPageLogUtil.d(TAG,"installPreloadZip target is null");
            return;
        }
        // The values are written onto the stored index's own config, which is the object
        // installDefaultZip receives.
        target.baseSSRPageConfig.preloadDir = configList.get(0).preloadDir;
        target.baseSSRPageConfig.zipVersion = configList.get(0).zipVersion;
        SSRPageLogUtil.d(TAG,"start to installPreloadZip");
        SSRPageDownloadManager.getInstance().installDefaultZip(target,source);
    }


    /**
     * On a network thread, queries server versions for the snapshot target URLs and downloads
     * again only the indexes whose stored version no longer matches.
     */
    private void sendSSRPageIndexListToCheck(List<SSRPageIndex> findList,String source) {
        if (findList==null || findList.isEmpty()) {
            return;
        }
        // 批量检测版本，版本有变化的重新下载
        Async.on(() -> {
            SSRPageLogUtil.d(TAG,"start to sendSSRPageIndexListToCheck size:"+findList.size());
            List<String> targetUrlList = new ArrayList<>();
            for (SSRPageIndex item:findList){
                // Indexes without a snapshot target URL are left out of the query, and the filter
                // below drops them as well.
                if (!TextUtils.isEmpty(item.snapshotTargetUrl)){
                    targetUrlList.add(item.snapshotTargetUrl);
                }
            }
            // A null map, or a map without versionMap, only logs and starts nothing.
            SSRPageVersionMap ssrPageVersionMap=BizHybrid.queryPageVersionList(targetUrlList);
            if (ssrPageVersionMap!=null && ssrPageVersionMap.versionMap!=null){
                List<SSRPageIndex> CheckedFilterResult = findList.stream()
                        .filter(item -> {
                            String targetUrl = item.snapshotTargetUrl;
                            if (TextUtils.isEmpty(targetUrl)) { return false;}

                            SSRPageVersion ssrPageVersion=ssrPageVersionMap.versionMap.get(targetUrl);
                            if (ssrPageVersion==null){return false;}
                            String newpageVersion=ssrPageVersion.pageVersion;
                            long newpageVersionStamp=ssrPageVersion.pageVersionStamp;
                            // Server entries with an empty version or a stamp of zero or less
                            // never cause a download.
                            if (TextUtils.isEmpty(newpageVersion) || newpageVersionStamp<=0) {
                                return false;
                            }

                            String oldpageVersion= item.getPageVersion();
                            long oldpageVersionTimeStamp= item.getPageVersionTimeStamp();
                            if (SourcingBase.getInstance().getRuntimeContext().isDebug()){
                                SSRPageLogUtil.d(TAG,targetUrl+"oldpageVersion:"+oldpageVersion+"oldpageVersionStamp"+oldpageVersionTimeStamp);
                                SSRPageLogUtil.d(TAG,targetUrl+"newpageVersion:"+newpageVersion+"newpageVersionStamp"+newpageVersionStamp);
                            }

                            // A difference in either field is enough: stored ("v1", 100) against
                            // server ("v1", 101) is kept for download, while ("v1", 101) against
                            // ("v1", 101) is dropped.
                            if (!oldpageVersion.equals(newpageVersion) || oldpageVersionTimeStamp!=newpageVersionStamp) {
                                return true;
                            }
                            return false;
                        }).collect(Collectors.toList());
                if (CheckedFilterResult == null || CheckedFilterResult.isEmpty()) {
                    SSRPageLogUtil.d(TAG,"CheckedFilterResult is null");
                } else {
                    SSRPageLogUtil.d(TAG,"CheckedFilterResult size"+CheckedFilterResult.size());
                    // false is the same flag generateToUpdatedList passes for orange pages, while
                    // api pages use true.
                    SSRPageDownloadManager.getInstance().start(CheckedFilterResult, false,source);
                }
            }else{
                SSRPageLogUtil.d(TAG,"ssrPageVersionMap is null");
            }
            return null;
        }).fireNetworkAsync();
    }


    /**
     * For orange, the method ignores the list argument and scans every stored orange entry. For
     * api, it only looks at stored entries that match one of the given configs.
     */
    private void generateToUpdatedList(List<BaseSSRPageIndexConfig> list, SSRPageIndexType pageIndexType,String source) {
        if (mSSRPageIndexList==null || mSSRPageIndexList.isEmpty()) {
            return;
        }
        List<SSRPageIndex> to_update_list=null;
        // Orange entries with auto update disabled are skipped. Entries that already have a
        // snapshot go to the version check, and entries without one are downloaded at once only if
        // marked for preload.
        if (SSRPageIndexType.orange.equals(pageIndexType)) {
            List<SSRPageIndex> needPreload=new ArrayList<>();
            List<SSRPageIndex> needCheck=new ArrayList<>();
            for (SSRPageIndex item : mSSRPageIndexList) {
                if (!SSRPageIndexType.orange.equals(item.type)) {
                    continue;
                }
                if (item.getBaseSSRPageConfig().disableAutoUpdate){
                    continue;
                }
                if (SSRPageUtil.isHaveSnapshot(item)){
                    needCheck.add(item);
                }else {
                    if (item.getBaseSSRPageConfig().isPreload){
                        needPreload.add(item);
                    }
                }
            }
            SSRPageDownloadManager.getInstance().start(needPreload, false,source);
            if (!needCheck.isEmpty()){
                sendSSRPageIndexListToCheck(needCheck,source);
            }
            return;
        } else if (SSRPageIndexType.api.equals(pageIndexType)) {
            // An empty api list starts nothing.
            if (list.isEmpty()){
                return;
            }
            // An entry is kept in two cases: auto update is off but its configured targetUrl
            // differs from the URL of its snapshot, or its snapshot is no longer valid.
            to_update_list = mSSRPageIndexList.stream()
                    .filter(item -> (list.stream().anyMatch(list_item -> list_item.urlMatch.match(item.getBaseSSRPageConfig().urlMatch))))
                    // 1.不做自动更新 但 targetUrl 已更改
                    // 2.快照无效
                    .filter(pageIndex->{
                        BaseSSRPageIndexConfig config=pageIndex.baseSSRPageConfig;
                        if (config.disableAutoUpdate && !config.targetUrl.equals(pageIndex.snapshotTargetUrl)){
                            return true;
                        }
                        return !SSRPageUtil.isSnapshotValid(pageIndex);
                    })
                    .collect(Collectors.toList());
            SSRPageDownloadManager.getInstance().start(to_update_list, true,source);
            return;
        }
    }

    /**
     * Merges configs of one type into the list, then trims it. It is synchronized so merges from
     * buildIn and from the update queue run one at a time. A null list is replaced by a new
     * CopyOnWriteArrayList that is also published to the field, and a null type is treated as api.
     */
    private synchronized void mergeSSRPageIndexConfig(List<SSRPageIndex> ssrPageIndexList, List<BaseSSRPageIndexConfig> configList, SSRPageIndexType pageIndexType) {

        if (ssrPageIndexList==null){
            ssrPageIndexList=new CopyOnWriteArrayList<SSRPageIndex>();
            mSSRPageIndexList=ssrPageIndexList;
        }
        if (pageIndexType==null){
            pageIndexType=SSRPageIndexType.api;
        }
        if (SSRPageIndexType.orange.equals(pageIndexType)) {
            SSRPageLogUtil.d(TAG,"orange indexs changed");
            if(configList==null){
                configList=new ArrayList<BaseSSRPageIndexConfig>();
            }
            //移除不需要的pageIndex
            for (SSRPageIndex item : ssrPageIndexList) {
                if (SSRPageIndexType.orange.equals(item.type)){
                    // isFind is true when no incoming config matches the entry, which is then
                    // dropped. An empty orange list therefore removes every orange entry.
                    boolean isFind=configList.stream().noneMatch(item_temp->item.match(item_temp.urlMatch));
                    if (isFind){
                        ssrPageIndexList.remove(item);
                        SSRPageLogUtil.d(TAG,"remove pageIndex:"+item.getBaseSSRPageConfig().urlMatch.getId());
                    }
                }
            }
            //合并新增更新的pageIndex
            for (BaseSSRPageIndexConfig item:configList){
                // Matching runs from the config's urlMatch to the entry's. The first hit has its
                // config replaced, and if there is none a new index is appended.
                SSRPageIndex target= ssrPageIndexList.stream().filter(ssrPageIndex -> item.urlMatch.match(ssrPageIndex.getBaseSSRPageConfig().urlMatch))
                        .findFirst().orElse(null);
                if (target!=null) {
                    target.updateBaseSSRPageConfig(item,pageIndexType);
                    SSRPageLogUtil.d(TAG,"update pageIndex:"+target.getBaseSSRPageConfig().urlMatch.getId());
                    continue;
                }
                SSRPageIndex ssrPageIndex=new SSRPageIndex(item,pageIndexType);
                ssrPageIndexList.add(ssrPageIndex);
                SSRPageLogUtil.d(TAG,"add pageIndex:"+ssrPageIndex.getBaseSSRPageConfig().urlMatch.getId());
            }
        } else if (SSRPageIndexType.api.equals(pageIndexType)) {
            // A null or empty api list returns here, skipping the trim as well.
            if(configList==null || configList.isEmpty()){
                return;
            }
            SSRPageLogUtil.d(TAG,"api indexs changed");
            //合并新增更新的pageIndex
            for (BaseSSRPageIndexConfig item:configList){
                SSRPageIndex target= ssrPageIndexList.stream().filter(ssrPageIndex -> item.urlMatch.match(ssrPageIndex.getBaseSSRPageConfig().urlMatch))
                        .findFirst().orElse(null);
                if (target==null) {
                    SSRPageIndex ssrPageIndex=new SSRPageIndex(item,pageIndexType);
                    ssrPageIndexList.add(ssrPageIndex);
                    SSRPageLogUtil.d(TAG,"add pageIndex:"+ssrPageIndex.getBaseSSRPageConfig().urlMatch.getId());
                }else {
                    target.updateBaseSSRPageConfig(item,pageIndexType);
                    SSRPageLogUtil.d(TAG,"pageIndex already have:"+target.getBaseSSRPageConfig().urlMatch.getId());
                }
            }
        }

        //ssrPageIndexList数量超出控制 根据命中次数清除api优先级最低的
        if (ssrPageIndexList.size()>MAX_PAGE_INDEX_SIZE) {
            SSRPageLogUtil.d(TAG,"auto clear ssrPageIndexList");
            try {
                Collection<SSRPageIndex> temp=ssrPageIndexList.stream().filter(item -> SSRPageIndexType.api.equals(item.type)).collect(Collectors.toList());

                // configList cannot be null here: the orange branch replaced null with an empty
                // list, and the api branch returned on null.
                if (!configList.isEmpty()){
                    List<BaseSSRPageIndexConfig> finalConfigList = configList;
                    temp=temp.stream().filter(item -> finalConfigList.stream().noneMatch(item_temp->item_temp.urlMatch.match(item.getBaseSSRPageConfig().urlMatch))).collect(
                                        Collectors.toList());
                }

                List<SSRPageIndex> sortResult=temp.stream().sorted(Comparator.comparing(SSRPageIndex::getHitCounts)).collect(Collectors.toList());
                SSRPageLogUtil.d(TAG,"filter result count:"+sortResult.size());
                // The product 32.0 is cast to 32 before it is subtracted.
                int max_clear_count=ssrPageIndexList.size()-((int)(MAX_PAGE_INDEX_SIZE*TRIM_TARGET_PERCENT));
                LogUtil.d(TAG,"max clear count:"+max_clear_count);
                if (max_clear_count>sortResult.size()){
                    max_clear_count=sortResult.size();
                }
                SSRPageLogUtil.d(TAG,"result clear count:"+max_clear_count);
                for (int i=0;i<max_clear_count;i++){
                    ssrPageIndexList.remove(sortResult.get(i));
                    SSRPageLogUtil.d(TAG,"clear pageIndex:"+sortResult.get(i).getBaseSSRPageConfig().urlMatch.getId());
                }
            }catch (Exception e){
                SSRPageLogUtil.d(TAG,e.toString());
            }
        }
    }

    /**
     * Reads the saved text from the file cache, falling back to shared preferences when that is
     * empty, and parses it into a CopyOnWriteArrayList. If nothing is stored, the list becomes
     * empty.
     */
    private void restoreFileData() {
        if (!isInitSuccess){
            return;
        }
        // Cleared first, so a parse failure leaves the list null and a later merge creates a new
        // one.
        mSSRPageIndexList=null;
        try {
            String jsonlist =null;
            if (mFileCache!=null) {
                jsonlist = mFileCache.objectForKey(SP_KEY,String.class);
            }
            if (TextUtils.isEmpty(jsonlist)){
                jsonlist = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(),SP_FILE, SP_KEY);
            }
            if (!TextUtils.isEmpty(jsonlist)){
                List<SSRPageIndex> temp=JSON.parseObject(jsonlist, new TypeReference<List<SSRPageIndex>>() {});
                List<SSRPageIndex> strangThreadList=new CopyOnWriteArrayList<SSRPageIndex>();
                strangThreadList.addAll(temp);
                mSSRPageIndexList=strangThreadList;
            }else{
                mSSRPageIndexList=new CopyOnWriteArrayList<SSRPageIndex>();
            }
            SSRPageLogUtil.d(TAG,"restoreFileData success"+String.valueOf(mSSRPageIndexList.size()));
        }catch (Throwable e) {
            SSRPageLogUtil.e(TAG,e.toString());
            SSRPageLogUtil.d(TAG,"restoreFileData failed");
        }
    }

    /**
     * Serializes the whole list on every call. Exceptions are logged and never reach the caller.
     */
    private void saveListToStorage(List<SSRPageIndex> list) {
        SSRPageLogUtil.d(TAG,"saveListToStorage");
        try {
            // A null or empty list clears the file cache and writes an empty string to
            // preferences.
            if(list==null || list.size()==0){
                if (mFileCache!=null){
                    mFileCache.removeAllObject();
                }
                AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(),SP_FILE, SP_KEY,"");
                return;
            }

            String strs = JSON.toJSONString(list);
            boolean save_success=true;
            if (mFileCache!=null) {
                save_success = !mFileCache.setObjectForKey(SP_KEY,strs);
            }
            if (save_success) {
                if (mFileCache!=null) {
                    mFileCache.removeAllObject();
                }
                AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(),SP_FILE, SP_KEY,strs);
            }
        }catch (Throwable e) {
            SSRPageLogUtil.e(TAG,e.toString());
        }
    }


    /**
     * Runs on the caller's thread: merge, save, then install any preload zip named by the first
     * config.
     */
    public void buildIn(List<BaseSSRPageIndexConfig> list, SSRPageIndexType pageIndexType, String source) {
        // list -> ssrPageIndexList 存入本地
        // 安装预置的 zip
        if (!isInitSuccess){
            return;
        }
        mergeSSRPageIndexConfig(mSSRPageIndexList,list,pageIndexType);
        saveListToStorage(mSSRPageIndexList);
        installPreloadZip(list,source);
    }

    /**
     * Runs cache setup and restore only on the first call, and only restores once the file cache
     * exists.
     */
    public void init() {
        if (!isInit) {
            isInit=true;
            initFileCache();
            restoreFileData();
        }
    }

    /**
     * Returns the first entry, in list order, whose match accepts appUrl. It returns null while
     * the list is unset or empty.
     */
    public SSRPageIndex match(String appUrl) {
        if (mSSRPageIndexList==null||mSSRPageIndexList.isEmpty()) {
            return null;
        }
        return mSSRPageIndexList.stream().filter(item->item.match(appUrl))
                .findFirst()
                .orElse(null);
    }

    /**
     * @param save 是false不缓存
     */
    public void update(List<BaseSSRPageIndexConfig> list, SSRPageIndexType pageIndexType, boolean save, String source) {
        if (!isInitSuccess){
            return;
        }
        // Runs on the default queue. Merging and saving happen only when save is true, but update
        // checks always run against whatever list is current.
        Async.on(() -> {
            if (save) {
                mergeSSRPageIndexConfig(mSSRPageIndexList, list, pageIndexType);
                saveListToStorage(mSSRPageIndexList);
            }
            generateToUpdatedList(list,pageIndexType,source);
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * Finds the stored entry that matches the given index's urlMatch, sets its version and stamp,
     * saves the whole list and returns that stored entry. It returns null when the argument is
     * null, the list is unset, or nothing matches.
     */
    public SSRPageIndex updatePageIndex(SSRPageIndex pageIndex,String pageVersion,long pageVersionStamp)  {
        if (pageIndex==null || mSSRPageIndexList==null){return null;}
        SSRPageIndex target= mSSRPageIndexList.stream()
                .filter(item->item.match(pageIndex.getBaseSSRPageConfig().urlMatch))
                .findFirst()
                .orElse(null);
        if (target==null) {
            SSRPageLogUtil.d(TAG,"update ssrPageIndex fail, target is null");
            return null;
        }
        target.update(pageVersion,pageVersionStamp);
        SSRPageLogUtil.d(TAG,"update ssrPageIndex"+target.getBaseSSRPageConfig().urlMatch.getId());
        saveListToStorage(mSSRPageIndexList);
        return target;
    }
}
