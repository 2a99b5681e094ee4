/*
 * Routes plugin URIs to a destination. route lower-cases the scheme, builds a page name from
 * authority plus path and parses the query into a map. Native URIs go to NativeActionHandler with
 * the query merged into the caller's bundle. html5, http and https URIs become a web-page intent,
 * which is opened through AliSourcingHermesRouteImpl. Other schemes, and a missing URI, model,
 * scheme or page name, return false.
 */
package com.alibaba.icbu.app.seller.plugin;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;
import android.text.TextUtils;
import android.util.Log;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.activity.plugin.WebPageLauncher;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePlugIn;
import unnamed.QueryParser;

public class AliSellerActionCenter extends BasePlugIn {
    public static final String HTML5_RUNTIME_DIRECTORY = "file:///android_asset/www/";

    public static AliSellerActionCenter getInstance() {
        return AliSellerActionCenterInstance.instance;
    }

    /**
     * The holder is initialized only on the first getInstance call, so the single instance is
     * built lazily and once, under the JVM's class-initialization guarantees.
     */
    static class AliSellerActionCenterInstance {
        private static final AliSellerActionCenter instance = new AliSellerActionCenter();

        private AliSellerActionCenterInstance() {
        }
    }

    private AliSellerActionCenter() {
    }

    /**
     * Plain concatenation: "index.html" becomes the asset directory constant followed by
     * "index.html".
     */
    public static String buildH5PagePath(String inPageName) {
        return HTML5_RUNTIME_DIRECTORY + inPageName;
    }

    /**
     * Map中存储所有的HTML需要的数据
     */
    private static void processHtmlParams(Map<String, String[]> params, Intent retIntent) {
        // Only the first value of each parameter is read; autoLogin is set to 1 for "1" and left
        // absent otherwise.
        String[] autoLogin = params.get("hvn_autoLogin");
        if (autoLogin != null && (autoLogin[0].equalsIgnoreCase("1"))) {
            retIntent.putExtra("autoLogin", 1);
        }

        String[] localDispatchDic = params.get("localDispatchDic");
        if (localDispatchDic != null && localDispatchDic[0] != null && localDispatchDic[0].length() > 0) {
            // The raw JSON text is forwarded even if parsing fails; malformed JSON only skips the
            // no-history check, since the exception is printed and swallowed.
            retIntent.putExtra("localDispatchDic", localDispatchDic[0]);
            try {
                JSONObject localDic = new JSONObject(localDispatchDic[0]);
                String noHistory = localDic.optString("androidNoHistory");
                if ("1".equalsIgnoreCase(noHistory)) {
                    retIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies only the first value of each query parameter, replacing any bundle entry with the
     * same key; a null map leaves the bundle unchanged.
     */
    private static void mixMapToBundle(Bundle mixedBundle, Map<String, String[]> map) {
        if (map == null) {
            return;
        }

        Set<Map.Entry<String, String[]>> entries = map.entrySet();
        for (Map.Entry<String, String[]> entry : entries) {
            mixedBundle.putString(entry.getKey(), entry.getValue()[0]);
        }
    }

    @Override
    public boolean route(PlugInModel model, URI uri, Bundle params, Activity sourceActivity) {
        if (uri == null || model == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (StringUtil.isBlank(scheme)) {
            return false;
        }

        // 强制小写
        scheme = scheme.toLowerCase();

        String authority = uri.getAuthority() == null ? "" : uri.getAuthority();
        String path = uri.getPath();
        String pageName = authority + path;
        if (StringUtil.isBlank(pageName)) {
            return false;
        }

        String query = uri.getRawQuery();
        Map<String, String[]> urlParams = new HashMap<String, String[]>();
        if (!StringUtil.isBlank(query)) {
            try {
                // If the encoding is rejected, the error is printed and routing continues with
                // whatever was parsed.
                QueryParser.parse(urlParams, query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /*
         * e.g.: native://<action>?param1=value1&param2=value2&src=Notification
         */
        if ("native".equals(scheme)) {

            // A supplied bundle is modified in place and keeps the query values afterwards.
            if (params == null) {
                params = new Bundle();
            }

            mixMapToBundle(params, urlParams);

            return NativeActionHandler.doAction(model, pageName, params, sourceActivity);
        } else if ("html5".equals(scheme) || "http".equals(scheme) || "https".equals(scheme)) {
            boolean isLocalDire = false;
            if ("html5".equals(scheme)) {
                isLocalDire = true;
            }

            Intent intent = new Intent();
            ParamsParcelable paramsParcelable = new ParamsParcelable();

            if (isLocalDire) {
                // html5 names resolve inside the asset directory; http and https keep the full
                // original URI, query included.
                pageName = buildH5PagePath(pageName);
            } else {
                // 标准HTTP URL
                pageName = uri.toString();
            }
            intent.putExtra("URL", pageName);

            String pluginId = model.getId();
            intent.putExtra("_plugin_id", pluginId);

            // 附录Flags
            if (params != null) {
                // -1 marks an absent flag; any other stored int is added to the intent flags.
                int launchFlags = params.getInt("_plugin_launch_flag", -1);
                if (launchFlags != -1) {
                    intent.addFlags(launchFlags);
                }
            }

            // 处理传递进来的数据
            processHtmlParams(urlParams, intent);

            // 默认常规设定
            paramsParcelable.setJsbridgeEnabled(true);
            // Each feature starts enabled and is turned off below only when its key is present
            // with a value other than "1", so "0" disables it while a missing key keeps the
            // default.
            paramsParcelable.setNavBarEnabled(true);
            paramsParcelable.setSupportPullRefresh(true);
            paramsParcelable.setShowLoading(true);

            if (model != null) {
                JSONObject settinng = model.getSetting();
                if (settinng != null) {
                    if (settinng.has("isUseToolbar") && !"1".equals(settinng.optString("isUseToolbar"))) {
                        paramsParcelable.setNavBarEnabled(false);
                    }
                    if (settinng.has("isUsePullrefresh")
                            && !"1".equals(settinng.optString("isUsePullrefresh"))) {
                        paramsParcelable.setSupportPullRefresh(false);
                    }
                    if (settinng.has("isUseLoadingBar")
                            && !"1".equals(settinng.optString("isUseLoadingBar"))) {
                        paramsParcelable.setShowLoading(false);
                    }
                }
            }
            if (params != null) {
                // Copied after URL and _plugin_id, so caller keys with those names overwrite them
                // and the URL read back below is the caller's; PARAMS is set afterwards and always
                // wins.
                intent.putExtras(params);
            }
            // 绑定动作参数
            intent.putExtra("PARAMS", paramsParcelable);
            // 添加NEW_TASK的Flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String url = intent.getStringExtra("URL");

            // Only a URL containing the fixed login address passes false as the fourth argument;
            // every other URL passes true with the same intent.
            if (!TextUtils.isEmpty(url) && url.contains("http://mail.example/login.do")) {
                AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(sourceActivity, null, url, false, intent);
            } else {
                AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(sourceActivity, null, url, true, intent);
            }
            return true;
        }

        return false;
    }

    /**
     * Handles only the "banner" id, opening the path through the launcher with fixed arguments and
     * returning true; any other id returns false.
     */
    public boolean routePush(String id, WebPageLauncher launcher, String path) {
        boolean result = false;
        if (id.equals("banner")) {
            Log.d("TaobaoIntentService", id);
            launcher.launchWebPage(path, "", "activity_detail");
            result = true;
        }
        return result;
    }
}
