/*
 * Bridges calls from a hybrid container to the Google Play services wallet API. onMethodCall
 * dispatches four method names. initGooglePay creates a PaymentsClient and stores it, along with a
 * mock flag, on the hosting activity, which must implement IGooglePayContainer. isReadyToGooglePay
 * and openGooglePayPage read the client back from that container, so initGooglePay has to succeed
 * first. Outcomes go back through ResultCallback as success or fail Results. openGooglePayPage
 * installs a DefaultGooglePaymentCallback on the container that turns the later activity result
 * into JSON, and onDestroy cuts that callback off from its ResultCallback.
 */
package android.alibaba.support.hybird.googlepay;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.hybrid.interfaces.IGooglePayContainer;
import com.alibaba.android.intl.hybrid.interfaces.IGooglePaymentCallback;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.WalletConstants;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class GooglePayModulePlugin extends BaseModulePlugin {

    /**
     * Shipping charge of 90 units expressed in cents; it is added only to the mock payment price
     * in openGooglePayPage.
     */
    private static final long SHIPPING_COST_CENTS =90 * PaymentsUtil.CENTS_IN_A_UNIT.longValue();

    public static final String TAG = "GooglePayModulePlugin";

    /**
     * Arbitrarily-picked constant integer you define to track a request for payment data activity.
     *
     * @value #LOAD_PAYMENT_DATA_REQUEST_CODE
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 9999;

    /**
     * Only the context object itself is checked, with no unwrapping, so a wrapper around the
     * activity yields null and callers report a container failure.
     */
    private IGooglePayContainer getGooglePayContainer(Context context){

        if (context instanceof IGooglePayContainer) {
            return (IGooglePayContainer)context;
        }

        return null;
    }

    /**
     * With a null callback nothing is sent and nothing is logged.
     */
    private void sendResultFail(String resultMessage,ResultCallback resultCallback){

        if (resultCallback == null) {
            return;
        }

        Result result = Result.setResultFail(resultMessage);

        resultCallback.sendResult(result);
        LogUtil.i(TAG,resultMessage);
    }


    /**
     * Runs its checks in order: null context, Play services availability, client creation, then
     * container type. Exactly one of these outcomes is reported. params may be null: "environment"
     * then defaults to ENVIRONMENT_PRODUCTION and "mock" to false.
     */
    public void initGooglePay(Context context, JSONObject params, ResultCallback resultCallback) {

        if (context == null) {
            sendResultFail("GooglePlayServices Is Not Available: context is null", resultCallback);
        }else{

            int errorCode = PaymentsUtil.isGooglePlayServicesAvailable(context);

            // Any code other than SUCCESS is appended to the message, for example a missing or
            // outdated Play services install.
            if (errorCode != ConnectionResult.SUCCESS) {

                sendResultFail("GooglePlayServices Is Not Available:"+errorCode, resultCallback);

            }else{

                int environmentJSON;

                if (params != null && params.containsKey("environment")) {
                    environmentJSON = params.getIntValue("environment");
                }else{
                    environmentJSON = WalletConstants.ENVIRONMENT_PRODUCTION;
                }

                boolean mockData = false;

                if (params != null && params.containsKey("mock")) {
                    mockData = params.getBooleanValue("mock");
                }

                LogUtil.i(TAG,"initGooglePay with environment value:"+String.valueOf(environmentJSON));

                PaymentsClient googlePayClient = null;
                String errorString = "";

                // The cast requires an Activity; a ClassCastException or a client creation error
                // is caught, and its text becomes the failure message.
                try {
                    googlePayClient = PaymentsUtil.createPaymentsClient((Activity)context,environmentJSON);
                } catch (Exception e) {
                    errorString = e.toString();
                }


                if(null != googlePayClient){
                    IGooglePayContainer googlePayContainer = getGooglePayContainer(context);

                    // The mock flag and the client are stored before success is reported, because
                    // the other two methods read both from this container.
                    if(null != googlePayContainer){
                        googlePayContainer.setIsMockData(mockData);
                        googlePayContainer.setGooglePayClient(googlePayClient);
                        resultCallback.sendResult(Result.setResultSuccess(null));
                        LogUtil.i(TAG,"initGooglePay success");

                    }else{
                        String resultMessage = "initGooglePay fail: the hybrid container did not implement IGooglePayContainer";
                        sendResultFail(resultMessage, resultCallback);
                    }

                }else{
                    String resultMessage = "initGooglePay fail:"+ errorString;
                    sendResultFail(resultMessage, resultCallback);
                }
            }
        }
    }
    /**
     * Uses the application context from SourcingBase instead of a caller context, so it works
     * without an activity. It always reports success and carries availability as the string "true"
     * or "false". A tracking click event is recorded on every call, even when the callback is
     * null.
     */
    public void isGoogleServiceUsable(ResultCallback resultCallback){
        boolean result = false;
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        SourcingBase base = SourcingBase.getInstance();
        Context application = base.getApplicationContext();

        result = instance.isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS;
        JSONObject json = new JSONObject();
        if(result){
            json.put("result","true");
        }else{
            json.put("result","false");
        }
        BusinessTrackInterface instance1 = BusinessTrackInterface.getInstance();
        TrackMap map = new TrackMap("result", String.valueOf(result));
        instance1.onClickEvent(TAG, "isGoogleServiceUsable", map);
        if(resultCallback!=null){
            resultCallback.sendResult(Result.setResultSuccess(json));
        }
    }


    /**
     * Needs the container and an initialized client. In mock mode it builds the request from
     * PaymentsUtil test data and ignores params; otherwise params are serialized and parsed by
     * IsReadyToPayRequest.fromJson. Parse or cast errors fall into the catch as a fail, while the
     * readiness answer arrives later through the listener.
     */
    public void isReadyToGooglePay(Context context, JSONObject params, ResultCallback resultCallback) {
        try {
            IGooglePayContainer googlePayContainer = getGooglePayContainer(context);

            if (googlePayContainer == null) {
                String resultMessage = "isReadyToGooglePay fail: the hybrid container did not implement IGooglePayContainer";
                sendResultFail(resultMessage, resultCallback);
                return;
            }

            PaymentsClient googlePayClient = googlePayContainer.getGooglePayClient();
            if (googlePayClient == null) {
                String resultMessage = "isReadyToGooglePay fail: initGooglePayClient First";
                sendResultFail(resultMessage, resultCallback);
                return;
            }

            IsReadyToPayRequest request;

            if (googlePayContainer.isMockData()) {
                request = IsReadyToPayRequest.fromJson(PaymentsUtil.getIsReadyToPayRequestForTest().get().toString());

            }else{
                Optional<JSONObject> isReadyToPayJson = Optional.ofNullable(params);

                if (!isReadyToPayJson.isPresent()) {

                    String resultMessage = "isReadyToGooglePay params is null";
                    sendResultFail(resultMessage, resultCallback);
                    return;
                }

                request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
            }


            // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
            // OnCompleteListener to be triggered when the result of the call is known.
            Task<Boolean> task = googlePayClient.isReadyToPay(request);
            // The listener is scoped to the activity, so the Task API drops it when the activity
            // stops and a result arriving after that is not delivered.
            task.addOnCompleteListener((Activity)context,
                    new AbstractReadyToPayCompleteListener(resultCallback) {
                    });

        } catch (Exception e) {
            String resultMessage = "isReadyToGooglePay fail:"+ e.toString();
            sendResultFail(resultMessage, resultCallback);
        }

    }

    /**
     * Holds the callback weakly so that a pending task does not keep it alive; if it has been
     * collected, the result is dropped silently. It is declared abstract yet has no abstract
     * members, which is why the call site instantiates an empty anonymous subclass.
     */
    public abstract class AbstractReadyToPayCompleteListener implements OnCompleteListener<Boolean> {

        private WeakReference<ResultCallback> resultCallback;

        public AbstractReadyToPayCompleteListener(ResultCallback callback){
            resultCallback = new WeakReference<>(callback);
        }

        public  ResultCallback getResultCallback(){
            if(resultCallback!=null){
                return resultCallback.get();
            }
            return null;
        }

        /**
         * A successful task sends {"isReadyToGooglePay": boolean}, and a failed one sends a fail
         * Result carrying the task exception text. Exceptions thrown here are only logged, so the
         * caller receives nothing in that case.
         */
        @Override
        public void onComplete(@NonNull Task<Boolean> completeTask) {
            try {
                if (completeTask.isSuccessful()) {
                    if (getResultCallback() != null) {
                        JSONObject resultJSON = new JSONObject();
                        boolean isReady = completeTask.getResult().booleanValue();
                        resultJSON.put("isReadyToGooglePay", isReady);
                        getResultCallback().sendResult(Result.setResultSuccess(resultJSON));
                        LogUtil.i(TAG,"isReadyToGooglePay result:"+ String.valueOf(isReady));
                    }
                } else if (getResultCallback() != null) {
                    String resultMessage = "isReadyToGooglePay fail:"+ completeTask.getException().toString();
                    getResultCallback().sendResult(Result.setResultFail(resultMessage));
                    LogUtil.i(TAG,resultMessage);
                }
            } catch (Exception e) {
                LogUtil.i(TAG,e.toString());
            }
        }

    }

    /**
     * Maps the payment activity result to JSON resultCode values: 1 for RESULT_OK with the payment
     * data under "resultObject", 2 for cancel, and 3 for AutoResolveHelper.RESULT_ERROR plus
     * "statusCode". It keeps a strong reference to the callback until onDestroy clears it.
     */
    public class DefaultGooglePaymentCallback implements IGooglePaymentCallback {

        private ResultCallback resultCallback;

        /**
         * Only the exact string "true" moves delivery to the main thread; any other value or null
         * runs inline on the caller's thread.
         */
        String isMainThreadCallback;

        public DefaultGooglePaymentCallback(ResultCallback resultCallback,String isMainThreadCallback) {

            this.resultCallback = resultCallback;
            this.isMainThreadCallback = isMainThreadCallback;
        }

        /**
         * Builds the JSON and sends it as a success Result. An unrecognized result code falls to
         * the default branch, so an empty object is still sent as success. Exceptions, such as
         * errors while reading the intent, are converted into a fail Result.
         */
        private void googlePayResolve(int resultCode, Intent intent){

            JSONObject resultJSON = new JSONObject();

            try {

                //GooglePay 支付回调类型

                switch (resultCode) {
                    case Activity.RESULT_OK: //支付成功
                        resultJSON.put("resultCode",1);

                        // The paymentData null check lets a RESULT_OK intent without payment data
                        // reach the put without throwing on toJson.
                        PaymentData paymentData = PaymentData.getFromIntent(intent);

                        String paymentDataJSON = null;
                        if(null!=paymentData){
                            paymentDataJSON = paymentData.toJson();
                        }

                        resultJSON.put("resultObject", JSON.parseObject(paymentDataJSON));
                        break;

                    case Activity.RESULT_CANCELED: //取消支付

                        resultJSON.put("resultCode",2);
                        break;
                    case AutoResolveHelper.RESULT_ERROR://错误

                        resultJSON.put("resultCode",3);
                        Status status = AutoResolveHelper.getStatusFromIntent(intent);
                        resultJSON.put("statusCode", status.getStatusCode());
                        break;
                    default:
                        // Do nothing.
                }

                // A null callback, set by the plugin's onDestroy, makes a late result a no-op.
                if(null != resultCallback) {
                    Result callbackResult = Result.setResultSuccess(resultJSON);
                    resultCallback.sendResult(callbackResult);
                    LogUtil.i(TAG,"OpenGooglePayPage result:"+ resultJSON.toString());
                }
            } catch ( Exception e) {
                if(null != resultCallback) {
                    String resultMessage = "OpenGooglePayPage result:"+ e.toString();
                    Result callbackResult = Result.setResultFail(resultMessage);
                    resultCallback.sendResult(callbackResult);
                    LogUtil.i(TAG,resultMessage);
                }
            }
        }

        @Override
        public boolean callback(int requestCode,int resultCode, Intent intent) {
            // Returning true claims the result for this request code; false lets the container
            // offer it to other handlers.
            if(requestCode==9999){
                //resultCode-1支付成功，0用户取消，1支付失败
                if("true".equals(isMainThreadCallback)){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(()->{
                        googlePayResolve(resultCode,intent);
                    });
                }else{
                    googlePayResolve(resultCode,intent);
                }
                return true;
            }
            return false;
        }
    }
    /**
     * Holds the most recent callback so that onDestroy can detach it; each openGooglePayPage call
     * replaces it.
     */
    private DefaultGooglePaymentCallback defaultGooglePaymentCallback;

    /**
     * Validates the container and client, builds a PaymentDataRequest, installs the result
     * callback, and launches the payment UI. Nothing is sent back on the success path here,
     * because the outcome arrives later through DefaultGooglePaymentCallback.
     */
    public void openGooglePayPage(Context context, JSONObject params, ResultCallback resultCallback) {
        try {

            IGooglePayContainer googlePayContainer = getGooglePayContainer(context);

            if (googlePayContainer == null) {
                String resultMessage = "openGooglePayPage fail: the hybrid container did not implement IGooglePayContainer";
                sendResultFail(resultMessage, resultCallback);
                return;
            }


            PaymentsClient googlePayClient = googlePayContainer.getGooglePayClient();

            if (googlePayClient == null) {
                String resultMessage = "openGooglePayPage fail: initGooglePayClient First";
                sendResultFail(resultMessage,resultCallback);
                return;
            }

            String isMainThreadCallback = "false";
            if (params != null && params.containsKey("isMainThreadCallback")) {
                isMainThreadCallback = params.getString("isMainThreadCallback");
                // The flag is taken out of params so that it does not end up in the JSON passed to
                // PaymentDataRequest.fromJson.
                params.remove("isMainThreadCallback");
            }

            PaymentDataRequest request;

            if (googlePayContainer.isMockData()) {
                // Mock data
                double price = 14.66;
                // The mock price is converted to whole cents with Math.round, which absorbs
                // floating-point error in the product, and the mock shipping cost is then added.
                long priceCents = Math.round(price * PaymentsUtil.CENTS_IN_A_UNIT.longValue())+SHIPPING_COST_CENTS;

                Optional<org.json.JSONObject> paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(priceCents);

                request = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());

            }else {
                Optional<JSONObject> paymentDataRequestJson = Optional.ofNullable(params);

                if (!paymentDataRequestJson.isPresent()) {
                    String resultMessage = "openGooglePayPage params is null";
                    sendResultFail(resultMessage,resultCallback);
                    return;
                }

                request = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());
            }
            // Since loadPaymentData may show the UI asking the user to select a payment method, we use
            // AutoResolveHelper to wait for the user interacting with it. Once completed,
            // onActivityResult will be called with the result.

            LogUtil.i(TAG,"openGooglePayPage start");
            // The callback is registered before the UI is launched so that a result returning as
            // an activity result already finds its handler.
            defaultGooglePaymentCallback = new DefaultGooglePaymentCallback(resultCallback,isMainThreadCallback);
             googlePayContainer.setGooglePaymentCallback(defaultGooglePaymentCallback);
            Task<PaymentData> task1 = googlePayClient.loadPaymentData(request);
            // Shows the payment UI when user input is needed; the outcome returns as an activity
            // result under LOAD_PAYMENT_DATA_REQUEST_CODE.
            AutoResolveHelper.resolveTask(task1, (Activity)context, LOAD_PAYMENT_DATA_REQUEST_CODE);

        } catch (Exception e) {
            String resultMessage = "openGooglePayPage fail:"+ e.toString();
            sendResultFail(resultMessage,resultCallback);
        }
    }

    @Override
    public String getRegisterPluginToken() {
        return "TEKJYazVL64GvOXQLwQzWKkbEAhxVmJM3SHs6pMqv1E=";
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback resultCallback) {

        if (method.equals("initGooglePay")) {

            initGooglePay(context,params,resultCallback);
            return true;
        } else if (method.equals("isReadyToGooglePay")) {

            isReadyToGooglePay(context,params,resultCallback);
            return true;
        } else if (method.equals("openGooglePayPage")) {

            openGooglePayPage(context,params,resultCallback);
            return true;
        } else if (method.equals("isGoogleServiceUsable")) {
            isGoogleServiceUsable(resultCallback);
            return true;
        }

        return false;
    }

    /**
     * The synchronous form returns null for every method; all work goes through the callback form.
     */
    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }
    /**
     * Clearing the stored callback's ResultCallback means a payment result that arrives after
     * destruction sends nothing, because googlePayResolve checks it for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (defaultGooglePaymentCallback != null) {
            defaultGooglePaymentCallback.resultCallback = null;
        }
    }
}
