/*
 * Login model for the standalone IM: it hides the forgot-password, register and social login
 * entries, and after a successful login with a non-null context opens ActivityHermesStandAloneIM.
 */
package android.alibaba.hermes.config;

import android.alibaba.hermes.im.ActivityHermesStandAloneIM;
import android.alibaba.member.base.models.StandaloneLoginModel;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HermesStandAloneLoginData extends StandaloneLoginModel {

    public HermesStandAloneLoginData() {
        this.isShowForgotPasswordEntry = false;
        this.isShowRegisterEntry = false;
        this.isSupportSnsLogin = false;
    }

    public static void startHermesStandAloneIM(Context context) {
        Intent intent = new Intent(context, ActivityHermesStandAloneIM.class);
        // A context that is not an Activity has no task to join, so NEW_TASK is required to start
        // an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean forwardAfterLoginSuccess(Context context) {
        // With a null context, the superclass decides the result.
        if (context != null) {
            startHermesStandAloneIM(context);
            return true;
        }
        return super.forwardAfterLoginSuccess(context);
    }
}
