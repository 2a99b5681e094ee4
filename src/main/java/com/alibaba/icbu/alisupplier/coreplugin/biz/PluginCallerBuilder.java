/*
 * Gathers launch inputs through chained setters and turns them into a PluginCaller chosen by the
 * plugin's dev type. Type 1 gives a caller that routes on the callback URL host to native pages.
 * Type 0 gives a caller that opens the plugin in the QAP container. For any other type, build
 * returns null, but only after the account lookup and tracking setup. The inner callers read the
 * builder's fields when they run, not when they are built, so a setter called after build still
 * changes what they do. The QAP caller also writes back into pageParams, containerParams and
 * apiName.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.MDContent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.MDHelper;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Page;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPWeexUserTrackAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPMainProcessActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNPageStartHelper;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.track.MonitorCache;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.top.android.TrackConstants;

import java.util.UUID;

public class PluginCallerBuilder {

    /**
     * Handles native hosts that NativePluginCaller does not handle itself. It receives the host
     * and the page params, and NativePluginCaller ignores the boolean it returns.
     */
    public interface INativePluginCaller {
        boolean call(String normal, JSONObject pageParams);
    }

    private static final String sTAG = "PluginCallerBuilder";
    private IAccount account;
    /**
     * Resolved once, from the CoreApiImpl singleton, when the builder is constructed; build uses
     * it to turn userId into an account.
     */
    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    private Activity activity;
    private Fragment fragment;
    /**
     * Boxed so that null can mean no caller request id; the request id is only set on the intent
     * when this is non-null.
     */
    private Integer requestCode;
    private String callerAppKey;
    /**
     * Defaults to 0 when never set; it feeds the account lookup and the key_user_id value in
     * native page bundles.
     */
    private long userId;
    /**
     * Never null, because setPageParams replaces null with an empty object; the QAP caller adds
     * tracking keys into this same object.
     */
    private JSONObject pageParams = new JSONObject();
    /**
     * Never null for the same reason; createQAPPageIntent merges start configs, flags and
     * monitoring values into it.
     */
    private Bundle containerParams = new Bundle();

    private Plugin plugin;

    /**
     * Only set by build on the non-native path, so the native caller never sees a value here; a
     * new random id is made on each build call.
     */
    private String uuid;

    /**
     * createQAPPageIntent may overwrite this with the parsed page's capability, and that change
     * stays for later calls.
     */
    private String apiName;

    public PluginCallerBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PluginCallerBuilder setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public PluginCallerBuilder setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PluginCallerBuilder setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public PluginCallerBuilder setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public PluginCallerBuilder setCallerAppKey(String callerAppKey) {
        this.callerAppKey = callerAppKey;
        return this;
    }

    /**
     * The object is stored as given, not copied, so the caller's own JSONObject later receives the
     * tracking keys added by the QAP caller.
     */
    public PluginCallerBuilder setPageParams(JSONObject pageParams) {
        this.pageParams = pageParams;
        if(pageParams == null) {
            this.pageParams =  new JSONObject();
        }
        return this;
    }

    public PluginCallerBuilder setArgumentsBundle(Bundle params) {
        this.containerParams = params;
        if(params == null) {
            this.containerParams = new Bundle();
        }
        return this;
    }

    public PluginCallerBuilder setPlugin(Plugin plugin) {
        this.plugin = plugin;
        return this;
    }

    /**
     * Requires setPlugin first. Native plugins return before the account lookup, so they get no
     * uuid and no tracking setup. Other types resolve the account, create a fresh uuid and start
     * tracking with it before the type is checked.
     */
    public PluginCaller build() {
        if (plugin.getDevType() == 1) { // NATIVE
            return new NativePluginCaller();
        }
        account = accountManager.getAccount(userId);
        uuid = UUID.randomUUID().toString();
        QAPWeexUserTrackAdapter adapter = new QAPWeexUserTrackAdapter();
        adapter.operationInit(plugin,account,uuid);
        if (plugin.getDevType() == 0) {
            return new QAPPluginCaller().setCallerAppKey(callerAppKey);
        }
        // Reached for any dev type other than 0 or 1.
        return null;
    }

    private class NativePluginCaller implements PluginCaller {
        @Override
        public boolean call() {
            Uri normalUrl = Uri.parse(plugin.getCallbackUrl().trim());
            // Uri.parse does not return null, but a string with no scheme and authority, such as
            // plain qtask, has a null host, so the call returns false.
            if (normalUrl == null || normalUrl.getHost() == null) {
                return false;
            }

            String type = normalUrl.getHost();
            switch (type) {
                case "qtask":
                    String material_design_content_key = null;
                    if (pageParams != null) {
                        material_design_content_key = pageParams.getString("material_design_content_key");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_tab",0);
                    bundle.putLong("key_user_id", userId);
                    // The reveal-animation center, radius and color are added only when the key
                    // names a stored MDContent; otherwise the task list opens with just the tab
                    // and user id.
                    if(StringUtils.isNotBlank(material_design_content_key)&& MDHelper.getMDContent(material_design_content_key)!=null) {
                        MDContent mdContent = MDHelper.getMDContent(material_design_content_key);
                        bundle.putInt("md center x", mdContent.x);
                        bundle.putInt("md center y", mdContent.y);
                        bundle.putInt("md radius", mdContent.mradius);
                        bundle.putInt("md color", mdContent.color);
                    }
                    UIPageRouter.startActivity(AppContext.getInstance().getContext(), "qtask_list", bundle);
                    return true;
                case "mmcenter":
                    int openType = 0;
                    // extraData is a JSON string whose openType is read as an integer. For
                    // example, {"openType":"2"} gives 2, while a missing, empty or non-numeric
                    // value such as "abc" leaves the default 0; the bad number is only logged.
                    String extraData = pageParams.getString("extraData");
                    if (extraData != null) {
                        JSONObject extraParams = JSONObject.parseObject(extraData);
                        String openTypeStr = extraParams.getString("openType");
                        if (!StringUtils.isEmpty(openTypeStr)) {
                            try {
                                openType = Integer.valueOf(openTypeStr);
                            } catch (NumberFormatException e) {
                                LogUtil.e(sTAG, e.getMessage());
                            }
                        }
                    }

                    Bundle args = new Bundle();
                    args.putInt("openType", openType);
                    args.putLong("key_user_id", userId);
                    UIPageRouter.startActivity(AppContext.getInstance().getContext(), "mul_media_entry", args);
                    return true;
                default:
                    // Any other host goes to the static callback, which must have been registered
                    // through registerNativePlugin. Its result is dropped, and call still returns
                    // false.
                    PluginCallerBuilder.npCaller.call(type, pageParams);
                    break;
            }
            return false;
        }

        @Override
        public Fragment obtainEmbedFragment() {
            // Native plugins cannot be embedded as a fragment or recorded on the page stack, so
            // both operations throw.
            throw new IllegalAccessError("Not supported operation!");
        }

        @Override
        public QAPAppPageRecord getAppPageRecord() {
            throw new IllegalAccessError("Not supported operation!");
        }
    }

    public class QAPPluginCaller implements PluginCaller {
        private String mTAG = "QAPPluginCaller";
        /**
         * Shadows the builder field of the same name; build copies the builder's value in through
         * setCallerAppKey, so a later change on the builder does not reach it.
         */
        private String callerAppKey;

        QAPPluginCaller() {}

        QAPPluginCaller setCallerAppKey(String callerAppKey){
            this.callerAppKey = callerAppKey;
            return this;
        }

        /**
         * The container type starts at 4, becomes 8 when the plugin has a package, and 16 when the
         * plugin id is negative; the package check wins if both hold. Each call writes into the
         * shared containerParams and pageParams again, and these changes build up over repeated
         * calls.
         */
        private QAPAppPageIntent createQAPPageIntent(){
            int type = 4;
            if(plugin != null && plugin.hasPackage()) {
                type = 8;
            } else if(plugin != null && plugin.getPluginId() < 0) {
                type = 16;
            }

            String pageUrl = pageParams.getString("page");
            Page page = null;
            if(StringUtils.isNotBlank(pageUrl)) {
                try {
                    // If parsing fails, the error is printed and page stays null, so the directUrl
                    // branch below is tried instead.
                    page = Page.parsePage(pageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            QAPAppPageIntent qapAppPageIntent = new QAPAppPageIntent(type);
            // The space, app id and app key are only filled in when build found an account for
            // userId.
            if(account != null) {
                qapAppPageIntent.setSpaceId(account.getLongNick());
                qapAppPageIntent.setAppId(plugin.getPluginIdString());
                qapAppPageIntent.setAppKey(plugin.getAppKey());
            }

            if(page != null) {
                qapAppPageIntent.setPageValue(page.getUrl());
                String action = page.getCapability();
                // A capability other than empty or openPlugin replaces the builder's apiName,
                // which also changes the event value written below.
                if (!TextUtils.isEmpty(action) && !"openPlugin".equals(action)) {
                    apiName = action;
                }
            } else if(pageParams.containsKey("directUrl")) {
                String url = pageParams.getString("directUrl");
                if(!TextUtils.isEmpty(url)){
                    if(!url.startsWith("qap://")) {
                        qapAppPageIntent.setStartType(2);
                    }
                    qapAppPageIntent.setPageValue(url);
                }
            }
            // openPlugin is treated as having no capability, so none is set on the intent.
            if(!"openPlugin".equals(apiName)) {
                qapAppPageIntent.setCapability(apiName);
            }

            JSONObject qapStartConfigs = pageParams.getJSONObject("qapStartConfigs");
            if(qapStartConfigs != null) {
                Bundle argumentsBundle = ArgumentsUtils.jsonObjectToBundle(qapStartConfigs);
                // Start configs are turned into a Bundle and merged into the container params,
                // overwriting any keys with the same name.
                containerParams.putAll(argumentsBundle);
            }
            if(requestCode != null) {
                qapAppPageIntent.setCallerRequestId(requestCode);
            }
            // This is an alias, not a copy, so every put below also lands in the builder's
            // pageParams and in the object the caller passed in.
            JSONObject pageParam = pageParams;

            pageParam.put(TrackConstants.ISV_TRACK_FROM_KEY, TrackConstants.ISV_TRACK_FROM_VALUE);

            // 版本
            pageParam.put(TrackConstants.ISV_TRACK_VERSION_KEY, ConfigManager.getInstance().getString("VERSION_NAME"));

            // ttid
            pageParam.put("ttid", ConfigManager.getInstance().getString("APP_TTID"));

            //apiname 落地
            pageParam.put("event", apiName);
            // Any plugin with a non-empty app key asks the container for single sign-on.
            if (!TextUtils.isEmpty(plugin.getAppKey())) {
                containerParams.putBoolean("need_sso", true);
            }
            qapAppPageIntent.setPageParams(pageParam);
            
            String url = plugin.getCallbackUrl();
            if(!TextUtils.isEmpty(url)){
                Uri uri = Uri.parse(url);
                // The orientation query parameter picks the screen mode. A value containing both
                // words, such as landscape|portrait, sets sensor. An exact landscape or portrait
                // sets that single flag, and any other value sets nothing.
                String orientation = uri.getQueryParameter("orientation");
                if (!TextUtils.isEmpty(orientation)){
                    if(orientation.contains("landscape") && orientation.contains("portrait")){
                        containerParams.putBoolean("sensor",true);
                    }else if(orientation.equals("landscape")){
                        containerParams.putBoolean("landscape",true);
                    }else if(orientation.equals("portrait")){
                        containerParams.putBoolean("portrait",true);
                    }
                }
            }

            //md监控
            IWBLogUtils.d(plugin.getPluginIdString(), "使用QAP容器打开插件");
            // Cached timing is checked in the order protocol, then embed, then tab. The first
            // positive value is stored with its type, and later keys are not read once one is
            // found.
            long time = MonitorCache.removeCacheTime("protocol");
            if (time > 0) {
                containerParams.putLong("userTime", time);
                containerParams.putString("type", "protocol");
            } else {
                time = MonitorCache.removeCacheTime("embed");
                if (time > 0) {
                    containerParams.putLong("userTime", time);
                    containerParams.putString("type", "embed");
                } else {
                    time = MonitorCache.removeCacheTime("tab");
                    if (time > 0) {
                        containerParams.putLong("userTime", time);
                        containerParams.putString("type", "tab");
                    }
                }
            }

            // The Plugin object itself travels in the arguments bundle, so the container can read
            // it back.
            containerParams.putSerializable("plugin", plugin);
            qapAppPageIntent.setArgumentsBundle(containerParams);
            return qapAppPageIntent;
        }

        @Override
        public boolean call() {
            // When the system setting that finishes activities is on, a toast warns the user but
            // the launch still goes ahead; failing to read the setting is logged and ignored.
            ContentResolver cv = AppContext.getInstance().getContext().getContentResolver();
            try {
                int alwaysFinish = Settings.System.getInt(cv, Settings.System.ALWAYS_FINISH_ACTIVITIES);
                if(alwaysFinish == 1){
                    ToastUtils.showLong(AppContext.getInstance().getContext(), R.string.plugin_h5_not_support);
                }
            } catch (Exception e) {
                LogUtil.e(mTAG, e.getMessage());
            }
            final QAPAppPageIntent qapAppPageIntent = createQAPPageIntent();
            qapAppPageIntent.setUuid(uuid);
            // Plugins that PluginManager marks for the main thread are opened in
            // QAPMainProcessActivity.
            if (PluginManager.getInstance().runInMainThread(plugin.getAppKey())) {
                qapAppPageIntent.setActivityClass(QAPMainProcessActivity.class.getName());
            }
            Log.e("qap-app", "com.alibaba.icbu.alisupplier.coreplugin.biz.PluginCallerBuilder.QAPPluginCaller.call");
            qapAppPageIntent.setCallerAppKey(callerAppKey);
            // The launch context is chosen in order: fragment first, then activity, then the
            // animation source activity or the application context. Whichever path is taken, call
            // returns true.
            if(fragment != null) {
                QNPageStartHelper.start(fragment.getContext(), qapAppPageIntent);
            } else if(activity != null){
                QNPageStartHelper.start(activity, qapAppPageIntent);
            } else {
                String material_design_content_key = pageParams == null ? null : pageParams.getString("material_design_content_key");
                // The pending transition is on when there are no params, or when the value is
                // exactly the string "true".
                boolean pending_transition = pageParams == null || "true".equals(pageParams.getString("pending_transition"));
                Bundle argumentsBundle = qapAppPageIntent.getArgumentsBundle();
                final MDContent mdContent = MDHelper.getMDContent(material_design_content_key);
                if(mdContent!=null) {
                    argumentsBundle.putInt("md center x", mdContent.x);
                    argumentsBundle.putInt("md center y", mdContent.y);
                    argumentsBundle.putInt("md radius", mdContent.mradius);
                    argumentsBundle.putInt("md color", mdContent.color);
                }
                argumentsBundle.putBoolean("pending_transition", pending_transition);
                // The animated launch runs on the UI thread of the activity that stored the
                // MDContent. The weak reference is read again inside the Runnable because that
                // activity may be gone by then, in which case the application context is used.
                if(mdContent!=null
                        && mdContent.activityWeakReference.get()!=null
                        && mdContent.optionsCompat != null) {
                    mdContent.activityWeakReference.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity mdContentActivity = mdContent.activityWeakReference.get();
                            Bundle option = mdContent.optionsCompat.toBundle();
                            if(option != null && mdContentActivity != null) {
                                QNPageStartHelper.start(mdContentActivity, qapAppPageIntent);
                            }else if(mdContentActivity!=null){
                                QNPageStartHelper.start(mdContentActivity, qapAppPageIntent);
                            }else{
                                QNPageStartHelper.start(AppContext.getInstance().getContext(), qapAppPageIntent);
                            }
                        }
                    });
                }else {
                    QNPageStartHelper.start(AppContext.getInstance().getContext(), qapAppPageIntent);
                }
            }
            return true;
        }

        /**
         * Builds the same intent as call, but picks QAPMainProcessActivity by whether this is the
         * main process rather than by a per-plugin setting. Returns null when both the normal and
         * the fallback fragment creation fail.
         */
        @Override
        public Fragment obtainEmbedFragment() {
            Fragment fragment = null;
            QAPAppPageIntent qapAppPageIntent = createQAPPageIntent();
            qapAppPageIntent.setUuid(uuid);
            qapAppPageIntent.setCallerAppKey(callerAppKey);
            if (AppContext.getInstance().isMainProcess()) {
                qapAppPageIntent.setActivityClass(QAPMainProcessActivity.class.getName());
            }
            Bundle argumentsBundle = qapAppPageIntent.getArgumentsBundle();
            //md监控
            long time = MonitorCache.removeCacheTime("embed");
            if (time > 0) {
                argumentsBundle.putLong("userTime", time);
                argumentsBundle.putString("type", "embed");
            } else {
                time = MonitorCache.removeCacheTime("tab");
                if (time > 0) {
                    argumentsBundle.putLong("userTime", time);
                    argumentsBundle.putString("type", "tab");
                }
            }
            try {
                fragment = IWB.getInstance().getPageFragment(AppContext.getInstance().getContext(),
                        qapAppPageIntent);
            } catch (StartAppException e) {
                // The first failure is reported with error code QAP_FAILURE before the fallback is
                // tried.
                QAPWeexUserTrackAdapter weexUserTrackAdapter = new QAPWeexUserTrackAdapter();
                IWBLogUtils.e(plugin.getPluginIdString(), "获取内置插件fragment失败 :" +
                        e.getMessage() + "  , pageIntent: " + qapAppPageIntent);
                // 原因
                BridgeResult errorResult = new BridgeResult();
                errorResult.setErrorCode("QAP_FAILURE");
                errorResult.setErrorMsg(e.getMessage());
                weexUserTrackAdapter.onTroubleShooting(qapAppPageIntent.getUuid(),
                        AppContext.getInstance().getContext().getString(R.string.circles_video_downgrade_judgment),
                        false,
                        errorResult.getResult());

                // The fallback retries with the plugin's callback URL as the page and start type
                // 16.
                qapAppPageIntent.setPageValue(plugin.getCallbackUrl());
                qapAppPageIntent.setStartType(16);

                try {
                    fragment = IWB.getInstance().getPageFragment(AppContext.getInstance().getContext(),
                            qapAppPageIntent);
                } catch (StartAppException e1) {
                    IWBLogUtils.e(plugin.getPluginIdString(), "获取内置插件降级fragment失败 :" +
                            e1.getMessage() + "  , pageIntent: " + qapAppPageIntent);
                    // 原因
                    BridgeResult errorResult1 = new BridgeResult();
                    errorResult1.setErrorCode("QAP_FAILURE");
                    errorResult1.setErrorMsg(e1.getMessage());
                    weexUserTrackAdapter.onTroubleShooting(qapAppPageIntent.getUuid(),
                            AppContext.getInstance().getContext().getString(R.string.home_controller_page_open),
                            false,
                            errorResult1.getResult());

                    e1.printStackTrace();
                }

            }
            // Null when both attempts threw.
            return fragment;
        }  

        @Override
        public QAPAppPageRecord getAppPageRecord() throws StartAppException {
            QAPAppPageIntent pageIntent = createQAPPageIntent();
            pageIntent.setCallerAppKey(callerAppKey);
            return QAPAppPageStackManager.getInstance().getStartPageRecord(null, pageIntent);
        }
    }

    /**
     * A single static slot shared by every builder; only the latest registration is kept.
     */
    private static INativePluginCaller npCaller;

    public static void registerNativePlugin(INativePluginCaller callback) {
        npCaller = callback;
    }
}
