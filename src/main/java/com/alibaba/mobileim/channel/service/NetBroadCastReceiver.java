/*
 * Tracks the device's connection type and signal strength and pushes both to registered
 * IWXSysListener callbacks. registerNetBroadCastReceiver fetches the connectivity, Wi-Fi and
 * telephony services, subscribes to connectivity and Wi-Fi RSSI broadcasts plus cellular signal
 * changes, then classifies the current connection and notifies. Connectivity broadcasts
 * re-classify the connection and send a net_state event. RSSI broadcasts and cellular signal
 * callbacks overwrite commuStrength and send a net_strength event. commuType and commuStrength are
 * shared by these callbacks and read whenever listeners are notified.
 */
package com.alibaba.mobileim.channel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.constant.WXType.WXCommuType;
import com.alibaba.mobileim.channel.constant.WXType.WXSysEventType;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetBroadCastReceiver extends BroadcastReceiver{
	private static final String TAG = NetBroadCastReceiver.class.getSimpleName();

	private ConnectivityManager manager;
    private WifiManager wifiManager;
    private TelephonyManager telManager;

	/**
	 * Starts as commu_null, so a listener added before registration is first told there is no
	 * connection.
	 */
	private WXType.WXCommuType commuType = WXType.WXCommuType.commu_null;
	/**
	 * Keyed by the caller-supplied hashcode, so adding again with the same key replaces the
	 * earlier listener.
	 */
	private Map<Integer,IWXSysListener> listeners = new ConcurrentHashMap<Integer,IWXSysListener>();
	private Context context;
	/**
	 * Holds whichever reading arrived last: Wi-Fi RSSI, GSM signal strength or CDMA dBm, each in
	 * its own unit, or -1 when Wi-Fi info is unavailable.
	 */
	int commuStrength;
	
	public NetBroadCastReceiver(Context context){
		this.context = context;
	}
	
	private void notifyListener(){
		// A RemoteException from one listener is printed and the loop goes on to the rest.
		for(IWXSysListener listener : listeners.values()){
			try {
				listener.onWXSysListener(WXSysEventType.net_state.getValue(), commuType.getValue());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	final void notifyStrengthListener(){
		for(IWXSysListener listener : listeners.values()){
			try {
				listener.onWXSysListener(WXSysEventType.net_strength.getValue(), commuStrength);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The new listener gets the current connection type at once, before it is stored, so it need
	 * not wait for the next change; it gets no strength value until one changes.
	 */
	public void addNetChangeListener(IWXSysListener listener,int hashcode){
		try {
			listener.onWXSysListener(WXSysEventType.net_state.getValue(), commuType.getValue());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		ChannelLogger.debug(TAG, "listener hash"+listener.hashCode());
		listeners.put(hashcode,listener);
	}
	public void removeNetChangeListener(int hashcode){
		listeners.remove(hashcode);
	}

	/** Looks up the current connection type again and tells every listener. */
	public void searchActiveDataNetworkType(){
		searchCommuType();
		notifyListener();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
	    		searchCommuType();
	    		notifyListener();
	        }else if(WifiManager.RSSI_CHANGED_ACTION.equals(action)){
	        	setWifiCommuStrength();
	        	notifyStrengthListener();
	        }
		}
	};
	private void searchCommuType(){
		WXCommuType tmpType = WXCommuType.commu_unknown;
		if(manager != null){
			NetworkInfo info = null;
			try {
				info = manager.getActiveNetworkInfo();
				// Only CONNECTING or CONNECTED count as live, so no active network or a
				// DISCONNECTED one gives commu_null; if the lookup throws, info stays null and the
				// result is commu_unknown.
				if(info==null || (info.getState()!=NetworkInfo.State.CONNECTING && info.getState()!=NetworkInfo.State.CONNECTED)){
					tmpType = WXCommuType.commu_null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Active network types other than Wi-Fi and mobile keep commu_unknown.
			if(info!=null && tmpType!=WXCommuType.commu_null){
				if(info.getType()==ConnectivityManager.TYPE_WIFI){
					tmpType = WXCommuType.commu_wifi;
				} else if(info.getType()==ConnectivityManager.TYPE_MOBILE){
					// The mobile extra info is lower-cased so that, for example, "CMWAP" matches
					// "cmwap"; the four listed wap names give commu_wap, and any other value,
					// empty or null gives commu_net.
					String extraInfo = info.getExtraInfo();
					if(extraInfo!=null && !"".equals(extraInfo)){
				        extraInfo = extraInfo.toLowerCase(Locale.getDefault());
				        ChannelLogger.debug(TAG, "extraInfo = "+extraInfo);
						if(extraInfo.equals("cmwap")){
							tmpType = WXCommuType.commu_wap;
						} else if(extraInfo.equals("uniwap")){
							tmpType = WXCommuType.commu_wap;
						}else if(extraInfo.equals("ctwap")){
							tmpType = WXCommuType.commu_wap;
						}else if(extraInfo.equals("3gwap")){
							tmpType = WXCommuType.commu_wap;
						}else if(extraInfo.equals("#777")){
							tmpType = WXCommuType.commu_net;
						}else{
							tmpType = WXCommuType.commu_net;
						}
					}else{
						tmpType = WXCommuType.commu_net;
					}
				}
			}
		}else{
			tmpType = WXCommuType.commu_null;
		}
        // Written once at the end, so other readers never see the placeholder commu_unknown
        // mid-lookup.
        commuType = tmpType;
        ChannelLogger.debug(TAG, "searchCommuType = "+commuType);
	}
	private void setWifiCommuStrength(){
		if(wifiManager==null){
			// -1 means no Wi-Fi reading could be taken.
			commuStrength = -1;
			return;
		}
		try{
			WifiInfo info = wifiManager.getConnectionInfo();
			if(info!=null)
				commuStrength = info.getRssi();
			else
				commuStrength = -1;
		}catch(Exception e){
			commuStrength = -1;
		}
	}
	public void registerNetBroadCastReceiver(){
        manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, only Wi-Fi RSSI changes reach listeners as strength events.
        if(telManager!=null){
            int events = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;  
            telManager.listen(strengthListener, events);
        }
        IntentFilter filter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        context.registerReceiver(this, filter); 
        // If the first lookup reports no connection, it is queried once more before listeners are
        // told.
        searchCommuType();
        if(commuType.equals(WXType.WXCommuType.commu_null)){
        	searchCommuType();
        }
        notifyListener();
	}
	private PhoneStateListener strengthListener = new PhoneStateListener(){  
        @Override  
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {  
            // getGsmSignalStrength gives an ASU value (0 to 31, 99 if unknown), while getCdmaDbm
            // gives negative dBm.
            if(signalStrength.isGsm()){  
            	commuStrength = signalStrength.getGsmSignalStrength();   
            } else{  
            	commuStrength = signalStrength.getCdmaDbm();  
            }  
            ChannelLogger.debug(TAG, "onSignalStrengthsChanged,commuStrength="+commuStrength);
            notifyStrengthListener();
        }  
    };
	/**
	 * Undoes registerNetBroadCastReceiver; unregisterReceiver throws IllegalArgumentException if
	 * this receiver is not registered, so call it only after registering.
	 */
	public void unRegisterNetBroadCastReceiver(){
		context.unregisterReceiver(this);
		if(telManager!=null){
            // LISTEN_NONE stops all callbacks to strengthListener.
            int events = PhoneStateListener.LISTEN_NONE;  
            telManager.listen(strengthListener, events);
		}
	};
}
