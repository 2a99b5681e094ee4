/*
 * A debug-only startup check that the library version matches the expected one and that the
 * manifest declares the TCMS components correctly. In non-debug builds both methods return at
 * once. doCheck compares PushVersion.VERSION and throws an Error on a mismatch, then checkManifast
 * inspects SysUtil.sApp. Manifest problems are raised as RuntimeExceptions whose messages name the
 * setting to correct.
 */
package com.alibaba.tcms.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.alibaba.tcms.PushVersion;
import com.alibaba.tcms.service.MonitorActivity;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 
 * 用于检测TCMS依赖包(jar,arr)版本是否合适
 *          如果版本不合适, doCheck 会抛出异常，并提示需要的合适版本
 */
public final class TcmsCheckVersion {

    /**
     * 入口函数, 使用者调用即可. 系统会自行检测版本问题  
     * @param expectVersion : 目标版本号
     */
    public static void doCheck(String expectVersion){
    	if (!SysUtil.isDebug()) {
			return;
		}
    	
    	// This is an exact string match, so "1.0" and "1.0.0" count as different versions.
    	if( !PushVersion.VERSION.equals(expectVersion) ){
    		String msg = "错误提示: IMCore.jar 版本不匹配,当前版本为:" + PushVersion.VERSION + ", 请获取目标版本:" + expectVersion;
    		// An Error is not caught by catch (Exception) blocks, so a version mismatch is not
    		// swallowed by ordinary exception handling.
    		throw new Error(msg);
    	}
    	
    	checkManifast(SysUtil.sApp);
    }
    
	private static void checkManifast(Context context) {
		if (!SysUtil.isDebug()) {
			return;
		}
		// An icon id of 0 means the application declares no icon.
		if (context.getApplicationInfo().icon == 0) {
			throw new RuntimeException("plesase set application icon!!!");
		}

		// test service component
		ComponentName serviceComponentName = new ComponentName(context, TCMSService.class);
		try {
			ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(serviceComponentName,
					PackageManager.GET_META_DATA);
			if (serviceInfo == null) {
				throw new RuntimeException("serviceInfo is null, 请在AndroidManifest.xml中增加TcmsService配置");
			}
			// The check uses contains, not equals, so any process name that includes
			// ":TcmsService" passes.
			if (!serviceInfo.processName.contains(":TcmsService")) {
				throw new RuntimeException("请在AndroidManifest.xml中正确配置TcmsService : android:process=\":TcmsService\"");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing declaration makes PackageManager throw NameNotFoundException, which is
			// turned into the same configuration hint as a null result.
			throw new RuntimeException("请在AndroidManifest.xml中增加TcmsService配置");
		}

		// test activity component
		ComponentName monitorActivityName = new ComponentName(context, MonitorActivity.class);
		try {
			ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(monitorActivityName,
					PackageManager.GET_META_DATA);
			if (activityInfo == null) {
				throw new RuntimeException("请在AndroidManifest.xml中增加MonitorActibity配置");
			}
			if (!activityInfo.processName.contains(":TcmsService")) {
				throw new RuntimeException("请在AndroidManifest.xml中正确配置MonitorActivity : android:process=\":TcmsService\"");
			}
			// The monitor activity must run in the same process as the service and must also use
			// singleInstance launch mode.
			if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
				throw new RuntimeException("请在AndroidManifest.xml中正确配置MonitorActivity : android:launchMode=\"singleInstance\"");
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("请在AndroidManifest.xml中增加MonitorActibity配置");
		}
	}
    
   
}
