package com.taobao.daldafen.icbu.module;

import android.alibaba.support.AppCacheSharedPreferences;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.util.ImDoNotDisturbUtil;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.mobileim.chat.api.SellerChatApi;
import com.alibaba.mobileim.chat.api.SellerChatApi_ApiWorker;
import com.alibaba.newcontact.ContactsUpdateNotifier;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NTagRelation;
import com.alibaba.newcontact.event.ContactsUpdateManager;
import com.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务控制，低质量客户者筛等
 */
public class AlertSettingBusinessPresenter {
    private static final String TAG = "AlertSettingBusinessPresenter";
    private volatile boolean mLowQualityFilter; //过滤低质量客提醒开关
    private volatile boolean mSuspectedLowQualityFilter;//过滤疑似低质量客提醒开关
    private Set<String> mLowQualityUserIdSet; //标签低质量客的用户列表
    private Set<String> mSuspectedLowQualityUserIdSet; //标签疑似低质量客的用户列表
    private static SellerChatApi mApiChat;
    /**
     * One presenter per own aliId. A null or empty id is stored under the empty key, so all such
     * callers share one instance.
     */
    private static Map<String, AlertSettingBusinessPresenter> sPresenterMap = new ConcurrentHashMap<>();
    private String mSelfAliId;
    /**
     * mApiChat is static, so each new presenter replaces the API worker that every instance uses.
     */
    private AlertSettingBusinessPresenter(String aliId) {
        mSelfAliId = aliId;
        // Copy-on-write sets let the tag listener and the database task change the sets while
        // filter checks read them from other threads without locking.
        mLowQualityUserIdSet = new CopyOnWriteArraySet<>();
        mSuspectedLowQualityUserIdSet = new CopyOnWriteArraySet<>();
        mApiChat = new SellerChatApi_ApiWorker();
    }

