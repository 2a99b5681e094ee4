/*
 * Declares the IM session entry point: login with a parameter and info object or by token login
 * returning login info, logout, login-state queries, user and tribe lookup, and registration of
 * unread, message-push and connection listeners. It exposes both a deprecated YWIMCore and a
 * PaasImCore. The nested ImLoginState enum gives each login state a fixed integer code that can be
 * stored and mapped back.
 */
package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.PaasImCore;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.utility.UserContext;

public interface ImService {
    ImUser getTribe(String imTribeId);

    void setAliId(String aliId);

    public enum ImLoginState {

        idle(0),
        logining(2), /*正在登陆*/
        success(3),/*登陆成功*/
        fail(4),
        disconnect(5);

        private final int value;

        private ImLoginState(int value) {
            this.value = value;
        }

        /**
         * Maps a stored code back to a state: 2 gives logining, 3 success, 4 fail and 5
         * disconnect. Every other int, including 0 and 1, gives idle. For example
         * valueOf(success.getValue()) gives success again. This overloads the enum's generated
         * valueOf(String).
         */
        public static ImLoginState valueOf(int value) {
            switch (value) {
                case 2:
                    return logining;
                case 3:
                    return success;
                case 4:
                    return fail;
                case 5:
                    return disconnect;
                default:
                    return idle;
            }
        }

        public int getValue() {
            return value;
        }
    }

    void setLoginId(String loginId);

    void login(ImLoginParam loginParam, ImLoginInfo loginInfo, ImLoginCallback callback);

    ImLoginInfo wxTokenLogin(ImLoginInfo data, ImLoginCallback callback);

    void logout(ImCallback callback);

    boolean isLogin();

    boolean isPcOnline();

    void registerUnreadChangeListener(ImUnreadChangeListener callback);

    void unregisterUnreadChangeListener(ImUnreadChangeListener unreadChangeListener);

    void registerMessagePushListener(ImPushListener<ImMessage> pushListener);

    void unregisterMessagePushListener(ImPushListener<ImMessage> pushListener);

    ImLoginState getLoginState();

    String getLoginFailInfo();

    /**
     * Users can be looked up by aliId together with an appKey, or by userId alone.
     */
    ImUser getUser(String aliId, String appKey);

    ImUser getUser(String userId);

    void registerConnectionListener(ImConnectionListener connectionListener);

    void unregisterConnectionListener(ImConnectionListener connectionListener);

    UserContext getUserContext();

    @Deprecated
    YWIMCore getImCore();

    PaasImCore getPaasImCore();


}
