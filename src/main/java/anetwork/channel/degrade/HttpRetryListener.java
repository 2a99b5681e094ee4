/*
 * Wraps a ParcelableNetworkListener and forwards finish, progress and header events to it,
 * dropping them when no listener was given. shouldRetry always answers false, so this wrapper
 * never asks for a retry, and getType always reports 0.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableNetworkListener$Stub;
import anetwork.channel.aidl.ParcelableObject;

public class HttpRetryListener extends ParcelableNetworkListener$Stub {
	
	ParcelableNetworkListener listener;
	
	public HttpRetryListener(ParcelableNetworkListener listener) {
		this.listener = listener;
	}

	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public void onFinished(DefaultFinishEvent event, ParcelableObject extraData) throws RemoteException {
		if(this.listener != null)	
			listener.onFinished(event, extraData);
	}
	
	@Override
	public void onProgress(DefaultProgressEvent progressEvent, ParcelableObject extraData) throws RemoteException {
		if(this.listener != null)
			listener.onProgress(progressEvent, extraData);
	}

	@Override
	public boolean onHeaderReceived(int statusCode, ParcelableHeader headers, ParcelableObject extraData) throws RemoteException {
		if(this.listener != null) {
			return this.listener.onHeaderReceived(statusCode, headers, extraData);
		}
		// Without a listener, the header callback answers false.
		return false;
	}

	/**
	 * The retry count and the old protocol, IP and port are ignored.
	 */
	@Override
	public boolean shouldRetry(int retryTimes, String protocol, String oldIp,
			int oldPort) {
		return false;
	}

}
