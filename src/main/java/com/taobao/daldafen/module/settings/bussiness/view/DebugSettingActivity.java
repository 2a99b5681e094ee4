/*
 * Builds the debug settings screen, where each debug switch row comes from a DebugModeContent that
 * this activity fills using three helpers. MyDebugKeyFilter decides which keys get rows,
 * DebugKeyItemCreate supplies a custom row for PLUGIN_DEBUG, and SimpleDebugModeContentListener
 * carries out the action for each key when its row changes. Two reusable dialogs collect proxy
 * host, port and app key values, store them in PriviVel preferences and then launch an H5 plugin
 * page or the QAP debug activity. The listeners rely on mAccountManager and mAboutUsController,
 * which are set up when the activity is constructed, before onCreate runs.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKeyFilter;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.statistic.StatisticsManager;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPCustomDebugActivity;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.MemoryTrimManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.settings.bussiness.controller.AboutUsController;
import com.taobao.daldafen.module.settings.model.DebugLoginSession;
import com.taobao.qui.component.CoAlertDialog;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugSettingActivity extends BaseFragmentActivity {
    static {
        ReportUtil.by(-1663551490);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings_debug_settings);
        init();
    }

    /**
     * Holds the attached debug list; when it is null, the list has not been built yet.
     */
    private DebugModeContent debugModeContent;

    /**
     * Works as a toggle: the first call, made from onCreate while the field is null, builds the
     * list into R.id.layout, and a second call would hide it and drop the reference.
     */
    private void init() {
        if (debugModeContent == null) {
            debugModeContent = new DebugModeContent(new SimpleDebugModeContentListener(),
                    new MyDebugKeyFilter());
            debugModeContent.attachTo((LinearLayout) findViewById(R.id.layout),
                    new DebugKeyItemCreate());
        } else {
            debugModeContent.hide();
            debugModeContent = null;
        }
    }

    /**
     * Request code that onActivityResult expects for a scan result; an intent carrying the scanned
     * text arrives under the "SCAN_RESULT" extra.
     */
    private static final int REQUEST_SCAN = 1;

    /**
     * Only a successful REQUEST_SCAN result is handled: the scanned string is opened as a URL in
     * H5PluginActivity for the foreground account, and every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN
                && resultCode == RESULT_OK) {
            String result = data.getStringExtra("SCAN_RESULT");
            H5PluginActivity.startActivity(result, null, mAccountManager.getForeAccount());
        }
    }

    /**
     * Supplies a row view per key, but only PLUGIN_DEBUG gets one; every other listed key and the
     * default case return null.
     */
    class DebugKeyItemCreate implements ItemViewCreator {
        @Override
        public View getView(final DebugKey key) {
            switch (key) {
                case H5_PERFORMANCE_VIEW:
                    break;
                case QAP_DEBUG:
                    break;
                case QAP_IP_DEBUG:
                    break;
                case LOG_DEBUG:
                    break;
                case DEBUG_LOGIN_SESSION:
                    break;
                case PLUGIN_DEBUG:
                    // Inflates with no parent, so the row's layout params come from whatever
                    // container DebugModeContent later adds it to.
                    final View itemView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_settings_debug_mode, null);
                    TextView textName = (TextView) itemView.findViewById(R.id.text_name);
                    TextView textDes = (TextView) itemView.findViewById(R.id.text_des);
                    final ImageView imageView = (ImageView) itemView.findViewById(R.id.image_check);
                    textName.setText(key.getStringValue());
                    textDes.setText(key.getDesStringValue());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check image's selected state stands for the current setting: a
                            // selected image disables the key, an unselected one enables it, and
                            // the image is then flipped to match.
                            boolean selected = imageView.isSelected();
                            if (selected) {
                                DebugController.disable(key);
                            } else {
                                DebugController.enable(key);
                            }
                            imageView.setSelected(!selected);

                            // Reads DebugController back after the toggle, so the setup dialog
                            // opens only when the switch was just turned on, never when it was
                            // turned off.
                            if (DebugController.isEnable(key)) {
                                if (key == DebugKey.PLUGIN_DEBUG) {
                                    showPluginDebugDialog();
                                }
                            }
                        }
                    });
                    return itemView;
                case MONITOR_MODE:
                    break;
                default:
                    return null;
            }
            return null;
        }
    }

    private ProgressDialog connectDialog;

    /**
     * Created once and reused, so repeated taps reuse one dialog object instead of stacking new
     * ones.
     */
    private Dialog debugDialog;

    /**
     * Shows the plugin proxy form unless it is already on screen; its fields start with the last
     * values stored in global preferences, and a blank stored value leaves the field at its layout
     * default.
     */
    private void showPluginDebugDialog() {
        if (debugDialog == null) {
            debugDialog = new AlertDialog.Builder(this).create();
        }
        if (!debugDialog.isShowing()) {
            debugDialog.show();
            // An AlertDialog builds its own content on the first show(), so the custom layout has
            // to be set after show() or it would be replaced.
            debugDialog.setContentView(R.layout.dialog_settings_plugin_debug);
            // AlertDialog windows block the soft keyboard by default; clearing these two flags
            // lets the EditText fields take input.
            debugDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            Button btnIgnore = (Button) debugDialog.findViewById(R.id.btn_ignore);
            Button btnOk = (Button) debugDialog.findViewById(R.id.btn_ok);
            final EditText editIp = (EditText) debugDialog.findViewById(R.id.edit_ip);
            final EditText editPort = (EditText) debugDialog.findViewById(R.id.edit_port);
            final EditText editAppkey = (EditText) debugDialog.findViewById(R.id.edit_appkey);
            String ip = PriviVel.global().getString("proxy_ip", "");
            String port = PriviVel.global().getString("proxy_port", "");
            String appKey = PriviVel.global().getString("debug_appkey", "");
            // 文本内容初始化
            if (StringUtils.isNotBlank(ip)) {
                editIp.setText(ip);
            }
            if (StringUtils.isNotBlank(port)) {
                editPort.setText(port);
            }
            if (StringUtils.isNotBlank(appKey)) {
                editAppkey.setText(appKey);
            }

            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (debugDialog != null && debugDialog.isShowing()) {
                        debugDialog.dismiss();
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String ip = editIp.getText().toString();
                    final String port = editPort.getText().toString();
                    final String appkey = editAppkey.getText().toString();

                    // Fields are checked in the order ip, port, app key; the first blank one shows
                    // its own toast and returns with the dialog still open.
                    if (StringUtils.isBlank(ip)) {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.debug_error_blank_ip);
                        return;
                    }

                    if (StringUtils.isBlank(port)) {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.debug_error_blank_port);
                        return;
                    }

                    if (StringUtils.isBlank(appkey)) {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.debug_error_blank_appkey);
                        return;
                    }

                    // Values are stored only after all three pass the blank checks, so the next
                    // opening of the dialog starts from them.
                    PriviVel.global().putString("proxy_ip", ip);
                    PriviVel.global().putString("proxy_port", port);
                    PriviVel.global().putString("debug_appkey", appkey);

                    // An app key with no matching plugin stops here with a toast; the values were
                    // already saved above, so the user can correct the key without retyping the
                    // rest.
                    Plugin plugin = mAboutUsController.getPluginByAppKey(appkey);

                    if (plugin == null) {
                        ToastUtils.showLong(AppContext.getInstance().getContext(), R.string.debug_error_appkey);
                        return;
                    }

                    // Host and port go into the URL fragment as host=<ip>&port=<port>, as typed
                    // and without encoding.
                    final String url = "http://cdn.example/apps/top/c/ui/proxy/proxy.html#host=" + ip + "&port=" + port;

                    H5PluginActivity.startActivity(url, plugin, mAccountManager.getForeAccount());


                    if (debugDialog != null && debugDialog.isShowing()) {
                        debugDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Reused the same way as debugDialog, for the QAP remote-debug form.
     */
    private Dialog qapDebugDialog;

    String QAP_DEBUG_JSON_TEMPLATE = "qap://debug?debugInfo={\"ip\" : \"<ip>\",\"weexDebugPort\" : \"8088\",\"appkey\":\"invalid\",\"qapFileServer\" : \"http://<ip>:8080/\",\"devServer\" : \"http://<ip>:<port>/build/\"}";

    /**
     * Shows the QAP ip/port form; unlike the plugin form, its values are stored per account, under
     * the foreground account's long nick.
     */
    private void showQAPIpDebugDialog() {
        if (qapDebugDialog == null) {
            qapDebugDialog = new AlertDialog.Builder(this).create();
        }
        if (!qapDebugDialog.isShowing()) {
            qapDebugDialog.show();
            qapDebugDialog.setContentView(R.layout.dialog_settings_qap_plugin_debug_layout);
            qapDebugDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            Button btnIgnore = (Button) qapDebugDialog.findViewById(R.id.btn_ignore);
            Button btnOk = (Button) qapDebugDialog.findViewById(R.id.btn_ok);
            final EditText editIp = (EditText) qapDebugDialog.findViewById(R.id.edit_ip);
            final EditText editPort = (EditText) qapDebugDialog.findViewById(R.id.edit_port);
            // Stored values are written into the fields unconditionally, so an empty stored string
            // clears the field.
            String ip = PriviVel.account(mAccountManager.getForeAccountLongNick()).getString("proxy_ip", "");
            String port = PriviVel.account(mAccountManager.getForeAccountLongNick()).getString("proxy_port", "");
            PriviVel.global().getBoolean("use_qap", false);
            // 文本内容初始化
            editIp.setText(ip);
            editPort.setText(port);

            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (qapDebugDialog != null && qapDebugDialog.isShowing()) {
                        qapDebugDialog.dismiss();
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String ip = editIp.getText().toString();
                    final String port = editPort.getText().toString();

                    // Both values are stored before the blank checks, so a blank entry is still
                    // saved and shows up the next time the form opens.
                    PriviVel.account(mAccountManager.getForeAccountLongNick()).putString("proxy_ip", ip);
                    PriviVel.account(mAccountManager.getForeAccountLongNick()).putString("proxy_port", port);

                    if (StringUtils.isBlank(ip)) {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.debug_error_blank_ip);
                        return;
                    }

                    if (StringUtils.isBlank(port)) {
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.debug_error_blank_port);
                        return;
                    }
                    Intent intent = new Intent(DebugSettingActivity.this, QAPCustomDebugActivity.class);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("devServer", "http://" + ip + ":" + port + "/build/");
                        object.put("ip", ip);
                        object.put("qapFileServer", "http://" + ip + ":8080/");
                        object.put("weexDebugPort", "8088");
                    } catch (JSONException e) {
                        //do nothing
                    }

                    // The JSON text is URL-encoded so its quotes and braces survive as a single
                    // debugInfo query value in the qap URL handed to QAPCustomDebugActivity.
                    String url = "qap://debug?debugInfo=" + URLEncoder.encode(object.toString());
                    intent.putExtra("url", url);
                    intent.putExtra("nick", mAccountManager.getForeAccountLongNick());
                    intent.addFlags(32);
                    startActivity(intent);

                    if (qapDebugDialog != null && qapDebugDialog.isShowing()) {
                        qapDebugDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Decides which keys get a row: keys marked isDebug are rejected in non-debug builds,
     * DEBUG_PROTOCOL_TEST passes only for debug builds or users in the CODE_XIAOER domain, and all
     * other keys pass.
     */
    private class MyDebugKeyFilter implements DebugKeyFilter {
        /**
         * Read once when the filter is constructed, so the build flag is fixed for the filter's
         * lifetime.
         */
        private boolean debug = ConfigManager.isDebug(AppContext.getInstance().getContext());

        @Override
        public boolean filter(DebugKey debugKey) {
            boolean isDebugKey = debugKey.isDebug();
            // Example: in a non-debug build, a key whose isDebug() is true returns false here
            // before any other check.
            if (isDebugKey && !debug) {
                return false;
            }
            // Reached only by keys that survived the check above, so a debug-marked
            // DEBUG_PROTOCOL_TEST never gets here in a non-debug build.
            if (debugKey == DebugKey.DEBUG_PROTOCOL_TEST) {
                if (mAccountManager.isUserDomain(mAccountManager.getForeAccountUserId(), QnUserDomain.CODE_XIAOER)
                        || debug
                        ) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Shared by the plugin dialog, which uses it for the app-key lookup, and by the protocol test
     * row.
     */
    AboutUsController mAboutUsController = new AboutUsController();
    private AccountManager mAccountManager = AccountManager.getInstance();

    /**
     * DebugModeContentListener的简单实现
     */
    class SimpleDebugModeContentListener implements DebugModeContentListener {
        /**
         * Runs the side effect for a key each time its row changes; isSelected is the row's new
         * state, and several keys act only on one of the two states.
         */
        @Override
        public void onSelectedChanged(View view, DebugKey debugKey, boolean isSelected) {
            switch (debugKey) {
                case LOG_DEBUG:
                    if (isSelected) {
                        // Selected turns on verbose QAP logging; deselected drops it to errors
                        // only.
                        QAPDebugger.setLogLevel(Log.VERBOSE);
                    } else {
                        QAPDebugger.setLogLevel(Log.ERROR);
                    }
                    break;
                case H5_PERFORMANCE_VIEW:
                    if (isSelected) {
                        StatisticsManager.INSTANCE.addStatisticsView(DebugSettingActivity.this);
                    } else {
                        StatisticsManager.INSTANCE.destroyStatisticsView();
                    }
                    break;
                case QAP_DEBUG:
                    QAPDebugger.changeWeexDebuggable(isSelected);
                    break;
                case DEBUG_LOGIN_SESSION:
                    DebugLoginSession.INSTANCE.setViewVisible(isSelected);
                    break;
                case APPMONITOR_DEBUG:
                    if (isSelected) {
                        // Only selecting does anything; deselecting leaves the app monitor as it
                        // is.
                        QnTrackUtil.appMonitorDestroy();
                    }
                    break;
                case MONITOR_MODE:
                    // Persisted globally, so the mode outlasts this screen.
                    PriviVel.global().putBoolean("monitor_mode", isSelected);
                    break;
                case PLUGIN_DEBUG:
                    break;
                case QAP_IP_DEBUG:
                    // Opens the form on every change, whether the row was switched on or off.
                    showQAPIpDebugDialog();
                    break;
                case DEBUG_PROTOCOL_TEST: {
                    // Skipped unless the key is enabled in DebugController; in that case the row's
                    // own edit_text supplies the protocol text, and control then reaches the
                    // interface-result switch logic below with the same isSelected.
                    if (!DebugController.isEnable(DebugKey.DEBUG_PROTOCOL_TEST)) {
                        return;
                    }
                    EditText editText = (EditText) view.findViewById(R.id.edit_text);
                    mAboutUsController.testProtocol(editText.getText().toString());
                }
                // falls through
                case INTERFACE_RESULT_SWITCH:
                    if (!isSelected) {
                        // Clearing the shared NetProvider.serverResult list empties what
                        // InterfaceResultActivity shows.
                        NetProvider.serverResult.clear();
                    }
                    break;
                case INTERFACE_RESULT:
                    InterfaceResultActivity.start(DebugSettingActivity.this);
                    break;

                case DEBUG_TRIM_MEMORY:
                    if (isSelected) {
                        // Asks MemoryTrimManager for the strongest trim level each time the row is
                        // selected.
                        MemoryTrimManager.getInstance().trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
                    }
                    break;
                case DEBUG_DATABASE:
                    if (isSelected) {
                        // Register and unregister use the same tag, so the tag passed to both
                        // calls must stay the same.
                        DBManager.instance().registerAccessTrace("DebugSettingActivity");
                    } else {
                        DBManager.instance().unregisterPrintAccessTrace("DebugSettingActivity");
                    }
                    break;
                case MONITOR_TOP_PROXY:
                    if (isSelected) {
                        final EditText editText = new EditText(DebugSettingActivity.this);
                        // The hint shows the stored proxy, or the prompt text when none is stored.
                        editText.setHint(PriviVel.global().getString("top_proxy", "请输入ip"));
                        new CoAlertDialog.Builder(DebugSettingActivity.this).setTitle("设置top代理").setView(editText).setPositiveButton(R.string.qui_alert_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores whatever was typed, including an empty string; cancelling
                                // leaves the stored value as it was.
                                PriviVel.global().putString("top_proxy", editText.getText().toString());
                            }
                        }).setNegativeButton(R.string.qui_alert_cancel, null).show();

                        (InputMethodManager.class.cast(getSystemService(Context.INPUT_METHOD_SERVICE))).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } else {
                        // Switching the row off drops the stored proxy entirely rather than
                        // blanking it.
                        PriviVel.global().remove("top_proxy");
                    }
                    break;
                case DEBUG_MAKE_JAVA_CRASH:
                    // Throws straight out of the listener, so the exception reaches the click
                    // dispatch and crashes the app.
                    throw new NullPointerException("take easy");
                case DEBUG_MAKE_NATIVE_CRASH: {
                    try {
                        // Calls VMDebug.crash by reflection; any failure to find or invoke it is
                        // swallowed, so on such a failure the row does nothing.
                        Class VMDebug = Class.forName("dalvik.system.VMDebug");
                        VMDebug.getMethod("crash").invoke(null);
                    } catch (Exception e) {
                    }
                    break;
                }
                case DEBUG_KEY_CLEAN_COOKIE: {
                    EditText domainEt = (EditText) view.findViewById(R.id.edit_text);
                    String domainStr = domainEt.getText().toString();
                    String cookieStr = "";
                    // With no domain typed, the preview lists each fixed login host's cookies on
                    // its own line; a host with no cookies shows as "null" through string
                    // concatenation.
                    if (StringUtils.isEmpty(domainStr)) {
                        cookieStr = "login.shop.example:" + CookieManager.getInstance().getCookie("login.shop.example") + "\n" +
                                "login.shop-net.example:" + CookieManager.getInstance().getCookie("login.shop-net.example") + "\n" +
                                "login.mall.example:" + CookieManager.getInstance().getCookie("login.mall.example") + "\n" +
                                "login.mall-net.example:" + CookieManager.getInstance().getCookie("login.mall-net.example") + "\n" +
                                "login.m.shop.example:" + CookieManager.getInstance().getCookie("login.m.shop.example") + "\n" +
                                "login.m.shop-net.example:" + CookieManager.getInstance().getCookie("login.m.shop-net.example") + "\n" +
                                "login.daily.shop-net.example:" + CookieManager.getInstance().getCookie("login.daily.shop-net.example") + "\n" +
                                "login.daily.shop.example:" + CookieManager.getInstance().getCookie("login.daily.shop.example");
                    } else {
                        cookieStr = domainStr + ":" + CookieManager.getInstance().getCookie(domainStr);
                    }
                    new CoAlertDialog.Builder(DebugSettingActivity.this)
                            .setTitle(R.string.debug_key_clean_cookie_confirm)
                            .setMessage("" + cookieStr)
                            .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming removes every cookie in the WebView store, not
                                    // only the domains previewed above.
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // On API 21 and later, removal is asynchronous and the
                                        // toast reports the callback's success flag; older devices
                                        // remove synchronously and always report success.
                                        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                                            @Override
                                            public void onReceiveValue(Boolean aBoolean) {
                                                ToastUtils.showShort(AppContext.getInstance().getContext(), aBoolean ? R.string.common_success : R.string.op_failed);
                                                LogUtil.d("DebugSettingActivity", "Cookie removed: " + aBoolean);
                                            }
                                        });
                                    } else {
                                        cookieManager.removeAllCookie();
                                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.common_success);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
                }
                case DEBUG_KEY_TOP_DOMAIN: {
                    EditText domainEt = (EditText) view.findViewById(R.id.edit_text);
                    String domainStr = domainEt.getText().toString();
                    // Only shows the typed domain as a toast; nothing is stored.
                    ToastUtils.showLong(AppContext.getInstance().getContext(), domainStr);
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onRemove() {
        }

        @Override
        public boolean isVisible(DebugKey debugKey) {
            // Returns false for every key.
            return false;
        }
    }
}
