/*
 * Handles product and supplier search by combining remote calls through mApiSearcher with a local
 * SQLite store. The store holds recent product keywords, recent supplier keywords and cached
 * supplier result rows. The constructor hands the instance to DatabaseCache, and
 * getTableClazzDeclare names the column classes for those three tables. Each product-search
 * overload funnels into searcherProductBySearchwordWithSences, which fills in defaults for missing
 * filters. p4pClick builds a tracking URL on a background task and fires a GET at it. Supplier
 * search records the keyword, queries the server and rewrites the supplier cache, which
 * searchSupplierSearch later reads back as a raw cursor.
 */
package android.alibaba.products.searcher.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.ProductDatabaseConstants;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.sdk.api.ApiSearcher;
import android.alibaba.products.searcher.sdk.api.ApiSearcher_ApiWorker;
import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProducts;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.PopularSearch;
import android.alibaba.products.searcher.sdk.pojo.QuotationCountInfo;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.products.searcher.sdk.pojo.RelatedSearch;
import android.alibaba.products.searcher.sdk.pojo.SearchItem;
import android.alibaba.products.searcher.sdk.pojo.SearchProduct;
import android.alibaba.products.searcher.sdk.pojo.SearchProductList;
import android.alibaba.products.searcher.sdk.pojo.SearchSupplier;
import android.alibaba.products.searcher.sdk.pojo.SearchSupplierList;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.control.ppc.FbPPCHelper;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.util.NetworkUtil;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.HttpClient;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.io.ConnectUrl;
import com.alibaba.intl.android.network.util.StringUtil;
import com.ta.utdid2.device.Device;
import com.ta.utdid2.device.DeviceInfo;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BizSearcher implements ApiTableClazzDeclare {

    /**
     * Every network call in the class goes through this single worker, so swapping it changes the
     * backend for all search methods at once.
     */
    private ApiSearcher mApiSearcher = new ApiSearcher_ApiWorker();

    /**
     * Shared instance handed out by getInstance. The constructor is still public, so directly
     * created instances also register themselves with DatabaseCache.
     */
    private static BizSearcher sSingltone;
    private static final String TAG = "BizSearcher";

    public BizSearcher() {
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    /**
     * Synchronized so that concurrent first calls create and register only one instance.
     */
    public static synchronized BizSearcher getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizSearcher();
        }
        return sSingltone;
    }

    /**
     * 历史关键词
     * 
     * @param isProduct 是搜索产品还是供应商
     */
    public ArrayList<SearchItem> getSearchHistory(boolean isProduct) throws ServerStatusException,
            InvokeException {
        ArrayList<SearchItem> list = new ArrayList<SearchItem>();
        SearchItem item = null;
        // Picks the product or supplier history table, orders rows newest first by _search_time
        // and caps the result at 7 rows.
        String sql = isProduct ? "SELECT * FROM " + "_recently_search"
                + " ORDER BY _search_time DESC" + " LIMIT 7" : "SELECT * FROM "
                + "_recently_search_supplier" + " ORDER BY _search_time DESC" + " LIMIT 7";
        // A null cursor skips the loop, so the caller gets an empty list rather than null.
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql);
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item = new SearchItem();
                // 1: 历史记录类型
                item.setType(1);
                item.setKeywords(cursor.getString(cursor
                        .getColumnIndex("_search_keyword")));
                list.add(item);
                cursor.moveToNext();
            }
            // The cursor is closed only after every row has been copied, because the list keeps
            // plain SearchItem objects rather than cursor references.
            cursor.close();
        }
        return list;
    }

    /**
     * 获取联想词
     * 
     * @param keywords 关键词
     * @param isProduct 是搜索产品还是供应商
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public ArrayList<SearchItem> searcherSmartSuggestion(String keywords, boolean isProduct,
            String country) throws ServerStatusException, InvokeException {
        // Uses "intelSearchData" as the default data source for callers that do not choose one.
        return searcherSmartSuggestion(keywords, isProduct, country, "intelSearchData");
    }

    /**
     * 获取联想词
     * 
     * @param keywords 关键词
     * @param isProduct 是搜索产品还是供应商
     * @param dataSource 搜索类型
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public ArrayList<SearchItem> searcherSmartSuggestion(String keywords, boolean isProduct,
            String country, String dataSource) throws ServerStatusException, InvokeException {
        ArrayList<SearchItem> list = new ArrayList<SearchItem>();

        // A null or empty country becomes "", so the English endpoint never receives null.
        if (TextUtils.isEmpty(country)) {
            country = "";
        }

        // SEARCH_SCOPE
        String site = isProduct ? "product_en" : "company_en";
        // With empty keywords no request is made and an empty list is returned.
        if (!TextUtils.isEmpty(keywords)) {
            OceanServerResponse suggestionResponse = null;
            String appLang = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
            // An English app language uses the country-aware endpoint. Other languages use the
            // multi-language endpoint, which takes no country, so the country argument is ignored
            // there.
            if (appLang.toLowerCase().equals("en")) {
                suggestionResponse = mApiSearcher.getAutoSuggestion(keywords, site, country,
                        dataSource);
            } else {
                suggestionResponse = mApiSearcher.getAutoSuggestionMultiLanguage(keywords, site,
                        dataSource);
            }
            // A null response or any status other than 200 leaves the list empty instead of
            // throwing.
            if (suggestionResponse != null && suggestionResponse.responseCode == 200) {
                ArrayList<SearchItem> suggestions = suggestionResponse.getListBody(
                        SearchItem.class, "suggestionItem");
                list.addAll(suggestions);
                // Type 2 marks these as suggestions, as opposed to type 1 for history entries. The
                // list holds only suggestions at this point, so every item is retagged.
                for (SearchItem item : list) {
                    // 2: 联想词类型
                    item.setType(2);
                }
            }
        }
        return list;
    }

    /**
     * 删除搜索关键词历史记录
     * 
     * @param isProduct --true：产品记录
     * @return 是否删除成功
     */
    public boolean searcherSearchHistoryClear(boolean isProduct) {
        if (isProduct) {
            // Null selection and arguments delete every row of the chosen table. A count of zero
            // or more is reported as success, so clearing an already empty table returns true.
            return SQLiteOpenManager.getInstance().doDeleteDataAction("_recently_search", null,
                    null) >= 0;
        } else {
            return SQLiteOpenManager.getInstance().doDeleteDataAction("_recently_search_supplier",
                    null, null) >= 0;
        }
    }

    /**
     * 保存历史关键词到 数据库
     * 
     * @param keywords 关键词
     */
    public void saveSearchHistory(String keywords) {
        // Writes only to the product history table; supplier keywords are saved inside
        // searcherSupplierBySearchword. Empty keywords are skipped.
        if (!TextUtils.isEmpty(keywords)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_search_keyword", keywords);
            contentValues.put("_search_time", System.currentTimeMillis());
            // The keyword serves both as a stored value and as the match condition, together with
            // the current time that getSearchHistory sorts by.
            SQLiteOpenManager.getInstance().doSaveDataAction("_recently_search", contentValues,
                    " _search_keyword=?", new String[] {
                        keywords
                    });
        }
    }

    /**
     * 按照不同条件关键词搜索产品
     * 
     * @param keywords 关键词
     * @param category 产品类目信息
     * @param location 国家地区
     * @param tradeAssurance 是否支持信誉保证
     * @param supplierInspection 是否支持验厂功能
     * @param currentPage 第几页
     * @param pageSize 单页条数
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public SearchProductList searcherProductBySearchword(String keywords, CategoryInfo category,
            Location location, boolean tradeAssurance, boolean supplierInspection,
            boolean isCsrOnly, String sortType, int currentPage, int pageSize,
            String featuredCampaignIds, String detailType, String fromContext, String sceneType,
            String androidId, String baSessionId) throws ServerStatusException, InvokeException {

        // Same search with an empty scene string and the caller's detail, context and scene values
        // passed through.
        return searcherProductBySearchwordWithSences(keywords, category, location, tradeAssurance,
                supplierInspection, isCsrOnly, sortType, currentPage, pageSize,
                featuredCampaignIds, "", detailType, fromContext, sceneType, androidId, baSessionId);
    }

    public SearchProductList searcherProductBySearchWordWithJustForU(String keywords,
            CategoryInfo category, Location location, boolean tradeAssurance,
            boolean supplierInspection, boolean isCsrOnly, String sortType, int currentPage,
            int pageSize, String featuredCampaignIds, String androidId,
            String baSessionId) throws ServerStatusException, InvokeException {
        // Uses the "justForYou" scene and passes null, not "", for detailType, fromContext and
        // sceneType.
        return searcherProductBySearchwordWithSences(keywords, category, location, tradeAssurance,
                supplierInspection, isCsrOnly, sortType, currentPage, pageSize,
                featuredCampaignIds, "justForYou", null, null, null,
                androidId, baSessionId);
    }

    public SearchProductList searcherProductBySearchwordWithSences(String keywords,
            CategoryInfo category, Location location, boolean tradeAssurance,
            boolean supplierInspection, boolean isCsrOnly, String sortType, int currentPage,
            int pageSize, String featuredCampaignIds, String sences, String detailType,
            String fromContext, String sceneType, String androidId,
            String baSessionId) throws ServerStatusException, InvokeException {
        // 处理各个字段的默认值
        if (TextUtils.isEmpty(keywords)) {
            // Missing filters are sent as empty strings rather than null, so the request builder
            // always gets a value.
            keywords = "";
        }

        String categoryId = category == null ? "" : category.getCategoryId();
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "";
        }

        String locationId = "";
        String countryCode = "";
        // A location named exactly "All" means no location filter, so its key is not used.
        if (location != null && !TextUtils.equals(location.getName(), "All")) {
            locationId = location.getKey();
        }
        if (TextUtils.isEmpty(locationId)) {
            locationId = "";
        }
        if (location == null) {
            countryCode = "";
        } else {
            // The country code comes from the location's province field. It is cleared when empty
            // or "all" (lowercase), so a location named "All" with province "all" sends "" for
            // both ids.
            countryCode = location.getProvince();
        }
        if (TextUtils.isEmpty(countryCode) || countryCode.equals("all")) {
            countryCode = "";
        }

        // Boolean filters go over the wire as "Y"/"N" strings.
        String escrowService = tradeAssurance ? "Y" : "N";
        String certifiedFactory = supplierInspection ? "Y" : "N";
        String isCSRPass = isCsrOnly ? "Y" : "N";

        // The current member's account id is sent with every product search.
        long accountId = MemberInterface.getInstance().getCurrentAccountVaccountId();
        // Alongside the filters, this also sends the page values unchanged and the current string
        // from FbPPCHelper.
        OceanServerResponse<SearchProductList> productListResponse = mApiSearcher
                .searcherProductByFilter(keywords, categoryId, locationId, countryCode,
                        escrowService, certifiedFactory, isCSRPass, sortType, currentPage, pageSize,
                        accountId, 74147, featuredCampaignIds, sences, detailType,
                        fromContext, sceneType, androidId,
                        FbPPCHelper.getInstance().getUriString(), baSessionId);
        SearchProductList productList = null;
        // A missing response yields null, the same as an unusable body below.
        if (productListResponse == null) {
            return productList;
        }
        productList = productListResponse.getBody(SearchProductList.class);
        // A body whose product list is null is also turned into null, so callers only get a list
        // object that has an inner list.
        if (productList == null || productList.getSearchProductList() == null) {
            productList = null;
        }

        return productList;
    }

    public void p4pClick(final SearchProduct searchProduct) {
        // Only paid (isP4P) products with a non-empty eurl are reported. The work runs on a
        // background AsyncTask so the network call stays off the calling thread.
        if (searchProduct != null && searchProduct.isP4P && !TextUtils.isEmpty(searchProduct.eurl)) {
            new AsyncTask<String, String, String>() {
                protected String doInBackground(String... params) {
                    String url = "";
                    try {
                        url = buildP4PUrl(searchProduct.eurl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building the tracking URL throws, the bare eurl is still sent so the
                        // click is not lost.
                        url = searchProduct.eurl;
                    }
                    productEnterP4P(url);
                    return null;
                }
            }.execute(2, new String[0]);
        }
    }

    /**
     * Appends the default API parameters plus four tracking values to the URL as a query string.
     * Only those four added values are Uri-encoded here; the default values are appended as
     * returned.
     */
    private String buildP4PUrl(String url) throws Exception {
        OceanApiDefaultParams oceanApiParams = new OceanApiDefaultParams();
        StringBuilder stringBuilder = new StringBuilder(url);
        HashMap<String, String> hashMap = oceanApiParams.getDefaultParamsValue(false);
        String step = String.valueOf(AnalyticsTrackerUtil.mStep);
        SourcingBase instance = SourcingBase.getInstance();
        Application application = instance.getApplicationContext();
        String networkType = NetworkUtil.getNetworkType(application);
        Device device = DeviceInfo.getDevice(application);
        String utImeisi = "unknown";
        // Any missing piece (device, IMEI or IMSI) gives "unknown"; otherwise the value is IMEI
        // and IMSI joined by "_".
        if (device == null || device.getImei() == null || device.getImsi() == null) {
            utImeisi = "unknown";
        } else {
            utImeisi = DeviceInfo.getDevice(application).getImei() + "_"
                    + DeviceInfo.getDevice(application).getImsi();
        }
        // An empty UT session id is replaced by "unknown" so the parameter is never blank.
        String utSessionId = TextUtils.isEmpty(TBS.Adv.getUtsid()) ? "unknown" : TBS.Adv.getUtsid();
        utImeisi = Uri.encode(utImeisi);
        utSessionId = Uri.encode(utSessionId);
        step = Uri.encode(step);
        networkType = Uri.encode(networkType);
        hashMap.put("utSessionId", utSessionId);
        hashMap.put("utImeisi", utImeisi);
        hashMap.put("utStep", step);
        hashMap.put("networkType", networkType);
        boolean isFirst = false;
        if (stringBuilder.indexOf("?") < 0) {
            stringBuilder.append("?");
            isFirst = false;
        } else {
            isFirst = true;
        }
        // HashMap iteration order is unspecified, so the order of the parameters in the URL can
        // vary between runs.
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (isFirst) {
                stringBuilder.append("&");
            }
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
            isFirst = true;
        }
        return stringBuilder.toString();
    }

    /**
     * Fires a GET at the tracking URL and commits the "p4pSendEurlSuccess" event only if that call
     * returns without throwing. Empty URLs are ignored, and any exception is swallowed, so a
     * failure produces no event and nothing reaches the caller.
     */
    private void productEnterP4P(String url) {
        try {
            if (!StringUtil.isEmptyOrNull(url)) {
                HttpClient.get(ConnectUrl.build(url), "default");
                Log.e(TAG, "productEnterP4P: " + url);
                HashMap<String, String> p4pLogMap = new HashMap<String, String>();
                p4pLogMap.put("url", url);
                AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("p4pSendEurlSuccess", p4pLogMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按照不同条件关键词搜索供应商
     * 
     * @param keywords 关键词
     * @param productKeywords 关键词
     * @param locationId 国家地区
     * @param countryCode 地区code
     * @param tradeAssurance 是否支持信誉保证
     * @param pageNo 第几页
     * @param pageSize 单页条数
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public SearchSupplierList searcherSupplierBySearchword(String keywords,
            String productKeywords, String locationId, String countryCode, boolean tradeAssurance,
            int pageNo, int pageSize) throws ServerStatusException, InvokeException {
        // A non-empty keyword is recorded in supplier history before the request, so it is kept
        // even if the search then fails.
        if (!StringUtil.isEmptyOrNull(keywords)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_search_keyword", keywords);
            contentValues.put("_search_time",
                    System.currentTimeMillis());
            SQLiteOpenManager.getInstance().doSaveDataAction("_recently_search_supplier",
                    contentValues, " _search_keyword=?",
                    new String[] {
                        keywords
                    });
        }
        String tmpTradeAssurance = tradeAssurance ? "Y" : "N";

        // Converts the 1-based page number into a row offset; pageNo 3 with pageSize 20 gives 40,
        // and pageNo 1 gives 0.
        int startRowIdx = (pageNo - 1) * pageSize;
        OceanServerResponse<SearchSupplierList> seSupplierListList = mApiSearcher
                .searcherSupplierByFilter(keywords, productKeywords, locationId, countryCode,
                        tmpTradeAssurance, startRowIdx, pageSize, 74147);
        SearchSupplierList searchSupplierList = null;
        // A missing response returns null without touching the supplier cache.
        if (seSupplierListList == null) {
            return searchSupplierList;
        }
        searchSupplierList = seSupplierListList.getBody(SearchSupplierList.class);
        // A body without lstSupplierInfo is treated as no result, and the cache is left as it was.
        if (searchSupplierList == null || searchSupplierList.lstSupplierInfo == null) {
            searchSupplierList = null;
            return searchSupplierList;
        }

        try {
            // Loading page 1 starts a new result set, so the cache is emptied first. Later pages
            // append, leaving the table holding every page fetched for the current search.
            if (pageNo == 1) {
                // 第一页的时候 需要清空本地缓存的供应商
                SQLiteOpenManager.getInstance().doDeleteDataAction("_search_supplier", null,
                        null);
            }
            // Each supplier is saved with its companyId as the match condition, so a company
            // returned on two pages maps to the same match.
            for (int i = 0; i < searchSupplierList.lstSupplierInfo.size(); i++) {
                SearchSupplier sser = searchSupplierList.lstSupplierInfo.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("_company_id",
                        sser.companyId);
                contentValues.put("_company_name",
                        sser.companyName);
                contentValues.put("_company_logo",
                        sser.companyLogoUrl);
                contentValues.put("_country_name",
                        sser.locationName);
                contentValues.put("_country_flag",
                        sser.countryFlagImg);
                contentValues
                        .put("_main_products",
                                sser.mainBizProducts);
                contentValues.put(
                        "_is_trade_assurance",
                        sser.isTradeAssurance);
                contentValues.put(
                        "_response_rate",
                        sser.inquiryResponseRate);
                // A null goldenYear is stored as "0" so the column always has a value.
                contentValues.put(
                        "_golden_year",
                        sser.goldenYear == null ? "0" : sser.goldenYear);
                SQLiteOpenManager.getInstance().doSaveDataAction("_search_supplier",
                        contentValues, "_company_id=?", new String[] {
                            sser.companyId
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchSupplierList;
    }

    /**
     * 关键词下的供应商列表
     * 
     * @return
     */
    public Cursor searchSupplierSearch() {
        // Returns the raw cursor over all cached suppliers, in whatever order the table yields.
        // The caller owns it and must close it, and it may be null.
        StringBuilder builder = new StringBuilder("SELECT * FROM ");
        builder.append("_search_supplier");
        String sql = builder.toString();
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql);
        return cursor;
    }

    /**
     * 计算供应商数量和产品数量的总交易数据
     * 
     * @param keywords 关键词
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public QuotationCountInfo quotationCountByKeyword(String keywords)
            throws ServerStatusException, InvokeException {

        // Returns null unless the server answers with status 200 and a parsable body.
        OceanServerResponse response = mApiSearcher.getQuotationCountByKeyword(keywords,
                74147);
        QuotationCountInfo quotationCountInfo = null;
        if (response != null && response.responseCode == 200) {
            quotationCountInfo = (QuotationCountInfo) response.getBody(QuotationCountInfo.class);
        }
        return quotationCountInfo;
    }

    /**
     * get home recommend
     *
     * @param mQueryStr 关键词
     * @return
     */
    public InterestedRecommendProducts searcherInterestedProducts(String mQueryStr) {
        InterestedRecommendProducts mInterestedRecommendProducts = null;
        // Unlike most methods here, every exception is caught, so callers get null for both
        // failures and non-200 responses and never see an error.
        try {
            OceanServerResponse response = mApiSearcher.searcherInterestedProductsSuggestion(
                    mQueryStr, AppApiConfig._APP_PLATFORM);
            if (response != null && response.responseCode == 200) {
                mInterestedRecommendProducts = (InterestedRecommendProducts) response
                        .getBody(InterestedRecommendProducts.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mInterestedRecommendProducts;
    }

    /**
     * get product less search
     *
     * @return
     */
    public InterestedRecommendProducts getProductLessSearchRecommended() {
        InterestedRecommendProducts comment8Products = null;
        // Same pattern as searcherInterestedProducts: any exception or non-200 response yields
        // null.
        try {
            OceanServerResponse oceanServerResponse = mApiSearcher
                    .getProductLessSearchRecommended();
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                comment8Products = (InterestedRecommendProducts) oceanServerResponse
                        .getBody(InterestedRecommendProducts.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return comment8Products;
    }

    /**
     * categoryRefine: how to refine search results by category.
     *
     * @param keywords 关键词
     * @param categoryId 产品类目
     * @param countryCode 国家地区
     * @param tradeAssurance 信誉保证
     */
    public RefineSearch categoryRefine(String keywords, String categoryId, String countryCode,
            String regionId, boolean needUpdate, boolean tradeAssurance,
            boolean supplierInspection, String sceneType) throws ServerStatusException,
            InvokeException {
        String encodeKeyword = keywords;
        // Only this method URL-encodes the keyword before passing it on; null or empty keywords
        // are passed unchanged.
        if (!StringUtil.isEmptyOrNull(keywords)) {
            encodeKeyword = Uri.encode(keywords);
        }
        String tmpNeedUpdateStr = "";
        String tradeAssuranceStr = "";
        String factoryCheckStr = "";

        // The trade-assurance and factory-check flags are sent only when needUpdate is true. With
        // "N" both go as "" whatever the booleans say.
        if (needUpdate) {
            tmpNeedUpdateStr = "Y";
            tradeAssuranceStr = tradeAssurance ? "Y" : "N";
            factoryCheckStr = supplierInspection ? "Y" : "N";
        } else {
            tmpNeedUpdateStr = "N";
            tradeAssuranceStr = "";
            factoryCheckStr = "";
        }

        OceanServerResponse<RefineSearch> categoryList = mApiSearcher.categoryRefine(encodeKeyword,
                categoryId, countryCode, regionId, tmpNeedUpdateStr, tradeAssuranceStr,
                factoryCheckStr, 74147, sceneType);
        // No status code check is made here: any non-null response has its body parsed, which may
        // itself be null.
        if (categoryList == null) {
            return null;
        } else {
            return categoryList.getBody(RefineSearch.class);
        }
    }

    /**
     * Get hot search keywords
     * 
     * @return keywords list
     */
    public ArrayList<String> getPopularSearch() throws ServerStatusException, InvokeException {
        // Keeps the English-only rule of the one-argument overload.
        return getPopularSearch(false);
    }

    /**
     * Get hot search keywords
     * 
     * @param ignorLanguage whether retrieve hot search for all language
     * @return keywords list
     */
    public ArrayList<String> getPopularSearch(boolean ignorLanguage) throws ServerStatusException,
            InvokeException {
        ArrayList<String> keywords = new ArrayList<String>();
        // Popular Search is only shown for English unless the language is ignored.
        if (ignorLanguage
                || LanguageInterface.getInstance().getAppLanguageSetting().getLanguage()
                        .toLowerCase().equals("en")) {
            // The country comes from the device locale and falls back to "en" when the locale has
            // no country. So en_US sends "US", while a bare "en" locale sends "en".
            String country = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(country)) {
                country = "en";
            }
            OceanServerResponse response = mApiSearcher.getPopularSearch(country);
            // A non-200 status, a null body or empty data all leave the returned list empty, never
            // null.
            if (response != null && 200 == response.responseCode) {
                PopularSearch popularSearch = (PopularSearch) response.getBody(PopularSearch.class);
                ArrayList<String> data = popularSearch == null ? null : popularSearch.getData();
                if (data != null && !data.isEmpty()) {
                    keywords.addAll(data);
                }
            }
        }
        return keywords;
    }

    /**
     * The related search terms, only requested for English.
     * 
     * @param category
     * @param originKeyword
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public RelatedSearch getRelatedSearch(CategoryInfo category, String originKeyword)
            throws ServerStatusException, InvokeException {
        // A null keyword and a missing category id are both normalized to "".
        if (TextUtils.isEmpty(originKeyword)) {
            originKeyword = "";
        }

        String categoryId = category == null ? "" : category.getCategoryId();
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "";
        }

        OceanServerResponse response = null;
        String appLang = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
        // Only English requests related terms; for any other language no call is made and null is
        // returned.
        if (appLang.toLowerCase().equals("en")) {
            response = mApiSearcher.getRelatedSearch(originKeyword, categoryId, "10");
        }
        RelatedSearch relatedSearch = null;
        if (response != null && response.responseCode == 200) {
            relatedSearch = (RelatedSearch) response.getBody(RelatedSearch.class);
        }
        return relatedSearch;
    }

    /**
     * Lists the column classes for the recent product search, recent supplier search and cached
     * supplier tables that this class reads and writes.
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> clazzList = new ArrayList<Class<?>>();
        clazzList.add(ProductDatabaseConstants.RecentlySearchColumns.class);
        clazzList.add(ProductDatabaseConstants.RecentlySearchSupplierColumns.class);
        clazzList.add(ProductDatabaseConstants.SearchSupplierColumns.class);
        return clazzList;
    }
}
