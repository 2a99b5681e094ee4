/*
 * Declares the remote calls for the signed-in user's shipping addresses in the trade namespace:
 * list, delete, add and update. Each method is an HTTP POST whose URL is signed with
 * OceanApiSignature, and its annotated parameters become named request fields, with the access
 * token always sent as access_token. ShippingAddressApi_ApiWorker builds the same requests with
 * the same api names and field names, and ShippingAddressBiz calls them through this interface.
 * Every call returns an OceanServerResponse typed to ShippingAddressInfo, or throws
 * InvokeException or ServerStatusException.
 */
package android.alibaba.orders.address.sdk.api;

import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Callers get the raw response. ShippingAddressBiz checks the responseCode, treats only 200 as
 * success, and pulls the body out itself.
 */
public interface ShippingAddressApi {

    /**
     * Only the access token is sent, with no other filter. The body holds a list, which
     * ShippingAddressBiz reads with getListBody.
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(apiName = "getTradeShipmentAddressList", namespace = "trade", isQuake = true, needAuth = true)
    OceanServerResponse<ShippingAddressInfo> listShippingAddress(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    /**
     * The address is chosen only by addressId. ShippingAddressBiz checks the status code of this
     * response and never reads its body.
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(apiName = "deleteTradeShipmentAddress", namespace = "trade", isQuake = true, needAuth = true)
    OceanServerResponse<ShippingAddressInfo> deleteShippingAddress(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("addressId") String addressId) throws InvokeException, ServerStatusException;

    /**
     * Takes the address as ten separate strings rather than an object, and sends no addressId.
     * ShippingAddressBiz reads the resulting address back from the response body with getBody.
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(apiName = "addTradeShipmentAddress", namespace = "trade", isQuake = true, needAuth = true)
    OceanServerResponse<ShippingAddressInfo> addShippingAddress(@_HTTP_PARAM("access_token") String accessToken,
                                                                @_HTTP_PARAM("address") String address,
                                                                @_HTTP_PARAM("alternateAddress") String alternateAddress,
                                                                @_HTTP_PARAM("city") String city,
                                                                @_HTTP_PARAM("contactPerson") String contactPerson,
                                                                @_HTTP_PARAM("country") String country,
                                                                @_HTTP_PARAM("countryAbbreviation") String countryAbbreviation,
                                                                @_HTTP_PARAM("province") String province,
                                                                @_HTTP_PARAM("mobileNumber") String mobileNumber,
                                                                @_HTTP_PARAM("zip") String zip)
            throws InvokeException, ServerStatusException;

    /**
     * Takes the same fields as addShippingAddress, plus addressId right after the token to pick
     * the record. All arguments are Strings passed by position, so changing their order here
     * compiles cleanly but sends values under the wrong field names.
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @RpcRequestAnno(apiName = "updateTradeShipmentAddress", namespace = "trade", isQuake = true, needAuth = true)
    OceanServerResponse<ShippingAddressInfo> updateShippingAddress(@_HTTP_PARAM("access_token") String accessToken,
                                                                   @_HTTP_PARAM("addressId") String addressId,
                                                                   @_HTTP_PARAM("address") String address,
                                                                   @_HTTP_PARAM("alternateAddress") String alternateAddress,
                                                                   @_HTTP_PARAM("city") String city,
                                                                   @_HTTP_PARAM("contactPerson") String contactPerson,
                                                                   @_HTTP_PARAM("country") String country,
                                                                   @_HTTP_PARAM("countryAbbreviation") String countryAbbreviation,
                                                                   @_HTTP_PARAM("province") String province,
                                                                   @_HTTP_PARAM("mobileNumber") String mobileNumber,
                                                                   @_HTTP_PARAM("zip") String zip)
            throws InvokeException, ServerStatusException;
}
