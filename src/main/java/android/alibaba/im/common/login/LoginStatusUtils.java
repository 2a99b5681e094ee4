/*
 * Applies a new login status to the login service of the engine for a loginId and notifies that
 * service's listeners, but only when the status actually changes.
 */
package android.alibaba.im.common.login;

import android.alibaba.im.common.ImEngine;
import com.alibaba.openatm.util.ImLog;

import java.util.List;

public class LoginStatusUtils {
    private static final String TAG = "LoginStatusUtils";

    public static void changeLoginStatus(int loginStatus, String loginId, String imChannel) {
        // The status is read from and written to whatever service ImEngine returns for this
        // loginId, so that service's setLoginStatus decides where the value is stored.
        ImLoginService imLoginService = ImEngine.with(loginId).getLoginService();
        // Returning on an equal status means listeners hear each change once; e.g. setting 4 twice
        // in a row notifies only the first time.
        if (loginStatus == imLoginService.getLoginStatus()) {
            if (ImLog.debug()) {
                ImLog.eLogin(TAG, "changeLoginStatus equals. status=" + loginStatus + ",imChannel=" + imChannel);
            }
            return;
        }

        imLoginService.setLoginStatus(loginStatus);

        List<OnLoginStatusChangeListener> loginStatusChangeListeners = imLoginService.getAllLoginStatusChangeListeners();
        if(loginStatusChangeListeners != null && !loginStatusChangeListeners.isEmpty()) {
            for (OnLoginStatusChangeListener l : loginStatusChangeListeners) {
                // Null entries are skipped, and listeners are called in list order with the
                // status, the loginId and the channel name.
                if (l != null) {
                    if (ImLog.debug()) {
                        ImLog.dLogin(TAG, "changeLoginStatus notify status=" + loginStatus + ",imChannel=" + imChannel
                                + ",loginId=" + loginId
                                + ",listener=" + l);
                    }
                    l.onLoginStatusChanged(loginStatus, loginId, imChannel);
                }
            }
        } else {
            if(ImLog.debug()) {
                ImLog.eLogin(TAG, "changeLoginStatus listeners Empty.,imChannel=" + imChannel);
            }
        }
    }
}
