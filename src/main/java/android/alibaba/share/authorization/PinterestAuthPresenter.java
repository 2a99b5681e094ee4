/*
 * Keeps one process-wide object that signs a user in to Pinterest and then fetches their profile
 * before reporting success. The pdkClient is built once in the constructor from the context and
 * app id. onLoginAuth requests four read and write scopes, and its success handler chains into
 * getMe. getMe asks for USER_FIELDS and passes pdkClient.c(), user.b() and user.a() to the
 * SNSAuthCallback. Results from the login activity are routed through onAuthActivityResult.
 */
package android.alibaba.share.authorization;

import android.alibaba.share.listener.SNSAuthCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pinterest.android.pdk.PDKException;

import java.util.ArrayList;
import java.util.List;

import unnamed.go;
import unnamed.gp;
import unnamed.gu;
import unnamed.gv;
import unnamed.gw;

public class PinterestAuthPresenter {

    public static final String APPID_ALISUPPLIER = "YOUR_PINTEREST_APP_ID";
    private static PinterestAuthPresenter sInstance;
    /**
     * Set by initPdkClient in the constructor and never replaced, so it lives as long as the
     * singleton.
     */
    private gp pdkClient;

    /**
     * Comma-separated field list sent with the profile request in getMe.
     */
    private final String USER_FIELDS = "id,username,image,counts,created_at,first_name,last_name,bio";

    private PinterestAuthPresenter(Context context, String appID) {
        initPdkClient(context, appID);
    }

    /**
     * The first context and app id win; later calls return the existing instance and ignore their
     * arguments.
     */
    public static PinterestAuthPresenter getInstance(Context context, String appID) {
        if (sInstance == null) {
            synchronized (PinterestAuthPresenter.class) {
                if (sInstance == null) {
                    sInstance = new PinterestAuthPresenter(context, appID);
                }
            }
        }
        return sInstance;
    }

    private void initPdkClient(Context context, String appID) {
        pdkClient = gp.a(context, appID);
        pdkClient.a(context);
    }

	public void onConnect(Context context) {
		if(pdkClient != null){
			pdkClient.a(context);
		}
	}
	
	public gp getPdkClient(){
		return pdkClient;
	}
	
	public void onDestroy() {
		sInstance = null;
	}

	public void setDebugMode() {
		gp.a(true);
	}
	
	public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
		pdkClient.a(requestCode, resultCode, data);
	}

	public void onLoginAuth(Activity activity, final SNSAuthCallback authCallback) {
        // Four scopes: public read and write plus relationship read and write.
        List<String> scope = new ArrayList<String>();
        scope.add("read_public");
        scope.add("write_public");
        scope.add("read_relationships");
        scope.add("write_relationships");
        pdkClient.a(activity, scope, new go() {
			@Override
            public void onSuccess(gu response) {
                // User has successfully authenticated your app.
                if (gp.b()) {
                	Log.d(getClass().getName(), response.k().toString());
                }
                // A successful login is not reported directly; the callback fires only after the
                // profile request in getMe completes.
                getMe(authCallback);
            }

            @Override
            public void onFailure(PDKException exception) {
                if (gp.b()) {
                	Log.e(getClass().getName(), exception.getDetailMessage());
                }
                // Both the login and profile failures pass the exception's detail message to
                // authFail.
                if(authCallback != null){
                	authCallback.authFail(exception.getDetailMessage());
                }
            }
        });
	}

	private void getMe(final SNSAuthCallback authCallback) {
        // The profile request is made on gp.a() rather than on the pdkClient field.
        gp.a().c(USER_FIELDS, new go() {
            @Override
            public void onSuccess(gu response) {
                if (gp.b()) {
                    log(String.format("status: %d", response.l()));
                }
                gv user = response.d();
                if(authCallback != null){
                	// The callback receives pdkClient.c() and the two values read from the user
                	// returned by response.d().
                	authCallback.authSuccess(pdkClient.c(),user.b(),user.a());
                }
            }

            @Override
            public void onFailure(PDKException exception) {
                if (gp.b()) {
                	log(exception.getDetailMessage());
                }
                if(authCallback != null){
                	authCallback.authFail(exception.getDetailMessage());
                }
            }
        });
	}
	
	public String getAccessToken(){
		return gp.a().c();
	}
	
    private void log(String message) {
        // Nothing is logged when gw.a(message) returns true.
        if (!gw.a(message)) {
        	Log.d(getClass().getName(), message);
        }
    }
}
