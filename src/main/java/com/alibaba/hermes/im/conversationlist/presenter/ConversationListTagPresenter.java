/*
 * Keeps one shared, in-memory view of a seller's conversation tags, the tags attached to each
 * contact, tag colors, mute-tag settings and follow lists, and orders tags for the filter bar and
 * for each conversation row. start triggers forceUpdateTagList and then
 * forceUpdateTagRelationList; each waits for a TagRequester or TagRelationRequester sync, reads
 * NewContactManager's local store through Async, replaces its cache and notifies registered
 * listeners. Each tag-list load also re-reads and parses the protocol rules, which fill
 * slotPriorityList, defaultPriorityList and visibleTagList, so the sort methods follow the last
 * rules parsed. The first-fetch flag from getFirstFetchTagRelations decides whether
 * queryTagRelations and updateTagRelationWithTagInfo do any work.
 */
package com.alibaba.hermes.im.conversationlist.presenter;

import android.alibaba.support.func.AFunc1;
import android.alibaba.support.startreqmanage.MTopRequestTask;
import android.alibaba.support.startreqmanage.MTopRequestTaskManager;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.hermes.im.conversationlist.biz.BizConversationTag;
import com.alibaba.hermes.im.conversationlist.biz.CLGGSSettingsCallback;
import com.alibaba.hermes.im.conversationlist.biz.CLSellerFollowSelfListCallback;
import com.alibaba.hermes.im.conversationlist.biz.CLTagListCallback;
import com.alibaba.hermes.im.conversationlist.biz.CLTagRelationCallback;
import com.alibaba.hermes.im.conversationlist.biz.ConversationListMuteTagCallback;
import com.alibaba.hermes.im.conversationlist.biz.ConversationListTagCallback;
import com.alibaba.hermes.im.conversationlist.biz.ConversationListTagRelationCallback;
import com.alibaba.hermes.im.conversationlist.biz.model.CLMuteTag;
import com.alibaba.hermes.im.conversationlist.model.CLContactTagModel;
import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.CLSellerFollowSelfLists;
import com.alibaba.hermes.im.conversationlist.model.CLSellerFollowSelfModel;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.utils.CLSellerGGSSettingUtils;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.async.TagRelationRequester;
import com.alibaba.newcontact.async.TagRequester;
import com.alibaba.newcontact.db.dao.NTagRelation;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

/**
 * 会话列表数据请求类
 * 卖家端打的标管理
 */
public class ConversationListTagPresenter {
    private static final String TAG = "ConversationListTagPresenter";
    // 缓存tag信息列表
    private List<Map<String, String>> tagList;
    // 缓存会话tag关系列表 key：targetId value:tagRelationList
    private Map<String, List<CLTagRelationItem>> tagRelationList = new ConcurrentHashMap<>();
    // 缓存tagId到tag信息的映射 key：tagId value: {tagName: , tagColor: }
    Map<String, Map<String, String>> tagInfoMap = new ConcurrentHashMap<>();

    /**
     * One list of tag types per slot, in preference order; parseProtocolRules replaces it, and
     * sortTagListForCLItem fills at most the first three slots from it. When it is empty, that
     * method sorts by tagId instead.
     */
    public List<List<String>> slotPriorityList = new ArrayList<>();
    /**
     * Tag types in rank order, from the defaultPriority rule; index 0 ranks first in both sort
     * methods, and types not listed go after listed ones.
     */
    public List<String> defaultPriorityList = new ArrayList<>();// 默认列表
    /**
     * Only CGS accounts read this list; GGS visibility comes from the fixed lists below. When it
     * is empty, CGS falls back to cgsSupportedFilterItems.
     */
    public List<String> visibleTagList = new ArrayList<>();//空==会话列表仅显示固定tag

    /**
     * getSellerColorLists returns this palette while mColorLists is empty. Arrays.asList gives a
     * fixed-size list, so callers cannot add to it or remove from it.
     */
    public List<String> defaultmColorLists=  Arrays.asList(
            "#E4226B", // 玫瑰粉
            "#4673D8", // 科技蓝
            "#50B216", // 生机绿
            "#46B0C4", // 海洋蓝
            "#FFA843", // 明黄
            "#7B3286", // 深紫
            "#B4552A", // 大地棕
            "#D232B0", // 兰花紫
            "#958DFF", // 薰衣草紫
            "#B3AF4B"  // 橄榄黄
    );
    //卖家自定义标签颜色列表
    public List<String> mColorLists =new ArrayList<>();


    // 首次拉取tag关系列表标志
    private Boolean mFirstFetchTagRelations = null;

    /**
     * Static, so it is not tied to the singleton; fetchMuteTagTypes writes it and clearCacheData
     * sets it to null. While it is null, getMuteTagTypes returns an empty list and hasMuteTabOpen
     * returns false.
     */
    @Nullable
    private static CLMuteTagInfoModel muteTagInfoModel;

    /**
     * 在CGS中过滤项允许被使用的Tag
     */
    private final List<String> cgsSupportedFilterItems = Arrays.asList("1", "2", "10", "8", "15", "18", "9", "8");
    /**
     * 在GGS中过滤项允许被使用的Tag
     */
    private final List<String> ggsSupportedFilterItems = Arrays.asList("1", "2");

    /**
     * isTagVisibleForConversation uses this list for GGS accounts; it admits more types than
     * ggsSupportedFilterItems, which isTagVisible uses for the filter bar.
     */
    private final List<String> ggsSupportedFilterItemsForItem = Arrays.asList("1", "2", "9", "8", "12");

    // 卖家关注
    private CLSellerFollowSelfLists mFollowLists;

    /**
     * Listeners for relation-map changes, notified by forceUpdateTagRelationList,
     * updateTagRelationWithTagInfo and queryTagRelations. The copy-on-write set lets listeners be
     * added or removed from other threads while a notification loop runs.
     */
    private final Set<CLTagRelationCallback<Map<String, List<CLTagRelationItem>>>> mTagRelationListener = new CopyOnWriteArraySet<>();

    /**
     * Tag 源数据列表监听器
     */
    private final Set<CLTagListCallback<List<Map<String, String>>>> mTagListListener = new CopyOnWriteArraySet<>();

    /**
     * Holds the muteTags list of the last parsed mute-tag model; clearCacheData resets it together
     * with muteTagInfoModel.
     */
    @Nullable
    private static List<CLMuteTag> muteTagTypes;


    /**
     * Holder for the lazily created singleton: the JVM initializes INSTANCE when this class is
     * first used, which here is the first getInstance call, and class initialization runs only
     * once.
     */
    public static class ConversationListTagManager {
        private static final ConversationListTagPresenter INSTANCE = new ConversationListTagPresenter();

