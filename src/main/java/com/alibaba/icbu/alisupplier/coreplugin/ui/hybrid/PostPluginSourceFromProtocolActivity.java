/*
 * Activity that shows a plugin's resource name, version and install status for resources prepared
 * from a protocol request. start copies the string parameters into intent extras, and onCreate
 * hands those extras to PluginResPrepareFromProtocolController through updateConfig. The two
 * onEventMainThread handlers take the controller's event types and write their data into the three
 * text views. openConsole opens the message bus for this screen, and the tip view closes it with a
 * fade animation.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid.PluginResPrepareFromProtocolController;
import com.alibaba.icbu.app.seller.R;

import java.util.Map;

public class PostPluginSourceFromProtocolActivity extends BaseFragmentActivity {
    TextView txtPluginName;
    TextView txtResVer;
    TextView txtInstallInfo;

    protected PluginResPrepareFromProtocolController pluginResPrepareFromProtocolController;

    public PostPluginSourceFromProtocolActivity(){
        // The controller is created with the activity object, so it already exists when onCreate
        // calls updateConfig.
        pluginResPrepareFromProtocolController = new PluginResPrepareFromProtocolController();
    }

    public static void start(Activity activity, Fragment fragment, Map<String, String> params) {
        Intent intent = new Intent();
        // Uses the application context only to name the target class; the launch itself goes
        // through the given activity or fragment.
        intent.setClass(AppContext.getInstance().getContext(), PostPluginSourceFromProtocolActivity.class);

        Bundle bundle = new Bundle();
        // A null map gives an intent with an empty bundle; each key is stored as a string extra
        // under the same name.
        if (null != params) {
            for (String key : params.keySet()) {
                bundle.putString(key,params.get(key));
            }
        }
        intent.putExtras(bundle);

        // The activity is preferred when both are given; if both are null, nothing is started.
        if (activity != null) {
            activity.startActivity(intent);
        }
        else if (fragment != null) {
            fragment.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fades in on entry; finish applies the matching fade-out on exit.
        overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);

        setContentView(R.layout.jdy_layout_post_plugin_res_from_protocol);

        txtPluginName = (TextView) findViewById(R.id.txt_plugin_name);
        txtResVer=(TextView) findViewById(R.id.txt_res_ver);
        txtInstallInfo=(TextView)findViewById(R.id.txt_install);

        // Tapping the tip text is the on-screen way to close this screen.
        final View txtTip=findViewById(R.id.txt_tip);
        txtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostPluginSourceFromProtocolActivity.this.finish();
            }
        });


        // Passes the extras from start to the controller; the result arrives later through the
        // event handlers below.
        pluginResPrepareFromProtocolController.updateConfig(this.getIntent().getExtras());
    }
    public void onEventMainThread(PluginResPrepareFromProtocolController.EventPluginResourcePrepare event){
        // Shows the message of each prepare event, replacing the previous one.
        txtInstallInfo.setText(event.msg);
    }
    public void onEventMainThread(PluginResPrepareFromProtocolController.EventPluginResourceInfo event){
        // Formats the plugin name and version into localised strings taken from the application
        // context.
        txtPluginName.setText(AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_name,event.pluginName));
        txtResVer.setText(AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_ver,event.ver));
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        // Opens the message bus through the base activity's console hook.
        uiConsole.openMsgBus();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade-out applies to this activity's exit.
        overridePendingTransition(-1, R.anim.alpha_1_0);
    }
}
