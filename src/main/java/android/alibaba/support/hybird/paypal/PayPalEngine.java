/*
 * Wraps the Braintree PayPal client and data collector for one host activity. startPayPalEngine
 * builds both from a client token and starts collecting device data, and it has to run before
 * getDeviceData or startTokenizePayPalAccount, which read the fields it sets. Tokenizing creates
 * an auth request, registers a callback on the host container and launches the PayPal flow. It
 * also saves the pending-request string in shared preferences, and the callback reads it back,
 * clears it and passes it to the launcher with the return intent. Device data is cached in
 * userDeviceData and reused, and every tokenize outcome passes through an InternalPayPalListener
 * that records metrics before reaching PayPalResultCallback.
 */
package android.alibaba.support.hybird.paypal;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.hybird.paypal.exception.NoResultException;
import android.alibaba.support.hybird.paypal.exception.UserCancelException;
import android.alibaba.support.util.LogUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.intl.hybrid.interfaces.IPayPalCallback;
import com.alibaba.android.intl.hybrid.interfaces.IPayPalContainer;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.braintreepayments.api.core.BraintreeClient;
import com.braintreepayments.api.datacollector.DataCollector;
import com.braintreepayments.api.datacollector.DataCollectorCallback;
import com.braintreepayments.api.datacollector.DataCollectorRequest;
import com.braintreepayments.api.datacollector.DataCollectorResult;
import com.braintreepayments.api.paypal.PayPalAccountNonce;
import com.braintreepayments.api.paypal.PayPalClient;
import com.braintreepayments.api.paypal.PayPalLauncher;
import com.braintreepayments.api.paypal.PayPalPaymentAuthCallback;
import com.braintreepayments.api.paypal.PayPalPaymentAuthRequest;
import com.braintreepayments.api.paypal.PayPalPaymentAuthResult;
import com.braintreepayments.api.paypal.PayPalPendingRequest;
import com.braintreepayments.api.paypal.PayPalRequest;
import com.braintreepayments.api.paypal.PayPalResult;
import com.braintreepayments.api.paypal.PayPalTokenizeCallback;

/**
 * Core class for PayPal module
 */
public class PayPalEngine {
    /**
     * Preferences file and key that hold the pending request string between launch and return;
     * changing either value leaves any string already stored unreadable by getPendingRequest.
     */
    static final String SP_FILE_NAME = "paypal.v5.store";
    static final String PREFERENCES_KEY = "pengding_request_str";

    @SuppressLint("RestrictedApi")
    BraintreeClient braintreeClient = null;
    /**
     * Assigned only by startPayPalEngine; while it is null, getDeviceData does nothing and never
     * invokes its callback.
     */
    DataCollector dataCollector = null;
    /**
     * Null until startPayPalEngine runs; isValidEngine tests it, while startTokenizePayPalAccount
     * calls it without a null check.
     */
    PayPalClient payPalClient = null;
    /**
     * Device data from the first successful collection; once set, getDeviceData and tokenize
     * success return it without collecting again, while a failed collection leaves it null so the
     * next call collects anew.
     */
    String userDeviceData = null;

    //For Performance Monitor only.
    private final PayPalPerfMetrics mPayPalPerfMetrics = new PayPalPerfMetrics();

    /**
     * Private, so instances come only from buildPayPalEngine.
     */
    private PayPalEngine() {
    }

    public static PayPalEngine buildPayPalEngine() {
        return new PayPalEngine();
    }

