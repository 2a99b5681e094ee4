/*
 * Implements the ApiMinisite calls by building each HTTP request by hand on top of BaseApiWorker.
 * Every method follows the same fixed sequence. It passes its arguments through parseParams into
 * parameter, original-parameter and file maps, derives the endpoint URL from a copy of the
 * parameters, and merges in defaults from OceanApiDefaultParams. It then wraps everything in a
 * POST Request, lets doOnRequestBuildSucceed act on it, and executes it with an OceanApiSignature.
 * No state is kept between calls: each method creates its own maps, request and signer, and only
 * the endpoint path and the argument keys differ.
 */
package android.alibaba.products.overview.sdk.api;

import android.alibaba.products.overview.sdk.pojo.HotProductInfo;
import android.alibaba.products.overview.sdk.pojo.LocationInfo;
import android.alibaba.products.overview.sdk.pojo.Minisite;
import android.alibaba.products.overview.sdk.pojo.MinisiteDetail;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProductList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Every method overrides ApiMinisite and is marked deprecated. The methods differ only in the
 * endpoint path and in how many parseParams calls come before the shared request-building steps.
 */
public class ApiMinisite_ApiWorker extends BaseApiWorker implements ApiMinisite {

	@Override
	@Deprecated
    public OceanServerResponse<Minisite> onMinisiteInfoGet(String platform,String buyerCountry,String productId,String companyId) throws com.alibaba.intl.android.network.exception.InvokeException,com.alibaba.intl.android.network.exception.ServerStatusException{
         // params becomes the request parameters and originalParams is handed to the request
         // separately. files is only filled if parseParams puts something in it. parseParams
         // receives all three maps so it can decide where each argument goes.
         HashMap<String, String> params = new HashMap<String, String>();
         HashMap<String,String> originalParams = new HashMap<String, String>();
         HashMap<String,File> files = new HashMap<String, File>();
         // Each argument is passed under its wire key with the same fallback "none". The keys mix
         // styles, such as buyer_country beside productId, so a new key must match the server's
         // spelling exactly.
         parseParams("platform", platform, "none",params,originalParams,files);
         parseParams("buyer_country", buyerCountry, "none",params,originalParams,files);
         parseParams("productId", productId, "none",params,originalParams,files);
         parseParams("companyId", companyId, "none",params,originalParams,files);
         String url = null;
         try {
            // The URL is derived from a copy of params, so changes parseUrlByParams makes to its
            // map cannot alter the parameters sent. The defaults are not merged yet at this point,
            // so they play no part in building the URL.
            url=parseUrlByParams("https://gateway.example/openapi/param2/10/intl.mobile/getSupplierInfo/YOUR_APP_KEY", new HashMap<String, String>(params));
         }catch (Exception e) {
            // A failure while deriving the URL is printed here rather than thrown to the caller.
            e.printStackTrace();
         }
         OceanApiDefaultParams defaultParams=new OceanApiDefaultParams();
         // A new defaults object is created for every call. When the returned map is null nothing
         // is merged. When it shares a key with an argument, putAll lets the default replace the
         // caller's value; for example, a default "platform" entry would override the platform
         // argument.
         HashMap<String, String> map = defaultParams.getDefaultParamsValue(true);
         if (map != null) {
             params.putAll(map);
         }
         Request req = new Request(url);
         // The method is given as the literal "Post" for every endpoint in this class.
         req.setMethod("Post");
         req.setParameters(params);
         req.setOriginalParameters(originalParams);
         req.setFiles(files);          
         try{
            // This hook runs after the request is fully assembled and before it is executed. If it
            // throws, the exception is printed and execution still continues to executeRequest.
            this.doOnRequestBuildSucceed(req);
         }catch( Exception e){
            e.printStackTrace();
         }
         OceanApiSignature oceanApiSignature=new OceanApiSignature();
         // A fresh OceanApiSignature is created for each request and passed to executeRequest
         // together with the Request. The returned response goes straight back to the caller
         // unchanged.
         OceanServerResponse<Minisite> ret =this.executeRequest(OceanServerResponse.class,oceanApiSignature,"",req);
         return ret;
     }
	/**
	 * Same sequence as onMinisiteInfoGet, but it sends only platform and companyId, to the
	 * supplier detail endpoint.
	 */
	@Override
	@Deprecated
    public OceanServerResponse<MinisiteDetail> onMinisiteDetailGet(String platform,String companyId) throws com.alibaba.intl.android.network.exception.InvokeException,com.alibaba.intl.android.network.exception.ServerStatusException{
         HashMap<String, String> params = new HashMap<String, String>();
         HashMap<String,String> originalParams = new HashMap<String, String>();
         HashMap<String,File> files = new HashMap<String, File>();
         parseParams("platform", platform, "none",params,originalParams,files);
         parseParams("companyId", companyId, "none",params,originalParams,files);
         String url = null;
         try {
            url=parseUrlByParams("https://gateway.example/openapi/param2/10/intl.mobile/getSupplierDetailInfo/YOUR_APP_KEY", new HashMap<String, String>(params));
         }catch (Exception e) {
            e.printStackTrace();
         }
         OceanApiDefaultParams defaultParams=new OceanApiDefaultParams();
         HashMap<String, String> map = defaultParams.getDefaultParamsValue(true);
         if (map != null) {
             params.putAll(map);
         }
         Request req = new Request(url);
         req.setMethod("Post");
         req.setParameters(params);
         req.setOriginalParameters(originalParams);
         req.setFiles(files);          
         try{
            this.doOnRequestBuildSucceed(req);
         }catch( Exception e){
            e.printStackTrace();
         }
         OceanApiSignature oceanApiSignature=new OceanApiSignature();
         OceanServerResponse<MinisiteDetail> ret =this.executeRequest(OceanServerResponse.class,oceanApiSignature,"",req);
         return ret;
     }
	/**
	 * Sends six fields to the products-by-group endpoint. pageNum and level are ints but go
	 * through the same parseParams path as the strings.
	 */
	@Override
	@Deprecated
    public OceanServerResponse<CompanySearchProductList> onMinisiteProductListGet(String platform,String groupId,String companyId,String searchKeyword,int pageNum,int level) throws com.alibaba.intl.android.network.exception.InvokeException,com.alibaba.intl.android.network.exception.ServerStatusException{
         HashMap<String, String> params = new HashMap<String, String>();
         HashMap<String,String> originalParams = new HashMap<String, String>();
         HashMap<String,File> files = new HashMap<String, File>();
         parseParams("platform", platform, "none",params,originalParams,files);
         parseParams("group_id", groupId, "none",params,originalParams,files);
         parseParams("companyId", companyId, "none",params,originalParams,files);
         parseParams("search_keyword", searchKeyword, "none",params,originalParams,files);
         // The int arguments use the same key, value and fallback form as the strings, under the
         // keys page_num and level.
         parseParams("page_num", pageNum, "none",params,originalParams,files);
         parseParams("level", level, "none",params,originalParams,files);
         String url = null;
         try {
            url=parseUrlByParams("https://gateway.example/openapi/param2/10/intl.mobile/getSupplierProductsByGroup/YOUR_APP_KEY", new HashMap<String, String>(params));
         }catch (Exception e) {
            e.printStackTrace();
         }
         OceanApiDefaultParams defaultParams=new OceanApiDefaultParams();
         HashMap<String, String> map = defaultParams.getDefaultParamsValue(true);
         if (map != null) {
             params.putAll(map);
         }
         Request req = new Request(url);
         req.setMethod("Post");
         req.setParameters(params);
         req.setOriginalParameters(originalParams);
         req.setFiles(files);          
         try{
            this.doOnRequestBuildSucceed(req);
         }catch( Exception e){
            e.printStackTrace();
         }
         OceanApiSignature oceanApiSignature=new OceanApiSignature();
         OceanServerResponse<CompanySearchProductList> ret =this.executeRequest(OceanServerResponse.class,oceanApiSignature,"",req);
         return ret;
     }

