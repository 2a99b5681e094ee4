/*
 * Hosts a shop-selection dialog for a plugin and, once a shop is picked, records the choice and
 * calls the plugin as that shop's user. startActivity packs the plugin, API name, request code and
 * optional params (as a JSON string) into the intent; onCreate reads them back, parses the params
 * with fastjson and shows SelectShopDialog. Picking a shop or dismissing the dialog finishes the
 * activity with no transition animation, and a result from an activity it started is handed
 * straight back to its own caller.
 */
package com.daldafen.workbench.business.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.oa.LocalEmployeeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.plugin.view.SelectShopDialog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

import org.json.JSONObject;

public class SelectShopActivity extends BaseFragmentActivity {
    private static final String sTAG = "SelectShopActivity";
    private Dialog dialog;
    /**
     * Holds the request code; onCreate passes it on to callPlugin and falls back to -1 when it is
     * absent.
     */
    private static final String EXTRA_CODE = "ex_code";

    static {
        ReportUtil.by(2135565623);
    }

    /**
     * The launcher is chosen in order: a fragment gets the result in its own onActivityResult,
     * then an activity; with neither, the app context starts it in a new task and no result comes
     * back.
     */
    public static void startActivity(Activity activity, Fragment fragment, long userId, Plugin plugin, String apiName, Map<String, String> paramsMap, int exCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), SelectShopActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtra("plugin", plugin);
        intent.putExtra(EXTRA_CODE, exCode);
        intent.putExtra("api_name", apiName);
        // Params are added only when the map is non-empty; if the JSON conversion fails, the error
        // is logged and the activity still launches, with onCreate then using an empty params
        // object.
        if (paramsMap != null && paramsMap.size() > 0) {
            JSONObject bundle = null;
            try {
                bundle = new JSONObject(paramsMap);
                intent.putExtra("key_bundle", bundle.toString());
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, exCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, exCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    @Override
    protected void pendingTransition() {
        overridePendingTransition(0, 0);
    }

    /**
     * Applying the zero transition after super.finish makes the exit animation-free, matching the
     * entry.
     */
    @Override
    public void finish() {
        super.finish();
        pendingTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so it does not outlive the activity's window.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_select_shop);
        final Plugin plugin = (Plugin) getIntent().getSerializableExtra("plugin");
        final String apiName = getIntent().getStringExtra("api_name");
        final com.alibaba.fastjson.JSONObject params;
        // Starts as an empty object, so params is empty rather than absent when key_bundle is
        // missing or empty.
        com.alibaba.fastjson.JSONObject tmpObject = new com.alibaba.fastjson.JSONObject();
        String bundle = getIntent().getStringExtra("key_bundle");
        if (StringUtils.isNotEmpty(bundle)) {
            tmpObject = com.alibaba.fastjson.JSONObject.parseObject(bundle);
        }
        params = tmpObject;
        final int exCode = getIntent().getIntExtra(EXTRA_CODE, -1);
        dialog = SelectShopDialog.showSelectShopDialog(this, plugin,
                new SelectShopDialog.SelectShopCallback() {
                    @Override
                    public void onShopSelect(long userId) {
                        try {
                            // The chosen shop is stored for this plugin and set on the plugin
                            // before callPlugin, so the plugin runs as that user; any exception is
                            // only logged, and the activity still finishes below.
                            LocalEmployeeManager localEmployeeManager = LocalEmployeeManager.getInstance();
                            localEmployeeManager.updateEmployee(plugin.getPluginIdString(), userId);
                            plugin.setUserId(userId);
                            PluginManager.getInstance().callPlugin(
                                    SelectShopActivity.this,
                                    null,
                                    exCode,
                                    userId,
                                    null,
                                    plugin,
                                    apiName,
                                    params
                            );
                        } catch (Exception e) {
                            LogUtil.e(sTAG, e.getMessage(), e);
                        }
                        // The dismiss listener also finishes the activity, so both paths check
                        // isFinishing to avoid a second finish call.
                        if (!SelectShopActivity.this.isFinishing()) {
                            SelectShopActivity.this.finish();
                        }
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!SelectShopActivity.this.isFinishing()) {
                    SelectShopActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result code and data unchanged to whoever started this activity, then closes
        // it.
        setResult(resultCode, data);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }

    @Override
    protected void setSystemBar() {
        // Tints the status bar with the transparent color resource.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
    }
}
