/*
 * Implements every search call of ApiSearcher by turning a method's arguments into a request to a
 * fixed gateway endpoint and handing it to the inherited executeRequest. All ten methods carry
 * @Deprecated and follow the same sequence: fill an Object map, a String map and a File map
 * through parseParams, build the URL from a copy of the Object map, merge in the shared
 * OceanApiDefaultParams values, configure the Request, pass it to doOnRequestBuildSucceed, then
 * execute it with a new OceanApiSignature. The class declares no fields, so each call works only
 * on the maps and Request it creates itself.
 */
package android.alibaba.products.searcher.sdk.api;

import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProducts;
import android.alibaba.products.searcher.sdk.pojo.PopularSearch;
import android.alibaba.products.searcher.sdk.pojo.QuotationCountInfo;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.products.searcher.sdk.pojo.RelatedSearch;
import android.alibaba.products.searcher.sdk.pojo.SearchItem;
import android.alibaba.products.searcher.sdk.pojo.SearchProductList;
import android.alibaba.products.searcher.sdk.pojo.SearchSupplierList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;

/**
 * Each method returns the response that executeRequest produces, so a caller gets the parsed
 * result directly. Failures inside parseUrlByParams and doOnRequestBuildSucceed are caught and
 * printed rather than passed to the caller.
 */
public class ApiSearcher_ApiWorker extends BaseApiWorker implements ApiSearcher {
    /**
     * Sets nothing, because all per-call state lives in local maps; no value from one call can
     * carry into the next through this class.
     */
    public ApiSearcher_ApiWorker() {
    }

