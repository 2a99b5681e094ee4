/*
 * Puts an item received through a local broadcast into the fourth slot of the home page's tool
 * module, and caches that item so later responses get the same change. init starts a background
 * cache read and registers the receiver. The receiver patches the live page, asks for a redraw and
 * saves the item. processResponseData applies the cached item (mData) to each new response,
 * reading the cache on the calling thread if the background read has not set it. The cache is
 * dropped when its stored language differs from the current one.
 */
package com.daldafen.workbench.business.processor;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.icbu.alisupplier.language.LanguageUtils;
import com.daldafen.workbench.business.adapter.HomeModule;
import com.daldafen.workbench.business.adapter.HomePageInfo;

import java.util.HashMap;
import java.util.List;

public class VajraDataProcessor implements IHomeDataProcessor {

    public static class VajraToolDataList {
        /**
         * The annotation keeps the key as tools both when the module data is parsed and when the
         * patched list is written back.
         */
        @JSONField(name = "tools")
        public List<JSONObject> data;
    }

    public static final String SP_KEY_VAJRA_TOOL = "home_vajra_item";

    public static final String SP_KEY_VAJRA_LANG = "home_vajra_lang";

    public static final String VAJRA_ITEM_ACTION = "action";

    public static final String VAJRA_ITEM_TITLE = "title";

    public static final String VAJRA_ITEM_ID = "id";

    public static final String VAJRA_ITEM_ICON = "iconUrl";

    public static final String VAJRA_BROADCAST_EVENT = "vajra_update_event";

    public static final String VAJRA_DX_NAME_PREFIX = "icbu_dx_vajra_icon_";

    /**
     * Equals REPLACE_TOOL_INDEX + 1, so index 3 exists once the size check passes; a module with
     * three tools is left unchanged.
     */
    public static final int MIN_TOOLS_NUM = 4;

    public static final int REPLACE_TOOL_INDEX = 3;

    /**
     * Makes the cache read happen at most once, even when the cache was empty or dropped, so later
     * responses skip the preference read.
     */
    private boolean mCacheLoaded = false;

    private Context mContext;

    private JSONObject mData;

    private BroadcastReceiver mVajraReceiver;

    private IHomeDataProcessor.IProcessHandler mProcessHandler;

    /**
     * Synchronized because the background job and processResponseData can both call it; the second
     * caller waits, then returns at the first check.
     */
    private synchronized void syncLoadCacheData() {
        if (mData != null || mCacheLoaded) {
            return;
        }

        mCacheLoaded = true;

        String lastLanguage = AppCacheSharedPreferences.getCacheString(mContext, SP_KEY_VAJRA_LANG);
        String currentLanguage = LanguageUtils.getContextLanguage(mContext);

        // A different or absent stored language (for example on first run) clears mData and stores
        // the current language, so the next run's language check passes.
        if (!TextUtils.equals(lastLanguage, currentLanguage)) {
            asyncSaveCacheData(null);
            return;
        }

        String cache = AppCacheSharedPreferences.getCacheString(mContext, SP_KEY_VAJRA_TOOL);
        if (TextUtils.isEmpty(cache)) {
            return;
        }

        mData = JSON.parseObject(cache);
    }

