/*
 * Shop settings page for one employee asset. The EmployeeAsset passed through start supplies the
 * nick shown under the title and the account id that decides whether the sub-account row appears.
 * Three menu rows share one click listener that dispatches on view id. The sub-account row opens a
 * plugin through a uniform protocol URI, and the other two rows route to named pages with the user
 * id.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.top.android.TrackConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class EShopSettingActivity extends BaseFragmentActivity {

    ActionBar mActionBar;
    CoMenuNavView subAccountView, wwView, msgView;
    private AccountManager accountManager = AccountManager.getInstance();

    private EmployeeAsset employeeAsset;

    UniformUriExecutor mUniformUriExecuteHelperLazy = UniformUriExecutor.create();

    static {
        ReportUtil.by(-633281588);
    }

    /**
     * Puts the user id under "key_user_id" and the asset under "extraData". The asset must be
     * non-null, because initView dereferences it right away.
     */
    public static void start(Context context, long userId, EmployeeAsset asset) {
        Intent intent = new Intent(context, EShopSettingActivity.class);
        intent.putExtra("key_user_id", userId).putExtra("extraData", asset);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_shop_settings);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        subAccountView = (CoMenuNavView) findViewById(R.id.sub_account_view);
        wwView = (CoMenuNavView) findViewById(R.id.ww_view);
        msgView = (CoMenuNavView) findViewById(R.id.msg_view);

        // Only "extraData" is read here; the nick and account id shown below both come from this
        // asset.
        employeeAsset = (EmployeeAsset) getIntent().getSerializableExtra("extraData");

        initView();
    }

    private void initView() {
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                EShopSettingActivity.this.finish();
            }
        });
        mActionBar.setTitle(R.string.settings_shop);
        mActionBar.setDesText(employeeAsset.getAccountNick());
        mActionBar.useStatusBarPaddingOnKitkatAbove();
        enableStstusBarTintWithPadded();


        // A single listener serves all three rows and picks the action from the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.sub_account_view) {
                    jumpToSubAccount();
                } else if (id == R.id.ww_view) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("key_user_id", userId);
                    // Opens the "easset_setting" page for the current user id.
                    UIPageRouter.startActivity(EShopSettingActivity.this, "easset_setting", bundle);

                } else if (id == R.id.msg_view) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("key_user_id", userId);
                    // Opens the "mc_subscription" page with key_can_change set to false.
                    bundle.putBoolean("key_can_change", false);
                    UIPageRouter.startActivity(EShopSettingActivity.this, "mc_subscription", bundle);

                }
            }
        };
        wwView.setOnClickListener(onClickListener);
        msgView.setOnClickListener(onClickListener);
        subAccountView.setOnClickListener(onClickListener);

        // The sub-account row is shown only when the asset's account is known locally and is not
        // itself a sub-account. An unknown account or a sub-account hides it.
        Account account = accountManager.getAccount(employeeAsset.getAccountId().longValue());
        if (account != null && !account.isSubAccount()) {
            subAccountView.setVisibility(View.VISIBLE);
        } else {
            subAccountView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void openConsole(UIConsole console) {
        // Calls super before opening the IoC and message bus, so the base class setup runs first.
        super.openConsole(console);
        console.openIoc().openMsgBus();
    }

    /**
     * Logs an appear event for the sub-account module, then builds an "openPlugin" protocol URI
     * whose parameters are the JSON {"appkey": ...}. It executes that URI with the QN caller
     * origin and the user id.
     */
    private void jumpToSubAccount() {
        trackLogs(AppModule.SUBACCOUNT_SETTING, TrackConstants.ACTION_APPEAR);
        JSONObject params = new JSONObject();
        try {
            params.put("appkey", "YOUR_APP_KEY");
        } catch (JSONException e) {
            // A failed put is only printed; the URI is still built from whatever params holds.
            e.printStackTrace();
        }
        Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), AppModule.SUBACCOUNT_SETTING.toString());
        mUniformUriExecuteHelperLazy.execute(uri, UniformCallerOrigin.QN, userId, null);
    }
}
