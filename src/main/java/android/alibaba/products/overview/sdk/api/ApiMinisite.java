/*
 * Declares the minisite calls through annotations only. Each method names a POST endpoint on the
 * mobile gateway, the class that supplies default parameters (OceanApiDefaultParams) and the class
 * that signs the request (OceanApiSignature), and labels every argument with its wire name through
 * _HTTP_PARAM. The calls cover a supplier's hot and showcase products, its detail and basic
 * information, its products by group, and an address lookup through the getGaodeAddress endpoint.
 * These are the same pieces ApiFavorite_ApiWorker wires up in code for its own interface: POST
 * method, URL, defaults and signature.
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
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Every method returns an OceanServerResponse wrapping its payload and declares InvokeException
 * and ServerStatusException. None has a body, so everything known here about each request comes
 * from its annotations. The parameter names sent are the _HTTP_PARAM strings, not the Java names,
 * and they mix styles: companyId and productId sit beside page_num, group_id, buyer_country and
 * search_keyword. Renaming a Java parameter therefore changes nothing on the wire unless the
 * annotation string changes too. page_num and level are ints and cannot be null, while every
 * String argument, such as search_keyword, can be passed as null.
 */
public interface ApiMinisite {
    /**************************** 供应商热卖单品 [START] ****************************/
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierHotProducts/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<HotProductInfo> getSupplierHotProducts(@_HTTP_PARAM("companyId")String companyId)throws InvokeException, ServerStatusException;
    /**************************** 供应商热卖单品 [END] ****************************/

    /**************************** 供应商展示单品 [START] ****************************/
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierShowcaseProducts/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CompanySearchProductList> getSupplierShowcaseProducts(@_HTTP_PARAM("companyId")String companyId,
                                                                              @_HTTP_PARAM("page_num")int page_num)throws InvokeException, ServerStatusException;
    /**************************** 供应商展示单品 [END] ****************************/

    /**************************** 获取网站信息 [START] ****************************/
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierDetailInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MinisiteDetail> onMinisiteDetailGet(@_HTTP_PARAM("platform")String platform,
                                                            @_HTTP_PARAM("companyId")String companyId)throws InvokeException, ServerStatusException;
    /**************************** 获取网站信息 [END] ****************************/

    /**************************** 获取网站基础信息 [START] ****************************/
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Minisite> onMinisiteInfoGet(@_HTTP_PARAM("platform")String platform,
                                                    @_HTTP_PARAM("buyer_country")String buyer_country,
                                                    @_HTTP_PARAM("productId")String productId,
                                                    @_HTTP_PARAM("companyId")String companyId)throws InvokeException, ServerStatusException;
    /**************************** 获取网站基础信息 [END] ****************************/

    /**************************** 获取网站产品列表 [START] ****************************/
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierProductsByGroup/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CompanySearchProductList> onMinisiteProductListGet(@_HTTP_PARAM("platform")String platform,
                                                                           @_HTTP_PARAM("group_id")String group_id,
                                                                           @_HTTP_PARAM("companyId")String companyId,
                                                                           @_HTTP_PARAM("search_keyword")String search_keyword,
                                                                           @_HTTP_PARAM("page_num")int page_num,
                                                                           @_HTTP_PARAM("level")int level)throws InvokeException, ServerStatusException;
    /**************************** 获取网站产品列表 [END] ****************************/

    /**************************** 获取高德地图地址信息 [START] ****************************/
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getGaodeAddress/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<LocationInfo> onMinisiteProductMapGet(@_HTTP_PARAM("address")String address,
                                                              @_HTTP_PARAM("key")String key)throws InvokeException, ServerStatusException;
    /**************************** 获取高德地图地址信息 [END] ****************************/
}
