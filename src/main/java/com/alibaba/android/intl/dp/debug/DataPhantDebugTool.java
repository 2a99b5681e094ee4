/*
 * Debug facade over the SDK, holding the DataPhantConfig and CDNFetcherManager it was built with.
 * abWithoutLog and requestDetailPage build a request through RequestInteraction and query
 * DataPhant or the native layer, first checking the init flag in DPFlag. Most other methods read
 * version and test-key data straight from DataPhantJNI, and resetNetDataWithCompletion hands a
 * forced refresh to the fetcher manager.
 */
package com.alibaba.android.intl.dp.debug;

import com.alibaba.android.intl.dp.DataPhant;
import com.alibaba.android.intl.dp.bean.DataPhantConfig;
import com.alibaba.android.intl.dp.bean.Request;
import com.alibaba.android.intl.dp.bean.Response;
import com.alibaba.android.intl.dp.cdn.CDNFetcherManager;
import com.alibaba.android.intl.dp.interactor.RequestInteraction;
import com.alibaba.android.intl.dp.jni.DataPhantJNI;
import com.alibaba.android.intl.dp.utils.DPFlag;
import com.alibaba.android.intl.dp.utils.FetchCallback;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPhantDebugTool implements IDataPhantDebugTool {
    /**
     * Public and mutable; each RequestInteraction built here reads it at call time.
     */
    public DataPhantConfig mConfig;
    public CDNFetcherManager mFetcher;

    public DataPhantDebugTool(CDNFetcherManager mFetcher, DataPhantConfig dataPhantConfig){
        this.mConfig = dataPhantConfig;
        this.mFetcher = mFetcher;
    }

    /**
     * 获取AB的具体分桶，但是不上传数据，也不影响原先的valuekey
     *
     * @param abKey
     */
    @Override
    public Map<String, String> abWithoutLog(String abKey) {
        try {
            Map<String,String> errMapMsg = new HashMap<>();
            // Both keys are always present in the result; before init, errorMsg carries a fixed
            // message and groupName is empty.
            if (!DPFlag.get().isHasInit()) {
                errMapMsg.put("errorMsg", "ab sdk not init");
                errMapMsg.put("groupName", "");
                return errMapMsg;
            }
            // The second argument is passed as null, the same as in requestDetailPage.
            Request request = new RequestInteraction(mConfig).generateRequest(abKey, null);
            Response response = DataPhant.get().request(abKey, request);
            Map<String,String> map = new HashMap<>();
            map.put("errorMsg", "");
            map.put("groupName", response.getGroupName());
            return map;
        } catch (Throwable e) {
            Map<String,String> errMapMsg = new HashMap<>();
            // Any Throwable, including native failures, lands here; getMessage may be null, so
            // errorMsg can be null.
            errMapMsg.put("errorMsg", e.getMessage());
            errMapMsg.put("groupName", "");
            return errMapMsg;
        }
    }

    @Override
    public String requestDetailPage(String abKey){
        try {
            // Returns null before init, but an exception message after a failure, so callers
            // cannot tell results apart by null alone.
            if (!DPFlag.get().isHasInit()) {
                return null;
            }
            // The generated request is serialized to JSON and passed to native code together with
            // the key.
            return DataPhantJNI.detailPage(JsonMapper.getJsonString(new RequestInteraction(mConfig).generateRequest(abKey, null)), abKey);
        } catch (Throwable e) {
            return e.getMessage();
        }
    }

    /**
     * 从cdn下载的上线的 ab实验配置数据（json）
     */
    @Deprecated
    @Override
    public String configData() {
        return "";
    }

    /**
     * 本地配置数据文件的版本
     */
    @Override
    public String dataVersion() {
        return DataPhantJNI.configUpdateTime();
    }

    /**
     * 将 ab的logtag 对应到 分流的 key
     */
    @Override
    public Map<String, String> diversionKeyFrom(String abKey) {
        // Unlike the two methods above, there is no init check here.
        return new RequestInteraction(mConfig).getDiversionKey(abKey, mConfig);
    }
    @Override
    public String getAppCode() {
        // The same app id forms the default whitelist download URL.
        return mConfig.getAppId();
    }

    /**
     * 获得本地配置的测试桶
     */
    @Override
    public List<String> getLocalTestKeys() {
        return DataPhantJNI.getLocalTestKeys();
    }

    /**
     * 强制拉取 配置
     */
    @Override
    public void resetNetDataWithCompletion(FetchCallback callback) {
        // Takes the ignore-cache path, so any cached version is bypassed.
        mFetcher.loadNetDataIgnoreCache(mConfig, callback);
    }
    /**
     * 从cdn下载的上线的 白名单配置数据（json）
     */
    @Deprecated
    @Override
    public String whiteData() {
        return "";
    }

    /**
     * 白名单文件中的版本
     */
    @Override
    public String whiteVersion() {
        // Reads native state directly with no init check, so before any whitelist load the value
        // depends on the native default.
        return DataPhantJNI.whiteListUpdateTime();
    }
}