    /**
     * Double-checked lookup. The lock is taken only on a miss, and the second get inside it stops
     * two racing callers from each creating a presenter for the same id.
     */
    public static AlertSettingBusinessPresenter getInstance(String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = "";
        }
        AlertSettingBusinessPresenter presenter = sPresenterMap.get(selfAliId);
        if (presenter != null) {
            return presenter;
        } else {
            synchronized (AlertSettingBusinessPresenter.class) {
                presenter = sPresenterMap.get(selfAliId);
                if (presenter != null) {
                    return presenter;
                } else {
                    presenter = new AlertSettingBusinessPresenter(selfAliId);
                    sPresenterMap.put(selfAliId, presenter);
                    return presenter;
                }
            }
        }
    }

    /***
     * 会话列表筛选逻辑
     * 过滤低质量客的标签，免打扰开启时不过滤
     * @return true -- 过滤，不刷新会话列表
     */

    public boolean needFilterConversationListDisplay(String targetId) {
        // Do-not-disturb wins here. While it is on, the conversation list shows every
        // conversation, including low-quality ones.
        if (ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturb) {
            return false;
        } else if (!needLowQualityFilter()) {
            return false;
        } else if (TextUtils.isEmpty(targetId) || !mLowQualityFilter) {
            return false;
        } else {
            if (mLowQualityFilter && targetId != null && !targetId.isEmpty() && mLowQualityUserIdSet.contains(targetId)) {
                return true;
            }
            return false;
        }
    }



    /***
     * 会话网络消息通知逻辑
     * 过滤 低质量，疑似低质量，免打扰中的标签
     * @return true -- 过滤，不网络通知
     */
    public boolean needFilterMsgNotification(String sourceAliId) {
        // Nothing is filtered while every switch is off. Messages from the account's own id are
        // never filtered, even if that id is tagged.
        if (!needLowQualityFilter()) {
            return false;
        }
        if (mSelfAliId.equals(sourceAliId)) {
            return false;
        }
        if (mLowQualityFilter && !TextUtils.isEmpty(sourceAliId) && mLowQualityUserIdSet.contains(sourceAliId)) {
            return true;
        }
        if (mSuspectedLowQualityFilter && !TextUtils.isEmpty(sourceAliId) && mSuspectedLowQualityUserIdSet.contains(sourceAliId)) {
            return true;
        }
        // The sender is muted only when do-not-disturb is on and at least one muted tag type is
        // recorded for it. An entry holding an empty set does not mute.
        return ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturb && sourceAliId != null && !sourceAliId.isEmpty() && ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbUserIdDict.containsKey(sourceAliId) && ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbUserIdDict.get(sourceAliId).size() > 0 ? true : false;
    }

    /***
     * 会话未读数统计逻辑逻辑
     * 过滤 低质量，疑似低质量，免打扰中的标签
     * @return true -- 过滤，不计入未读数统计
     */
    public boolean needFilterConvUnreadCount(String targetId) {
        // Same rules as the notification filter, except the own id is not exempted.
        if (needLowQualityFilter() && !TextUtils.isEmpty(targetId)) {
            if (mLowQualityFilter && targetId != null && !targetId.isEmpty() && mLowQualityUserIdSet.contains(targetId)) {
                return true;
            } else if (mSuspectedLowQualityFilter && targetId != null && !targetId.isEmpty() && mSuspectedLowQualityUserIdSet.contains(targetId)) {
                return true;
            } else if (ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturb && !targetId.isEmpty() && ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbUserIdDict.containsKey(targetId)) {
                // containsKey was true, so a null value stored under the key throws here instead
                // of returning false.
                return !Objects.requireNonNull(ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbUserIdDict.get(targetId)).isEmpty();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /***
     * data load
     * 1.实时更新本地的过滤策略
     * 2.重置标签会话
     * 3.设置标签更新监听器
     */
    public void setup() {
        ImLog.dd(TAG, ()->"setup:selfAliId=" + mSelfAliId);
        // Only seller apps with a known own id load filter state. Buyer apps and empty ids keep
        // every switch off, so every filter check returns false.
        if (ImUtils.buyerApp() || TextUtils.isEmpty(mSelfAliId)) {
            return;
        }
        Async.on(()->{
            //设置是否开启过滤策略
            mLowQualityFilter = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getCacheKey(), false);
            mSuspectedLowQualityFilter = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), getSuspectedCacheKey(), false);
            ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturb = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), doNotDisturbkey(), false);
            // The muted tag set must be loaded before loadTagRelationData, because
            // shouldDealDoNotDisturbTag checks it.
            ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbTagSet = getCacheStringSet(doNotDisturbTagSetkey());
            asyncUpdateConfig();
            // With every switch off, no listener is registered and no tags are loaded.
            if (!needLowQualityFilter()) {
                return null;
            }
            // The listener is added before the initial load, so tag changes that arrive during the
            // load still reach the sets.
            addTagRelationChangeListener();
            loadTagRelationData();
            return null;
        }).success(v->{

            // Runs after the database task. The list refresh and unread recount happen only when
            // some id is tagged.
            ImLog.dd(TAG, ()->"setupSuccess:mLowQualityFilter=" + mLowQualityFilter+",count=" + mLowQualityUserIdSet.size() + ",selfAliId=" + mSelfAliId);
            if (mLowQualityUserIdSet.size() > 0 || mSuspectedLowQualityUserIdSet.size() > 0) {
                ImChannelHelper.postFlutterEventConversationListRefreshForce("8");
                ImEngine.withAliId(mSelfAliId).getImConversationService().notifyUnreadChange();
            }
        }).fireDbAsync();
    }
    /****
     * 同步settings下的私信过滤配置
     */
    private void asyncUpdateConfig() {
        Async.on(()->{
            // A failed response or missing data leaves every cached value unchanged.
            MtopResponseWrapper response = mApiChat.queryAlertConfigQuery(mSelfAliId);
            if (response == null || !response.isApiSuccess()) {
                return null;
            }
            JSONObject dataJsonObject = response.getDataJsonObject();
            if (dataJsonObject == null) {
                return null;
            }
            JSONObject jsonObject = dataJsonObject.getJSONObject("object");
            if (jsonObject != null && jsonObject.has("lowQualityCustomerAlert")) {
                // The server reports whether low-quality alerts are on, while the cache holds the
                // filter switch, so the value is inverted: alert true stores filter false.
                boolean value = jsonObject.getBoolean("lowQualityCustomerAlert");
                AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                    getCacheKey(), !value);
            }

            if (jsonObject != null && jsonObject.has("suspectedLowQualityFilter")) {
                boolean value = jsonObject.getBoolean("suspectedLowQualityFilter");
                AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                    getSuspectedCacheKey(), value);
            }

            // Do-not-disturb state is written only when both muteTab keys are present.
            if (jsonObject != null && jsonObject.has("muteTabOpen") && jsonObject.has("muteTags")) {
                // Comparing the string form accepts both a JSON boolean and the string "true". Any
                // other value turns do-not-disturb off.
                boolean muteTabOpen = "true".equals(String.valueOf(jsonObject.get("muteTabOpen")));
                AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                    doNotDisturbkey(), muteTabOpen);

                // The tag set is replaced only when muteTags is an array. An empty array stores an
                // empty string, which reads back as an empty set.
                if (jsonObject.has("muteTags") && jsonObject.get("muteTags") instanceof JSONArray) {
                    JSONArray jsonArray = jsonObject.getJSONArray("muteTags");
                    Set<String> result = new CopyOnWriteArraySet<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A malformed item is skipped instead of discarding the whole list.
                        try {
                            JSONObject item = jsonArray.getJSONObject(i);
                            if (item.has("tagType")) {
                                String tagType = item.getString("tagType");
                                if (!TextUtils.isEmpty(tagType)) {
                                    result.add(tagType);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    storeCacheStringSet(doNotDisturbTagSetkey(), result);
                }
            }
            return null;
        }).fireDbAsync();
    }


    /**
     * Removes any earlier listener, so repeated setup calls leave exactly one listener registered
     * for this account.
     */
    private void addTagRelationChangeListener(){
        //清空之前的监听
        if (mContactsUpdateListener != null) {
            ContactsUpdateManager.getInstance(mSelfAliId).removeContactsUpdateListener(mContactsUpdateListener);
            mContactsUpdateListener = null;
        }

        //添加新的监听
        mContactsUpdateListener = new NewContactManager.ContactsUpdateListener() {
            @Override
            public void onContactsUpdated(Map<String, NContact> last) {

            }

            @Override
            public void onTagRelationChange(Map<String, NContact> last) {
                //更新标签的用户

                List<String> changeTargetIds = new ArrayList<>();
                // Each key is the id stored in the sets. Each of its tag relations adds the key to
                // the matching set or removes it, depending on the delete flag.
                last.forEach((key, value) -> {
                    if (value == null) {
                        return;
                    }
                    List<NTagRelation> tags = value.getTags();
                    if (tags == null) {
                        return;
                    }
                    tags.forEach((tagRelation) -> {
                        if (isLowQualityTag(tagRelation)) {
                            if (!tagRelation.getIsDelete()) {
                                mLowQualityUserIdSet.add(key);
                            } else {
                                mLowQualityUserIdSet.remove(key);
                            }
                            // A contact carrying both tags is added twice and so gets two refresh
                            // events.
                            changeTargetIds.add(key);
                        }

                        if (isSuspectedLowQualityTag(tagRelation)) {
                            if (!tagRelation.getIsDelete()) {
                                mSuspectedLowQualityUserIdSet.add(key);
                            } else {
                                mSuspectedLowQualityUserIdSet.remove(key);
                            }
                            changeTargetIds.add(key);
                        }

                        // The per-id set is created on first use. An id whose set becomes empty
                        // stays in the map but no longer mutes, because the checks require a
                        // non-empty set.
                        if (shouldDealDoNotDisturbTag(tagRelation)) {
                            String aliId = tagRelation.getAliId();
                            String tagType = tagRelation.getAliId();
                            //免打扰处理
                            Set<String> set = ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbUserIdDict.get(aliId);
                            if (set == null) {
                                set = new CopyOnWriteArraySet<>();
                                ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbUserIdDict.put(aliId, set);
                            }
                            if (!tagRelation.getIsDelete()) {
                                set.add(tagType);
                            } else {
                                set.remove(tagType);
                            }
                        }
                    });
                });
                // One unread recount for the whole batch, then one list refresh event per changed
                // id.
                if (!changeTargetIds.isEmpty()) {
                    ImLog.dd(TAG, ()->"setup:onTagRelationChange:changeTargetIds=" + changeTargetIds + ",selfAliId=" + mSelfAliId);
                    ImEngine.withAliId(mSelfAliId).getImConversationService().notifyUnreadChange();
                }
                for (String item : changeTargetIds) {
                    ImChannelHelper.postFlutterEventConversationListRefreshForce("7", item);
                }
            }

            @Override
            public void onBlackStateChange(Map last) {
                ContactsUpdateNotifier.notifyContactsUpdated(this, last);
            }

            @Override
            public void onFriendsStateChange(Map last) {
                ContactsUpdateNotifier.notifyBlackListUpdated(this, last);
            }
        };
        //设置监听器
        ContactsUpdateManager.getInstance(mSelfAliId).addContactsUpdateListener(mContactsUpdateListener);
    }


    private NewContactManager.ContactsUpdateListener mContactsUpdateListener;
    /**
     * Only detaches the listener. The switches and tagged id sets stay, so filter checks keep
     * answering with the last known state.
     */
    public void unSetup() {
        if (mContactsUpdateListener != null) {
            //移除contact的回调监听器
            ContactsUpdateManager.getInstance(mSelfAliId).removeContactsUpdateListener(mContactsUpdateListener);
            mContactsUpdateListener = null;
        }
    }


    /**
     * Only adds ids for tags that are not deleted and never clears the sets. An id whose tag was
     * removed while no listener was attached stays until a later change removes it.
     */
    private void loadTagRelationData() {
        List<NTagRelation> result = NewContactManager.getInstance(mSelfAliId).getTagRelationList();
        result.forEach(tagRelation -> {
            if (isLowQualityTag(tagRelation) && !tagRelation.getIsDelete()) {
                mLowQualityUserIdSet.add(tagRelation.getAliId());
            }

            if (isSuspectedLowQualityTag(tagRelation) && !tagRelation.getIsDelete()) {
                mSuspectedLowQualityUserIdSet.add(tagRelation.getAliId());
            }

            if (shouldDealDoNotDisturbTag(tagRelation)) {
                String aliId = tagRelation.getAliId();
                String tagType = tagRelation.getAliId();
                //免打扰处理
                Set<String> set = ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbUserIdDict.get(aliId);
                if (set == null) {
                    set = new CopyOnWriteArraySet<>();
                    ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbUserIdDict.put(aliId, set);
                }
                if (!tagRelation.getIsDelete()) {
                    set.add(tagType);
                } else {
                    set.remove(tagType);
                }
            }
        });
    }

    /**
     * Tag types are compared as strings, so a null type matches no tag.
     */
    private boolean isLowQualityTag(@NonNull NTagRelation NTagRelation) {
        return "15".equals(NTagRelation.getTagType());
    }

    private boolean isSuspectedLowQualityTag(@NonNull NTagRelation NTagRelation) {
        return "18".equals(NTagRelation.getTagType());
    }

    /********************************************免打扰********************************************************************************************************************************************************************************/


    private boolean shouldDealDoNotDisturbTag(@NonNull NTagRelation tag) {
        // Do-not-disturb tags are tracked only while do-not-disturb is on and the tag's type is
        // among the muted types. Relations with an empty type or id are ignored.
        if (TextUtils.isEmpty(tag.getTagType())
            || TextUtils.isEmpty(tag.getAliId())
            || !ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturb
            || !ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturbTagSet.contains(tag.getTagType())) {
            return false;
        }
        return true;
    }


    /********************************utils********************************************************************************************************************************************************************************/
    private String getCacheKey() {
        // Each key ends with the own id, so every account keeps its own values in the shared
        // cache.
        return "im_seller_lowQualityFilter_" + mSelfAliId;
    }

    private String getSuspectedCacheKey() {
        return "im_seller_suspectedLowQualityFilter_" + mSelfAliId;
    }

    private String doNotDisturbkey() {
        return "im_seller_doNotDisturb_" + mSelfAliId;
    }

    private String doNotDisturbTagSetkey() {
        return "im_seller_doNotDisturb_tag_set_" + mSelfAliId;
    }

    /**
     * Reads the comma-joined form written by storeCacheStringSet. Items are trimmed and blanks
     * dropped, e.g. "a, ,b" gives {a, b}.
     */
    private Set<String> getCacheStringSet(String key) {
        String result = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), key);
        Set<String> stringSet = new CopyOnWriteArraySet<>();
        if (!TextUtils.isEmpty(result)) {
            for (String item : result.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    stringSet.add(item.trim());
                }
            }
        }
        return stringSet;
    }

    /**
     * Items are joined with commas, e.g. {a, b} becomes "a,b". A null set stores an empty string.
     */
    private void storeCacheStringSet(String key, Set<String> stringSet) {
        if (stringSet == null) {
            AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), key, "");
        } else {
            StringBuilder builder = new StringBuilder();

            for (String item : stringSet) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(item);
            }
            AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), key, builder.toString());
        }
    }

    /**
     * True if any switch is on. Every filter check returns false while this is false.
     */
    private boolean needLowQualityFilter() {
        return mLowQualityFilter || mSuspectedLowQualityFilter || ImDoNotDisturbUtil.getInstance(mSelfAliId).doNotDisturb;
    }


}
