/*
 * First registration step: it collects a phone number, validates its form locally and asks the
 * server through RegisterProxy whether the number is free. A free number leads to the SMS-code
 * page and closes this screen. A number already in use brings up a dialog offering to sign in with
 * it instead. The REGISTER_TYPE extra switches both outcomes between the ordinary flow and the
 * by-authority flow, which returns the number to the caller as an activity result rather than
 * opening another page. The screen also builds a terms-of-service line with two clickable spans
 * that open in-app pages.
 */
package com.alibaba.icbu.app.alicustomer.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

public class PhoneNumberInputActivity extends BaseActivity {

    @Override
    protected int getLayoutContent() {
        return R.layout.ali_register_main;
    }

    private EditText phoneNumber;
    private Button checkPhoneNumber;
    private RegisterProxy proxy;

    /**
     * Intent extra key, read with default -1 here and in PasswordSettingActivity. A value equal to
     * REG_BY_AUTH selects the by-authority flow; anything else takes the ordinary flow.
     */
    public static final String REGISTER_TYPE = "_register_type";
    public static int REG_BY_AUTH = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("registration");
        initTitle(R.string.ali_customer_register);

        initTermsService();

        // Only RESP_PHONE_AVAILABLE and RESP_PHONE_HAS_REGISTERED are acted on. Failures are
        // already shown by the proxy as a toast and reported as 1000, which this callback ignores.
        proxy = new RegisterProxy(this, new RequestProxy.RequestCallback() {
            @Override
            public void onRequestOver(int resultCode) {
                if (resultCode == RegisterProxy.RESP_PHONE_AVAILABLE) {
                    if (getIntent() != null && getIntent().getIntExtra(REGISTER_TYPE, -1) == REG_BY_AUTH) {
                        // getPhoneNumber returns the number stored by checkPhoneNumber, which is
                        // the trimmed text sent to the server.
                        FlowUtil.launchSmsCodeCheckByAuthority(PhoneNumberInputActivity.this, proxy.getPhoneNumber());
                    } else {
                        FlowUtil.launchSmsCodeCheck(PhoneNumberInputActivity.this, proxy.getPhoneNumber());
                    }
                    finish();
                } else if (resultCode == RegisterProxy.RESP_PHONE_HAS_REGISTERED) {
                    // The message is formatted with the masked identity that the proxy parsed from
                    // the same response.
                    UIHelper.showAliInfoDialog(PhoneNumberInputActivity.this,
                            getString(R.string.ali_registered_phone),
                            getString(R.string.ali_registered_phone_tip, proxy.getHidedIdentityName()),
                            getString(R.string.cancel),
                            null,
                            null,
                            null,
                            getString(R.string.ali_login_by_registered_phone),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // In by-authority mode the number goes back to the caller
                                    // under the "account" key with RESULT_OK; otherwise the
                                    // sign-in page is opened for it. Either way this screen
                                    // closes.
                                    if (getIntent() != null && getIntent().getIntExtra(REGISTER_TYPE, -1) == REG_BY_AUTH) {
                                        Intent intent = new Intent();
                                        intent.putExtra("account", proxy.getPhoneNumber());
                                        PhoneNumberInputActivity.this.setResult(RESULT_OK, intent);
                                    } else {
                                        FlowUtil.launchLoginBySpecialAccountPage(PhoneNumberInputActivity.this, proxy.getPhoneNumber(), 0);
                                    }
                                    finish();
                                }
                            }
                    );
                }
            }
        });

        phoneNumber = (EditText) findViewById(R.id.ali_register_phone_input);
        checkPhoneNumber = (Button) findViewById(R.id.ali_register_next);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables the button on raw length, so spaces alone enable it; the click handler
                // trims and validates before sending anything.
                checkPhoneNumber.setEnabled(editable.toString().length() > 0);
            }
        });

        checkPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = phoneNumber.getText().toString().trim();
                // The trimmed text must pass isPhoneNumber before the analytics event or the
                // request is sent. Otherwise a blank field gets the input hint and anything else
                // gets the enter-a-phone-number message.
                if (StringUtil.isPhoneNumber(phone)) {
                    TBS.Page.buttonClicked("register");
                    proxy.checkPhoneNumber(phone);
                } else {
                    UIHelper.showToastAsCenter(PhoneNumberInputActivity.this,
                            StringUtil.isBlank(phone) ? R.string.ali_register_phone_input_hint : R.string.ali_input_phone_number);
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Formats the terms sentence with both term titles, finds the first occurrence of each title
     * and makes that range clickable. Example: if a title of length 8 starts at index 30, the span
     * covers 30 to 38. A title that the formatted text does not contain is left as plain text.
     */
    private void initTermsService() {
        String term = getString(R.string.ali_term_alike);
        String termTaobao = getString(R.string.ali_term_taobao);

        TextView agreement = (TextView) findViewById(R.id.ali_register_terms_of_service);
        String text = getString(R.string.ali_register_terms_of_service, term, termTaobao);
        SpannableString ss = new SpannableString(text);
        int startPos = text.indexOf(term);
        if (startPos >= 0) {
            ss.setSpan(new TermsSpan("https://mobile-eris.alibaba.com/alike/agreement/alike_agreement.htm"), startPos, startPos + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int startTaobaoPos = text.indexOf(termTaobao);
        if (startTaobaoPos >= 0) {
            ss.setSpan(new TermsSpan("http://www.taobao.com/go/chn/member/agreement.php"), startTaobaoPos, startTaobaoPos + termTaobao.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        agreement.setText(ss);
        // LinkMovementMethod makes the spans react to taps; without it the text would be styled as
        // links but taps would do nothing.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initTitle(int titleResId) {
        setActivityNavTitle(getString(titleResId));
    }

    /**
     * URLSpan whose click opens its URL in the app's static HTML page instead of handing it to the
     * system as a view intent.
     */
    class TermsSpan extends URLSpan {
        public TermsSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            FlowUtil.launchStaticHtmlPage(PhoneNumberInputActivity.this, getURL());
        }
    }

}
