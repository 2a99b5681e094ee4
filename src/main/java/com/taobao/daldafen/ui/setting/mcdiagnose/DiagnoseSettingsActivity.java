/*
 * Settings screen with two switches: one turns automatic diagnosis on or off through the
 * DiagnoseHelperMN singleton, the other sends the user to the system notification-listener
 * settings. The notification-listener switch is not changed by its own click; instead onResume()
 * rereads the real state from NLHelper, so it reflects whatever the user chose after returning
 * from the system settings.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qianniu.common.notification.DiagnoseHelperMN;
import com.taobao.daldafen.common.notification.nl.NLHelper;

public class DiagnoseSettingsActivity extends BaseFragmentActivity {

    DiagnoseHelperMN diagnoseHelperMNLazy = DiagnoseHelperMN.getInstance();
    ActionBar    actionBar;
    SwitchButton autoSwitch;
    SwitchButton nlSwitch;

    /**
     * Started from the application context rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is needed.
     */
    public static void start() {
        Intent intent = new Intent(AppContext.getInstance().getContext(), DiagnoseSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_diagnose_settings);
        actionBar = (ActionBar) findViewById(R.id.toolbar_mc_diagnose_settings);
        autoSwitch = (SwitchButton) findViewById(R.id.switch_auto_diagnose);
        nlSwitch = (SwitchButton) findViewById(R.id.switch_notification_listener);

        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });

        autoSwitch.setSwitchStatus(diagnoseHelperMNLazy.isAutoDiagnose());
        autoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of what the switch shows now; it is saved through
                // the helper, with Long.MAX_VALUE as the second argument, before the switch is
                // updated.
                boolean open = !autoSwitch.getSwitchStatus();
                diagnoseHelperMNLazy.setAutoDiagnose(open, Long.MAX_VALUE);
                autoSwitch.setSwitchStatus(open);
            }
        });
        initNLSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display as well as on return from the system settings, so the switch shows
        // the current NLHelper state each time the screen comes back.
        refreshNLSetting();
    }

    private void refreshNLSetting() {
        boolean nlEnable = NLHelper.isNLEnabled(AppContext.getInstance().getContext());
        nlSwitch.setSwitchStatus(nlEnable);
    }

    private void initNLSetting() {
        findViewById(R.id.lyt_nl).setVisibility(View.VISIBLE);
        nlSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast only announces the intended direction; the state itself can change
                // only in the system settings screen, and an extra short toast follows when
                // openNLSettings() reports failure.
                boolean open = !nlSwitch.getSwitchStatus();
                ToastUtils.showLong(AppContext.getInstance().getContext(), open ? R.string.toast_mc_settings_nl_open : R.string.toast_mc_settings_nl_close);
                boolean flag = NLHelper.openNLSettings(AppContext.getInstance().getContext());
                if (!flag) {
                    //提示用户去手动打开

                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.toast_mc_settings_nl_failed);
                }
            }
        });
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
        console.openIoc();
    }
}
