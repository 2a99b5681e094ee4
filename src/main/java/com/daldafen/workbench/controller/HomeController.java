/*
 * Takes a scanned code string and sends it to the right handler, and also loads the home page
 * data: advertisements, shop numbers, QAP page records, widgets and common websites. onScanResult
 * first sends a tracking event and may stop at an external-site dialog. It then either hands the
 * string to the container router or walks a chain of prefix and content checks, and each matching
 * branch returns. The strings that match no branch go to ScanUniformUriProcessTask. The loaders
 * run their work inside submitJob and report back through MsgBus events or, for page records, a
 * callback posted to the main thread. The contact-lookup branch keeps mActivity, mProgressDialog
 * and mAlertDialog between the scan and its asynchronous callback, and that callback resets all
 * three.
 */
package com.daldafen.workbench.controller;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.share.ShareService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.MultiAdvManager;
import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreapi.system.service.ICallback;
import com.alibaba.icbu.alisupplier.coreplugin.biz.ScanUniformUriProcessTask;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.daldafen.workbench.business.widget.block.number.NumberManager;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.update.datasource.UpdateDataSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeController extends BaseController {
    private static final String sTAG = "HomeController";

    private final String MTOP_TOKEN = "token";

    /**
     * Created lazily by showDialog for mActivity. The contact-lookup callback dismisses it and
     * sets it back to null, so the next lookup builds a fresh one for the activity in use then.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Built only when a contact lookup fails. The reference is dropped after every callback, even
     * while the dialog is still on screen.
     */
    private CoAlertDialog mAlertDialog;

    /**
     * Set only by the contact and tribe branches of onScanResult. A second contact scan started
     * before the first callback returns overwrites it, and the first callback to arrive then
     * clears it.
     */
    private Activity mActivity;
    /**
     * Runs the protocol and plain uris built here: fmcard links, qr login, sharing, number actions
     * and openUrl.
     */
    private UniformUriExecutor uniformUriExecutor = UniformUriExecutor.create();
    private final MultiAdvManager multiAdvManager = new MultiAdvManager();
    private final NumberManager numberManager = new NumberManager();
    /** Made on first use: it opens the widget store. */
    private WidgetController widgetController;
    /**
     * Lets loadPageRecord hand its result back to the main thread from inside its job.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so every instance sees the same interceptors. Copy-on-write lets interceptors be
     * added or removed while a scan iterates the list, and that iteration sees a snapshot taken
     * when it began.
     */
    private static final List<ScanResultInterceptor> sScanResultInterceptorList =
            new CopyOnWriteArrayList<>();
    /**
     * Only the latest external-site dialog is kept, so showAlertDialog can dismiss a dialog that
     * is still showing before it opens a new one.
     */
    private ConfirmDialog mExternalSiteDialog;

    /**
     * An interceptor returns true to claim the scanned url. The first one to claim it stops the
     * search, and the scan is then handled by nothing else.
     */
    public interface ScanResultInterceptor {
        boolean onScanResult(Activity activity, String url);
    }

    public HomeController() {
    }

    /**
     * 将URL转化为数据
     *
     * @param url     需要转化的URL
     * @param charset 需要转化URL编码方式
     */
    public static Uri getUriFromString(String url, String charset) {
        // Decodes percent escapes with the charset before parsing, so an escaped query can be
        // read. For example, "x%3Fid%3D7" becomes "x?id=7" and getQueryParameter("id") gives "7".
        // URLDecoder also turns "+" into a space. The result is null only when the charset is
        // unsupported. A malformed escape throws IllegalArgumentException out of this method, and
        // the contact branch catches it.
        Uri data = null;
        try {
            data = Uri.parse(URLDecoder.decode(url, charset));
        } catch (UnsupportedEncodingException e) {
            Log.e(sTAG, e.getMessage(), e);
        }
        return data;
    }

    /**
     * Asks the interceptors in the order they were added. An empty url, or an empty list, returns
     * false without calling any interceptor.
     */
    private boolean interceptScanResult(Activity activity, String url) {
        boolean intercepted = false;
        if (!TextUtils.isEmpty(url) && !sScanResultInterceptorList.isEmpty()) {
            for (ScanResultInterceptor scanResultInterceptor : sScanResultInterceptorList) {
                boolean localIntercepted = scanResultInterceptor.onScanResult(activity, url);
                if (localIntercepted) {
                    intercepted = true;
                    // Once one interceptor claims the url, the later ones are not asked.
                    break;
                }
            }
        }
        return intercepted;
    }

    /**
     * True only when the whole string parses as a JSON object with a top-level "dynamicdeploy"
     * key. Any non-JSON text, such as an ordinary url, raises JSONException and gives false.
     */
    private boolean isDynamicpRCode(String scanResult) {
        if (TextUtils.isEmpty(scanResult)) {
            return false;
        }
        boolean isDynamic = false;
        try {
            JSONObject jsonObject = new JSONObject(scanResult);
            if (jsonObject.has("dynamicdeploy")) {
                isDynamic = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isDynamic;
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // No dialog is shown without a live activity, because a finishing activity can no longer
        // host a window.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // The cancel listener only dismisses the dialog. The lookup keeps running, and its
        // callback still clears the shared state.
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtil.initProgressDialog(mActivity, R.string.common_querying_dialog_msg);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        mProgressDialog.show();
    }

    public String getAccountId() {
        Account account = (Account) CoreApiImpl.getInstance()
                .getAccountBehalfImpl()
                .getCurrentWorkbenchAccount();
        if (account == null) {
            return null;
        }
        return account.getLongNick();
    }

    public String getNick() {
        AccountEntity account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
        if (account != null) {
            return account.getNick();
        }
        return null;
    }

    /**
     * The A/B switch defaults to the new container. Both a missing variation and any value other
     * than the exact string "false" give true.
     */
    public boolean isUseNewContainer() {
        Variation variation = UTABTest.activate("ALISUPPLIER_AB_TECH_BASE", "ALISUPPLIER_AB_SCAN_RESULT_SWITCH")
                .getVariation("userNewContainer");
        if (variation == null) {
            return true;
        }
        // "true" is only the fallback for when the variation holds no value.
        String value = variation.getValueAsString("true");
        return !"false".equals(value);
    }

    /**
     * Order of checks: an empty string does nothing. Then the tracking event is sent, then the
     * external-link dialog check runs. After that come either the interceptors and the container
     * router, or, on the old path, the fixed branches, then the interceptors, the
     * international-account service, the debug deploy codes and finally ScanUniformUriProcessTask.
     */
    public void onScanResult(final Activity activity, final String strScanResult, final long userId, final int scanType) {
        if (TextUtils.isEmpty(strScanResult)) {
            return;
        }
        // The switch is read once and recorded in the tracking event, so the logs show which path
        // handled the scan.
        boolean useNewContainer = isUseNewContainer();
        TrackMap trackMap = new TrackMap();
        trackMap.put("url", strScanResult);
        trackMap.put("isUseNewContainer", String.valueOf(useNewContainer));
        MonitorTrackInterface.getInstance().sendCustomEvent("supplier_scan_result", trackMap);
        // 非白名单的 http/https 链接弹出外部站点提示
        if (!AppContext.getInstance().isDebug() &&
                (strScanResult.startsWith("http://") || strScanResult.startsWith("https://")) &&
                !"m.duanqu.com".equalsIgnoreCase(Uri.parse(strScanResult).getHost()) &&
                !HybridInterface.getInstance().isTrustedUrl(strScanResult) &&
                !HybridInterface.getInstance().isThirdPartyUrl(strScanResult)) {
            // The dialog only carries a fixed tip text with a confirm label. This method never
            // opens the scanned url after it.
            showAlertDialog(activity,strScanResult);
            return;
        }
        if (useNewContainer) {
            if (interceptScanResult(activity, strScanResult)) {
                return;
            }
            // The router receives the raw string, and none of the old-path branches below run.
            ContainerRouter.getsInstance().router(activity, strScanResult);
        } else {
            // These markers are matched anywhere in the string with contains, not only as a
            // prefix. The exceptions are "qap" and "tab", which must start it.
            if(strScanResult.contains("m.duanqu.com") || strScanResult.contains("_wx_tpl") || strScanResult.contains("wh_weex")
                    || strScanResult.contains(".wx") || strScanResult.contains("_wx_devtool") || strScanResult.startsWith("qap")
                    || strScanResult.startsWith("tab")) {
                ContainerRouter.getsInstance().router(activity, strScanResult);
                return;
            }

            // Looked up by userId here but read only by the international-account check further
            // down. It may be null.
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);

            // 支持 fmcard scheme
            if (Utils.isOpenFMCardUrl(strScanResult)) {
                Uri action = Uri.parse(strScanResult);
                uniformUriExecutor.execute(action, activity, UniformCallerOrigin.QN, userId, null);
                return;
            }

            // The qr-login prefixes are matched with and without a scheme. The whole scanned
            // string becomes the "code" field, for example {"code":"<scanned text>"}. Unlike the
            // other protocol calls here, it runs with the EXTERNAL origin.
            if (StringUtils.startsWith(strScanResult, "http://ma.taobao.com/rl")
                    || StringUtils.startsWith(strScanResult, "ma.taobao.com/rl")
                    || StringUtils.startsWith(strScanResult, "https://ma.taobao.com/rl")) {

                // A JSONException is logged and the scan ends there, with no protocol run.
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", strScanResult);
                    Uri action = UniformUri.buildProtocolUri("qrLogin", json.toString(), "qr.login.0.1");
                    uniformUriExecutor.execute(action, activity, UniformCallerOrigin.EXTERNAL, userId, null);
                } catch (JSONException e) {
                    LogUtil.e(sTAG,"scan ma.taobao.com/rl do protocol failed." + e.getMessage());
                }

                return;
            }

            if (StringUtils.startsWith(strScanResult, "http://haibao.alicdn.com")
                    || StringUtils.startsWith(strScanResult, "https://haibao.alicdn.com")) {
                // The work runs inside submitJob, so the short-url request through getShortUrl
                // happens there and not in this call.
                submitJob(new Runnable() {
                    @Override
                    public void run() {
                        Uri sourceUri = null;
                        try {
                            // The whole string is decoded before parsing, so escaped query
                            // parameters can be read. For example, "?need_share%3Dtrue" becomes
                            // "?need_share=true".
                            sourceUri = Uri.parse(Uri.decode(strScanResult));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (sourceUri == null) {
                            return;
                        }

                        String needShare = sourceUri.getQueryParameter("need_share");

                        // Only the exact, case-sensitive value "true" continues. Any other value,
                        // or a missing parameter, shares nothing.
                        if(!"true".equals(needShare)){
                            return;
                        }

                        JSONObject param = new JSONObject();
                        try {

                            String title = sourceUri.getQueryParameter("title");
                            String content = sourceUri.getQueryParameter("text_content");
                            // Example: text_content "Hi" gives text "Hi ", and with an empty title
                            // the title becomes "Hi ". With no text_content, both text and an
                            // empty title become "".
                            String text = content != null ? content + " " : "";
                            title = TextUtils.isEmpty(title) ? text : title;
                            param.put("mediaContent", sourceUri.getQueryParameter("media_content"));
                            param.put("targetUrl", strScanResult);
                            param.put("title", title);
                            Map<String, String> extraParams = new HashMap<>();
                            ShareService shareService = ServiceManager.getInstance().getService(ShareService.class);
                            // Without a share service the short url is "", so textContent is the
                            // text alone.
                            String shortUrl = shareService != null ? shareService.getShortUrl(extraParams, userId) : "";
                            param.put("textContent", text + shortUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If a put fails, param keeps the fields set before the failure and the
                        // share component still opens with them.
                        Uri action = UniformUri.buildProtocolUri("openShareComponent", param.toString(), "qn.share.0.0");
                        uniformUriExecutor.execute(action, activity, UniformCallerOrigin.QN, userId, null);

                    }
                });
                return;
            }

            // Only the http form of this prefix is matched here.
            if (StringUtils.startsWith(strScanResult, "http://qr.wangxin.taobao.com/searchWxUser")){
                //  联系人编号
                final String contactId;
                try {
                    // The id is read after the whole url is decoded. A malformed escape ends the
                    // scan here with only a log entry.
                    contactId = getUriFromString(strScanResult, "UTF-8").getQueryParameter("id");
                } catch (IllegalArgumentException e) {
                    Log.e(sTAG, e.getMessage(), e);
                    return;
                }
                // When offline, only a toast appears and no lookup starts.
                if (NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                    // Stored so that the asynchronous callback below can show its dialogs on the
                    // scanning activity.
                    mActivity = activity;

                    showDialog();

                    // The contact is opened on behalf of the scanning account's long nick, looked
                    // up from userId.
                    final String wxTargetAccountId = CoreApiImpl
                            .getInstance()
                            .getAccountBehalfImpl()
                            .getLongNickByUserId(userId);

                    WWContactController.openContactProfile(wxTargetAccountId, contactId, new ICallback() {
                        @Override
                        public void onResult(BizResult result) {
                            // A null mActivity means the shared state was already cleared, so the
                            // callback does nothing more.
                            if (mActivity == null) {
                                return;
                            }
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            if (result == null || !result.isSuccess()) {
                                if (mAlertDialog == null) {
                                    mAlertDialog = new CoAlertDialog.Builder(mActivity)
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setTitle(R.string.ww_contact_not_exists_dialog_title)
                                            .setNegativeButton(android.R.string.ok, null)
                                            .create();
                                }
                                // The message is set to the same string resource as the title.
                                mAlertDialog.setMessage(mActivity.getString(R.string.ww_contact_not_exists_dialog_title));
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    mAlertDialog.show();
                                }
                            }

                            // All three references are reset after every result, success or
                            // failure, so the next lookup starts from nothing. An alert already on
                            // screen stays open.
                            mAlertDialog = null;
                            mProgressDialog = null;
                            mActivity = null;
                        }
                    });

                } else {
                    ToastUtils.showShort(activity, activity.getString(R.string.common_net_error));
                }
                return;
            }

            if (StringUtils.startsWith(strScanResult, "http://interface.im.taobao.com/searchWxTribe")){
                //  群编号
                final String tribeId = getUriFromString(strScanResult, "UTF-8").getQueryParameter("id");
                if (NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                    // Only an id made of digits is looked up. Anything else shows a toast that
                    // names the id.
                    if (tribeId != null && TextUtils.isDigitsOnly(tribeId)){
                        mActivity = activity;

                        // The two flags are put on the scanning activity's own intent, which is
                        // then passed to scanSearchTribe.
                        mActivity.getIntent().putExtra("isEnterprise", false);
                        mActivity.getIntent().putExtra("isDaldafen", true);
                        TrackHelper.trackLogs(AppModule.WW_ADD_TRIBE, "add_tribe_by_scan");

                        IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);

                        if (openImService != null) {
                            openImService.scanSearchTribe(mActivity, tribeId, userId);
                        }
                    } else {
                        ToastUtils.showShort(activity, activity.getString(R.string.ww_tribe_not_exists_dialog_msg, tribeId));
                    }

                } else {
                    ToastUtils.showShort(activity, activity.getString(R.string.common_net_error));
                }
                return;
            }

            // On the old path, interceptors are asked only after the fixed branches above, so they
            // cannot take over those links.
            if (interceptScanResult(activity, strScanResult)){
                return;
            }

            /**
             * 国际站账号交给 IcbuService 处理
             */
            if (AccountHelper.isIcbuAccount(account)) {
                IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
                if (icbuService != null && icbuService.onScanResult(account.getLongNick(), strScanResult, scanType)) {
                    return;
                }
            } else if(AppContext.getInstance().isDebug() && isDynamicpRCode(strScanResult)){
                try {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(strScanResult);
                    if (json.containsKey("dynamicdeploy")) {
                        // The url value "bundleupdatew_test" opens a test settings activity by
                        // class name. Any other value is added as update info.
                        String url = json.getJSONObject("dynamicdeploy").getString("url");
                        if("bundleupdatew_test".equals(url)){
                            Intent i = new Intent();
                            i.setClassName(activity.getApplication(), "com.taobao.test.UpdateSettingsActivity");
                            // NEW_TASK is set because the activity is started from the application
                            // context, not from the activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplication().startActivity(i);
                        }else {
                            Log.e(sTAG,"-->dynamicdeploy");
                            try {
                                if (json.containsKey("dynamicdeploy")) {
                                    UpdateDataSource.getInstance().addUpdateInfo(url);
                                    Log.e(sTAG,"-->dynamicdeploy UpdateDataSource.getInstance().addUpdateInfo("+ url +");");
                                }
                            } catch (Exception e) {
                                Log.e(sTAG,"dynamicdeploy error:" + e.toString());
                            }
                        }
                        // Either outcome ends the scan. A parse failure or missing object is
                        // caught below and falls through to the generic task.
                        return;
                    }
                } catch (Exception e) {
                    Log.e(sTAG,"dynamicdeploy error:" + e.toString());
                }
            }

            // The fallback for every string that no branch above handled.
            new ScanUniformUriProcessTask(activity, userId, strScanResult).execute();

        }
    }

    public void showAlertDialog(Activity activity, String url) {
        // Any dialog still showing is dismissed before a new one replaces it. Errors from dismiss
        // are ignored.
        if (mExternalSiteDialog != null && mExternalSiteDialog.isShowing()) {
            try {
                mExternalSiteDialog.dismiss();
            } catch (Exception e) {
            }
        }
        mExternalSiteDialog = new ConfirmDialog(activity)
                .title(R.string.common_tip)
                .setTextContent(activity.getString(R.string.external_site_tip_content))
                .setConfirmLabel(activity.getString(R.string.common_sure));
        mExternalSiteDialog.show();
    }

    /**
     * 添加扫码结果拦截器。
     */
    public static void addScanResultInterceptor(ScanResultInterceptor scanResultInterceptor) {
        // The list is static and keeps interceptors until they are removed. Adding the same one
        // twice registers it twice, and each remove takes out one occurrence.
        sScanResultInterceptorList.add(scanResultInterceptor);
    }

    /**
     * 移除扫码结果拦截器。
     */
    public static void removeScanResultInterceptor(ScanResultInterceptor scanResultInterceptor) {
        sScanResultInterceptorList.remove(scanResultInterceptor);
    }

    /**
     * 获取国际站的账号信息
     */
    public void getIcbuAccountInfo(final long userId) {
        // Nothing is posted back from here. Without an international-account service the job does
        // nothing.
        submitJobNoCancel("getIcbuAccountInfo ", new Runnable() {
            @Override
            public void run() {
                IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
                if (icbuService != null) {
                    icbuService.getIcbuAccountInfo(userId);
                }
            }});

    }

    /**
     * Clears the plugin's "newly subscribed" mark for its account, then tells the blocks to redraw.
     */
    public void clearNewSubedFlag(MultiPlugin plugin) {
        // A plugin without a key or an account has no flag to clear, and no event is posted.
        if (plugin == null || plugin.getNewSubedKey() == null || plugin.getUserId() == null) {
            return;
        }
        // The flag is stored as false under the plugin's own key in the preferences of the
        // plugin's account.
        PriviVel.account(String.valueOf(plugin.getUserId())).putBoolean(plugin.getNewSubedKey(), false);
        MsgBus.postMsg(new ClearNewSubedPluginEvent());
    }

    /**
     * A bookmark plugin opens its url; any other plugin is opened by its app key for its account.
     */
    public void openPlugin(Context context, MultiPlugin plugin, View view) {
        if (plugin == null) {
            return;
        }
        if (plugin.isCommonUrl()) {
            // The plugin's userId may be null here, and openUrl then uses the current workbench
            // user.
            openUrl(plugin.getCallbackUrl(), plugin.getUserId());
            return;
        }
        // A missing userId is passed to the plugin settings as 0.
        long userId = plugin.getUserId() == null ? 0 : plugin.getUserId();
        PlatformPluginSettingController.getInstance().visitPlugin(plugin.getAppKey(), userId);
    }

    /**
     * Opens the url through the uniform uri executor for the account; a blank url opens nothing.
     */
    public void openUrl(String url, Long userId) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        long uid = userId == null ? CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkBenchUserId() : userId;
        // Trimming keeps surrounding whitespace from a stored or scanned url out of the parsed
        // Uri.
        uniformUriExecutor.execute(Uri.parse(url.trim()), UniformCallerOrigin.QN, uid, null);
    }

    /**
     * Posts the stored advertisements of the type for the account, then, with loadRemote and once
     * the stored ones are older than the ads interval, the list fetched from the server. Each list
     * goes out as MultiAdvertisement.EventLoadAdvList with the account's long nick and the type.
     */
    public void loadAdvertisements(final boolean loadRemote, final Account account, final int type) {
        if (account == null) {
            return;
        }
        submitJob("loadAdvertisements", new Runnable() {
            @Override
            public void run() {
                String accountId = account.getLongNick();
                // The stored list is posted first, so subscribers can draw before any network
                // request. The server list follows as a second event of the same type.
                List<MultiAdvertisement> local = multiAdvManager.queryAdvList(accountId, type);
                multiAdvManager.filterAndSortAdvList(local);
                postAdvList(accountId, type, local);
                // With loadRemote false, or a cache that is not yet expired, only the stored list
                // is posted. A failed request posts nothing more, so the stored list stays in use.
                if (loadRemote && multiAdvManager.isAdvCacheExpired(accountId, type)) {
                    APIResult<List<MultiAdvertisement>> result = multiAdvManager.requestMultiAdvList(account, type);
                    if (result != null && result.isSuccess()) {
                        List<MultiAdvertisement> remote = result.getResult();
                        multiAdvManager.filterAndSortAdvList(remote);
                        postAdvList(accountId, type, remote);
                    }
                }
            }
        });
    }

    /** Loads the home banners of each advertisement type given, as loadAdvertisements does. */
    public void requestBanners(boolean loadRemote, Account account, int... types) {
        // Each type starts its own job. An empty types list loads nothing.
        for (int type : types) {
            loadAdvertisements(loadRemote, account, type);
        }
    }

    /** The same load as loadAdvertisements. */
    public void requestAdvList(boolean loadRemote, Account account, int type) {
        loadAdvertisements(loadRemote, account, type);
    }

    private static void postAdvList(String accountId, int type, List<MultiAdvertisement> advList) {
        // Subscribers tell lists apart by the long nick and type passed to the event's
        // constructor.
        MultiAdvertisement.EventLoadAdvList event = new MultiAdvertisement.EventLoadAdvList(accountId, type);
        event.advList = advList;
        MsgBus.postMsg(event);
    }

    /**
     * Posts the visible shop numbers of the account (from the server with remote, else as stored);
     * with loadContent their values are then fetched and the list is posted again with them.
     */
    public void refreshShopNumbers(final Account account, final boolean remote, final boolean loadContent) {
        // An account without a userId cannot be looked up, so nothing is posted.
        if (account == null || account.getUserId() == null) {
            return;
        }
        submitJob("refreshShopNumbers", new Runnable() {
            @Override
            public void run() {
                long userId = account.getUserId();
                // The list is sorted by the manager first, then narrowed to the visible numbers.
                List<NumberInfo> numberInfos = numberManager.filterVisible(numberManager.getSortedNumberInfos(userId, remote));
                postShopNumbers(account.getLongNick(), numberInfos);
                // With loadContent, the same list is posted a second time after loadContent has
                // run on it. An empty list skips that step, so only one event goes out.
                if (loadContent && !numberInfos.isEmpty()) {
                    numberManager.loadContent(numberInfos, userId);
                    postShopNumbers(account.getLongNick(), numberInfos);
                }
            }
        });
    }

    private static void postShopNumbers(String accountId, List<NumberInfo> numberInfos) {
        GetShopNumberEvent event = new GetShopNumberEvent();
        event.accountId = accountId;
        event.numberInfos = numberInfos;
        MsgBus.postMsg(event);
    }

    /**
     * Whether the tip to set up the numbers still shows: until the number settings were opened
     * once for the foreground account.
     */
    public boolean isNeedShowNumberTips() {
        // Read from the foreground account's preferences. It stays true until the key is stored as
        // false.
        return PriviVel.account(accountManager.getForeAccountLongNick()).getBoolean("key_home_number_tip", true);
    }

    /**
     * Saves the numbers' new order (the ids in display order); SortNumberEvent.flag tells whether
     * the server took it.
     */
    public void sortNumbers(final long userId, final long[] numberIds) {
        submitJob("sortNumbers", new Runnable() {
            @Override
            public void run() {
                SortNumberEvent event = new SortNumberEvent();
                // The event is posted whatever the outcome, with flag carrying the result of
                // updateSortIndexes.
                event.flag = numberManager.updateSortIndexes(userId, numberIds);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * A click on a number marks it read and opens its protocol action, or else its action url.
     */
    public void handleNumberInfoClick(final NumberInfo numberInfo) {
        if (numberInfo == null) {
            return;
        }
        // A number with no userId is acted on as the foreground account.
        final long userId = numberInfo.getUserId() == null ? accountManager.getForeAccountUserId() : numberInfo.getUserId();
        // A number with a non-zero tag and an id is reset to tag 0 in memory straight away, so a
        // redraw shows it as read. The server is told in a separate job.
        if (numberInfo.getTagType() != null && numberInfo.getTagType() != 0 && numberInfo.getNumberId() != null) {
            numberInfo.setTagType(0);
            submitJob("markNumberRead", new Runnable() {
                @Override
                public void run() {
                    numberManager.markNumberRead(numberInfo.getNumberId(), userId);
                }
            });
        }
        // The protocol action wins when present. A blank action url is ignored by openUrl.
        if (StringUtils.isNotBlank(numberInfo.getProtocolAction())) {
            uniformUriExecutor.execute(Uri.parse(numberInfo.getProtocolAction()), UniformCallerOrigin.QN, userId, null);
        } else {
            openUrl(numberInfo.getAction(), userId);
        }
    }

    /**
     * Posted once per refresh, or twice when the values are loaded.
     */
    public static class GetShopNumberEvent extends MsgRoot {
        /** The account's long nick. */
        public String accountId;
        public List<NumberInfo> numberInfos;
    }

    public static class SortNumberEvent extends MsgRoot {
        /** True when the new order was saved. */
        public boolean flag;
    }

    /**
     * What a QAP block is told while its page record is looked up: the record to render, or an
     * error.
     */
    public interface IQAPWidgetCallback {
        /**
         * loadPageRecord calls only onSuccess or the int form of onError, always on the main
         * thread.
         */
        void onSuccess(QAPAppPageRecord record);

        void onError(String errorCode, String errorMessage);

        void onError(int errorCode, String errorMessage);

        void onProgress(int progress);
    }

    /**
     * Looks up the record of the page (a url or page value) of the plugin with the app key, off the
     * main thread, and hands it to the callback on the main thread. An empty app key gives a record
     * of the url alone. retry only tells that a render failed before.
     */
    public void loadQAPWidget(String appKey, String pageValue, IQAPWidgetCallback callback, boolean retry) {
        QAPAppPageIntent intent = new QAPAppPageIntent();
        intent.setAppKey(appKey);
        intent.setPageValue(pageValue);
        // The retry flag plays no part in the lookup.
        loadPageRecord(intent, callback);
    }

    /**
     * As loadQAPWidget, for the plugin with the QAP app id; an empty page opens the plugin's own url.
     */
    public void requestAppPageRecord(String appId, String pageValue, IQAPWidgetCallback callback, boolean retry) {
        QAPAppPageIntent intent = new QAPAppPageIntent();
        intent.setAppId(appId);
        intent.setPageValue(pageValue);
        loadPageRecord(intent, callback);
    }

    private void loadPageRecord(final QAPAppPageIntent intent, final IQAPWidgetCallback callback) {
        // Without a callback no lookup is started at all.
        if (callback == null) {
            return;
        }
        submitJob("loadQAPWidget", new Runnable() {
            @Override
            public void run() {
                QAPAppPageRecord record = null;
                String error = null;
                try {
                    // Any exception from the lookup is caught, and its message becomes the error
                    // text.
                    record = QAPAppPageStackManager.getInstance().getStartPageRecord(AppContext.getInstance().getContext(), intent);
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final QAPAppPageRecord result = record;
                // A null record without an exception, or an exception with a null message, reports
                // "no page record".
                final String errorMessage = error == null ? "no page record" : error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            // Every failure is reported with error code -1.
                            callback.onError(-1, errorMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reloads the account's visible workbench widgets: from the server, or with fromCache from the
     * stored ones when there are any.
     */
    public void refreshForAccount(Account account, boolean fromCache) {
        // Built once per controller and reused by every later refresh.
        if (widgetController == null) {
            widgetController = new WidgetController();
        }
        // fromCache chooses MODE_LOCAL_OR_REMOTE, otherwise MODE_REMOTE_ONLY is used.
        widgetController.loadVisibleWidgets(fromCache ? WidgetController.MODE_LOCAL_OR_REMOTE : WidgetController.MODE_REMOTE_ONLY, account);
    }

    /** The same reload as refreshForAccount: the platform's widget slots of the account. */
    public void requestPlatformSlot(Account account, boolean fromCache) {
        refreshForAccount(account, fromCache);
    }

    /**
     * Fetches the account's common websites (plugins of the url kind) from the server and posts
     * them as GetCommonUrlEvent.
     */
    public void getCommonUrl(final long userId) {
        submitJob("getCommonUrl", new Runnable() {
            @Override
            public void run() {
                // The event is posted even on failure. In that case isSuccess stays false and
                // plugins stays null.
                GetCommonUrlEvent event = new GetCommonUrlEvent();
                APIResult<List<MultiPlugin>> result = PluginRepository.getInstance().requestCommonUrls(userId);
                if (result != null && result.isSuccess()) {
                    event.isSuccess = true;
                    event.plugins = result.getResult();
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /** The common websites of an account; plugins is null when the request failed. */
    public static class GetCommonUrlEvent extends MsgRoot {
        public boolean isSuccess;
        public List<MultiPlugin> plugins;
    }

    /**
     * Carries no data. It is posted by clearNewSubedFlag after a flag is cleared, so subscribers
     * can redraw.
     */
    public static class ClearNewSubedPluginEvent extends MsgRoot {
    }

    public static class PluginMsgCountEvent extends MsgRoot {
        public Map<String, Integer> pluginMSgCountMap;
    }

}