    private void asyncLoadCacheData() {
        final Job<Object> job = new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                syncLoadCacheData();
                return true;
            }
        };

        Async.on(job).fire();
    }

    private void asyncSaveCacheData(final JSONObject data) {
        // mData is set at once on the calling thread, so later responses use the new item before
        // the write finishes. The language is saved with the item for the check in
        // syncLoadCacheData.
        mData = data;

        final Job<Object> job = new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                String json = JSON.toJSONString(data);
                AppCacheSharedPreferences.putCacheString(mContext, SP_KEY_VAJRA_TOOL, json);

                String language = LanguageUtils.getContextLanguage(mContext);
                AppCacheSharedPreferences.putCacheString(mContext, SP_KEY_VAJRA_LANG, language);
                return true;
            }
        };

        Async.on(job).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Returns true only if the page changed. It returns false with no page, body or module list,
     * with no module whose template name has the prefix, with fewer than four tools, or when the
     * item id is already present. Example: tool ids a, b, c, d and item x give a, b, c, x; d's
     * other keys are kept.
     */
    private boolean processPageData(final JSONObject itemData, final HomePageInfo pageInfo) {
        if (pageInfo == null || pageInfo.body == null || pageInfo.body.moduleList == null) {
            return false;
        }

        HomeModule toolModule = null;
        //匹配快捷工具模块
        for (HomeModule item : pageInfo.body.moduleList) {
            if (item.freeBlockTemplateName != null
                    && item.freeBlockTemplateName.startsWith(VAJRA_DX_NAME_PREFIX)) {
                toolModule = item;
                break;
            }
        }

        if (toolModule == null) {
            return false;
        }

        String rawData = toolModule.getData();
        VajraToolDataList dataList = JSON.parseObject(rawData, VajraToolDataList.class);
        if (dataList == null || dataList.data == null || dataList.data.size() < MIN_TOOLS_NUM) {
            return false;
        }

        //去重
        String itemId = itemData.getString(VAJRA_ITEM_ID);
        // Because this check runs first, applying the same item again changes nothing: once x
        // replaces d, x is found here. An item with no id matches any tool without one.
        for (JSONObject exist : dataList.data) {
            if (TextUtils.equals(itemId, exist.getString(VAJRA_ITEM_ID))) {
                return false;
            }
        }

        //替换第4个工具
        JSONObject item = dataList.data.get(REPLACE_TOOL_INDEX);
        item.put(VAJRA_ITEM_ID, itemData.get(VAJRA_ITEM_ID));
        item.put(VAJRA_ITEM_TITLE, itemData.get(VAJRA_ITEM_TITLE));
        item.put(VAJRA_ITEM_ACTION, itemData.get(VAJRA_ITEM_ACTION));
        item.put(VAJRA_ITEM_ICON, itemData.get(VAJRA_ITEM_ICON));

        // The parsed list is separate from the module, so the change takes effect only when it is
        // serialized and stored back with setData.
        String data = JSON.toJSONString(dataList);
        toolModule.setData(data);

        return true;
    }

    private void registerVajraEventReceiver() {
        if (mVajraReceiver == null) {
            mVajraReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Only extras with a HashMap under params, whose data entry converts to a
                        // JSONObject, are used. Missing extras or a wrong type throw, and the
                        // catch below prints the exception.
                        Object params = intent.getExtras().get("params");
                        if (!(params instanceof HashMap)) {
                            return;
                        }

                        @SuppressWarnings("rawtypes")
                        HashMap hashMap = (HashMap) params;
                        JSONObject data = (JSONObject) JSON.toJSON(hashMap.get("data"));
                        if (data == null) {
                            return;
                        }

                        // Redraws and saves only when the patch applied, so a rejected item does
                        // not replace the cached one.
                        if (processPageData(data, mProcessHandler.getPageInfo())) {
                            mProcessHandler.notifyUpdate();
                            asyncSaveCacheData(data);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter(VAJRA_BROADCAST_EVENT);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mVajraReceiver, intentFilter);
    }

    private void unregisterVajraEventReceiver() {
        if (mVajraReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mVajraReceiver);
        // Clearing the field lets a later init build and register a new receiver.
        mVajraReceiver = null;
    }

    @Override
    public void init(Context context, IProcessHandler processHandler) {
        mContext = context;
        mProcessHandler = processHandler;

        // The cache is read in the background so init does not wait for preferences; a response
        // arriving first falls back to the synchronous read.
        asyncLoadCacheData();

        registerVajraEventReceiver();
    }

    @Override
    public void processResponseData(HomePageInfo homePageInfo) {
        if (mData == null) {
            syncLoadCacheData();
        }

        // mData is read once into a local, so the null check and the patch use the same item even
        // if a broadcast replaces it in between.
        JSONObject data = mData;
        if (data == null) {
            return;
        }

        try {
            // Exceptions from malformed module data are caught here, so they do not escape into
            // the manager's loop.
            processPageData(data, homePageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        unregisterVajraEventReceiver();
    }

}
