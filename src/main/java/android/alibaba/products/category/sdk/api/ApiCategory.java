/*
 * Declares three signed HTTP GET calls to category endpoints on the gateway. Each call has a fixed
 * URL, gets default parameters from OceanApiDefaultParams and is signed by OceanApiSignature. Each
 * method sends its two arguments as named query parameters and returns an OceanServerResponse
 * whose body type is set by the generic parameter. Transport and server failures surface as
 * InvokeException or ServerStatusException. ApiCategory_ApiWorker implements these calls and
 * BizCategory calls them.
 */
package android.alibaba.products.category.sdk.api;

import android.alibaba.products.category.sdk.pojo.CategoryList;
import android.alibaba.products.category.sdk.pojo.CompanyProductCategoryList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiCategory {

    /**
     * Fetches the display category list under parentCategoryId; the clientHandle int goes out as
     * the "appkey" parameter.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getMobileDisplayCatList/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<CategoryList> mutiCategories(
            @_HTTP_PARAM("parentCategory")String parentCategoryId,
            @_HTTP_PARAM("appkey")int clientHandle)
            throws InvokeException, ServerStatusException;

    /**
     * Takes the same parameters as mutiCategories but calls the post category endpoint, whose
     * result BizCategory caches in a separate table.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getMobilePostCategoryList/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<CategoryList> mutiCategoriesMobilePost(
            @_HTTP_PARAM("parentCategory")String parentCategoryId,
            @_HTTP_PARAM("appkey")int clientHandle)
            throws InvokeException, ServerStatusException;

    /**
     * Fetches a company's product groups; platform and companyId are both sent as plain strings.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getSupplierProductGroupsInfo/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<CompanyProductCategoryList> onMinisiteProductGroupGet(
            @_HTTP_PARAM("platform")String platform,
            @_HTTP_PARAM("companyId")String companyId)
            throws InvokeException, ServerStatusException;

}
