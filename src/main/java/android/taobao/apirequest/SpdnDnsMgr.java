/*
 * Sets up an HTTP-based DNS client once at class load and offers helpers that resolve hosts
 * through it. The static block seeds hostMap with a fixed set of host names, each with an empty
 * DnsResult, passes a host list to HttpDns, and registers a listener that forwards each DNS event
 * to statistics. mInitSuc records whether that setup ran without throwing. dnsResolve and
 * checkDiffIP return early when it is false, and getHttpDnsResult wraps a lookup into an
 * HttpDnsResult.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import com.spdu.httpdns.DnsEvent;
import com.spdu.httpdns.HttpDns;
import com.spdu.httpdns.HttpDnsEventListener;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

import java.util.concurrent.ConcurrentHashMap;

public class SpdnDnsMgr {
	static{
		ReportUtil.by(-1628098705);
	}
	static final String TAG = "spdu-sdk";
	/**
	 * The initial capacity is 4; the map grows as the thirteen entries below are added.
	 */
	private static final ConcurrentHashMap<String, DnsResult> hostMap = new ConcurrentHashMap<String, DnsResult>(4);
	static boolean mInitSuc = false;
	static{
		try{
			
			// mInitSuc is set true before the calls that can fail, and each catch clause below
			// resets it to false.
			mInitSuc = true;
			TaoLog.Logd(TAG, "init libray sucess");
			hostMap.put("img01.taobaocdn.com", new DnsResult());
			hostMap.put("img02.taobaocdn.com", new DnsResult());
			hostMap.put("img03.taobaocdn.com", new DnsResult());
			hostMap.put("img04.taobaocdn.com", new DnsResult());
			hostMap.put("q.i01.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i02.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i03.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i04.wimg.taobao.com", new DnsResult());
			hostMap.put("gw.alicdn.com", new DnsResult());
			hostMap.put("gw1.alicdn.com", new DnsResult());
			hostMap.put("gw2.alicdn.com", new DnsResult());
			hostMap.put("gw3.alicdn.com", new DnsResult());
			hostMap.put("gw4.alicdn.com", new DnsResult());
			//设置静态Host列表到sdk
	    	HttpDns.getInstance().setHosts("gw.alicdn.com,gw1.alicdn.com,gw2.alicdn.com,gw3.alicdn.com,gw4.alicdn.com,img01.taobaocdn.com,img02.taobaocdn.com,img03.taobaocdn.com,img04.taobaocdn.com,q.i01.wimg.taobao.com,q.i02.wimg.taobao.com,q.i03.wimg.taobao.com,q.i04.wimg.taobao.com,i.mmcdn.cn,gtms01.alicdn.com,wwc.taobaocdn.com,a.tbcdn.cn");
	    	//将httpdns事件上报到统计
	    	HttpDns.getInstance().addListener(new HttpDnsEventListener() {
				@Override
				public void getMessageFromHttpDns(DnsEvent log) {

					if(log==null){
						return;
					}

					// An Exception from reporting is printed and swallowed, so it does not
					// propagate back into HttpDns.
					try {
						TBS.Ext.commitEvent(29998,
								Integer.valueOf(5), log.report());
					}

					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});	    	

		}catch (Exception e) {
			mInitSuc = false;
			TaoLog.Loge("TaoSdk.ImgPool", "init spdu failed:"+e.getMessage());
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		}catch(UnsatisfiedLinkError e){
			mInitSuc = false;
			TaoLog.Loge("TaoSdk.ImgPool", "init spdu failed(UnsatisfiedLinkError):"+e.getMessage());
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		}catch(Error e){
			mInitSuc = false;
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		}
		
	}
	
	static boolean isSupportSpdn(){
		return mInitSuc;
	}
	
	static String dnsResolve(String host){
		TaoLog.Logv("spdu-sdk", "dnsResolve host:"+host);
		// Returns "" when setup failed; otherwise it queries HttpDns, discards both the IP answer
		// and the SPDY check, and returns "FAIL".
		if (!isSupportSpdn()) {
			return "";		    
		}
	    
	    HttpDns httpDns = HttpDns.getInstance();
	    	
    	try {    		
    	    String dnsAns = httpDns.getIpByHttpDns(host);
    	    httpDns.isSupportSpdy(dnsAns);     	    
    	} catch (Exception e2) {
    		e2.printStackTrace();
    	}	    	
	    	
    	TaoLog.Logv("spdu", "begin resolve");
    	return "FAIL";
	}	
	@Deprecated
	private static void onGotAndroidDNS(String host, String ip, long time){
	}
	
	static boolean checkDiffIP(String host){
		TaoLog.Logd("spdu-sdk", "checkDiffIP hos:"+host);
		if(!mInitSuc || host == null){
			return false;
		}
		
		DnsResult res = hostMap.get(host);
		if(res == null){
			return false;
		}
		if(res.diffIP){
			return res.diffIP;
		}
		if(res.androidIP.length()<5){
			return false;
		}
		if(res.spduIP.length()<5){
			return false;
		}
		
		return res.androidIP.compareToIgnoreCase(res.spduIP)!=0;		
	}
	
	static String report(DnsResult res){
		TaoLog.Logd(TAG, "spdu diff android time:"+res.androidConnTime+",spdu "+res.spduResult+", spdu time:"+res.spduTime);
		// Fields are joined by commas in a fixed order, so readers of this string depend on that
		// order.
		return res.androidIP+","+res.spduIP+","+res.androidConnTime+","+res.androidDnsTime+","+res.androidTimeout+","+res.spduTime+","+res.spduResult+","+res.androidResult;
	}
		
	
	static void onConnError(String host){
		TaoLog.Logw("TaoSdk.ApiRequest", "spdy httpdns onConnError for host:"+host);
		HttpDns.getInstance().SetErrorByHost(host);
	}
	
	static HttpDnsResult getHttpDnsResult(String host){
		try {
			HttpDnsResult result = null;
			String ans = HttpDns.getInstance().getIpByHttpDns(host);

			// A null or empty answer returns null, and any exception below also ends in null, so
			// callers get either a filled result or null.
			if(ans==null || ans.length()<1){
				TaoLog.Logw("TaoSdk.ApiRequest", "spdy httpdns return ip null for host:"+host);
				return null;
			}
	    	
	    	result = new HttpDnsResult();
	    	result.ip = ans;
	    	// The port is always 80, whatever the answer says about SPDY support.
	    	result.port = 80;
	    	result.supportSpdy = HttpDns.getInstance().isSupportSpdy(result.ip);
	    	result.host = host;
	    	
	    	return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
