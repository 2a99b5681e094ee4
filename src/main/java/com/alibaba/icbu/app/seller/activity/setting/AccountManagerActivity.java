/*
 * Settings screen for the account bound alongside the master login and for the gesture screen
 * password. checkAccounts reads the master token and the servant tokens, labels the bind row, and
 * sets bindType. Tapping the row either unbinds, by logging out and then clearing the token, local
 * messages and plugin entries, or it opens an authorization page chosen by bindType. The gesture
 * toggle either confirms turning the password off or starts SecurityGesturePasswordActivity, whose
 * result sets the toggle. onResume reruns checkAccounts and rereads the password state, so
 * returning from either flow refreshes the screen.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.alicustomer.login.LoginProxy;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.password.PasscodeTimer;
import com.alibaba.icbu.app.seller.activity.password.SecurityGesturePasswordActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerMessageAccountManager;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

import java.util.ArrayList;

/**
 * 账号绑定管理
 *
 */
@RouteScheme(scheme_host = "account")
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout bind_account_item;
    private TextView bind_account;
    /**
     * Request code for SecurityGesturePasswordActivity, matched again in onActivityResult.
     */
    private static final int RESULT_GET_PASSWORD_RESULT = 3000;
    private CheckedTextView bind_account_check;
    private TextView mAccountTypeTv;
    private TextView mAccountContentTv;
    private LoginProxy proxy;
    /**
     * Written only by checkAccounts. When no account is bound it is 0 or 4. When one is bound it
     * is the type of the last servant token in the loop. processBindingEvent and getBindingName
     * act only on the values 0 and 4.
     */
    private int bindType;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_CANCEL_PASSWD = 1;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private Dialog lDialog;

    @Override
    protected int getLayoutContent() {
        return R.layout.account_manager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("Bind_Accounts");
        setActivityNavTitle(getResources().getString(R.string.account_manager));
        bind_account_item = (RelativeLayout) findViewById(R.id.bind_account_item);
        bind_account_item.setOnClickListener(this);
        bind_account = (TextView) findViewById(R.id.id_bind_account_type_name);
        bind_account_check = (CheckedTextView) findViewById(R.id.bind_account_check);

        mAccountTypeTv = (TextView) findViewById(R.id.id_account_type_name);
        mAccountContentTv = (TextView) findViewById(R.id.id_account_content);
        // The bind row is hidden unless the locale country is CN or TW, but checkAccounts still
        // runs and fills it.
        if (!isCnLanguage()) {
            findViewById(R.id.bind_account_zone).setVisibility(View.GONE);
        }

        // checkAccounts may call finish() and return, and onCreate still goes on to set up the
        // gesture toggle below.
        checkAccounts();//判断帐号绑定
        password_gesture = (CheckedTextView) findViewById(R.id.password_gesture);
        password_gesture.setOnClickListener(this);
    }

    private void checkAccounts() {
        // 检查帐号的绑定情况，显示当前帐号，及已绑定或可绑定帐号.
        if (Global.getTokenStore() == null || Global.getTokenStore().getMasterToken() == null) {
            UIHelper.showToastAsCenter(this, R.string.login_account_temporarily_unavailable);
            finish();
            return;
        }
        OAuthToken masterToken = Global.getTokenStore().getMasterToken();
        mAccountContentTv.setText(masterToken.username);
        if (masterToken.type == OAuthToken.TYPE_ICBU) {

            mAccountTypeTv.setText(R.string.ali_account_icbu);
        } else {
            mAccountTypeTv.setText(R.string.ali_account_alike);
        }
        ArrayList<OAuthToken> list = OAuthTokenStore.getInstance().getAllServantToken();
        // Only the first servant token's validity is checked. If it is valid, every token in the
        // list is applied in turn, so with two tokens the label and bindType come from the second.
        if (list != null && list.size() > 0 && OAuthTokenStore.getInstance().isTokenValid(list.get(0).type)) {
            // 有
            for (OAuthToken token : list) {
                if (token.type == OAuthToken.TYPE_ICBU) {

                    bind_account.setText(getString(R.string.ali_account_icbu) + " : " + token.username);
                } else {
                    bind_account.setText(getString(R.string.ali_account_alike) + " : " + token.username);
                }
                bind_account_check.setChecked(true);
                bind_account_check.setText(R.string.account_manager_bind);
                bind_account_check.setBackgroundResource(R.drawable.plugin_installed);
                bind_account_check.setTextColor(getResources().getColor(R.color.white));
                bindType = token.type;
            }

        } else {
            // With no valid servant token, the row offers the other account: an ICBU master sets
            // bindType 0, and a TAOBAO master sets 4. Any other master type leaves the row as it
            // was.
            if (masterToken.type == OAuthToken.TYPE_ICBU) {
                bind_account.setText(R.string.ali_account_alike);
                bindType = 0;
                bind_account_check.setChecked(false);
                bind_account_check.setText(R.string.account_manager_not_bind);
                bind_account_check.setBackgroundResource(R.drawable.plugin_not_installed);
                bind_account_check.setTextColor(getResources().getColor(R.color.plugin_ali_textcolor));

            } else if (masterToken.type == OAuthToken.TYPE_TAOBAO) {
                bind_account.setText(R.string.ali_account_icbu);
                bindType = 4;
                bind_account_check.setChecked(false);
                bind_account_check.setText(R.string.account_manager_not_bind);
                bind_account_check.setBackgroundResource(R.drawable.plugin_not_installed);
                bind_account_check.setTextColor(getResources().getColor(R.color.plugin_ali_textcolor));

            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bind_account_item) {
            // The checked state written by checkAccounts chooses between the unbind and bind
            // paths.
            processBindingEvent(bind_account_check.isChecked());
        } else if (view.getId() == R.id.password_gesture) {
            // Checked means a password is set, so the tap asks to turn it off. Otherwise the
            // set-password screen opens with "checked" true.
            if (password_gesture.isChecked()) {
                showDialog(DIALOG_CANCEL_PASSWD);
            } else {
                Intent intent = new Intent();
                intent.setClass(AccountManagerActivity.this, SecurityGesturePasswordActivity.class);
                intent.putExtra("checked", true);
                startActivityForResult(intent, RESULT_GET_PASSWORD_RESULT);
            }

        }
    }

    private void processBindingEvent(boolean isBinding) {
        if (isBinding) {
            // 解绑定
            TBS.Page.buttonClicked("Bind_Accounts_cancelBind");
            // For a bindType other than 0 or 4 this is "", and the dialog texts are formatted with
            // it.
            String platName = getBindingName();
            UIHelper.showAliInfoDialog(this,
                getString(R.string.ali_unbind_account, platName),
                getString(R.string.ali_unbind_account_tip, platName),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TBS.Page.buttonClicked("Cancel_Bind_Accounts_cancel");
                    } // 取消

                },
                null, null,
                getString(R.string.ali_unbind, platName),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TBS.Page.buttonClicked("Cancel_Bind_Accounts_ok");
                        // The token is looked up at confirm time. If none matches bindType, the
                        // confirm does nothing.
                        OAuthToken token = OAuthTokenStore.getInstance().findTokenByType(bindType);
                        if (token != null) {
                            BaseHelper.logoutAccount(token, new RequestProxy.RequestCallback() {

                                @Override
                                public void onRequestOver(int errorCode) {
                                    // An errorCode of 0 means the logout succeeded. The token is
                                    // removed first, then the site's local messages and plugin
                                    // entries are cleared, and checkAccounts redraws the row. Any
                                    // other code only shows a network toast and removes nothing.
                                    if (errorCode == 0) {
                                        OAuthTokenStore.getInstance().removeTokenByType(bindType);
                                        // 清除本地消息
                                        AliSellerMessageAccountManager.getInstance().removeMyLocalPacListBySite(bindType);
                                        // 清除插件表
                                        AliSellerPlugInManager.getInstance().unbindSite(bindType);
                                        checkAccounts();
                                    } else {
                                        UIHelper.showToastAsCenter(AccountManagerActivity.this, R.string.error_network);
                                    }
                                }
                            });
                        }
                    } // 确定

                });

        } else {
            TBS.Page.buttonClicked("Bind_Accounts_Bind");
            // bindType 4 opens the ICBU authorization page and 0 opens the Taobao one. Any other
            // value does nothing.
            if (bindType == 4) {
                FlowUtil.launchIcbuAuthorityPage(AccountManagerActivity.this);
            } else if (bindType == 0) {
                FlowUtil.launchTaobaoAuthorityPage(AccountManagerActivity.this);
            }
        }
    }

    private String getBindingName() {
        return bindType == 0 ? getString(R.string.ali_alike_name)
                : (bindType == 4 ? getString(R.string.ali_icbu_name) : "");
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAccounts();//判断帐号绑定
        // This is reread on every resume so a password set or cleared elsewhere shows on the
        // toggle.
        passwordGestureCheck = OAuthTokenStore.getInstance().hasScreenPassword();
        password_gesture.setChecked(passwordGestureCheck);
    }

    @Override
    public void onRefresh() {
    }

    private boolean isCnLanguage() {
        // The test uses the locale's country, not its language, so a CN or TW region counts
        // whatever the language is.
        String cnCountry = getResources().getConfiguration().locale.getCountry();
        return "CN".equalsIgnoreCase(cnCountry) || "TW".equalsIgnoreCase(cnCountry);
    }

    /**
     * Assigned only in onResume, from the token store's screen-password flag.
     */
    private boolean passwordGestureCheck;
    private CheckedTextView password_gesture;

    /**
     * Managed dialogs created through showDialog are cached by the Activity per id, so this builds
     * lDialog once and later calls reuse it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_CANCEL_PASSWD:
                lDialog = UIHelper.showAliInfoDialog(this,
                    getResources().getString(R.string.close_password_title), "",
                    getResources().getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lDialog.dismiss();
                        }
                    }, null, null,
                    getResources().getString(R.string.ensure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The per-member passcode flag is cleared only when a member sequence
                            // is known. The screen password is saved as "", and the toggle and
                            // PasscodeTimer are turned off in any case.
                            String memberSeq = Global.getMemberSeq();
                            if (memberSeq != null) {
                                LocalAccessor.getInstance().saveBoolean("passcode_" + memberSeq, false);
                            }
                            OAuthTokenStore.getInstance().saveScreenPassword("");
                            password_gesture.setChecked(false);
                            PasscodeTimer.getInstance().stopTimer();
                            TBS.Page.buttonClicked("security_password switch to :off");
                            lDialog.dismiss();
                        }
                    });
                dialog = lDialog;
                break;
        }
        // Unknown ids return null.
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. Any returned Intent sets the toggle from its "checked"
        // extra, which is false when the extra is missing.
        if (requestCode == RESULT_GET_PASSWORD_RESULT && data != null) {
            boolean checked = data.getBooleanExtra("checked", false);
            password_gesture.setChecked(checked);
            TBS.Page.buttonClicked("security_password switch to :" + (checked ? "on" : "off"));
        }
    }
}
