/*
 * Static helpers that connect a hybrid page's PayPal calls to the Braintree PayPal SDK. The two
 * builders turn a fastjson parameter object into a checkout or vault request; absent boolean flags
 * become true, and an absent or unknown payment intent becomes SALE. After the SDK answers, the
 * callback helpers shape a nonce, device data or an exception into a JSON result with the keys
 * result, errorMessage and statusCode. The track helpers report enter and exit events for each
 * API. A single PayPalEngine lives in a static field that callers set and read; nothing here
 * creates it.
 */
package android.alibaba.support.hybird.paypal;

import android.alibaba.support.hybird.paypal.exception.NoResultException;
import android.alibaba.support.hybird.paypal.exception.UserCancelException;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.braintreepayments.api.core.UserCanceledException;
import com.braintreepayments.api.paypal.PayPalAccountNonce;
import com.braintreepayments.api.paypal.PayPalCheckoutRequest;
import com.braintreepayments.api.paypal.PayPalPaymentIntent;
import com.braintreepayments.api.paypal.PayPalPaymentUserAction;
import com.braintreepayments.api.paypal.PayPalVaultRequest;

public class PayPalUtil {
    /**
     * Cached result of isDebugPayPal; null means not yet computed, and once filled it stays fixed
     * for the life of the process.
     */
    private static Boolean isDebug;
    private static final String TAG = "AscPayPal";
    /**
     * Engine shared by every caller; it stays null until setPayPalEngine is called, and
     * getPayPalEngine returns whatever was last set.
     */
    private static PayPalEngine mPayPalEngine;

    public PayPalUtil() {

    }

    /**
     * Builds a one-time checkout request; params must be non-null, and clientToken goes unchanged
     * into the first constructor argument. currency, locale and displayName are copied as they are
     * and may be null when their keys are missing, while the three flags default to true. For
     * example {"currency":"USD","enableShippingAddress":false} gives USD, a billing agreement
     * requested, shipping address not required but editable, and intent SALE.
     */
    public static PayPalCheckoutRequest buildPayPalCheckoutRequest(String clientToken, JSONObject params) {
        if(params == null) {
            throw new IllegalArgumentException("buildPayPalCheckoutRequest with a null object!!!!");
        } else {
            PayPalCheckoutRequest payPalRequest = new PayPalCheckoutRequest(clientToken, false);
            String currency = params.getString("currency");
            boolean shouldRequestBillingAgreement = getBooleanIfKeyExistsElseTrue("requestBillingAgreement", params);
            boolean shippingAddressRequired = getBooleanIfKeyExistsElseTrue("enableShippingAddress", params);
            boolean shippingAddressEditable = getBooleanIfKeyExistsElseTrue("shippingAddressEditable", params);
            String localeCode = params.getString("locale");
            String displayName = params.getString("displayName");
            payPalRequest.setCurrencyCode(currency);
            payPalRequest.setIntent(getPayPalPaymentIntent(params.getString("paymentIntent")));
            // The user action is always commit, whatever params contain.
            payPalRequest.setUserAction(PayPalPaymentUserAction.USER_ACTION_COMMIT);
            payPalRequest.setShouldRequestBillingAgreement(shouldRequestBillingAgreement);
            payPalRequest.setShippingAddressRequired(shippingAddressRequired);
            payPalRequest.setShippingAddressEditable(shippingAddressEditable);
            payPalRequest.setLocaleCode(localeCode);
            payPalRequest.setDisplayName(displayName);
            return payPalRequest;
        }
    }

