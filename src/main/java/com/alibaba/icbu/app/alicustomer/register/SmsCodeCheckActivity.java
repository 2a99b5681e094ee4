/*
 * Shows the SMS code entry step of registration for the phone number passed in the launching
 * intent, and closes at once if that number is blank. The register proxy sends and checks codes
 * and reports back through one callback. A passed check opens password setting, and a sent code
 * starts the resend countdown. The countdown is a Handler that reschedules itself each second
 * until it re-enables the resend button. Both the navigation icon and the back key return to the
 * phone number input screen.
 */
package com.alibaba.icbu.app.alicustomer.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.statistic.TBS;

/**
 * 验证码页面
 *
 */
public class SmsCodeCheckActivity extends BaseActivity {

    /**
     * Message codes for the countdown Handler: INIT_TIMER restarts the count from the full
     * duration, and COUNT shows and advances the current second.
     */
    private static final int INIT_TIMER = 0x0001;
    private static final int COUNT = 0x0002;

    private Handler handler;

    /**
     * Intent extra key for the phone number; onCreate and onRefresh both finish the activity when
     * it is blank.
     */
    public static final String PHONE_NUMBER = "_phone_number";

    private RegisterProxy proxy;

    @Override
    protected int getLayoutContent() {
        return R.layout.ali_phone_verify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(R.string.ali_register_input_sms_code);

        Intent intent = getIntent();

        String phoneNumber = "";
        if (intent != null) {
            phoneNumber = intent.getStringExtra(PHONE_NUMBER);
        }

        // A missing intent or blank number ends the screen before any view, proxy or handler is
        // set up.
        if (StringUtil.isBlank(phoneNumber)) {
            finish();
        } else {
            TextView phoneVerifyTip = (TextView) findViewById(R.id.ali_phone_verification_tip);
            phoneVerifyTip.setText(getString(R.string.ali_phone_verification_tip, phoneNumber));

            final EditText inputCode = (EditText) findViewById(R.id.ali_pwd_input);
            final Button resend = (Button) findViewById(R.id.ali_resend_verification_code);
            Button nextButton = (Button) findViewById(R.id.ali_register_next);

            // The callback reads the handler field when a response arrives, so it relies on the
            // handler assigned further down in this method; codes other than the two handled ones
            // are ignored.
            proxy = new RegisterProxy(this, new RequestProxy.RequestCallback() {
                @Override
                public void onRequestOver(int code) {
                    // 2: 验证码校验通过, 1: 验证码已发送
                    if(code == RegisterProxy.RESP_SMS_CHECKING_PASSED){
                        // The register type extra picks which password setting flow gets the
                        // token; a missing extra reads as -1 and takes the plain flow.
                        if(getIntent() != null && getIntent().getIntExtra("_register_type", -1) == PhoneNumberInputActivity.REG_BY_AUTH){
                            FlowUtil.launchPasswordSetttingByAuthority(SmsCodeCheckActivity.this, proxy.getToken());
                        }else{
                            FlowUtil.launchPasswordSettting(SmsCodeCheckActivity.this, proxy.getToken());
                        }
                        finish();
                    }else if(code == 1){
                        handler.sendEmptyMessage(INIT_TIMER);
                        resend.setEnabled(false);
                    }
                }
            });
            proxy.setPhoneNumber(phoneNumber);
            // 验证码重新发送
            final String phoneNumber2 = phoneNumber;
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Page.buttonClicked("registration_ Reacquire_ password");
                    proxy.checkPhoneNumber(phoneNumber2);
                }
            });

            // 输入验证码
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Page.buttonClicked("registration_ cellphone_confirm");
                    proxy.checkSmsCode(inputCode.getText().toString());
                }
            });

            handler = new Handler() {
                private int seconds;
                private long time;
                private final int SECOND_DURATION = 60;

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case INIT_TIMER:
                            seconds = SECOND_DURATION;
                            // The deadline is an absolute uptime, and each tick is scheduled at
                            // the deadline minus the remaining seconds, so a late tick does not
                            // push back the ones after it.
                            time = SystemClock.uptimeMillis() + SECOND_DURATION * 1000;
                        // INIT_TIMER falls through so the first value shows at once: it shows 60,
                        // leaves 59 and schedules the next tick one second out; ticks then show 59
                        // down to 0, and at -1 the else branch restores the label.
                        case COUNT:
                            resend.setText(getString(R.string.ali_send_verification_code_counter, seconds--));
                            break;
                    }
                    if (seconds >= 0) {
                        sendEmptyMessageAtTime(COUNT, time - seconds * 1000);
                    } else {
                        resend.setText(R.string.ali_verification_code_resend);
                        resend.setEnabled(true);
                    }
                }
            };
        }
    }

    @Override
    public void onRefresh() {
        Intent intent = getIntent();
        String phoneNumber = "";
        if (intent != null) {
            phoneNumber = intent.getStringExtra(PHONE_NUMBER);
        }

        if (StringUtil.isBlank(phoneNumber)) {
            finish();
        } else {
            proxy.setPhoneNumber(phoneNumber);
        }
    }

    private void initTitle(int title) {
        setActivityNavTitle(getString(title));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        TBS.Page.buttonClicked("registration_cellphone_cancel");

        backToPhoneNumberInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key skips the default close, so back goes through the phone number
        // input flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TBS.Page.buttonClicked("registration_cellphone_cancel");
            backToPhoneNumberInput();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the phone number input and finishes this screen so it leaves the back stack.
     */
    private void backToPhoneNumberInput() {
        FlowUtil.launchPhoneNumberInputting(this);
        finish();
    }

}
