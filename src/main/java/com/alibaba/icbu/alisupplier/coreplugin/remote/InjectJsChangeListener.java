/*
 * Loads the inject script for each biz type from the remote config app.performance.data.inject.js.
 * The entry matching this app's APP_KEY supplies a url and an md5. The file is downloaded into the
 * download cache unless a readable copy with a matching md5 is already there. Its text is then
 * stored with a javascript: prefix. onConfigLoaded and onConfigChange both run this load, and
 * getInjectJS runs it lazily when nothing is stored yet.
 */
package com.alibaba.icbu.alisupplier.coreplugin.remote;

import android.net.TrafficStats;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DownloadUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormholeConfigManager;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.File;
import java.util.WeakHashMap;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * App性能数据采集, 注入js文件变更监听
 * 通过远程配置获取对应的inject js配置信息, 下载对应的资源文件到本地并缓存, 用于后续注入.
 */
public class InjectJsChangeListener implements WormHoleConfigListener {

    /**
     * Script text keyed by the hashed file name. Keys are weak, so an entry can disappear once
     * nothing else holds the key string, and a later load then reads the file again.
     */
    private WeakHashMap<String, String> mMonitorJSCache = new WeakHashMap<>();
    /**
     * Ready-to-inject script per biz type. Its boxed Long keys are weak too, which is why
     * getInjectJS treats a missing entry as not loaded.
     */
    private WeakHashMap<Long, String> monitorJSReference = new WeakHashMap<>();

    private static final String mTAG = "InjectJsChangeListener";

    /**
     * Holder idiom: the single instance is created when getInstance first touches Holder.
     */
    private static class Holder {
        static InjectJsChangeListener instance = new InjectJsChangeListener();
    }

    private InjectJsChangeListener() {

    }

    public static InjectJsChangeListener getInstance() {
        return Holder.instance;
    }

    @Override
    public boolean isMyConfig(String name) {

        return TextUtils.equals(name, "app.performance.data.inject.js");
    }

    @Override
    public void onConfigLoaded(long btype) {
        onConfigChange(btype);
    }

    @Override
    public void onConfigChange(long btype) {
        try {
            JSONArray subJSONArray = WormholeConfigManager.getInstance().getWormHoleConfigByBiztype(
                btype, "app.performance.data.inject.js");
            String s = getConfigValue(subJSONArray);
            if (TextUtils.isEmpty(s)) {
                return;
            }
            JSONObject value = JSONObject.parseObject(s);
            String url = value.getString("url");
            String md5 = value.getString("md5");
            // The name hashes url, md5 and btype together, so a new url or md5 in the config
            // produces a new file instead of reusing the old one.
            String fileName = MD5Util.getMD5String(url + md5 + btype);
            if (mMonitorJSCache != null && mMonitorJSCache.containsKey(fileName)) {
                // A cache hit with non-null content skips both the disk and the download.
                String content = mMonitorJSCache.get(fileName);
                if (content != null) {
                    monitorJSReference.put(btype, "javascript:" + content);
                    return;
                }
            }
            File file = new File(DownloadUtils.getDownloadCacheDirectory(AppContext.getInstance().getContext()), "JS-" + fileName + ".js");
            // Besides the missing-file and md5 cases, a directory or an unreadable path at that
            // location also forces a new download.
            if (!file.exists() || !file.isFile() || !file.canRead() || !StringUtils.equalsIgnoreCase(MD5Util.getFileMD5String(file), md5)) {
                try {
                    // Tags this thread's traffic as the H5 JS download module. Any failure here is
                    // swallowed so it cannot stop the download.
                    TrafficStats.setThreadStatsTag(TrafficConstants.TrafficModule.DOWNLOAD_H5JS.getValue());
                } catch (Throwable t) {
                    // ignore
                }
                //文件不存在或者md5不一致，去下载
                CommonSyncDownloader commonSyncDownloader = new CommonSyncDownloader();
                commonSyncDownloader.download(url, file);
                //下载完再判断一次md5
                if (!StringUtils.equalsIgnoreCase(MD5Util.getFileMD5String(file), md5)) {
                    LogUtil.w(mTAG, "getMonitorJavascript() , downloaded file's md5 not same as value! Url:"
                        + url + " , md5: " + md5);
                    // Returning here leaves both maps unchanged, so any earlier script for this
                    // btype stays in place.
                    return;
                }
            }
            BufferedSource bufferedSource = null;
            Source source = null;
            String content = null;
            try {
                source = Okio.source(file);
                bufferedSource = Okio.buffer(source);
                // The whole file is read as UTF-8. Closing the buffered source in the finally
                // block also closes the underlying source.
                content = bufferedSource.readUtf8();
            } finally {
                if (bufferedSource != null) {
                    bufferedSource.close();
                }
            }
            mMonitorJSCache.put(fileName, content);
            // Both maps are written together, and only after a verified file has been read.
            monitorJSReference.put(btype, "javascript:" + content);

        } catch (Exception e) {
            // Any failure in parsing, downloading or reading is logged and abandons the load.
            // getInjectJS then returns whatever was stored before, possibly null.
            LogUtil.e(mTAG, "Get monitor encountered exception !" + e.getMessage());
        }
    }

    /**
     * Returns config_value from the first entry whose appkey equals this app's APP_KEY. Returns
     * empty when the array is null or no entry matches.
     */
    private String getConfigValue(JSONArray jsonArray) {
        if (jsonArray == null) {
            return "";
        }
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (TextUtils.equals(jsonObject.getString("appkey"), ConfigManager.getInstance()
                .getString("APP_KEY"))) {
                return jsonObject.getString("config_value");
            }
        }
        return "";
    }

    @Override
    public void onConfigDelete(long btype, JSONArray subJSONArray) {

    }

    /**
     * Returns the script to inject for the given biz type, loading it first if it is
     * configured but not cached yet.
     */
    public String getInjectJS(long btype) {

        // A missing entry means not loaded. The load runs only if the config has a value for this
        // app, so an unconfigured btype returns null without touching the disk.
        if (TextUtils.isEmpty(monitorJSReference.get(btype))) {
            JSONArray subJSONArray = WormholeConfigManager.getInstance().getWormHoleConfigByBiztype(
                    btype, "app.performance.data.inject.js");
            if (!TextUtils.isEmpty(getConfigValue(subJSONArray))) {
                // If a download is needed, it runs on the caller's thread.
                onConfigChange(btype);
            }
        }
        return monitorJSReference.get(btype);
    }
}
