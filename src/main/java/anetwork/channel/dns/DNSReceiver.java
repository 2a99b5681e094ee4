/*
 * Receives DNS broadcasts and fills DnsCache with host names and their lists of IP addresses.
 * onReceive hands each intent to an AsyncTask so that handleDnsIntent does its parsing off the
 * main thread. That method loads AppStateManager by reflection and lets it turn an intent with
 * action setaobao.bbox.DNS into a list of entries. It then reads each entry's name and ip fields
 * by reflection, converts each raw address to text and stores each non-empty list under its name.
 */
package anetwork.channel.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.ReflectUtils;
import mtopsdk.common.util.TBSdkLog;

public class DNSReceiver extends BroadcastReceiver{

	/**
	 * Set by the lookup on each broadcast, and it keeps its earlier value if a later lookup fails.
	 */
	private Class appStateManagerClass;
	
	/**
	 * Turns a 4- or 16-byte raw address into text. Any other length throws UnknownHostException,
	 * which is logged and gives null; null is also returned when either argument is null.
	 */
	private String convertIp(byte[] ipData, String name) {
		String ret = null;
		if (ipData != null && name != null) {
			try {
				ret = InetAddress.getByAddress(ipData).getHostAddress();
			} catch (UnknownHostException e) {
				TBSdkLog.e("ANet.DNSReceiver", "convert byte[] ip to Str error.", e);
			}
		}
		return ret;
	}
	
	private void handleDnsIntent(Context context, Intent intent) {
		String action = intent.getAction();
		if(action == null) {
			return;
		}
		// The broadcast payload is parsed through AppStateManager, looked up by reflection
		try {
			appStateManagerClass = Class.forName("com.taobao.securityjni.bcast.AppStateManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without the class nothing can parse the payload, so the intent is dropped.
		if(appStateManagerClass == null){
			return;
		}
	    if(action.equals("setaobao.bbox.DNS")){
	    	Object ret = ReflectUtils.invokeStaticMethod(appStateManagerClass.getName(), "parserDomainIP", new Class[]{Intent.class}, intent);
	    	if(ret != null && ret instanceof List){
	    		List dnsList = (ArrayList)ret;
                TBSdkLog.i("ANet.DNSReceiver", "ret :" + ret.toString());
                for(int i = 0;i < dnsList.size(); i++){
                	Object dnsObject = dnsList.get(i);
                	if(dnsObject != null){
        	    		// String concatenation turns a missing field into the text null instead of
        	    		// a null reference.
        	    		String name = "" + ReflectUtils.getField(dnsObject, "name");
        	    		Object ipField = ReflectUtils.getField(dnsObject, "ip");
        	    		ArrayList<String> ips = null;
        	    		// The ip field is used only when it holds an array of byte arrays;
        	    		// anything else leaves ips null, and the entry is not cached.
        	    		if(ipField != null && ipField instanceof byte[][]) {
        	    			byte[][] bytes = (byte[][])ipField;
        	    			if(name != null && bytes != null){
        	    				int size = bytes.length;
        	    				ips = new ArrayList<String>();
                                for(int j = 0;j < size;j++) {
                                	byte[] b = bytes[j];
                                	if(b != null) {
                                		String ip = convertIp(b, name);
                                		// A failed conversion adds null to the list.
                                		ips.add(ip);
                                        TBSdkLog.i("TAG", "ip str:" + ip);
                                	}
                                }
        	    			}
        	    		}

	                     // An entry whose address arrays were all null gives an empty list and is
	                     // not cached.
	                     if(name != null && ips != null && ips.size() > 0){
	                    	 DnsCache.put(name, ips);
	                     }
                	}
                }
                
	    	}
	    	
		}	
	}
	public void onReceive(Context context, Intent intent) {
		TBSdkLog.i("ANet.DNSReceiver", "intent:"+intent);
		// doInBackground ignores its params, so the Object passed here carries nothing.
		new ParseDnsTask(DNSReceiver.this, context, intent).execute(new Object());
	}

	/**
	 * Parses the DNS broadcast off the main thread.
	 */
	private static class ParseDnsTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Holds the receiver, context and intent captured in onReceive, so the background thread
		 * parses that exact broadcast.
		 */
		private final DNSReceiver receiver;
		private final Context context;
		private final Intent intent;

		ParseDnsTask(DNSReceiver receiver, Context context, Intent intent) {
			this.receiver = receiver;
			this.context = context;
			this.intent = intent;
		}

		@Override
		protected Void doInBackground(Object... params) {
			receiver.handleDnsIntent(context, intent);
			return null;
		}
	}

}
