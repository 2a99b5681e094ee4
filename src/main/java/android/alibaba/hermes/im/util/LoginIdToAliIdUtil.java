/*
 * Resolves a login id to an ali id by checking, in order, an in-memory LRU cache, the local
 * contacts and chat-object databases, and finally a server request. Hits from the database or the
 * server are written into the memory cache. Server results are also saved to the database on the
 * database queue. Any failure on the server path is reported as one custom monitoring event and
 * returns null. The caller waits for the server reply before the method returns.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.hermes.im.db.ChatObjectDbManager;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.taobao.message.kit.cache.LRUCache;

import java.util.Arrays;
import java.util.List;

// 把loginId转换为aliId的工具类
public class LoginIdToAliIdUtil {

    /**
     * Created on the first save and null until then, so every lookup before any save misses.
     */
    static LRUCache<String, String> sLRUCache =  null;

    public static String getAliIdByLoginIdWithIOBlock(final Context context, final String loginId){
        // A null or empty login id returns null without any lookup or tracking.
        if(TextUtils.isEmpty(loginId)){
            return null;
        }

        String aliId = getAliIdByLoginIdFromMemoryCache(loginId);
        if(aliId != null){
            return aliId;
        }

        aliId = getAliIdByLoginIdFromDB(loginId);
        if(aliId != null){

            // 保存到缓存
            saveAliIdIntoMemoryCache(loginId, aliId);

            return aliId;
        }

        // Only one account is requested, and only the first account in the reply is used.
        List<String> accounts = Arrays.asList(new String[]{loginId});

        ContactSupplementInfoList infoList1 = null;
        TrackMap trackMap = null;

        // 从接口拉取
        try {
            infoList1 = BizBusinessFriends.getInstance().getIntlContactInfoFromServer(accounts);
        }
        catch (MtopException e){
            trackMap = new TrackMap("errorType", "MtopException");
            // When the network is down, the event records NetworkError instead of the Mtop error
            // message.
            if(NetworkUtil.isNetworkConnected(context)) {
                trackMap.addMap("errorMsg", e.getErrorMsg());
            }
            else{
                trackMap.addMap("errorMsg", "NetworkError");
            }
        }
        catch (InvokeException e){
            trackMap = new TrackMap("errorType", "InvokeException")
                    .addMap("errorMsg", e.code);
        }

        // Each later failure check replaces trackMap. So when the request throws, infoList1 stays
        // null and the event sent carries NoAccountResult, while a blank ali id in the reply gives
        // InvalidAccountAliId.
        if(infoList1 != null && infoList1.lstAccount != null && !infoList1.lstAccount.isEmpty()){
            aliId = infoList1.lstAccount.get(0).aliId;
        }
        else{
            trackMap = new TrackMap("errorType", "NoAccountResult")
                    .addMap("errorMsg", "NoResult");
        }

        if(aliId == null || aliId.trim().length() == 0){
            trackMap = new TrackMap("errorType", "InvalidAccountAliId")
                    .addMap("errorMsg", "NoAliId");
        }

        // Any recorded failure sends one event and returns null without caching, so the next call
        // tries the server again.
        if(trackMap != null){
            MonitorTrackInterface.getInstance().sendCustomEvent("IMLoginIdToAliId", trackMap);
            return null;
        }

        // aliId有效的
        // 保存到缓存
        saveAliIdIntoMemoryCache(loginId, aliId);

        // 保存到数据库
        saveAliIdByLoginIdFromDBAsync(infoList1);

        return aliId;
    }

    // 从内存获取
    static String getAliIdByLoginIdFromMemoryCache(String loginId){

        String aliId = null;

        if (sLRUCache != null)
        {
            aliId = sLRUCache.get(loginId);
        }

        return aliId;
    }

    // 保存到内存
    static synchronized void saveAliIdIntoMemoryCache(String loginId, String aliId){
        if(sLRUCache == null)
            sLRUCache = new LRUCache("CTALICACHE",50,1000 * 60 * 6);
        sLRUCache.put(loginId, aliId);
    }

    // 从数据库中获取
    static String getAliIdByLoginIdFromDB(String loginId){

        // Contacts take precedence over chat history: a found contact returns its ali id even if
        // that is null, and the chat-object lookup is skipped.
        ContactsInfo contactsInfo = BusinessFriendsManager.getInstance().getContactsManager().getContactsByLoginId(loginId);
        if(contactsInfo != null){
            return contactsInfo.getAliId();
        }

        String aliId = ChatObjectDbManager.getInstance().getAliIdByLoginId(loginId);
        // A hit in chat history also refreshes that row's update time on the database queue,
        // without waiting for it.
        if(!TextUtils.isEmpty(aliId)){

            // 更新time
            Async.on(new Job<Object>() {
                @Override
                public Object doJob() throws Exception {
                    ChatObjectDbManager.getInstance().updateUpdateTimeByLoginId(loginId);
                    return null;
                }
            }).fire(Queues.obtainDatabaseQueue());
        }

        return aliId;
    }

    // 保存到db
    static void saveAliIdByLoginIdFromDBAsync(ContactSupplementInfoList infoList){

        // Stores the whole server reply, not only the resolved id, on the database queue; the
        // caller does not wait for it.
        Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                ChatObjectDbManager.getInstance().saveChatObjectHistory(infoList);
                return null;
            }
        }).fire(Queues.obtainDatabaseQueue());
    }
}
