/*
 * Resolves the IM SDK kit for a user's account and uses its contact and conversation services for
 * blacklist and friend operations. Each operation gets the kit through getCurrentImKit(userId) and
 * the app key through getCurrentAppKey(userId), and both fall back to the currently logged-in
 * account. Asynchronous operations report through an IcbuProfileUserManagerListener. A successful
 * blacklist addition or friend deletion also posts a WWUserBlackEvent on the message bus. When no
 * kit or contact service is found, queries return false and operations send nothing.
 */
package com.taobao.qianniu.icbu.im.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.icbu.im.profile.IcbuProfileUserManagerListener;
import com.taobao.qianniu.module.im.event.WWUserBlackEvent;

import java.util.List;

/**
 * IM操作的工具类
 */
public class IcbuImUtils {

    private static final String TAG = "IcbuImUtils";


    /**
     * 获取当前登录那种的ImKit sdk
     *
     * @return
     */
    @Deprecated
    public static YWIMKit getCurrentImKit() {
        // Uses the current account only and may return null, just as getImKit can.
        Account account = AccountManager.getInstance().getCurrentAccount();
        YWIMKit imKit = getImKit(account);
        return imKit;
    }

    /**
     * 获取当前登录那种的ImKit sdk
     *
     * @param userId
     * @return
     */
    public static YWIMKit getCurrentImKit(String userId) {
        // The account is looked up under "enaliint" prepended to userId; if no such account
        // exists, the current account is used instead.
        Account account = AccountManager.getInstance().getAccount("enaliint" + userId);
        if (account == null) {
            account = AccountManager.getInstance().getCurrentAccount();
        }
        YWIMKit imKit = getImKit(account);
        return imKit;
    }

