/*
 * Sends trade-assurance and order requests to a remote API and returns each server reply as an
 * OceanServerResponse. Two request paths appear. Every non-deprecated method builds a
 * QuakeRequest, adds named parameters, sends it synchronously through OceanSdk signed with a new
 * OceanApiSignature, and parses the raw Response, turning any parse failure into an
 * InvokeException with code -1. Each deprecated method instead collects parameters into three maps
 * through parseParams, builds a gateway URL from a copy of those maps, merges default parameters
 * from OceanApiDefaultParams, and hands a Request to executeRequest inherited from BaseApiWorker.
 * The class keeps no fields, so every call builds its own request and calls need no particular
 * order.
 */
package android.alibaba.orders.sdk.api;

import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.orders.sdk.pojo.BuyingRequestQuantityUnit;
import android.alibaba.orders.sdk.pojo.OrderAlipaySignature;
import android.alibaba.orders.sdk.pojo.PIorPICreateResult;
import android.alibaba.orders.sdk.pojo.POResult;
import android.alibaba.orders.sdk.pojo.TASupplierInfo;
import android.alibaba.orders.sdk.pojo.TradeActionResult;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel;
import android.alibaba.orders.sdk.pojo.ViewPaymentDetail;
import android.alibaba.orders.sdk.pojo.WholesaleOrderDetail;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Implements ApiTradeAssurance by translating each Java argument into a wire parameter. The wire
 * key often differs from the Java parameter name; for example, createPIorPOOrder sends tradeTerms
 * under "status" and key under "tradeTerms". Read the string literal to learn what the server
 * receives, and keep argument order in callers matched to the interface, since the compiler cannot
 * catch swapped String arguments.
 */
public class ApiTradeAssurance_ApiWorker extends BaseApiWorker implements ApiTradeAssurance {

