/*
 * Opens a debug page for the target URL and turns on Weex debugging before doing so. process()
 * shows a loading toast, then parses the URL and resolves its host to an IP address. That address
 * is registered as the debug server on port 8088, and the URL up to its last slash becomes the dev
 * server URL. It then builds an in-memory QAPApp with a fixed manifest and hands a page intent to
 * IWB to start. Any exception along the way is logged and makes process() return false.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.qui.component.CoToast;
import com.taobao.weex.WXEnvironment;

import java.net.InetAddress;
import java.net.URL;

public class QAPStartURIProcessor extends AbsQAPURIProcessor {
   private static final String sTAG = "QAPStartURIProcessor";

   public QAPStartURIProcessor(String spaceId, Activity activity, String targetUrl) {
      super(spaceId, activity, targetUrl);
   }

   @Override
   public boolean process() {
      CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_loading_components_please_wait_a_moment));
      // The debuggable flag is read before changeWeexDebuggable(true) forces debugging on, so it
      // holds the earlier state; JS services are reloaded only when that earlier state was off.
      boolean apkDebuggable = WXEnvironment.isApkDebugable();
      QAPDebugger.changeWeexDebuggable(true);

      try {
         // A malformed URL throws here and lands in the catch below, so nothing is registered or
         // started.
         URL url = new URL(this.targetUrl);
         if (!apkDebuggable) {
            JSServiceManager.reload(IWB.getApplication(), true);
         }

         InetAddress address = InetAddress.getByName(url.getHost());
         QAPDebugger.getInstance().setDebugServerInfo(address.getHostAddress(), "8088");
         // 47 is '/': the dev server URL is the target URL without its last path segment
         QAPDebugger.getInstance().setDevServerURL(this.targetUrl.substring(0, this.targetUrl.lastIndexOf(47)));
         QAPApp app = new QAPApp();
         app.setSpaceId(this.spaceId);
         app.setQAPJson("{\n    \"appKey\":\"YOUR_APP_KEY\",\n    \"version\":\"1.0\",\n    \"pages\":[{ \"default\":true, \"url\":\"qap://index.js\" } ],\n    \"iconfonts\":[\n        {\n            \"url\":\"http://at.alicdn.com/t/font_1474198576_7440977.ttf\"\n        }\n    ]\n}");
         app.setAppType("QAP");
         app.setVersionName("1.0");
         app.setVersionCode("1.0");
         app.setPackageMD5("debug");
         JSONObject pageParams = new JSONObject();
         pageParams.put("from", QAPSDKManager.getInstance().getEnvironmentInfo().getTrackValue());
         pageParams.put("version", QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion());
         pageParams.put("ttid", QAPSDKManager.getInstance().getEnvironmentInfo().getTtid());
         QAPAppPageIntent intent = new QAPAppPageIntent(16);
         intent.setSpaceId(this.spaceId);
         intent.setAppId("YOUR_APP_ID");
         intent.setPageParams(pageParams);
         if (this.getNake(this.targetUrl).endsWith(".js")) {
            intent.setPageValue("qap://" + this.targetUrl.substring(this.targetUrl.lastIndexOf(47) + 1));
         } else {
            intent.setPageValue(this.targetUrl);
         }

         IWB.getInstance().startPage(this.activity, intent);
      } catch (Exception e) {
         IWBLogUtils.e("QAPStartURIProcessor", e.getMessage(), e);
         return false;
      }

      return true;
   }

   // Returns the URL without its query string
   private String getNake(String url) {
      String result = url;
      if (!TextUtils.isEmpty(url)) {
         int queryIndex = url.indexOf("?");
         result = url;
         // A '?' at index 0, like no '?' at all, leaves the URL unchanged; a null or empty URL is
         // returned as given.
         if (queryIndex > 0) {
            result = url.substring(0, queryIndex);
         }
      }

      return result;
   }
}
