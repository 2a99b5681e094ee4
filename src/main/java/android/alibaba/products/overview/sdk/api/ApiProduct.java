/*
 * Declares product-page endpoints as annotated interface methods instead of hand-built requests.
 * Each method carries its HTTP verb, endpoint URL, the class supplying default parameters and the
 * class signing the request. These are the same ingredients that ApiMinisite_ApiWorker assembles
 * step by step. Every argument is bound to a wire key through _HTTP_PARAM, and that value, not the
 * Java parameter name, names what is sent. Adding an endpoint means adding a method with the same
 * four annotations and a _HTTP_PARAM on every argument.
 */
package android.alibaba.products.overview.sdk.api;

import android.alibaba.products.overview.sdk.pojo.CommonRecommendedProduct;
import android.alibaba.products.overview.sdk.pojo.CouponItemList;
import android.alibaba.products.overview.sdk.pojo.CouponResult;
import android.alibaba.products.overview.sdk.pojo.LogisticsCost;
import android.alibaba.products.overview.sdk.pojo.PlaceInventoryInfoEntity;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductDetail;
import android.alibaba.products.overview.sdk.pojo.ProductSupplierQuantity;
import android.alibaba.products.overview.sdk.pojo.RubikList;
import android.alibaba.products.overview.sdk.pojo.WholeSaleRecommendedProduct;
import android.alibaba.products.overview.sdk.pojo.WholesaleFeedbackEntity;
import android.alibaba.products.searcher.sdk.pojo.SimilarProductList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Every method returns an OceanServerResponse wrapping its payload type. All but
 * getSimilarProductList declare ServerStatusException and InvokeException.
 */
public interface ApiProduct {

	/**
	 * POSTs the coupon's spreadId together with access_token. Several other methods here also take
	 * the token as an ordinary parameter.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/applyCoupon/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<CouponResult> getCouponResult(@_HTTP_PARAM("spreadId") String spreadId, @_HTTP_PARAM("access_token") String access_token) throws ServerStatusException, InvokeException;

	/**
	 * productCount is a primitive int, so a concrete count must always be supplied.
	 * dispatchLocation uses the same key as in getPlaceInventoryInfo.
	 */
	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getLogisticsCost/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<LogisticsCost> getLogisticsCost(@_HTTP_PARAM("productId") String productId, @_HTTP_PARAM("productCount") int productCount,
			@_HTTP_PARAM("dispatchLocation") String dispatchLocation, @_HTTP_PARAM("access_token") String access_token) throws ServerStatusException, InvokeException;

	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getPlaceInventoryInfo/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<PlaceInventoryInfoEntity> getPlaceInventoryInfo(@_HTTP_PARAM("productId") String productId,
			@_HTTP_PARAM("dispatchLocation") String dispatchLocation, @_HTTP_PARAM("access_token") String access_token) throws ServerStatusException, InvokeException;

	/**
	 * appkey is an int request parameter, separate from the key segment at the end of the URL.
	 */
	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getRecommendInDetail/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<CommonRecommendedProduct> getRecommendedProducts(@_HTTP_PARAM("productId") String productId, @_HTTP_PARAM("appkey") int appkey)
			throws ServerStatusException, InvokeException;

	/**
	 * companyId is a boxed Long, so null can be passed here, unlike the int appkey beside it.
	 */
	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getRecommendInWholesaleDetail/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<WholeSaleRecommendedProduct> getRecommendedWholeSaleProducts(@_HTTP_PARAM("productId") String productId,
			@_HTTP_PARAM("companyId") Long companyId, @_HTTP_PARAM("appkey") int appkey) throws ServerStatusException, InvokeException;

	/**
	 * pitLevel is sent as a String, not a number.
	 */
	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/listRubikData/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<RubikList> getRubikDataBrowsingHistory(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("pitLevel") String pitLevel)
			throws ServerStatusException, InvokeException;

	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getCouponList/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<CouponItemList> getSellerCouponList(@_HTTP_PARAM("productId") String productId, @_HTTP_PARAM("access_token") String access_token)
			throws ServerStatusException, InvokeException;

	/**
	 * This is the only method without a throws clause. Its Java parameter is named product, but it
	 * is sent under the key productId.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getSimilarSearch/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<SimilarProductList> getSimilarProductList(@_HTTP_PARAM("productId") String product);

	/**
	 * Paged by the page and pageSize ints.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getWholesaleFeedbackList/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<WholesaleFeedbackEntity> getWholesaleFeedbackList(@_HTTP_PARAM("companyId") String companyId, @_HTTP_PARAM("productId") String productId,
			@_HTTP_PARAM("page") int page, @_HTTP_PARAM("pageSize") int pageSize) throws ServerStatusException, InvokeException;

	/**
	 * Uses version 11 of the gateway path, like productDetail and sendKnock, while the other
	 * methods use 10. The product key here is product_id with an underscore, not productId.
	 */
	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/11/intl.mobile/getProductNew/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<ProductContent> productContent(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("product_id") String productId,
			@_HTTP_PARAM("screenWidth") int screenWidth, @_HTTP_PARAM("currencyCode") String currencyCode, @_HTTP_PARAM("appkey") int appkey)
			throws ServerStatusException, InvokeException;

	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/11/intl.mobile/getProductDetailNew/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<ProductDetail> productDetail(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("product_id") String productId,
			@_HTTP_PARAM("appkey") int appkey) throws ServerStatusException, InvokeException;

	@_HTTP_GET
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getSupplierQuantityByProductId/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<ProductSupplierQuantity> productSupplierQuantity(@_HTTP_PARAM("productId") String productId) throws ServerStatusException,
			InvokeException;

	/**
	 * POSTs seven String fields, including _aop_nonce and actionTimeStamp. Because the timestamp
	 * is a String, the caller must format it before the call.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/11/intl.mobile/submitKnock/YOUR_APP_KEY")
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<Boolean> sendKnock(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("targetType") String targetType,
			@_HTTP_PARAM("targetId") String targetId, @_HTTP_PARAM("_aop_nonce") String _aop_nonce, @_HTTP_PARAM("umidToken") String umidToken,
			@_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp) throws ServerStatusException, InvokeException;
}
