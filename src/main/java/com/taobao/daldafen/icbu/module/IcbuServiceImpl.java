/*
 * Implements IcbuService for the ICBU module. It reports the foreground account's service type and
 * loads the MTOP app key once, then caches it. It relays extra fields for outgoing messages from a
 * registered listener and opens profile pages from a long user id. The key cache and the listener
 * are the only instance state, and several interface methods are left as no-ops.
 */
package com.taobao.daldafen.icbu.module;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.mobileim.chat.ImProfileUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.controller.accountinfo.IcbuAccountInfoController;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.Map;

public class IcbuServiceImpl implements IcbuService {
    /**
     * Filled on the first getMtopAppKey call and reused after that; nothing here resets it.
     */
    private String mMtopAppkey;
    /**
     * Stays null until setSendMessageAddExtraListener is called, and each later call replaces it.
     */
    private SendMessageAddExtraListener mSendMessageAddExtraListener;

    @Override
    public View createSlideMenuAccountInfoView(Context context, long longUserId) {
        // Debug builds fail fast, while release builds return null, so callers must handle a
        // missing view.
        if (ImLog.debug()) {
            throw new UnsupportedOperationException("SlideMenuAccountInfoLayout is removed");
        }
        return null;
    }

    @Override
    public void getIcbuAccountInfo(long userId) {
        IcbuAccountInfoController.getInstance().getAccountInfo(userId, null, false);

    }

    @Override
    public String getCurIcbuAccountType() {
        AccountEntity accountEntity = AccountManager.getInstance().getForeAccount();
        // With no foreground account there is no type to report, so null is returned.
        if (accountEntity == null) {
            return null;
        }
        return IcbuAccountManager.getInstance().getAccountFromDb(accountEntity.getUserId()).serviceType;
    }

    @Override
    public String getMtopAppKey() {
        // Lookup runs only while the cache is empty; once a key is stored, later calls skip
        // SecurityGuard entirely.
        if (TextUtils.isEmpty(mMtopAppkey)) {
            final SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContext.getInstance().getContext());
            if (securityGuardManager != null) {
                final IStaticDataStoreComponent authComp = securityGuardManager.getStaticDataStoreComp();
                if (authComp != null) {
                    mMtopAppkey = authComp.getAppKeyByIndex(0);
                    if (TextUtils.isEmpty(mMtopAppkey)) {
                        mMtopAppkey = "YOUR_MTOP_APP_KEY";
                    }
                }
            }
            // This also covers a null manager or component. After this point the key is never null
            // or empty.
            if (TextUtils.isEmpty(mMtopAppkey)) {
                mMtopAppkey = "YOUR_MTOP_APP_KEY";
            }
        }
        return mMtopAppkey;
    }

    @Override
    public void setSendMessageAddExtraListener(SendMessageAddExtraListener listener) {
        mSendMessageAddExtraListener = listener;
    }

    @Override
    public Map<String, String> getSendMessageExtra() {
        // With no listener registered, callers get null rather than an empty map.
        if (mSendMessageAddExtraListener != null) {
            return mSendMessageAddExtraListener.getSendMessageExtra();
        }
        return null;
    }

    @Override
    public boolean startProfilePage(String longNick, String userLongId) {
        AccountEntity account = AccountManager.getInstance().getAccount(longNick);
        if (account != null) {
            // The long id is converted to a login id, and the string argument tags the caller.
            String loginId = ImUtils.getLoginIdByLongId(userLongId, "IcbuServiceImpl");
            ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .targetLoginId(loginId)
                .fromBizType("IcbuServiceImplStartProfilePage")
                .build();
            // Navigation uses the application context, and the param carries no self login id; the
            // account's nick is passed only as the third argument.
            ImProfileUtils.jumpToPageProfile(AppContext.getInstance().getContext(), chatCoreParam, account.getNick());
        }
        // The event fires whether or not an account was found, and the return value tells the
        // caller if navigation happened.
        ImUtils.monitorUT("IcbuServiceImplStartProfileV97", new TrackMap("longNick", longNick));
        return account != null;
    }

    @Override
    public boolean startProfilePage(Context context, String longNick, String userLongId) {
        AccountEntity account = AccountManager.getInstance().getAccount(longNick);
        if (account != null) {
            String loginId = ImUtils.getLoginIdByLongId(userLongId, "IcbuServiceImpl1");
            ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .targetLoginId(loginId)
                .fromPage(context != null ? context.getClass().getSimpleName(): "IcbuServiceImpl")
                .fromBizType("IcbuServiceImplStartProfilePage1")
                .build();
            ImProfileUtils.jumpToPageProfile(AppContext.getInstance().getContext(), chatCoreParam, account.getNick());
        }
        // This overload logs under its own event name and key, so its calls can be told apart from
        // the two-argument version.
        ImUtils.monitorUT("IcbuServiceImplStartProfileMonitorV97", new TrackMap("selfLongLoginId", longNick));
        return account != null;
    }

    @Override
    public void refreshSession(String targetUserId, boolean chatEntityRefresh) {

    }

    @Override
    public boolean onScanResult(String accountNick, String data,int type) {
        return false;
    }
}
