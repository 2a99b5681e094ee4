/*
 * Feeds the sign-in SDK's action broadcasts straight into a new TaobaoActionReceiver and records
 * which listeners fire. The first test registers a login callback through LoginCaller.prepare and
 * email-verify and login-cancel listeners on AuthLifeCycleCenter, sends four actions in order, and
 * expects their calls in that order, with the logout action reaching none of them. The second test
 * shows that a cancel releases a thread blocked in LoginManager.waitApplyToken after a UI login
 * request.
 */
package com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.alibaba.member.authlife.EmailVerifyListener;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.content.Intent;

import com.ali.user.mobile.rpc.RpcResponse;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.daldafen.module.login.aliuser.sdk.biz.api.LoginCaller;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sign-in SDK's broadcasts, as LoginCaller.prepare registers the receiver for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TaobaoActionReceiverTest {

    @Test
    public void verificationResultsAndACancelReachTheirListenersAndOtherActionsNothing() {
        // Each listener appends a label, so the list records both which listeners fire and in what
        // order.
        List<String> heard = new ArrayList<>();
        LoginCaller.instance().prepare(null, new LoginCaller.LoginHavanaCallback() {
            @Override
            public void onLoginCancle() {
                heard.add("caller cancel");
            }

            @Override
            public void onLoginFail(RpcResponse response) {
                heard.add("caller fail");
            }

            @Override
            public void onLoginSuccess(RpcResponse response) {
                heard.add("caller success");
            }
        });
        AuthLifeCycleCenter center = AuthLifeCycleCenter.getInstance();
        center.registerEmailVerifyListener(new EmailVerifyListener() {
            @Override
            public void onVerifySuccess() {
                heard.add("verified");
            }

            @Override
            public void onVerifyCanceled() {
                heard.add("verify canceled");
            }

            @Override
            public void onVerifyFailed(String errorMsg) {
                heard.add("verify failed");
            }
        });
        center.registerLoginCancelListener(() -> heard.add("center cancel"));

        TaobaoActionReceiver receiver = new TaobaoActionReceiver();
        // The order of actions fixes the order in the list: success adds "verified", fail adds
        // "verify failed", logout adds nothing, and cancel reaches the login callback before the
        // center's cancel listener.
        for (LoginAction action : new LoginAction[]{LoginAction.NOTIFY_IV_SUCCESS, LoginAction.NOTIFY_IV_FAIL,
                LoginAction.NOTIFY_LOGOUT, LoginAction.NOTIFY_LOGIN_CANCEL}) {
            // The intent's action is the enum constant's name.
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(action.name()));
        }
        // List.of pins both order and size, so an extra call, a missing one or a reordered one all
        // fail.
        assertEquals(List.of("verified", "verify failed", "caller cancel", "center cancel"), heard);
    }

    @Test
    public void aCancelEndsTheWaitForTheSignInPage() throws Exception {
        // Starting a UI login first puts LoginManager in the state in which waitApplyToken blocks.
        new LoginManager().applyTokenFromUILogin(null, TaobaoUIConfig.LoginUIType.NORMAL, false);
        Thread waiting = new Thread(() -> new LoginManager().waitApplyToken());
        waiting.start();
        // Polls up to 100 times, 50 ms apart, until the thread is WAITING, so the cancel is sent
        // while it is blocked rather than before it starts to wait.
        for (int i = 0; i < 100 && waiting.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(50);
        }
        new TaobaoActionReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name()));
        // The join waits at most 5 seconds; the state is read before notifyApplyToken, so that
        // call, which frees a thread still waiting, cannot hide a cancel that did nothing.
        waiting.join(5000);
        boolean stillWaiting = waiting.isAlive();
        new LoginManager().notifyApplyToken();
        assertFalse(stillWaiting);
    }
}
