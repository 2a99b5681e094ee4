/*
 * Listens for config changes in the "im_android" group. When the TCMS channel is in use, it
 * forwards a new "tcms_connection_mode" value to the TCMS service as a float. There is one lazily
 * created instance, and registerConfigChangeEvent must run before any change reaches
 * onConfigChange.
 */
package com.alibaba.mobileim.xplugin.tcms;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigCenter;
import com.alibaba.mobileim.config.ConfigEvent;
import com.alibaba.mobileim.config.IConfigSubscriber;
import com.alibaba.wxlib.util.SysUtil;

public class ConnectModeSwitchCallback implements IConfigSubscriber{
	private static final String TAG = "ConnectModeSwitchCallba";
	
	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class loading
	 * guarantees a single creation across threads.
	 */
	private static class ConnectModeSwitchCallbackHolder{
		private static ConnectModeSwitchCallback connectModeSwitchCallback = new ConnectModeSwitchCallback();
	}
	
	private ConnectModeSwitchCallback() {
		
	}
	
	public static ConnectModeSwitchCallback getInstance() {
		return ConnectModeSwitchCallbackHolder.connectModeSwitchCallback;
	}

	@Override
	public void onConfigChange(ConfigEvent event) {
		if (SysUtil.isTcmsChannelUsed()) {
			if(event.configs.containsKey("tcms_connection_mode")) {
				String value = event.configs.get("tcms_connection_mode");
				if(!TextUtils.isEmpty(value)) {
					try {
						// A value that is not a number makes parseFloat throw
						// NumberFormatException, which is only logged, so no mode change is sent.
						TcmsOperWrapper.changeConnectionMode(Float.parseFloat(value));
					}catch(Exception e) {
						WxLog.e(TAG, "onConfigChange" , e);
					}
				}
			}
		}
	}
	
	public void registerConfigChangeEvent(){
		ConfigCenter.getInstance().register(this, "im_android");
	}
}
