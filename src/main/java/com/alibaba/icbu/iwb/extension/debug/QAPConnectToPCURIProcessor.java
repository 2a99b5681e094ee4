/*
 * Handles a PC debug link. process turns on Weex debugging and parses the debug info JSON from the
 * URL. It stores the debug server's ip and port and the dev server URL in QAPDebugger, then hands
 * the file server's qap.json to QAPStartDebugURIProcessor. Any exception is logged and returns
 * false.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.weex.WXEnvironment;

import java.io.File;

public class QAPConnectToPCURIProcessor extends AbsQAPURIProcessor {

	public QAPConnectToPCURIProcessor(String space, Activity activity, String targetUrl) {
		super(space, activity, targetUrl);
	}

	@Override
	public boolean process() {
		// Taken before debugging is switched on, so the JS service reload happens only when
		// debuggability was off.
		boolean prevDebuggable = WXEnvironment.isApkDebugable();
		QAPDebugger.changeWeexDebuggable(true);
		try {
			if (prevDebuggable == false) {
				JSServiceManager.reload(IWB.getApplication(), true);
			}
			File cacheDir = new File(FileUtils.getFontCacheDir());			
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}			
			String infoString = targetUrl;
			// With the prefix, the text after its length is parsed as the JSON; without it, the
			// whole URL is parsed as JSON.
			if (targetUrl.contains("qap://debug?debugInfo=")) {
				infoString = targetUrl.substring("qap://debug?debugInfo=".length());
			}
			JSONObject retObject = JSONObject.parseObject(infoString);
			String ip = retObject.getString("ip");
			String weexDebugPort = retObject.getString("weexDebugPort");
			String qapFileServer = retObject.getString("qapFileServer");
			String devServer = retObject.getString("devServer");
			// parseInt throws NumberFormatException on a missing or non-numeric port, so such
			// input ends in the catch and returns false; "08088" is stored as "8088".
			QAPDebugger.getInstance().setDebugServerInfo(ip, String.valueOf(Integer.parseInt(weexDebugPort)));
			QAPDebugger.getInstance().setDevServerURL(devServer);
			
			
			QAPStartDebugURIProcessor debugCampProcessor = new QAPStartDebugURIProcessor(spaceId, activity, qapFileServer + "qap.json", targetUrl);
			debugCampProcessor.process();
		} catch (Exception e) {
			IWBLogUtils.e("QAPConnectToPCURIProcessor", e.getMessage(), e);
			return false;
		}
		// Returns true whenever no exception was thrown; the started processor's own result is not
		// checked.
		return true;
	}

}
