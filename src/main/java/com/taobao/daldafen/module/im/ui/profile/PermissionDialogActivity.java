/*
 * Shows a one-off dialog asking to apply to the account's parent for the order-viewing permission,
 * hosted in an activity that only exists to carry it. Callers go through start, which packs the
 * account into the intent, and onCreate reads it back to build the dialog message from the parent
 * nick. The OK button, the Cancel button and a cancel of the dialog each end the activity through
 * finishActivity with a fade.
 */
package com.taobao.daldafen.module.im.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.qtask.IQTaskService;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.CoAlertDialog;

// 权限弹窗，外部通过调用此activity使用
public class PermissionDialogActivity extends BaseFragmentActivity {

    /**
     * Intent extra key shared by start, which writes the Account, and onCreate, which reads it
     * back; both sides must use this same key.
     */
    public static final String KEY_ACCOUNT = "key_account";

    static {
        ReportUtil.by(-370547086);
    }

    /**
     * The IAccount is cast to Account so it can travel as a Serializable extra; a caller passing
     * another IAccount implementation gets a ClassCastException here.
     */
    public static void start(Context context, IAccount account) {
        Intent intent = new Intent(context, PermissionDialogActivity.class);
        intent.putExtra(KEY_ACCOUNT, (Account) account);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application context; NO_ANIMATION drops the launch transition.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_permission_dialog);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // With no intent or no account extra, account stays null and no dialog is built.
        Account account = null;
        if (getIntent() != null) {
            account = (Account) getIntent().getSerializableExtra(KEY_ACCOUNT);
        }
        if (account != null) {
            final String viewOrdersName = AppContext.getInstance().getContext().getString(R.string.permission_dialog_view_orders);
            // The same viewOrdersName string fills the message template and is later passed to the
            // task service, so what the user reads matches the permission that is requested.
            String msg = getString(R.string.tips_apply_permission_from_parent, account.getParentNick(), viewOrdersName);
            // Final copy so the anonymous OK listener can capture the account.
            final Account targetAccount = account;
            new CoAlertDialog.Builder(this)
                    .setTitle(AppContext.getInstance().getContext().getString(R.string.permission_dialog_access_request))
                    .setMessage(msg)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The task service is looked up only when OK is pressed; if none is
                            // registered, the request is just logged and the activity still
                            // finishes.
                            IQTaskService qtaskService = ServiceManager.getInstance().getService(IQTaskService.class);
                            if (qtaskService != null) {
                                qtaskService.createPermissionQTask(targetAccount.getUserId(), viewOrdersName);
                            } else {
                                LogUtil.e("PermissionDialogActivity", "QtaskService not registered.");
                            }
                            finishActivity();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // A cancelled dialog, for example by the back key, takes the same exit as
                        // the Cancel button, so the activity does not stay open behind it.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishActivity();
                        }
                    })
                    .show();
        }
    }

    /**
     * overridePendingTransition is called right after finish so that the fade applies to this
     * exit, matching the fade set up in onCreate.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
