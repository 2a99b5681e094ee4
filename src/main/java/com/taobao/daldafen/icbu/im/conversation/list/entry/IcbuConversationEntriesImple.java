/*
 * Keeps the IM SDK's custom conversations for message-box entries in step with server data, with
 * one instance per account. When QueryRate allows, update() starts an EntriesInfoController query.
 * On success, the entries are turned into update models, stored in ModelCaches and written to the
 * conversation service on the main thread. Session removal and mark-read rebuild the models from
 * ModelCaches instead of the network. The Notifications entry is mapped onto the system
 * conversation identity, and that conversation is pinned.
 */
package com.taobao.daldafen.icbu.im.conversation.list.entry;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.taobao.qianniu.icbu.im.util.IcbuImUtils;

import java.util.Map;

public class IcbuConversationEntriesImple implements IcbuConversationEntries {

    private static final String TAG = "IcbuImModule";
    /**
     * Only the synchronized getInstance reads or writes this map, and nothing here removes an
     * entry.
     */
    private static Map<Account, IcbuConversationEntries> sInstanceCache = new ArrayMap<>();

    private final Handler mHandler;
    private final EntriesInfoController mController;
    private final QueryRate mQueryRate;

    /**
     * Both outcomes end the querying state. A failure allows update() to query again at once; a
     * success holds further queries until 3000 ms after the query started.
     */
    private EntriesInfoController.Callback mCallback = new EntriesInfoController.Callback() {
        @Override
        public void onData(Data data) {
            LogUtil.d(TAG, "EntriesInfoController.onData():\n%s", data);
            mQueryRate.onQuerySucc();
            if (data != null) {
                doUpdateUI(data);
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.w(TAG, "Failed to query ICBU entries info", e);
            mQueryRate.onQueryFailed();
        }
    };

    /**
     * Account equality decides reuse: each distinct account key gets its own instance, created on
     * first request.
     */
    public static synchronized IcbuConversationEntries getInstance(Account account) {
        IcbuConversationEntries ret = sInstanceCache.get(account);
        if (ret == null) {
            ret = new IcbuConversationEntriesImple();
            sInstanceCache.put(account, ret);
        }
        return ret;
    }


    /**
     * The handler is tied to the main looper, so every write to the conversation service runs on
     * the main thread whichever thread triggers it.
     */
    public IcbuConversationEntriesImple() {
        mHandler = new Handler(Looper.getMainLooper());
        mController = new EntriesInfoController(mCallback);
        mQueryRate = new QueryRate();
    }

    @Override
    public void update() {
        if (mQueryRate.shouldQueryNow()) {
            mQueryRate.onQueryStarted();
            mController.query();
        }
    }

    @Override
    public void updateOnSessionsRemoved() {
        doUpdateUIFromCache();
    }

    /**
     * Stores the current time as the mark-unread time, then writes the cached models again. For
     * the next hour, shouldMarkUnread is false, so non-system entries are written without an
     * unread count.
     */
    @Override
    public void updateOnMarkRead() {
        ModelCaches.getInstance().setMarkUnreadTime(System.currentTimeMillis());
        doUpdateUIFromCache();
    }

    /**
     * Rebuilds from ModelCaches using the current IM kit rather than this instance's account.
     * Nothing happens when no kit is available.
     */
    private void doUpdateUIFromCache() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<YWCustomConversationUpdateModel, Entity> models = parseModelsFromCache();
                YWIMKit imKit = IcbuImUtils.getCurrentImKit();
                if (imKit != null) {
                    IYWConversationService service = imKit.getConversationService();
                    updateUI(models, service);
                }
            }
        });
    }

    /**
     * For the system entry, the values parsed from the entity are replaced by the SDK system
     * conversation's own unread count, content and time, and that conversation is pinned. Then
     * each model, system or not, is written with updateOrCreateCustomConversation.
     */
    private void updateUI(Map<YWCustomConversationUpdateModel, Entity> models, IYWConversationService service) {
        for (YWCustomConversationUpdateModel model : models.keySet()) {
            if ("_conversationCustomSystem".equals(model.getIdentity())) {
                YWConversation systemConversation = service.getCustomConversationByConversationId("_conversationCustomSystem");
                if (null != systemConversation) {
                    model.setUnreadCount(systemConversation.getUnreadCount());
                    model.setContent(systemConversation.getLatestContent());
                    model.setLastestTime(systemConversation.getLatestTimeInMillisecond());
                    service.setTopConversation(systemConversation);
                }
            }
            service.updateOrCreateCustomConversation(model);
        }
    }

    /**
     * True once more than one hour (3,600,000 ms) has passed since the stored mark time. For
     * example, after a mark at time t, a build at t+30 min leaves unread counts unset, while one
     * at t+61 min copies them.
     */
    private boolean shouldMarkUnread() {
        long markUnreadTime = ModelCaches.getInstance().getMarkUnreadTime();
        return System.currentTimeMillis() - markUnreadTime > 60 * 60 * 1000;
    }

    /**
     * Entities without an entranceType are skipped. For Notifications, entranceName is set on the
     * cached entity itself, so ConversationEntriesOperation's name lookups can read the localized
     * system-message title.
     */
    private Map<YWCustomConversationUpdateModel, Entity> parseModelsFromCache() {
        Map<YWCustomConversationUpdateModel, Entity> models = new android.util.ArrayMap<>();
        for (Entity entity : ModelCaches.getInstance().getModels()) {
            if (!validateIdentity(entity)) {
                LogUtil.e(TAG, "entity from cache is empty, ignore it : " + entity);
                continue;
            }
            YWCustomConversationUpdateModel model = new YWCustomConversationUpdateModel();
            // The identity is the prefix plus entranceType. For example, "Inquiries" gives
            // com.alibaba.icbu.chat.listext.Inquiries, which onItemClick matches to open the
            // inquiry list.
            String identity = getIdentity(entity);
            if ("com.alibaba.icbu.chat.listext.Notifications".equals(identity)) {
                LogUtil.d(TAG, "identity == %s", "com.alibaba.icbu.chat.listext.Notifications");
                model.setIdentity("_conversationCustomSystem");
                entity.entranceName = AppContext.getInstance().getContext().getString(R.string.asc_sys_msg);
            } else {
                model.setIdentity(identity);
                if (shouldMarkUnread()) {
                    model.setUnreadCount(entity.unreadMessageCount);
                }
            }
            model.setContent(entity.messageTitle);
            model.setLastestTime(entity.msgSentTimestamp);
            models.put(model, entity);
        }
        return models;
    }

    /**
     * Only a non-empty result replaces the cache and updates the list, so an empty server list
     * leaves the previous entries in place.
     */
    private void doUpdateUI(final Data data) {
        if (data != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    YWIMKit imKit = IcbuImUtils.getCurrentImKit();
                    if (imKit != null) {
                        IYWConversationService service = imKit.getConversationService();
                        Map<YWCustomConversationUpdateModel, Entity> models = parseModelsFromNet(data);
                        //保存数据
                        if (models != null && models.size() > 0) {
                            ModelCaches.getInstance().set(models);
                            updateUI(models, service);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns an empty map when the result list is null or empty, and doUpdateUI then skips both
     * the cache and the UI.
     */
    private Map<YWCustomConversationUpdateModel, Entity> parseModelsFromNet(Data data) {
        Map<YWCustomConversationUpdateModel, Entity> models = new android.util.ArrayMap<>();
        if (data.getResult() != null && data.getResult().size() > 0) {
            for (Entity entity : data.getResult()) {
                if (!validateIdentity(entity)) {
                    LogUtil.e(TAG, "message entity from server is empty, ignore it : " + entity);
                    continue;
                }
                YWCustomConversationUpdateModel model = new YWCustomConversationUpdateModel();
                String identity = getIdentity(entity);
                if ("com.alibaba.icbu.chat.listext.Notifications".equals(identity)) {
                    LogUtil.d(TAG, "identity == %s", "com.alibaba.icbu.chat.listext.Notifications");
                    model.setIdentity("_conversationCustomSystem");
                    entity.entranceName = AppContext.getInstance().getContext().getString(R.string.asc_sys_msg);
                } else {
                    model.setIdentity(identity);
                    if (shouldMarkUnread()) {
                        model.setUnreadCount(entity.unreadMessageCount);
                    }
                }
                model.setContent(entity.messageTitle);
                model.setLastestTime(entity.msgSentTimestamp);
                models.put(model, entity);
            }
        }
        return models;

    }

    /**
     * Unregisters the controller from the bus and clears ModelCaches, which is reached through
     * getInstance() and so is shared by every account's instance.
     */
    @Override
    public void close() {
        mController.close();
        ModelCaches.getInstance().clear();
    }

    /**
     * An entity is usable only when it is not null and its entranceType is not empty, because the
     * identity is built from entranceType.
     */
    public static boolean validateIdentity(Entity entity) {
        if (entity == null) {
            return false;
        }
        return !TextUtils.isEmpty(entity.entranceType);
    }


    public static String getIdentity(Entity entity) {
        return "com.alibaba.icbu.chat.listext." + entity.entranceType;
    }

    /**
     * Limits how often queries run. In the not-queried or failed state a query may start at once;
     * in the querying or succeeded state it may start only after more than 3000 ms since the last
     * start. For example, with a start at t, a call at t+2 s returns false and one at t+3.5 s
     * returns true, even while the first query is still running.
     */
    private static class QueryRate {
        private static final int STAT_NOT_QUERIED = 0;
        private static final int STAT_QUERYING = 1;
        private static final int STAT_QUERY_FAILED = 2;
        private static final int STAT_QUERY_SUCC = 3;

        /**
         * Both intervals are measured from lastQuery, which is the start time, not the time the
         * query finished.
         */
        private static final long QUERY_SUCC_INVALID_INTERVAL = 3000;
        private static final long QUERYING_INVALID_INTERVAL = 3000;

        private int status = STAT_NOT_QUERIED;
        private long lastQuery;

        void onQueryStarted() {
            status = STAT_QUERYING;
            lastQuery = System.currentTimeMillis();
        }

        void onQuerySucc() {
            status = STAT_QUERY_SUCC;
        }

        void onQueryFailed() {
            status = STAT_QUERY_FAILED;
        }

        final boolean shouldQueryNow() {
            boolean ret;
            if (status == STAT_QUERY_FAILED || status == STAT_NOT_QUERIED) {
                LogUtil.d(TAG, "shouldQueryNow(): branch 1, true, stat=%d", status);
                ret = true;
            } else if (status == STAT_QUERYING && System.currentTimeMillis() - lastQuery > QUERYING_INVALID_INTERVAL) {
                LogUtil.d(TAG, "shouldQueryNow(): branch 2, true, stat=%d", status);
                ret = true;
            } else if (status == STAT_QUERY_SUCC && System.currentTimeMillis() - lastQuery > QUERY_SUCC_INVALID_INTERVAL) {
                LogUtil.d(TAG, "shouldQueryNow(): branch 3, true, stat=%d", status);
                ret = true;
            } else {
                LogUtil.d(TAG, "shouldQueryNow(): branch 4, false, stat=%d", status);
                ret = false;
            }
            return ret;
        }
    }

}
