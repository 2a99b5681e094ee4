/*
 * Exposes a RetryCallback through the ParcelablePersistentRetryHandler binder interface, passing
 * getRetryInfo straight through.
 */
package anetwork.channel.aidl.adapter;

import anetwork.channel.aidl.ParcelablePersistentRetryHandler$Stub;
import anetwork.channel.retry.RetryCallback;

import mtopsdk.common.util.TBSdkLog;

public class ParcelablePersistentRetryCallbackWrapper extends ParcelablePersistentRetryHandler$Stub {
	
	private RetryCallback callback;
	
	public ParcelablePersistentRetryCallbackWrapper(RetryCallback callback) {
		this.callback = callback;
	}

	@Override
	public String getRetryInfo() {
		// With no callback, null is returned and the case is only logged.
		String ret = null;
		if(callback != null) {
			ret = callback.getRetryInfo();
		} else {
			TBSdkLog.i("ParcelablePersistentRetryCallbackWrapper", "retrycallback:"+callback);
		}	
		return ret;
	}

}