	/**
	 * Needs only companyId and a page number. It reuses the page_num key from
	 * onMinisiteProductListGet, so paging is expressed the same way on both endpoints.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<CompanySearchProductList> getSupplierShowcaseProducts(String companyId,int pageNum) throws com.alibaba.intl.android.network.exception.InvokeException,com.alibaba.intl.android.network.exception.ServerStatusException{
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String,String> originalParams = new HashMap<String, String>();
		HashMap<String,File> files = new HashMap<String, File>();
		parseParams("companyId", companyId, "none",params,originalParams,files);
		parseParams("page_num", pageNum, "none",params,originalParams,files);
		String url = null;
		try {
			url=parseUrlByParams("https://gateway.example/openapi/param2/10/intl.mobile/getSupplierShowcaseProducts/YOUR_APP_KEY", new HashMap<String, String>(params));
		}catch (Exception e) {
			e.printStackTrace();
		}
		OceanApiDefaultParams defaultParams=new OceanApiDefaultParams();
		HashMap<String, String> map = defaultParams.getDefaultParamsValue(true);
		if (map != null) {
			params.putAll(map);
		}
		Request req = new Request(url);
		req.setMethod("Post");
		req.setParameters(params);
		req.setOriginalParameters(originalParams);
		req.setFiles(files);
		try{
			this.doOnRequestBuildSucceed(req);
		}catch( Exception e){
			e.printStackTrace();
		}
		OceanApiSignature oceanApiSignature=new OceanApiSignature();
		OceanServerResponse<CompanySearchProductList> ret =this.executeRequest(OceanServerResponse.class,oceanApiSignature,"",req);
		return ret;
	}

	/**
	 * Single-argument variant: apart from the merged defaults, only companyId is sent.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<HotProductInfo> getSupplierHotProducts(String companyId) throws com.alibaba.intl.android.network.exception.InvokeException,com.alibaba.intl.android.network.exception.ServerStatusException{
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String,String> originalParams = new HashMap<String, String>();
		HashMap<String,File> files = new HashMap<String, File>();
		parseParams("companyId", companyId, "none",params,originalParams,files);
		String url = null;
		try {
			url=parseUrlByParams("https://gateway.example/openapi/param2/10/intl.mobile/getSupplierHotProducts/YOUR_APP_KEY", new HashMap<String, String>(params));
		}catch (Exception e) {
			e.printStackTrace();
		}
		OceanApiDefaultParams defaultParams=new OceanApiDefaultParams();
		HashMap<String, String> map = defaultParams.getDefaultParamsValue(true);
		if (map != null) {
			params.putAll(map);
		}
		Request req = new Request(url);
		req.setMethod("Post");
		req.setParameters(params);
		req.setOriginalParameters(originalParams);
		req.setFiles(files);
		try{
			this.doOnRequestBuildSucceed(req);
		}catch( Exception e){
			e.printStackTrace();
		}
		OceanApiSignature oceanApiSignature=new OceanApiSignature();
		OceanServerResponse<HotProductInfo> ret =this.executeRequest(OceanServerResponse.class,oceanApiSignature,"",req);
		return ret;
	}
	/**
	 * Sends an address string and a key to the address endpoint. Both travel as ordinary request
	 * parameters next to the defaults merged below, with no special handling.
	 */
	@Override
	@Deprecated
    public OceanServerResponse<LocationInfo> onMinisiteProductMapGet(String address,String key) throws com.alibaba.intl.android.network.exception.InvokeException,com.alibaba.intl.android.network.exception.ServerStatusException{
         HashMap<String, String> params = new HashMap<String, String>();
         HashMap<String,String> originalParams = new HashMap<String, String>();
         HashMap<String,File> files = new HashMap<String, File>();
         parseParams("address", address, "none",params,originalParams,files);
         parseParams("key", key, "none",params,originalParams,files);
         String url = null;
         try {
            url=parseUrlByParams("https://gateway.example/openapi/param2/10/intl.mobile/getGaodeAddress/YOUR_APP_KEY", new HashMap<String, String>(params));
         }catch (Exception e) {
            e.printStackTrace();
         }
         OceanApiDefaultParams defaultParams=new OceanApiDefaultParams();
         HashMap<String, String> map = defaultParams.getDefaultParamsValue(true);
         if (map != null) {
             params.putAll(map);
         }
         Request req = new Request(url);
         req.setMethod("Post");
         req.setParameters(params);
         req.setOriginalParameters(originalParams);
         req.setFiles(files);          
         try{
            this.doOnRequestBuildSucceed(req);
         }catch( Exception e){
            e.printStackTrace();
         }
         OceanApiSignature oceanApiSignature=new OceanApiSignature();
         OceanServerResponse<LocationInfo> ret =this.executeRequest(OceanServerResponse.class,oceanApiSignature,"",req);
         return ret;
     }
}
