/*
 * Shows a dialog-styled screen that asks the user to rate a plugin. start packs the user id,
 * plugin id, app key and plugin name into the intent, and init reads them back along with scm and
 * pvid values from the account's preferences. A like or unlike click first opens an evaluation
 * flow through a protocol URI built from those fields, then reports the choice to PluginController
 * and closes. A refuse click only reports and closes.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.controller.PluginController;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluatePluginDialog extends AppCompatActivity {
    /**
     * These extra keys are shared by start and init, so both must use the same names.
     */
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_PLUGIN_ID = "key_plugin_id";
    private static final String KEY_APP_KEY = "key_app_key";
    private static final String KEY_PLUGIN_NAME = "key_plugin_name";

    /**
     * 动作：点赞
     */
    private static final int ACTION_LIKE = 0;

    /**
     * 动作：点踩
     */
    private static final int ACTION_UNLIKE = 1;

    /**
     * 动作：拒绝评价
     */
    private static final int ACTION_REFUSE = 2;

    TextView txtPlugin;
    private long mUserId;
    private long mPluginId;
    private String mAppkey;
    private String mScm;
    private String mPvid;

    UniformUriExecutor mUniformUriExecuteHelperLazy =  UniformUriExecutor.create();

    public static void start(Context context, long currentUserId, long pluginId, String appkey, String pluginName) {
        Intent intent = new Intent(context, EvaluatePluginDialog.class);
        intent.putExtra(KEY_USER_ID, currentUserId);
        intent.putExtra(KEY_PLUGIN_ID, pluginId);
        intent.putExtra(KEY_APP_KEY, appkey);
        intent.putExtra(KEY_PLUGIN_NAME, pluginName);
        // A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK,
        // or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_dialog_evaluate);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        init();
    }

    private void init() {
        txtPlugin = findViewById(R.id.txt_plugin_to_evaluate);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0. The ids feed both the protocol payload and the feedback
            // call.
            mUserId = intent.getLongExtra(KEY_USER_ID, 0);
            mPluginId = intent.getLongExtra(KEY_PLUGIN_ID, 0);
            mAppkey = intent.getStringExtra(KEY_APP_KEY);
            txtPlugin.setText(getString(R.string.tips_evaluate_plugin, intent.getStringExtra(KEY_PLUGIN_NAME)));
            // The account store is keyed by the user id as text, so an unset id of 0 reads the
            // store for "0". Missing values become empty strings.
            mScm = PriviVel.account(String.valueOf(mUserId)).getString("e_p_scm", "");
            mPvid = PriviVel.account(String.valueOf(mUserId)).getString("e_p_pvid", "");
        }
    }

    /**
     * Dispatches on the clicked view's id. Any other id does nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_like) {
            jumpToEvaluatePlugin(ACTION_LIKE);
            feedbackUserAction(ACTION_LIKE);
        } else if (id == R.id.btn_unlike) {
            jumpToEvaluatePlugin(ACTION_UNLIKE);
            feedbackUserAction(ACTION_UNLIKE);
        } else if (id == R.id.btn_refuse) {
            feedbackUserAction(ACTION_REFUSE);
        }
    }

    private void jumpToEvaluatePlugin(int type) {
        // The top-level appkey depends on whether ConfigManager reports the daily environment.
        // extraData carries the event name, plugin id, app key, action type, scm and pvid. For
        // example, a like on plugin 42 gives type 0 and plugin_id 42.
        JSONObject argusMain = new JSONObject();
        try {
            argusMain.put("appkey", ConfigManager.getInstance().isDailyEnv() ? "YOUR_DAILY_APP_KEY" : "YOUR_APP_KEY");
            JSONObject argusExtraData = new JSONObject();
            argusExtraData.put("event", "evaluatePlugin");
            argusExtraData.put("plugin_id", mPluginId);
            argusExtraData.put("appkey", mAppkey);
            argusExtraData.put("type", type);
            argusExtraData.put("scm", mScm);
            argusExtraData.put("pvid", mPvid);
            argusMain.put("extraData", argusExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Uri uri = UniformUri.buildProtocolUri("openPlugin", argusMain.toString(), "evaluatePlugin.0.0.0");
        // Runs the URI with the QN origin on behalf of mUserId.
        mUniformUriExecuteHelperLazy.execute(uri, UniformCallerOrigin.QN, mUserId, null);
    }

    private void feedbackUserAction(int type) {
        new PluginController().evaluatePlugin(mUserId, mPluginId, mAppkey, type);
        // The transition override has to come after finish so that the closing screen fades.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
