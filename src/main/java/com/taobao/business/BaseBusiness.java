/*
 * Base class holding the Application and a SafeHandler bound to the main looper with itself as
 * callback; destroy drops both.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * business的基类
 * 
 */
public class BaseBusiness implements Handler.Callback{
	
	protected Application mApplication;
	protected SafeHandler mHandler;
	
	static {
		ReportUtil.by(-1909144723);
		ReportUtil.by(-1043440182);
	}
	
	public BaseBusiness(Application application){
		mApplication = application;
		mHandler = new SafeHandler(Looper.getMainLooper(), this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, so no message counts as handled unless a subclass overrides this.
		return false;
	}
	
	/**
	 * 父类的销毁方法
	 */
	public void destroy(){
		mApplication = null;
		if(mHandler != null){
			mHandler.destroy();
			mHandler = null;
		}
	}
}
