/*
 * Fetches a supplier's minisite data through the generated API worker and turns each server
 * response into a model object, a list or null. Each method makes one request, treats a null
 * response as an empty result, and reads the body only when responseCode is 200. Some methods turn
 * an errorMsg of "companyDisabled" into a ServerStatusException, so callers can tell a disabled
 * company apart from a plain miss. A shared instance comes from getInstance, but the constructor
 * is public, so callers can also create separate instances, each with its own worker.
 */
package android.alibaba.products.overview.sdk.biz;

import android.alibaba.products.overview.sdk.api.ApiMinisite;
import android.alibaba.products.overview.sdk.api.ApiMinisite_ApiWorker;
import android.alibaba.products.overview.sdk.pojo.GeoCode;
import android.alibaba.products.overview.sdk.pojo.HotProductInfo;
import android.alibaba.products.overview.sdk.pojo.LocationInfo;
import android.alibaba.products.overview.sdk.pojo.Minisite;
import android.alibaba.products.overview.sdk.pojo.MinisiteDetail;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProductList;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BizMinisite {

    /**
     * Set once in the constructor; every request method goes through it.
     */
    private ApiMinisite mApiMinisite;
    private static BizMinisite sSingleton;

    public BizMinisite() {
        mApiMinisite = new ApiMinisite_ApiWorker();
    }

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one shared instance.
     */
    public synchronized static BizMinisite getInstance() {
        if (null == sSingleton) {
            sSingleton = new BizMinisite();
        }
        return sSingleton;
    }

    public Minisite onMinisiteInfoGet(String companyId, String sopUserId, String language) throws InvokeException, ServerStatusException {
        Minisite minisite = null;
        // The platform constant from AppApiConfig is sent with the info, detail and product-list
        // requests, but not with the showcase, hot-product or map requests.
        OceanServerResponse response = mApiMinisite.onMinisiteInfoGet(AppApiConfig._APP_PLATFORM, companyId, sopUserId, language);
        if (null == response) {
            return minisite;
        }
        // Only code 250 with errorMsg exactly "companyDisabled" throws here. Every other non-200
        // code returns null.
        if (response.responseCode == 250 && !StringUtil.isEmptyOrNull(response.errorMsg) && "companyDisabled".equals(response.errorMsg)) {
            throw new ServerStatusException(250, "companyDisabled");
        }
        if (response.responseCode != 200) {
            return minisite;
        }
        minisite = (Minisite) response.getBody(Minisite.class);
        return minisite;
    }

    @SuppressWarnings("unused")
    public MinisiteDetail onMinisiteDetailGet(String companyId) throws InvokeException, ServerStatusException {
        MinisiteDetail minisitedetail = null;
        OceanServerResponse response = mApiMinisite.onMinisiteDetailGet(AppApiConfig._APP_PLATFORM, companyId);
        if (null == response) {
            return minisitedetail;
        }
        // No error-message mapping here: a null response or any non-200 code, including a disabled
        // company, gives null.
        if (response.responseCode != 200) {
            return minisitedetail;
        }
        minisitedetail = (MinisiteDetail) response.getBody(MinisiteDetail.class);
        return minisitedetail;
    }

    @SuppressWarnings("unused")
    public CompanySearchProductList onMinisiteProductListGet(String companyId, String categoryId, String productName, int pageNo, int pageSize)
            throws InvokeException, ServerStatusException {
        CompanySearchProductList products = null;
        OceanServerResponse response = mApiMinisite.onMinisiteProductListGet(AppApiConfig._APP_PLATFORM, companyId, categoryId, productName, pageNo, pageSize);
        if (null == response) {
            return products;
        }
        // Unlike onMinisiteInfoGet, any non-200 code whose errorMsg is "companyDisabled" throws,
        // and the exception code is 0 rather than 250; other failures return null.
        if (response.responseCode == 200) {
            products = (CompanySearchProductList) response.getBody(CompanySearchProductList.class);
        } else {
            if ("companyDisabled".equals(response.errorMsg)) {
                throw new ServerStatusException(0, "companyDisabled");
            }
        }
        return products;
    }

    public CompanySearchProductList getSupplierShowcaseProducts(String companyId, int page) throws InvokeException, ServerStatusException {
        CompanySearchProductList products = null;
        OceanServerResponse response = mApiMinisite.getSupplierShowcaseProducts(companyId, page);
        if (null == response) {
            return products;
        }
        // Same success and companyDisabled handling as onMinisiteProductListGet, but the request
        // carries only the company id and page, with no platform, category or name filter.
        if (response.responseCode == 200) {
            products = (CompanySearchProductList) response.getBody(CompanySearchProductList.class);
        } else {
            if ("companyDisabled".equals(response.errorMsg)) {
                throw new ServerStatusException(0, "companyDisabled");
            }
        }
        return products;
    }

    public List<HotProductInfo> getSupplierHotProducts(String companyId) throws InvokeException, ServerStatusException {
        OceanServerResponse response = mApiMinisite.getSupplierHotProducts(companyId);
        if (response != null && response.responseCode == 200) {
            // The list is read from the body field named "hotProducts"; a null response or any
            // other code gives null, not an empty list.
            return response.getListBody(HotProductInfo.class, "hotProducts");
        }
        return null;
    }

    public ArrayList<GeoCode> onMinisiteProductMapGet(String companyId, String language) throws ServerStatusException, InvokeException {

        //请求API
        OceanServerResponse response = mApiMinisite.onMinisiteProductMapGet(companyId, language);
        if (response != null && response.responseCode == 200) {
            // The address is read from the body field "gaodeAddress"; geocodes come back only when
            // its info equals "OK", so a 200 response with any other status still gives null.
            LocationInfo address = (LocationInfo) response.getBody(LocationInfo.class, "gaodeAddress");
            if (address != null && "OK".equals(address.info)) {
                return address.geocodes;
            }
        }
        return null;
    }
}
