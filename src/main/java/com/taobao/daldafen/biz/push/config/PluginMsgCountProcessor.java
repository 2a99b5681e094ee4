/*
 * Turns a pushed unread-count message for a plugin into a HomeController.PluginMsgCountEvent
 * posted on MsgBus. The parsing runs in a ThreadManager task. A missing control object, appkey or
 * number raises JSONException, which is logged under mTAG, and the push is then dropped.
 */
package com.taobao.daldafen.biz.push.config;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.push.observer.ConfigProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件会话推送云信息 处理类
 * 
 * 
 */
public class PluginMsgCountProcessor extends ConfigProcessor {
	public static final String	CMD_PLUGIN_MSG_COUNT	= "tb.bizservice.sm.unread";

	static {
		ReportUtil.by(1330373360);
	}

	/**
	 * 插件上通知的推送消息
	 */
	@Override
	public void process(final JSONObject config) {
		if (config == null)
			return;
		ThreadManager.getInstance().submitTask(mUniqueId, false, true, new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = config.getJSONObject("control");
					if (jsonObject != null) {
						HomeController.PluginMsgCountEvent event = new HomeController.PluginMsgCountEvent();
						Map<String, Integer> ak = new HashMap<String, Integer>();
						// Builds a one-entry map from the control values; for example, appkey "a1"
						// with number "5" gives {a1=5}. number is read as a string and then parsed
						// into an Integer.
						ak.put(jsonObject.getString("appkey"), Integer.valueOf(jsonObject.getString("number")));
						event.pluginMSgCountMap = ak;
						MsgBus.postMsg(event);
					}

				} catch (JSONException e) {
					LogUtil.e(mTAG, e.getMessage());
				}
			}
		});
	}
}
