/*
 * Gives the app one shared entry point for shipping-address operations on the signed-in account.
 * Each method reads the current AccountInfo from MemberInterface and sends its access token, plus
 * fields from a ShippingAddressInfo, through ShippingAddressApi. Only responseCode 200 counts as
 * success; any other code, or a null response, becomes a ServerStatusException. With no signed-in
 * account, list, add and update return null without sending a request, while delete throws a
 * RuntimeException.
 */
package android.alibaba.orders.address.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.orders.address.sdk.api.ShippingAddressApi;
import android.alibaba.orders.address.sdk.api.ShippingAddressApi_ApiWorker;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

public class ShippingAddressBiz {

    /**
     * Created once in the constructor and never replaced, so every call shares one
     * ShippingAddressApi_ApiWorker.
     */
    private ShippingAddressApi mShippingAddressApi;

    private static ShippingAddressBiz sInstance;

    /**
     * Builds the instance on first use. The method is synchronized so that two threads calling at
     * once cannot each create one.
     */
    public static synchronized ShippingAddressBiz getInstance() {
        if (sInstance == null) {
            sInstance = new ShippingAddressBiz();
        }
        return sInstance;
    }


    private ShippingAddressBiz() {
        mShippingAddressApi = new ShippingAddressApi_ApiWorker();
    }

    /**
     * Returns null when no account is signed in, so callers must tell that apart from a returned
     * list. After a 200 response, the body is read as a list of ShippingAddressInfo.
     */
    public ArrayList<ShippingAddressInfo> listShippingAddress()
            throws InvokeException, ServerStatusException {

        ArrayList<ShippingAddressInfo> shippingAddressInfos = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return null;
        } else {
            OceanServerResponse<ShippingAddressInfo> response = mShippingAddressApi.listShippingAddress(accountInfo.accessToken);

            if (response == null || response.responseCode != 200) {
                // For example, a null response gives code -1 with an empty message, and a response
                // with code 500 gives code 500 with its errorMsg.
                throw new ServerStatusException(response == null ? -1 : response.responseCode,
                        response == null ? "" : response.errorMsg);
            }

            shippingAddressInfos = response.getListBody(ShippingAddressInfo.class);
        }

        return shippingAddressInfos;
    }

    /**
     * Returns true only for code 200 and never returns false, since every failure is thrown. With
     * no account, it throws a RuntimeException with the message "need login" instead of returning.
     */
    public boolean deleteShippingAddress(ShippingAddressInfo info)
            throws InvokeException, ServerStatusException {

        AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (currentAccountInfo == null) {
            throw new RuntimeException("need login");
        } else {
            // Only info.addressId is sent, so info must already carry the id, for example from an
            // earlier list or add.
            OceanServerResponse<ShippingAddressInfo> response = mShippingAddressApi.deleteShippingAddress(currentAccountInfo.accessToken, info.addressId);
            if (response != null && response.responseCode == 200) {
                return true;
            } else {
                throw new ServerStatusException(response == null ? -1 : response.responseCode,
                        response == null ? "" : response.errorMsg);
            }
        }
    }

    /**
     * Returns the address parsed from the response body, not the info object passed in. Returns
     * null when no account is signed in.
     */
    public ShippingAddressInfo addShippingAddress(ShippingAddressInfo info)
            throws InvokeException, ServerStatusException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return null;
        } else {
            // Arguments are positional Strings in the interface order. info.countryCode fills the
            // countryAbbreviation field, and info.addressId is not sent.
            OceanServerResponse<ShippingAddressInfo> response = mShippingAddressApi.addShippingAddress(accountInfo.accessToken,
                    info.address,
                    info.alternateAddress,
                    info.city,
                    info.contactPerson,
                    info.country,
                    info.countryCode,
                    info.province,
                    info.mobileNumber,
                    info.zip);

            if (response == null || response.responseCode != 200) {
                throw new ServerStatusException(response == null ? -1 : response.responseCode,
                        response == null ? "" : response.errorMsg);
            } else {
                return response.getBody(ShippingAddressInfo.class);
            }
        }
    }

    /**
     * Works like addShippingAddress, but also sends info.addressId to pick which record is
     * overwritten.
     */
    public ShippingAddressInfo updateShippingAddress(ShippingAddressInfo info)
            throws InvokeException, ServerStatusException {

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return null;
        } else {
            OceanServerResponse<ShippingAddressInfo> response = mShippingAddressApi.updateShippingAddress(
                    accountInfo.accessToken,
                    info.addressId,
                    info.address,
                    info.alternateAddress,
                    info.city,
                    info.contactPerson,
                    info.country,
                    info.countryCode,
                    info.province,
                    info.mobileNumber,
                    info.zip);

            if (response == null || response.responseCode != 200) {
                throw new ServerStatusException(response == null ? -1 : response.responseCode,
                        response == null ? "" : response.errorMsg);
            } else {
                // The caller gets the server's version of the address, which may differ from the
                // info that was sent.
                return response.getBody(ShippingAddressInfo.class);
            }
        }
    }
}
