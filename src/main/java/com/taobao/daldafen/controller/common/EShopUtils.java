/*
 * Opens an Activity on behalf of a chosen account, passing the account's long nick and user id as
 * extras. A non-enterprise login uses the foreground account. An enterprise login chooses among
 * employee assets: a single asset is used directly, and several show an EShopSelectDialog. The
 * dialog's title depends on the target activity's simple class name. Every path ends in
 * jumpActivityForAccount.
 */
package com.taobao.daldafen.controller.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.EShopSelectDialog;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.QNDialogMenu;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeAssetManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;

import java.util.List;

public class EShopUtils {

    /**
     * 跳转到特定的Ativity
     */
    public static void jumpActivity(Context context, Class activityClass, Bundle bundle) {

        // 非企业账号登录
        if (!Utils.isEnterpriseLogin()) {
            // getEmployeeAssets may be null or empty, in which case jumpActivityWithAccountList
            // does nothing.
            jumpActivityForAccount(context, activityClass, AccountManager.getInstance().getForeAccountLongNick(), bundle);
        } else { // 企业账号登录
            jumpActivityWithAccountList(context, activityClass, EmployeeAssetManager.getInstance().queryEmployeeAssets(), bundle);
        }

    }

    /**
     * For a non-enterprise login the null account is replaced with the foreground account later.
     * With choice false, this behaves like jumpActivity. With choice true, the dialog is shown
     * even for a single asset. With no assets, the employee's own account is used, or nothing
     * happens when there is no employee.
     */
    public static void jumpActivityWithChoice(final Context context, final Class activityClass, final Bundle bundle, boolean choice) {
        if (!Utils.isEnterpriseLogin()) { // 非企业账号登录
            jumpActivityForAccount(context, activityClass, (String)null, bundle);
        } else { // 企业账号登录
            if (!choice) {
                jumpActivity(context, activityClass, bundle);
                return;
            }
            List<EmployeeAsset> employeeAssets = EmployeeAssetManager.getInstance().queryEmployeeAssets();
            Employee employee = EmployeeManager.getInstance()
                    .getEmployee(AccountManager.getInstance().getForeAccountLongNick());
            if (employeeAssets == null || employeeAssets.size() == 0) {
                if (employee != null) {
                    jumpActivityForAccount(context, activityClass, AccountManager.getInstance().getAccountLongNick(employee.getEmployeeId()), bundle);
                } else {
                    LogUtil.e("Eshop", "employeeAssets and employee either is null");
                }
            } else {
                if (employee == null) {
                    LogUtil.d("", "jumpActivityWithChoice but employee = null ");
                }
                EShopSelectDialog selectDialog = new EShopSelectDialog(context,
                        new QNDialogMenu.Callback() {
                            @Override
                            public void onMenuSelected(View v, Object value) {
                                onAccountSelected(v, (String) value);
                            }

                            /**
                             * 账号选择完毕后的回调
                             */
                            public void onAccountSelected(View v, String account) {
                                EShopUtils.jumpActivityForAccount(context, activityClass, account, bundle);
                                LogUtil.d("jumpActivityWithChoice", " select:account:" + account);
                            }
                        }, employeeAssets, employee, getSelectTitle(activityClass.getSimpleName()));
                selectDialog.show();
            }
        }
    }

    /**
     * 按员工资产账号跳转，账号多于一个时弹出选择框
     */
    private static void jumpActivityWithAccountList(final Context context, final Class activityClass, List<EmployeeAsset> employeeAssets, final Bundle bundle) {
        // Empty or null asset lists return silently, without a log entry.
        if (employeeAssets == null || employeeAssets.size() < 1) {
            return;
        }
        if (employeeAssets.size() == 1) {
            jumpActivityForAccount(context, activityClass, employeeAssets.get(0).getLongNick(), bundle);
        } else {
            EShopSelectDialog selectDialog = new EShopSelectDialog(context, new QNDialogMenu.Callback() {
                @Override
                public void onMenuSelected(View v, Object value) {
                    onAccountSelected(v, (String)value);
                }

                public void onAccountSelected(View v, String account) {
                    EShopUtils.jumpActivityForAccount(context, activityClass, account, bundle);
                    LogUtil.d("jumpActivityWithChoice", " select:account:" + account);
                }
            }, employeeAssets, null, getSelectTitle(activityClass.getSimpleName()));
            selectDialog.show();
        }
    }

    /**
     * Bundle extras are added first, so long_nick and key_user_id put later replace any same-named
     * keys in the bundle.
     */
    public static void jumpActivityForAccount(final Context context, final Class activityClass, String account, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (!(context instanceof Activity)) {//context如果不是activity要加Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A null or blank account falls back to the foreground account.
        if (StringUtils.isBlank(account)) {
            account = AccountManager.getInstance().getForeAccountLongNick();
        }
        intent.putExtra("long_nick", account);
        intent.putExtra("key_user_id", AccountManager.getInstance().getUserIdByLongNick(account));
        context.startActivity(intent);
    }

    /**
     * Matches on simple class names, so renaming either activity returns it to the default
     * workbench label. The chosen label is inserted into the select-title format string.
     */
    private static String getSelectTitle(String className) {
        int resId = R.string.label_workbench_settings;
        if (TextUtils.equals(className, "EWWSettingActivity")) {
            resId = R.string.label_serve_chat;
        } else if (TextUtils.equals(className, "EAssetWWSettingsActivity")) {
            resId = R.string.ww_chat_proxy;
        }
        Resources resources = AppContext.getInstance().getContext().getResources();
        return resources.getString(R.string.my_messages_setting_select, resources.getString(resId));
    }
}
