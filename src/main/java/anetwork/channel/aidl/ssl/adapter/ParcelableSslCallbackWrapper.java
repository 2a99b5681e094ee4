/*
 * Serves a local SslCallback over the ParcelableSslCallback binder interface and falls back to
 * fixed defaults when the callback is null. Once a mode is set through setSslMode it overrides the
 * callback from then on; until then, getSslMode asks the callback on each call.
 */
package anetwork.channel.aidl.ssl.adapter;

import anetwork.channel.aidl.ssl.ParcelableSslCallback$Stub;
import anetwork.channel.aidl.ssl.ParcelableSslPublickey;
import anetwork.channel.ssl.SslCallback;
import anetwork.channel.ssl.constant.CheckCert;
import anetwork.channel.ssl.constant.SslMode;

import mtopsdk.common.util.TBSdkLog;

public class ParcelableSslCallbackWrapper extends ParcelableSslCallback$Stub {

	private SslCallback sslCallback;
	private int sslMode = SslMode.SSL_NOT_ENCRYPT.intValue();
	/**
	 * Once true, getSslMode returns the stored mode and stops consulting sslCallback.
	 */
	private boolean modeSet = false;

	public ParcelableSslCallbackWrapper(SslCallback sslCallback){
		this.sslCallback = sslCallback;
	}

	@Override
	public int getSslMode() {
		if(modeSet){
			return this.sslMode;
		}
		if (this.sslCallback != null) {
			this.sslMode = this.sslCallback.getSslMode();
		} else {
			TBSdkLog.d("ANet.ParcelableSslCallbackWrapper", "[The ISslCallback is null.]");
			this.sslMode = SslMode.SSL_NOT_ENCRYPT.intValue();
		}
		return this.sslMode;
	}

	@Override
	public int verifyCert(byte[] serverCert, int seqNum) {
		// Without a callback, the certificate is reported as CheckCert.NOT_USEABLE.
		int ret = CheckCert.NOT_USEABLE.intValue();
		if (this.sslCallback != null) {
			ret = this.sslCallback.verifyCert(serverCert, seqNum);
		} else {
			TBSdkLog.d("ANet.ParcelableSslCallbackWrapper", "[The ISslCallback is null.]");
		}
		return ret;
	}

	@Override
	public void setSslMode(int sslMode) {
		this.sslMode = sslMode;
		this.modeSet = true;
	}

	@Override
	public ParcelableSslPublickey getPublickey() {
		// A null result is sent to the caller as a 0 flag with no key data after it.
		ParcelableSslPublickey ret = null;
		if (this.sslCallback != null) {
			ret = this.sslCallback.getPublickey();
		} else {
			TBSdkLog.d("ANet.ParcelableSslCallbackWrapper", "[The ISslCallback is null.]");
		}
		return ret;
	}

}
