/*
 * Handles calls from a WindVane JavaScript bridge: only the "help" action is accepted, and its
 * parameter string and callback pass through setHelp to requestHelp, which subclasses can
 * override; any other action returns false as unhandled.
 */
package com.ali.user.mobile.icbu.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class SDKJSBridgeService extends WVApiPlugin {
	
	private WVCallBackContext mCallback = null;
	private String Tag = "SDKJSBridgeService";
	
	@Override
	public boolean execute(String actionString, String paramString, WVCallBackContext wvCallBackContext) {
		boolean ret = false;
		if ("help".equals(actionString)) {			
			setHelp(wvCallBackContext, paramString);
			ret = true;   
        }  
		return ret;
	}

	/**
	 * Synchronized, so help requests on one plugin instance reach requestHelp one at a time.
	 */
	public synchronized void setHelp(WVCallBackContext wvCallBackContext, String for_service){  
		requestHelp(wvCallBackContext, for_service);  
    }
	public void requestHelp(WVCallBackContext wvCallBackContext, String for_service){
		
	}	
}
