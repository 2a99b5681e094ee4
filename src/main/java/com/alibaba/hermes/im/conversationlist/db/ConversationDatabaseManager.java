/*
 * Stores each account's conversation list as JSON in per-account key-value storage and keeps a
 * per-account in-memory copy in front of it. Saving flattens each ConversationListNewModel into a
 * flat ConversationListNewModelForCache record, serialises the list in a background job, writes
 * it, then keeps a copy in memory. Loading returns the memory copy when it is non-empty. Otherwise
 * it reads the stored string, parses it on the default queue and rebuilds buyer models from the
 * flat records. Reads and writes use a storage name and key built from the same self ali id, and
 * the shared instance comes from a holder class.
 */
package com.alibaba.hermes.im.conversationlist.db;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.model.CLConversationBizType;
import com.alibaba.hermes.im.conversationlist.model.CLProductInfoModel;
import com.alibaba.hermes.im.conversationlist.model.CLSellerInquiryReplyCountDownInfo;
import com.alibaba.hermes.im.conversationlist.model.CLSellerUserExtraInfo;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemContactModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModelBuyer;
import com.alibaba.hermes.im.util.cache.SpExtraManager;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class ConversationDatabaseManager {
    private static final String TAG = "ConversationDatabaseMan" +
            "ager";

    /**
     * Per-account in-memory copy keyed by self ali id. It is filled when the persisted JSON is
     * parsed and when saveConversationList writes a list to storage.
     */
    private final ConcurrentHashMap<String, List<ConversationListNewModel>> cacheConversationList = new ConcurrentHashMap<>();

    /**
     * Private so the only instance is the one the holder class creates.
     */
    private ConversationDatabaseManager() {
    }

    /**
     * Returns the same instance on every call, so every caller shares one memory cache.
     */
    public static ConversationDatabaseManager getInstance() {
        return ConversationListCacheSingletonHolder.INSTANCE;
    }

    /**
     * Rebuilds the basic model from the flat record, reading the top and mute flags as fields
     * directly. The two trailing constructor arguments are always null, so a restored item has
     * nothing in those slots.
     */
    private ConversationListItemBasicModel convertToBasicModel(ConversationListNewModelForCache conv) {
        if(conv == null) {
            return null;
        }
        return new ConversationListItemBasicModel(
                conv.getConversationId(),
                conv.getSelfAliId(),
                conv.getTargtAliId(),
                conv.getModifyTimeStamp(),
                conv.getLastMessageTimeStamp(),
                conv.isTop,
                conv.isMute,
                conv.isTribe(),
                conv.getUnreadCount(),
                conv.getDraftContent(),
                conv.getContent(),
                conv.getReadStatusIconPath(),
                null,
                null
        );
    }

    // Restores the biz type from the cached type name; anything unknown is treated as an inquiry.
    private CLConversationBizType convertToBizType(ConversationListNewModelForCache conv) {
        // Null gives null here, though convertToBuyerModel never passes null.
        if(conv == null) {
            return null;
        }
        // For example, a stored "CLConversationTypeP2P" gives P2P. A record whose biz type was
        // never set (null), or holds any other text, gives Inquiry.
        return CLConversationBizType.CLConversationTypeTribe.name().equals(conv.getBizType()) ?
                CLConversationBizType.CLConversationTypeTribe :
                (CLConversationBizType.CLConversationTypeP2P.name().equals(conv.getBizType()) ?
                        CLConversationBizType.CLConversationTypeP2P :
                        CLConversationBizType.CLConversationTypeInquiry);
    }

    /**
     * Null or empty input gives a new empty list rather than null. Null elements are dropped
     * because convertToBuyerModel returns null only for them.
     */
    private List<ConversationListNewModel> convertToBuyerList(List<ConversationListNewModelForCache> conversationListForCache) {
        if(conversationListForCache == null || conversationListForCache.isEmpty()) {
            return new ArrayList<>();
        }
        List<ConversationListNewModel> conversationListNewModelList = new ArrayList<>();
        for(ConversationListNewModelForCache conv : conversationListForCache) {
            ConversationListNewModel cl = convertToBuyerModel(conv);
            if(cl != null) {
                conversationListNewModelList.add(cl);
            }
        }
        return conversationListNewModelList;
    }

    /**
     * Each part converter returns a non-null object for a non-null record, so a restored buyer
     * model always has all five parts set, even when the stored fields are empty.
     */
    private ConversationListNewModelBuyer convertToBuyerModel(ConversationListNewModelForCache conv) {
        if(conv == null) {
            return null;
        }
        ConversationListNewModelBuyer conversationListNewModelBuyer = new ConversationListNewModelBuyer();
        conversationListNewModelBuyer.setConversationListItemBasicModel(convertToBasicModel(conv));
        conversationListNewModelBuyer.setConversationListItemContactModel(convertToContactModel(conv));
        conversationListNewModelBuyer.setProductInfoModel(convertToProductModel(conv));
        conversationListNewModelBuyer.setBizType(convertToBizType(conv));
        conversationListNewModelBuyer.setExtroInfo(convertToExtraInfo(conv));
        return conversationListNewModelBuyer;
    }

    /**
     * Static and public so the save path can flatten a list without the instance. Null or empty
     * input gives an empty list, and null items are skipped.
     */
    public static List<ConversationListNewModelForCache> convertToCacheList(List<ConversationListNewModel> newModels) {
        if (newModels == null || newModels.isEmpty()){
            return new ArrayList<>();
        }
        List<ConversationListNewModelForCache> conversationListForCacheList = new ArrayList<>();

        for(ConversationListNewModel newModel: newModels) {
            ConversationListNewModelForCache conv = convertToCacheModel(newModel);
            if(conv != null) {
                conversationListForCacheList.add(conv);
            }
        }
        return conversationListForCacheList;
    }

    /**
     * Copies only the sections that are present. A missing section leaves its flat fields at their
     * defaults, and on restore those come back as empty objects rather than null.
     */
    private static ConversationListNewModelForCache convertToCacheModel(ConversationListNewModel newModel) {
        if (newModel == null) {
            return null;
        }
        ConversationListNewModelForCache conv = new ConversationListNewModelForCache();

        ConversationListItemBasicModel basicModel = newModel.getConversationListItemBasicModel();
        if(basicModel != null) {
            conv.setConversationId(basicModel.getcId());
            conv.setSelfAliId(basicModel.getSelfAliId());
            conv.setTargtAliId(basicModel.getTargetAliId());
            conv.setModifyTimeStamp(basicModel.getModifyTimeStamp());
            conv.setLastMessageTimeStamp(basicModel.getLatestTimeStamp());
            conv.setDraftContent(basicModel.getDraftContent());
            // The content is stored as its toString() text, and a null content stays null.
            conv.setContent((basicModel.getContent() == null ? null : basicModel.getContent().toString()));
            conv.setTop(basicModel.getTop());
            conv.setMute(basicModel.getMute());
            conv.setUnreadCount(basicModel.getUnreadCount());
            conv.setTribe(basicModel.isTribe());
            conv.setReadStatusIconPath(basicModel.getReadStatusIconPath());
        }

        ConversationListItemContactModel contactModel = newModel.getConversationListItemContactModel();
        if(contactModel != null) {
            conv.setNickName(contactModel.getNickName());
            conv.setAvatarUrl(contactModel.getAvatarUrl());
            conv.setCompanyName(contactModel.getCompanyName());
            conv.setLoginId(contactModel.getLoginId());
            conv.setFriend(contactModel.isFriend());
            conv.setBlack(contactModel.isBlock());
        }

        CLProductInfoModel productInfoModel = newModel.getProductInfoModel();
        if(productInfoModel != null) {
            conv.setProductId(productInfoModel.getProductId());
            conv.setProductCategoryId(productInfoModel.getProductCategoryId());
            conv.setProductCategoryName(productInfoModel.getProductCategoryName());
            conv.setProductFrom(productInfoModel.getProductFrom());
            conv.setProductPicUrl(productInfoModel.getProductPicUrl());
        }

        CLConversationBizType bizType = newModel.getBizType();
        if(bizType != null) {
            conv.setBizType(bizType.name());
        }

        CLSellerUserExtraInfo extraInfo = newModel.getExtroInfo();
        if(extraInfo != null) {
            conv.setUserNewLevelIcon(extraInfo.getUserNewLevelIcon());
            conv.setUserNewLevel(extraInfo.getUserNewLevel());
            conv.setCountryCode(extraInfo.getCountryCode());
            conv.setCountryIcon(extraInfo.getCountryIcon());
            // This block runs after the basic-model block, so when extra info is present its ali
            // id replaces the self ali id taken from the basic model.
            conv.setSelfAliId(extraInfo.getAliId());
            conv.setShowCountDown(extraInfo.showCountDown());
            conv.setReplyCountdown(extraInfo.getReplyCountdown());
            CLSellerInquiryReplyCountDownInfo countDownInfo = extraInfo.getInquiryReplyCountdownInfo();
            if(countDownInfo != null) {
                conv.setInquiryId(countDownInfo.getInquiryId());
                conv.setInquiryTimeStamp(countDownInfo.getInquiryTimeStamp());
                conv.setToAccountId(countDownInfo.getToAccountId());
                conv.setFromAccountId(countDownInfo.getFromAccountId());
            }
        }
        return conv;
    }

    /**
     * The JVM creates INSTANCE once, when this holder class is first initialised by getInstance,
     * under its class-initialisation lock.
     */
    public static class ConversationListCacheSingletonHolder {
        private static final ConversationDatabaseManager INSTANCE = new ConversationDatabaseManager();

        private ConversationListCacheSingletonHolder() {
        }
    }

    private ConversationListItemContactModel convertToContactModel(ConversationListNewModelForCache conv) {
        if(conv == null) {
            return null;
        }
        // The blocked flag is passed before the friend flag here, the reverse of the order in
        // which convertToCacheModel reads them.
        return new ConversationListItemContactModel(
                conv.getNickName(),
                conv.getAvatarUrl(),
                conv.getCompanyName(),
                conv.getLoginId(),
                conv.isBlack(),
                conv.isFriend()
        );
    }

    /**
     * The self ali id goes back in as the extra info's ali id, mirroring the save side. A
     * countdown info object is always attached, even when every inquiry field is empty.
     */
    private CLSellerUserExtraInfo convertToExtraInfo(ConversationListNewModelForCache conv) {
        if( conv == null) {
            return null;
        }
        CLSellerUserExtraInfo extraInfo = new CLSellerUserExtraInfo();
        extraInfo.setUserNewLevelIcon(conv.getUserNewLevelIcon());
        extraInfo.setUserNewLevel(conv.getUserNewLevel());
        extraInfo.setCountryCode(conv.getCountryCode());
        extraInfo.setCountryIcon(conv.getCountryIcon());
        extraInfo.setAliId(conv.getSelfAliId());
        extraInfo.setReplyCountdown(conv.getReplyCountdown());
        extraInfo.setInquiryReplyCountdownInfo(convertToInquiryInfo(conv));
        return extraInfo;
    }

    /**
     * Rebuilds the countdown info from the four inquiry fields only. Nothing here marks whether
     * the original had such an object.
     */
    private CLSellerInquiryReplyCountDownInfo convertToInquiryInfo(ConversationListNewModelForCache conv) {
        if(conv == null) {
            return null;
        }
        CLSellerInquiryReplyCountDownInfo info = new CLSellerInquiryReplyCountDownInfo();
        info.setInquiryId(conv.getInquiryId());
        info.setInquiryTimeStamp(conv.getInquiryTimeStamp());
        info.setToAccountId(conv.getToAccountId());
        info.setFromAccountId(conv.getFromAccountId());
        return info;
    }

    /**
     * Besides the product fields, the product model gets the record's self ali id and login id,
     * which the save side took from the basic/extra and contact models.
     */
    private CLProductInfoModel convertToProductModel(ConversationListNewModelForCache conv) {
        if(conv == null) {
            return null;
        }
        CLProductInfoModel productModel = new CLProductInfoModel();
        productModel.setProductId(conv.getProductId());
        productModel.setProductFrom(conv.getProductFrom());
        productModel.setProductCategoryId(conv.getProductCategoryId());
        productModel.setProductCategoryName(conv.getProductCategoryName());
        productModel.setProductPicUrl(conv.getProductPicUrl());
        productModel.setAliId(conv.getSelfAliId());
        productModel.setLoginId(conv.getLoginId());
        return productModel;
    }

    /**
     * Reports through the callback in every path. An empty id or a memory hit answers on the
     * caller's thread. A storage read answers once the stored string has been parsed on the
     * default queue.
     */
    public void getConversationListFromCache(String selfAliId, ImResult<List<ConversationListNewModel>> callback) {
        // A null or empty id answers at once with an empty list and touches neither the memory
        // cache nor storage.
        if(selfAliId == null || TextUtils.isEmpty(selfAliId)) {
            if(callback != null) {
                callback.onResult(new ArrayList<>(), null);
            }
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "refresh startFetch getConversationListFromCache : " + startTime);
        }
        // A hit returns a new ArrayList of the cached items, so a caller that adds or removes
        // items does not change the cache. An empty cached list counts as a miss and falls through
        // to storage.
        if (cacheConversationList != null && !cacheConversationList.isEmpty()) {
            List<ConversationListNewModel> cacheList = cacheConversationList.get(selfAliId);
            if (cacheList != null && !cacheList.isEmpty()) {
                if (callback != null) {
                    callback.onResult(new ArrayList<>(cacheList), null);
                }
                if (ImLog.debug()) {
                    ImLog.dConv("ConversationListDataManager", "refresh endFetch getConversationListFromCache : " + "gap=" + (SystemClock.elapsedRealtime() - startTime) + ",size=" + cacheList.size());
                }
                return;
            }
        }
        // Not in memory yet: load the persisted JSON and parse it off the caller's thread.
        SpExtraManager spExtraManager = new SpExtraManager("_CONVERSATION_LIST_DATA_" + selfAliId);
        spExtraManager.getString(selfAliId, new ImResult<String>() {
            @Override
            public void onResult(@Nullable String data, @Nullable Exception error) {
                // Nothing stored for the account yields an empty list and no parse job.
                if (data == null  || TextUtils.isEmpty(data)) {
                    if (callback != null) {
                        callback.onResult(new ArrayList<>(), null);
                    }
                    return;
                }
                Async.on(new Job<ArrayList>() {
                    @Override
                    public ArrayList doJob() {
                        try {

                            // Parses into a raw list of flat records, which convertToBuyerList
                            // then turns into buyer models.
                            List cases = JsonMapper.string2PojoList(data, ConversationListNewModelForCache.class);
                            // An empty parsed list returns null, so the success branch passes null
                            // to the callback instead of an empty list.
                            if (cases != null && !cases.isEmpty()) {

                                List<ConversationListNewModel> list = convertToBuyerList(cases);
                                // Only a non-empty parse fills the memory cache, so the next call
                                // for this id skips storage.
                                cacheConversationList.put(selfAliId, new ArrayList<>(list));
                                if (ImLog.debug()) {
                                    ImLog.dConv("ConversationListDataManager", "refresh endFetch getConversationListFromCache : " + "gap " + (SystemClock.elapsedRealtime() - startTime) + " size: "+cases.size());
                                }

                                // The caller gets its own copy, separate from the one just cached.
                                return new ArrayList<>(list);
                            } else {
                                return null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(ImLog.debug()) {
                                ImLog.dConv(TAG, "getConversationListFromCache error: " + e.getMessage());
                            }
                            return null;
                        }
                    }
                }).success(new Success<ArrayList>() {
                    @Override
                    public void result(ArrayList result) {
                        // The result may be null (see the parse job), so callers should handle
                        // both null and a list.
                        if (callback != null) {
                            callback.onResult(result, null);
                        }
                    }
                }).error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        // Failures that escape the job are reported as an empty list with no error
                        // attached.
                        if (callback != null) {
                            callback.onResult(new ArrayList<>(), null);
                        }
                    }
                }).fire(Queues.obtainDefaultQueue());
            }
        });
    }

    /**
     * Nothing happens for an empty id. Otherwise flattening and JSON encoding run in a background
     * job, and the write and the memory update follow only when encoding yields a non-empty
     * string.
     */
    public void saveConversationList(String selfAliId, List<ConversationListNewModel> conversationList) {
        if(TextUtils.isEmpty(selfAliId)) {
            return ;
        }
        Async.on(new Job<String>() {
            @Override
            public String doJob() {
                // The caller's list is read here on the background thread and copied into memory
                // later, so changes made to it after the call may show up in the JSON and in the
                // cached copy.
                List<ConversationListNewModelForCache> list = convertToCacheList(conversationList);
                try {
                    return JsonMapper.getJsonString(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(ImLog.debug()) {
                        ImLog.d(TAG, "clearConversationRelationFromDBAsync error: " + e.getMessage());
                    }
                    // An empty string marks an encoding failure; the success handler treats it as
                    // nothing to save.
                    return "";
                }
            }
        }).success(new Success<String>() {
            @Override
            public void result(String result) {
                // Skipping here leaves both the stored string and the memory copy as they were.
                if(result == null || TextUtils.isEmpty(result)) {
                    return ;
                }
                SpExtraManager spExtraManager = new SpExtraManager("_CONVERSATION_LIST_DATA_"+selfAliId);
                // The JSON string is the first argument and the key second, the same key
                // getConversationListFromCache reads with.
                spExtraManager.setString(result, selfAliId);
                // A copy is cached, so later edits to the caller's list after this point don't
                // change the memory cache. An empty list is cached too, but the read path treats
                // an empty cached list as a miss.
                if (conversationList != null) {
                    cacheConversationList.put(selfAliId, new ArrayList<>(conversationList));
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // Failures are only logged, and only in debug builds; storage and memory stay
                // unchanged.
                if(ImLog.debug()) {
                    ImLog.d(TAG, "saveConversationList error: " + e.getMessage());
                }
            }
        }).fireAsync();
    }

}
