/*
 * Adapts the app's member account to the messaging kit's login-state provider by forwarding each
 * call to the MemberInterface singleton. The identifier argument is used only for logging and
 * tracking, so every identifier shares the one app account. applyToken is asynchronous: it
 * requests an SSO token, passes success or failure to the caller's callback, and then records the
 * outcome as an ImLoginMonitor custom event.
 */
package android.alibaba.openatm.provider;

import android.alibaba.member.base.MemberInterface;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.taobao.message.kit.callback.CallBack;
import com.taobao.message.kit.provider.IAppLoginStateProvider;

public class AppLoginStateProviderImpl implements IAppLoginStateProvider {
    private static final String TAG = "LoginLifecycleProvider";

    public AppLoginStateProviderImpl() {
    }

    @Override
    public boolean isLogin(String identifier) {
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "isLogin=" + MemberInterface.getInstance().hasAccountLogin() + " ;sessionValid=" + MemberInterface.getInstance().checkLoginSessionValid());
        }
        // The debug log prints both hasAccountLogin and the session check, but only session
        // validity decides the result, so an account that is logged in but has an invalid session
        // reads as not logged in.
        return MemberInterface.getInstance().checkLoginSessionValid();
    }

    @Override
    public void login(String identifier, boolean isAutoLogin) {
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "login identifier=" + identifier + " ;showLoginUI=" + isAutoLogin);
        }
        // isAutoLogin is passed on unchanged; the log line above labels this same value
        // showLoginUI.
        MemberInterface.getInstance().login(isAutoLogin);
    }

    @Override
    public void applyToken(final String identifier, final CallBack callBack) {
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "applyToken. identifier=" + identifier);
        }
        MemberInterface.getInstance().getHavanaSsoTokenAsync(new MemberInterface.TokenCallback() {
            @Override
            public void onSuccess(final String token) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG, "applyToken onSuccess. identifier=" + identifier);
                }
                // The callback may be null. The tracking event is sent either way, after the
                // callback, with result 1 on success; the failure branch sends result 0 along with
                // the code and message.
                if (callBack != null) {
                    callBack.onSuccess(token);
                }
                MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor", new TrackMap("case", "PaasLoginProviderApplyToken").addMap("result", "1").addMap("identifier", identifier));
            }

            @Override
            public void onFail(String code, String message) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG, "applyToken onFail. code=" + code + " ,message=" + message);
                }

                if (callBack != null) {
                    callBack.onFail(code, message);
                }

                MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor", new TrackMap("case", "PaasLoginProviderApplyToken").addMap("result", "0").addMap("code", code).addMap("message", message).addMap("identifier", identifier));
            }
        });
    }

    @Override
    public String getSid(String identifier) {
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "getSid. identifier=" + identifier);
        }
        // The SID comes from the single member login, whatever identifier is passed.
        return MemberInterface.getInstance().getLoginSid();
    }
}