    /**
     * Builds a vault request from the same keys as the checkout builder without currency,
     * paymentIntent and requestBillingAgreement, and adds billingAgreementDescription; params must
     * be non-null.
     */
    public static PayPalVaultRequest buildPayPalVaultedRequest(com.alibaba.fastjson.JSONObject params) {
        if(params == null) {
            throw new IllegalArgumentException("buildPayPalVaultedRequest with a null object!!!!");
        } else {
            PayPalVaultRequest paypalVaultedRequest = new PayPalVaultRequest(true);
            boolean shippingAddressRequired = getBooleanIfKeyExistsElseTrue("enableShippingAddress", params);
            boolean shippingAddressEditable = getBooleanIfKeyExistsElseTrue("shippingAddressEditable", params);
            String localeCode = params.getString("locale");
            String displayName = params.getString("displayName");
            String billingAgreementDescription = params.getString("billingAgreementDescription");
            paypalVaultedRequest.setBillingAgreementDescription(billingAgreementDescription);
            paypalVaultedRequest.setShippingAddressRequired(shippingAddressRequired);
            paypalVaultedRequest.setShippingAddressEditable(shippingAddressEditable);
            paypalVaultedRequest.setLocaleCode(localeCode);
            paypalVaultedRequest.setDisplayName(displayName);
            return paypalVaultedRequest;
        }
    }

    /**
     * A key that is present decides the flag from its value, and only a missing key yields true,
     * so {"k":false} gives false while {} gives true.
     */
    private static boolean getBooleanIfKeyExistsElseTrue(String key, com.alibaba.fastjson.JSONObject params) {
        return params.containsKey(key)?params.getBooleanValue(key):true;
    }

    /**
     * Maps the string to a Braintree intent; null or empty input, or a string for which fromString
     * returns null, falls back to SALE.
     */
    @SuppressLint("RestrictedApi")
    private static PayPalPaymentIntent getPayPalPaymentIntent(String paymentIntent) {
        if(TextUtils.isEmpty(paymentIntent)) {
            return PayPalPaymentIntent.SALE;
        } else {
            PayPalPaymentIntent INTENT = PayPalPaymentIntent.fromString(paymentIntent);
            return INTENT == null?PayPalPaymentIntent.SALE:INTENT;
        }
    }

    /**
     * Debug mode is on when the runtime context reports debug, monkey testing or an HTTPS hook;
     * the context is queried on the first call only and the answer is then read from isDebug.
     */
    public static boolean isDebugPayPal() {
        if(isDebug == null) {
            RuntimeContext context = SourcingBase.getInstance().getRuntimeContext();
            isDebug = Boolean.valueOf(context.isDebug() || context.isMonkeyEnable() || context.isHttpsHook());
        }

        return isDebug.booleanValue();
    }

    public static void log(String... msg) {
        if(isDebugPayPal()) {
            if(msg != null && msg.length != 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(msg[0]);
                for (int i = 1; i < msg.length; ++i) {
                    sb.append(", ");
                    sb.append(msg[i]);
                }
            }

        }
    }

    public static void log(Throwable ex, String... msg) {
        if(isDebugPayPal()) {
            if(msg != null && msg.length != 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(msg[0]);
                for (int i = 1; i < msg.length; ++i) {
                    sb.append(", ");
                    sb.append(msg[i]);
                }
            }

        }
    }

    /**
     * Builds the success payload for a PayPal popup; result is the string "true", not a boolean,
     * and statusCode is null. Any exception while reading the nonce, for example a null billing
     * address, is caught and turned into result "false" with statusCode pageError and the
     * exception text in errorMessage.
     */
    public static JSONObject getPayPalCallbackSuccess(PayPalAccountNonce payPalAccountNonce, String deviceData) {
        try {
            JSONObject result = new JSONObject();
            result.put("result", "true");
            result.put("errorMessage", "");
            result.put("statusCode", null);
            result.put("nonce", payPalAccountNonce.getString());
            result.put("billingCountryCode", payPalAccountNonce.getBillingAddress().getCountryCodeAlpha2());
            result.put("email", payPalAccountNonce.getEmail());
            result.put("deviceData", deviceData);
            return result;
        } catch (Exception e) {
            String errorMessage = "popPaypal fail result:" + e.toString();
            JSONObject errorResult = new JSONObject();
            errorResult.put("result", "false");
            errorResult.put("errorMessage", errorMessage);
            errorResult.put("statusCode", "pageError");
            return errorResult;
        }
    }

