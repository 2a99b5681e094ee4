/*
 * Drives the per-account conversation list. Background jobs refresh message-category summaries,
 * sync sessions locally or remotely, and clear unread counts, while bulk read and delete run
 * directly. Each result is reported by posting a LoadSessionEvent or ReloadSessionEvent on the
 * default EventBus. The MC, ICBU and hint services are looked up lazily through ServiceManager,
 * and each use is guarded by a check method, so a missing service silently skips that step. The
 * static helpers turn a read or deleted conversation into hint-service events without needing an
 * instance.
 */
package com.taobao.qianniu.module.im.controller;

import android.util.Log;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.icbu.alisupplier.api.im.TribeProfileEvent;
import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.conversation.ConversationConstPrefix;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.tribe.conversation.TribeConversation;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.qianniu.module.im.biz.qnsession.QNConversationManager;
import com.taobao.daldafen.module.im.domain.WWConversationType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号过滤的会话列表业务处理类
 */
public class QnConversationContorller extends BaseController {

    /**
     * Static, so the looked-up hint service is shared by all controller instances and by the
     * static helpers below.
     */
    private static IHintService hintService;
    protected OpenIMManager mOpenIMManager = OpenIMManager.getInstance();
    protected QNConversationManager mQNConversationManager = new QNConversationManager();
    private IcbuService icbuService;
    private IMCService mcService;


    /**
     * Fetches the MC service on first need and caches it. While ServiceManager has none registered
     * it returns false, so callers skip the call and the lookup is retried next time.
     */
    private boolean checkMCService() {
        if (mcService == null) {
            mcService = ServiceManager.getInstance().getService(IMCService.class);
        }
        return mcService != null;
    }


    private boolean checkIcbuService() {
        if (icbuService == null) {
            icbuService = ServiceManager.getInstance().getService(IcbuService.class);
        }
        return icbuService != null;
    }

