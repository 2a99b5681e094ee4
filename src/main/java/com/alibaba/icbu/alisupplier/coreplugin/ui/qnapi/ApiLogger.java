/*
 * Takes logging and tracking requests from plugin web pages and forwards them to the app's
 * tracking wrappers. pluginPerformanceUacLog and pluginWdmUacLog read a data array whose first
 * element selects the kind of record and whose later elements are its arguments. Both methods
 * always answer with an empty success. needPluginPerformanceUac tells the page whether to send
 * performance logs, using debug switches, the account's timeline flag, the current network and
 * whether the page is the plugin's main page.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.top.android.TopAndroidClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 提供日志服务
 */
public class ApiLogger extends ApiPlugin {

    /**
     * Maps the page's space id to an account, whose user id is used to look up the plugin and
     * per-account preferences.
     */
    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
    }

    @IWBPluginAnno
    public void pluginPerformanceUacLog(String paramJSON, final CallbackContext callbackContext) {
        JSONObject param = JSONObject.parseObject(paramJSON);

        JSONArray data = param.getJSONArray("data");
        IAccount account = accountManager.getAccount(mPageContext.getSpaceId());
        // plugin may be null. The appKey and appName fields are then left out of the event below.
        Plugin plugin = PluginRepository.getInstance().queryPlugin(account.getUserId(), mPageContext.getPluginId());
        if (null != data && data.size() > 0) {
            ArrayList<String> analyzeData = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // Every element is read as a string, so numbers or objects in the array are passed
                // on as their text.
                analyzeData.add(data.getString(i));
            }
            // pageReady and pageStart records are dropped without being tracked.
            if (!"pageReady".equals(analyzeData.get(0)) && !"pageStart".equals(analyzeData.get(0))) {
                // An api.native record needs at least five elements. Elements 1 and 2 become the
                // event's first two arguments, and elements 3 and 4 are packed into a JSON array
                // as the third. For example, ["api.native","a","b","c","d"] sends a, b and
                // ["c","d"]. An api.native record with fewer than five elements falls through to
                // the timeline tracker.
                if ("api.native".equals(analyzeData.get(0)) && analyzeData.size() >= 5) {
                    JSONObject jsonObject = new JSONObject();
                    if (plugin != null) {
                        jsonObject.put("appKey", plugin.getAppKey());
                        jsonObject.put("appName", plugin.getName());
                    }
                    jsonObject.put("url", param.getString("url"));
                    JSONArray array = new JSONArray();
                    array.add(analyzeData.get(3));
                    array.add(analyzeData.get(4));
                    IpcTrackUtilWrapper.commitCustomUTEvent("Page_JS", 1452015,
                            PriviVel.account(String.valueOf(account.getUserId())).getString(ResourceUtils.getContentsKey("utSampleJson"), ""), jsonObject.toString(),
                            analyzeData.get(1), analyzeData.get(2), array.toString());
                } else {
                    TrackHelper.trackH5Timeline(analyzeData);
                }
            }
        }

        // Success is sent even when data is missing or the record is dropped.
        callbackContext.success(new BridgeResult());
    }

    @IWBPluginAnno
    public void needPluginPerformanceUac(String paramJSON, final CallbackContext callbackContext) {
        JSONObject param = JSONObject.parseObject(paramJSON);
        IAccount account = accountManager.getAccount(mPageContext.getSpaceId());
        Plugin plugin = PluginRepository.getInstance().queryPlugin(account.getUserId(), mPageContext.getPluginId());
        TopAndroidClient client = TopAndroidClientManager.getJdyAndroidClient();

        boolean isMain = false;
        String url = param.getString("url");

        String callbackUrl = null;
        if (plugin != null) {
            callbackUrl = plugin.getCallbackUrl();
        }
        // The page counts as the plugin's main page when the path of the plugin's callback URL
        // equals the url parameter exactly. For example, a callback URL whose path is
        // /app/index.html matches only a url of /app/index.html, with no host or query.
        if (StringUtils.isNotBlank(callbackUrl)) {
            String mainPageCallBackPath = null;
            try {
                mainPageCallBackPath = new URL(callbackUrl).getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (StringUtils.equals(mainPageCallBackPath, url)) {
                isMain = true;
            }
        }

        boolean needUac = false;
        boolean needTopUac = false;
        String pluginId = null;

        boolean needTrackTimeline = TrackHelper.needTrackTimeline(account.getUserId());
        // Either debug switch forces logging on. Otherwise the per-account timeline flag decides.
        if(DebugController.isEnable(DebugKey.PLUGIN_DEBUG)||DebugController.isEnable(DebugKey.H5_PERFORMANCE_VIEW)){
            needUac = true;
        }else {
            needUac = needTrackTimeline;
        }

        if (plugin != null) {
            pluginId = plugin.getPluginIdString();
        }

        // String.valueOf turns a null name into "null", which is then reported as NULL.
        String networkEnvironment = String.valueOf(NetworkUtils.getNetworkName(client.getContext())).toUpperCase();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("needUac", needUac);
        // needTopUac is never changed from false in this method.
        jsonObject.put("needTopUac", needTopUac);
        jsonObject.put("pluginId", pluginId);
        jsonObject.put("networkEnvironment", networkEnvironment);
        jsonObject.put("isMain", isMain);
        BridgeResult result = new BridgeResult();
        result.setData(jsonObject);
        callbackContext.success(result);
    }

    @IWBPluginAnno
    public void pluginWdmUacLog(String paramJSON, final CallbackContext callbackContext) {
        JSONObject param = JSONObject.parseObject(paramJSON);
        JSONArray data = param.getJSONArray("data");
        // data may come either as a JSON array or as a string holding one. The string form is
        // parsed only when it is not empty.
        if(data==null){
            String dataString = param.getString("data");
            if(!TextUtils.isEmpty(dataString)){
                data = JSONArray.parseArray(dataString);
            }
        }
        if (null != data && data.size() > 0) {
            ArrayList<String> analyzeData = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                analyzeData.add(data.getString(i));
            }
            // A pageAppear record needs element 1, the page name. Element 2, when present, is
            // parsed as a JSON map of page properties.
            if ("pageAppear".equals(analyzeData.get(0)) && analyzeData.size() >= 2) {
                Fragment fragment = ((PageContextImpl)mPageContext).getContainer().getFragment();
                //打点前先执行页面pageDisAppear
                IpcTrackUtilWrapper.pageDisAppear(fragment);
                IpcTrackUtilWrapper.pageAppearDonotSkip(fragment);
                IpcTrackUtilWrapper.updatePageName(fragment, analyzeData.get(1), "");
                if (analyzeData.size() >= 3) {
                    IpcTrackUtilWrapper.updatePageProperties(fragment, JSON.parseObject(analyzeData.get(2), HashMap.class));
                }
            } else if ("buttonClick".equals(analyzeData.get(0)) && analyzeData.size() >= 3) {
                if (analyzeData.size() >= 4) {
                    IpcTrackUtilWrapper.ctrlClickWithParam(analyzeData.get(1), null, analyzeData.get(2), JSON.parseObject(analyzeData.get(3), HashMap.class));
                } else {
                    IpcTrackUtilWrapper.ctrlClick(analyzeData.get(1), null, analyzeData.get(2));
                }
            } else if ("custom".equals(analyzeData.get(0)) && analyzeData.size() >= 3) {
                // [ 'custom', pageName, event, arg1, arg2, params ]
                int length = analyzeData.size();
                String param_str = "";
                // The params object is flattened into key=value pairs joined by commas, in the
                // order of its key set, and the trailing comma is dropped. For example,
                // {"a":1,"b":"x"} becomes a=1,b=x, and an empty object becomes an empty string.
                if (length > 5) { // 有params
                    JSONObject params = JSONObject.parseObject(analyzeData.get(5));
                    StringBuilder sb = new StringBuilder();
                    Iterator<String> iterator = params.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        sb.append(key);
                        sb.append("=");
                        sb.append(params.getString(key));
                        sb.append(",");
                    }
                    param_str = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                }
                // Missing arg1 and arg2 are sent as empty strings. The sample setting is read from
                // the foreground account's preferences, not from the account of the page's space.
                IpcTrackUtilWrapper.commitCustomUTEvent(analyzeData.get(1), 1452016,
                        PriviVel.account(String.valueOf(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId())).getString(ResourceUtils.getContentsKey("utSampleJson"), ""), analyzeData.get(2),
                        (length > 3) ? (analyzeData.get(3)) : ("")
                        , (length > 4) ? (analyzeData.get(4)) : ("")
                        , param_str);
            }else if ("pageDisAppear".equals(analyzeData.get(0))){
                IpcTrackUtilWrapper.pageDisAppear(((PageContextImpl)mPageContext).getContainer().getFragment());
            }
        }

        // Every record is answered with an empty success, whether or not it was tracked.
        callbackContext.success(new BridgeResult());
    }
}