    /**
     * Writes through the application context, so it needs no activity; any exception is logged and
     * swallowed, and a lost write means the return callback later finds no pending string and does
     * nothing.
     */
    public static void storePendingRequest(String request) {
        try {
            AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), SP_FILE_NAME, PREFERENCES_KEY, request);
        } catch (Exception e) {
            LogUtil.e("PayPalEngine", e.toString());
        }
    }

    private DataCollectorRequest createDataCollectorRequest() {
        // Each request built here has risk-data collection turned off; all three collection sites
        // use it.
        DataCollectorRequest dataCollectorRequest = new DataCollectorRequest(false /*shouldCollectRiskData*/);
        return dataCollectorRequest;
    }

    /**
     * Returns the last stored string; storing an empty string is how the return callback marks it
     * consumed.
     */
    public static String getPendingRequest() {
        return AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), SP_FILE_NAME, PREFERENCES_KEY);
    }

    public PayPalClient getPayPalClient() {
        return payPalClient;
    }

    public PayPalPerfMetrics getPayPalPerfMetrics() {
        return mPayPalPerfMetrics;
    }

    public String getUserDeviceData() {
        return userDeviceData;
    }

    /**
     * Returns the device data, reusing the value collected at start if there is one.
     *
     * @param context     current context
     * @param payPalResCb receives the device data or the collection error
     */
    public void getDeviceData(final Context context, final PayPalResultCallback payPalResCb) {
        // The start metric is recorded before the cache check, so a cached hit still logs a start
        // and a success pair.
        mPayPalPerfMetrics.onPayPalReadyGetDeviceAlone();
        // Fast path: device data cached by startPayPalEngine or an earlier call is returned
        // synchronously and nothing is collected.
        if (getUserDeviceData() != null) {
            mPayPalPerfMetrics.onPayPalGetDeviceAloneSuccess();
            if (PayPalUtil.isDebugPayPal()) {
                PayPalUtil.log("onPayPalGetDeviceDataAlone with device data already got at initPaypal---->>>", "deviceData=[" + userDeviceData + "]");
            }
            if (payPalResCb != null) {
                payPalResCb.onPayPalGetDeviceDataSuccess(getUserDeviceData());
            }
            return;
        }
        DataCollectorRequest dataCollectorRequest = createDataCollectorRequest();
        // If startPayPalEngine has not run, there is no collector and the caller's callback is
        // never invoked.
        if (dataCollector != null) {
            dataCollector.collectDeviceData(context, dataCollectorRequest, new DataCollectorCallback() {
                @Override
                public void onDataCollectorResult(@NonNull DataCollectorResult dataCollectorResult) {
                    // A success stores the data in the shared field so later calls take the fast
                    // path; any result that is neither Success nor Failure is ignored.
                    if (dataCollectorResult instanceof DataCollectorResult.Success) {
                        userDeviceData = ((DataCollectorResult.Success) dataCollectorResult).getDeviceData();
                        mPayPalPerfMetrics.onPayPalGetDeviceAloneSuccess();
                        if (PayPalUtil.isDebugPayPal()) {
                            PayPalUtil.log("onPayPalGetDeviceDataAlone>>> devicedata got successfully!! collectDeviceData.onResult---->>>", "deviceData=[" + userDeviceData + "]");
                        }
                        if (payPalResCb != null) {
                            payPalResCb.onPayPalGetDeviceDataSuccess(userDeviceData);
                        }
                    } else if (dataCollectorResult instanceof DataCollectorResult.Failure) {
                        Exception error = ((DataCollectorResult.Failure) dataCollectorResult).getError();
                        mPayPalPerfMetrics.onPayPalGetDeviceAloneFailure();
                        if (PayPalUtil.isDebugPayPal()) {
                            PayPalUtil.log(error, "onPayPalGetDeviceDataAlone>>> got an ERROR !! collectDeviceData.onResult---->>>", "deviceData=[]");
                        }
                        if (payPalResCb != null) {
                            payPalResCb.onPayPalGetDeviceDataFailure(error);
                        }
                    }
                }
            });
        }
    }


    /**
     * Initializes the PayPal module and starts collecting device data asynchronously.
     *
     * @param context     current context, must be a FragmentActivity implementing IPayPalContainer
     * @param clientToken authorization used by the PayPal client and the data collector
     * @param payPalResCb receives the device data collection success or failure
     * @return this engine
     */
    public PayPalEngine startPayPalEngine(@NonNull final Context context, @NonNull final String clientToken, @NonNull final PayPalResultCallback payPalResCb) {
        mPayPalPerfMetrics.onEngineStart();
        // The three checks run before any field is assigned, so a rejected call throws
        // IllegalArgumentException and leaves the engine invalid.
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException("PayPal should run in a FragmentActivity!!!!");
        }
        if (TextUtils.isEmpty(clientToken)) {
            throw new IllegalArgumentException("PayPal run with a empty clientToken!!!");
        }
        if (!(context instanceof IPayPalContainer)) {
            throw new IllegalArgumentException("Current Activity should be implement IPayPalContainer!!!!");
        }

        // Both ids derive from the activity's lowercased simple class name; for a class
        // PayActivity the app id ends in ".payactivity" and the link path is "payactivity/index".
        String ywAppId = "com.alibaba.intl.android.apps.poseidon." + context.getClass().getSimpleName().toLowerCase();
        Uri universalLink = Uri.parse("https://m.alibaba.com/" + context.getClass().getSimpleName().toLowerCase() + "/index");
        // A repeated start replaces the earlier client and collector.
        payPalClient = new PayPalClient(context, clientToken, universalLink, ywAppId);

        dataCollector = new DataCollector(context, clientToken);
        DataCollectorRequest dataCollectorRequest = createDataCollectorRequest();
        if (dataCollector != null) {
            // This collection records no metrics and calls payPalResCb without a null check,
            // relying on its @NonNull contract.
            dataCollector.collectDeviceData(context, dataCollectorRequest, new DataCollectorCallback() {
                @Override
                public void onDataCollectorResult(@NonNull DataCollectorResult dataCollectorResult) {
                    if (dataCollectorResult instanceof DataCollectorResult.Success) {
                        userDeviceData = ((DataCollectorResult.Success) dataCollectorResult).getDeviceData();
                        payPalResCb.onPayPalGetDeviceDataSuccess(userDeviceData);
                    } else if (dataCollectorResult instanceof DataCollectorResult.Failure) {
                        Exception error = ((DataCollectorResult.Failure) dataCollectorResult).getError();
                        payPalResCb.onPayPalGetDeviceDataFailure(error);
                    }
                }
            });
        }
        //set for lifecycle to injection.
        PayPalUtil.setPayPalEngine(this);
        // Marks the end of start while device data may still be in flight; its callback can arrive
        // after this method returns.
        mPayPalPerfMetrics.onEngineStartFinished();
        return this;
    }

    /**
     * When you want get paypal account nonce.you should invoke this method with PayPalRequest.
     *
     * @param context     current context.
     * @param request     PayPalRequest
     * @param payPalResCb PayPal account nonce request successful or with  Exception callback  interface.
     *                    return {@link com.braintreepayments.api.paypal.PayPalAccountNonce} and device Data.
     */
    public void startTokenizePayPalAccount(@NonNull final Context context, @NonNull PayPalRequest request, @NonNull final PayPalResultCallback payPalResCb) {
        mPayPalPerfMetrics.onTokenizePayPalStart();
        // Funnels every tokenize outcome: failures record a metric, log and forward, and successes
        // add device data before forwarding.
        InternalPayPalListener internalListener = new InternalPayPalListener() {
            @Override
            public void onPayPalFailure(@NonNull Exception error) {
                mPayPalPerfMetrics.onTokenizePayPalFailure();
                if (PayPalUtil.isDebugPayPal()) {
                    PayPalUtil.log(error, "onPayPalFailure---->>>>", "mPayPalPerfMetrics=[" + mPayPalPerfMetrics.getPerfMetrics()+"]");
                }
                if (payPalResCb != null) {
                    payPalResCb.onPayPalFailure(error);
                }
            }

            @Override
            public void onPayPalSuccess(@NonNull PayPalAccountNonce payPalAccountNonce) {
                if (PayPalUtil.isDebugPayPal()) {
                    PayPalUtil.log(
                            "onPayPalSuccess---->>>",
                            "mPayPalPerfMetrics=[" + mPayPalPerfMetrics.getPerfMetrics()+"]",
                            "payPalAccountNonce: ["+ PayPalUtil.getPayPalAccountNonceString(payPalAccountNonce)+"]");
                }
                // With device data already cached, the nonce is reported at once together with it.
                if (userDeviceData != null) {
                    mPayPalPerfMetrics.onTokenizePayPalSuccess();
                    if (PayPalUtil.isDebugPayPal()) {
                        PayPalUtil.log("onPayPalSuccess with device data already got at initPaypal---->>>", "deviceData=["+ userDeviceData+"]");
                    }
                    if (payPalResCb != null) {
                        payPalResCb.onPayPalSuccess(payPalAccountNonce, getUserDeviceData());
                    }
                    return;
                }
                // Otherwise device data is collected now; dataCollector is used without a null
                // check, so startPayPalEngine must have run.
                mPayPalPerfMetrics.onPayPalSuccessReadyGetDevices();
                DataCollectorRequest dataCollectorRequest = createDataCollectorRequest();
                dataCollector.collectDeviceData(context, dataCollectorRequest, new DataCollectorCallback() {
                    @Override
                    public void onDataCollectorResult(@NonNull DataCollectorResult dataCollectorResult) {
                        // Success is recorded whatever the collection outcome, since the nonce is
                        // already in hand.
                        mPayPalPerfMetrics.onTokenizePayPalSuccess();
                        if (dataCollectorResult instanceof DataCollectorResult.Success) {
                            String deviceData = ((DataCollectorResult.Success) dataCollectorResult).getDeviceData();
                            if (PayPalUtil.isDebugPayPal()) {
                                PayPalUtil.log("onPayPalSuccess>>>collectDeviceData.onResult---->>>", "deviceData=["+ deviceData+"]");
                            }
                            if (payPalResCb != null) {
                                payPalResCb.onPayPalSuccess(payPalAccountNonce, deviceData);
                            }
                        } else if (dataCollectorResult instanceof DataCollectorResult.Failure) {
                            if (PayPalUtil.isDebugPayPal()) {
                                PayPalUtil.log( ((DataCollectorResult.Failure) dataCollectorResult).getError(),"onPayPalFailure>>>collectDeviceData.onResult---->>>", "deviceData=[]");
                            }
                            if (payPalResCb != null) {
                                // A failed collection still reports the nonce, with an empty
                                // device data string instead of an error.
                                payPalResCb.onPayPalSuccess(payPalAccountNonce, "");
                            }
                        }
                    }
                });
            }
        };
        // Looks up the container before any request is made; a missing one fails synchronously
        // through the internal listener.
        final IPayPalContainer payPalContainer = PayPalModulePlugin.getPayPalContainer(context);
        if (payPalContainer == null) {
            internalListener.onPayPalFailure(new Exception("Activity must be implement IPayPalContainer"));
            return;
        }
        // Asynchronous: a ReadyToLaunch result is launched and a Failure is reported, and any
        // other result type is ignored.
        payPalClient.createPaymentAuthRequest(context, request, new PayPalPaymentAuthCallback() {
            @Override
            public void onPayPalPaymentAuthRequest(@NonNull PayPalPaymentAuthRequest paymentAuthRequest) {
                if (paymentAuthRequest instanceof PayPalPaymentAuthRequest.ReadyToLaunch) {
                    // The callback is registered before launch so it is in place when the host
                    // delivers the return intent.
                    payPalContainer.setPayPalCallback(new IPayPalCallback() {
                        @Override
                        public void callback(Intent hostIntent) {
                            // Reading and then clearing the string means a second delivery finds
                            // it empty and is ignored; with no pending string the callback stays
                            // registered and nothing is reported.
                            String pendingRequestString = getPendingRequest();
                            storePendingRequest("");
                            if (!TextUtils.isEmpty(pendingRequestString)) {
                                // The launcher matches the saved pending request against the
                                // return intent to produce the auth result.
                                PayPalPaymentAuthResult authResult = ((PayPalLauncher) payPalContainer.getPayPalLauncher()).handleReturnToApp(new PayPalPendingRequest.Started(pendingRequestString), hostIntent);
                                if (authResult instanceof PayPalPaymentAuthResult.Success) {
                                    PayPalPaymentAuthResult.Success success = (PayPalPaymentAuthResult.Success) authResult;
                                    // Tokenizing runs asynchronously, so the callback below is
                                    // cleared before this result arrives.
                                    payPalClient.tokenize(success, new PayPalTokenizeCallback() {
                                        @Override
                                        public void onPayPalResult(@NonNull PayPalResult result) {
                                            if (result instanceof PayPalResult.Success) {
                                                PayPalAccountNonce nonce = ((PayPalResult.Success) result).getNonce();
                                                internalListener.onPayPalSuccess(nonce);
                                            } else if (result instanceof PayPalResult.Failure) {
                                                Exception error = ((PayPalResult.Failure) result).getError();
                                                internalListener.onPayPalFailure(error);
                                            } else if (result instanceof PayPalResult.Cancel) {
                                                // A user cancel is reported as a failure carrying
                                                // UserCancelException, so callers tell it apart by
                                                // exception type.
                                                internalListener.onPayPalFailure(new UserCancelException());
                                            }
                                        }
                                    });
                                } else if (authResult instanceof PayPalPaymentAuthResult.NoResult) {
                                    // The return intent did not yield a PayPal result; this is
                                    // reported as a failure with NoResultException.
                                    internalListener.onPayPalFailure(new NoResultException());
                                } else if (authResult instanceof PayPalPaymentAuthResult.Failure) {
                                    Exception error = ((PayPalPaymentAuthResult.Failure) authResult).getError();
                                    internalListener.onPayPalFailure(error);
                                }
                                // Unregistering happens after any of the three auth outcomes, so
                                // each launch is handled at most once.
                                payPalContainer.setPayPalCallback(null);
                            }
                        }
                    });
                    // The callback is already registered, but nothing is launched for an invalid
                    // container, so the callback is dropped and the failure is reported.
                    if (!PayPalModulePlugin.isPayPalContainerValid(payPalContainer)) {
                        payPalContainer.setPayPalCallback(null);
                        internalListener.onPayPalFailure(new Exception("PayPal container is not valid"));
                        return;
                    }
                    // Casts the context to ComponentActivity and the container's launcher to
                    // PayPalLauncher; either cast throws ClassCastException if the type does not
                    // match.
                    PayPalPendingRequest pendingRequest = ((PayPalLauncher) payPalContainer.getPayPalLauncher()).launch((ComponentActivity) context, ((PayPalPaymentAuthRequest.ReadyToLaunch) paymentAuthRequest));
                    if (pendingRequest instanceof PayPalPendingRequest.Started) {
                        // Only a started launch saves its string; the return callback depends on
                        // finding it.
                        storePendingRequest(((PayPalPendingRequest.Started) pendingRequest).getPendingRequestString());
                    } else if (pendingRequest instanceof PayPalPendingRequest.Failure) {
                        // On a launch failure nothing is saved, the error is reported and the
                        // callback is removed, so a stray return intent does nothing.
                        internalListener.onPayPalFailure(((PayPalPendingRequest.Failure) pendingRequest).getError());
                        payPalContainer.setPayPalCallback(null);
                    }
                } else if (paymentAuthRequest instanceof PayPalPaymentAuthRequest.Failure) {
                    Exception error = ((PayPalPaymentAuthRequest.Failure) paymentAuthRequest).getError();
                    internalListener.onPayPalFailure(error);
                }
            }
        });
    }

    /**
     * True once startPayPalEngine has built the client; no method shown here clears it again.
     */
    public boolean isValidEngine() {
        return payPalClient != null;
    }

    /**
     * Called when the host activity resumes.
     */
    public void onHostResume() {
        // The lifecycle hooks hold no state and only log when PayPal debugging is enabled.
        if (PayPalUtil.isDebugPayPal()) {
            PayPalUtil.log("PayPalEngine onHostResume!!!!!");
        }
    }

    /**
     * Called when the host activity pauses.
     */
    public void onHostPause() {
        if (PayPalUtil.isDebugPayPal()) {
            PayPalUtil.log("PayPalEngine onHostPause!!!!!");
        }
    }

    /**
     * Called when the host activity is destroyed.
     */
    public void onHostDestroy() {
        if (PayPalUtil.isDebugPayPal()) {
            PayPalUtil.log("PayPalEngine onHostDestroy!!!!!");
        }
    }

    /**
     * Two methods carry the result inside the engine: success with the nonce, failure with an
     * exception. startTokenizePayPalAccount implements it to add metrics and device data before
     * calling the public callback.
     */
    public interface InternalPayPalListener {
        void onPayPalSuccess(PayPalAccountNonce payPalAccountNonce);

        void onPayPalFailure(Exception e);
    }


}
