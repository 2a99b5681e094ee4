/*
 * Declares the favorites requests as annotated interface methods, to be carried out as HTTP POST
 * calls by the request layer that implements the interface. On each method, @_HTTP_URL picks an
 * endpoint constant from ApiConfig, and each @_HTTP_PARAM names the form field its argument is
 * sent under. Every method also attaches OceanApiDefaultParams for default URL parameters and
 * OceanApiSignature for signing, so all calls share the same common fields and signing. Results
 * come back wrapped in an OceanServerResponse typed to the expected payload, and failures surface
 * as ServerStatusException or InvokeException. getProductFavorList and deleteFavorites reach the
 * generic endpoint with an apiName, while the rest use one endpoint per operation.
 */
package android.alibaba.products.overview.sdk.api;

import android.alibaba.products.overview.sdk.ApiConfig;
import android.alibaba.products.overview.sdk.pojo.CompanyListFavor;
import android.alibaba.products.overview.sdk.pojo.FavoriteStatusChange;
import android.alibaba.products.overview.sdk.pojo.FavoriteStatusCheck;
import android.alibaba.products.overview.sdk.pojo.MAFavoriteInfo;
import android.alibaba.products.overview.sdk.pojo.ProductListFavor;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Nothing is implemented here, because each method only describes a request. To add an operation,
 * add a method carrying the same POST, URL, default-parameter and signature annotations with the
 * right endpoint constant.
 */
public interface ApiFavorite {

    // 获取商品收藏列表
    @_HTTP_POST @_HTTP_URL(url = ApiConfig.QUAKE_API_URL) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<ProductListFavor> getProductFavorList(@_HTTP_PARAM("apiName") String apiName, @_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("preReadCompanyCount")int preReadCompanyCount) throws ServerStatusException, InvokeException;
    // 美国
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._ADD_FAVORITE_US) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FavoriteStatusChange> addFavoriteUS(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("targetType") String targetType, @_HTTP_PARAM("targetId") String targetId) throws ServerStatusException, InvokeException;
	
    /**
     * Delete identifies the entry by favoriteId, not by the targetId that add and check use. The
     * caller therefore needs the favorite's own id, and sends targetType alongside it.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._DEL_FAVORITE_US) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FavoriteStatusChange> delFavoriteUS(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("targetType") String targetType, @_HTTP_PARAM("favoriteId") String favoriteId) throws ServerStatusException, InvokeException;
	
    /**
     * Returns a FavoriteStatusCheck for one targetType and targetId pair. ApiConfig holds the
     * "product" and "company" strings used for targetType.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._CHECK_FAVORITE_EXIST_US) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FavoriteStatusCheck> checkFavoriteExistUS(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("targetType") String targetType, @_HTTP_PARAM("targetId") String targetId) throws ServerStatusException, InvokeException;
	
    /**
     * Sends the same startRow, pageSize and preReadCompanyCount fields as getProductFavorList. The
     * endpoint alone selects the operation, so no apiName is sent.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._GET_COMPANY_FAVOR_LIST_US) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<CompanyListFavor> getCompanyFavorListUS(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("preReadCompanyCount")int preReadCompanyCount) throws ServerStatusException, InvokeException;
	
    /**
     * Among its own fields it sends only the access token; any further parameters come from
     * OceanApiDefaultParams.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._GET_MA_FAVORITE_INFO_US) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MAFavoriteInfo> getMAFavoriteInfoUS(@_HTTP_PARAM("access_token") String accessToken) throws ServerStatusException, InvokeException;

    // 国内
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._ADD_FAVORITE_HZ) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FavoriteStatusChange> addFavoriteHZ(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("targetType") String targetType, @_HTTP_PARAM("targetId") String targetId) throws ServerStatusException, InvokeException;
	
    /**
     * Same fields as delFavoriteUS, and only the endpoint differs. Switching between the HZ and US
     * variants means calling the other method with the same arguments.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._DEL_FAVORITE_HZ) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FavoriteStatusChange> delFavoriteHZ(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("targetType") String targetType, @_HTTP_PARAM("favoriteId") String favoriteId) throws ServerStatusException, InvokeException;
	
    /**
     * HZ counterpart of checkFavoriteExistUS, with the same targetType and targetId fields and the
     * same FavoriteStatusCheck payload.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._CHECK_FAVORITE_EXIST_HZ) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FavoriteStatusCheck> checkFavoriteExistHZ(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("targetType") String targetType, @_HTTP_PARAM("targetId") String targetId) throws ServerStatusException, InvokeException;
	
    /**
     * HZ counterpart of getCompanyFavorListUS. The paging fields are sent unchanged, and the
     * result is a CompanyListFavor.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._GET_COMPANY_FAVOR_LIST_HZ) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<CompanyListFavor> getCompanyFavorListHZ(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("preReadCompanyCount")int preReadCompanyCount) throws ServerStatusException, InvokeException;
	
    /**
     * HZ counterpart of getMAFavoriteInfoUS; only the access token is sent among its own fields.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig._GET_MA_FAVORITE_INFO_HZ) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MAFavoriteInfo> getMAFavoriteInfoHZ(@_HTTP_PARAM("access_token") String accessToken) throws ServerStatusException, InvokeException;

    /**
     * Bulk delete through the generic endpoint. apiName must name the operation, and
     * ApiConfig.API_DELETE_FAVORITE has that form. All ids travel in the single string field
     * favoriteIds, so the caller has to combine several ids into one string before calling.
     * targetType can be taken from ApiConfig.DELETE_FAVORITES_PARAMS_TYPE_COMPANY or
     * DELETE_FAVORITES_PARAMS_TYPE_PRODUCT, and the payload comes back as a Boolean.
     */
    @_HTTP_POST @_HTTP_URL(url = ApiConfig.QUAKE_API_URL) @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class) @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> deleteFavorites(@_HTTP_PARAM("apiName") String apiName, @_HTTP_PARAM("access_token") String accessToken,
        @_HTTP_PARAM("targetType") String targetType, @_HTTP_PARAM("favoriteIds") String favoriteIds) throws ServerStatusException, InvokeException;

}
