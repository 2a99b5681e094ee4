/*
 * Shared base for account-and-password login screens: afterViews takes the inner inputs from the
 * composite widgets a subclass has assigned, routes clicks to this fragment, attaches an
 * empty-field checker that drives the login button, and applies optional appearance settings from
 * AliUserLogin. Call order matters: onCreate builds the checker, onAttach builds the LoginBusiness
 * and a main-looper handler, and afterViews needs both, plus non-null mAccountCompleteTextView,
 * mPasswordInputBox, mLoginButton and mTitleBar. Any edit to the account text clears per-attempt
 * login fields in mLoginParam. onDestroy detaches the watchers and releases the checker.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.helper.MySafeHandler;
import com.ali.user.mobile.ui.TextStyle;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.ScrollListener;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.alibaba.icbu.app.seller.R;

public abstract class CommonLoginFragment extends BaseFragment implements View.OnClickListener, LoginResultFilter {

    /**
     * Created in onAttach, and again in onResume if it is null by then; this fragment is passed to
     * it as the result filter.
     */
    protected LoginBusiness mLoginBusiness;
    /**
     * Request state for the next login; cleanDataHodler resets its scene, token and "_ap_action"
     * entry whenever the account text changes.
     */
    protected LoginParam mLoginParam = new LoginParam();

    protected AUTitleBar mTitleBar;
    protected TextView mLoginFindPwd;

    protected LinearLayout mLogoContainer;
    protected View mViewContainers;
    protected AUAccountAutoCompleteTextView mAccountInputView;
    protected EditText mPasswordInput;
    protected LinearLayout mLoginButtonLayout;
    protected Button mLoginButton;
    protected ImageView mArrowDownView;

    protected AUPwdInputBox mPasswordInputBox;

    protected TextView mSwitchUserLogin;
    protected TextView mRegistNewTV;

    protected View mScreenView;
    protected EditTextHasNullChecker mHasNullChecker;

    /**
     * When true, the next account edit wipes the whole field and resets the password hint and the
     * two fields below.
     */
    protected boolean isDropdownAccount;

    protected String mCurrentSelectedAccount;

    protected boolean alipayAccountInTaoFragment = false;

    /**
     * Bound to the main looper, so the delayed scroll adjustment runs on the UI thread.
     */
    protected MySafeHandler handler;

    /**
     * Composite widget that afterViews takes the account input and the down arrow from, so a
     * subclass must assign it before afterViews.
     */
    protected AUAutoCompleteTextView mAccountCompleteTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before afterViews, because initViewChain registers the button, layout and
        // inputs with it.
        mHasNullChecker = new EditTextHasNullChecker();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looks the container up in the host activity's layout; the result is null if that layout
        // has no such id.
        mScreenView = activity.findViewById(R.id.loginContainer);
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, this);
        }

        // A new handler is made on every attach, replacing any earlier one.
        handler = new MySafeHandler(activity, Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, this);
        }
    }

    @Override
    protected void afterViews() {
        mArrowDownView = mAccountCompleteTextView.getDownArrowView();
        mAccountInputView = mAccountCompleteTextView.getInputView();
        mPasswordInput = mPasswordInputBox.getEtContent();

        // Each scroll event from the password box waits 200 ms before the subclass recomputes the
        // scroller height, giving the layout time to change first.
        mPasswordInputBox.addScrollListenerTextWatcher(new ScrollListener() {
            @Override
            public void scroll() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollerHight();
                    }
                }, 200);

            }
        });

        // These three views are optional in subclass layouts; the login button and title bar below
        // are used without checks and must be set.
        if (mSwitchUserLogin != null) {
            mSwitchUserLogin.setOnClickListener(this);
        }

        if (mLoginFindPwd != null) {
            mLoginFindPwd.setOnClickListener(this);
        }

        if (mRegistNewTV != null) {
            mRegistNewTV.setOnClickListener(this);
        }

        mLoginButton.setOnClickListener(this);

        mTitleBar.setBackButtonListener(this);
        mTitleBar.setRightButtonListener(this);

        // Must follow the lines above that take mAccountInputView and mPasswordInput from the
        // composite widgets, or it would register null views.
        initViewChain();

        // -2 is WRAP_CONTENT, so the dropdown fits its rows; a threshold of 1 shows suggestions
        // after one typed character.
        mAccountInputView.setDropDownHeight(-2);
        mAccountInputView.setDropDownBackgroundResource(R.drawable.aliuser_history_user_down);
        mAccountInputView.setThreshold(1);

        // Kept in a field so onDestroy can remove this same instance.
        if (mAccountTextWatcher == null) {
            mAccountTextWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Runs before every account edit, so per-attempt login data is cleared as soon
                    // as the account starts to change.
                    cleanData();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The flag is cleared before s.clear(), so the text change that clear causes
                    // re-enters this watcher with the flag false and does not loop.
                    if (isDropdownAccount) {
                        isDropdownAccount = false;
                        mCurrentSelectedAccount = "";
                        s.clear();
                        mPasswordInput.setHint(mAttachedActivity.getResources().getString(R.string.inputPwdHint));
                        alipayAccountInTaoFragment = false;
                    }
                }
            };
        }
        mAccountInputView.addTextChangedListener(mAccountTextWatcher);

        // Static settings; when null, the layout's own defaults stay in place.
        LoginApprearanceExtensions appreanceExtentions = AliUserLogin.mAppreanceExtentions;
        if (appreanceExtentions != null) {

            if (mRegistNewTV != null) {
                if (!appreanceExtentions.needRegister()) {
                    mRegistNewTV.setVisibility(View.GONE);
                } else {
                    mRegistNewTV.setVisibility(View.VISIBLE);
                    if (appreanceExtentions.getRegisterStyle() != null) {
                        TextStyle textStyle = appreanceExtentions.getRegisterStyle();
                        try {
                            mRegistNewTV.setTextColor(textStyle.textColor);
                            // Only a positive value is used as a background resource id; an
                            // exception from the color or background is printed and otherwise
                            // ignored.
                            if (textStyle.textBackground > 0) {
                                mRegistNewTV.setBackgroundResource(textStyle.textBackground);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }

            // A null or empty hint or button text keeps the layout's default.
            if (!TextUtils.isEmpty(appreanceExtentions.getPasswordInputHint())) {
                mPasswordInputBox.setHint(appreanceExtentions.getPasswordInputHint());
            }

            if (!TextUtils.isEmpty(appreanceExtentions.getLoginButtonText())) {
                mLoginButton.setText(appreanceExtentions.getLoginButtonText());
            }

            if (!appreanceExtentions.needLoginTitle()) {
                mTitleBar.setVisibility(View.GONE);
            }

            if (!appreanceExtentions.needHelp()) {
                mTitleBar.setSwitchContainerVisiable(false);
            } else {
                mTitleBar.setSwitchContainerVisiable(true);
            }

        }

        // Called last, so the base class's post-view work sees fully wired views.
        super.afterViews();
    }

    private TextWatcher mAccountTextWatcher;

    private void cleanDataHodler(){
        if (mLoginParam != null) {
            // Scene, token and "_ap_action" are kept when either isFromRegister or isFoundPassword
            // is set; a null externParams map is skipped.
            if (!mLoginParam.isFromRegister && !mLoginParam.isFoundPassword) {
                mLoginParam.scene = null;
                mLoginParam.token = null;
                if (mLoginParam.externParams != null) {
                    mLoginParam.externParams.remove("_ap_action");
                }
            }

        }

    }

    /**
     * Subclasses can override to clear more; by default it only resets the login parameter fields.
     */
    protected void cleanData() {
       cleanDataHodler();
    }

    @Override
    public void onPwdError() {
        // Empties the password box after a wrong-password result so the user retypes it.
        if (mPasswordInputBox != null) {
            mPasswordInputBox.setText("");
        }
    }

    @Override
    public void onShowFindPwdInAlert() {

    }

    private void initViewChain() {

        mHasNullChecker.addNeedEnabledButton(mLoginButton);
        if (mLoginButtonLayout != null) {
            // The padding is 6 dp in pixels, truncated to int: at density 2.0 it becomes 12 px, at
            // 1.5 it becomes 9 px; the shadow drawable depends on the login type.
            float scale = getResources().getDisplayMetrics().density;
            float loginPadding = 6 * scale;
            if (getLoginType() == LoginType.ALIPAY_ACCOUNT) {
                mHasNullChecker.addNeedChackPaddingLayout(mLoginButtonLayout, (int) loginPadding,
                    getResources().getDrawable(R.drawable.alipay_shadow));
            } else {
                mHasNullChecker.addNeedChackPaddingLayout(mLoginButtonLayout, (int) loginPadding,
                    getResources().getDrawable(R.drawable.login_shadow2));
            }
        }

        mHasNullChecker.addNeedCheckView(mAccountInputView);

        // The checker is itself a TextWatcher, so it re-evaluates on every edit of either field.
        mAccountInputView.addTextChangedListener(mHasNullChecker);

        mHasNullChecker.addNeedCheckView(mPasswordInput);
        mPasswordInput.addTextChangedListener(mHasNullChecker);
    }

    @Override
    public void onDestroy() {
        // Guards let destroy proceed when the checker or input views were never set up.
        if (mHasNullChecker != null) {
            if (mAccountInputView != null) {
                mAccountInputView.removeTextChangedListener(mHasNullChecker);
            }

            if (mPasswordInput != null) {
                mPasswordInput.removeTextChangedListener(mHasNullChecker);
            }

            if(mAccountTextWatcher!= null){
                mAccountInputView.removeTextChangedListener(mAccountTextWatcher);
                mAccountTextWatcher = null;
            }
            // Released and nulled so the checker is not reused after destroy.
            mHasNullChecker.release();
            mHasNullChecker = null;
        }
        super.onDestroy();
    }

    /**
     * Decides which shadow drawable initViewChain gives the login button layout.
     */
    public abstract LoginType getLoginType();

    /**
     * Invoked on the main looper 200 ms after each password-box scroll event.
     */
    public abstract void setScrollerHight();


}
