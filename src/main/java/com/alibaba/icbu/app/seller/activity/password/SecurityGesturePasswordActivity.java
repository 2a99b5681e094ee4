/*
 * Gesture lock screen that sets a pattern (draw, then draw again to confirm), verifies it to
 * unlock the app, or removes it, with the mode held in the static STATE field. onCreate chooses
 * the mode from the intent and lays out the views for it. onGestureEvent then moves between modes
 * and either saves or clears the password through setPassword, which also writes a per-account
 * on/off flag. After failed verify or remove attempts it counts down the remaining tries and asks
 * for a new login once none are left. onDestroy starts PasscodeTimer while a screen password is
 * stored and stops it otherwise. A static instance ensures that opening a new lock screen finishes
 * the old one.
 */
package com.alibaba.icbu.app.seller.activity.password;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.activity.password.gesture.GestureLockViewGroup;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.Locale;

/**
 * @description 账号安全手势密码界面，包括初始化，修改，移除
 */
public class SecurityGesturePasswordActivity extends BaseActivity implements View.OnClickListener,
        GestureLockViewGroup.OnGestureLockViewListener {
    public static final int STATE_INPUT_PSW = 0;
    public static final int STATE_RE_INPUT_PSW = 1;
    public static final int STATE_VERIFY_INPUT_PSW = 2;
    public static final int STATE_REMOVE_PSW = 3;
    /**
     * Static, so its value is shared by all instances. onCreate resets it to STATE_INPUT_PSW
     * before reading the "state" extra, so a stale mode from an earlier screen is not carried
     * over.
     */
    public static int STATE = STATE_INPUT_PSW;
    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    private final static int DIALOG_CHANGE_ACCOUNT = 20000;
    private final static int DIALOG_RELOGIN = 20001;
    private GestureLockViewGroup gesture_view_input;
    private GestureLockViewGroup gesture_view_output;
    private TextView back;
    private TextView title;
    private TextView enter_password_label;
    private TextView password_reset;
    private TextView forget_password;
    private TextView login_other_account;
    private TextView user_avatar;
    private Drawable avatar;
    private Dialog lDialog;
    /**
     * Pattern from the first successful draw, kept until the confirming draw matches.
     */
    private String pwd;
    /**
     * The screen currently shown, or null once it has finished.
     */
    public static SecurityGesturePasswordActivity instance;
    private boolean backtomain = false; /*关闭手势密码是否返回主页*/

    /**
     * Scales the whole bitmap by w/width and h/height into a new bitmap of w by h. For example,
     * 200x100 scaled to 100x100 uses factors 0.5 and 1.0.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newBmp;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("security_password");
        setContentView(R.layout.security_gesture_password);
        STATE = STATE_INPUT_PSW;
        backtomain = getIntent().getBooleanExtra("backtomain", false);
        title = (TextView) findViewById(R.id.title);
        // -1 means the extra is absent, so the default input mode is kept. A custom title applies
        // only when a state was passed and the title is non-empty.
        if (getIntent().getIntExtra("state", -1) != -1) {
            STATE = getIntent().getIntExtra("state", -1);
            String titlestr = getIntent().getStringExtra("title");
            if (null != titlestr && titlestr.length() > 0) {
                title.setText(titlestr);
            }
        }
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        enter_password_label = (TextView) findViewById(R.id.enter_password_label);
        enter_password_label.setText(R.string.set_password);
        password_reset = (TextView) findViewById(R.id.password_reset);
        password_reset.setOnClickListener(this);
        user_avatar = (TextView) findViewById(R.id.password_user_avatar);

        // initView reads STATE and title, so it must run after both are set above.
        initView();

        gesture_view_input = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);
        gesture_view_input.setOnGestureLockViewListener(this);
        // Five failed attempts is the limit, which matches the countdown from 5 in onGestureEvent.
        gesture_view_input.setUnMatchExceedBoundary(5);
        gesture_view_input.setState(STATE);
        gesture_view_output = (GestureLockViewGroup) findViewById(R.id.gesture_view_output);
        gesture_view_output.setEnabled(false);
        // Verify mode acts as an unlock screen. It hides the title bar, offers "forget" and "other
        // account" links, and swaps the input panel for the output panel that shows the avatar and
        // user name.
        if (STATE == STATE_VERIFY_INPUT_PSW) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
            forget_password = (TextView) findViewById(R.id.forget_password);
            forget_password.setText(R.string.forget_pattern);
            forget_password.setVisibility(View.VISIBLE);
            forget_password.setOnClickListener(this);
            login_other_account = (TextView) findViewById(R.id.login_other_account);
            login_other_account.setText(R.string.login_other_account);
            login_other_account.setVisibility(View.VISIBLE);
            login_other_account.setOnClickListener(this);
            title.setText(Global.getAccountId());
            enter_password_label.setText("");
            findViewById(R.id.password_panel_input).setVisibility(View.GONE);
            findViewById(R.id.password_panel_output).setVisibility(View.VISIBLE);
            OAuthToken masterToken = OAuthTokenStore.getInstance().getMasterToken();
            Logger.d("Test", (masterToken == null) + "");
            if (null != masterToken) {
                user_avatar.setText(masterToken.username);
            }
            // avatar stays null when there is no master token, so no drawable is set above the
            // name.
            loadDefaultAvatar();
            user_avatar.setCompoundDrawablesWithIntrinsicBounds(null, avatar, null, null);
        } else if (STATE == STATE_INPUT_PSW) {
            enter_password_label.setText(R.string.set_password);
        } else if (STATE == STATE_REMOVE_PSW) {
            enter_password_label.setText(R.string.input_password);
        }

        // Finishing the older screen runs its own finish, including its backtomain launch if its
        // intent asked for one. That finish clears instance only while instance still points to
        // it.
        if (null != instance) {
            instance.finish();
        }
        instance = this;
    }


    /**
     * 修改界面
     */
    private void initView() {
        // With "canSkip", a skip button replaces Back. The hint is shown in the two setting modes
        // and made INVISIBLE in other modes, which keeps its space in the layout. Without
        // "canSkip" the hint is removed entirely. This method also runs again on password reset to
        // restore these views.
        if (getIntent().getBooleanExtra("canSkip", false)) {
            findViewById(R.id.title_rightbtn).setVisibility(View.VISIBLE);
            findViewById(R.id.title_rightbtn).setOnClickListener(this);
            if (STATE == STATE_INPUT_PSW || STATE == STATE_RE_INPUT_PSW) {
                title.setText(R.string.password_manage);
            }
            back.setVisibility(View.GONE);
            if (STATE == STATE_INPUT_PSW || STATE == STATE_RE_INPUT_PSW) {
                findViewById(R.id.password_hint).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.password_hint).setVisibility(View.INVISIBLE);
            }
        } else {
            findViewById(R.id.password_hint).setVisibility(View.GONE);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // The timer only matters while a lock is configured. Stopping it also drops the singleton.
        if (OAuthTokenStore.getInstance().hasScreenPassword()) {
            PasscodeTimer.getInstance().startTimer();
        } else {
            PasscodeTimer.getInstance().stopTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the home screen instead of closing, so the unlock screen is not
        // dismissed without the pattern. In the confirm step Back does nothing.
        if (STATE == STATE_VERIFY_INPUT_PSW) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } else if (STATE != STATE_RE_INPUT_PSW) {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            if (STATE == STATE_VERIFY_INPUT_PSW) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.forget_password) {
            // Shows a confirmation before clearing the pattern and logging out.
            showDialog(DIALOG_CHANGE_ACCOUNT);
        } else if (v.getId() == R.id.login_other_account) {
            /* 退出登陆 */
            BaseHelper.logoutApp(this);
            FlowUtil.launchAccountLogin(this, null, true);

        } else if (v.getId() == R.id.title_rightbtn) {
            // Skip turns the lock off, clears the stored pattern and opens the main page.
            setPassword("", false);
            finish();
            FlowUtil.launchMainPluginPage(this);
        } else if (v.getId() == R.id.password_reset) {
            // Returns to the first draw. This clears both pattern views and resets the input view
            // to input mode, so the next gesture is taken as a new pattern instead of being
            // compared with the old answer.
            STATE = STATE_INPUT_PSW;
            password_reset.setVisibility(View.INVISIBLE);
            initView();
            enter_password_label.setTextColor(getResources().getColor(R.color.content_black));
            enter_password_label.setText(R.string.set_password);
            gesture_view_output.reset(false);
            gesture_view_input.reset(true);
            gesture_view_input.setState(STATE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == DIALOG_CHANGE_ACCOUNT) {
            lDialog = UIHelper.showAliInfoDialog(this, getResources()
                            .getString(R.string.please_relogin_again), "",
                    getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lDialog.dismiss();
                        }
                    },
                    null, null,
                    getResources().getString(R.string.re_login), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-login first turns the lock off and clears the stored pattern, so
                            // the next session starts without it.
                            setPassword("", false);
                            BaseHelper.logoutApp(SecurityGesturePasswordActivity.this);

                            lDialog.dismiss();
                        }
                    });
            if (null != lDialog) {
                lDialog.setCancelable(false);
                lDialog.setCanceledOnTouchOutside(false);
            }
            dialog = lDialog;
        } else if (id == DIALOG_RELOGIN) {
            // Used once no tries remain. It offers only a re-login button, which clears the
            // pattern and logs out.
            lDialog = UIHelper.showAliInfoDialog(this, getResources().getString(R.string.please_relogin), "",
                    getResources().getString(R.string.re_login), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setPassword("", false);
                            BaseHelper.logoutApp(SecurityGesturePasswordActivity.this);
                            lDialog.dismiss();
                        }
                    },
                    null, null,
                    null, null
            );
            if (null != lDialog) {
                lDialog.setCancelable(false);
                lDialog.setCanceledOnTouchOutside(false);
            }
            dialog = lDialog;
        }
        return dialog;
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Reads the same extra as backtomain, so every finish of such a screen also opens
        // MainActivity.
        if (getIntent().getBooleanExtra("backtomain", false)) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        Logger.v("SecurityGesturePasswordActivity", "============finish============");
        // Clears the static reference only if it still points to this screen, so a newer screen's
        // registration is kept.
        if (instance == this)
            instance = null;
        super.finish();
    }

    public void onRefresh() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void savePwd(final String pwd) {
        OAuthTokenStore.getInstance().saveScreenPassword(pwd);
    }

    @Override
    public void onBlockSelected(int cId) {
    }


    @Override
    public void onGestureEvent(GestureLockViewGroup.STATUS matched) {
        // Any non-success status on the first draw is reported as too short. Each failure path
        // waits 400 ms before clearing the view, so the drawn pattern stays visible briefly.
        if (STATE == STATE_INPUT_PSW) {
            if (matched == GestureLockViewGroup.STATUS.STATUS_SUCCESS) {
                // On a successful first draw, both views are given this pattern as their answer,
                // so the second draw is checked against it. Skip is hidden and the hint is
                // collapsed: VISIBLE becomes INVISIBLE, and anything else becomes GONE.
                STATE = STATE_RE_INPUT_PSW;
                gesture_view_input.setState(STATE);
                enter_password_label.setTextColor(getResources().getColor(R.color.content_black));
                enter_password_label.setText(R.string.input_password_again);
                pwd = gesture_view_input.getPassword();
                gesture_view_input.setAnswer(gesture_view_input.getPassword());
                gesture_view_output.setAnswer(gesture_view_input.getPassword());
                password_reset.setVisibility(View.VISIBLE);
                findViewById(R.id.title_rightbtn).setVisibility(View.INVISIBLE);
                findViewById(R.id.password_hint).setVisibility(
                        findViewById(R.id.password_hint).getVisibility() == View.VISIBLE ? View.INVISIBLE : View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gesture_view_input.reset(true);
                    }
                }, 400);
            } else {
                enter_password_label.setTextColor(getResources().getColor(R.color.error_hint));
                enter_password_label.setText(R.string.password_too_short);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gesture_view_input.reset(true);
                    }
                }, 400);
            }
        } else if (STATE == STATE_RE_INPUT_PSW) {
            if (matched == GestureLockViewGroup.STATUS.STATUS_SUCCESS) {
                // Saves the pattern with the flag on and starts background tracking. With
                // backtomain, the main page is launched and this screen is not finished here.
                // Otherwise the caller gets RESULT_OK with checked=true.
                setPassword(pwd, true);
                Intent intent = new Intent();
                intent.putExtra("checked", true);
                UIHelper.showToastAsCenter(SecurityGesturePasswordActivity.this, R.string.password_set_success);
                PasscodeTimer.getInstance().startTimer();
                if (backtomain) {
                    FlowUtil.launchMainPluginPage(SecurityGesturePasswordActivity.this);
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                enter_password_label.setTextColor(getResources().getColor(R.color.error_hint));
                enter_password_label.setText(R.string.input_password_error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gesture_view_input.reset(true);
                    }
                }, 400);
            }
        } else if (STATE == STATE_VERIFY_INPUT_PSW) {
            if (matched == GestureLockViewGroup.STATUS.STATUS_SUCCESS) {
                // Marks the app as in front, so the time since backgrounding starts over.
                AppConfig.AppToBackgroundTime = Long.MAX_VALUE;
                finish();
            } else {
                // Remaining tries are 5 minus the count kept by OAuthTokenStore. For example, a
                // count of 3 shows 2. At zero or below, the re-login dialog replaces the message.
                int surplusNum = 5 - OAuthTokenStore.getInstance().getScreenPasswordTryNumber();
                if (surplusNum <= 0) {
                    showDialog(DIALOG_RELOGIN);
                } else {
                    String errorHintStr = String.format(Locale.getDefault(), getString(R.string.input_password_error_count), surplusNum);
                    enter_password_label.setTextColor(getResources().getColor(R.color.error_hint));
                    enter_password_label.setText(errorHintStr);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gesture_view_input.reset(true);
                        }
                    }, 400);
                }
            }
        } else if (STATE == STATE_REMOVE_PSW) {
            if (matched == GestureLockViewGroup.STATUS.STATUS_SUCCESS) {
                // A correct pattern turns the lock off, and the caller gets checked=false.
                // Failures use the same countdown as verify mode.
                setPassword("", false);
                Intent intent = new Intent();
                intent.putExtra("checked", false);
                UIHelper.showToastAsCenter(SecurityGesturePasswordActivity.this, R.string.password_close_success);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                int surplusNum = 5 - OAuthTokenStore.getInstance().getScreenPasswordTryNumber();
                if (surplusNum <= 0) {
                    showDialog(DIALOG_RELOGIN);
                } else {
                    String errorHintStr = String.format(Locale.getDefault(), getString(R.string.input_password_error_count), surplusNum);
                    enter_password_label.setTextColor(getResources().getColor(R.color.error_hint));
                    enter_password_label.setText(errorHintStr);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gesture_view_input.reset(true);
                        }
                    }, 400);
                }
            }
        }
    }


    @Override
    public void onUnmatchedExceedBoundary() {

    }

    private void setPassword(String pwd, boolean isOpen) {
        // The on/off flag is stored under "passcode_" plus the account id and is skipped when
        // there is no id. The password itself is saved either way. Callers pass an empty string
        // with false to turn the lock off.
        String loginId = Global.getAliId();
        if (null != loginId) {
            LocalAccessor.getInstance().saveBoolean("passcode_" + loginId, isOpen);
        }
        savePwd(pwd);
    }

    private void loadDefaultAvatar() {
        OAuthToken masterToken = OAuthTokenStore.getInstance().getMasterToken();
        if (null != masterToken) {
            // The avatar is loaded only when a master token exists and gets a square bounds of 100
            // dp converted to pixels.
            avatar = getResources().getDrawable(R.drawable.ic_banner_avatar);
            int mAvatarWidth = UIHelper.dip2Pixel(100, getResources());
            avatar.setBounds(0, 0, mAvatarWidth, mAvatarWidth);
        }
    }

}
