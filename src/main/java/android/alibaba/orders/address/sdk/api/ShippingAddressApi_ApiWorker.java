/*
 * Implements ShippingAddressApi by building each request in code rather than from the annotations.
 * Every method creates a QuakeRequest for the trade namespace with the matching api name, turns on
 * default parameters, and adds each argument under its field name. It then sends the request
 * through OceanSdk.syncRequestResponse with a new OceanApiSignature, which returns the Response
 * directly, so the calling thread waits for the reply. parseResponse from BaseApiWorker turns that
 * reply into an OceanServerResponse. Any exception thrown while parsing is wrapped in an
 * InvokeException with code -1.
 */
package android.alibaba.orders.address.sdk.api;

import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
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
 * Has no fields, so the single instance held by ShippingAddressBiz can serve every call. The name
 * strings in each method must match the apiName and _HTTP_PARAM values on the interface.
 */
public class ShippingAddressApi_ApiWorker extends BaseApiWorker implements ShippingAddressApi {

    @Override
    public OceanServerResponse<ShippingAddressInfo> listShippingAddress(String access_token)
            throws InvokeException, ServerStatusException {
        // The api name and namespace repeat the interface's RpcRequestAnno values. The other
        // constructor arguments are passed as they stand.
        BaseRequest condition = new QuakeRequest(true, 0, "trade", "getTradeShipmentAddressList", "Post");
        // This is called before any parameter is added, so default parameters are enabled for the
        // whole request. It is repeated in every method.
        condition.setAutoAddDefaultParams(true);
        condition.addParameters("access_token", access_token, "none");
        // Any exception thrown by this call comes before the try, so it reaches the caller
        // unwrapped. Only parsing failures are converted below.
        Response response = OceanSdk.syncRequestResponse(condition, new OceanApiSignature(), "");
        try {
            // parseResponse is given only the raw OceanServerResponse class, so the generic type
            // is erased and this cast is unchecked. The body stays untyped until
            // ShippingAddressBiz calls getBody or getListBody with ShippingAddressInfo.class.
            return (OceanServerResponse<ShippingAddressInfo>) parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            // Code -1 and the attached cause keep a parse failure within the two exception types
            // the interface declares.
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    @Override
    public OceanServerResponse<ShippingAddressInfo> deleteShippingAddress(String access_token, String addressId)
            throws InvokeException, ServerStatusException {
        BaseRequest condition = new QuakeRequest(true, 0, "trade", "deleteTradeShipmentAddress", "Post");
        condition.setAutoAddDefaultParams(true);
        condition.addParameters("access_token", access_token, "none");
        // Besides the token, addressId is the only field, and it selects the address to delete.
        condition.addParameters("addressId", addressId, "none");

        Response response = OceanSdk.syncRequestResponse(condition, new OceanApiSignature(), "");
        try {
            return (OceanServerResponse<ShippingAddressInfo>) parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    @Override
    public OceanServerResponse<ShippingAddressInfo> addShippingAddress(String access_token,
                                                                       String address,
                                                                       String alternateAddress,
                                                                       String city,
                                                                       String contactPerson,
                                                                       String country,
                                                                       String countryAbbreviation,
                                                                       String province,
                                                                       String mobileNumber,
                                                                       String zip)
            throws InvokeException, ServerStatusException {
        BaseRequest condition = new QuakeRequest(true, 0, "trade", "addTradeShipmentAddress", "Post");
        condition.setAutoAddDefaultParams(true);
        // The fields are added in the same order as the interface parameters. Every field, like
        // the token, uses "none" as the third argument.
        condition.addParameters("access_token", access_token, "none");
        condition.addParameters("address", address, "none");
        condition.addParameters("alternateAddress", alternateAddress, "none");
        condition.addParameters("city", city, "none");
        condition.addParameters("contactPerson", contactPerson, "none");
        condition.addParameters("country", country, "none");
        condition.addParameters("countryAbbreviation", countryAbbreviation, "none");
        condition.addParameters("province", province, "none");
        condition.addParameters("mobileNumber", mobileNumber, "none");
        condition.addParameters("zip", zip, "none");


        // Same send-and-parse sequence as listShippingAddress, so a parse failure again becomes
        // InvokeException code -1.
        Response response = OceanSdk.syncRequestResponse(condition, new OceanApiSignature(), "");
        try {
            return (OceanServerResponse<ShippingAddressInfo>) parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }

    @Override
    public OceanServerResponse<ShippingAddressInfo> updateShippingAddress(String access_token,
                                                                          String addressId,
                                                                          String address,
                                                                          String alternateAddress,
                                                                          String city,
                                                                          String contactPerson,
                                                                          String country,
                                                                          String countryAbbreviation,
                                                                          String province,
                                                                          String mobileNumber,
                                                                          String zip)
            throws InvokeException, ServerStatusException {

        // Differs from addShippingAddress only in the api name and in the addressId field added
        // right after the token.
        BaseRequest condition = new QuakeRequest(true, 0, "trade", "updateTradeShipmentAddress", "Post");
        condition.setAutoAddDefaultParams(true);
        condition.addParameters("access_token", access_token, "none");
        condition.addParameters("addressId", addressId, "none");
        condition.addParameters("address", address, "none");
        condition.addParameters("alternateAddress", alternateAddress, "none");
        condition.addParameters("city", city, "none");
        condition.addParameters("contactPerson", contactPerson, "none");
        condition.addParameters("country", country, "none");
        condition.addParameters("countryAbbreviation", countryAbbreviation, "none");
        condition.addParameters("province", province, "none");
        condition.addParameters("mobileNumber", mobileNumber, "none");
        condition.addParameters("zip", zip, "none");


        // The response is parsed exactly as in the other three methods.
        Response response = OceanSdk.syncRequestResponse(condition, new OceanApiSignature(), "");
        try {
            return (OceanServerResponse<ShippingAddressInfo>) parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }
}
