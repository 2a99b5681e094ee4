package android.alibaba.member.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.intl.android.container.ContainerRouter;

/**
 * Sign-in entry of the member module ("signin" route). It hands the sign-in to the app's
 * supplier sign-in page; back here, a signed-in account ends it with RESULT_OK and opens the
 * target scheme that the caller named ("_name_sign_in_target_scheme"), else it ends cancelled.
 */
@RouteScheme(scheme_host = "signin")
public class ActivityMemberSignIn extends ActivityParentSecondary {

    private static final String KEY_SIGN_IN_STARTED = "_sign_in_started";

    private boolean mSignInStarted;
    private String mTargetScheme;
    private Bundle mTargetArgs;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        mTargetScheme = intent.getStringExtra("_name_sign_in_target_scheme");
        mTargetArgs = intent.getBundleExtra("_name_sign_in_target_args");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSignInStarted = savedInstanceState.getBoolean(KEY_SIGN_IN_STARTED, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SIGN_IN_STARTED, mSignInStarted);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSignedIn()) {
            onSignedIn();
        } else if (!mSignInStarted) {
            mSignInStarted = true;
            ContainerRouter.getsInstance().router(this, "enalibaba://signInSupplier");
        } else {
            // Back from the sign-in page without an account.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private boolean isSignedIn() {
        return MemberInterface.getInstance().getCurrentAccountInfo() != null;
    }

    private void onSignedIn() {
        setResult(RESULT_OK);
        if (!TextUtils.isEmpty(mTargetScheme)) {
            Router.getInstance().getRouteApi().jumpPage(this, mTargetScheme,
                    mTargetArgs != null ? mTargetArgs : new Bundle());
        }
        finish();
    }
}
