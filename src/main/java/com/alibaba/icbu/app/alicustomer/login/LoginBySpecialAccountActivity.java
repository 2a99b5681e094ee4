/*
 * Shows a password-only sign-in screen for one account chosen before launch, whose name, type
 * marker (TAOBAO or ICBU) and optional avatar bitmap arrive as intent extras. initData reads these
 * extras in both onCreate and onNewIntent, and the activity finishes when the name is blank or the
 * type is neither marker. The login button and the keyboard Done action both call doLogin, which
 * passes the password to a LoginProxy method chosen by type. When the proxy reports status 0, its
 * callback opens the gesture password page and sends a local broadcast. A static flag, read
 * through isAlive, is set once the data is valid and cleared in onDestroy.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.util.ImageUtils;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.graphics.switcher.SwitchButton;

public class LoginBySpecialAccountActivity extends BaseActivity {

    /**
     * Intent extra keys. The value under ACCOUNT_TYPE must equal TAOBAO or ICBU, or initData
     * rejects the intent.
     */
    public static final String ACCOUNT_NAME = "_account_name";

    public static final String ACCOUNT_TYPE = "_account_type";

    public static final String ACCOUNT_AVATAR = "_account_avatar";

    public static final String TAOBAO = "_taobao";

    public static final String ICBU = "_icbu";

    private String account;

    private String type;

    private Drawable avatar;

    private LoginProxy proxy;

    /**
     * Static, so it is shared by every instance. It is set only after initData succeeds and
     * cleared in onDestroy.
     */
    private static boolean hasInstance = false;

    private LoginSlideDrawable background;

    private SwitchButton mShowPassword;
    private String mStrPassword;

    /**
     * Scales the source to exactly w by h using separate factors for each axis, so the aspect
     * ratio is not kept. For example, a 200x100 source zoomed to 100x100 gets factors 0.5 and 1.0,
     * and the result is filtered.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    public static boolean isAlive() {
        return hasInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNeedToolBar(false);

        // initData must run before anything reads account, type or avatar. On failure the activity
        // finishes before setContentView, and hasInstance stays false.
        if (!initData(getIntent())) {
            finish();
            return;
        }

        hasInstance = true;

        // Any status other than 0 is ignored here, so the user stays on this screen.
        proxy = new LoginProxy(this, new RequestProxy.RequestCallback() {

            @Override
            public void onRequestOver(int status) {
                if (status == 0) {
                    FlowUtil.launchGesturePasswordPage(LoginBySpecialAccountActivity.this);
                    Intent i = new Intent("1");
                    LocalBroadcastManager.getInstance(LoginBySpecialAccountActivity.this).sendBroadcast(i);
                }
            }
        });
        setContentView(R.layout.ali_login_by_special_account);
        final EditText pwdInput = (EditText)findViewById(R.id.ali_password_input);
        // Touching the background hides the keyboard and consumes only the down event.
        findViewById(R.id.login_total_zone).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UIHelper.hideKeyboard(LoginBySpecialAccountActivity.this, pwdInput);
                    return true;
                }
                return false;
            }
        });
        // Switching account opens the general login with null and true, then closes this screen.
        findViewById(R.id.switch_account).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlowUtil.launchLogin(LoginBySpecialAccountActivity.this, null, true);
                finish();
            }
        });
        TextView avatarView = (TextView)findViewById(R.id.user_avatar);
        avatarView.setText(account);
        // The avatar is drawn above the account name in the same TextView.
        avatarView.setCompoundDrawablesWithIntrinsicBounds(null, avatar, null, null);

        pwdInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Returns true for every editor action. Only Done starts a login.
        pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE)
                    doLogin(pwdInput);
                return true;
            }
        });

        ((Button)findViewById(R.id.ali_customer_login)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doLogin(pwdInput);
            }
        });

        // Only TAOBAO accounts get the register and forgot-password links. ICBU hides that whole
        // block.
        if (TAOBAO.equals(type)) {
            findViewById(R.id.ali_account_extend).setVisibility(View.VISIBLE);
            findViewById(R.id.ali_account_register).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FlowUtil.launchPhoneNumberInputting(LoginBySpecialAccountActivity.this);
                }
            });

            findViewById(R.id.ali_account_forget_pwd).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FlowUtil.launchForgetPasswordPage(LoginBySpecialAccountActivity.this, account);
                }
            });
        } else {
            findViewById(R.id.ali_account_extend).setVisibility(View.GONE);
        }

        // A splash image with a logo is attached as the background of the touch zone.
        // Interpolation 1.0 is set once and never animated here.
        background = new LoginSlideDrawable(BitmapFactory.decodeResource(getResources(),
            R.drawable.splash));
        background.addLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ali_seller_logo));
        background.attachToView(findViewById(R.id.login_total_zone));
        background.setInterpolation(1.0f);
        mShowPassword = (SwitchButton)findViewById(R.id.ali_password_login_special_signin);
        // Switches between plain and masked text, then moves the cursor back to the end of the
        // current password.
        mShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                String strPw = pwdInput.getEditableText().toString();
                if (isChecked) {
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdInput.setSelection(strPw.length());
                pwdInput.postInvalidate();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reloads the account fields from the new intent and closes the screen when they are
        // invalid, using the same rules as onCreate.
        if (!initData(intent)) {
            finish();
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the static flag first means isAlive reports false during teardown. The
        // drawable's callback is detached before it is cleared.
        hasInstance = false;
        if (background != null) {
            background.setCallback(null);
            background.clear();
            background = null;
        }
        unbindDrawables(findViewById(R.id.login_total_zone));
        System.gc();
    }

    /**
     * A refresh only empties the password field.
     */
    @Override
    public void onRefresh() {
        ((EditText)findViewById(R.id.ali_password_input)).setText("");
    }

    /**
     * Hides the keyboard and keeps the password in mStrPassword. A blank password shows the hint
     * as a toast and sends nothing. Because initData rejects other types, one of the two branches
     * always runs.
     */
    private void doLogin(EditText pwdInput) {
        UIHelper.hideKeyboard(LoginBySpecialAccountActivity.this, pwdInput);
        mStrPassword = pwdInput.getText().toString();
        if (StringUtil.isBlank(mStrPassword)) {
            UIHelper.showToastAsCenter(this, R.string.ali_password_hint);
            return;
        }

        if (TAOBAO.equals(type)) {
            proxy.loginTaobaoAccount(account, mStrPassword);
        } else if (ICBU.equals(type)) {
            proxy.loginIcbuAccount(account, mStrPassword);
        }
    }

    /**
     * The avatar is set before validation, so it changes even when the intent is then rejected.
     * loadDefaultAvatar reads type, so type must be assigned first.
     */
    private boolean initData(Intent intent) {
        if (intent != null) {
            account = intent.getStringExtra(ACCOUNT_NAME);
            type = intent.getStringExtra(ACCOUNT_TYPE);
            Bitmap tmp = intent.getParcelableExtra(ACCOUNT_AVATAR);
            if (tmp == null) {
                loadDefaultAvatar();
            } else {
                avatar = new BitmapDrawable(ImageUtils.getCirlceBitmap(tmp));
            }
            if (StringUtil.isBlank(account) || (!TAOBAO.equals(type) && !ICBU.equals(type))) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A TAOBAO account uses its resource drawable as is. Any other type decodes a banner avatar,
     * sets its density to 208 and scales it to a 100dp square. For example, a display density of
     * 2.0 gives 200x200 pixels.
     */
    private void loadDefaultAvatar() {
        if (TAOBAO.equals(type)) {
            avatar = getResources().getDrawable(R.drawable.avatar_tb);
        } else {
            Bitmap mTemp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_banner_avatar);
            mTemp.setDensity(208);
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                100, getResources().getDisplayMetrics());
            mTemp = zoomBitmap(mTemp, px, px);
            avatar = new BitmapDrawable(mTemp);
        }
    }
}