    /**
     * Sorts a failure into userCancel or pageError: the SDK's UserCanceledException and this
     * package's UserCancelException and NoResultException count as a cancel, and anything else
     * counts as a page error. ex must be non-null because its toString is used in both branches.
     */
    public static JSONObject getPayPalCallbackError(Exception ex) {
        JSONObject result = new JSONObject();
        String result_s = "";
        if(!(ex instanceof UserCanceledException) && !(ex instanceof UserCancelException) && !(ex instanceof NoResultException)) {
            result_s = "popPaypal fail result: PAGE-ERROR. " + ex.toString();
            result.put("statusCode", "pageError");
        } else {
            result_s = "popPaypal fail result: USER-CANCELED. " + ex.toString();
            result.put("statusCode", "userCancel");
        }

        result.put("result", "false");
        result.put("errorMessage", result_s);
        return result;
    }

    /**
     * Success payload for a device data request, with the same result, errorMessage and statusCode
     * keys as the PayPal callbacks; the catch reports statusCode deviceDataError.
     */
    public static JSONObject getDeviceDataCallbackSuccess(String deviceData) {
        try {
            JSONObject result = new JSONObject();
            result.put("deviceData", deviceData);
            result.put("result", "true");
            result.put("errorMessage", "");
            result.put("statusCode", null);
            return result;
        } catch (Exception e) {
            String errorMessage = "getPaypalDeviceData fail result:" + e.toString();
            JSONObject errorResult = new JSONObject();
            errorResult.put("result", "false");
            errorResult.put("errorMessage", errorMessage);
            errorResult.put("statusCode", "deviceDataError");
            return errorResult;
        }
    }

    /**
     * errorMessage here is only ex.toString(), with no prefix, unlike getPayPalCallbackError; ex
     * must be non-null.
     */
    public static JSONObject getDeviceDataCallbackError(Exception ex) {
        JSONObject result = new JSONObject();
        String result_s = ex.toString();
        result.put("result", "false");
        result.put("errorMessage", result_s);
        result.put("statusCode", "deviceDataError");
        return result;
    }

    /**
     * Same shape as getDeviceDataCallbackSuccess, but a failure is reported with statusCode
     * initError.
     */
    public static JSONObject getInitPayPalWithDeviceDataCallbackSuccess(String deviceData) {
        try {
            JSONObject result = new JSONObject();
            result.put("deviceData", deviceData);
            result.put("result", "true");
            result.put("errorMessage", "");
            result.put("statusCode", null);
            return result;
        } catch (Exception e) {
            String errorMessage = "initPaypal with deviceData fail result:" + e.toString();
            JSONObject errorResult = new JSONObject();
            errorResult.put("result", "false");
            errorResult.put("errorMessage", errorMessage);
            errorResult.put("statusCode", "initError");
            return errorResult;
        }
    }

    /**
     * Readable dump of a nonce; a null nonce yields the text "null". Otherwise each getter's value
     * is appended in turn, so a field that is null prints as null.
     */
    public static String getPayPalAccountNonceString(PayPalAccountNonce nonce) {
        StringBuffer buffer = nonce == null?new StringBuffer("null"):(new StringBuffer("PayPalAccountNonce{")).append("clientMetadataId=\'").append(nonce.getClientMetadataId()).append('\'').append(", billingAddress=").append(nonce.getBillingAddress()).append(", shippingAddress=").append(nonce.getShippingAddress()).append(", firstName=\'").append(nonce.getFirstName()).append('\'').append(", lastName=\'").append(nonce.getLastName()).append('\'').append(", phone=\'").append(nonce.getPhone()).append('\'').append(", email=\'").append(nonce.getEmail()).append('\'').append(", payerId=\'").append(nonce.getPayerId()).append('\'').append(", creditFinancing=").append(nonce.getCreditFinancing()).append(", authenticateUrl=\'").append(nonce.getAuthenticateUrl()).append('\'').append('}');
        return buffer.toString();
    }

