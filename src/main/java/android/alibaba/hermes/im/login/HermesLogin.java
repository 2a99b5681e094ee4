/*
 * Singleton bridge between the account layer and the IM engine. doLogin starts an IM login from
 * the current account. The IHavanaToken methods let the IM login service fetch, clear or check the
 * account token through MemberInterface. doLogin passes this same instance into the login call, so
 * the login service can reach updateHavanaToken while it logs in.
 */
package android.alibaba.hermes.im.login;

import android.alibaba.hermes.HermesManager;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.login.IHavanaToken;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.LoginInfo;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HermesLogin implements IHavanaToken {

    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance is the
     * only way to reach it.
     */
    @NonNull
    private static final HermesLogin sInstance = new HermesLogin();

    @NonNull
    public static HermesLogin getInstance() {
        return sInstance;
    }

    private HermesLogin() {
    }

    /**
     * Logs in only when a LoginInfo exists and at least one of loginId or aliId is non-empty;
     * otherwise the callback, if any, gets a No_icbu_account_login error and a monitor event is
     * sent.
     */
    public void doLogin(@Nullable final ImCallback callback, @Nullable final String from) {
        LoginInfo loginInfo = MemberInterface.getInstance().getCurrentLoginInfo();
        if (loginInfo != null && (!TextUtils.isEmpty(loginInfo.loginId) || !TextUtils.isEmpty(loginInfo.aliId))) {
            // The engine is selected by loginId, which may be empty when only aliId is set.
            ImEngine.with(loginInfo.loginId).getLoginService().login(loginInfo.loginId, loginInfo.aliId, this, from, callback);
        } else {
            if (callback != null) {
                callback.onError(new Throwable("No_icbu_account_login"), "No_icbu_account_login");
            }
            // Records whether LoginInfo existed ("1"/"0") and writes "0" for both ids when it was
            // null.
            MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor",
                    new TrackMap("case", "HermesLogin_doLogin")
                            .addMap("from", from)
                            .addMap("error", "No_icbu_account_login")
                            .addMap("loginInfo", loginInfo != null ? "1" : "0")
                            .addMap("loginId", loginInfo != null ? loginInfo.loginId : "0")
                            .addMap("aliId", loginInfo != null ? loginInfo.aliId : "0")
            );
        }
    }

    @Override
    public void updateHavanaToken(@Nullable final Callback callback, @Nullable final String from) {
        MemberInterface.getInstance().getHavanaSsoTokenAsync(new MemberInterface.TokenCallback() {
            @Override
            public void onSuccess(String token) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(token)) {
                        callback.onToken(token);
                    } else {
                        // An empty token is reported as error "101", the same code onFail stores
                        // as the IM disconnect code.
                        callback.onTokenError(String.valueOf(101), "HavanaTokenFail");
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Stored even when callback is null; the tips view maps code 101 to the
                // LOGON_FAIL_HAVANA message when it reads the code back.
                HermesManager.setImDisconnectCode(101);
                Callback callback1 = callback;
                if (callback1 != null) {
                    callback1.onTokenError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void clearHavanaToken() {
        MemberInterface.getInstance().clearHavanaSsoToken();
    }

    @Override
    public boolean hasAccountLogin() {
        return MemberInterface.getInstance().hasAccountLogin();
    }

    public void logout(@Nullable final String from) {
        // The engine is picked by the from argument, and no completion callback is passed.
        ImEngine.with(from).getLoginService().imLogout(null);
    }

    public boolean imLogining() {
        return ImEngine.with().getLoginService().imLogining();
    }

}