        private ConversationListTagManager() {}
    }

    /**
     * Returns the one shared presenter; all caches below live on it, so every caller sees the same
     * data.
     */
    public static ConversationListTagPresenter getInstance() {
        return ConversationListTagManager.INSTANCE;
    }


    /**
     * 拉取tag颜色列表并保存到内存
     */
    public void fetchTagColorLists(String aliId) {
        // The request uses getSelfAliId() rather than the aliId argument, so the colors always
        // belong to the current account.
        Async.on(() -> BizConversationTag.getInstance().fetchTagColorLists(getSelfAliId()))
                .success(result -> {
                    // A null or empty reply keeps the colors already held, so getSellerColorLists
                    // falls back to the defaults only when nothing was loaded or the cache was
                    // cleared.
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    // The list is refilled in place rather than replaced, so a reference to
                    // mColorLists returned earlier by getSellerColorLists sees the new colors.
                    if (mColorLists != null && !mColorLists.isEmpty()){
                        mColorLists.clear();
                    }
                    mColorLists.addAll(result);
                    if (ImLog.debug()) {
                        ImLog.dConv(TAG,"fetchTagColorLists mColorLists :" + mColorLists);
                    }
                })
                .error(result -> {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "fetchTagColors error");
                    }
                }).fireNetworkAsync();
    }


    /**
     * 获取当前所有tag
     *
     * @param aliId    用户id
     * @param consumer 回调接口
     */
    public void fetchTagsList(String aliId, ConversationListTagCallback consumer) {
        // 检查缓存
        if (tagList != null && !tagList.isEmpty()) {
            // A non-empty cache answers at once on the calling thread, without any sync, and hands
            // over the cached list object itself; this path calls consumer without a null check,
            // so callers must pass one.
            consumer.onSuccess(tagList);
            return;
        }
        String selfAliId = getSelfAliId();
        // The sync callback's argument is not read, so the local tag store is read whether or not
        // the sync reported success.
        new TagRequester(selfAliId).sync(b -> {
            // Deleted tags are dropped, and each remaining tag becomes a map with keys tagId,
            // tagType, tagName and tagColor; getTagInfoMap later reads these same keys.
            Async.on(() -> NewContactManager.getInstance(selfAliId).getTagList().stream()
                            .filter(n -> !n.getIsDelete())
                            .collect(Collectors.toList())
                            .stream()
                            .map(item -> {
                                Map<String, String> map = new HashMap<>(5);
                                map.put("tagId", item.getTagId());
                                map.put("tagType", item.getTagType());
                                map.put("tagName", item.getTagName());
                                map.put("tagColor",item.getTagColor());
                                return map;
                            })
                            .collect(Collectors.toList()))
                    .success(result -> {
                        // tagInfoMap must be emptied before updateTagRelationWithTagInfo runs,
                        // because getTagInfoMap returns a non-empty map as it is and would
                        // otherwise serve names and colors from the previous list.
                        tagList = result;
                        tagInfoMap.clear();
                        // 更新tagRelationList中可能缺失的tagName和tagColor
                        updateTagRelationWithTagInfo();

                        // The protocol rules are re-read after every tag load, so the slot,
                        // priority and visibility lists follow the store's latest rules.
                        String protocolRulesJsonString = NewContactManager.getInstance(selfAliId).getProtocolRules();
                        if (ImLog.debug()) {
                            ImLog.d(TAG, "protocolRulesJsonString result=" + protocolRulesJsonString);
                        }
                        // 解析json
                        parseProtocolRules(protocolRulesJsonString);

                        if (consumer != null) {
                            consumer.onSuccess(result);
                        }
                        if (ImLog.debug()) {
                            ImLog.d(TAG, "fetchTagsList result=" + result.size());
                        }
                    })
                    .error(result -> {
                        // A failure is reported as success with an empty list; tagList is left as
                        // it was, so a later call tries to load again if the cache is still empty.
                        if (consumer != null) {
                            consumer.onSuccess(new ArrayList<>());
                        }
                        ImUtils.monitorUT("DtFetchTagsListError", new TrackMap("selfAliId", selfAliId).addMap("error", result.toString()));
                    }).fireNetworkAsync();
        });
    }

    /**
     * 强制刷新tag列表
     * 无缓存判断逻辑，应尽量单线程操作
     */
    public void forceUpdateTagList() {
        // With no current account the refresh is skipped and no tag-list listener is called.
        final String selfAliId = getSelfAliId();
        if (selfAliId == null || TextUtils.isEmpty(selfAliId)) {
            return;
        }
        new TagRequester(selfAliId).sync(b -> {
            Async.on(() -> NewContactManager.getInstance(selfAliId).getTagList().stream()
                            .filter(n -> !n.getIsDelete())
                            .collect(Collectors.toList())
                            .stream()
                            .map(item -> {
                                Map<String, String> map = new HashMap<>(5);
                                map.put("tagId", item.getTagId());
                                map.put("tagType", item.getTagType());
                                map.put("tagName", item.getTagName());
                                map.put("tagColor",item.getTagColor());
                                return map;
                            })
                            .collect(Collectors.toList()))
                    .success(result -> {
                        // The old list object is emptied before the new copy is stored, so any
                        // caller still holding it, for example one answered from the fetchTagsList
                        // cache, now sees an empty list.
                        if (tagList != null) {
                            tagList.clear();
                        }
                        tagList = new ArrayList<>(result);
                        tagInfoMap.clear();
                        // 更新tagRelationList中可能缺失的tagName和tagColor
                        updateTagRelationWithTagInfo();

                        String protocolRulesJsonString = NewContactManager.getInstance(selfAliId).getProtocolRules();
                        if (ImLog.debug()) {
                            ImLog.d(TAG, "protocolRulesJsonString result=" + protocolRulesJsonString);
                        }
                        // 解析json
                        parseProtocolRules(protocolRulesJsonString);

                        if (ImLog.debug()) {
                            ImLog.dConv(TAG, "fetchTagsList result result =" + mTagListListener.size());
                        }
                        //遍历触发结果监听者
                        if (mTagListListener.size() > 0) {
                            // Listeners are called over a copy of the set, each with the live
                            // tagList, after the rules have been parsed.
                            for (CLTagListCallback<List<Map<String, String>>> listener : new HashSet<>(mTagListListener)) {
                                if (listener != null) {
                                    listener.onSuccess(tagList);
                                }
                            }
                        }
                        if (ImLog.debug()) {
                            ImLog.dConv(TAG, "fetchTagsList result=" + result.size());
                        }
                    })
                    .error(result -> ImUtils.monitorUT("DtFetchTagsListError", new TrackMap("selfAliId", selfAliId).addMap("error", result.toString())))
                    .fireNetworkAsync();
        });
    }

    /**
     * 返回用户所有的会话标签关系列表 key：targetId value:tagRelationList
     * @param op 存在本地缓存列表且不强制拉取时直接返回，否则通过TagRelationRequester启动sync请求
     */
    public void fetchTagRelationList(ConversationListTagRelationCallback op, boolean forceFetch) {
        // 检查缓存
        if (tagRelationList != null && !tagRelationList.isEmpty()&&!forceFetch) {
            // The cached path answers with the live cache map, not a copy; forceFetch true skips
            // the cache even when it has entries.
            op.onSuccess(tagRelationList,getSelfAliId());
            return;
        }
        String selfAliId = getSelfAliId();
        // handleFetchTagRelationResult replaces tagRelationList before calling op, so the map op
        // receives is already the cache.
        new TagRelationRequester(selfAliId).sync(b -> handleFetchTagRelationResult(selfAliId, op));
    }

    /**
    * 强制刷新tag关系列表
    * <ul>
    *     提供强制触发请求更新tag关系列表的方法
    *     <li>{@link #handleFetchTagRelationResult(String, ConversationListTagRelationCallback)} : 处理TagRelationRequester结果</li>
    *  </ul>
    * 无缓存判断逻辑，应尽量单线程操作
    */
    public void forceUpdateTagRelationList(){
        final String selfAliId = getSelfAliId();
        if (selfAliId == null || TextUtils.isEmpty(selfAliId)) {
            return;
        }
        // Called for its side effect: the first call records, before this sync runs, whether a
        // stored relation version existed, and the answer is kept for the life of the instance.
        getFirstFetchTagRelations();
        new TagRelationRequester(selfAliId).sync(b -> handleFetchTagRelationResult(selfAliId, new ConversationListTagRelationCallback() {
            @Override
            public void onSuccess(@Nullable Map<String, List<CLTagRelationItem>> response, String aliId) {
                // handleFetchTagRelationResult reports a failure as an empty map through
                // onSuccess, so a failed load ends here and listeners hear nothing.
                if(response == null|| response.isEmpty()){
                    return;
                }
                //检查aliId合法性
                if(!TextUtils.equals(aliId,getSelfAliId())){
                    // The account is read again, so a result that arrives after the current
                    // account changed is dropped.
                    return;
                }
                // This shallow copy becomes the cache while listeners get response; both share the
                // same lists and items, but later putAll calls on tagRelationList, as in
                // queryTagRelations, do not reach response.
                tagRelationList = new HashMap<>(response);
                //触发结果监听者
                if (mTagRelationListener.size() > 0) {
                    for (CLTagRelationCallback<Map<String, List<CLTagRelationItem>>> listener : new HashSet<>(mTagRelationListener)) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }
            }
            // Left empty; handleFetchTagRelationResult signals failures through onSuccess with an
            // empty map, not through onError.
            @Override
            public void onError(Throwable e,@Nullable String error) {
            }
        }));
    }

    /**
     * 处理FetchTagRelation的结果 logic
     */
    private void handleFetchTagRelationResult(String selfAliId, ConversationListTagRelationCallback op) {
        // Start time for the debug log that reports how long the load and grouping took.
        long startTime = SystemClock.elapsedRealtime();
        // The supplier reads the local store and drops relations that are deleted, that have no
        // tag, or whose tag is deleted.
        Async.on(() -> {
            // 过滤掉删除的关系和tag已删除的关系
            List<NTagRelation> tagRelationList = NewContactManager.getInstance(selfAliId).getTagRelationList()
                    .stream().filter(tagRelation -> !tagRelation.getIsDelete()&&
                            tagRelation.getTag() != null&&
                            !tagRelation.getTag().getIsDelete())
                    .collect(Collectors.toList());

            // Result keyed by the relation's aliId, the contact the tag is on, with items in the
            // order the store returned them.
            Map<String, List<CLTagRelationItem>> fetchResult = new HashMap<>();

            // 构建tag信息映射，用于验证
            Map<String, Map<String, String>> tagInfoMapForCheck =NewContactManager.getInstance(selfAliId).getTagList().stream()
                    .filter(n -> !n.getIsDelete())
                    .collect(Collectors.toList())
                    .stream()
                    .map(n -> {
                        // The lookup is keyed by tagId; if two live tags share a tagId, the merge
                        // function keeps the first, so toMap does not throw on the duplicate.
                        Map<String, String> tagInfo = new HashMap<>(5);
                        tagInfo.put("tagId", n.getTagId());
                        tagInfo.put("tagName", n.getTagName());
                        tagInfo.put("tagColor", n.getTagColor());
                        return tagInfo;
                    })
                    .collect(Collectors.toMap(
                            tagInfo -> tagInfo.get("tagId"),
                            tagInfo -> tagInfo,
                            (existing, replacement) -> existing
                        ));

            // Each relation is appended to its contact's list, and the list is created the first
            // time that aliId is seen.
            for (NTagRelation tag : tagRelationList) {
                String aliId = tag.getAliId();
                List<CLTagRelationItem> tagRelationItemList = fetchResult.get(aliId);
                if (tagRelationItemList == null) {
                    tagRelationItemList = new ArrayList<>();
                    fetchResult.put(aliId, tagRelationItemList);
                }
                CLTagRelationItem item = new CLTagRelationItem();
                item.setTagType(tag.getTagType());
                item.setTagId(tag.getTagId());
                item.setTagTargetType(tag.getTagTargetType());
                if(tag.getTag()!= null){
                    item.setTagName(tag.getTag().getTagName());
                    item.setTagColor(tag.getTag().getTagColor());
                }
                //再查一次tagInfoMap刷新最新的颜色、名字
                if(tagInfoMapForCheck.get(tag.getTagId()) != null){
                    item.setTagName(tagInfoMapForCheck.get(tag.getTagId()).get("tagName"));
                    item.setTagColor(tagInfoMapForCheck.get(tag.getTagId()).get("tagColor"));
                }
                // Stored as decimal text; compareByModifiedTime parses it back with
                // Long.parseLong.
                item.setModifiedTimeStamp(String.valueOf(tag.getModifyTime()));
                tagRelationItemList.add(item);
            }
            return fetchResult;
        }).success(response -> {
            if (response == null) {
                return;
            }
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "step0 fetchTagRelationList complete, timecost: " + (SystemClock.elapsedRealtime() - startTime) + " fetch list = " + response.size());
            }
            // update Map<String, List<TagRelationItem>> in cache
            Map<String, List<CLTagRelationItem>> cached = new HashMap<>(response);
            // From here the cache is a plain HashMap copy rather than the ConcurrentHashMap the
            // field starts with, and op receives this same object, so changes op makes to it reach
            // the cache.
            tagRelationList = cached;
            if (op != null) {
                op.onSuccess(cached,selfAliId);
            }
        }).error(result -> {
            // On failure the cache is kept, and op is told success with an empty map rather than
            // an error.
            ImUtils.monitorUT("DtFetchTagsListError", new TrackMap("selfAliId", selfAliId).addMap("error", result.toString()));
            if (op != null) {
                op.onSuccess(new HashMap<>(),selfAliId);
            }
        }).fireNetworkAsync();
    }


    /**
     * 检查是否是第一次拉取，不存在版本号，说明之前没有拉取过
     */
    public boolean getFirstFetchTagRelations() {
        // Computed once and then kept; clearCacheData does not reset it, and only
        // convertContactTagModelToTagRelationMap sets it to false afterwards.
        if (mFirstFetchTagRelations != null) {
            return mFirstFetchTagRelations;
        }
        // A missing or zero version means relations were never synced, so the flag becomes true;
        // any other version makes it false.
        Long tagRelationVersion = NewContactManager.getInstance(getSelfAliId()).getTagRelationVersion();
        if (tagRelationVersion == null || tagRelationVersion==0) {
            if (mFirstFetchTagRelations == null) {
                mFirstFetchTagRelations = true;
            }
        } else {
            if (mFirstFetchTagRelations == null) {
                mFirstFetchTagRelations = false;
            }
        }
        return mFirstFetchTagRelations;
    }

    /**
     * 新增或编辑用户标签
     *
     * @param parmas   参数
     * @param runnable 回调接口
     */
    public void addOrUpdateTagByParams(Map<String, Object> parmas, AFunc1<Boolean> runnable) {
        // The current account is read again for each call. On true, the store sync and a forced
        // tag-list refresh are started before runnable is called; on false, only runnable is
        // called.
        NewContactManager.getInstance(getSelfAliId()).addOrUpdateTagByFlutterParams(getSelfAliId(), parmas, new AFunc1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    NewContactManager.getInstance(getSelfAliId()).sync();
                    // 强制更新一次tag列表
                    ConversationListTagPresenter.this.forceUpdateTagList();
                }
                if (runnable != null) {
                    runnable.call(aBoolean);
                }
            }
        });
    }

    /**
     * 删除用户标签
     *
     * @param parmas   参数
     * @param runnable 回调接口
     */
    public void deleteTagByParams(Map<String, Object> parmas, AFunc1<Boolean> runnable) {
        // String.valueOf turns a missing entry into the text "null", which is then sent as the
        // request list.
        String tagFeatureReqList = String.valueOf(parmas.get("tagFeatureReqList"));
        Async.on(() -> BizNewContact.getInstance().deleteTag(getSelfAliId(), tagFeatureReqList))
                .success(success -> {
                    // On success the tag store syncs first; only in its callback do the contact
                    // sync and the forced tag refresh start and runnable receive true.
                    if (success) {
                        new TagRequester(getSelfAliId()).sync(b -> {
                            NewContactManager.getInstance(getSelfAliId()).sync();
                            ConversationListTagPresenter.this.forceUpdateTagList();
                            if (runnable != null) {
                                runnable.call(true);
                            }
                        });
                    } else if (runnable != null) {
                        // A rejected delete or a failed call reports false and triggers no
                        // refresh.
                        runnable.call(false);
                    }
                })
                .error(result -> {
                    if (runnable != null) {
                        runnable.call(false);
                    }
                }).fireNetworkAsync();
    }

    /**
     * 编辑用户标签关系
     *
     * @param parmas   参数
     * @param runnable 回调接口
     */
    public void editTagByParams(Map<String, Object> parmas, AFunc1<Boolean> runnable) {
        // A successful edit force-refreshes the relation map, which notifies relation listeners;
        // runnable gets the same boolean as the edit.
        NewContactManager.getInstance(getSelfAliId()).editTagRelationByFlutterParams(parmas, new AFunc1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // 强制刷新tag关系列表
                    ConversationListTagPresenter.this.forceUpdateTagRelationList();
                }
                if (runnable != null) {
                    runnable.call(aBoolean);
                }
            }
        });
    }

    public List<CLMuteTag> getMuteTagTypes() {
        if (muteTagInfoModel == null) {
            return new ArrayList<>();
        }
        List<CLMuteTag> muteTags = muteTagInfoModel.muteTags;
        if (muteTags == null || muteTags.isEmpty()) {

            return new ArrayList<>();
        }
        try {
            // Returns a fresh list each time, so callers may change it without touching the model;
            // a failure while copying is reported and yields an empty list.
            return new ArrayList<>(muteTags);
        } catch(Exception e) {
            ImUtils.monitorUT("DtGetMuteTagTypesErrorMonitor", new TrackMap("error", e.getMessage()).addMap("selfAliId", getSelfAliId()));
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "getMuteTagTypes copy failed: " + e.getMessage());
            }
            // 若拷贝报错(已有监控)，返回空List
            return new ArrayList<>();
        }
    }

    public void addTagRelationListener(CLTagRelationCallback<Map<String, List<CLTagRelationItem>>> listener) {
        // Null listeners and ones already registered are ignored; the set would also drop a
        // duplicate on its own.
        if (listener == null || mTagRelationListener.contains(listener)) {
            return;
        }

        mTagRelationListener.add(listener);
    }

    public void removeTagRelationListener(CLTagRelationCallback<Map<String, List<CLTagRelationItem>>> listener) {
        if (listener == null || !mTagRelationListener.contains(listener)) {
            return;
        }

        mTagRelationListener.remove(listener);
    }

    /**
     * Same rules for tag-list listeners, which forceUpdateTagList notifies after each refresh.
     */
    public void addTagListListener(CLTagListCallback<List<Map<String, String>>> listener) {
        if (listener == null || mTagListListener.contains(listener)) {
            return;
        }
        mTagListListener.add(listener);
    }

    public void removeTagListListener(CLTagListCallback<List<Map<String, String>>> listener) {
        if (listener == null || !mTagListListener.contains(listener)) {
            return;
        }

        mTagListListener.remove(listener);
    }

    /**
     * 清空缓存的颜色、标签、标签关系、免打扰标签、协议规则和关注数据
     */
    public void clearCacheData() {
        // The first-fetch flag and registered listeners are left as they are.
        if (mColorLists != null) {
            mColorLists.clear();
        }
        tagInfoMap.clear();
        if (tagList != null) {
            // Cached lists are emptied in place rather than set to null; the empty checks in
            // fetchTagsList and fetchTagRelationList then treat them as missing and load again.
            tagList.clear();
        }
        if (tagRelationList != null) {
            tagRelationList.clear();
        }
        // The static mute-tag fields are cleared too, so hasMuteTabOpen is false until
        // fetchMuteTagTypes runs again.
        muteTagInfoModel = null;
        muteTagTypes = null;
        if (visibleTagList != null) {
            // Emptying the rule lists makes sortTagListForCLItem fall back to tagId order and CGS
            // visibility fall back to cgsSupportedFilterItems until the rules are parsed again.
            visibleTagList.clear();
        }
        if (defaultPriorityList != null) {
            defaultPriorityList.clear();
        }
        if (slotPriorityList != null) {
            slotPriorityList.clear();
        }
        if (mFollowLists != null) {
            mFollowLists = null;
        }
    }

    /**
     * Visibility for the filter bar. Example for CGS: with visibleTagList ["1","5"], type "5" is
     * shown and "2" is hidden; with the list empty, "2" is shown because cgsSupportedFilterItems
     * contains it. GGS accounts show only types "1" and "2".
     */
    private boolean isTagVisible(TagFilterItem tagFilterItem) {
        if (tagFilterItem == null) {
            return false;
        }
        String itemType = tagFilterItem.getTagType();
        if (TextUtils.isEmpty(itemType)) {
            return false;
        }
        if (ConversationListAccountManager.getInstance().isGGS()) {
            return this.ggsSupportedFilterItems.contains(itemType);
        } else {
            if (visibleTagList.isEmpty()) {
                return this.cgsSupportedFilterItems.contains(itemType);
            }
            return visibleTagList.contains(itemType);
        }
    }

    public List<TagFilterItem> sortTagListForFilter(List<TagFilterItem> tagFilterItems) {
        // Maps each type to its index; if a type appears twice, put keeps the later index, so
        // ["2","1","2"] ranks "2" at 2, behind "1".
        Map<String, Integer> tagPriorityMap = new HashMap<>();
        for (int idx = 0; idx < defaultPriorityList.size(); idx++) {
            String typeToIdx = defaultPriorityList.get(idx);
            tagPriorityMap.put(typeToIdx, idx);
        }
        // Hidden items are dropped before sorting, so the result can be shorter than the input;
        // the input must not be null and is not changed.
        List<TagFilterItem> itemList = new ArrayList<>(tagFilterItems.size());
        List<TagFilterItem> totalList = new ArrayList<>(tagFilterItems);
        for (TagFilterItem item : totalList) {
            if (isTagVisible(item)) {
                itemList.add(item);
            }
        }

        // The rank comes from the tagType looked up in a map built from defaultPriorityList. Types
        // missing from it go last. Two missing types compare equal, and Collections.sort is stable,
        // so they keep their input order. Example: list ["2","1"] turns types 1, 5, 2 into 2, 1, 5.
        Collections.sort(itemList, (item1, item2) -> {
            String type1 = item1.getTagType();
            String type2 = item2.getTagType();

            Integer index1 = tagPriorityMap.get(type1);
            Integer index2 = tagPriorityMap.get(type2);

            // 如果两者都找不到，则保持不变
            if (index1 == null && index2 == null) {
                return 0;
            }

            //如果索引位置为空，序位后置
            if (index1 == null) {
                return 1;
            }
            if (index2 == null) {
                return -1;
            }

            return Integer.compare(index1, index2);
        });
        return itemList;
    }

    /**
     * 排序好tag list
     * 先按slotPriorityList依次为前三个槽位取第一个匹配的tag，
     * 其余tag按defaultPriorityList和修改时间排序后追加在后面
     */
    public List<CLTagRelationItem> sortTagListForCLItem(List<CLTagRelationItem> source) {

        // Null or empty input yields a new empty list, never null.
        if (source == null || source.isEmpty()) {
            return new ArrayList<>();
        }
        List<CLTagRelationItem> filteredList0 = new ArrayList<>(source.size());
        for (CLTagRelationItem item : source) {
            String itemType = item.getTagType();
            // Types hidden for conversation rows are dropped first, so the slots choose only among
            // visible tags.
            if (isTagVisibleForConversation(itemType)) {
                filteredList0.add(item);
            }
        }

        // With no slot rules, because none were parsed yet or they were cleared, the visible items
        // are ordered by tagId ignoring case, which needs a non-null tagId on every item.
        if (slotPriorityList == null || slotPriorityList.isEmpty()) {
            Collections.sort(filteredList0, (item1, item2) -> {
                return item1.getTagId().compareToIgnoreCase(item2.getTagId());
            });
            return filteredList0;
        }

        List<Map<String, Integer>> priorityItemMapList = new ArrayList<>();

        for (List<String> priorityList : slotPriorityList) {
            Map<String, Integer> priorityMap = new HashMap<>();
            for (int idx = 0; idx < priorityList.size(); idx++) {
                String typeToIdx = priorityList.get(idx);
                priorityMap.put(typeToIdx, idx);
            }
            priorityItemMapList.add(priorityMap);
        }

        List<CLTagRelationItem> cgsPriorityItemList = new ArrayList<>();
        List<CLTagRelationItem> filteredList = new ArrayList<>(filteredList0);
        // Slot example: slots [["5","3"],["3"]] and items A(3), B(5), C(3). Slot 0 tries type 5
        // first and takes B; slot 1 takes A, the first type-3 item in list order; C is left for
        // the default ordering. A slot with no match adds nothing, and no item fills two slots
        // because it is removed once chosen.
        int sloti = 0;
        while (sloti < 3 && sloti < slotPriorityList.size()) {
            List<String> priorityList = this.slotPriorityList.get(sloti);
            CLTagRelationItem priItem = findFirstMatchingRelation(filteredList, priorityList);
            if (priItem != null) {
                cgsPriorityItemList.add(priItem);
                filteredList.remove(priItem);
            }
            sloti++;
        }

        if (!filteredList.isEmpty()) {
            Collections.sort(filteredList, new Comparator<CLTagRelationItem>() {
                @Override
                public int compare(CLTagRelationItem o1, CLTagRelationItem o2) {
                    // A null type is treated as "", which ranks only if defaultPriorityList
                    // contains "".
                    String type1 = o1.getTagType() != null ? o1.getTagType() : "";
                    String type2 = o2.getTagType() != null ? o2.getTagType() : "";

                    int index1 = ConversationListTagPresenter.this.defaultPriorityList.indexOf(type1);
                    int index2 = ConversationListTagPresenter.this.defaultPriorityList.indexOf(type2);

                    // Rank follows defaultPriorityList, with unlisted types last; equal rank, or
                    // both unlisted, goes to compareByModifiedTime with swapped arguments, which
                    // reverses its order: larger timestamps first, items without a timestamp ahead
                    // of timed ones, and equal timestamps by tagId in reverse.
                    if (index1 == -1 && index2 == -1) {
                        // 如果两者都找不到，比较modifiedTimeStamp
                        // modifiedTimeStamp数字越大，标签越新（首位）
                        return compareByModifiedTime(o2, o1);
                    }
                    if (index1 == -1) {
                        return 1;
                    }
                    if (index2 == -1) {
                        return -1;
                    }

                    // 如果序号不同，按序号比较
                    if (index1 != index2) {
                        return Integer.compare(index1, index2);
                    }
                    return compareByModifiedTime(o2, o1);
                }
            });
            // The final order is the slot picks in slot order, followed by the ranked rest.
            cgsPriorityItemList.addAll(filteredList);
            return cgsPriorityItemList;
        }
        return cgsPriorityItemList;
    }

    /**
     * 比较两个 CLTagRelationItem 的修改时间戳
     * @param o1 第一个对象
     * @param o2 第二个对象
     * @return 比较结果：按时间戳升序，无时间戳的排在后面，时间戳相同时按tagId比较
     */
    private int compareByModifiedTime(CLTagRelationItem o1, CLTagRelationItem o2) {
        // sortTagListForCLItem calls this with the arguments swapped, so the order described above
        // is reversed there.
        String modifiedTime1 = o1.getModifiedTimeStamp();
        String modifiedTime2 = o2.getModifiedTimeStamp();

        // 如果两者都没有修改时间戳
        if (modifiedTime1 == null && modifiedTime2 == null) {
            return 0;
        }
        // 如果只有一个有修改时间戳，有修改时间戳的排在前面
        if (modifiedTime1 == null) {
            return 1;
        }
        if (modifiedTime2 == null) {
            return -1;
        }
        // Equal text falls back to tagId so that the order is fixed; equal numbers written
        // differently, such as "05" and "5", skip this check and compare as 0.
        if (TextUtils.equals(modifiedTime1, modifiedTime2)) {
            return o1.getTagId().compareToIgnoreCase(o2.getTagId());
        }
        // Timestamps compare as numbers, not as text: "12" against "9" gives a positive result,
        // while a text comparison would put "12" first.
        return Long.compare(Long.parseLong(modifiedTime1), Long.parseLong(modifiedTime2));
    }

    /**
     * 解析protocolRules JSON
     */
    public void parseProtocolRules(String jsonStr) {
        // Null or empty input keeps the rules already held.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // Each section builds a new list and assigns it to its field, so a missing key leaves
            // that field empty. An exception is only logged: fields assigned before it keep the
            // new, possibly partial lists, and the rest keep their old ones. Example input:
            // {"slotPriorityList":[["5","3"],["3"]],"defaultPriority":["2","1"],"visible":["1","2","5"]}.
            JSONObject jsonObject = JSON.parseObject(jsonStr);

            // 解析 slotPriorityList
            JSONArray slotPriorityArray = jsonObject.getJSONArray("slotPriorityList");
            slotPriorityList = new ArrayList<>();
            if (slotPriorityArray != null) {
                for (int i = 0; i < slotPriorityArray.size(); i++) {
                    // A null entry still adds an empty slot, so the later slots keep their
                    // positions.
                    JSONArray subArray = slotPriorityArray.getJSONArray(i);
                    List<String> priorityList = new ArrayList<>();
                    if (subArray != null) {
                        for (int j = 0; j < subArray.size(); j++) {
                            // Null elements are skipped; getString returns other values as text.
                            String tagType = subArray.getString(j);
                            if (tagType != null) {
                                priorityList.add(tagType);
                            }
                        }
                    }
                    slotPriorityList.add(priorityList);
                }
            }

            // 解析 defaultPriority
            JSONArray defaultPriorityArray = jsonObject.getJSONArray("defaultPriority");
            defaultPriorityList = new ArrayList<>();
            if (defaultPriorityArray != null) {
                for (int i = 0; i < defaultPriorityArray.size(); i++) {
                    String tagType = defaultPriorityArray.getString(i);
                    if (tagType != null) {
                        defaultPriorityList.add(tagType);
                    }
                }
            }

            // 解析 visible
            JSONArray visibleArray = jsonObject.getJSONArray("visible");
            visibleTagList = new ArrayList<>();
            if (visibleArray != null) {
                for (int i = 0; i < visibleArray.size(); i++) {
                    String tagType = visibleArray.getString(i);
                    if (tagType != null) {
                        visibleTagList.add(tagType);
                    }
                }
            }
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.e(TAG, "Error parsing protocol rules: " + e);
            }
        }
    }

    /**
     * Same rule as isTagVisible for CGS; for GGS it admits the wider
     * ggsSupportedFilterItemsForItem set, so a row can show types such as "9" that the GGS filter
     * bar hides.
     */
    public boolean isTagVisibleForConversation(String tagType) {
        if (TextUtils.isEmpty(tagType)) {
            return false;
        }
        if (ConversationListAccountManager.getInstance().isGGS()) {
            return this.ggsSupportedFilterItemsForItem.contains(tagType);
        } else {
            // cgs
            if (visibleTagList.isEmpty() == true) {
                return this.cgsSupportedFilterItems.contains(tagType);
            } else {
                return visibleTagList.contains(tagType);
            }
        }
    }

    /**
     * The outer loop walks the priority types, so type order beats list position: for types
     * ["5","3"], a type-5 item wins even when a type-3 item comes first. Returns null when no item
     * matches.
     */
    private CLTagRelationItem findFirstMatchingRelation(List<CLTagRelationItem> data, List<String> idList) {
        for (String id : idList) {
            for (CLTagRelationItem item : data) {
                if (id.equals(item.getTagType())) {
                    return item;
                }
            }
        }
        return null;
    }


    public void start(String selfAId) {
        start(selfAId, false);
    }

    /**
     * With the flag set, both refreshes run later as one task on MTopRequestTaskManager's
     * background queue; otherwise they start at once on the calling thread. In both cases the
     * tag-list refresh is started before the relation refresh.
     */
    public void start(String selfAId, boolean forceLoadTagAndTagRelation) {
        if (forceLoadTagAndTagRelation) {
            MTopRequestTaskManager.getInstance()
                    .postToBgQueue(new MTopRequestTask("sync_tag_and_relation", new Runnable() {
                        @Override
                        public void run() {
                            // 会话列表标签相关逻辑初始化
                            ConversationListTagPresenter.this.forceUpdateTagList();
                            ConversationListTagPresenter.this.forceUpdateTagRelationList();
                        }
                    }));
        } else {
            // 会话列表标签相关逻辑初始化
            ConversationListTagPresenter.this.forceUpdateTagList();
            ConversationListTagPresenter.this.forceUpdateTagRelationList();
        }
    }

    /**
     * 获取当前用户id
     */
    public String getSelfAliId() {
        // Read on every call, so the account can differ between two calls in one method; the
        // relation callback compares it again before it uses a result.
        return ConversationListAccountManager.getInstance().getSelfAliId();
    }

    public List<String> getSellerColorLists() {
        // Returns the live list, or the default palette while no seller colors are loaded.
        if(mColorLists.isEmpty()){
            return defaultmColorLists;
        }
        return mColorLists;
    }

    // 拉取卖家标签相关配置
    public void fetchSellerTagInfo(ConversationListMuteTagCallback op) {
        // Buyer apps skip all of this, and op is never called.
        if (ImUtils.buyerApp()) {
            return;
        }
        // 获取颜色池
        fetchTagColorLists(getSelfAliId());
        // GGS拉取设置，否则拉取免打扰标签
        if (ConversationListAccountManager.getInstance().isGGS()) {
            // GGS accounts get their top setting through op.onGGSSuccess, with false on error;
            // other accounts load mute tags instead.
            CLSellerGGSSettingUtils.requestGGSSettings(new CLGGSSettingsCallback() {
                @Override
                public void onResult(boolean ggsTopStatus) {
                    if (ImLog.debug()) {
                        ImLog.dConv(TAG, "request setting result: " + ggsTopStatus);
                    }
                    if (op != null) {
                        op.onGGSSuccess(ggsTopStatus);
                    }
                }
                @Override
                public void onError(Exception e) {
                    if (op != null) {
                        op.onGGSSuccess(false);
                    }
                }
            });
        } else {
            fetchMuteTagTypes(op);
        }
        // The follow list is loaded for every seller account; a null result keeps the old lists,
        // and an error clears them.
        CLSellerGGSSettingUtils.fetchFollowSelfList(new CLSellerFollowSelfListCallback() {
            @Override
            public void onResult(CLSellerFollowSelfLists lists) {
                if (lists != null) {
                    mFollowLists = lists;
                }
            }

            @Override
            public void onError(Exception e) {
                mFollowLists = null;
            }
        });
    }

    public List<CLSellerFollowSelfModel> fetchFlowSelfList() {
        if (mFollowLists != null) {
            // Returns getModule() of the last stored follow lists, or a new empty list when none
            // are stored.
            return mFollowLists.getModule();
        } else {
            return new ArrayList<>();
        }
    }

    public void fetchMuteTagTypes(ConversationListMuteTagCallback op) {
        Async.on(() -> BizConversationTag.getInstance().fetchMuteTagTypes(getSelfAliId()))
                .success(result -> {
                    if (result != null) {
                        try {
                            // The reply must carry an "object" entry whose text is JSON for the
                            // mute-tag model; without it, or with a null result, nothing is stored
                            // and op is not called.
                            Object raw = result.get("object");
                            if (raw != null) {
                                CLMuteTagInfoModel infoModel = JSON.parseObject(raw.toString(), new TypeReference<CLMuteTagInfoModel>(){});
                                // The model is stored before op is told, so getMuteTagTypes and
                                // hasMuteTabOpen already see it inside the callback.
                                muteTagInfoModel = infoModel;
                                if (muteTagInfoModel != null) {
                                    muteTagTypes = muteTagInfoModel.muteTags;
                                }
                                if (op != null) {
                                    op.onSuccess(infoModel);
                                }
                                if (ImLog.debug()) {
                                    ImLog.dConv(TAG, "muteTags = " + muteTagTypes);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure leaves the previous model in place and goes to
                            // op.onError with the exception message.
                            e.printStackTrace();
                            if (op != null) {
                                op.onError(e, e.getMessage());
                            }
                        }
                    }
                })
                .error(result -> {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "fetchMuteTagTypes error");
                    }
                    if (op != null) {
                        op.onError(result, "fetchMuteTagTypes error");
                    }
                }).fireNetworkAsync();
    }

    public boolean hasMuteTabOpen() {
        if (muteTagInfoModel == null) {
            return false;
        }
        // Only the exact text "true" counts; "TRUE" or null give false.
        return TextUtils.equals("true", muteTagInfoModel.muteTabOpen);
    }

    /*
     * 首次拉取时，用tag信息补全tagRelationList中缺失的tagName和tagColor
     * */
    private void updateTagRelationWithTagInfo() {
        // Runs only while the first-fetch flag is true; while it is null, because it was never
        // computed, or false, the method returns at once.
        if (mFirstFetchTagRelations == null || !mFirstFetchTagRelations) {
            return;
        }
        if (tagRelationList == null || tagRelationList.isEmpty()) {
            return;
        }
        if (tagList == null || tagList.isEmpty()) {
            return;
        }

        // This local shadows the field; getTagInfoMap fills the field and returns it.
        Map<String, Map<String, String>> tagInfoMap = getTagInfoMap();// 获取tagId到tag信息的映射
        boolean hasUpdate = false;

        for (Map.Entry<String, List<CLTagRelationItem>> entry : tagRelationList.entrySet()) {
            List<CLTagRelationItem> relationList = entry.getValue();
            if (relationList == null) {
                continue;
            }

            for (CLTagRelationItem item : relationList) {
                // Only items with an empty name are filled, and they take the color along with the
                // name; items that already have a name keep their color. The empty strings set by
                // convertContactTagModelToTagRelationMap count as missing here.
                if (item != null && TextUtils.isEmpty(item.getTagName())) {
                    // 如果tagName为空，尝试从tagInfoMap中获取
                    Map<String, String> tagInfo = tagInfoMap.get(item.getTagId());
                    if (tagInfo != null) {
                        String tagName = tagInfo.get("tagName");
                        String tagColor = tagInfo.get("tagColor");

                        // Name and color are set independently, so an entry with a name but no
                        // color updates only the name.
                        if (!TextUtils.isEmpty(tagName)) {
                            item.setTagName(tagName);
                            hasUpdate = true;
                        }
                        if (!TextUtils.isEmpty(tagColor)) {
                            item.setTagColor(tagColor);
                            hasUpdate = true;
                        }
                    }
                }
            }
        }

        // 如果有更新，重新触发监听器
        if (hasUpdate && mTagRelationListener.size() > 0) {
            for (CLTagRelationCallback<Map<String, List<CLTagRelationItem>>> listener : new HashSet<>(mTagRelationListener)) {
                if (listener != null) {
                    listener.onSuccess(tagRelationList);
                }
            }
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "updateTagRelationWithTagInfo: updated tagRelationList with missing tagName/tagColor");
            }
        }
    }

    /**
     * 构建tag信息映射表，用于通过tagId快速获取tagName和tagColor
     * @return tagId -> {tagName: String, tagColor: String}
     */
    private Map<String, Map<String, String>> getTagInfoMap() {
        // 如果已经存在且不为空，直接返回
        if (tagInfoMap != null && !tagInfoMap.isEmpty()) {
            // Once filled, this map is returned as it is. It is emptied when tagList is replaced
            // or clearCacheData runs, and then rebuilt here on next use.
            return tagInfoMap;
        }

        // 如果tagList为空，返回空Map
        if (tagList == null || tagList.isEmpty()) {
            // Returns the same empty field map, so the next call tries again to build it.
            return tagInfoMap;
        }

        // 构建tagId到tag信息的映射
        for (Map<String, String> tagItem : tagList) {
            // Entries without a tagId are skipped; a repeated tagId keeps the later entry's
            // values.
            String tagId = tagItem.get("tagId");
            if (tagId != null) {
                Map<String, String> tagInfo = new HashMap<>();
                tagInfo.put("tagName", tagItem.get("tagName"));
                tagInfo.put("tagColor", tagItem.get("tagColor"));
                tagInfoMap.put(tagId, tagInfo);
            }
        }
        return tagInfoMap;
    }

    /**
     * 查询会话的tag relation列表
     *
     * @param targetId
     */
    public void queryTagRelations(String aliId, String targetId) {
        // Per-conversation lookups run only while the first-fetch flag is true, that is, while no
        // stored relation version existed; after that the method does nothing.
        if (!getFirstFetchTagRelations()) {
            return;
        }

        // The remote call and the conversion run as two chained Async steps; errors in either are
        // only logged, and only in debug builds.
        Async.on(() -> BizConversationTag.getInstance().fetchConversationListTags(aliId, targetId, 1))
                .success(result -> {
                    if (ImLog.debug()) {
                        ImLog.dConv(TAG, "fetchConversationListTags success: " + result.toString());
                    }
                    Async.on(() -> convertContactTagModelToTagRelationMap(result))
                        .success(arg -> {
                            // The converted entries are merged into the live cache, and listeners
                            // get the whole cache, not just the new entries.
                            tagRelationList.putAll(arg);
                            if (mTagRelationListener.size() > 0) {
                                for (CLTagRelationCallback<Map<String, List<CLTagRelationItem>>> listener : new HashSet<>(mTagRelationListener)) {
                                    if (listener != null) {
                                        listener.onSuccess(tagRelationList);
                                    }
                                }
                            }
                            if (ImLog.debug()) {
                                ImLog.dConv(TAG, "convertContactTagModelToTagRelationMap completed, converted " + arg.size() + " entries");
                            }
                        })
                        .error(args -> {
                            if (ImLog.debug()) {
                                ImLog.eConv(TAG, "convertContactTagModelToTagRelationMap error: " + args.getMessage());
                            }
                        })
                        .fireNetworkAsync();
                })
                .error(args -> {
                    if (ImLog.debug()) {
                        ImLog.eConv(TAG, "fetchConversationListTags error=" + args.getMessage());
                    }
                })
                .fireNetworkAsync();
    }

    /**
     * 将List<CLContactTagModel> 转换为 Map<String, List<CLTagRelationItem>>
     * @param contactTagModels tag模型列表
     * @return 转换后的tag关系映射，key为targetId，value为tag关系列表
     */
    private Map<String, List<CLTagRelationItem>> convertContactTagModelToTagRelationMap(List<CLContactTagModel> contactTagModels) {
        Map<String, List<CLTagRelationItem>> result = new HashMap<>();
        
        if (contactTagModels == null || contactTagModels.isEmpty()) {
            return result;
        }
        
        // 获取tag信息映射表，用于填充tagName和tagColor
        Map<String, Map<String, String>> tagInfoMap = getTagInfoMap();
        
        for (CLContactTagModel tagModel : contactTagModels) {
            // Models without an aliId or a tagTargetId are skipped.
            if (tagModel == null || tagModel.aliId == null) {
                continue;
            }
            
            String targetId = tagModel.tagTargetId;
            if (targetId == null || TextUtils.isEmpty(targetId)) {
                continue;
            }

            // Example: if target "t1" is already cached, the flag turns false and only the entries
            // built so far are returned and merged, and every later queryTagRelations call returns
            // at once.
            if (tagRelationList.get(targetId) != null) {
                if(ImLog.debug()){
                    ImLog.dConv(TAG, "tagRelationList already contains " + targetId);
                }
                mFirstFetchTagRelations = false;
                return result;
            }


            // 获取或创建该targetId的TagRelationItem列表
            List<CLTagRelationItem> tagRelationItems = result.get(targetId);
            if (tagRelationItems == null) {
                tagRelationItems = new ArrayList<>();
                result.put(targetId, tagRelationItems);
            }
            
            // 创建TagRelationItem对象
            CLTagRelationItem relationItem = new CLTagRelationItem();
            relationItem.setTagId(tagModel.tagId);
            relationItem.setTagType(tagModel.tagType);
            relationItem.setTagTargetType(tagModel.tagTargetType);
            // The timestamp is copied as given; compareByModifiedTime later parses it as a number.
            relationItem.setModifiedTimeStamp(tagModel.modifiedTimeStamp);
            
            // 从tagInfoMap中获取tag名称和颜色
            Map<String, String> tagInfo = tagInfoMap.get(tagModel.tagId);
            // Unknown tag ids get "" rather than null, which updateTagRelationWithTagInfo treats
            // as missing and can fill later.
            if (tagInfo != null) {
                relationItem.setTagName(tagInfo.get("tagName"));
                relationItem.setTagColor(tagInfo.get("tagColor"));
            } else {
                // 如果tagInfoMap中没有找到对应的tag信息，设置为空字符串
                relationItem.setTagName("");
                relationItem.setTagColor("");
            }
            
            tagRelationItems.add(relationItem);
        }
        
        return result;
    }
}
