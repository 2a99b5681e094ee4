/*
 * Adapts a local MessageCallback to the ParcelableMsgListener binder interface, passing each
 * incoming message to the callback and treating two wrappers as the same listener when they hold
 * equal callbacks.
 */
package anetwork.channel.aidl.adapter;

import anetwork.channel.MessageCallback;
import anetwork.channel.aidl.ParcelableMsgListener;
import anetwork.channel.aidl.ParcelableMsgListener$Stub;

import mtopsdk.common.util.TBSdkLog;

public class ParcelableMsgListenerWrapper extends ParcelableMsgListener$Stub {

	private MessageCallback delegate;

	/**
	 * Guards delivery so that messages arriving on different binder threads reach the delegate one
	 * at a time.
	 */
	private Object lock = new Object();

	public ParcelableMsgListenerWrapper(MessageCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onMessage(String messageData) {
		synchronized(lock) {
			if(delegate != null) delegate.onMessage(messageData);
		}
	}

	/**
	 * Two wrappers match when both delegates are null or they are equal by equals; null or a
	 * listener of another class never matches.
	 */
	@Override
	public boolean isSameListener(ParcelableMsgListener listener) {
		boolean ret = true;
		if (this == listener) {
			ret = true;
		} else if (listener == null) {
			ret = false;
		} else if (getClass() != listener.getClass()) {
			ret = false;
		} else {
			ParcelableMsgListenerWrapper other = (ParcelableMsgListenerWrapper) listener;
			TBSdkLog.e("ANet.ParcelableMsgListenerWrapper", "listener:"+delegate+" "+other.delegate);
			if (this.delegate == null) {
				ret = other.delegate == null;
			} else {
				ret = this.delegate.equals(other.delegate);
			}
		}
		return ret;
	}
	
}
