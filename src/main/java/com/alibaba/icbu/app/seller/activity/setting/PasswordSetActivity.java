/*
 * Manages the gesture-password switch, whose checked state reflects whether a screen password is
 * stored; it is re-read on every onResume. Tapping the switch while on opens a confirm dialog. Its
 * ensure button clears the stored password and the per-account passcode flag and stops the
 * passcode timer. Tapping while off starts SecurityGesturePasswordActivity for a result, and the
 * returned "checked" extra sets the switch.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.password.PasscodeTimer;
import com.alibaba.icbu.app.seller.activity.password.SecurityGesturePasswordActivity;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

public class PasswordSetActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private CheckedTextView password_gesture;

    /**
     * Dialog id passed to showDialog. onCreateDialog builds this dialog the first time the id is
     * shown.
     */
    private static final int DIALOG_CANCEL_PASSWD = 1;
    /**
     * Request code matched in onActivityResult when the gesture screen returns.
     */
    private static final int RESULT_GET_PASSWORD_RESULT = 3000;
    private boolean passwordGestureCheck;

    @Override
    protected int getLayoutContent() {
        return R.layout.password_set;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("setting_password");
        setActivityNavTitle(getString(R.string.password_manage));

        password_gesture = (CheckedTextView) findViewById(R.id.password_gesture);
        password_gesture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.password_gesture) {

            // Only this class sets the check mark, so it shows whether a password was on at the
            // moment of the tap.
            if (password_gesture.isChecked()) {
                showDialog(DIALOG_CANCEL_PASSWD);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, SecurityGesturePasswordActivity.class);
                // Tells the gesture screen it is being opened to turn the password on.
                intent.putExtra("checked", true);
                startActivityForResult(intent, RESULT_GET_PASSWORD_RESULT);
            }
        }
    }

    /**
     * Kept as a field so the button listeners inside the dialog can dismiss it.
     */
    private Dialog lDialog;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_CANCEL_PASSWD:
                lDialog = UIHelper.showAliInfoDialog(PasswordSetActivity.this,
                        getResources().getString(
                        		R.string.close_password_title), "", getResources()
                                .getString(R.string.cancel),
                        new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                lDialog.dismiss();
                            }
                        }, null, null, getResources().getString(
                                R.string.ensure),
                        new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	String memberSeq=Global.getMemberSeq();
                            	// The guard covers only the next statement. Clearing the screen
                            	// password and the steps after it run even when there is no member
                            	// sequence.
                            	if(memberSeq!=null)
                                //手势是否设置是需要多账号隔离的，所以加入memberseq获取的值前缀
                            	LocalAccessor.getInstance().saveBoolean("passcode_"+memberSeq, false);
                            	
                            	OAuthTokenStore.getInstance().saveScreenPassword("");
                                password_gesture.setChecked(false);
                            	
                            	 //取消手势密码 则停止定时器
                                PasscodeTimer.getInstance().stopTimer();
                                
                                 TBS.Page.buttonClicked("security_password "
                                         + "switch to :off");
                                lDialog.dismiss();
                            }
                        });
                dialog = lDialog;
                break;

            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so this re-read from the token store decides the
        // switch state after returning from the gesture screen.
        passwordGestureCheck = OAuthTokenStore.getInstance().hasScreenPassword();
        password_gesture.setChecked(passwordGestureCheck);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return with no data, such as a cancel, leaves the switch as it is.
        if (requestCode == RESULT_GET_PASSWORD_RESULT && data != null) {
            boolean checked = data.getBooleanExtra("checked", false);
            password_gesture.setChecked(checked);
             TBS.Page.buttonClicked("security_password " + "switch to :"
                     + (checked ? "on" : "off"));
        }
    }

}
