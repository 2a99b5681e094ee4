/*
 * Fills a DnsResult for one host: stores the dnsResolve answer as spduIP, then sets diffIP from
 * checkDiffIP and logs when the two IPs differ.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

class SpduDnsResovleTask implements Runnable{
	String mHost;
	DnsResult mRes;
	static {
		ReportUtil.by(-403744253);
		ReportUtil.by(-1390502639);
	}
	SpduDnsResovleTask(String host, DnsResult res){
		mHost = host;
		mRes = res;
	}
	@Override
	public void run() {
		try{
		mRes.spduIP = SpdnDnsMgr.dnsResolve(mHost);
		// checkDiffIP reads the hostMap entry for mHost, not mRes, so the spduIP just stored
		// counts only if mRes is that same object.
		mRes.diffIP = SpdnDnsMgr.checkDiffIP(mHost);
		if(mRes.diffIP){
			TaoLog.Logw("spdu-sdk", "different ip for host:" + mHost + " android:"+mRes.androidIP+", spdu:"+mRes.spduIP);
		}
		}catch(Exception e){
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		}catch(java.lang.UnsatisfiedLinkError e){
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		}catch(java.lang.Error e){
			e.printStackTrace();
		}
	}
	
}