    /**
     * 商品搜索
     * @param keywords 关键词
     * @param category 类目ID
     * @param country 国家ID
     * @param province 省ID
     * @param isAudit 免审
     * @param tradeAssurance 信保订单
     * @param goldSupplier 商盟
     * @param miniOrder 小批量
     * @param page 页数
     * @param perPage 每页商品数量
     * @param userId 用户id
     * @param appkey appkey
     * @param currencyCode 币种code
     * @param sceneType sceneType
     * @param productId productId
     * @param imageMaterialId imageMaterialId
     * @param creativeId creativeId
     * @param refineProperty refineProperty
     * @param launchUrl launchUrl
     * @param queryTagId queryTagId
     * @return OceanServerResponse<SearchProductList>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<SearchProductList> searcherProductByFilter(String keywords,
                                                                          String category, String country, String province, String isAudit,
                                                                          String tradeAssurance, String goldSupplier, String miniOrder, int page,
                                                                          int perPage, long userId, int appkey, String currencyCode, String sceneType,
                                                                          String productId, String imageMaterialId, String creativeId,
                                                                          String refineProperty, String launchUrl, String queryTagId)
            throws ServerStatusException, InvokeException {
        // Three fresh maps are created for this call and passed to every parseParams call below,
        // which is how the arguments reach the request. The Object map later becomes the request
        // parameters, the String map its original parameters and the File map its files.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        // The first argument is the key the server receives, and it can differ from the Java name.
        // Here isAudit goes out as is_audit while the other keys keep their Java spelling, so
        // renaming a Java parameter changes nothing in the request but editing one of these
        // strings does. The third argument is the same constant for every parameter in this class.
        parseParams("keywords", keywords, "none", defaultParams, originalParams,
                files);
        parseParams("category", category, "none", defaultParams, originalParams,
                files);
        parseParams("country", country, "none", defaultParams, originalParams,
                files);
        parseParams("province", province, "none", defaultParams, originalParams,
                files);
        parseParams("is_audit", isAudit, "none", defaultParams, originalParams,
                files);
        parseParams("tradeAssurance", tradeAssurance, "none", defaultParams,
                originalParams, files);
        parseParams("goldSupplier", goldSupplier, "none", defaultParams,
                originalParams, files);
        parseParams("miniOrder", miniOrder, "none", defaultParams, originalParams,
                files);
        // page and perPage are forwarded exactly as given. This method does no range check, so a
        // zero or negative page reaches parseParams unchanged.
        parseParams("page", page, "none", defaultParams, originalParams, files);
        parseParams("perPage", perPage, "none", defaultParams, originalParams, files);
        // userId is a long and appkey an int, yet both go through the same parseParams call shape
        // as the String arguments.
        parseParams("userId", userId, "none", defaultParams, originalParams, files);
        parseParams("appkey", appkey, "none", defaultParams, originalParams, files);
        parseParams("currencyCode", currencyCode, "none", defaultParams,
                originalParams, files);
        parseParams("sceneType", sceneType, "none", defaultParams, originalParams,
                files);
        parseParams("productId", productId, "none", defaultParams, originalParams,
                files);
        parseParams("imageMaterialId", imageMaterialId, "none", defaultParams,
                originalParams, files);
        parseParams("creativeId", creativeId, "none", defaultParams, originalParams,
                files);
        parseParams("refineProperty", refineProperty, "none", defaultParams,
                originalParams, files);
        parseParams("launchUrl", launchUrl, "none", defaultParams, originalParams,
                files);
        parseParams("queryTagId", queryTagId, "none", defaultParams, originalParams,
                files);

        // apiUrl keeps its null value if parseUrlByParams throws, because the catch only prints
        // the stack trace; the Request below is built with whatever apiUrl holds at that point.
        String apiUrl = null;

        try{
            // A copy of defaultParams is passed, so any change parseUrlByParams makes to its
            // argument does not reach the map sent with the request. The copy is taken before the
            // shared defaults are merged, so only the values added by parseParams take part in
            // building the URL.
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/productSearchAPINew/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        // The shared default values are fetched on every call with the argument true and merged
        // only after the URL is built. HashMap.putAll overwrites equal keys, so a default named,
        // for example, appkey would replace the value set above. A null result merges nothing and
        // leaves the parseParams values alone.
        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        // The Request gets its URL, the method string "Post", the merged Object map, the String
        // map and the File map before any hook sees it. This way doOnRequestBuildSucceed works on
        // a fully populated request.
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            // doOnRequestBuildSucceed runs after every setter and before executeRequest. An
            // exception from it is printed, and the request is still sent.
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // executeRequest receives the raw OceanServerResponse class, which carries no
        // SearchProductList type argument; the element type comes only from this method's declared
        // return type. A new OceanApiSignature object is created for every call.
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 查询供应商
     * @param keyword 关键词
     * @param categoryId 所选类目的
     *                 categoryid
     * @param country 所选国家
     * @param province 所设定的省份
     * @param searchTa 是否选择信保供应商
     * @param startRow 开始页
     * @param pageSize 每页条数
     * @param appkey appkey
     * @return OceanServerResponse<SearchSupplierList>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<SearchSupplierList> searcherSupplierByFilter(String keyword,
                                                                            String categoryId, String country, String province, String searchTa,
                                                                            int startRow, int pageSize, int appkey)
            throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Builds a supplier search from eight arguments, using the same map, URL, default-merge
        // and execute sequence as the product search, but against the supplier endpoint.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("keyword", keyword, "none", defaultParams, originalParams,
                files);
        parseParams("categoryId", categoryId, "none", defaultParams,
                originalParams, files);
        parseParams("country", country, "none", defaultParams, originalParams,
                files);
        parseParams("province", province, "none", defaultParams, originalParams,
                files);
        // searchTa is sent under the key searchTA with a capital A. The server sees the string
        // given here, not the Java parameter name.
        parseParams("searchTA", searchTa, "none", defaultParams, originalParams,
                files);
        // startRow and pageSize are sent as given. This method does no clamping and no conversion
        // between rows and pages.
        parseParams("startRow", startRow, "none", defaultParams, originalParams,
                files);
        parseParams("pageSize", pageSize, "none", defaultParams, originalParams,
                files);
        parseParams("appkey", appkey, "none", defaultParams, originalParams, files);

        String apiUrl = null;

        try{
            // Only the eight supplier values are in the copy handed to parseUrlByParams; the
            // shared defaults join later at the merge.
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/searchSupplierInfo/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The response class is raw here as well, so the SearchSupplierList typing rests on the
        // method signature alone.
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 无搜索词搜索推荐商品
     * @return OceanServerResponse<InterestedRecommendProducts>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<InterestedRecommendProducts> getProductLessSearchRecommended()
            throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // With no arguments there is no parseParams call. All three maps are still empty when the
        // URL is built, and when the Request is configured its only parameters are the shared
        // defaults merged below. The String and File maps reach the Request empty.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        String apiUrl = null;

        try{
            // parseUrlByParams is handed an empty copy, so no argument of this method can affect
            // the URL.
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getLessSearchRecommendProductList/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        // If getDefaultParamsValue returns null, defaultParams stays empty and the request carries
        // no parameters set by this method.
        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The result has the same InterestedRecommendProducts type as
        // searcherInterestedProductsSuggestion, although the two calls use different endpoints and
        // different inputs.
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 搜索输入联想提示词
     * @param searchText 输入的搜索词
     * @param searchType 当前搜索类型
     * @param cateId 当前分类Id
     * @param varname varname
     * @return OceanServerResponse<SearchItem>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<SearchItem> getAutoSuggestion(String searchText, String searchType,
                                                             String cateId, String varname) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Sends searchText, searchType, cateId and varname, each keyed under its own Java name, so
        // every key matches its parameter exactly.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("searchText", searchText, "none", defaultParams, originalParams,
                files);
        parseParams("searchType", searchType, "none", defaultParams, originalParams,
                files);
        // The maps are HashMaps, so the order of these parseParams calls is not kept in them and
        // does not fix any order of the request parameters.
        parseParams("cateId", cateId, "none", defaultParams, originalParams, files);
        parseParams("varname", varname, "none", defaultParams, originalParams, files);

        String apiUrl = null;

        try{
            // The URL is built from the four suggestion values only; the shared defaults are
            // merged after this point.
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/mobileLenoIframeJson/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The result is read as a SearchItem; getAutoSuggestionMultiLanguage returns the same type
        // from a different endpoint.
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 多语言搜索输入联想提示词
     * @param keyword 输入的搜索词
     * @param searchType 当前搜索类型
     * @param varname varname
     * @return OceanServerResponse<SearchItem>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<SearchItem> getAutoSuggestionMultiLanguage(String keyword,
                                                                          String searchType, String varname) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Differs from getAutoSuggestion in three ways: it sends keyword instead of searchText, it
        // has no cateId, and it targets a separate endpoint path. It still parses into the same
        // SearchItem type.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("keyword", keyword, "none", defaultParams, originalParams,
                files);
        parseParams("searchType", searchType, "none", defaultParams, originalParams,
                files);
        // varname is forwarded unchanged, as in getAutoSuggestion; nothing in this method reads or
        // checks its value.
        parseParams("varname", varname, "none", defaultParams, originalParams, files);

        String apiUrl = null;

        try{
            // The endpoint path differs from the one in getAutoSuggestion, so the two suggestion
            // calls reach different URLs even with identical text.
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/mutilLenoIframeJson/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 根据关键词获取quotation count
     * @param searchText 关键词
     * @param appkey appkey
     * @return OceanServerResponse<QuotationCountInfo>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<QuotationCountInfo> getQuotationCountByKeyword(String searchText,
                                                                              int appkey) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Sends just two values, searchText and appkey, and expects a QuotationCountInfo back. The
        // int appkey and the String searchText go through the same parseParams call shape.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("searchText", searchText, "none", defaultParams, originalParams,
                files);
        // appkey is sent under the same key name here as in the product search, supplier search
        // and category refine calls.
        parseParams("appkey", appkey, "none", defaultParams, originalParams, files);

        String apiUrl = null;

        try{
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierQuantityBySearchKeyword/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // As elsewhere, the QuotationCountInfo type is not passed to executeRequest; only the raw
        // response class is.
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 搜索 category refine api
     * @param keywords 关键词
     * @param category 类目ID
     * @param country 国家ID
     * @param province 省ID
     * @param searchSupplier 供应商类型
     * @param searchTa 信保类型
     * @param tradeAssurance 是否选择信保订单类型
     * @param appkey appkey
     * @param refineProperty refineProperty
     * @return OceanServerResponse<RefineSearch>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<RefineSearch> categoryRefine(String keywords, String category,
                                                            String country, String province, String searchSupplier, String searchTa,
                                                            String tradeAssurance, int appkey, String refineProperty)
            throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Shares the keywords, category, country, province, tradeAssurance, appkey and
        // refineProperty keys with searcherProductByFilter and adds searchSupplier and searchTA.
        // The same filter value therefore goes out under the same server key in both calls.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("keywords", keywords, "none", defaultParams, originalParams,
                files);
        parseParams("category", category, "none", defaultParams, originalParams,
                files);
        parseParams("country", country, "none", defaultParams, originalParams,
                files);
        parseParams("province", province, "none", defaultParams, originalParams,
                files);
        parseParams("searchSupplier", searchSupplier, "none", defaultParams,
                originalParams, files);
        // searchTA uses the same capitalised key as searcherSupplierByFilter. tradeAssurance is
        // sent as a separate value, so the two are independent parameters in this request.
        parseParams("searchTA", searchTa, "none", defaultParams, originalParams,
                files);
        parseParams("tradeAssurance", tradeAssurance, "none", defaultParams,
                originalParams, files);
        parseParams("appkey", appkey, "none", defaultParams, originalParams, files);
        // refineProperty is a String passed through as given; this method does not parse or split
        // it.
        parseParams("refineProperty", refineProperty, "none", defaultParams,
                originalParams, files);

        String apiUrl = null;

        try{
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/productRefineSearchNewAPI/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The refine result is typed RefineSearch only through the method signature; the call
        // itself passes the raw response class.
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 获取给定商品的相关商品列表
     * @param productId 查询商品ID
     * @param platform 平台
     * @return OceanServerResponse<InterestedRecommendProducts>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<InterestedRecommendProducts> searcherInterestedProductsSuggestion(
            String productId, String platform) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Looks up products related to one productId. platform is whatever string the caller
        // supplies; this method does not derive it.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("productId", productId, "none", defaultParams, originalParams,
                files);
        parseParams("platform", platform, "none", defaultParams, originalParams,
                files);

        String apiUrl = null;

        try{
            // The copy handed to parseUrlByParams holds only productId and platform.
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getInterestedProducts/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The result uses InterestedRecommendProducts, the same type as the parameterless
        // recommendation call.
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 获取热门搜索
     * @param countryId 国家ID
     * @return OceanServerResponse<PopularSearch>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<PopularSearch> getPopularSearch(String countryId)
            throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The single input is sent under countryId, not under country as in the search calls. The
        // two keys are distinct, so keep them apart when changing either call.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("countryId", countryId, "none", defaultParams, originalParams,
                files);

        String apiUrl = null;

        try{
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPopularSearch/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        // A null default set leaves countryId as the only parameter in the request.
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }

    /**
     * 获取相关搜索
     * @param searchKeyword 关键词
     * @param cid cid
     * @param quantity 数量
     * @return OceanServerResponse<RelatedSearch>
     * @throws ServerStatusException ServerStatusException
     * @throws InvokeException InvokeException
     */
    @Override
    @Deprecated
    public OceanServerResponse<RelatedSearch> getRelatedSearch(String searchKeyword, String cid,
                                                               String quantity) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // searchKeyword is sent under search_keyword. Besides is_audit it is the only snake-case
        // key in this class; cid and quantity keep their Java names.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("search_keyword", searchKeyword, "none", defaultParams,
                originalParams, files);
        parseParams("cid", cid, "none", defaultParams, originalParams, files);
        // quantity is a String here, not an int. Any number arrives already formatted by the
        // caller, and nothing in this method parses or limits it.
        parseParams("quantity", quantity, "none", defaultParams, originalParams,
                files);

        String apiUrl = null;

        try{
            apiUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRelatedSearchKeyword/74147", new HashMap<String, Object>(defaultParams));
        } catch (Exception e){
            e.printStackTrace();
        }

        HashMap<String,String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (params != null) {
            defaultParams.putAll(params);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Post");
        request.setParameters(defaultParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try{
            doOnRequestBuildSucceed(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // As in every method of this class, the request goes out with the merged defaults and a
        // new OceanApiSignature, and the result is typed RelatedSearch by the method signature
        // alone.
        return executeRequest(OceanServerResponse.class,
                new OceanApiSignature(), "", request );
    }
}
