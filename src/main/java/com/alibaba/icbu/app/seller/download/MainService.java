/*
 * Started service that downloads a serialized DownloadObject into AppPaths.DOWNLOAD_DIR when it
 * receives the begin action and external storage is mounted, creating the directory first. The
 * stop action is accepted but does nothing. Binding returns null, and each start command asks the
 * system to redeliver its intent if the process is killed.
 */
package com.alibaba.icbu.app.seller.download;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.alibaba.icbu.app.seller.config.AppPaths;
import com.alibaba.icbu.app.seller.util.Logger;

import java.io.File;

public class MainService extends Service{
	
	private static final String ACTION_DOWNLAD_BEGIN = "com.dudaogame.adsdk.download.MainService.ACTION_DOWNLAD_BEGIN";
	private static final String ACTION_DOWNLAD_STOP = "com.dudaogame.adsdk.download.MainService.ACTION_DOWNLAD_STOP";
	public static boolean running = false;
	
	@Override  
	public IBinder onBind(Intent intent) { 
		Logger.log("MainService", "Service onBind");
		return null;
	}
	@Override
	public void onCreate() {
		Logger.log("MainService", "Service onCreate");
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		stopForeground(true);
		
		Logger.log("MainService", "Service onDestroy");
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent,int startId){
		super.onStart(intent,startId);
		Logger.log("MainService", "Service onStart");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if(intent!=null){
			Logger.log("MainService", ""+intent.getAction());
			if(intent.getAction().equals(ACTION_DOWNLAD_BEGIN)){
				try {
					DownloadObject downloadObject = (DownloadObject) intent.getSerializableExtra("object");
					// When storage is not mounted, the request is dropped without retrying.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						File dir = new File(AppPaths.DOWNLOAD_DIR);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						Downloader.download(downloadObject,dir.getAbsolutePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(intent.getAction().equals(ACTION_DOWNLAD_STOP)){ 
				
			}
		}
		// START_REDELIVER_INTENT restarts the service with the last intent after a kill, so an
		// interrupted download request is delivered again.
		return Service.START_REDELIVER_INTENT;
	}
}
