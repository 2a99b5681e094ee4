package android.alibaba.support.hybird.googlepay;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

/**
 * Google Pay helpers of GooglePayModulePlugin: whether Play services are there, the payments
 * client, and the requests its mock mode sends (card payments through the Google Pay API's test
 * gateway, in US dollars).
 */
public class PaymentsUtil {

    /** Cents in one unit of the currency. */
    public static final BigDecimal CENTS_IN_A_UNIT = new BigDecimal(100);

    private static final String TEST_CURRENCY_CODE = "USD";
    private static final String TEST_COUNTRY_CODE = "US";

    private PaymentsUtil() {
    }

    /**
     * ConnectionResult.SUCCESS when Google Play services can be used, else the reason why not.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /**
     * A payments client for the environment (WalletConstants.ENVIRONMENT_TEST or _PRODUCTION).
     */
    public static PaymentsClient createPaymentsClient(Activity activity, int environment) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
            .setEnvironment(environment)
            .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /**
     * The "is ready to pay" request of the mock mode; empty when it can't be built.
     */
    public static Optional<JSONObject> getIsReadyToPayRequestForTest() {
        try {
            JSONObject isReadyToPayRequest = baseRequest();
            isReadyToPayRequest.put("allowedPaymentMethods", new JSONArray().put(baseCardPaymentMethod()));
            return Optional.of(isReadyToPayRequest);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    /**
     * The payment request of the mock mode for the price in cents; empty when it can't be built.
     */
    public static Optional<JSONObject> getPaymentDataRequest(long priceCents) {
        try {
            JSONObject paymentDataRequest = baseRequest();
            paymentDataRequest.put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod()));
            paymentDataRequest.put("transactionInfo", transactionInfo(priceCents));
            paymentDataRequest.put("merchantInfo", new JSONObject().put("merchantName", "Example Merchant"));
            return Optional.of(paymentDataRequest);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    private static JSONObject baseRequest() throws JSONException {
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    private static JSONObject baseCardPaymentMethod() throws JSONException {
        JSONObject parameters = new JSONObject()
            .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
            .put("allowedCardNetworks", new JSONArray().put("AMEX").put("DISCOVER").put("JCB").put("MASTERCARD").put("VISA"));
        return new JSONObject().put("type", "CARD").put("parameters", parameters);
    }

    private static JSONObject cardPaymentMethod() throws JSONException {
        JSONObject tokenizationSpecification = new JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", new JSONObject()
                .put("gateway", "example")
                .put("gatewayMerchantId", "exampleGatewayMerchantId"));
        return baseCardPaymentMethod().put("tokenizationSpecification", tokenizationSpecification);
    }

    private static JSONObject transactionInfo(long priceCents) throws JSONException {
        String totalPrice = new BigDecimal(priceCents)
            .divide(CENTS_IN_A_UNIT, 2, RoundingMode.HALF_EVEN)
            .toString();
        return new JSONObject()
            .put("totalPrice", totalPrice)
            .put("totalPriceStatus", "FINAL")
            .put("countryCode", TEST_COUNTRY_CODE)
            .put("currencyCode", TEST_CURRENCY_CODE);
    }
}
