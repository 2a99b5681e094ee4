/*
 * Implements the IPriveTecBridge callbacks on top of the account, mtop and IM layers.
 * Account-scoped calls look the account up by a fixed prefix plus the given identity and stop
 * early when none is found. doAsyncMtopRequest sends a request as that account's user and maps
 * each outcome to the result callback, as either success data or a failure message.
 * getTargetNameAndAvatar walks from account to IM kit, contact service and contact, and returns
 * null at the first missing link. The remaining members answer language, version, server time and
 * fixed feature flags.
 */
package com.alibaba.icbu.app.privetec;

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
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.hint.NotificationAgent;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * PriveTecBridgeImpl
 */
public class PriveTecBridgeImpl implements IPriveTecBridge {
    public static final String ACTION_OPEN_URL = "openUrl";
    public static final String ACTION_NAME = "actionName";
    public static final String ACTION_PARAMS = "actionParams";

    @Override
    public void doAsyncMtopRequest(String s, IMTOPDataObject imtopDataObject, final IMtopBridgeResult iMtopBridgeResult) {
        Account account = AccountManager.getInstance().getAccount("enaliint" + s);
        // With no account nothing is sent, and the callback, if present, gets onFailed once.
        if (account == null) {
            if(iMtopBridgeResult!=null){
                iMtopBridgeResult.onFailed("account is null");
            }
            return;
        }
        MtopBuilder mtopBuilder = MtopWrapper.buildByDataObj(account.getUserId().longValue(), imtopDataObject);
        // A null iMtopBridgeResult still sends the request, and each callback then returns without
        // reporting anything.
        MtopWrapper.addListener(mtopBuilder, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if(iMtopBridgeResult==null){
                    return;
                }
                iMtopBridgeResult.onFailed(mtopResponse.getRetMsg());
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if(iMtopBridgeResult==null){
                    return;
                }
                // Success needs both a delivered response and an API-level success flag. Otherwise
                // the caller gets a fixed failure message instead of the data JSON.
                if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                    iMtopBridgeResult.onSuccess(mtopResponse.getDataJsonObject().toString());
                } else {
                    iMtopBridgeResult.onFailed("response not right");
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if(iMtopBridgeResult==null){
                    return;
                }
                iMtopBridgeResult.onFailed(mtopResponse.getRetMsg());
            }
        });
        // The request is sent only after the listener is attached, so every outcome reaches it.
        mtopBuilder.asyncRequest();
    }

    @Override
    public Pair<String, String> getTargetNameAndAvatar(String accountIdentity, String targetId) {
        Account account = AccountManager.getInstance().getAccount("enaliint" + accountIdentity);
        if (account == null) {
            return null;
        }
        YWIMKit imKit = YWAPI.getIMKitInstance(account.getLongNick());
        if (imKit == null) {
            return null;
        }
        IYWContactService iywContactService = imKit.getContactService();
        if (iywContactService == null) {
            return null;
        }
        // The contact is looked up under the IM core's own app key, not a key passed in by the
        // caller.
        IYWContact iywContact = iywContactService.getContactProfileInfo(targetId, imKit.getIMCore().getAppKey());
        if (iywContact == null) {
            return null;
        }

        String targetName = iywContact.getShowName();
        String avatar = iywContact.getAvatarPath();

        return new Pair<>(targetName, avatar);
    }

    @Override
    public void onEvent(int type, String identifier) {
        // Only event types 1 and 2 clear a notification, and its id comes from the identifier's
        // hash. String.valueOf turns a null identifier into the text null, so that case still
        // hashes.
        if (type == 1 || type == 2) {
            NotificationAgent.getInstance().cancel(null, 11, String.valueOf(identifier).hashCode());
        }
    }

    @Override
    public void jump(String urlOri) {
    }

    @Override
    public void toChatPage(String accountIdentity, String buyerId) {
    }

    @Override
    public String getLanguage() {
        // Without a current account the language defaults to en.
        Account account = AccountManager.getInstance().getCurrentAccount();
        if (account != null) {
            return LanguageHelper.getInstance().getAccountLang(account);
        } else {
            return "en";
        }
    }

    @Override
    public String getVersionCode() {
        // The numeric version code is returned as its decimal string.
        return String.valueOf(AppContext.getInstance().getAppVersionCode());
    }

    @Override
    public long getServerTimestampMills() {
        // Uses the server-corrected clock rather than the raw device time.
        return TimeManager.getCorrectServerTime();
    }

    @Override
    public boolean enableAnswerWaitingCardClick() {
        // The seller side keeps the answer page's waiting card without a click action.
        return false;
    }

    @Override
    public boolean isBuyerApp() {
        return false;
    }

}
