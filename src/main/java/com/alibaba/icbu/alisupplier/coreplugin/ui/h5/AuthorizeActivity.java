/*
 * Hosts a plugin authorization page inside the H5 plugin activity. Callers start it for a result,
 * passing the plugin, source URL, account and an optional uuid. Before the page fragment is
 * submitted, AuthorizeController turns the intent into an authorization URL that replaces the url
 * extra. If no URL can be made, the screen reports a troubleshooting event under the uuid, returns
 * the error in an SSO_FAIL extra and closes. Otherwise loading continues in the parent. Monitor
 * events trace each lifecycle step.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.controller.AuthorizeController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.top.android.TrackConstants;

public class AuthorizeActivity extends H5PluginActivity {
    public static final String KEY_FOR_RESULT = "forResult";

    private static final String KEY_UUID = "UUID";

    private String uuid;

    AuthorizeController mAuthorizeController = new AuthorizeController();

    public static void startActivityForResult(Activity activity, int requestCode, String fromUrl, Plugin plugin,
                                              IAccount account) {
        // This overload has no uuid and passes an empty string, so the troubleshooting report
        // carries an empty uuid.
        startActivityForResult(activity, requestCode, fromUrl, plugin, account, "");
    }

    public static void startActivityForResult(Activity activity, int requestCode, String fromUrl, Plugin plugin,
                                              IAccount account, String uuid) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), AuthorizeActivity.class);
        intent.putExtra("plugin", plugin);
        intent.putExtra("url", fromUrl);
        intent.putExtra("qap_module_type", "authorize");
        // The account is cast to Account, so it must be an Account instance or the cast throws.
        intent.putExtra("key_account", (Account) account);
        intent.putExtra(KEY_UUID, uuid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The uuid is kept for the troubleshooting report in submitGetFragment.
        uuid = intent.getStringExtra(KEY_UUID);

        IcbuTrack.icbuMonitorTrack("AuthorizeActivity", new TrackMap().addMap("onCreate", "true"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackLogs(AppModule.PLUGIN_AUTH, TrackConstants.ACTION_APPEAR);

        IcbuTrack.icbuMonitorTrack("AuthorizeActivity", new TrackMap().addMap("onResume", "true"));
    }

    @Override
    protected void submitGetFragment() {
        IcbuTrack.icbuMonitorTrack("AuthorizeActivity", new TrackMap().addMap("submitGetFragment", "start"));

        // 应用市场插件url需要重设
        String authUrl = mAuthorizeController.getAuthUrl(getIntent());
        // The url extra is overwritten before the parent builds its fragment, so the parent loads
        // the authorization URL and not the caller's URL.
        getIntent().putExtra("url", authUrl);
        // 授权授权后无需跳转
        getIntent().removeExtra("plugin");

        if (StringUtils.isBlank(authUrl)) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.auth_url_failed);
            IWBLogUtils.e("H5PluginActivity", "插件授权链接生成失败");

            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_GEN_AUTHURL_FAIL");
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.authorize_activity_failed_to_generate_authorization_link));

            QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(uuid
                    , AppContext.getInstance().getContext().getString(R.string.plugin_caller_plugin_authorization), false, result.getResult());

            Intent data = new Intent();
            data.putExtra("SSO_FAIL", result.getResult().toString());
            // Failure is still returned as RESULT_OK. Callers tell it apart by the SSO_FAIL extra,
            // which holds the error JSON with code QAP_GEN_AUTHURL_FAIL.
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.submitGetFragment();
        }

        // Both branches log the end and whether the URL was blank, including after finish in the
        // failure branch.
        IcbuTrack.icbuMonitorTrack("AuthorizeActivity", new TrackMap().addMap("submitGetFragment", "end"));
        IcbuTrack.icbuMonitorTrack("AuthorizeActivity", new TrackMap().addMap("submitGetFragment", StringUtils.isBlank(authUrl) ? "blank" : "url"));
    }

    @Override
    protected void onDestroy() {
        // Sends this broadcast before teardown. The zero transition below removes the closing
        // animation.
        Intent clearAllH5Event = new Intent("com.taobao.daldafen.material.design.h5");
        sendBroadcast(clearAllH5Event);

        overridePendingTransition(0, 0);

        super.onDestroy();

        IcbuTrack.icbuMonitorTrack("AuthorizeActivity", new TrackMap().addMap("onDestroy", "true"));
    }
}
