/*
 * Implements the app's IM service by passing each call on to the per-account IM managers, the
 * settings controllers, the floating chat controller and the local preference store. Many
 * selection and tribe members return fixed answers (empty maps, zero, true, null) or do nothing.
 * Long user ids are turned into a login id and then an ali id before they reach the IM engine or
 * the session store. Blocking or slow work, such as contact lookups, PC-online notify changes and
 * avatar updates, runs on background tasks and reports back through EventBus events. The contact,
 * tribe, conversation and message queries return empty lists, not null, when the account has no
 * manager.
 */
package com.taobao.qianniu.module.im;

import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.biz.UpdateProfileManager;
import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.api.im.ESetPCOnlineNotifyEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.YWDataBaseUtils;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.module.im.biz.employ.OaNickHelper;
import com.taobao.daldafen.module.im.biz.employ.OrganizationManager;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.ui.message.WWInviteMessageActivity;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import com.alibaba.hermes.HermesAuthLifeCycle;
import com.alibaba.hermes.im.ShareActivity;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.coreapi.system.service.ICallback;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.qianniu.module.im.biz.WWSettingsManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMLoginServer;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.qnsession.QNConversationManager;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.controller.WWSettingController;
import com.taobao.qianniu.module.im.floatball.FloatChatController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class OpenImServiceImpl implements IOpenImService {

    /**
     * Filled by checkHintService and stays null until a hint service is registered.
     */
    private IHintService hintService;
    private final WWSettingController wwSettingController = new WWSettingController();

    /**
     * Lazy lookup, as in MessageDesktopProxy: false means no hint service exists yet, and the
     * lookup is retried on the next call.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    @Override
    public void clearSelectStaffs() {
    }

    @Override
    public void clearSelectTribes() {

    }

    @Override
    public void deleteAccountConversation(String userId) {
        // The long user id is converted in two steps, first to a login id and then to the ali id
        // that deleteAccountSession receives.
        String loginId = ImUtils.getLoginIdByLongId(userId);
        QNConversationManager.deleteAccountSession(ImIdHelper.getInstance().aliIdBySelfLoginId(loginId));
        if (checkHintService()) {
            // Posts the same account-change event that kickedOff builds, here with both booleans
            // fixed to true.
            hintService.post(hintService.buildWWAccountChgEvent(userId, true), true);
        }
    }

    @Override
    public int getMaxSelectCount() {
        // Fixed at nine, even though getMultiselection reports that multiselect is off.
        return 9;
    }

    @Override
    public boolean getMultiselection() {
        return false;
    }

    /**
     * The selection getters always report no selection: fresh empty maps here and in
     * getSelectedTribes, while getSelectedTribeIds returns null.
     */
    @Override
    public Map getSelectedStaffs() {
        return new HashMap();
    }

    @Override
    public ArrayList<String> getSelectedTribeIds() {
        return null;
    }

    @Override
    public Map getSelectedTribes() {
        return new ConcurrentHashMap();
    }

    @Override
    public int getTribeTypeValue() {
        return 0;
    }

    /**
     * The invoke* settings calls pass their arguments unchanged to the one settings controller
     * held by this object.
     */
    @Override
    public void invokeEnableLockScreenNotification(boolean notify, boolean show, long ttl) {
        wwSettingController.invokeEnableLockScreenNotification(notify, show, ttl);
    }

    @Override
    public void invokeReadLocalWWDataTask(long ttl) {
        wwSettingController.invokeReadLocalWWDataTask(ttl);
    }

    @Override
    public void invokeSaveWWP2pShake(Bundle bundle, long ttl) {
        wwSettingController.invokeSaveWWP2pShake(bundle, ttl);
    }

    @Override
    public void invokeSaveWWP2pSoundTask(Bundle bundle, long ttl) {
        wwSettingController.invokeSaveWWP2pSoundTask(bundle, ttl);
    }

    @Override
    public void gotoSelectedActivity(Context context) {
    }

    @Override
    public boolean isOnline(String userId) {
        // Online means the IM manager reports a live connection for this user id.
        return OpenIMManager.getInstance().isConnected(userId);
    }

    @Override
    public boolean isSelectedStaffsEmpty() {
        return true;
    }

    @Override
    public boolean isSelectedTribesEmpty() {
        return true;
    }

    @Override
    public void kickedOff(String userId,boolean isKickedOff, boolean isAccount) {
        if (checkHintService()) {
            // isKickedOff becomes the event's flag, and isAccount is passed as the post's second
            // argument.
            hintService.post(hintService.buildWWAccountChgEvent(userId, isKickedOff), isAccount);
        }
    }

    @Override
    public void openContactProfile(String btnText, String userId, ICallback callback) {
        WWContactController.openContactProfile(btnText, userId, callback);
    }

    @Override
    public void resetAccountSessions(String userId) {
        QNConversationManager.getInstance().resetAccountSessions(userId);
    }

    @Override
    public void scanSearchTribe(Activity activity, String requestType, long uniqueId) {
    }

    @Override
    public void toggleWWFloatView(boolean isIntervene) {
        // true restores the ball with RECOVER; false hides it with HIDE_MODE, not HIDE_FORCE.
        FloatChatController fca = FloatChatController.getInstance();
        fca.toggleFloatView(isIntervene ? FloatChatController.FLAG.RECOVER : FloatChatController.FLAG.HIDE_MODE);
    }

    @Override
    public boolean isNotifyWhenPCOnline(String accountId) {
        return new OpenIMController().isNotifyWhenPCOnline(accountId);
    }

    /**
     * Each call builds its own controller. This method drops the controller's boolean result,
     * while syncSetNotifyWhenPCOnline returns it.
     */
    @Override
    public void setNotifyWhenPCOnline(String accountId, boolean notify) {
        new OpenIMController().setNotifyWhenPCOnline(accountId, notify);
    }

    @Override
    public boolean syncSetNotifyWhenPCOnline(String accountId, boolean notify) {
        return new OpenIMController().setNotifyWhenPCOnline(accountId, notify);
    }

    @Override
    public void destroyFloatBall() {
        FloatChatController.getInstance().destroy();
    }

    @Override
    public void transferMessageToSelected(Context context) {

    }

    @Override
    @Deprecated
    public void feedBackWxLog(String type, boolean mobileID) {

    }

    @Override
    @Deprecated
    public void switchEnv() {

    }

    @Override
    @Deprecated
    public int getOnlineStatus(String loginId) {
        return 0;
    }

    @Override
    public int getSelectTypes() {
        return 0;
    }

    @Override
    public String getSelectType() {
        return "";
    }

    @Override
    public void getBackgroundUserMsgCount() {
        QNConversationManager.getBackgroundUserMsgCount();
    }



    @Override
    public void inviteSelectedTribeMember() {

    }

    @Override
    public JSONArray buildTribeInfo() {
        return new JSONArray();
    }

    @Override
    public boolean syncLogin(String userId, String ssoToken, boolean clean, TrackFrom from) {
        // The contact-sync and search-sync listeners are added to this account's engine before the
        // login call, so they are in place for the status changes it raises. The login itself
        // still takes the long user id.
        String loginId = ImUtils.getLoginIdByLongId(userId);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);
        ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle.newContactSyncListener);
        ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle.imSearchSyncListener);
        return OpenIMLoginServer.getInstance().syncLogin(userId, ssoToken, clean, from);
    }

    @Override
    public boolean syncLogout(String userId, int type, TrackFrom from) {
        // Unlike syncLogin, logout hands the login server the converted ali id, not the long user
        // id.
        String loginId = ImUtils.getLoginIdByLongId(userId);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);
        return OpenIMLoginServer.getInstance().syncLogout(aliId, type, from);
    }

    @Override
    public Map<String, String> getQNSessionMember(Object item) {
        // A tribe session uses the tribe name, or its id as text when the name is null, plus the
        // tribe icon. A one-to-one session uses its contact's map. Anything else, including a
        // tribe body with no tribe, falls back to the conversation id with a null icon. Input that
        // is not a conversation gives null.
        if (item instanceof com.alibaba.mobileim.conversation.YWConversation) {
            com.alibaba.mobileim.conversation.YWConversation conversation = (com.alibaba.mobileim.conversation.YWConversation) item;
            Object body = conversation.getConversationBody();
            if (body instanceof com.alibaba.mobileim.conversation.YWTribeConversationBody) {
                YWTribe tribe = ((com.alibaba.mobileim.conversation.YWTribeConversationBody) body).getTribe();
                if (tribe != null) {
                    String name = tribe.getTribeName();
                    return memberMap(name != null ? name : String.valueOf(tribe.getTribeId()), tribe.getTribeIcon());
                }
            }
            if (body instanceof com.alibaba.mobileim.conversation.YWP2PConversationBody) {
                Map<String, String> map = getWWUserMember(((com.alibaba.mobileim.conversation.YWP2PConversationBody) body).getContact());
                if (map != null) {
                    return map;
                }
            }
            return memberMap(conversation.getConversationId(), null);
        }
        return null;
    }

    @Override
    public Map<String, String> getWorkGroupMember(Object item) {
        // The name falls back to the group id as text: an unnamed group with id 42 gives content
        // "42".
        if (item instanceof com.taobao.daldafen.module.im.domain.Workgroup) {
            com.taobao.daldafen.module.im.domain.Workgroup group = (com.taobao.daldafen.module.im.domain.Workgroup) item;
            String name = group.getGroupName();
            return memberMap(name != null ? name : String.valueOf(group.getGroupId()), group.getIcon());
        }
        return null;
    }

    @Override
    public Map<String, String> getWWUserMember(Object item) {
        if (item instanceof com.alibaba.mobileim.contact.IYWContact) {
            com.alibaba.mobileim.contact.IYWContact contact = (com.alibaba.mobileim.contact.IYWContact) item;
            // A null show name falls back to the user id; the avatar path is stored as it is, even
            // when null.
            String name = contact.getShowName();
            return memberMap(name != null ? name : contact.getUserId(), contact.getAvatarPath());
        }
        return null;
    }

    /**
     * Every member map has exactly the two keys content and iconUrl, and iconUrl may hold null.
     */
    private static Map<String, String> memberMap(String content, String iconUrl) {
        Map<String, String> map = new java.util.HashMap<>();
        map.put("content", content);
        map.put("iconUrl", iconUrl);
        return map;
    }

    /**
     * Long nick of the foreground account; the nick helper and user context below are keyed by it,
     * not by any account passed in.
     */
    private static String foreLongNick() {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
    }

    @Override
    public List queryContact(String accountId) {
        return queryContact(accountId, CONTACT_TYPE_FRIEND);
    }

    @Override
    public List queryContact(String accountId, int contactType) {
        // Always a new list. It stays empty when the account has no contact manager or the type is
        // neither friend nor recent.
        List<Contact> result = new ArrayList<>();
        IContactManager contactManager = OpenIMManager.getInstance().getContactManager(accountId);
        if (contactManager == null) {
            return result;
        }
        if (contactType == CONTACT_TYPE_FRIEND) {
            List<Contact> contacts = contactManager.getContacts(Integer.MAX_VALUE);
            if (contacts != null) {
                result.addAll(contacts);
            }
        } else if (contactType == CONTACT_TYPE_RECENT) {
            // Recent contacts come from the conversation list: each one-to-one conversation id is
            // looked up as a contact. The contains check keeps one entry per contact, in
            // conversation-list order, and conversations with no stored contact are left out.
            for (Object item : queryConversationList(accountId)) {
                if (item instanceof Conversation && ((Conversation) item).isP2PConversation()) {
                    Object contact = getContact(accountId, ((Conversation) item).getConversationId());
                    if (contact instanceof Contact && !result.contains(contact)) {
                        result.add((Contact) contact);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public Object getContact(String accountId, String userId) {
        IContactManager contactManager = OpenIMManager.getInstance().getContactManager(accountId);
        // Null when the account has no contact manager or the id is null or empty.
        return contactManager == null || TextUtils.isEmpty(userId) ? null : contactManager.getContact(userId);
    }

    @Override
    public List queryTribeList(String accountId) {
        IYWTribeService tribeService = OpenIMManager.getInstance().getTribeService(accountId);
        // A missing tribe service and a null tribe list both come back as an empty list.
        List tribes = tribeService == null ? null : tribeService.getAllTribes();
        return tribes == null ? new ArrayList<YWTribe>() : tribes;
    }

    @Override
    public List queryConversationList(String accountId) {
        IYWConversationService conversationService = OpenIMManager.getInstance().getConversationService(accountId);
        List<YWConversation> list = conversationService == null ? null : conversationService.getConversationList();
        return list == null ? new ArrayList<YWConversation>() : list;
    }

    @Override
    public List queryYWMessage(String accountId, String selection, String[] selectionArgs) {
        YWIMCore core = OpenIMManager.getInstance().getIMCore(accountId);
        // Messages matching the raw selection and its args, newest first by time; an account with
        // no IM core gives an empty list.
        List<YWMessage> list = core == null ? null : YWDataBaseUtils.queryMsg(core, selection, selectionArgs, "time desc");
        return list == null ? new ArrayList<YWMessage>() : list;
    }

    @Override
    public List queryWorkGroupLikeKey(long userId, String key) {
        return OrganizationManager.getInstance().queryWorkGroupLikeKey(userId, key);
    }

    @Override
    public Object getEgoAccount(String accountId) {
        return OpenIMManager.getInstance().getEgoAccount(accountId);
    }

    @Override
    public Object requestIWxContact(String accountId, String contactId) {
        // Turns the callback-based search into a blocking call: the callback stores its first
        // result and releases the latch, and the caller waits at most ten seconds. An error, a
        // timeout, an interrupt, or a result that is not an IWxContact all give null. For this
        // reason requestContactProfile calls it from a background task.
        IContactManager contactManager = OpenIMManager.getInstance().getContactManager(accountId);
        if (contactManager == null || TextUtils.isEmpty(contactId)) {
            return null;
        }
        // The one-slot array lets the anonymous callback hand its result back to this method.
        final Object[] found = new Object[1];
        final CountDownLatch latch = new CountDownLatch(1);
        contactManager.getContactForSearch(contactId, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                found[0] = result != null && result.length > 0 ? result[0] : null;
                latch.countDown();
            }

            @Override
            public void onError(int code, String info) {
                // An error only releases the latch, so found[0] stays null.
                latch.countDown();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then returns whatever the callback has
            // stored so far.
            Thread.currentThread().interrupt();
        }
        return found[0] instanceof IWxContact ? found[0] : null;
    }

    @Override
    public void requestContactProfile(final String accountId, final String contactId, final EventBus eventBus) {
        // The blocking lookup runs on a background task. The event is posted even when the contact
        // is null, to the given bus or, when none is given, to the default one.
        ThreadManager.getInstance().submitTask("requestContactProfile", false, false, new Runnable() {
            @Override
            public void run() {
                Object contact = requestIWxContact(accountId, contactId);
                ContactEvent event = new ContactEvent(ContactEvent.EVENT_CONTACT_REQUEST_PROFILE, contact);
                (eventBus != null ? eventBus : EventBus.getDefault()).post(event);
            }
        });
    }

    @Override
    public String getMsgExtNick(Object message) {
        // Null for anything that is not a YWMessage.
        return message instanceof YWMessage ? OaNickHelper.getMsgExtNick(foreLongNick(), (YWMessage) message) : null;
    }

    @Override
    public String getTribeShowName(Object message, String tribeNick) {
        if (!(message instanceof YWMessage)) {
            return null;
        }
        YWMessage ywMessage = (YWMessage) message;
        String tribeId = ywMessage.getConversationId();
        // Tribe conversation ids are "tribe" followed by the tribe id.
        if (tribeId != null && tribeId.startsWith("tribe")) {
            // For example, tribe123 becomes 123; ids without the prefix pass through unchanged.
            tribeId = tribeId.substring("tribe".length());
        }
        // The user context is looked up by the foreground account's long nick.
        UserContext userContext = OpenIMManager.getInstance().getUserContext(foreLongNick());
        return IMUtility.getTribeShowName(tribeNick, userContext, ywMessage, tribeId);
    }

    @Override
    public void startWWInviteMessageActivity(Context context, Object conversation) {
        // Returns without action for a null context, for an object that is not a conversation, and
        // for a body that is not custom or has no identity.
        if (context == null || !(conversation instanceof YWConversation)) {
            return;
        }
        Object body = ((YWConversation) conversation).getConversationBody();
        String identity = body instanceof YWCustomConversationBody ? ((YWCustomConversationBody) body).getIdentity() : null;
        if (identity == null) {
            return;
        }
        // Only identities starting with sysTribe or sysfrdreq open the invite screen, as the
        // tribe-system or contact-request list of the foreground account; other identities do
        // nothing.
        if (identity.startsWith("sysTribe")) {
            WWInviteMessageActivity.start(context, foreLongNick(), WWConversationType.TRIBE_SYSTEM, null);
        } else if (identity.startsWith("sysfrdreq")) {
            WWInviteMessageActivity.start(context, foreLongNick(), WWConversationType.CONTACT_ADD_REQ, null);
        }
    }

    /**
     * Shares the text to the IM share screen, which asks for the chat and forwards it as a text
     * message.
     */
    @Override
    public void sendQAPLogMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClass(context, ShareActivity.class);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stored globally with the channel in the key, so channel 2 writes im_phone_push_2.
     */
    @Override
    public void enablePhonePush(int channel, boolean enable) {
        // The IM server link that would take the push channel is a stand-in in this build, so
        // the choice is only kept for it.
        PriviVel.global().putBoolean("im_phone_push_" + channel, enable);
    }

    @Override
    public void invokeSaveWWTribeSoundSettingTask(long userId) {
        wwSettingController.invokeSaveWWTribeSoundSettingTask(userId);
    }

    @Override
    public void invokeSaveWWTribeShakeSettingTask(long userId) {
        wwSettingController.invokeSaveWWTribeShakeSettingTask(userId);
    }

    @Override
    public void setAllNotifyStatusWhenPcOnline(final boolean notify, final boolean force) {
        // Runs on a background task and always ends by posting one ESetPCOnlineNotifyEvent.
        ThreadManager.getInstance().submitTask("setAllNotifyStatusWhenPcOnline", false, false, new Runnable() {
            @Override
            public void run() {
                ESetPCOnlineNotifyEvent event = new ESetPCOnlineNotifyEvent();
                List<Account> accounts = CoreApiImpl.getInstance().getAccountBehalfImpl().queryLoginedList();
                OpenIMController controller = new OpenIMController();
                // Unless force is set, one offline logged-in account stops the whole change: an
                // event with hasOfflineAccount set is posted and no account is updated.
                if (!force && accounts != null) {
                    for (Account account : accounts) {
                        if (!controller.isOnline(account.getLongNick())) {
                            event.hasOfflineAccount = true;
                            EventBus.getDefault().post(event);
                            return;
                        }
                    }
                }
                // result is the AND of every account's update, so one failure makes it false, yet
                // accounts already updated keep the new setting.
                boolean result = true;
                if (accounts != null) {
                    for (Account account : accounts) {
                        result &= controller.setNotifyWhenPCOnline(account.getLongNick(), notify);
                    }
                }
                // The global pcOnlineNotify flag is written only when all updates succeed; with no
                // accounts, result stays true and the flag is still written.
                if (result) {
                    PriviVel.global().putBoolean("pcOnlineNotify", notify);
                }
                event.result = result;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void setENotifyWhenPCOnline(String accountId, boolean notify) {
        setNotifyWhenPCOnline(accountId, notify);
    }

    @Override
    public void setIMNotifyNoDisturbSetting(String accountId, int startHour, int endHour) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        // Hours are stored as four-digit strings with zero minutes, so 9 and 22 become 0900 and
        // 2200. Locale.ROOT keeps the digits ASCII whatever the device language.
        PriviVel.account(accountId).putString("im_no_disturb_s", String.format(Locale.ROOT, "%02d00", startHour));
        PriviVel.account(accountId).putString("im_no_disturb_e", String.format(Locale.ROOT, "%02d00", endHour));
    }

    @Override
    public Pair<String, String> getIMNotifyNoDisturbSettings(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String start = PriviVel.account(accountId).getString("im_no_disturb_s", null);
        String end = PriviVel.account(accountId).getString("im_no_disturb_e", null);
        // Null unless both ends were saved; the values come back in the stored form, such as 0900.
        return start == null || end == null ? null : new Pair<>(start, end);
    }

    @Override
    public void requestModifyNick(long userId, String nick) {
        new com.taobao.daldafen.module.im.controller.ProfileSettingsController().requestModifyNick(userId, nick);
    }

    @Override
    public void resetIMNoticeSettings(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        // Puts notices back on. The notice mode is updated with both flags true, then the tribe
        // sound, tribe shake and lock-screen flags are set in the stored settings and the
        // lock-screen cache. Last, the no-disturb hours are cleared, so
        // getIMNotifyNoDisturbSettings then returns null.
        WWSettingsManager settingsManager = new WWSettingsManager();
        settingsManager.updateWWNoticeMode(accountId, Boolean.TRUE, Boolean.TRUE);
        WWSettings settings = settingsManager.getUserWWSettings(accountId);
        // With no settings row, only the notice mode, the lock-screen cache and the no-disturb
        // keys are reset.
        if (settings != null) {
            settings.setTribeSoundMode(true);
            settings.setTribeShakeMode(true);
            settings.setLockScreenNotify(true);
            settingsManager.updateWWsettingsById(settings);
        }
        settingsManager.updateLockScreenMemCache(accountId, Boolean.TRUE);
        PriviVel.account(accountId).remove("im_no_disturb_s");
        PriviVel.account(accountId).remove("im_no_disturb_e");
    }

    @Override
    public void requestUpdateAvatar(final Long userId, final String avatarUrl) {
        // Always posts one UpdateAvatarEvent. A null user id, an unknown long nick or an empty URL
        // skip the server call and leave isSuccess at its default. On success, the local account
        // gets the new avatar before the event carries it; on a failed result, the event carries
        // the error text.
        ThreadManager.getInstance().submitTask("requestUpdateAvatar", false, false, new Runnable() {
            @Override
            public void run() {
                String longNick = userId == null ? null : AccountManager.getInstance().getLongNickByUserId(userId);
                UpdateAvatarEvent event = new UpdateAvatarEvent(longNick);
                if (longNick != null && StringUtils.isNotEmpty(avatarUrl)) {
                    APIResult result = new UpdateProfileManager().updateAvatar(avatarUrl, userId);
                    event.isSuccess = result != null && result.isSuccess();
                    if (event.isSuccess) {
                        AccountManager.getInstance().updateAccountAvatar(longNick, avatarUrl);
                        event.newAvatar = avatarUrl;
                    } else if (result != null) {
                        event.errorTips = result.getErrorString();
                    }
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
