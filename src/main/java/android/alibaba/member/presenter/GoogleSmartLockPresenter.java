/*
 * Connects a login screen to Google Smart Lock for Passwords: it saves a signed-in account and
 * password and offers stored ones back. A GoogleApiClient is built only when Smart Lock is enabled
 * and PlayServicesHelper reports 0; in onConnected any pending save is retried and, if no member
 * is logged in, stored credentials are requested. A credential arrives either straight in the
 * request callback or after a resolution screen, whose result the host activity must pass to
 * onActivityResult; a non-Google credential then reaches OnSmartLockListener with its id and
 * password. mCredentialToSave carries a save across to onConnected, and mIsResolving allows only
 * one resolution at a time.
 */
package android.alibaba.member.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import unnamed.PlayServicesHelper;
import unnamed.ResolvingResultCallback;

public class GoogleSmartLockPresenter implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private FragmentActivity mFragmentActivity;
	/**
	 * Set once a resolution screen has been started, and cleared when onActivityResult gets the
	 * read or save code or when starting the screen fails.
	 */
	private boolean mIsResolving = false;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * onActivityResult tells the flows apart only by these codes, so they must differ from each
	 * other and from any other code the host activity handles.
	 */
	private static final int RC_SIGN_IN = 1;
	private static final int RC_CREDENTIALS_SAVE = 1609;
	private static final int RC_CREDENTIALS_READ = 2410;
	private Credential mCredential;
	/**
	 * Pending credential: written before each save attempt and cleared by either outcome of the
	 * save callback, so onConnected can save one that was requested earlier.
	 */
	private Credential mCredentialToSave;
	/**
	 * When false the client is never built, so every method that needs mGoogleApiClient returns
	 * early.
	 */
	private boolean mIsSmartLockEnabled = false;//是否使用SmartLock
	private OnSmartLockListener mOnSmartLockListener;
	private static final String IDENTIY = "https://login.example";
	private PageTrackInfo mPageTrackInfo = null;
	/**
	 * Every failure report in this class passes 0 as operationType.
	 */
	public interface OnSmartLockListener{
        /**
         * 	返回的账号和密码
         * @param account 账号
         * @param pwd 密码
         */
		public void OnSmartLockSuccess(String account,String pwd);
		/**
		 * failed operation
		 */
		public void OnSmartLockFailed(int operationType);
	}
	/**
	 * If Smart Lock is off or the Play services check returns non-zero, mGoogleApiClient stays
	 * null and the presenter does nothing; connection results come back later through this
	 * object's callbacks.
	 */
	public GoogleSmartLockPresenter(FragmentActivity fragmentActivity,
                                    boolean isSmartLockEnabled, PageTrackInfo pageTrackInfo) {
		mFragmentActivity = fragmentActivity;
		mIsSmartLockEnabled = isSmartLockEnabled;
		this.mPageTrackInfo = pageTrackInfo;
		if(mIsSmartLockEnabled){
			int stateCode = PlayServicesHelper.getErrorCode(mFragmentActivity);
	        if (stateCode == 0) {
	        	buildGoogleApiClient(null);
	        }
		}
	}

	/**
	 * account is non-null only when handleCredential rebuilds for a Google-type credential, and is
	 * then given to the sign-in options builder.
	 */
	private void buildGoogleApiClient(String account) {
		if(!mIsSmartLockEnabled){
			return;
		}
		GoogleSignInOptions.a gsoBuilder = new GoogleSignInOptions.a(GoogleSignInOptions.DEFAULT_SIGN_IN).b();
		if(account != null){
			gsoBuilder.c(account);
		}
		// Clearing the field lets the null check below build a fresh client on a rebuild; after
		// this block that check always passes.
		if(mGoogleApiClient != null){
			mGoogleApiClient.a(mFragmentActivity);
			mGoogleApiClient = null;
		}
		com.google.android.gms.common.api.GoogleApiClient.a gaBuilder = new GoogleApiClient.a(
				mFragmentActivity)
						.a((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this)
						.a(mFragmentActivity, this) // Required for
																	// autoResolve
																	// to work
						.a(Auth.CREDENTIALS_API)
				// Required for `requestCredentials`
						.a(Auth.GOOGLE_SIGN_IN_API,
								gsoBuilder.d());

		if(mGoogleApiClient == null){
			// A failure while building is printed and leaves the client null, so later calls
			// become no-ops.
			try {
				mGoogleApiClient = gaBuilder.c();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	

	/**
	 * Saves the account and password with SmartLock if possible.
	 */
    public void saveCredentialIfConnected(String name, String pwd) {
        saveCredentialIfConnected(name, pwd, null);
    }

	/**
	 * Nothing is saved unless Smart Lock is on, the client exists and both account and password
	 * are non-empty; an empty photoUrl just leaves the picture out.
	 */
	public void saveCredentialIfConnected(String account, String pwd, String photoUrl) {
		if (mIsSmartLockEnabled && mGoogleApiClient != null
				&& !TextUtils.isEmpty(account)
				&& !TextUtils.isEmpty(pwd)) {
            Credential.Builder crBuilder = new Credential.Builder(account).setPassword(pwd);
            // nullpointer protection
            if (photoUrl != null && !TextUtils.isEmpty(photoUrl)) {
                crBuilder.setProfilePictureUri(Uri.parse(photoUrl));
            }
            Credential credential = crBuilder.build();
			saveCredentialIfConnected(credential);
		}
	}

	private void saveCredentialIfConnected(Credential credential) {
		if (!mIsSmartLockEnabled || mGoogleApiClient == null || credential ==null) {
			return;
		}
		// Stored even when the save below is skipped, so onConnected can try it again.
		mCredentialToSave = credential;
		// Only save credential if client connected
		if (mGoogleApiClient.j()) {
			// Both callback outcomes clear the pending credential, so onConnected will not save it
			// a second time.
			Auth.CredentialsApi.save(mGoogleApiClient, mCredentialToSave)
					.a(new ResolvingResultCallback<Status>(mFragmentActivity,
							RC_CREDENTIALS_SAVE) {
						@Override
						public void onSuccess(Status status) {
							Log.e(TAG, "save:SUCCESS:" + status);
							mCredentialToSave = null;
						}

						@Override
						public void onUnresolvableFailure(Status status) {
							Log.e(TAG, "save:FAILURE:" + status);
							mCredentialToSave = null;
						}
					});
		}
	}

	public void requestCredentials(boolean shouldResolve, boolean onlyPasswords) {
		if (!mIsSmartLockEnabled || mGoogleApiClient == null || !mGoogleApiClient.j()) {
			return;
		}
		// Logged only after the guards pass, so the event counts requests actually sent.
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "requestSmartLock", "", 0);
		CredentialRequest.Builder crBuilder = new CredentialRequest.Builder()
				.setPasswordLoginSupported(true);
		CredentialRequest request = crBuilder.build();
		// check for credentials
		Auth.CredentialsApi.request(mGoogleApiClient, request).a(
				new ResultCallback<CredentialRequestResult>() {
					@Override
					public void onResult(CredentialRequestResult result) {
						Status status = result.getStatus();
						// A successful status carries the credential directly; other statuses go to
						// resolveResult and return through onActivityResult with RC_CREDENTIALS_READ.
						if (status.isSuccess()) {
							handleCredential(result.getCredential());
							return;
						}
						resolveResult(status, RC_CREDENTIALS_READ);
					}
				});

	}

	/**
	 * If success, the account and pwd will be returned
	 */
	private void handleCredential(Credential credential) {
		// A null credential or missing client is ignored without calling the listener.
		if (mGoogleApiClient == null || credential == null ) {
			return;
		}
		mCredential = credential;
		// A credential of the Google account type never reaches the listener; the client is
		// rebuilt with its id set as the sign-in account instead.
		if ("https://accounts.google.com".equals(credential.getAccountType())) {
			buildGoogleApiClient(credential.getId());
		} else {
			String msg = String
					.format("Signed in as %s", credential.getId());
			// Without a listener the credential is only kept in mCredential and nobody is told.
			if(mOnSmartLockListener != null){
                mOnSmartLockListener.OnSmartLockSuccess(credential.getId(), credential.getPassword());
			}
		}
	}

	/**
	 * Resolves a SmartLock StatusResult that asks for user involvement via a PendingIntent or fails with an error
	 */
	private void resolveResult(Status status, int requestCode) {
		// The resolution screen is launched from the activity, so nothing starts when it is null
		// or finishing.
		if (mGoogleApiClient == null || mFragmentActivity == null
				|| mFragmentActivity.isFinishing()) {
			return;
		}
		// While one resolution is outstanding a second status is dropped, not queued.
		if (!mIsResolving) {
			try {
				status.startResolutionForResult(mFragmentActivity, requestCode);
				mIsResolving = true;
			} catch (IntentSender.SendIntentException e) {
				if(mOnSmartLockListener != null){
		             mOnSmartLockListener.OnSmartLockFailed(0);
		        }
				mIsResolving = false;
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "smartLockFailed", "", 0);
			}
		}
	}
	/**
	 * Dispatches on the request code; codes other than the three here are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mGoogleApiClient == null){
			return;
		}
		if (requestCode == RC_SIGN_IN) {
			Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);

		} else if (requestCode == RC_CREDENTIALS_READ) {
			// The flag is cleared whatever the result; only RESULT_OK reads the credential from
			// the extra, and handleCredential drops it if missing.
			mIsResolving = false;
			if (resultCode == Activity.RESULT_OK) {
				Credential credential = data
						.getParcelableExtra(Credential.EXTRA_KEY);
				handleCredential(credential);
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "smartLockSuccess", "", 0);
			}
		} else if (requestCode == RC_CREDENTIALS_SAVE) {
			// RESULT_OK shows a toast and logs success; any other result, a cancel included, logs
			// smartLockSaveFailed and reports failure 0.
			mIsResolving = false;

			if (resultCode == Activity.RESULT_OK) {
				// Credentials were saved
				Toast.makeText(mFragmentActivity, "Saved", Toast.LENGTH_SHORT)
						.show();
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "smartLockSaveSuccess", "", 0);
			} else {
				Log.w(TAG, "Credential save failed.");
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "smartLockSaveFailed", "", 0);
				if(mOnSmartLockListener != null){
		             mOnSmartLockListener.OnSmartLockFailed(0);
		        }
			}
		}
	}
	

	/**
	 * Replaces any earlier listener; passing null silences all callbacks.
	 */
	public void setOnSmartLockListener(OnSmartLockListener onSmartLockListener) {
		this.mOnSmartLockListener = onSmartLockListener;

	}
	

	/**
	 * The user sees a toast and the listener gets failure 0; nothing is rebuilt or retried here.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// An unresolvable error has occurred and Smart Lock and Google Sign In
		// cannot be used.
		Log.e(TAG, "onConnectionFailed:" + connectionResult);
		Toast.makeText(mFragmentActivity, "An error has occurred.",
				Toast.LENGTH_SHORT).show();
		
		if(mOnSmartLockListener != null){
            mOnSmartLockListener.OnSmartLockFailed(0);
        }
	}


	@Override
	public void onConnected(Bundle bundle) {
		// We've resolved any connection errors. mGoogleApiClient can be used to
		// access Google APIs on behalf of the user.
		Auth.CredentialsApi.disableAutoSignIn(mGoogleApiClient);

		// Saving comes before the request; with no pending credential this call returns at once.
		saveCredentialIfConnected(mCredentialToSave);
		if (!BizMember.getInstance().isAccountLogin()) {
			requestCredentials(true, false);
		}
	}


	/**
	 * Nothing is reset on suspension; mIsResolving and the pending credential stay as they are.
	 */
	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Every analytics call here reads its page name from this object.
	 */
	public PageTrackInfo getPageInfo() {
		return mPageTrackInfo;
	}



}
