/*
 * Shows an SMS verification-code screen for the account passed in the launching intent, counts
 * down before a resend is allowed, and submits or re-requests the code from the server. Button and
 * key actions call commit or resend, which run the server call on a ThreadManager background
 * thread and post a result event to a main-looper handler. The shared callback switches on the
 * event type to show a toast, finish with RESULT_OK, or restart the countdown. The countdown is a
 * single-thread scheduled executor ticking a Couter once a second, posting CountEvent messages
 * through the same handler so that button changes happen on the main thread. init must run after
 * the views are looked up in onCreate, since it wires the listeners and starts the first
 * countdown.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.MyWeakReferenceHandler;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.WeakReferenceHandler;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.auth.controller.AuthController;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.top.android.TrackConstants;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 短信验证码验证页面
 **/
public class SMSCheckcodeActivity extends BaseFragmentActivity implements View.OnClickListener,
    View.OnKeyListener {
    private static final String sTAG = "SMSCheckcodeActivity";

    /**
     * Intent extra key for the serializable Account; init calls getCheckCodePhone on the value
     * right away, so the extra must be present whenever an intent exists.
     */
    public static final String KEY_ACC = "account";

    public static final int REQUEST_CODE_SMS = 1;

    /**
     * These view references are static, so all instances of this activity share them and each
     * onCreate reassigns them.
     */
    private static TextView mPhoneTextView;
    private static CoTitleBar coTitleBar;
    private static EditText mTxtSMSCheckcode;
    private static Button mResendBtn;
    /**
     * Drives the one-second countdown; startCountDown replaces it, and it is shut down on a
     * FINISHED event and in onDestroy.
     */
    private ScheduledExecutorService mCountdownService;
    /**
     * Account read from the intent and passed to both server calls, so verify and resend act for
     * this account.
     */
    private Account account;

    protected AuthController authController = new AuthController();

    /**
     * Runs on the main looper via handler and dispatches on the runtime type of msg.obj, so every
     * background result must be wrapped in one of the three event classes; any other object is
     * ignored.
     */
    private WeakReferenceHandler.Callback callback = new WeakReferenceHandler.Callback() {
        @Override
        public void onGetMessage(Message msg) {
            if (msg.obj instanceof CountEvent) {
                CountEvent event = (CountEvent) msg.obj;
                switch (event.status) {
                    case CountEvent.FINISHED:
                        //倒计时结束
                        mCountdownService.shutdownNow();
                        break;
                    case CountEvent.DOWN:
                        setResendButtonText(event.getSecond());
                        break;
                }
            } else if (msg.obj instanceof SMSEvent) {
                //验证
                SMSEvent event = (SMSEvent) msg.obj;
                if (!event.isSuccess()) {
                    //验证码验证失败
                    ToastUtils.showShort(
                        SMSCheckcodeActivity.this, R.string.loging_verify_sms_code_failed);
                } else {
                    //先设置返回结果，再关闭当前页面
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            } else if (msg.obj instanceof requestSMSEvent) {
                //重新发送短信验证码
                requestSMSEvent event = (requestSMSEvent) msg.obj;
                if (event.isSuccess()) {
                    //短信验证码发送成功 重新倒计时
                    startCountDown();
                } else {
                    //重新发送验证码失败
                    ToastUtils.showShort(
                        SMSCheckcodeActivity.this, R.string.loging_check_sms_code_resend_failed);
                }
            }
        }
    };

    /**
     * Bound to the main looper so the executor thread and ThreadManager threads can post UI
     * updates to callback.
     */
    private MyWeakReferenceHandler handler = new MyWeakReferenceHandler(callback, Looper.getMainLooper());

    static {
        ReportUtil.by(-1944569717);
        ReportUtil.by(-683051745);
        ReportUtil.by(-1201612728);
    }

    //倒计时 开始
    private class Couter extends TimerTask {
        /**
         * 180 ticks at one per second keep resend disabled for about three minutes.
         */
        private static final int COUNTDOWN_SECONDS = 180;
        /**
         * Per-instance state; startCountDown makes a new Couter each time, so every restart begins
         * again at 180.
         */
        private int mCount = COUNTDOWN_SECONDS;

        static {
            ReportUtil.by(-1157346223);
        }

        @Override
        public void run() {
            // Decrements before posting, so the first tick, fired at once, shows 179; after the
            // tick that posts DOWN with 0, the next sees -1 and posts FINISHED instead.
            mCount--;
            if (mCount < 0) {
                // Clamped so any tick that still runs before shutdown takes this branch again and
                // posts FINISHED rather than a negative count.
                mCount = 0;
                //倒计时结束
                Message message = handler.obtainMessage();
                message.obj = new CountEvent(CountEvent.FINISHED, 0);
                handler.sendMessage(message);
                return;
            } else {
                Message message = handler.obtainMessage();
                message.obj = new CountEvent(CountEvent.DOWN, mCount);
                handler.sendMessage(message);
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and init relies on all four views being
        // found.
        setContentView(R.layout.login_verify_sms_checkcode);

        coTitleBar = (CoTitleBar) findViewById(R.id.actionbar);
        mTxtSMSCheckcode = (EditText) findViewById(R.id.txt_smscheckcode);
        mPhoneTextView = (TextView) findViewById(R.id.tv_check_code_phone);
        mResendBtn = (Button) findViewById(R.id.btn_resend);

        init();
    }

    private void init() {
        String phone = "";
        // With no intent, account stays null and phone stays empty, so the hint shows an empty
        // number and both server calls get a null account.
        if (getIntent() != null) {
            account = (Account) getIntent().getSerializableExtra(KEY_ACC);
            phone = account.getCheckCodePhone();
        }

        //返回
        coTitleBar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SMSCheckcodeActivity.this.finish();
            }
        }));

        //提交验证码
        coTitleBar.addRightAction(new TextAction(R.string.loging_check_sms_code_verify, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right title action and the Enter key in the code field both lead to commit.
                commit();
            }
        }));

        //监听
        mResendBtn.setOnClickListener(this);
        mTxtSMSCheckcode.setOnKeyListener(this);

        //给用户提示验证码发往哪个联系方式
        String formatHint = getResources().getString(
            R.string.loging_check_sms_code_phone);
        // String.format fills the resource's placeholder with the phone from the account.
        formatHint = String.format(formatHint, phone);
        mPhoneTextView.setText(formatHint);
        mTxtSMSCheckcode.requestFocus();

        //开始倒计时
        startCountDown();

        trackLogs(AppModule.VERIFY_SMS, TrackConstants.ACTION_APPEAR);
    }


    @Override
    public void onClick(View v) {
        // Only the resend button is registered with this listener, so other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_resend:
                resend();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter or D-pad center counts; the key-up and other keys return
        // false and pass on.
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN
            && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            handled = true;
        }
        if (handled) {
            switch (v.getId()) {
                case R.id.txt_smscheckcode:
                    commit();
                    break;
                default:
                    // Resets handled for any view other than the code field so the key is not
                    // consumed.
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Shutting down the old executor first stops two counters from ticking at once when a
        // countdown restarts.
        if (null != mCountdownService) {
            mCountdownService.shutdownNow();
        }
        // One thread is enough because ticks run one after another; an initial delay of 0 fires
        // the first tick immediately.
        mCountdownService = new ScheduledThreadPoolExecutor(1);
        final Couter couter = new Couter();
        mCountdownService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Couter is a TimerTask, but here it runs through a plain Runnable on the
                // executor, not on a Timer.
                couter.run();
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void setResendButtonText(int sec) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.loging_check_sms_code_resend));
        // For sec above 0, e.g. 179, the label gets the seconds suffix and the button is disabled;
        // at 0 the suffix is dropped and the button is enabled.
        if (sec > 0) {
            sb.append(getString(R.string.loging_check_sms_code_resend_sec, sec));
            mResendBtn.setEnabled(false);
        } else {
            mResendBtn.setEnabled(true);
        }
        mResendBtn.setText(sb.toString());
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticking so that no countdown messages are posted after the activity is destroyed.
        if (null != mCountdownService) {
            mCountdownService.shutdownNow();
        }
    }

    /**
     * 提交验证码验证
     */
    private void commit() {
        //判断网络
        Context context = AppContext.getInstance().getContext();
        // Checks the network with the application context; when offline it toasts and returns
        // before reading the input.
        if (!NetworkUtils.checkNetworkStatus(context)) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.loading_no_network);
            return;
        }
        // Trimmed, so input made only of whitespace counts as blank below.
        final String checkCode = mTxtSMSCheckcode.getText().toString().trim();

        //判断短信验证码是否为空
        if (StringUtils.isBlank(checkCode)) {
            ToastUtils.showShort(SMSCheckcodeActivity.this, R.string.loging_check_sms_code_pls_input);
            // Plays the jdy_err_field animation on the field to point at the empty input.
            mTxtSMSCheckcode.startAnimation(AnimationUtils.loadAnimation(SMSCheckcodeActivity.this,
                R.anim.jdy_err_field));
            return;
        }
        // Saves the start time of the check, in elapsedRealtime milliseconds, under the key
        // smsCheckStart.
        TrackSpHelper.setLongValue("smsCheckStart", SystemClock.elapsedRealtime());
        //调用服务端接口验证验证码
        ThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread; verifySMSCheckcode returns null when an exception is
                // caught, and that falls into the failure branch.
                APIResult<Boolean> result = verifySMSCheckcode(account,
                    checkCode);
                // Success needs a non-null result, a successful call and a true parsed flag; any
                // other outcome posts SMSEvent(false).
                if (null != result && result.isSuccess() && null != result.getResult() && result.getResult()
                    .booleanValue()) {
                    //验证成功
                    AccountManager.getInstance().clearSMSCheckCodeFlag(account);
                    Message message = handler.obtainMessage();
                    message.obj = new SMSEvent(true);
                    handler.sendMessage(message);
                } else {
                    //验证失败
                    Message message = handler.obtainMessage();
                    message.obj = new SMSEvent(false);
                    handler.sendMessage(message);
                }
            }
        }, "check-sms-checkcode", true);
    }

    /**
     * 重新发送验证码
     */
    private void resend() {
        //调用服务端请求再次向指定终端发送验证码.
        ThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // Uses the same success test as commit; on failure the callback only toasts and
                // leaves the button as it is.
                APIResult<Boolean> result = requestSMSCheckcode(account);
                if (null != result && result.isSuccess() && null != result.getResult() && result.getResult()
                    .booleanValue()) {
                    Message message = handler.obtainMessage();
                    message.obj = new requestSMSEvent(true);
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage();
                    message.obj = new requestSMSEvent(false);
                    handler.sendMessage(message);
                }
            }
        }, "request-checkcode", true);
    }

    /*
     * 验证用户输入的短信验证码是否正确
     */
    public APIResult<Boolean> verifySMSCheckcode(Account account, String checkcode) {
        // Stays null if the token lookup or the request throws, and callers treat null as failure.
        APIResult<Boolean> result = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>(2);
            // Both requests send the device security token as umid_token along with their
            // parameters.
            String umidToken = DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext())
                .getSecurityToken();
            params.put("umid_token", umidToken);
            params.put("checkcode", checkcode);
            result = NetProviderProxy.getInstance().requestJdyApi(account, JDY_API.VERIFY_SMS_CHECCODE, params, null);
            if (null != result && result.isSuccess()) {
                JSONObject json = result.getJsonResult();
                if (null != json) {
                    // Replaces the Boolean payload with the response's
                    // auth_doublecheck_post_response field; optBoolean gives false when the field
                    // is missing.
                    result.setResult(json.optBoolean("auth_doublecheck_post_response"));
                }
            }
        } catch (Exception ex) {
            LogUtil.e(sTAG, "verifySMSCheckcode() encountered exception " + ex.getMessage());
        }
        return result;
    }

    /**
     * 请求短信验证码
     */
    public APIResult<Boolean> requestSMSCheckcode(Account account) {
        APIResult<Boolean> result = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>(1);
            String umidToken = DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext())
                .getSecurityToken();
            params.put("umid_token", umidToken);
            result = NetProviderProxy.getInstance().requestJdyApi(account, JDY_API.REQUEST_SMS_CHECKCODE, params, null);
            if (null != result && result.isSuccess()) {
                JSONObject json = result.getJsonResult();
                if (null != json) {
                    // Same parsing as verify, but reads the auth_checkcode_post_response field.
                    result.setResult(json.optBoolean("auth_checkcode_post_response"));
                }
            }
            return result;
        } catch (Exception ex) {
            LogUtil.e(sTAG, "requestSMSCheckcode() exception " + ex.getMessage());
        }
        return result;
    }


    //倒计时 事件 状态码
    private static class CountEvent {
        /**
         * Status codes the callback switches on; second is only read for DOWN.
         */
        public static final int FINISHED = 1;
        public static final int DOWN = 2;
        //倒计时秒数
        private int second;
        private int status;

        static {
            ReportUtil.by(-1503390556);
        }

        public CountEvent(int status, int sec) {
            this.status = status;
            second = sec;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    //验证码验证 事件结果
    private static class SMSEvent {
        /**
         * True makes the callback set RESULT_OK and finish; false shows the verify-failed toast.
         */
        private boolean success;

        static {
            ReportUtil.by(1175317722);
        }

        public SMSEvent(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    //重发验证码 事件结果
    private static class requestSMSEvent {
        /**
         * True makes the callback restart the countdown; false shows the resend-failed toast.
         */
        private boolean success;

        static {
            ReportUtil.by(-926611881);
        }

        public requestSMSEvent(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
