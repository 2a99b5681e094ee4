/*
 * Shows a clickable banner with the IM connection status: connecting with a spinner, not signed
 * in, or no network, and it hides itself once connected. Every status change goes through
 * setLoginState, which posts one UI update to a Handler and cancels the previous pending update,
 * so the latest state wins. The view learns of changes from IM connection callbacks, registered in
 * two places while it is attached, and from a connectivity broadcast receiver on the Application
 * context. It removes these again on detach. A click starts a login attempt.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions.ImLoginHandler;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.service.ImService.ImLoginState;
import android.alibaba.support.util.NetworkUtil;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.sourcingbase.SourcingBase;

public class ImLoginFailedTipsView extends LinearLayout implements ImConnectionListener,
        View.OnClickListener {

    public static final int LOGIN_STATE_FAILED_DEFAULT = ImLoginState.fail.getValue();
    public static final int LOGIN_STATE_LOGINNING = ImLoginState.logining.getValue();
    public static final int LOGIN_STATE_SUCCESS = ImLoginState.success.getValue();
    /**
     * These two codes sit next to the values taken from ImLoginState; setLoginState compares plain
     * ints, so any code it does not match is drawn as the failed state.
     */
    public static final int LOGIN_STATE_NO_NET = 100;
    public static final int LOGIN_STATE_KICKED = 101;

    Context mContext;

    ImageView mImageView;

    ProgressBar mProgressBar;

    TextView mTextView;

    int mLoginState = LOGIN_STATE_FAILED_DEFAULT;
    private BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Resolved once, on the first setLoginState call, and reused for later posts.
     */
    private Handler mHandler = null;
    /**
     * Starts true, so the first broadcast that triggers an update is a switch to no network.
     */
    private boolean mIsNetworkAvailable = true;
    /**
     * The last posted update, kept so a newer state can cancel it if it has not run yet.
     */
    private Runnable mPreviousRunnable = null;

    public ImLoginFailedTipsView(Context context) {
        super(context);
        init(context);
    }

    public ImLoginFailedTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImLoginFailedTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImLoginFailedTipsView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_im_login_tips, this);
        mImageView = (ImageView) findViewById(R.id.id_view_login_tips_icon);
        mProgressBar = (ProgressBar) findViewById(R.id.id_view_login_tips_progress);
        mTextView = (TextView) findViewById(R.id.id_view_login_tips_text);
        setOnClickListener(ImLoginFailedTipsView.this);

        ImLoginState imLoginState = ImContext.getInstance().getImService().getLoginState();
        // The banner starts hidden; when IM is not logged in, the posted failed state makes it
        // visible once the Handler runs it.
        setVisibility(View.GONE);

        if (!ImLoginState.success.equals(imLoginState)) {
            setLoginState(LOGIN_STATE_FAILED_DEFAULT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ImContext.getInstance().getImService().registerConnectionListener(this);
        HermesManager.setImConnectionListener(this);
        // These registrations are undone in onDetachedFromWindow, so the view only listens for
        // changes while it is attached.
        registerCommonBroadcastReceiver();
    }

    public void notifyNetworkChanged() {
        boolean originNetworkAvailable = mIsNetworkAvailable;
        boolean currentNetworkAvailable = NetworkUtil.isNetworkConnected();
        // Only real transitions act; repeated broadcasts with the same connectivity change
        // nothing.
        if (originNetworkAvailable != currentNetworkAvailable) {
            this.mIsNetworkAvailable = currentNetworkAvailable;
            // When the network comes back, the banner is rebuilt from the IM service's current
            // login state rather than left on the no-network message.
            if (mIsNetworkAvailable) {
                ImLoginState imLoginState = ImContext.getInstance().getImService()
                        .getLoginState();
                if (ImLoginState.success.equals(imLoginState)) {
                    setLoginState(LOGIN_STATE_SUCCESS);

                } else if (ImLoginState.logining.equals(imLoginState)) {
                    setLoginState(LOGIN_STATE_LOGINNING);

                } else if (!ImLoginState.success.equals(imLoginState)) {
                    setLoginState(LOGIN_STATE_FAILED_DEFAULT);
                }
            } else {
                setLoginState(LOGIN_STATE_NO_NET);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setLoginState(final int loginState) {
        if (mHandler == null) {
            Handler handler = getHandler();
            // getHandler returns null while the view is not attached, for example when called from
            // init, so the main looper Handler is used then; the banner is always updated on the
            // main thread.
            mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        // Cancels an update that is still queued, e.g. a failed state followed at once by
        // connecting runs only the connecting update.
        if (mPreviousRunnable != null) {
            try {
                mHandler.removeCallbacks(mPreviousRunnable);
            } catch (Throwable throwable) {
            }
        }

        Runnable run = new Runnable() {

            @Override
            public void run() {
                // Each state sets the icon or spinner, the message and the banner's own visibility
                // together, so no part of an earlier state stays on screen.
                if (loginState == LOGIN_STATE_LOGINNING) {
                    mImageView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTextView.setText(getResources().getString(
                            R.string.messenger_connection_status_connecting));
                    setVisibility(View.VISIBLE);
                } else if (loginState == LOGIN_STATE_SUCCESS) {
                    mImageView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mTextView.setText(getResources().getString(
                            R.string.messenger_connection_status_connected));
                    setVisibility(View.GONE);
                } else if (loginState == LOGIN_STATE_NO_NET) {
                    mImageView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mTextView.setText(getResources().getString(R.string.messenger_networknot));
                    setVisibility(View.VISIBLE);
                } else { // LOGIN_STATE_FAILED_DEFAULT 及 其他未处理
                    mImageView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mTextView.setText(getResources().getString(R.string.messenger_notsignin));
                    setVisibility(View.VISIBLE);
                }
            }

        };
        mPreviousRunnable = run;
        mHandler.post(run);
    }

    @Override
    public void onClick(View v) {
        loginIm();
    }

    public void loginIm() {

        // Without a network, no login is tried; the user only gets a long error toast.
        if (NetworkUtil.isNetworkConnected()) {
            ImLoginHandler imLoginHandler = HermesManager.getHermesModuleOptions()
                    .getImLoginHandler();
            // A module-supplied handler can take over login; the built-in flow runs only when
            // there is none or it returns false.
            if (imLoginHandler == null || !imLoginHandler.handleImLogin(getContext())) {
                MemberInterface memberInterface = MemberInterface.getInstance();
                // With no signed-in account, the sign-in page opens instead of an IM login.
                if (!memberInterface.hasAccountLogin()) {
                    memberInterface.startMemberSignInPage(mContext);
                } else {
                    // Shows connecting before the asynchronous doLogin call, which gets the
                    // account's login id and access token.
                    setLoginState(LOGIN_STATE_LOGINNING);

                    String loginId = memberInterface.getCurrentAccountLoginId();
                    String accessToken = memberInterface.getCurrentAccountAccessToken();
                    ThalloContext.getInstance().doLogin(loginId, accessToken, new ImCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            setLoginState(LOGIN_STATE_SUCCESS);
                            // The update posted here replaces the one posted just above if it has
                            // not yet run; both show the connected state.
                            onReConnected();
                        }

                        @Override
                        public void onError(Throwable throwable, String message) {
                            setLoginState(LOGIN_STATE_FAILED_DEFAULT);
                            // Reports the failure through the connection callback, which again
                            // posts the failed state.
                            onDisconnect(-101, message);
                        }
                    });
                }
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.common_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDisconnect(int code, String reason) {
        setLoginState(LOGIN_STATE_FAILED_DEFAULT);
    }

    @Override
    public void onReConnecting() {
        // With no network, the no-network message stays instead of being replaced by the
        // connecting spinner.
        if (mIsNetworkAvailable) {
            setLoginState(LOGIN_STATE_LOGINNING);
        }
    }

    @Override
    public void onReConnected() {
        setLoginState(LOGIN_STATE_SUCCESS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is cleared on HermesManager and unregistered from the IM service, undoing
        // both registrations made on attach.
        HermesManager.setImConnectionListener(null);
        ImContext.getInstance().getImService().unregisterConnectionListener(this);
        unregisterCommonBroadcastReceiver();
        super.onDetachedFromWindow();
    }

    private void registerCommonBroadcastReceiver() {
        // The null check stops a second registration when the view is attached again before it was
        // detached.
        if (mBroadcastReceiver == null) {
            // Registering on the Application context keeps the receiver independent of the view's
            // own context; it must be unregistered on detach, or the Application keeps holding it
            // and the view.
            Application app = SourcingBase.getInstance().getApplicationContext();
            // Without an Application context, no receiver is registered, and connectivity changes
            // are not tracked.
            if (app == null)
                return;
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null)
                        return;

                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        notifyNetworkChanged();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            app.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    private void unregisterCommonBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            Application app = SourcingBase.getInstance().getApplicationContext();
            app.unregisterReceiver(mBroadcastReceiver);
            // Cleared so a later attach registers a new receiver.
            mBroadcastReceiver = null;
        }
    }

}
