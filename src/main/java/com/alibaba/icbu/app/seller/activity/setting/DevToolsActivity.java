/*
 * Developer screen whose network button finds this app's own installed package. If that package
 * requests the INTERNET permission, it shows a centered toast with the device-wide received and
 * sent totals in KB. The per-uid byte counts only act as a gate: a negative value for either one
 * skips the toast. The KB helpers turn TrafficStats.UNSUPPORTED into 0 rather than dividing it.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.List;

public class DevToolsActivity extends BaseActivity implements View.OnClickListener {

	private Button network;
	private Button switch_server;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_tools);
		network = (Button) findViewById(R.id.network);
		network.setOnClickListener(this);
		switch_server = (Button) findViewById(R.id.switch_server);

	}

	@Override
	public void onRefresh() {

	}
	
    /**
     * Walks every installed package, including uninstalled ones whose data was kept. It acts only
     * on the package whose name matches this app, ignoring case.
     */
    public void getAppTrafficList(){
        
        PackageManager pm = getPackageManager();
        // 获得手机里所有应用
        List<PackageInfo> packinfos = pm
                .getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo info : packinfos) {
            
            if(info.packageName.equalsIgnoreCase("com.alibaba.icbu.app.seller")){
            	// 获得该应用程序的权限
                String[] permissions = info.requestedPermissions;
                
                // 只处理申请了联网权限的应用
                if (permissions != null && permissions.length > 0) {
                    for (String permission : permissions) {
                        if (android.Manifest.permission.INTERNET.equals(permission)) {
                            
                            // 查看流量
                            int uid = info.applicationInfo.uid;
                            long rx = TrafficStats.getUidRxBytes(uid);
                            long tx = TrafficStats.getUidTxBytes(uid);
                            
                            // TrafficStats returns a negative value when per-uid counts are not
                            // available for that uid on the device.
                            if (rx < 0 || tx < 0) {
                                continue;
                            }
                            
                            // The label comes from the package's application info. The figures are
                            // device totals from the KB helpers, not the per-uid rx and tx.
                            UIHelper.showToastAsCenter(this, info.applicationInfo.loadLabel(pm)+"||总的接受字节数 : " +getTotalRxBytes()+"KB,总的发送字节数 : " +getTotalTxBytes()+"KB");
                        }
                    }
                }
            }
            
        }
    }
    
    /**
     * the total bytes received on all interfaces, in KB.
     */
    public  long getTotalRxBytes() {
        // Integer division by 1024 truncates, so 5000 bytes gives 4 KB. An unsupported counter
        // gives 0 instead of a negative number.
        return TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }
    
    /**
     * the total bytes sent on all interfaces, in KB.
     */
    public  long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalTxBytes() / 1024);//转为KB
    }
    
    /**
     * the total bytes received through mobile connections.
     */
    public  long getMobileRxBytes() {
        // Same conversion as the totals, but counts only traffic over mobile connections.
        return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getMobileRxBytes() / 1024);//转为KB
    }

	@Override
	public void onClick(View v) {
		// Only the network button has this listener, so any other id falls through to the empty
		// default.
		switch (v.getId()) {
		case R.id.network:
		    getAppTrafficList();
			break;
		default:
			break;
		}
	}

}
