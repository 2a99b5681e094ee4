/*
 * Receives login broadcasts once LoginCaller.prepare registers it, and turns four login SDK
 * actions into notifications on AuthLifeCycleCenter. A cancel also reaches the callback stored by
 * the latest LoginCaller.prepare. All other actions are ignored.
 */
package com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.daldafen.module.login.aliuser.sdk.biz.api.LoginCaller;

public class TaobaoActionReceiver extends BroadcastReceiver {
    public static final String TAG = "AliuserActionReceiver";
    /**
     * Set by LoginCaller.onLoginedLog from the login response; onReceive does not read it.
     */
    private String nick;

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            StringBuilder sb = new StringBuilder();
            sb.append("onReceive| action : ");
            sb.append(action);
            // Maps the action string to the enum by exact constant name.
            LoginAction loginAction = LoginAction.valueOf(action);
            if (loginAction != null) {
                switch (loginAction) {
                    case NOTIFY_IV_SUCCESS:
                        AuthLifeCycleCenter.getInstance().notifyEmailVerifySuccess();
                        return;
                    case NOTIFY_IV_FAIL:
                        AuthLifeCycleCenter.getInstance().notifyEmailVerifyFailed("");
                        return;
                    case NOTIFY_LOGIN_FAILED:
                        // Reports the currently stored user id and nick, with the success flag
                        // false.
                        AuthLifeCycleCenter.getInstance().notifyAccountLogin(Login.getUserId(), Login.getNick(), false);
                        return;
                    case NOTIFY_LOGIN_CANCEL:
                        // Needs LoginCaller.prepare to have stored a non-null callback, since
                        // getLoginHavanaCallback returns whatever was last stored.
                        LoginCaller.instance().getLoginHavanaCallback().onLoginCancle();
                        AuthLifeCycleCenter.getInstance().notifyLoginCancel();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