    /**
     * The enter and exit track helpers send one of two custom events, enterPaypalH5Api or
     * exitPaypalH5Api, and tell the APIs apart through the _name_ entry: initPaypal, popPaypal or
     * getDeviceData. Exit events carry result, statusCode and errorMessage under the same keys as
     * the callback payloads.
     */
    public static void enterInitPaypalMethodTrack(String clientToken) {
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("_name_", "initPaypal");
        trackMap.addMap("clientToken", clientToken);
        BusinessTrackInterface.getInstance().onCustomEvent("enterPaypalH5Api", trackMap);
    }

    /**
     * Records each popup argument as given; scene is also sent on the matching exit event.
     */
    public static void enterPopPaypalMethodTrack(String clientToken, String amount, String currency, boolean requestBillingAgreement, boolean enableShippingAddress, boolean shippingAddressEditable, String locale, String displayName, String scene) {
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("_name_", "popPaypal");
        trackMap.addMap("clientToken", clientToken);
        trackMap.addMap("amount", amount);
        trackMap.addMap("currency", currency);
        trackMap.addMap("requestBillingAgreement", requestBillingAgreement);
        trackMap.addMap("enableShippingAddress", enableShippingAddress);
        trackMap.addMap("shippingAddressEditable", shippingAddressEditable);
        trackMap.addMap("locale", locale);
        trackMap.addMap("displayName", displayName);
        trackMap.addMap("scene", scene);
        BusinessTrackInterface.getInstance().onCustomEvent("enterPaypalH5Api", trackMap);
    }

    public static void exitInitPaypalMethodTrack(String result, String statusCode, String errorMessage, String deviceData) {
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("_name_", "initPaypal");
        trackMap.addMap("result", result);
        trackMap.addMap("statusCode", statusCode);
        trackMap.addMap("errorMessage", errorMessage);
        trackMap.addMap("deviceData", deviceData);
        BusinessTrackInterface.getInstance().onCustomEvent("exitPaypalH5Api", trackMap);
    }

    /**
     * Exit counterpart of enterPopPaypalMethodTrack; nonce, billingCountryCode and email use the
     * keys of the success payload.
     */
    public static void exitPopPaypalMethodTrack(String result, String statusCode, String errorMessage, String nonce, String billingCountryCode, String email, String deviceData, String scene) {
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("_name_", "popPaypal");
        trackMap.addMap("result", result);
        trackMap.addMap("statusCode", statusCode);
        trackMap.addMap("errorMessage", errorMessage);
        trackMap.addMap("nonce", nonce);
        trackMap.addMap("billingCountryCode", billingCountryCode);
        trackMap.addMap("email", email);
        trackMap.addMap("deviceData", deviceData);
        trackMap.addMap("scene", scene);
        BusinessTrackInterface.getInstance().onCustomEvent("exitPaypalH5Api", trackMap);
    }

    public static void enterGetDeviceDataMethodTrack() {
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("_name_", "getDeviceData");
        BusinessTrackInterface.getInstance().onCustomEvent("enterPaypalH5Api", trackMap);
    }

    public static void exitGetDeviceDataMethodTrack(String result, String statusCode, String errorMessage, String deviceData) {
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("_name_", "getDeviceData");
        trackMap.addMap("result", result);
        trackMap.addMap("statusCode", statusCode);
        trackMap.addMap("errorMessage", errorMessage);
        trackMap.addMap("deviceData", deviceData);
        BusinessTrackInterface.getInstance().onCustomEvent("exitPaypalH5Api", trackMap);
    }

    public static PayPalEngine getPayPalEngine() {
        return mPayPalEngine;
    }

    /**
     * Replaces the engine for every caller of getPayPalEngine; passing null clears it.
     */
    public static void setPayPalEngine(PayPalEngine mPayPalEngine) {
        PayPalUtil.mPayPalEngine = mPayPalEngine;
    }
}