    /**
     * Submits an order through the "trade"/"submitOrder" operation with POST and returns the
     * parsed reply. The call blocks the calling thread until OceanSdk returns, so it must not run
     * where blocking is not allowed. Only the parsing step is inside the try; anything
     * syncRequestResponse throws passes through unchanged.
     */
    @Override
    public OceanServerResponse<PIorPICreateResult> createPIorPOOrder(String accessToken, boolean fromMobile, String source, String tradeTerms, String participants, String key, String sourceType, String posFormName, String businessOneType, String businessTwoType, String transCode, String platform, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(true, 0, "trade", "submitOrder", "Post");
        // Lets the request add the SDK's default parameters itself, so this path never calls
        // OceanApiDefaultParams directly as the deprecated methods do.
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token", accessToken, "none");
        // The boolean fromMobile goes out under the key "web", added as a boolean rather than
        // converted to a String here.
        baseRequest.addParameters("web", fromMobile, "none");
        // From here to bizCode the wire keys differ from the Java names: source becomes "type",
        // tradeTerms "status", key "tradeTerms", sourceType "source", posFormName "businessType",
        // businessOneType "channelType" and businessTwoType "bizCode".
        baseRequest.addParameters("type", source, "none");
        baseRequest.addParameters("status", tradeTerms, "none");
        baseRequest.addParameters("participants", participants, "none");
        baseRequest.addParameters("tradeTerms", key, "none");
        baseRequest.addParameters("source", sourceType, "none");
        baseRequest.addParameters("businessType", posFormName, "none");
        baseRequest.addParameters("channelType", businessOneType, "none");
        baseRequest.addParameters("bizCode", businessTwoType, "none");
        // transCode is sent under "tracelog".
        baseRequest.addParameters("tracelog", transCode, "none");
        baseRequest.addParameters("platform", platform, "none");
        // umidToken, uaToken, actionTimeStamp and _aop_nonce are forwarded unchanged; the same
        // four keys appear in tradeAction, tradeActionInvoke and the deprecated order posts.
        baseRequest.addParameters("umidToken", umidToken, "none");
        baseRequest.addParameters("uaToken", uaToken, "none");
        // actionTimeStamp is a long here, added without conversion; getTradeAssuranceActionProcess
        // takes the same key as a String.
        baseRequest.addParameters("actionTimeStamp", actionTimeStamp, "none");
        baseRequest.addParameters("_aop_nonce", _aop_nonce, "none");

        // Performs the network call synchronously with a fresh signature object each time; the
        // empty third argument is passed the same way by every method.
        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // parseResponse gets only the raw OceanServerResponse class, so the generic payload
            // type is not passed to the parser and the cast is unchecked; a payload of another
            // type surfaces only when the caller reads it.
            OceanServerResponse<PIorPICreateResult> response = (OceanServerResponse<PIorPICreateResult>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            // The trace is printed, then any parse exception is wrapped in an InvokeException with
            // code -1 and message "parseResponse error", keeping the cause, so callers see one
            // exception type for every parse failure.
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Posts a purchase order to the "placeOrderNew" gateway API by POST. Unlike the QuakeRequest
     * methods, it assembles a low-level Request by hand and lets executeRequest send, sign and
     * parse it.
     */
    @Override
    @Deprecated
    public OceanServerResponse<POResult> postPurposeOrder(String productId, String supplierAccountId, String companyId, String productName, String unitPrice, String quantityUnit, String quantity, int isPostCargoReal, String shippingMethod, String tradeTerms, String initialPayment, String specificDateShip, String daysAfterShip, String buyerFirstName, String buyerLastName, String buyerCompanyName, String buyerPhoneCountryCode, String buyerAreaCode, String buyerPhoneNumber, String buyerMobileCountryCode, String buyerMobileNumber, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce, String accessToken) throws InvokeException, ServerStatusException {
        // parseParams receives all three maps for every argument. paramsMap is sent as the request
        // parameters. originalParamsMap and fileParamsMap are attached to the Request as its
        // original parameters and files.
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        // Keys here match the Java names, so the order of these calls affects only insertion
        // order, not which value a key gets.
        parseParams("productId", productId, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("supplierAccountId", supplierAccountId, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("companyId", companyId, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("productName", productName, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("unitPrice", unitPrice, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("quantityUnit", quantityUnit, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("quantity", quantity, "none", paramsMap, originalParamsMap, fileParamsMap);
        // isPostCargoReal is an int, passed to parseParams the same way as the String arguments.
        parseParams("isPostCargoReal", isPostCargoReal, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("shippingMethod", shippingMethod, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("tradeTerms", tradeTerms, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("initialPayment", initialPayment, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("specificDateShip", specificDateShip, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("daysAfterShip", daysAfterShip, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("buyerFirstName", buyerFirstName, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("buyerLastName", buyerLastName, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("buyerCompanyName", buyerCompanyName, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("buyerPhoneCountryCode", buyerPhoneCountryCode, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("buyerAreaCode", buyerAreaCode, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("buyerPhoneNumber", buyerPhoneNumber, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("buyerMobileCountryCode", buyerMobileCountryCode, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("buyerMobileNumber", buyerMobileNumber, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("umidToken", umidToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("uaToken", uaToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, originalParamsMap, fileParamsMap);
        // access_token is added last here, while the QuakeRequest methods add it first; HashMap
        // keeps no insertion order, so this position has no effect on the request.
        parseParams("access_token", accessToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        // The API name ends in a fixed app-key segment and is appended to the gateway base path on
        // the next step.
        String apiName = "ali.intl.mobile/placeOrderNew/YOUR_APP_KEY";
        String url = null;
        try {
            // The URL is built from a copy of paramsMap taken before the defaults are merged
            // below, so default parameters reach the request body but never the URL.
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The argument true is used by every deprecated method except readTradeAssuranceMessage,
        // which passes false.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        // The null check lets the request go out with only the caller's parameters when no
        // defaults are available.
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        // The Request is created from url, which is null if building the URL failed.
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        // fileParamsMap is attached even when it is empty, as it is for every argument of this
        // method.
        request.setFiles(fileParamsMap);
        try {
            // Runs the inherited post-build hook on the finished request; its exceptions are
            // printed and the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // executeRequest also gets the raw class, so the declared payload type POResult is not
        // enforced at runtime.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches one page of the trade order list through "trade"/"queryTradeOrderList". With
     * pageSize 20 and currentPage 3 the server receives limit=20 and page=3; this code neither
     * checks nor adjusts the values, so zero or negative numbers are sent as given.
     */
    @Override
    public OceanServerResponse<TradeAssuranceListModel> listTradeAssurance(String accessToken, String orders, String orderSource, int pageSize, int currentPage, String appKey, String orderIdOrSkuName, String text) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(true, 0, "trade", "queryTradeOrderList", "Post");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token", accessToken, "none");
        // orders is sent as "orderType" and orderSource as "queryedLoginId".
        baseRequest.addParameters("orderType", orders, "none");
        baseRequest.addParameters("queryedLoginId", orderSource, "none");
        baseRequest.addParameters("limit", pageSize, "none");
        baseRequest.addParameters("page", currentPage, "none");
        // appKey is sent as "status", orderIdOrSkuName as "sellerTodo" and text as "buyerTodo";
        // callers must place values by these keys, not by the parameter names.
        baseRequest.addParameters("status", appKey, "none");
        baseRequest.addParameters("sellerTodo", orderIdOrSkuName, "none");
        baseRequest.addParameters("buyerTodo", text, "none");

        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // Same unchecked cast and same -1 wrapping as createPIorPOOrder; only the payload type
            // differs.
            OceanServerResponse<TradeAssuranceListModel> response = (OceanServerResponse<TradeAssuranceListModel>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Performs a named action on one trade through "trade"/"action". The trade is identified by
     * both tradeId and encryptTradeId, and actionName chooses the action; contractVersion and the
     * four device and timing values go with it unchanged.
     */
    @Override
    public OceanServerResponse<TradeActionResult> tradeAction(String accessToken, String tradeId, String encryptTradeId, String actionName, String contractVersion, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(true, 0, "trade", "action", "Post");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token", accessToken, "none");
        baseRequest.addParameters("tradeId", tradeId, "none");
        baseRequest.addParameters("encryptTradeId", encryptTradeId, "none");
        baseRequest.addParameters("actionName", actionName, "none");
        baseRequest.addParameters("contractVersion", contractVersion, "none");
        baseRequest.addParameters("umidToken", umidToken, "none");
        baseRequest.addParameters("uaToken", uaToken, "none");
        baseRequest.addParameters("actionTimeStamp", actionTimeStamp, "none");
        baseRequest.addParameters("_aop_nonce", _aop_nonce, "none");

        // Blocks until the server answers, like every QuakeRequest method in this class.
        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // A reply that cannot be parsed becomes an InvokeException with code -1; a reply that
            // parses but reports a server-side error is returned as is for the caller to inspect.
            OceanServerResponse<TradeActionResult> response = (OceanServerResponse<TradeActionResult>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Loads one trade's detail through "trade"/"queryDetail".
     */
    @Override
    public OceanServerResponse<TradeAssuranceOrderDetailModel> getOrderDetail(String accessToken, String orderId, String currencyCode, String orderSource) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(true, 0, "trade", "queryDetail", "Post");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token", accessToken, "none");
        // orderId is sent as "tradeId", currencyCode as "encryptTradeId" and orderSource as
        // "businessType", so the value in currencyCode reaches the server as the encrypted trade
        // id.
        baseRequest.addParameters("tradeId", orderId, "none");
        baseRequest.addParameters("encryptTradeId", currencyCode, "none");
        baseRequest.addParameters("businessType", orderSource, "none");

        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // Parsed and wrapped the same way as the other QuakeRequest methods.
            OceanServerResponse<TradeAssuranceOrderDetailModel> response = (OceanServerResponse<TradeAssuranceOrderDetailModel>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Calls the "trade"/"invoke" operation and returns the same TradeActionResult type as
     * tradeAction, so callers can handle both replies with one code path.
     */
    @Override
    public OceanServerResponse<TradeActionResult> tradeActionInvoke(String accessToken, String buyerMemberSeq, String sellerMemberSeqEnc, String functionName, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce, String paramStr) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(true, 0, "trade", "invoke", "Post");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token", accessToken, "none");
        // buyerMemberSeq is sent as "tradeId" and sellerMemberSeqEnc as "encryptTradeId", the same
        // keys tradeAction uses for its trade id pair.
        baseRequest.addParameters("tradeId", buyerMemberSeq, "none");
        baseRequest.addParameters("encryptTradeId", sellerMemberSeqEnc, "none");
        // functionName becomes "name".
        baseRequest.addParameters("name", functionName, "none");
        baseRequest.addParameters("umidToken", umidToken, "none");
        baseRequest.addParameters("uaToken", uaToken, "none");
        baseRequest.addParameters("actionTimeStamp", actionTimeStamp, "none");
        baseRequest.addParameters("_aop_nonce", _aop_nonce, "none");
        // paramStr is sent whole under "properties" as one String; any structure inside it must be
        // built by the caller, since this method does not encode it.
        baseRequest.addParameters("properties", paramStr, "none");

        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // Unchecked cast to the TradeActionResult payload type, as in tradeAction.
            OceanServerResponse<TradeActionResult> response = (OceanServerResponse<TradeActionResult>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Lists product quantity units for one platform type through
     * "trade"/"listProductUnitByPlatformType"; platformType is forwarded unchanged, null included.
     */
    @Override
    public OceanServerResponse<BuyingRequestQuantityUnit> getTradeAssuranceQuantityUnit(String accessToken, String platformType) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(true, 0, "trade", "listProductUnitByPlatformType", "Post");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token", accessToken, "none");
        baseRequest.addParameters("platformType", platformType, "none");

        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // A parse failure becomes an InvokeException with code -1, so callers never receive a
            // partially parsed unit list from this method.
            OceanServerResponse<BuyingRequestQuantityUnit> response = (OceanServerResponse<BuyingRequestQuantityUnit>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Sends only the access token to "trade"/"getShippingMethods" and declares a String payload.
     */
    @Override
    public OceanServerResponse<String> getTradeAssuranceShippingMehtodTradeTerms(String accessToken) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(true, 0, "trade", "getShippingMethods", "Post");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token", accessToken, "none");

        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // The String type argument is unchecked here as well; the payload type comes from
            // whatever parseResponse produces.
            OceanServerResponse<String> response = (OceanServerResponse<String>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * The one QuakeRequest here built with false as its first constructor argument, and the only
     * one that sends no access_token.
     */
    @Override
    public OceanServerResponse<TASupplierInfo> getTASupplierInfo(String productId, String supplierLoginId, String sellerMemberSeq, String sellerCompanyId) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(false, 0, "trade", "getTASupplierInfo", "Post");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("productId", productId, "none");
        // supplierLoginId is sent as "supplierAccountId", sellerMemberSeq as "companyId" and
        // sellerCompanyId as "supplierEmail".
        baseRequest.addParameters("supplierAccountId", supplierLoginId, "none");
        baseRequest.addParameters("companyId", sellerMemberSeq, "none");
        baseRequest.addParameters("supplierEmail", sellerCompanyId, "none");

        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // Parsed into the TASupplierInfo payload type with the same unchecked cast and -1
            // wrapping.
            OceanServerResponse<TASupplierInfo> response = (OceanServerResponse<TASupplierInfo>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * The only method using the "mobile" namespace instead of "trade"; it sends the access token
     * and supplierLoginId under the same key names.
     */
    @Override
    public OceanServerResponse<Boolean> calculatePlatformCouponPromotion(String accessToken, String supplierLoginId) throws InvokeException, ServerStatusException {
        BaseRequest baseRequest = new QuakeRequest(true, 0, "mobile", "calculatePlatformCouponPromotion", "Post");
        baseRequest.setAutoAddDefaultParams(true);
        baseRequest.addParameters("access_token", accessToken, "none");
        baseRequest.addParameters("supplierLoginId", supplierLoginId, "none");

        Response result = OceanSdk.syncRequestResponse(baseRequest, new OceanApiSignature(), "");

        try {
            // The Boolean payload is cast without checking; a null payload stays null, and
            // unboxing it in a caller would throw.
            OceanServerResponse<Boolean> response = (OceanServerResponse<Boolean>) parseResponse(OceanServerResponse.class, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Marks a trade-assurance message through the "readTradeAssuranceMessage" gateway API. It is
     * the only deprecated method that requests defaults with false and sends with "Get" instead of
     * "Post".
     */
    @Deprecated
    @Override
    public OceanServerResponse readTradeAssuranceMessage(String accessToken, String eventId, int eventSubId) throws InvokeException, ServerStatusException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        parseParams("access_token", accessToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        // eventId is sent as "tradeAssuranceMessageId" and the int eventSubId as "appkey".
        parseParams("tradeAssuranceMessageId", eventId, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("appkey", eventSubId, "none", paramsMap, originalParamsMap, fileParamsMap);
        String apiName = "ali.intl.mobile/readTradeAssuranceMessage/YOUR_APP_KEY";
        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false here, unlike the true passed by the other deprecated methods; the null check below
        // still applies.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        Request request = new Request(url);
        // The method string is "Get" with a capital G, matching the casing of "Post" used
        // elsewhere.
        request.setMethod("Get");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        request.setFiles(fileParamsMap);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return type is the raw OceanServerResponse, so callers get no payload type from this
        // method.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Loads a wholesale order through the "findMarketGoodsOrderDetail" gateway API. It takes the
     * same four arguments, under the same keys, as confirmWholesaleOrder and differs only in the
     * API name and the declared payload type.
     */
    @Deprecated
    @Override
    public OceanServerResponse<WholesaleOrderDetail> getWholesaleOrderDetail(String accessToken, String orderId, String orderEncryId, int orderSource) throws InvokeException, ServerStatusException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        parseParams("access_token", accessToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("orderId", orderId, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("orderEncryId", orderEncryId, "none", paramsMap, originalParamsMap, fileParamsMap);
        // The int orderSource is sent under "appkey".
        parseParams("appkey", orderSource, "none", paramsMap, originalParamsMap, fileParamsMap);
        String apiName = "ali.intl.mobile/findMarketGoodsOrderDetail/YOUR_APP_KEY";
        String url = null;
        try {
            // Built from a copy before defaults are merged, as in postPurposeOrder, so the URL
            // carries only these four parameters.
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        request.setFiles(fileParamsMap);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Declares WholesaleOrderDetail as the payload, but executeRequest receives only the raw
        // class.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Confirms a wholesale order through the "confirmOrderForBuyer" gateway API with the same four
     * parameters as getWholesaleOrderDetail and a raw response type.
     */
    @Deprecated
    @Override
    public OceanServerResponse confirmWholesaleOrder(String accessToken, String orderId, String orderEncryId, int orderSource) throws InvokeException, ServerStatusException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        parseParams("access_token", accessToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("orderId", orderId, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("orderEncryId", orderEncryId, "none", paramsMap, originalParamsMap, fileParamsMap);
        // orderSource goes under "appkey", matching getWholesaleOrderDetail.
        parseParams("appkey", orderSource, "none", paramsMap, originalParamsMap, fileParamsMap);
        String apiName = "ali.intl.mobile/confirmOrderForBuyer/YOUR_APP_KEY";
        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        request.setFiles(fileParamsMap);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing in this method checks the reply; any confirmation result must be read from the
        // returned response by the caller.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Requests a payment signature for the orders in orderIds through the "getAliPaySignature"
     * gateway API.
     */
    @Deprecated
    @Override
    public OceanServerResponse<OrderAlipaySignature> getAliPaySignature(String accessToken, String orderIds) throws InvokeException, ServerStatusException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        parseParams("access_token", accessToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        // orderIds is sent as one String under "orderList"; this method does not split or join
        // ids, so the caller supplies the whole list text.
        parseParams("orderList", orderIds, "none", paramsMap, originalParamsMap, fileParamsMap);
        String apiName = "ali.intl.mobile/getAliPaySignature/YOUR_APP_KEY";
        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        request.setFiles(fileParamsMap);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw class reaches executeRequest, so OrderAlipaySignature is only the declared type.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Loads payment detail for one order through the "getViewPaymentInfo" gateway API.
     */
    @Deprecated
    @Override
    public OceanServerResponse<ViewPaymentDetail> getViewPaymentDetail(String accessToken, String orderId, int orderSource) throws InvokeException, ServerStatusException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        parseParams("access_token", accessToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("orderId", orderId, "none", paramsMap, originalParamsMap, fileParamsMap);
        // The int orderSource is sent under "appkey", as in the wholesale methods.
        parseParams("appkey", orderSource, "none", paramsMap, originalParamsMap, fileParamsMap);
        String apiName = "ali.intl.mobile/getViewPaymentInfo/YOUR_APP_KEY";
        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        request.setFiles(fileParamsMap);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Raw response class as in the other deprecated methods; ViewPaymentDetail is not checked
        // at runtime.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts a trade-assurance action through the "taActionProcess" gateway API with a raw response
     * type. Several wire keys differ from the Java names, so callers must place each argument by
     * the key it is sent under.
     */
    @Deprecated
    @Override
    public OceanServerResponse getTradeAssuranceActionProcess(String orderId, String orderEncryId, String taAction, String taMessage, String imId, String accessToken, String contractVersion, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        parseParams("orderId", orderId, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("orderEncryId", orderEncryId, "none", paramsMap, originalParamsMap, fileParamsMap);
        // taAction is sent as "actionType", taMessage as "contractVersion" and imId as
        // "strCouponList".
        parseParams("actionType", taAction, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("contractVersion", taMessage, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("strCouponList", imId, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("access_token", accessToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        // The argument named contractVersion is sent under "_aop_nonce"; this method has no
        // separate nonce argument.
        parseParams("_aop_nonce", contractVersion, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("umidToken", umidToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("uaToken", uaToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        // actionTimeStamp is a String here, while the other methods sending this key take a long.
        parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, originalParamsMap, fileParamsMap);
        String apiName = "ali.intl.mobile/taActionProcess/YOUR_APP_KEY";
        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        request.setFiles(fileParamsMap);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is returned untyped; callers cast or inspect it themselves.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Posts a proforma order through the "placePIOrder" gateway API with amounts, payment split,
     * quality type and attachment, plus the usual tokens, timestamp, nonce and access token.
     */
    @Deprecated
    @Override
    public OceanServerResponse postPurposeOrderIdentity(String productName, String supplierEmail, String totalAmount, String initialPayment, String blancePayment, String balanceAssuranceAmount, String qualitySafeType, String attachment, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce, String accessToken) throws InvokeException, ServerStatusException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        parseParams("productName", productName, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("supplierEmail", supplierEmail, "none", paramsMap, originalParamsMap, fileParamsMap);
        // totalAmount, initialPayment, blancePayment and balanceAssuranceAmount are Strings; no
        // arithmetic or format check happens here, so the server receives the text as given.
        parseParams("totalAmount", totalAmount, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("initialPayment", initialPayment, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("blancePayment", blancePayment, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("balanceAssuranceAmount", balanceAssuranceAmount, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("qualitySafeType", qualitySafeType, "none", paramsMap, originalParamsMap, fileParamsMap);
        // attachment is a String, passed through parseParams with the same three maps as every
        // other argument.
        parseParams("attachment", attachment, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("umidToken", umidToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("uaToken", uaToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        // actionTimeStamp is a long, matching postPurposeOrder.
        parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("access_token", accessToken, "none", paramsMap, originalParamsMap, fileParamsMap);
        String apiName = "ali.intl.mobile/placePIOrder/YOUR_APP_KEY";
        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        request.setFiles(fileParamsMap);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Raw response type; nothing here checks whether the order was accepted.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Fetches account info for a related member through the "getAccountInfoByRelationNew" gateway
     * API; the int appkey is forwarded directly under "appkey".
     */
    @Deprecated
    @Override
    public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfoNew(String targetMemberSeq, String access_token, int appkey) throws InvokeException, ServerStatusException {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, String> originalParamsMap = new HashMap<>();
        HashMap<String, File> fileParamsMap = new HashMap<>();
        parseParams("targetMemberSeq", targetMemberSeq, "none", paramsMap, originalParamsMap, fileParamsMap);
        parseParams("access_token", access_token, "none", paramsMap, originalParamsMap, fileParamsMap);
        // Here the argument is already named appkey, whereas the wholesale and payment methods
        // send orderSource under that key.
        parseParams("appkey", appkey, "none", paramsMap, originalParamsMap, fileParamsMap);
        String apiName = "ali.intl.mobile/getAccountInfoByRelationNew/YOUR_APP_KEY";
        String url = null;
        try {
            url = parseUrlByParams("https://gateway.example/openapi/param2/10/" + apiName, new HashMap<String, Object>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses true like the other POST gateway methods; the null check below keeps the request
        // valid without defaults.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(originalParamsMap);
        request.setFiles(fileParamsMap);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Declares a ContactInfo payload but passes the raw class, so the payload type is
        // unchecked, as in every deprecated method.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}
