/*
 * Starts a QAP plugin in debug mode from its qap.json. process shows a loading toast and calls
 * obtainQapJsonString, which fetches qap.json from qapJsonURL and, when a package URL was set,
 * downloads that zip and reads qap.json from it instead. Both paths end in startQAP, which checks
 * the plugin's JS SDK requirement, looks up or builds the QAPApp, updates QAPDebugger's debuggable
 * sets, picks a container and opens the page. Failures surface as toasts.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPJson;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPJsonParser;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.taobao.qui.component.CoToast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class QAPStartDebugURIProcessor extends AbsQAPURIProcessor {

	private static final String sTAG = "QAPStartDebugURIProcessor";

	/**
	 * URL of the plugin's qap.json; obtainQapJsonString fetches it on every run.
	 */
	private String qapJsonURL;

	/**
	 * Optional zip to run. When set, qap.json comes from the archive and the app is removed from
	 * the debuggable-app set.
	 */
	private String packageURL;

	/**
	 * targetUrl carries the debug info JSON; the three-argument form leaves it null, which skips
	 * the ws proxy reload in startQAP.
	 */
	public QAPStartDebugURIProcessor(String spaceId, Activity activity, String qapJsonURL, String targetUrl) {
		super(spaceId, activity, targetUrl);
		this.qapJsonURL = qapJsonURL;
	}

	public QAPStartDebugURIProcessor(String spaceId, Activity activity, String qapJsonURL) {
		super(spaceId, activity, null);
		this.qapJsonURL = qapJsonURL;
	}

	/**
	 * Returns this so it can be chained before process().
	 */
	public QAPStartDebugURIProcessor setPackageURL(String packageURL) {
		this.packageURL = packageURL;
		return this;
	}

	/**
	 * The blocking fetch runs before the branch, and its text is used only when no package URL is
	 * set.
	 */
	private void obtainQapJsonString() {
			String qapJsonString = downloadQapJsonToString(this.qapJsonURL);

			if (!TextUtils.isEmpty(this.packageURL)) {
				// The zip is saved in the app cache as "pkg_" plus the MD5 of the URL plus ".zip",
				// so one URL always maps to one file name.
				QAPDownloader.getInstane().download(IWB.getApplication(), "", packageURL, "", FileUtils.getAppCacheDir().getAbsolutePath(), "pkg_" + MD5Utils.getMD5String(packageURL) + ".zip", new UpdateCallback() {
					@Override
					public void onDownloadStart() {
					}

					@Override
					public void onDownloadSuccess(File file) {

						StringBuilder qapJson = new StringBuilder();

						ZipFile zipFile = null;
						BufferedInputStream inputStream = null;
						ZipInputStream zipIns = null;
						try {
							zipFile = new ZipFile(file);
							inputStream = new BufferedInputStream(new FileInputStream(file));
							zipIns = new ZipInputStream(inputStream);
							ZipEntry zipEntry;
							// Entries are walked with ZipInputStream but read through ZipFile.
							// Only an entry named exactly qap.json, ignoring case, at the archive
							// root matches, and its lines are joined without newlines.
							while ((zipEntry = zipIns.getNextEntry()) != null) {
								String filename = zipEntry.getName();
								if ("qap.json".equalsIgnoreCase(filename)) {
									BufferedReader br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
									String str;
									while ((str = br.readLine()) != null) {
										qapJson.append(str);
									}
									br.close();
								}
							}
							zipIns.closeEntry();
							// With no qap.json entry the builder is empty, so startQAP shows the
							// failed-to-get toast.
							startQAP(qapJson.toString(), file);

						} catch (IOException e) {
							e.printStackTrace();
							// A read error is passed on as null so the user still sees the failure
							// toast.
							startQAP(null, file);
						} finally {
							IOUtils.closeQuietly(inputStream);
							IOUtils.closeQuietly(zipIns);
							IOUtils.closeQuietly(zipFile);
						}
					}

					@Override
					public void onDownloadFail(String originURL, String failURL) {

					}

					@Override
					public void onUnzipSuccess(File file) {

					}

					@Override
					public void onUnzipFail(String path, String errMsg) {

					}
				});
			} else {
				startQAP(qapJsonString, null);
			}
	}

	private void startQAP(final String qapJsonString, File file) {
		if (TextUtils.isEmpty(qapJsonString)) {
			CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_failed_to_get_qapjson_unable_to));
		}else {
			try {
				QAPJsonParser parser = new QAPJsonParser(this.activity, this.spaceId, "");
				QAPJson qapJson = parser.parse(qapJsonString);
				String jssdkVersion = JSServiceManager.getVersion();
				String overWriteJsSdkVersion = JSServiceManager.getOverWriteVersion();
				String jssdkDepend = qapJson.getJssdk();

				// Accepted when compareVersion ranks jssdkDepend at or above the overwrite version
				// and the running version at or above jssdkDepend. It is also accepted when both
				// strings share their first three characters, e.g. "2.1.8" and "2.1.0" both start
				// "2.1".
				if ((VersionUtils.compareVersion(jssdkDepend, overWriteJsSdkVersion) >= 0 &&
						VersionUtils.compareVersion(jssdkVersion, jssdkDepend) >= 0) ||
						(jssdkDepend.length() >= 3 && jssdkVersion.length() >= 3
								&& TextUtils.equals(jssdkDepend.substring(0, 3), jssdkVersion.substring(0, 3)))) {

					Bundle arguments = new Bundle();
					QAPApp qapApp = QAPAppManager.getInstance().queryPluginByAppKey(spaceId, qapJson.getAppKey());
					// An app not found in the space is built from qap.json, with its app key as
					// id.
					if (qapApp == null) {
						qapApp = new QAPApp();
						qapApp.setAppType("QAP");
						qapApp.setId(qapJson.getAppKey());
						qapApp.setSpaceId(spaceId);
						qapApp.setAppKey(qapJson.getAppKey());
					}else {
						// A found app whose id differs from its app key is opened with need_sso
						// set.
						if(!TextUtils.equals(qapApp.getId(),qapApp.getAppKey())){
							arguments.putBoolean("need_sso", true);
						}
					}

					qapApp.setQAPJson(qapJsonString);
					qapApp.setVersionCode(qapJson.getVersion());// 设置版本号
					qapApp.setVersionName(qapJson.getVersion());// 设置版本号
					// Version code and name both take the qap.json version, and the MD5 is the
					// literal "debug".
					qapApp.setPackageMD5("debug");

					JSONObject pageParams = new com.alibaba.fastjson.JSONObject();
					pageParams.put("from", QAPSDKManager.getInstance().getEnvironmentInfo().getTrackValue());
					pageParams.put("version", QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion());
					pageParams.put("ttid", QAPSDKManager.getInstance().getEnvironmentInfo().getTtid());

					// A live run (no package) marks the app debuggable; a package run removes that
					// mark.
					if(TextUtils.isEmpty(this.packageURL)) {
						QAPDebugger.getInstance().addDebuggableApp(qapApp.getSpaceId(), qapApp.getId());
					}else{
						QAPDebugger.getInstance().removeDebuggableApp(qapApp.getSpaceId(), qapApp.getId());
					}
					QAPAppPageIntent intent = new QAPAppPageIntent(4);
					intent.setSpaceId(this.spaceId);
					intent.setAppId(qapApp.getId());
					intent.setArgumentsBundle(arguments);
					intent.setPageParams(pageParams);

					Class containerClass = null;
					if (QAPSDKManager.getInstance().getAppPushAdapter() != null) {
						containerClass = QAPSDKManager.getInstance().getAppPushAdapter().getContainerClass(qapApp);
					}
					// With a container class from the push adapter, the debug info travels to that
					// activity in the argument bundle.
					if (containerClass != null) {
						intent.setActivityClass(containerClass.getName());
						if (arguments != null) {
							arguments.putBoolean("qap_plugin_debugable", true);
							arguments.putString("qap_plugin_debug_info", targetUrl);
							arguments.putString("qap_plugin_debug_spaceid", spaceId);
							arguments.putString("qap_plugin_debug_appid", qapApp.getId());
						}
					} else {
						if (!TextUtils.isEmpty(targetUrl)) {
							String infoString = targetUrl;
							if (targetUrl.contains("qap://debug?debugInfo=")) {
								infoString = targetUrl.substring("qap://debug?debugInfo=".length());
							}
							JSONObject retObject = JSONObject.parseObject(infoString);
							String ip = retObject.getString("ip");
							int weexDebugPort = Integer.parseInt(retObject.getString("weexDebugPort"));
							QAPDebugger.reloadSDK(IWB.getApplication(), "ws://" + ip + ":" + weexDebugPort + "/debugProxy/native");
						}
					}
					// The package is marked debuggable on both branches before the page starts.
					QAPDebugger.getInstance().addDebuggablePackage(qapApp.getSpaceId(), qapApp.getId());
					IWB.getInstance().startPage(this.activity, intent);
				} else {
					// Shows the overwrite and running versions joined by "-", then the version the
					// plugin asks for.
					CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_current_application_does_not_specify_qapsdk) + overWriteJsSdkVersion +"-"+jssdkVersion+ IWB.getApplication().getString(R.string.qapdebug_activity_your_version_is) + jssdkDepend);
				}
			} catch (Exception e) {
				// Any exception here, including parse and start-page errors, becomes the generic
				// failure toast.
				e.printStackTrace();
				CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_failed_to_get_qapjson_unable_to));
			}
		}
	}

	@Override
	public boolean process() {

		CoToast.showShort(IWB.getApplication(), IWB.getApplication().getString(R.string.qapdebug_activity_loading_components_please_wait_a_moment));
			obtainQapJsonString();

		// Returns true even when the download or launch fails; those outcomes are reported only by
		// toast.
		return true;
	}

	/**
	 * Runs a synchronous OkHttp GET on the calling thread. The body is read whatever the HTTP
	 * status, so an error page's text comes back too; any exception yields null.
	 */
	private String downloadQapJsonToString(String qapJsonURL) {
		String qapJsonStr = null;
		try {
			OkHttpClient okHttpClient = new OkHttpClient();
			Request.Builder requestBuilder = new Request.Builder().get();
			requestBuilder.url(qapJsonURL);
			Request request = requestBuilder.build();
			qapJsonStr = okHttpClient.newCall(request).execute().body().string();
		}catch (Exception e){
			Log.e("TAG", "downloadQapJsonToString() failed", e);
		}
		return qapJsonStr;
	}
}
