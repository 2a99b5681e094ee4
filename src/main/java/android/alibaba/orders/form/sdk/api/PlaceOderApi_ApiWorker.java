/*
 * Sends the three buy-now trade calls by building each request by hand rather than through the
 * interface annotations. Each method creates a Quake POST request in the "trade" namespace for one
 * server API (buildTradeCreateView, submitOrder or refreshTradeCreateView) and adds one parameter
 * per argument under the wire name the interface declares. It sends the request synchronously
 * through OceanSdk, signed with a new OceanApiSignature, and parses the raw Response into an
 * OceanServerResponse with the inherited parseResponse. A parse failure is rethrown as an
 * InvokeException with code -1, so callers only see the checked exceptions the interface lists.
 */
package android.alibaba.orders.form.sdk.api;

import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.alibaba.orders.form.sdk.pojo.TadOrderResponse;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * The class declares no fields, so each call builds its request from its arguments alone and any
 * number of calls can share one instance.
 */
public class PlaceOderApi_ApiWorker extends BaseApiWorker implements PlaceOderApi {

    /**
     * Requests the initial order form for the given subject matters, and returns the server
     * envelope without checking its response code.
     */
    @Override
    public OceanServerResponse<TadOrderFormInfo> createTadOrder(String accessToken, String bizCode, boolean canTaService, String subjectMatters, String umidToken, String uaToken, String timestamp, String nonce) throws InvokeException, ServerStatusException {
        // The namespace and API name match this method's annotation on the interface; the same
        // constructor pattern is used for all three calls, and only the API name changes.
        BaseRequest request = new QuakeRequest(true, 0, "trade", "buildTradeCreateView", "Post");
        // Asks the request to append its default parameters as well as the explicit ones added
        // below.
        request.setAutoAddDefaultParams(true);
        // The keys are wire names, which differ from the Java names in places: the token goes out
        // as access_token and the nonce as _aop_nonce.
        request.addParameters("access_token",accessToken,"none");
        request.addParameters("bizCode",bizCode,"none");
        // The boolean is added as is; how it is turned into text is left to the request.
        request.addParameters("canTaService",canTaService,"none");
        request.addParameters("subjectMatters",subjectMatters,"none");
        request.addParameters("umidToken",umidToken,"none");
        request.addParameters("uaToken",uaToken,"none");
        // The wua action time goes out under actionTimeStamp, not under the Java name timestamp.
        request.addParameters("actionTimeStamp",timestamp,"none");
        request.addParameters("_aop_nonce",nonce,"none");

        // A new signature object is created for every call, and this call waits for the server's
        // reply before parsing.
        Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(),"");
        try {
            // Only the raw OceanServerResponse class is passed, so the typed body is not bound
            // here; PlaceOrderBiz reads it later with getBody and the target class.
            return parseResponse(OceanServerResponse.class,response);
        } catch (Exception e) {
            // The stack trace is printed before wrapping, and the original exception stays
            // attached as the cause.
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Submits the order: every argument becomes one form parameter in the same order as the
     * interface, and PlaceOrderBiz supplies the fixed values and the JSON strings for
     * participants, tradeTerms and properties.
     */
    @Override
    public OceanServerResponse<TadOrderResponse> placeTadOrder(String accessToken,
                                                               String type, String status, String source, String businessType,
                                                               String channelType, String bizCode, String operatorRole, String tracelog,
                                                               String platformType, boolean web, String remark, String participants,
                                                               String tradeTerms, String properties, String umidToken, String uaToken,
                                                               String timestamp, String nonce)
            throws InvokeException, ServerStatusException{

        BaseRequest request = new QuakeRequest(true, 0, "trade", "submitOrder", "Post");
        request.setAutoAddDefaultParams(true);
        request.addParameters("access_token",accessToken,"none");
        request.addParameters("type",type,"none");
        request.addParameters("status",status,"none");
        request.addParameters("source",source,"none");
        request.addParameters("businessType",businessType,"none");
        request.addParameters("channelType",channelType,"none");
        request.addParameters("bizCode",bizCode,"none");
        request.addParameters("operatorRole",operatorRole,"none");
        request.addParameters("tracelog",tracelog,"none");
        request.addParameters("platformType",platformType,"none");
        // The PC/APP flag is sent as a boolean; PlaceOrderBiz always passes false.
        request.addParameters("web",web,"none");
        request.addParameters("remark",remark,"none");
        request.addParameters("participants",participants,"none");
        request.addParameters("tradeTerms",tradeTerms,"none");
        request.addParameters("properties",properties,"none");
        request.addParameters("umidToken",umidToken,"none");
        request.addParameters("uaToken",uaToken,"none");
        request.addParameters("actionTimeStamp",timestamp,"none");
        request.addParameters("_aop_nonce",nonce,"none");

        // Same send and parse path as the other two calls, so the errors seen by callers are the
        // same for all three.
        Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(),"");
        try {
            return parseResponse(OceanServerResponse.class,response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    /**
     * Re-fetches the order form after the user changes a selection; the last parameter is named
     * canBuyTA on the interface but canTaService here, and both go out under the wire name
     * canTaService.
     */
    @Override
    public OceanServerResponse<TadOrderFormInfo> refreshTadOrder(String accessToken, String bizCode, String subjectMatters, String sellerCompanyName, String addressId, String country, String countryCode, String dispatchLocation, String dispatchLocationName, String selectedExpress, String selectedCouponIdByUser, boolean canTaService, String umidToken, String uaToken, String timestamp, String nonce) throws InvokeException, ServerStatusException {
        BaseRequest request = new QuakeRequest(true, 0, "trade", "refreshTradeCreateView", "Post");
        request.setAutoAddDefaultParams(true);
        request.addParameters("access_token",accessToken,"none");
        request.addParameters("bizCode",bizCode,"none");
        request.addParameters("subjectMatters",subjectMatters,"none");
        request.addParameters("sellerCompanyName",sellerCompanyName,"none");
        request.addParameters("addressId",addressId,"none");
        request.addParameters("country",country,"none");
        // The countryCode argument is sent under the key countryAbbreviation.
        request.addParameters("countryAbbreviation",countryCode,"none");
        request.addParameters("dispatchLocation",dispatchLocation,"none");
        request.addParameters("dispatchLocationName",dispatchLocationName,"none");
        request.addParameters("selectedExpress",selectedExpress,"none");
        request.addParameters("selectedCouponIdByUser",selectedCouponIdByUser,"none");
        request.addParameters("canTaService",canTaService,"none");
        request.addParameters("umidToken",umidToken,"none");
        request.addParameters("uaToken",uaToken,"none");
        request.addParameters("actionTimeStamp",timestamp,"none");
        request.addParameters("_aop_nonce",nonce,"none");

        Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(),"");
        try {
            return parseResponse(OceanServerResponse.class,response);
        } catch (Exception e) {
            e.printStackTrace();
            // Code -1 marks a local parse failure rather than a status returned by the server.
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }
}
