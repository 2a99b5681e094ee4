/*
 * Acts only as a launcher for TCMSService. It copies the command, appName and push_channel_key
 * extras, each only when non-empty, and withLogin (default 0) into an explicit service intent. It
 * then starts the service, on Android 8.0 and later only while the app is in the foreground, and
 * finishes. If reading the extras throws, the service is still started with whatever was already
 * copied.
 */
package com.alibaba.tcms.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SceneUtil;

public class MonitorActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Intent intent = new Intent();
		try{
			String command = getIntent().getStringExtra("command");
			if (!TextUtils.isEmpty(command)){
				intent.putExtra("command", command);
			}
			intent.putExtra("withLogin", getIntent().getIntExtra("withLogin", 0));
			String appName = getIntent().getStringExtra("appName");
			if (!TextUtils.isEmpty(appName)){
				intent.putExtra("appName", appName);
			}
			String pushChannel = getIntent().getStringExtra("push_channel_key");
			if (!TextUtils.isEmpty(pushChannel)){
				intent.putExtra("push_channel_key", pushChannel);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		intent.setComponent(new ComponentName(this, TCMSService.class.getName()));

		//android8.0及以上仅在前台时启动
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (SceneUtil.isAppOnForeground(MonitorActivity.this)) {
				startService(intent);
			}
		} else {
			//android8.0以下
			startService(intent);
		}
		// Finishing right away leaves no activity on screen; it exists only to trigger the service
		// start.
		finish();
	}
}
