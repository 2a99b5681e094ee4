/*
 * Shows one workbench widget passed in as a serialized WorkbenchItem, lets the user switch its
 * visibility, and for some widget kinds opens a further settings screen. onCreate binds the views,
 * then initView wires the listeners, reads the item from the launch intent and fills the views
 * through refreshView. Toggling the switch writes the new flag into the item and hands it to
 * WidgetController.configWidget. The outcome comes back as an EventConfigWidget over the message
 * bus opened in openConsole and is shown as a toast, and finish posts a TYPE_LOCAL
 * settings-changed event if any toggle was sent.
 */
package com.daldafen.workbench.business.widget.block.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.PlatformNumberSettingActivity;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.CoToast;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.io.Serializable;

public class WidgetDetailActivity extends BaseFragmentActivity {

    private WorkbenchItem workbenchItem;
    /**
     * Created with the activity; only the switch listener calls configWidget on it.
     */
    WidgetController widgetControllerLazy = new WidgetController();
    CoTitleBar coTitleBar;
    AppCompatImageView imageView;
    CoMenuSwitchView coMenuSwitchView;
    CoMenuNavView coMenuNavView;
    public static String KEY_WORKBENCH_ITEM = "workbenchItem";
    /**
     * Set as soon as the switch has sent a configWidget request, whether or not that request later
     * succeeds; read in finish.
     */
    private boolean changed;
    private AccountManager mAccountManager;

    static {
        ReportUtil.by(2036835994);
    }

    public static void start(Context context, WorkbenchItem workbenchItem) {
        Intent intent = new Intent(context, WidgetDetailActivity.class);
        // initView reads the item back from this same key with getSerializableExtra and casts it
        // to WorkbenchItem.
        intent.putExtra(KEY_WORKBENCH_ITEM, workbenchItem);
        context.startActivity(intent);
    }

    public WidgetDetailActivity() {
        mAccountManager = AccountManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_widget_detail);
        coTitleBar = (CoTitleBar) findViewById(R.id.actionbar);
        imageView = (AppCompatImageView) findViewById(R.id.iv);
        coMenuSwitchView = (CoMenuSwitchView) findViewById(R.id.btn_show_widget);
        coMenuNavView = (CoMenuNavView) findViewById(R.id.comenu);
        // Must run after the findViewById calls above, because it sets listeners on those views
        // and fills them.
        initView();
    }

    private void initView() {
        coMenuSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch listener is installed before the item is read from the intent, and
                // the intent may carry none, so clicks without an item are ignored.
                if (workbenchItem == null) {
                    return;
                }

                boolean isVisible = coMenuSwitchView.isChecked();

                // Maps the switch state to the item's integer flag: checked becomes 1 and
                // unchecked becomes 0.
                final int visible = isVisible ? 1 : 0;
                workbenchItem.setVisible(visible);
                widgetControllerLazy.configWidget(mAccountManager.getAccount(workbenchItem.getAccountId()), workbenchItem, visible == 1, false);
                changed = true;
            }
        });

        Serializable serializable = getIntent().getSerializableExtra(KEY_WORKBENCH_ITEM);
        if (serializable != null) {
            workbenchItem = (WorkbenchItem) serializable;
            // refreshView runs only when an item was found; otherwise the views keep their layout
            // defaults and only an error is logged.
            refreshView();
        } else {
            LogUtil.e("WidgetDetailActivity", "workbenchItem is null");
        }
        coMenuNavView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workbenchItem != null) {
                    // The nav row picks its target screen by the item's value: "number" opens
                    // PlatformNumberSettingActivity and "plugin" routes to the "setting_plugin"
                    // page. Both are given the user id resolved from the item's account id, and
                    // any other value does nothing on click.
                    switch (workbenchItem.getValue()) {
                        case "number":
                            PlatformNumberSettingActivity.start(WidgetDetailActivity.this,
                                    mAccountManager.getUserIdByLongNick(workbenchItem.getAccountId())
                            );
                            break;
                        case "plugin":
                            Bundle args = new Bundle();
                            args.putLong("key_user_id",
                                    mAccountManager.getUserIdByLongNick(workbenchItem.getAccountId()));
                            UIPageRouter.startActivity(WidgetDetailActivity.this,
                                    "setting_plugin", args);
                            break;
                    }
                }
            }
        });
    }


    private void refreshView() {
        if (workbenchItem != null) {
            coTitleBar.setTitle(workbenchItem.getName());
            ImageLoaderUtils.displayImage(workbenchItem.getDisplayPic(), imageView);
            coMenuSwitchView.setChecked(workbenchItem.isVisible());
            final String value = workbenchItem.getValue();
            if (StringUtils.equals(value, "number")) {
                coMenuNavView.setText(getString(R.string.number_choice));
                coMenuNavView.setVisibility(View.VISIBLE);
            } else if (StringUtils.equals(value, "plugin")) {
                coMenuNavView.setVisibility(View.VISIBLE);
                coMenuNavView.setText(getString(R.string.plugin_choice));
            } else {
                // Widgets with any other value get no nav row, which matches the nav listener
                // because it handles only these two values.
                coMenuNavView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Receives the configWidget result from the message bus and shows a success or failure toast,
     * passing the same success flag on to CoToast.
     */
    public void onEventMainThread(WidgetController.EventConfigWidget widgetSetting) {
        CoToast.show(this, widgetSetting.success ? R.string.setting_success : R.string.widget_settings_opt_failed, widgetSetting.success);
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opens Ioc and the message bus that delivers EventConfigWidget to onEventMainThread, and
        // does so before the base setup runs.
        console.openIoc().openMsgBus();
        super.openConsole(console);
    }

    @Override
    public void finish() {
        super.finish();
        // WidgetSettingsActivity reloads its list on this TYPE_LOCAL event, so the visibility text
        // it shows catches up with changes made on this screen.
        if (changed) {
            MsgBus.postMsg(new WorkbenchGlobals.EventWidgetSettingsChanged(WorkbenchGlobals.EventWidgetSettingsChanged.TYPE_LOCAL));
        }
    }
}
