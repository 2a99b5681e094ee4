/*
 * Implements the privetec bridge for the seller app. It supplies the language, version code and
 * server time, sends mtop requests for an account, looks up a contact's name and avatar, and
 * clears notifications on certain events. Accounts are found by a fixed prefix followed by the
 * short nick the module passes. Some features are fixed off: the app reports it is not the buyer
 * app, the waiting card has no click, and jump and toChatPage do nothing. Network results reach
 * the supplied callback, which may be null, so every callback path checks it first.
 */
package com.daldafen.launcher.privetec;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.privetec.interfaces.IPriveTecBridge;
import com.alibaba.icbu.privetec.interfaces.IMtopBridgeResult;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.hint.NotificationAgent;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class PriveTecBridgeImpl implements IPriveTecBridge {
    static {
        ReportUtil.by(622206737);
        ReportUtil.by(1226292779);
    }

    @Override
    public boolean isBuyerApp() {
        return false;
    }

    /** The seller side keeps the answer page's waiting card without a click action. */
    @Override
    public boolean enableAnswerWaitingCardClick() {
        return false;
    }

    /** The current account's language, English when no account is current. */
    @Override
    public String getLanguage() {
        Account account = AccountManager.getInstance().getCurrentAccount();
        return account != null ? LanguageHelper.getInstance().getAccountLang(account) : "en";
    }

    @Override
    public String getVersionCode() {
        // The version code is returned as a decimal string.
        return String.valueOf(AppContext.getInstance().getAppVersionCode());
    }

    @Override
    public long getServerTimestampMills() {
        // Uses the corrected server time rather than the device clock.
        return TimeManager.getCorrectServerTime();
    }

    /** Links from the meeting pages are not opened on the seller side. */
    @Override
    public void jump(String url) {
    }

    @Override
    public void toChatPage(String peerId, String peerName) {

    }

    @Override
    public void doAsyncMtopRequest(String nick, IMTOPDataObject request, final IMtopBridgeResult resultCallback) {

        // The account key is "enaliint" followed by the nick. With no such account the callback
        // gets "account is null" and no request is sent.
        Account account = AccountManager.getInstance().getAccount("enaliint" + nick);
        if (account == null) {
            if(resultCallback != null) {
                resultCallback.onFailed("account is null");
            }
            return;
        }
        // The request is built from the data object against the account's user id.
        final MtopBuilder mtopBuilder = MtopWrapper.buildByDataObj(account.getUserId().longValue(), request);
        // Both system errors and errors pass the response's message to onFailed, while success
        // passes the data JSON as a string.
        MtopWrapper.addListener(mtopBuilder, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                if (resultCallback == null) {
                    return;
                }
                resultCallback.onFailed(mtopResponse.getRetMsg());
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (resultCallback == null) {
                    return;
                }
                // A success callback can still carry a failed API result; a null response, or one
                // whose API status is not success, becomes "response not right".
                if(mtopResponse == null || !mtopResponse.isApiSuccess()){
                    resultCallback.onFailed("response not right");
                    return;
                }
                resultCallback.onSuccess(mtopResponse.getDataJsonObject().toString());
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (resultCallback == null) {
                    return;
                }
                resultCallback.onFailed(mtopResponse.getRetMsg());
            }
        });
        // Sent asynchronously, so this method returns before any callback runs.
        mtopBuilder.asyncRequest();
    }

    @Override
    public Pair<String, String> getTargetNameAndAvatar(String shortNick, String targetNick) {
        // Returns null at the first missing piece: account, IM kit, contact service or contact
        // profile.
        Account account = AccountManager.getInstance().getAccount("enaliint" + shortNick);
        if (account == null) {
            return null;
        }
        // The IM kit is looked up by the account's long nick.
        YWIMKit imKit = (YWIMKit) YWAPI.getIMKitInstance(account.getLongNick());
        if (imKit == null) {
            return null;
        }
        IYWContactService contactService = imKit.getContactService();
        if (contactService == null) {
            return null;
        }
        // The profile is fetched by target nick under the IM core's app key.
        IYWContact profileCallBackInfo = contactService.getContactProfileInfo(targetNick, imKit.getIMCore().getAppKey());
        if (profileCallBackInfo == null) {
            return null;
        }

        String nickName = profileCallBackInfo.getShowName();
        String headPath = profileCallBackInfo.getAvatarPath();
        // The pair holds the display name first and the avatar path second.
        return new Pair<String, String>(nickName, headPath);

    }

    @Override
    public void onEvent(int eventId, String shortNick) {
        // Only events 1 and 2 cancel a notification; its last argument is the nick's hash.
        // String.valueOf turns a null nick into "null", so a null nick still hashes instead of
        // throwing.
        if (eventId == 1 || eventId == 2) {
            NotificationAgent.getInstance().cancel(null,
                    Integer.valueOf(11),
                    String.valueOf(shortNick).hashCode());
        }
    }
}
