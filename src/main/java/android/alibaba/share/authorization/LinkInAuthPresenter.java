/*
 * Keeps one process-wide object that runs a LinkedIn sign-in through the AuthListener interface
 * and reports the outcome to an SNSAuthCallback. Every call goes through gd.a(mContext), using the
 * context first given to getInstance. onLoginAuth passes the permission set from
 * getRequestPermisson and the forceLogin flag, and the host activity routes its results through
 * onAuthActivityResult.
 */
package android.alibaba.share.authorization;

import android.alibaba.share.listener.SNSAuthCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.listeners.AuthListener;

import unnamed.gd;
import unnamed.gf;
import unnamed.gl;

public class LinkInAuthPresenter {

	private static LinkInAuthPresenter sInstance;
	private Context mContext;

	private LinkInAuthPresenter(Context context) {
		mContext = context;
	}

	/**
	 * The first context wins; later calls return the existing instance and ignore their argument.
	 */
	public static LinkInAuthPresenter getInstance(Context context) {
		if (sInstance == null) {
			synchronized (LinkInAuthPresenter.class) {
				if (sInstance == null) {
					sInstance = new LinkInAuthPresenter(context);
				}
			}
		}
		return sInstance;
	}

	public void onDestroy() {
		sInstance = null;
	}
	
    private gl getRequestPermisson() {
        return gl.a(gl.a_4,
                                                   gl.f,
                                                   gl.c,
                                                   gl.e);
    }

	public void onAuthActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		gd.a(mContext).a(activity, requestCode, resultCode, data);
	}
	
	public void onLoginAuth(Activity activity, final SNSAuthCallback authCallback, boolean forceLogin) {
		gd.a(mContext).a(activity, getRequestPermisson(), new AuthListener() {
		    @Override
		    public void onAuthSuccess() {
		        if(authCallback != null){
		        	// The token is read back through getAuthToken, so the success callback can
		        	// receive null if that read fails.
		        	authCallback.authSuccess(getAuthToken(),null, null);
		        }
		    }

		    @Override
		    public void onAuthError(gf error) {
		        if (authCallback != null) {
		            if (error != null) {
		            	authCallback.authFail(error.toString());
		            } else {
		            	// A null error is still reported as a failure, with the fixed text Unknow.
		            	authCallback.authFail("Unknow");
		            }
		        }
		    }
		}, forceLogin);
	}

	public void clearToken() {
		gd.a(mContext).b();
	}

	public String getAuthToken() {
		String authToken = null ;
		try {
			authToken = gd.a(mContext).a().getAccessToken().getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authToken;
	}

	public long getAuthExpiresTime() {
		long expiresOn = 0 ;
		try {
			// Returns 0 when the expiry cannot be read, since any exception in the chain is caught
			// and logged.
			expiresOn = gd.a(mContext).a().getAccessToken().getExpiresOn();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return expiresOn;
	}

}