    /**
     * Static counterpart of the other checks so that wwReadTime and cleanTribeAt can use it; the
     * cached value is shared across instances.
     */
    private static boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }


    /**
     * 会话加载结果事件
     */
    public static class LoadSessionEvent {
        /**
         * Posted after a session load. Subscribers match it by accountId, and isSuccess false
         * means the sync failed or could not start.
         */
        public String accountId;
        public boolean isSuccess;
    }

    public static class ReloadSessionEvent {
        /**
         * Posted after bulk read, unread-clear or delete operations so the list reloads. Every
         * sender here sets isSuccess true, even when the work threw.
         */
        public String accountId;
        public boolean isSuccess;
    }

    /**
     * 刷新消息分类的最新内容与未读数
     *
     * @param accountId
     */
    public void loadMCCategories(final String accountId) {
        // The event is posted only when the MC service is available; without it nothing is posted,
        // so a waiting subscriber gets no signal.
        submitForwardCancelJob("loadMCCategories", new Runnable() {

            @Override
            public void run() {

                LoadSessionEvent event = new LoadSessionEvent();
                event.accountId = accountId;
                event.isSuccess = true;
                if (checkMCService()) {
                    mcService.refreshMCCategoriesAndLastContentAndUnread(event.accountId);
                    EventBus.getDefault().post(event);
                }
            }
        });

    }


    public void loadSessions(final LoadOptions options) {
        submitForwardCancelJob("load_sec", new Runnable() {

            @Override
            public void run() {
                LoadSessionEvent event = new LoadSessionEvent();
                event.accountId = options.accountId;
                event.isSuccess = true;
                // 远程同步成功发起后由回调发送事件
                boolean postEvent = true;
                try {
                    // The local path is taken when offline or when the caller did not ask for
                    // remote loading. For example, isRemote true with no network still only syncs
                    // the folder from local data.
                    if (!(NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext()) && options.isRemote)) {
                        if (checkMCService()) {
                            mcService.syncQnSessionLastContentAndTimeAndUnreadByFolder(options.accountId, "4");
                        }
                    } else {
                        // Event posting is handed to the sync, which posts at once on failure or
                        // later from its callback. If the sync throws first, postEvent is still
                        // true and the finally block reports the failure.
                        syncRecentConversations(options.accountId);
                        postEvent = false;

                        if (checkMCService()) {
                            mcService.refreshMCCategoriesAndLastContentAndUnread(options.accountId);
                        }
                        //读取联系人在线状态
                        List<Contact> contacts = mOpenIMManager.getIMContactManager(options.accountId).getContacts(4096);
                        if (contacts != null && !contacts.isEmpty()) {
                            List<String> lids = new ArrayList<String>(contacts.size());
                            for (Contact contact : contacts) {
                                lids.add(contact.getLid());
                            }
                            mOpenIMManager.getIMContactManager(options.accountId).syncContactsOnlineStatus(lids, null);

                        }
                    }

                    // Runs on both paths after the sync step, followed by the ICBU session
                    // refresh.
                    if (checkMCService()) {
                        mcService.resetAccountSessions(options.accountId);
                    }

                    if (checkIcbuService()) {
                        icbuService.refreshSession(options.accountId, false);
                    }

                } catch (Exception ex) {
                    // Exceptions are logged here. The finally block posts a failure event
                    // unless remote sync already took over posting.
                    event.isSuccess = false;
                    LogUtil.e("BaseController", ex.getMessage(), ex);
                } finally {
                    if (postEvent) {
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }


    /**
     * 同步最近的会话列表，未连接时直接发送失败事件
     *
     * @param accountId
     */
    private void syncRecentConversations(String accountId) {
        // Without a successful login the failure is reported at once, because loadSessions has
        // handed event posting to this method.
        if (mOpenIMManager.getConnectState(accountId) != YWLoginState.success) {
            LoadSessionEvent event = new LoadSessionEvent();
            event.isSuccess = false;
            event.accountId = accountId;
            EventBus.getDefault().post(event);
            return;
        }

        // loadSessions has already cleared postEvent, so a failure event is posted here before
        // returning.
        if (!checkMCService()) {
            LoadSessionEvent event = new LoadSessionEvent();
            event.isSuccess = false;
            event.accountId = accountId;
            EventBus.getDefault().post(event);
            return;
        }

        // One event object is shared by both callbacks; whichever one fires sets isSuccess and
        // posts it.
        final LoadSessionEvent loadSessionEvent = new LoadSessionEvent();
        loadSessionEvent.accountId = accountId;
        mQNConversationManager.syncRecentConversations(accountId, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Log.e("syncRecentConversations", "syncRecentConversations:" + result.toString());
                loadSessionEvent.isSuccess = true;
                EventBus.getDefault().post(loadSessionEvent);
            }

            @Override
            public void onError(int i, String s) {
                Log.e("syncRecentConversations", "syncRecentConversations:" + s.toString());
                loadSessionEvent.isSuccess = false;
                EventBus.getDefault().post(loadSessionEvent);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }


    public static class LoadOptions {
        public String accountId;
        /**
         * When true and the network is up, loadSessions syncs recent conversations remotely;
         * otherwise it refreshes from the local folder.
         */
        public boolean isRemote;
    }

    /**
     * 批量清除消息未读
     */
    public void cleanMCCategoriesUnReadInFolder(final String accountId) {
        // Uses the same folder value as the local path of loadSessions. The finally block posts a
        // success ReloadSessionEvent even if the clear throws, and the exception still propagates
        // out of the job.
        submitJob("cleanAllUnRead", new Runnable() {

            @Override
            public void run() {
                try {
                    if (checkMCService()) {
                        mcService.cleanMCCategoriesUnReadInFolder(accountId, "4");
                    }

                } finally {
                    final ReloadSessionEvent event = new ReloadSessionEvent();
                    event.accountId = accountId;
                    event.isSuccess = true;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }


    /**
     * Runs synchronously on the caller's thread. An empty accountId returns early with no events
     * posted.
     */
    public void submitMarkAccountRead(final String accountId) {
        if (StringUtils.isEmpty(accountId)) {
            LogUtil.w("BaseController", "submitMarkAccountRead failed, accountId is null.");
            return;
        }

        //同步session表的已读状态
        try {
            mQNConversationManager.markAccountAllSessionRead(accountId);
            if (checkIcbuService()) {
                icbuService.refreshSession(accountId, true);
            }
        } finally {
            // Posted in finally so the list reloads and the hint service learns of the mark-read
            // even if marking or the ICBU refresh throws.
            ReloadSessionEvent event = new ReloadSessionEvent();
            event.accountId = accountId;
            event.isSuccess = true;
            EventBus.getDefault().post(event);
            if (checkHintService()) {
                hintService.post(hintService.buildWWMarkReadEvent(accountId, null), false);
            }
        }
    }


    /**
     * Messages are deleted only when the conversation is a Conversation instance, but the
     * TribeProfileEvent with code 2 is posted in either case.
     */
    public void clearTribeMessage(String accountId, long tribeId) {
        IYWConversationService conversationService = mOpenIMManager.getIYWConversationService(accountId);
        YWConversation mTribeConversation = conversationService.getTribeConversation(tribeId);
        if (mTribeConversation instanceof Conversation) {
            ((Conversation) mTribeConversation).deleteAllMessage();
        }
        TribeProfileEvent event = new TribeProfileEvent(2, tribeId);
        EventBus.getDefault().post(event);
    }


    public void submitDeleteAllSession(String accountId) {
        try {
            IYWConversationService conversationService = mOpenIMManager.getIYWConversationService(accountId);
            // A null service yields a null list and no conversation deletes, but the local session
            // reset and the refreshes below still run.
            final List<YWConversation> list = conversationService != null ? conversationService.getConversationList() : null;
            if (list != null && list.size() > 0) {
                conversationService.deleteConversation(list);
            }

            mQNConversationManager.resetAccountSessions(accountId);

            if (checkIcbuService()) {
                icbuService.refreshSession(accountId, false);
            }
            if (checkHintService()) {
                hintService.post(hintService.buildWWDelConvEvent(accountId, null), false);
            }
        } finally {
            final ReloadSessionEvent event = new ReloadSessionEvent();
            event.accountId = accountId;
            event.isSuccess = true;
            EventBus.getDefault().post(event);
        }
    }


    /**
     * Maps the conversation to an id and WW type before posting a mark-read hint. SHOP and P2P use
     * the conversation id as P2P, and Tribe uses the numeric tribe id. The add-friend and
     * system-tribe checks use the conversation id, and AMPTribe reduces the id to its tribe part.
     * The direct type checks for SHOP, P2P and Tribe run before the OpenIMUtils checks.
     */
    public static void wwReadTime(String accountId, YWConversation conversation) {
        if (conversation == null) {
            return;
        }
        String conversationId = null;
        WWConversationType eType = WWConversationType.P2P;
        if (conversation.getConversationType() == YWConversationType.SHOP || conversation.getConversationType() == YWConversationType.P2P) {
            conversationId = conversation.getConversationId();
            eType = WWConversationType.P2P;
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            conversationId = String.valueOf(((TribeConversation) conversation).getTribeId());
            eType = WWConversationType.TRIBE_NORMAL;
        } else if (OpenIMUtils.isAddFriendMessage(conversation)) {
            conversationId = conversation.getConversationId();
            eType = WWConversationType.CONTACT_ADD_REQ;
        } else if (OpenIMUtils.isSystemTribeMessage(conversation)) {
            conversationId = conversation.getConversationId();
            eType = WWConversationType.TRIBE_SYSTEM;
        } else if (conversation.getConversationType() == YWConversationType.AMPTribe) {
            conversationId = ConversationConstPrefix.getTribeID(conversation.getConversationId());
            eType = WWConversationType.TRIBE_NORMAL;
        }
        // Any other conversation leaves the id null, so no hint is posted.
        if (conversationId == null) {
            return;
        }
        if (checkHintService()) {
            hintService.post(hintService.buildWWMarkReadEvent(accountId, conversationId, eType.getType()), false);
        }
    }

    /**
     * Only tribe conversations get an @-clear hint; any other conversation posts nothing.
     */
    private static void cleanTribeAt(String accountId, YWConversation conversation) {
        if (conversation instanceof TribeConversation) {
            if (checkHintService()) {
                hintService.post(hintService.buildWWCleanTribeAtEvent(accountId, String.valueOf(((TribeConversation) conversation).getTribeId())), false);
            }
        }
    }


    /**
     * Called when a conversation is read or deleted. It posts the read-time hint first and then
     * the tribe @ clear; both do nothing for null or unmatched conversations.
     */
    public static void changeWhenConversationReadOrDelete(String accountId, YWConversation conversation) {
        wwReadTime(accountId, conversation);
        cleanTribeAt(accountId, conversation);
    }

}
