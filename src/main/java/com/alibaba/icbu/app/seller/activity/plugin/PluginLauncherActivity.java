/*
 * Resolves which plug-in to open, checks that it is available and that the needed OAuth tokens are
 * valid, then routes to it and closes this transparent activity. The plug-in comes from the
 * serialized PLUGIN_MODEL extra, or from a PLUGIN_ID lookup, or else from the default message
 * plug-in for the master token's site. Token problems go either to LoginProxy, whose callback runs
 * the token check again, or to a binding dialog whose authority page reports back through
 * onActivityResult. HTTP plug-ins may first fetch an auto-login URL, through OceanAPIClient
 * (handled by jump2AutoLoginH5) or through RemoteApiClient trust login (handled by MyHandler), and
 * that URL then replaces the PLUGIN_ACTION extra that launchPlugin reads.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.alicustomer.login.LoginProxy;
import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.OceanAPIClient;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.business.PassAuthAPPWebEntity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.constants.AppConstants;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerActionCenter;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.plugin.PluginConfigCenter;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.net.URI;
import java.net.URLEncoder;

public class PluginLauncherActivity extends BaseActivity {
    /**
     * Intent extra keys: PLUGIN_MODEL holds a serialized PlugInModel, PLUGIN_ID an id used when no
     * model is sent, PLUGIN_ACTION an optional URI string that takes the place of the plug-in
     * entrance, PLUGIN_BUNDLE extras passed on to the router, and PLUGIN_SITE the site number that
     * MyHandler writes before launching.
     */
    public static final String PLUGIN_LAUNCH_FLAG = "_plugin_launch_flag";
    public static final String PLUGIN_MODEL = "_plugin_model";
    public static final String PLUGIN_ACTION = "_plugin_action";
    public static final String PLUGIN_BUNDLE = "_plugin_bundle";
    public static final String PLUGIN_SITE = "_plugin_site";
    public static final String PLUGIN_ID = "_plugin_id";


    /**
     * Target URI chosen by launchPlugin; if the PLUGIN_ACTION string fails to parse, any value set
     * earlier is kept, and only a null value falls back to the plug-in entrance.
     */
    private URI                      action;
    private PlugInModel              plugin;
    private String                   pluginId;
    /**
     * Request code given to the authority pages started from the binding dialog and matched in
     * onActivityResult.
     */
    private static final int         ACTION_CHECK_TOKEN    = 1;
    private static final int         ACTION_INSTALL_PLUGIN = 2;
    private LoginProxy               loginProxy;
    private MyHandler                handler;

    private Dialog                   mDialog;

    /**
     * Starts true, so isDestroyed reports destroyed until onCreate clears it, and again once
     * onDestroy sets it.
     */
    private boolean mDestroyed = true;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDestroyed = false;
        setTheme(R.style.Theme_Transparent);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A result of 0 means validation succeeded, so the token check runs again, because a site
        // token may still be missing or invalid. Otherwise a valid type of -1 (the master token)
        // finishes the activity, and any other type shows the binding dialog for that site.
        loginProxy = new LoginProxy(this, new RequestProxy.RequestCallback() {
            @Override
            public void onRequestOver(int result) {
                if (result == 0) {
                    if (checkTokenStatus()) {
                        prepareAndLaunchPlugin();
                    }
                } else {
                    if (loginProxy.getValidType() == -1) {
                        finish();
                    } else {
                        showBindingAccountTip(loginProxy.getValidType());
                    }
                }
            }
        });
        // The serialized model takes priority; only when it yields null is the plug-in looked up
        // by id. If both give null, checkPluginStatus picks a default plug-in.
        plugin = (PlugInModel) AliIoUtil.createObjectFromByteArray(intent.getByteArrayExtra(PLUGIN_MODEL));
        if (plugin == null) {
            pluginId = intent.getStringExtra(PLUGIN_ID);
            plugin = AliSellerPlugInManager.getInstance().getPlugin(pluginId);
        }

        handler = new MyHandler(this);
        // remoteApiClient and progressDialog are not declared here, so they are inherited fields;
        // this client sends the trust-login request and is cancelled when the loading dialog is
        // cancelled.
        remoteApiClient = new RemoteApiClient(this);
        // The checks run straight away in onCreate; each failing check handles its own dialog,
        // login or finish.
        checkAndLaunchPlugin();
    }

    /**
     * Combines the local flag, isFinishing and, on API 17 and above, the platform's isDestroyed.
     * The platform call is made only when the first two are false. It guards dialogs and callbacks
     * that can arrive after the activity has been closed.
     */
    @Override
    public boolean isDestroyed() {
        boolean result = mDestroyed || isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!result) {
                try {
                    result = super.isDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 如果出现异常，就认为 activity 还没有 destroy，继续执行代码
                }
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        checkAndLaunchPlugin();
    }

    private void checkAndLaunchPlugin() {
        // Short-circuits, so tokens are checked only after a plug-in has been resolved and found
        // available; true from both means launching can start.
        if (checkPluginStatus() && checkTokenStatus()) {
            prepareAndLaunchPlugin();
        }
    }

    private boolean needAutoLogin() {
        // Used only to choose the default message plug-in when the intent named none.
        return WebPageLauncher.needHttpAutoLogin(getIntent().getStringExtra(PLUGIN_ACTION));
    }

    private boolean checkPluginStatus() {
        PluginConfigCenter pc = PluginConfigCenter.getInstance();
        if (plugin == null) {
            // With no plug-in from the intent, the master token's type picks the default plug-in's
            // site; with no master token, site 4 is used.
            OAuthToken token = OAuthTokenStore.getInstance().getMasterToken();
            int site = token == null ? 4 : token.type;
            plugin = pc.getDefaultMsgPlugin(site, needAutoLogin());
        }

        // A missing or unavailable plug-in ends the launch here with a toast.
        if (plugin == null || !plugin.isAvaliable()) {
            UIHelper.showToastAsCenter(this, "App is unavailable.");
            finish();
            return false;
        }

        return true;
    }

    /**
     * An empty plug-in site becomes -1. The master token is checked first, then whether a token
     * exists for the site, then whether it is valid. Only sites 0 and 4 are sent back for
     * validation; an invalid token for any other site ends the launch. A false result means a
     * login, a dialog or finish is already under way.
     */
    private boolean checkTokenStatus() {
        int site = StringUtil.isEmpty(plugin.getSite()) ? -1 : Integer.parseInt(plugin.getSite());
        if (!OAuthTokenStore.getInstance().isTokenValid(OAuthToken.TYPE_MASTER)) {
            loginProxy.validToken(-1);
            return false;
        }
        if (!OAuthTokenStore.getInstance().hasToken(site)) {
            showBindingAccountTip(site);
            return false;
        }

        if (!OAuthTokenStore.getInstance().isTokenValid(site)) {
            if (site == 0
                    || site == 4) {
                loginProxy.validToken(site);
            } else {
                UIHelper.showToastAsCenter(this, "Invalide app!");
                finish();
            }
            return false;
        }

        return true;
    }

    private void prepareAndLaunchPlugin() {
        // HTTP plug-ins branch on the autologin type: empty, "0" or an unknown value launch
        // directly, "1" asks OceanAPIClient for a passport URL, and "2" sends a trust-login
        // request.
        if (plugin.getType() == PlugInModel.PluginType.HTTP) {
            String autoLoginType = plugin.getAutologinType();
            Bundle bundle = getIntent().getBundleExtra(PLUGIN_BUNDLE);
            String fromAppId = "";
            if (bundle != null){
                fromAppId = bundle.getString("fromPluginId");
            }

            // A launch from the same plug-in skips auto-login; for example fromPluginId "abc" and
            // plug-in id "ABC" match, because the comparison ignores case.
            if (!StringUtil.isEmpty(fromAppId) && fromAppId.equalsIgnoreCase(plugin.getId())){
                launchPlugin();
            }else if(StringUtil.isEmpty(autoLoginType) || "0".equals(autoLoginType)) {
                // 参数 0，表示 no autologin，直接跳转到 H5
                launchPlugin();
            } else if ("1".equals(autoLoginType)) {// send passAuthApp2Web request
                // 参数 1，表示 autologinurl + passAuthApp
                showLoadingDialog();
                String entrance;
                // The explicit action wins over the entrance, matching the choice later made in
                // launchPlugin.
                if (!StringUtil.isBlank(getIntent().getStringExtra(PLUGIN_ACTION))) {
                    entrance = getIntent().getStringExtra(PLUGIN_ACTION);
                } else {
                    entrance = plugin.getEntrance().toString();
                }
                if (!TextUtils.isEmpty(entrance)) {
                    // The app type is the plug-in's site; a plug-in without one is of the ICBU site (4).
                    String appType = StringUtil.isEmpty(plugin.getSite()) ? String.valueOf(4) : plugin.getSite();
                    // Both success and error go to jump2AutoLoginH5; the error path passes no
                    // response, so it can only fall back to an ordinary launch.
                    OceanAPIClient.getInstance().passAuthApp2Web(entrance, appType, new ResponseDelivery<OceanServerResponse>() {

                        @Override
                        public void deliveryResult(OceanServerResponse response) {
                            jump2AutoLoginH5(response, 0, null);
                        }

                        @Override
                        public void deliveryError(int errorCode, final String errorMessage) {
                            jump2AutoLoginH5(null, errorCode, errorMessage);
                        }
                    });
                }
            } else if ("2".equals(autoLoginType)) {// send trustLogin
                // 参数 2，表示使用trusLogin接口
                showLoadingDialog();
                String autoLoginUrl = getIntent().getStringExtra(PLUGIN_ACTION);
                // The reply comes back to MyHandler as REQUEST_TRUST_AUTOLOGIN; a plug-in with no
                // site is sent as site 4.
                remoteApiClient.sendTrustLogin(handler,
                        AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN,
                        plugin.getId(), autoLoginUrl, StringUtil.isEmpty(plugin.getSite()) ? 4 : Integer.parseInt(plugin.getSite()));

            } else {
                launchPlugin();
            }
        }  else if (plugin.getType() == PlugInModel.PluginType.SCHEME_ALIBABA) {
            // Scheme plug-ins are handed to a router and this activity closes at once without the
            // HTTP auto-login step; the Alibaba scheme passes the entrance string as is.
            AliSourcingHermesRouteImpl.getInstance().jumpToPageByScheme(this, plugin.getEntrance().toString());
            finish();
        } else if (plugin.getType() == PlugInModel.PluginType.SCHEME_ALISUPPILER) {
            // toASCIIString percent-escapes any non-ASCII characters in the entrance before it
            // reaches RouteBus.
            RouteBus.getInstance().jumpToAndroidSchemeUrl(this, plugin.getEntrance().toASCIIString());
            finish();
        } else {
            launchPlugin();
        }
    }

    private void showLoadingDialog() {
        // Cancelling the wait dialog stops remoteApiClient requests and closes the activity. The
        // OceanAPIClient request is not cancelled here, so jump2AutoLoginH5 checks isDestroyed.
        progressDialog = UIHelper.showProDialog(PluginLauncherActivity.this, "",
                getString(R.string.dlg_msg_wait),
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        remoteApiClient.cancel();
                        dialog.dismiss();
                        finish();
                    }
                });
    }


    /**
     * Resolves the target URI, makes sure a bundle exists (empty if none was sent) and hands both
     * to AliSellerActionCenter. A false route result shows a toast, and the activity finishes in
     * either case.
     */
    private void launchPlugin() {
        Intent intent = getIntent();
        if (!StringUtil.isBlank(intent.getStringExtra(PLUGIN_ACTION))) {
            try {
                String actionString = intent.getStringExtra(PLUGIN_ACTION);
                Logger.d("Test", actionString);
                // A parse failure is ignored here and handled by the null check below.
                action = new URI(actionString);
            } catch (Exception e) {
            }
        }
        if (action == null) {
            action = plugin.getEntrance();
        }


        Bundle bundle = intent.getBundleExtra(PLUGIN_BUNDLE);
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (!AliSellerActionCenter.getInstance().route(plugin, action, bundle, this)) {
            UIHelper.showToastAsCenter(this, "Something is error, please try later.");
        }
        finish();
    }


    /**
     * 显示需要绑定账号的提示信息
     */
    protected void showBindingAccountTip(final int site) {
        if (isDestroyed()) {
            return;
        }

        new DialogConfirm(this).setCustomTitle(getBindingInfo(site))
                .setConfirmLabel(getString(R.string.plugin_binding_go))
                .setCancelLabel(getString(R.string.cancel))
                .setConfirmPositiveColorRes(R.color.md_material_blue_600)
                .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        // Confirm opens the authority page only for sites 0 and 4; for other sites
                        // it starts nothing. Cancel closes the activity.
                        if (which == DialogInterface.BUTTON_POSITIVE) {//go
                            if (site == 0) {
                                FlowUtil.launchTaobaoAuthorityPage(PluginLauncherActivity.this,
                                        ACTION_CHECK_TOKEN);
                            } else if (site == 4) {
                                FlowUtil.launchIcbuAuthorityPage(PluginLauncherActivity.this,
                                        ACTION_CHECK_TOKEN);
                            }
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {//cancel
                            PluginLauncherActivity.this.finish();
                        }
                    }
                }).show();
    }


    /**
     * Sites other than 0 and 4 get an empty title.
     */
    private String getBindingInfo(int site) {
        String bindingInfo = "";
        if (site == 0) {
            bindingInfo = getString(R.string.plugin_binding_alike);
        } else if (site == 4) {
            bindingInfo = getString(R.string.plugin_binding_icbu);
        }
        return bindingInfo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After binding, the launch is retried only when the page returned RESULT_OK and the
        // plug-in site's token is now valid; otherwise the activity closes.
        if (requestCode == ACTION_CHECK_TOKEN) {
            int site = Integer.parseInt(plugin.getSite());
            if (resultCode == RESULT_OK && OAuthTokenStore.getInstance().isTokenValid(site)) {
                checkAndLaunchPlugin();
            } else {
                finish();
            }
        } else if (requestCode == ACTION_INSTALL_PLUGIN) {
            // Retries the launch once the plug-in reports as installed, otherwise closes.
            if (plugin != null
                    && AliSellerPlugInManager.getInstance().isPluginInstalled(plugin.getId())) {
                checkAndLaunchPlugin();
            } else {
                finish();
            }
        }
    }


    /**
     * 跳到免登陆界面
     *
     * @param errorCode
     * @param errorMsg
     */
    private void jump2AutoLoginH5(final OceanServerResponse response, int errorCode,
                                  final String errorMsg) {
        // 关闭进度条
        UIHelper.closeProgress(progressDialog);
        // The progress dialog is closed first, so it does not outlive an activity that was closed
        // while the request was in flight.
        if (isDestroyed()) {
            return;
        }
        PassAuthAPPWebEntity autoLoginUrlEntity = OceanAPIClient.getObjectBody(response,
                PassAuthAPPWebEntity.class);
        // A returned passport URL is opened in the hybrid H5 page; otherwise the plug-in launches
        // normally. The activity finishes afterwards in both cases.
        if (autoLoginUrlEntity != null && !TextUtils.isEmpty(autoLoginUrlEntity.getPassportUrl())) {
            AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(this, null, autoLoginUrlEntity.getPassportUrl(), true, null);
        } else {
            launchPlugin();
        }
        finish();
    }

    /**
     * Handler that passes RemoteApiClient replies to the activity given to its constructor.
     */
    static class MyHandler extends WeakReferenceHandler<PluginLauncherActivity> {
        public MyHandler(PluginLauncherActivity activity) {
            super(activity);
        }


        @Override
        protected void handleMessage(Message msg, PluginLauncherActivity outerRef) {
            // Every reply closes the progress dialog; a message that MessageHelper does not accept
            // ends the launch.
            UIHelper.closeProgress(outerRef.progressDialog);
            if (!MessageHelper.process(msg, outerRef)) {
                outerRef.finish();
                return;
            }

            RemoteApiResponse response = (RemoteApiResponse) msg.obj;

            switch (msg.what) {
                case AliHandlerMessageIDs.REQUEST_AUTO_LOGIN:
                    if (response.status == 1) {
                        if (response.obj != null) {
                            String token = response.obj.optString("token");
                            if (token != null && token.length() > 0) {
                                try {
                                    String params = URLEncoder.encode(!StringUtil.isBlank(outerRef.getIntent()
                                            .getStringExtra(PLUGIN_ACTION))
                                            ? outerRef.getIntent().getStringExtra(PLUGIN_ACTION)
                                            : outerRef.plugin.getEntrance().toString(), "UTF-8");
                                    String autoLoginUrl = AppConstants.AUTO_LOGIN_URL_PREIX + "token=" + token
                                            + "&params=" + params;
                                    outerRef.getIntent().putExtra(PLUGIN_ACTION,
                                            autoLoginUrl);
                                    outerRef.getIntent().putExtra(
                                            PluginLauncherActivity.PLUGIN_SITE,
                                            Integer.parseInt(outerRef.plugin.getSite()));
                                    outerRef.launchPlugin();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        // 如果获取免登url失败，则直接普通加载
                        Logger.d("autologinURL fail", response.memo);
                        outerRef.launchPlugin();
                    }
                    break;
                case AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN:
                    // Status 102 carries autoLoginUrl, which replaces PLUGIN_ACTION along with the
                    // site (4 when empty). Any other status launches with the action unchanged.
                    if (response.status == 102) {
                        String autoLoginUrl = response.obj
                                .optString("autoLoginUrl");
                        outerRef.getIntent().putExtra(PLUGIN_ACTION,
                                autoLoginUrl);
                        outerRef.getIntent().putExtra(
                                PluginLauncherActivity.PLUGIN_SITE,
                                StringUtil.isEmpty(outerRef.plugin.getSite()) ? 4 : Integer.parseInt(outerRef.plugin.getSite()));
                        outerRef.launchPlugin();
                    } else {
                        Logger.d("autologinURL fail", response.memo);
                        outerRef.launchPlugin();
                    }

                    break;
                default:
                    break;
            }

        }

    }


}