    /**
     * 获取指定帐号的ImKit sdk
     * @param account
     * @return
     */
    public static YWIMKit getImKit(Account account) {
        YWIMKit imkit = null;
        // Returns null for a null account, for an account id where AccountUtils.isEnAliIntUserId
        // is false, and when any step throws; the Throwable is logged, not rethrown.
        if (account != null) {
            try {
                String accountId = getAccountId(account);
                boolean isIntUser = AccountUtils.isEnAliIntUserId(accountId);
                String userId = AccountUtils.getShortUserID(accountId);
                String appkey = AccountInfoTools.getAppKey(AccountUtils.getPrefixFromUserId(accountId));
                // Logs the derived ids, app key and flag at debug level before the kit is fetched.
                LogUtil.d(TAG, "accountId=%s, userId=%s, appkey=%s, digitalUserId=%s, isIntUser=%s", accountId, userId, appkey, account.genUniqueId(), isIntUser);
                if (isIntUser) {
                    // The SDK instance is keyed by the short user id and by the app key derived
                    // from the account id's prefix.
                    imkit = (YWIMKit) YWAPI.getIMKitInstance(userId, appkey);
                }
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "failed to getImKit()", throwable);
            }
        }
        return imkit;
    }

    public static boolean isMyDevice(YWIMKit kit, YWConversation conversation) {
        // Compares the kit's long user id with the tribe id or the conversation id;
        // TextUtils.equals is null-safe, and two null ids compare equal.
        String accountId = getAccountId(kit);
        String myDeviceId = getTalkerId(conversation);
        return TextUtils.equals(myDeviceId, accountId);
    }

    private static String getTalkerId(YWConversation conversation) {
        YWConversationType conversationType = conversation.getConversationType();
        String talkingWith = null;
        // Tribe conversations are identified by tribe id, P2P and shop ones by conversation id;
        // any other type yields null.
        if (conversationType == YWConversationType.Tribe || conversationType == YWConversationType.AMPTribe) {
            talkingWith = String.valueOf(((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId());
        } else if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
            talkingWith = conversation.getConversationId();
        }

        return talkingWith;
    }


    private static String getCurrentAppKey(String userId) {
        // Unlike getCurrentImKit(String), this looks the account up by userId as given, without
        // the prefix, before falling back to the current account; the result is null only when
        // neither exists.
        Account account = AccountManager.getInstance().getAccount(userId);
        if (account == null) {
            account = AccountManager.getInstance().getCurrentAccount();
        }
        if (account == null) {
            return null;
        }
        final String accountId = getAccountId(account);
        final String prefix = AccountUtils.getPrefixFromUserId(accountId);
        final String appKey = AccountInfoTools.getAppKey(prefix);
        return appKey;
    }


    private static String getAccountId(YWIMKit kit) {
        if (kit == null) {
            return null;
        }
        // The long user id is read from the kit's user context; a kit without one yields null.
        UserContext userContext = kit.getUserContext();
        if (userContext != null) {
            return userContext.getLongUserId();
        }
        return null;
    }

    private static String getAccountId(String userId) {
        // Resolves the kit for userId and returns its long user id, or null when no kit resolves.
        return getAccountId(getCurrentImKit(userId));
    }

    /**
     * 得到完整的accountId
     *
     * @param account
     * @return
     */
    public static String getAccountId(Account account) {
        // Prefers the long nick; otherwise it joins the login site and the nick. The account must
        // not be null, since it is dereferenced directly.
        if (account.getLongNick() != null) {
            return account.getLongNick();
        }
        return account.getLoginWwsite() + account.getNick();
    }


    /**
     * 隐藏软键盘
     *
     * @param mActivity
     */
    public static void hideKeyBoard(Activity mActivity) {
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        View currentFocus = mActivity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * 是否在黑名单中
     *
     * @param targetId
     * @param userId
     * @return
     */
    public static boolean isBlackList(String targetId, String userId) {
        // Reports false when no IM kit resolves for userId.
        YWIMKit imKit = getCurrentImKit(userId);
        IYWContactService contactService = imKit == null ? null : imKit.getIMCore().getContactService();
        // The app key is resolved separately for userId; short-circuiting skips that lookup when
        // the service is missing.
        return contactService != null && contactService.isBlackContact(targetId, getCurrentAppKey(userId));
    }

    /**
     * 加入黑名单
     *
     * @param targetId
     * @param userId
     * @param listener
     */
    public static void addBlackContact(final String targetId, final String userId, final IcbuProfileUserManagerListener listener) {
        YWIMKit imKit = getCurrentImKit(userId);
        IYWContactService contactService = imKit == null ? null : imKit.getIMCore().getContactService();
        // With no contact service or an empty targetId, no request is made and the listener is
        // never called.
        if (contactService != null && !TextUtils.isEmpty(targetId)) {
            contactService.addBlackContact(targetId, getCurrentAppKey(userId), new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    WWUserBlackEvent wwUserBlackEvent = new WWUserBlackEvent();
                    // Posts event type 0 carrying true, with the account's long id and the blocked
                    // contact id, before the listener is told.
                    wwUserBlackEvent.setEventType(0);
                    wwUserBlackEvent.accountId = getAccountId(userId);
                    wwUserBlackEvent.contactId = targetId;
                    wwUserBlackEvent.setObj(true);
                    MsgBus.postMsg(wwUserBlackEvent);
                    // The listener is optional; with a null listener the event is still posted.
                    if (listener != null) {
                        listener.onAddBlackSuccess();
                    }
                }

                @Override
                public void onError(int i, String s) {
                    // Only the SDK message is passed on; the error code is dropped.
                    if (listener != null) {
                        listener.onAddBlackFail(s);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * 消除黑名单
     *
     * @param targetId
     * @param userId
     * @param listener
     */
    public static void removeBlackContact(final String targetId, String userId, final IcbuProfileUserManagerListener listener) {
        YWIMKit imKit = getCurrentImKit(userId);
        // Reaches the contact service directly on the kit, while blacklist addition goes through
        // getIMCore(); no bus event is posted on success.
        IYWContactService contactService = imKit == null ? null : imKit.getContactService();
        if (contactService != null && !TextUtils.isEmpty(targetId)) {
            contactService.removeBlackContact(targetId, getCurrentAppKey(userId), new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    if (listener != null) {
                        listener.onRemoveBlackSuccess();
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (listener != null) {
                        listener.onRemoveBlackFail(s);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * 是否是好友
     *
     * @param targetId
     * @param userId
     * @return
     */
    public static boolean isFriend(String targetId, String userId) {
        YWIMKit imKit = getCurrentImKit(userId);
        IYWContactService contactService = imKit == null ? null : imKit.getContactService();
        if (contactService == null) {
            return false;
        } else {
            // Only the cached contact list is searched, so no request is made and contacts that
            // are not yet cached are not found.
            List<IYWDBContact> contacts = contactService.getContactsFromCache();
            if (contacts != null && contacts.size() > 0) {
                for (IYWDBContact contactInfo : contacts) {
                    if (!TextUtils.isEmpty(contactInfo.getUserId()) && !TextUtils.isEmpty(targetId)) {
                        // A contact matches when its userId occurs anywhere in targetId, so a
                        // targetId of "xbob" matches a cached contact "bob".
                        if (targetId.contains(contactInfo.getUserId())) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * 添加好友
     *
     * @param targetId
     * @param userId
     * @param listener
     */
    public static void addFriend(final String targetId, final String userId, final IcbuProfileUserManagerListener listener) {
        YWIMKit imKit = getCurrentImKit(userId);
        IYWContactService contactService = imKit == null ? null : imKit.getContactService();
        if (contactService != null && !TextUtils.isEmpty(targetId)) {
            // The two null arguments go straight to addContact; success and failure are only
            // forwarded to the listener.
            contactService.addContact(targetId, getCurrentAppKey(userId), null, null, new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    if (listener != null) {
                        listener.onAddFriendSuccess();
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (listener != null) {
                        listener.onAddFriendFail(s);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * 删除好友
     *
     * @param targetId
     * @param userId
     * @param listener
     */
    public static void delFriend(final String targetId, final String userId, final IcbuProfileUserManagerListener listener) {
        YWIMKit imKit = getCurrentImKit(userId);
        IYWContactService contactService = imKit == null ? null : imKit.getContactService();
        if (contactService != null && !TextUtils.isEmpty(targetId)) {
            contactService.delContact(targetId, getCurrentAppKey(userId), new IWxCallback() {

                @Override
                public void onSuccess(Object... objects) {
                    // The kit is resolved again when the callback runs; if one is found, the local
                    // conversation with targetId is deleted before the event is posted.
                    if (getCurrentImKit(userId) != null) {
                        IYWConversationService conversationService = getCurrentImKit(userId).getIMCore().getConversationService();
                        if (conversationService != null) {
                            YWConversation conversation = conversationService.getConversationByUserId(targetId, getCurrentAppKey(userId));
                            if (conversation != null) {
                                // A missing conversation service or conversation only skips the
                                // deletion; the event and listener still follow.
                                conversationService.deleteConversation(conversation);
                            }
                        }
                    }
                    WWUserBlackEvent wwUserBlackEvent = new WWUserBlackEvent();
                    // Posts the same event, type 0 carrying true, as a blacklist addition, then
                    // notifies the listener.
                    wwUserBlackEvent.setEventType(0);
                    wwUserBlackEvent.accountId = getAccountId(userId);
                    wwUserBlackEvent.contactId = targetId;
                    wwUserBlackEvent.setObj(true);
                    MsgBus.postMsg(wwUserBlackEvent);
                    if (listener != null) {
                        listener.onDelFriendSuccess();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.onDelFriendFail(msg);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }

            });
        }
    }

    /**
     * 获取长的userId
     *
     * @param userId
     * @param shortUserId
     * @return
     */
    public static String getLongUserId(String userId, String shortUserId) {
        // The app key comes from userId's account or from the current one; with no account at all
        // it is null.
        return AccountInfoTools.getLongUserId(getCurrentAppKey(userId), shortUserId);
    }
}
