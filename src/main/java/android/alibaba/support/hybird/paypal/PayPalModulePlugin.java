/*
 * Bridges three hybrid-container calls, "initPaypal", "popPaypal" and "getDeviceData", to a PayPal
 * engine and answers each one through the container's ResultCallback. initPaypal builds and starts
 * a fresh PayPalEngine for a client token. It keeps that token in a static field so that a repeat
 * call with the same token, when device data is already cached, is answered at once. popPaypal and
 * getDeviceData work on the engine held by PayPalUtil and answer "initError" when it is missing or
 * invalid. Every answer sent, failures included, is wrapped as a success Result whose JSON carries
 * the real outcome, and PayPalUtil enter/exit tracking calls mark each handler's start and end.
 */
package android.alibaba.support.hybird.paypal;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.hybird.paypal.exception.NoResultException;
import android.alibaba.support.hybird.paypal.exception.UserCancelException;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.intl.hybrid.interfaces.IPayPalContainer;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.braintreepayments.api.core.UserCanceledException;
import com.braintreepayments.api.paypal.PayPalAccountNonce;
import com.braintreepayments.api.paypal.PayPalCheckoutRequest;
import com.braintreepayments.api.paypal.PayPalRequest;

public class PayPalModulePlugin
        extends BaseModulePlugin {
    private static final boolean DEBUG = false;
    public static final String GET_DEVICE_DATA = "getDeviceData";
    public static final String INIT_PAYPAL = "initPaypal";
    public static final String POP_PAYPAL = "popPaypal";
    public static final String TAG = "PayPalModulePlugin";
    /**
     * Token of the latest initPaypal call that got past the cached-data shortcut. It is static, so
     * every plugin instance shares it. It serves both to short-circuit a repeated init and to
     * decide, when an activity is destroyed, whether that activity's init is still the most recent
     * one.
     */
    private static String preClientToken;

    /**
     * Returns the context itself when it implements IPayPalContainer and null otherwise, so
     * callers must null-check.
     */
    public static IPayPalContainer getPayPalContainer(Context context) {
        if ((context instanceof IPayPalContainer)) {
            return (IPayPalContainer) context;
        }
        return null;
    }

    /**
     * The checks are short-circuited, so a null container returns false before either getter is
     * called; it is true only when both the launcher and the client are present.
     */
    public static boolean isPayPalContainerValid(IPayPalContainer container) {
        return (container != null) && (container.getPayPalLauncher() != null) && (container.getPayPalClient() != null);
    }

    /**
     * Packs the three strings into one JSON object, for example ("false", msg, "initError") gives
     * {"result":"false","errorMessage":msg,"statusCode":"initError"}. A null callback drops the
     * answer without any error.
     */
    private void sendResultCustom(String result, String errorMessage, String statusCode, ResultCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject resultJson = new JSONObject();
        resultJson.put("result", result);
        resultJson.put("errorMessage", errorMessage);
        resultJson.put("statusCode", statusCode);
        callback.sendResult(Result.setResultSuccess(resultJson));
    }

    /**
     * Sends the already-built error JSON as the answer and records the exit track with status
     * "userCancel". Unlike sendResultCustom it does not check resultCallback for null.
     */
    private void sendUserCancel(@NonNull final Exception e, JSONObject errorResult, ResultCallback resultCallback, String scene) {
        resultCallback.sendResult(Result.setResultSuccess(errorResult));
        PayPalUtil.exitPopPaypalMethodTrack("false", "userCancel", "popPaypal fail result: USER-CANCELED. " + e.toString(), null, null, null, null, scene);
    }

    /**
     * Fetches device data on the engine that initPaypal prepared. The caller is answered only from
     * the two device-data callbacks; the generic success and failure callbacks are empty and send
     * nothing.
     */
    public void getDeviceData(Context context, JSONObject params, final ResultCallback resultCallback) {
        PayPalUtil.enterGetDeviceDataMethodTrack();
        try {
            PayPalEngine payPalEngine = PayPalUtil.getPayPalEngine();
            // A missing or invalid engine is answered with "initError" and an exit track, and no
            // fetch is attempted.
            if ((payPalEngine == null) || (!payPalEngine.isValidEngine())) {
                if (PayPalUtil.isDebugPayPal()) {
                    PayPalUtil.log("--------getDeviceData payPalClient instance initialized FAILED---->>>>> ");
                }
                sendResultCustom("false", "getDeviceData failed\uff1a the payPalClient is null, initialization failed.", "initError", resultCallback);
                PayPalUtil.exitGetDeviceDataMethodTrack("false", "initError", "getDeviceData failed\uff1a the payPalClient is null, initialization failed.", null);
                return;
            }
            if (PayPalUtil.isDebugPayPal()) {
                // Debug-only logging that includes the engine's performance snapshot.
                PayPalUtil.log(new String[]{"--------getDeviceData payPalClient instance initialized READY---->>>>>", "PerfMetrics:" + payPalEngine.getPayPalPerfMetrics().getPerfMetrics()});
            }
            payPalEngine.getDeviceData(context, new PayPalResultCallback() {
                public void onPayPalFailure(Exception e) {
                }

                public void onPayPalGetDeviceDataFailure(Exception e) {
                    // PayPalUtil turns the exception into the error JSON, which is still sent as a
                    // success Result.
                    JSONObject deviceDataCallbackError = PayPalUtil.getDeviceDataCallbackError(e);
                    resultCallback.sendResult(Result.setResultSuccess(deviceDataCallbackError));
                    PayPalUtil.exitGetDeviceDataMethodTrack("false", "deviceDataError", "getDeviceData FAILED , error occurs during paypal sdk fetching deiceData :" + e, null);
                }

                public void onPayPalGetDeviceDataSuccess(String deviceData) {
                    JSONObject deviceDataCallbackSuccess = PayPalUtil.getDeviceDataCallbackSuccess(deviceData);
                    resultCallback.sendResult(Result.setResultSuccess(deviceDataCallbackSuccess));
                    PayPalUtil.exitGetDeviceDataMethodTrack("true", "", "", deviceData);
                }

                public void onPayPalSuccess(PayPalAccountNonce nonce, String deviceData) {
                }
            });
            return;
        } catch (Throwable e) {
            // Any Throwable raised before getDeviceData returns, including one from the engine
            // lookup, becomes a "deviceDataError" answer with a matching exit track.
            String str = e.toString();
            if (PayPalUtil.isDebugPayPal()) {
                PayPalUtil.log(e, new String[]{"--------getPaypalDeviceData FAILED---->>>>> "});
            }
            String errorMessage = "getPaypalDeviceData failed. " + str;
            sendResultCustom("false", errorMessage, "deviceDataError", resultCallback);
            PayPalUtil.exitGetDeviceDataMethodTrack("false", "deviceDataError", errorMessage, null);
        }
    }

    /**
     * Starts the PayPal engine for params.clientToken and answers with device data once the engine
     * reports it. For example, a first call with token "A" stores "A" and builds an engine. A
     * later call with "A", once device data is cached, returns that data at once, without entry
     * tracking or a rebuild. A call with "B" builds a new engine and makes "B" the latest token.
     */
    public void initPaypal(Context context, JSONObject param, ResultCallback resultCallback) {
        String clientToken = param.getString("clientToken");
        // The shortcut needs all four conditions: a non-empty stored token that equals the new
        // one, an engine, and device data on that engine.
        if (!TextUtils.isEmpty(preClientToken) && preClientToken.equals(clientToken) && PayPalUtil.getPayPalEngine() != null && PayPalUtil.getPayPalEngine().getUserDeviceData() != null) {
            resultCallback.sendResult(Result.setResultSuccess(PayPalUtil.getInitPayPalWithDeviceDataCallbackSuccess(PayPalUtil.getPayPalEngine().getUserDeviceData())));
            return;
        }
        // The token is stored before the engine starts, so it stays the latest even if the start
        // fails. The shortcut still holds back in that case because it also needs device data.
        preClientToken = clientToken;
        PayPalUtil.enterInitPaypalMethodTrack(clientToken);
        // The teardown hook is set up only for FragmentActivity contexts; with any other context,
        // nothing here clears the engine on destroy.
        if (context instanceof FragmentActivity) {
            final Activity  fragmentActivity = (FragmentActivity) context;
            // An application-level listener receives lifecycle events for every activity, so the
            // destroy handler below compares activities by identity.
            fragmentActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    // Identity comparison, so the destruction of any other activity is ignored. The
                    // engine is cleared only while this init's token is still the most recent one.
                    if (fragmentActivity == activity) {
                        if (TextUtils.equals(clientToken, preClientToken)) {
                            PayPalUtil.setPayPalEngine(null);
                        }
                        // Unregistering ends the application's hold on this listener and on the
                        // activity it captures. Each non-shortcut init with a FragmentActivity
                        // context adds one such listener.
                        fragmentActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
        try {
            // A new engine is built on every call that is not short-circuited.
            PayPalEngine payPalEngine = PayPalEngine.buildPayPalEngine();
            // The caller is answered from the device-data and failure callbacks. The tokenize
            // success callback here is left empty.
            payPalEngine.startPayPalEngine(context, clientToken, new PayPalResultCallback() {
                // The engine failed to start, so the caller gets "initError".
                public void onPayPalFailure(Exception e) {
                    String errorMessage = "initPaypal failed\uff1a the payPalClient is null, initialization failed. " + e;
                    sendResultCustom("false", errorMessage, "initError", resultCallback);
                    PayPalUtil.exitInitPaypalMethodTrack("false", "initError", errorMessage, null);
                }

                // The engine started but the device-data fetch failed, which is reported as
                // "deviceDataError" rather than "initError".
                public void onPayPalGetDeviceDataFailure(Exception e) {
                    String errorMessage = "initPaypal failed, error occurs during paypal sdk fetching deviceData: " + e;
                    sendResultCustom("false", errorMessage, "deviceDataError", resultCallback);
                    PayPalUtil.exitInitPaypalMethodTrack("false", "deviceDataError", errorMessage, null);
                }

                public void onPayPalGetDeviceDataSuccess(String deviceData) {
                    JSONObject initPayPalWithDeviceDataCallbackSuccess = PayPalUtil.getInitPayPalWithDeviceDataCallbackSuccess(deviceData);
                    if (PayPalUtil.isDebugPayPal()) {
                        PayPalUtil.log(new String[]{"--------initPaypal payPalClient instance initialized SUCCESS---->>>>>", "PerfMetrics:" + payPalEngine.getPayPalPerfMetrics().getPerfMetrics()});
                    }
                    // When the context is an IPayPalContainer, the engine's client is handed to it
                    // before the caller is answered. For any other context only the answer is
                    // sent.
                    IPayPalContainer payPalContainer = PayPalModulePlugin.getPayPalContainer(context);
                    if (payPalContainer != null) {
                        payPalContainer.setPayPalClient(payPalEngine.getPayPalClient());
                    }
                    resultCallback.sendResult(Result.setResultSuccess(initPayPalWithDeviceDataCallbackSuccess));
                    PayPalUtil.exitInitPaypalMethodTrack("true", "", "", deviceData);
                    if (PayPalUtil.isDebugPayPal()) {
                        PayPalUtil.log(new String[]{"--------IMPORTANT NODE: initPaypal task resultCallback sended, result is SUCCESS---->>>>> "});
                    }
                }

                @Override
                public void onPayPalSuccess(PayPalAccountNonce nonce, String deviceData) {

                }
            });
            return;
        } catch (Throwable e) {
            // A Throwable raised while building or starting the engine is answered as "initError".
            String str = e.toString();
            if (PayPalUtil.isDebugPayPal()) {
                PayPalUtil.log(e, new String[]{"--------initPaypal payPalClient instance initialized FAILED---->>>>> "});
            }
            String errorMessage = "initPaypal failed\uff1a the payPalClient is null, initialization failed. " + str;
            sendResultCustom("false", errorMessage, "initError", resultCallback);
            PayPalUtil.exitInitPaypalMethodTrack("false", "initError", errorMessage, null);
        }
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }

    /**
     * Opens the PayPal flow. It records entry tracking with the request parameters, checks the
     * engine, builds either a vaulted request or a checkout request, shows a loading dialog and
     * starts tokenization. The caller is answered later from onPayPalSuccess or onPayPalFailure.
     */
    public void popPaypal(Context context, JSONObject params, ResultCallback resultCallback) {
        // The scene is read before the try so that every exit track, the catch block's included,
        // can report it.
        final String scene = params.getString("scene");
        PayPalUtil.enterPopPaypalMethodTrack(params.getString("clientToken"), params.getString("amount"), params.getString("currency"), params.getBooleanValue("requestBillingAgreement"), params.getBooleanValue("enableShippingAddress"), params.getBooleanValue("shippingAddressEditable"), params.getString("locale"), params.getString("displayName"), scene);
        try {
            PayPalEngine payPalEngine = PayPalUtil.getPayPalEngine();
            // This early return answers "initError" and records no exit track.
            if ((payPalEngine == null) || (!payPalEngine.isValidEngine())) {
                sendResultCustom("false", "popPaypal fail: initPaypalClient First. ", "initError", resultCallback);
                return;
            }
            params.getString("clientToken");
            String amount = params.getString("amount");
            PayPalRequest checkoutRequest;
            // A missing "vaulted" key reads as false, which selects the checkout path, and that
            // path requires an amount. For example, {"vaulted":true} with no amount goes ahead,
            // while {"vaulted":false} with no amount gets "requestError".
            boolean isVaulted = params.getBooleanValue("vaulted");
            if (isVaulted) {
                checkoutRequest = PayPalUtil.buildPayPalVaultedRequest(params);
            } else {
                if (amount == null) {
                    sendResultCustom("false", "popPaypal fail: required parameter amount is null", "requestError", resultCallback);
                    return;
                }
                checkoutRequest = PayPalUtil.buildPayPalCheckoutRequest(amount, params);
            }
            // The loading dialog is shown only for ParentBaseActivity contexts. The callbacks
            // dismiss it, and a delayed task dismisses it after 15000 ms if no callback has done
            // so. That task first checks that the activity is neither destroyed nor finishing. The
            // no-argument Handler uses the calling thread's Looper, so the calling thread must
            // have one.
            if (context instanceof ParentBaseActivity) {
                ((ParentBaseActivity) context).showDialogLoading();
                new Handler().postDelayed(() -> {
                            final ParentBaseActivity activity = (ParentBaseActivity) context;
                            if (!activity.isDestroyed() && !activity.isFinishing()) {
                                activity.dismissDialogLoading();
                            }
                        }, 15000
                );
            }
            String isOfferPayLater = params.getString("isOfferPayLater");
            // Pay Later is offered only when the parameter is exactly the string "true" and the
            // request is a checkout request, so vaulted requests never get it.
            if ("true".equals(isOfferPayLater) && checkoutRequest instanceof PayPalCheckoutRequest) {
                ((PayPalCheckoutRequest) checkoutRequest).setShouldOfferPayLater(true);
            }
            // Only the success and failure callbacks answer the caller; the device-data callbacks
            // are empty here.
            payPalEngine.startTokenizePayPalAccount(context, checkoutRequest, new PayPalResultCallback() {
                @Override
                public void onPayPalGetDeviceDataSuccess(String deviceData) {

                }

                @Override
                public void onPayPalGetDeviceDataFailure(Exception e) {

                }

                @Override
                public void onPayPalSuccess(@NonNull PayPalAccountNonce payPalAccountNonce, String deviceData) {
                    // The loading dialog is dismissed first, whatever the outcome, so it does not
                    // wait for the 15000 ms fallback.
                    if (context instanceof ParentBaseActivity) {
                        ((ParentBaseActivity) context).dismissDialogLoading();
                    }
                    JSONObject payPalCallbackSuccess = PayPalUtil.getPayPalCallbackSuccess(payPalAccountNonce, deviceData);
                    resultCallback.sendResult(Result.setResultSuccess(payPalCallbackSuccess));
                    // The exit track records the nonce, the billing-address country code, the
                    // email, the device data and the scene.
                    PayPalUtil.exitPopPaypalMethodTrack("true", "", "", payPalAccountNonce.getString(), payPalAccountNonce.getBillingAddress().getCountryCodeAlpha2(), payPalAccountNonce.getEmail(), deviceData, scene);
                }

                @Override
                public void onPayPalFailure(@NonNull final Exception e) {
                    if (context instanceof ParentBaseActivity) {
                        ((ParentBaseActivity) context).dismissDialogLoading();
                    }
                    JSONObject payPalCallbackError = PayPalUtil.getPayPalCallbackError(e);
                    // All three exception types count as a user cancel and are answered through
                    // sendUserCancel with status "userCancel". Any other exception is reported
                    // below as "pageError".
                    if ((e instanceof UserCanceledException) || (e instanceof UserCancelException) || (e instanceof NoResultException)) {
                        String isUserCancelWhenBackApp = params.getString("isUserCancelWhenBackApp");
                        if (!TextUtils.isEmpty(isUserCancelWhenBackApp) && "true".equals(isUserCancelWhenBackApp)) {
                            sendUserCancel(e, payPalCallbackError, resultCallback, scene);
                            return;
                        }
                        sendUserCancel(e, payPalCallbackError, resultCallback, scene);
                        return;
                    }
                    // Any other failure is answered with its error JSON and tracked as
                    // "pageError".
                    resultCallback.sendResult(Result.setResultSuccess(payPalCallbackError));
                    PayPalUtil.exitPopPaypalMethodTrack("false", "pageError", "popPaypal fail result: PAGE-ERROR. " + e.toString(), null, null, null, null, scene);
                }
            });
            // This log runs right after tokenization is started; the result comes later through
            // the callback.
            LogUtil.i("PayPalModulePlugin", new String[]{"popPayPal start: ready to tokenizePayPalAccount"});
            return;
        } catch (Throwable e) {
            // A Throwable raised while building the request or starting tokenization is answered
            // as "pageError" and tracked with the scene.
            String str = "popPaypal fail: exception info: " + e.toString();
            sendResultCustom("false", str, "pageError", resultCallback);
            PayPalUtil.exitPopPaypalMethodTrack("false", "pageError", str, null, null, null, null, scene);
        }
    }

    /**
     * Dispatches by exact method name and returns true when one of the three handlers took the
     * call. It returns false for any other name and sends no answer here.
     */
    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback resultCallback) {
        if (PayPalUtil.isDebugPayPal()) {
            PayPalUtil.log(new String[]{"method=" + method, " params=" + params, " context=" + context});
        }
        if (INIT_PAYPAL.equals(method)) {
            initPaypal(context, params, resultCallback);
            return true;
        } else if (POP_PAYPAL.equals(method)) {
            popPaypal(context, params, resultCallback);
            return true;
        } else if (GET_DEVICE_DATA.equals(method)) {
            getDeviceData(context, params, resultCallback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "vhlK0E5ni+OCQpvwDTd11Pp+LBX4/HCetkv8LHHMYlQ=";
    }
}
