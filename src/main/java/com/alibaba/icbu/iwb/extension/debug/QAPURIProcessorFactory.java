/*
 * Decides whether a URL is a QAP debug job and, on request, builds the processor that handles it.
 * Both public methods share one private routine that returns a two-element array: isQAPJob reads
 * the flag and create reads the processor. URLs with a query lose any "jdyscene" parameter and are
 * decoded. They are then tested in a fixed order of branches, several of which require IWB debug
 * mode.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.IWB;
import com.taobao.weex.WXEnvironment;

import java.util.Iterator;
import java.util.Set;

public class QAPURIProcessorFactory {
   /**
    * Passes create=false, so no processor is built and no debug proxy connection is opened; only
    * the flag is used.
    */
   public boolean isQAPJob(String spaceId, Activity activity, String url) {
      boolean defaultResult = false;
      Object[] checkResult = this.checkAndCreateQAPProcessor(spaceId, activity, url, false);
      boolean result = defaultResult;
      if (checkResult != null) {
         result = defaultResult;
         if (checkResult.length == 2) {
            result = (Boolean)checkResult[0];
         }
      }

      return result;
   }

   /**
    * Returns null whenever no branch matches, because the processor slot stays null in that case.
    */
   public QAPURIProcessor create(String spaceId, Activity activity, String url) {
      Object[] checkResult = this.checkAndCreateQAPProcessor(spaceId, activity, url, true);
      QAPURIProcessor processor;
      if (checkResult != null && checkResult.length == 2) {
         processor = (QAPURIProcessor)checkResult[1];
      } else {
         processor = null;
      }

      return processor;
   }

   // Returns {isQAPJob, processor}; the processor is only created when create is true
   private Object[] checkAndCreateQAPProcessor(String spaceId, Activity activity, String url, boolean create) {
      boolean isQAPJob;
      int queryIndex;
      AbsQAPURIProcessor processor = null;
      // The '?' must sit after index 0 for the query branch; the url must be non-null, since
      // indexOf is called on it directly.
      if ((queryIndex = url.indexOf("?")) > 0) {
         Iterator<String> iterator;
         Uri uri = Uri.parse(url);
         Uri filteredUri = Uri.parse(url.substring(0, queryIndex));
         Set<String> queryNames = uri.getQueryParameterNames();
         iterator = queryNames.iterator();

         // Rebuild the URL without the "jdyscene" parameter
         while(iterator.hasNext()) {
            String name = iterator.next();
            if (!TextUtils.equals("jdyscene", name)) {
               filteredUri = filteredUri.buildUpon().appendQueryParameter(name, uri.getQueryParameter(name)).build();
            }
         }

         // Decoding after the rebuild makes the prefix checks below see unescaped text rather than
         // the percent-encoded form that appendQueryParameter produces.
         String decodedUrl = Uri.decode(filteredUri.toString());
         boolean debug = IWB.getInstance().isDebug();
         if (debug && decodedUrl.startsWith("qap://debug?debugInfo=")) {
            if (create) {
               processor = new QAPConnectToPCURIProcessor(spaceId, activity, decodedUrl);
            }

            isQAPJob = true;
         } else if (decodedUrl.startsWith("qap://ide")) {
            if (create) {
               // Unlike its neighbours, this branch does not require debug mode, and the processor
               // receives the original url rather than the decoded one.
               processor = new QAPIDELoginProcessor(spaceId, activity, url);
            }

            isQAPJob = true;
         } else if (debug && uri.getBooleanQueryParameter("_qap_package", false)) {
            if (create) {
               processor = (new QAPStartDebugURIProcessor(spaceId, activity, uri.getScheme() + "://" + uri.getAuthority() + "/qap.json")).setPackageURL(decodedUrl);
            }

            isQAPJob = true;
         } else if (!queryNames.contains("_wx_tpl") && !queryNames.contains("wh_weex") && !uri.getPath().endsWith(".wx")) {
            if (debug && queryNames.contains("_is_qap_")) {
               if (create) {
                  processor = new QAPStartURIProcessor(spaceId, activity, url);
               }

               isQAPJob = true;
            } else if (debug && queryNames.contains("_wx_devtool")) {
               if (create) {
                  processor = new QAPConnectDebugServerURIProcessor(spaceId, uri.getQueryParameter("_wx_devtool"), uri.getQueryParameter("pluginId"));
               }

               isQAPJob = true;
            } else if (WXEnvironment.isApkDebugable() && url.contains(".htm")) {
               if (create) {
                  processor = new QAPStartURIProcessor(spaceId, activity, url);
               }

               isQAPJob = true;
            } else {
               isQAPJob = false;
            }
         } else {
            if (create) {
               if (debug) {
                  String debugProxyUrl = "ws://" + uri.getHost() + ":9999/debugProxy/native/icbu";
                  new QAPConnectDebugServerURIProcessor(spaceId, debugProxyUrl, uri.getQueryParameter("pluginId")).process();
               }
               processor = new QAPStartSingleBundleURI(spaceId, activity, url);
            }

            isQAPJob = true;
         }
      } else {
         if (url.startsWith("qap://debug?debugInfo=")) {
            if (create) {
               processor = new QAPConnectToPCURIProcessor(spaceId, activity, url);
            }

            isQAPJob = true;
         } else {
            isQAPJob = false;
         }
      }

      return new Object[]{isQAPJob, processor};
   }
}
