/*
 * Wraps product-related server calls and keeps a local recently-viewed table, used through one
 * shared instance. Network methods add the current account's access token where the request needs
 * it, call the API worker once, and mostly return a parsed body, or null on a null or non-200
 * response. RecentlyViewTask writes recently-viewed rows on the database queue, while reads and
 * deletes run SQL against _recently_view. The newest image and the row count are cached in fields
 * guarded by the instance lock, and two flags mark when each must be re-read. The constructor
 * registers this instance with DatabaseCache as the declarer of the table's columns.
 */
package android.alibaba.products.overview.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.ProductDatabaseConstants;
import android.alibaba.products.overview.sdk.api.ApiProduct;
import android.alibaba.products.overview.sdk.api.ApiProduct_ApiWorker;
import android.alibaba.products.overview.sdk.pojo.CommonRecommendedProduct;
import android.alibaba.products.overview.sdk.pojo.CouponItemList;
import android.alibaba.products.overview.sdk.pojo.CouponResult;
import android.alibaba.products.overview.sdk.pojo.Feedback;
import android.alibaba.products.overview.sdk.pojo.IRecommendedProduct;
import android.alibaba.products.overview.sdk.pojo.LogisticsCost;
import android.alibaba.products.overview.sdk.pojo.PlaceInventoryInfoEntity;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductDetail;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.overview.sdk.pojo.ProductSupplierQuantity;
import android.alibaba.products.overview.sdk.pojo.Rubik;
import android.alibaba.products.overview.sdk.pojo.RubikList;
import android.alibaba.products.overview.sdk.pojo.WholeSaleRecommendedProduct;
import android.alibaba.products.overview.sdk.pojo.WholesaleFeedbackEntity;
import android.alibaba.products.searcher.sdk.pojo.SimilarProductList;
import android.alibaba.support.func.AFunc1R;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.CollectionUtil;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.alibaba.support.vm.VM;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BizProduct implements ApiTableClazzDeclare {

    private ApiProduct mApiProduct;
    private static BizProduct sSingltone;
    /**
     * When true, productRecentlyViewLatestImage re-reads the newest row; delete sets it, while a
     * read and RecentlyViewTask clear it.
     */
    private boolean isLatestFromDB = true;
    /**
     * Cached image path of the newest recently-viewed row; null when the table was empty at the
     * last read.
     */
    private String mLatestViewImage = null;
    /**
     * When true, productRecentlyViewTotalCount re-counts rows; delete always sets it, and
     * RecentlyViewTask sets it only while the cached count is below 50.
     */
    private boolean isHistoryCountUpdate = true;
    /**
     * Cached row count, never above 100 because the counting query is limited to 100 rows.
     */
    private int mHistoryCount = 0;

    /**
     * Private, so instances come only from getInstance; this instance goes to DatabaseCache, and
     * its getTableClazzDeclare names the recently-viewed column class.
     */
    private BizProduct() {
        mApiProduct = new ApiProduct_ApiWorker();
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    public synchronized static BizProduct getInstance() {
        if (null == sSingltone) {
            sSingltone = new BizProduct();
        }
        return sSingltone;
    }

    public ProductContent productContent(String productId, int source, String inquiryToken) throws ServerStatusException, InvokeException {
        ProductContent productContent = null;

        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        // The constant 74147 is passed as the last argument here, in productDetail and in both
        // recommendation requests.
        OceanServerResponse response = mApiProduct.productContent(
                accessToken,
                productId,
                source,
                inquiryToken,
                74147);
        if (null == response) {
            return productContent;
        }
        if (response.responseCode != 200) {
            return productContent;
        }
        productContent = (ProductContent) response.getBody(ProductContent.class);
        return productContent;
    }

    public ProductDetail productDetail(String productId) throws ServerStatusException, InvokeException {

        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse<ProductDetail> response = mApiProduct.productDetail(
                accessToken,
                productId,
                74147);
        if (null == response) {
            return null;
        }

        // Only a null response short-circuits; the body is parsed whatever responseCode holds.
        ProductDetail productDetail = response.getBody(ProductDetail.class);

        return productDetail;

    }

    /**
     * 最近浏览
     */
    public void productRecentlyViewSave(Context context, ProductInfo productInfo, ProductContent productContent) {
        // RecentlyViewTask dereferences both arguments, so a call with either one null is dropped
        // without saving.
        if (null == productInfo || null == productContent) {
            return;
        }
        // The write runs on the database queue rather than the caller's thread, so a read made
        // right after this call may not see the new row yet.
        Async.on(new RecentlyViewTask(productInfo, productContent)).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * 删除最近浏览记录
     */
    public synchronized boolean productRecentlyViewDelete(String productId) {
        StringBuilder sql = new StringBuilder();
        // WHERE 1 = 1 lets the product filter be appended with AND; with a null or empty productId
        // no filter is added and every row is deleted.
        sql.append("DELETE FROM ")
                .append("_recently_view")
                .append(" WHERE 1 = 1 ");
        if (!TextUtils.isEmpty(productId)) {
            // sqlEscapeString wraps the id in quotes and doubles inner quotes, so ab'c becomes
            // 'ab''c' in the statement.
            sql.append(" AND ").append("_product_id").append("=").append(DatabaseUtils.sqlEscapeString(productId));
        }

        SQLiteOpenManager.getInstance().doExcuteUpdateSql(sql.toString());
        // Both caches are invalidated because the deleted rows may include the newest one and
        // always change the count.
        isLatestFromDB = true;
        isHistoryCountUpdate = true;
        //更新latest图片
        productRecentlyViewLatestImage();
        return true;
    }

    /**
     * 最近一条浏览的图片
     */
    public synchronized String productRecentlyViewLatestImage() {
        if (isLatestFromDB) {
            Cursor mCursor = null;
            try {
                mCursor = productRecentlyViewList(2);
                if (mCursor.moveToFirst()) {
                    // Looks the column up by name; an empty table sets the cache to null.
                    mLatestViewImage = mCursor.getString(mCursor.getColumnIndex("_summ_image_path"));
                } else {
                    mLatestViewImage = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != mCursor && !mCursor.isClosed()) {
                    try {
                        mCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // Cleared even after an exception, for example a null cursor failing at moveToFirst,
            // so the old cached path is served until a delete or save changes it.
            isLatestFromDB = false;
        }
        return mLatestViewImage;
    }

    /**
     * 从数据库进行查询
     */
    public synchronized int productRecentlyViewTotalCount() {
        Cursor mCursor = null;
        if (isHistoryCountUpdate) {
            try {
                // Counting a query limited to 100 rows caps the result: a table of 250 rows
                // reports 100.
                mCursor = productRecentlyViewList(100);
                if (mCursor != null) {
                    mHistoryCount = mCursor.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (null != mCursor && !mCursor.isClosed()) {
                    try {
                        mCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cleared even if the query failed, so mHistoryCount keeps its previous value until a
            // save or delete sets the flag again.
            isHistoryCountUpdate = false;
        }

        return mHistoryCount;
    }

    /**
     * 查询最新浏览的N条数据，返回productID的拼接串
     */
    public String productRecentlyViewIds() {
        // Fetches up to 40 rows but keeps at most 10 ids, each followed by a comma, so three rows
        // give "a,b,c," and an empty table gives "".
        int MAX_ID_COUNT = 10;
        int count = 0;
        StringBuilder productIds = new StringBuilder("");
        Cursor mCursor = productRecentlyViewList(4 * MAX_ID_COUNT);
        if (null == mCursor) {
            return productIds.toString();
        }

        try {
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast() && count < MAX_ID_COUNT) {
                count++;
                productIds = productIds.append(mCursor.getString(mCursor.getColumnIndex("_product_id"))).append(",");
                mCursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor && !mCursor.isClosed()) {
                try {
                    mCursor.close();
                } catch (Exception e) {
                }
            }
        }

        return productIds.toString();
    }

    /**
     * 最近浏览商品列表
     */
    public Cursor productRecentlyViewList(int count) {
        // The newest rows come first, by _browse_time, which RecentlyViewTask sets to the save
        // time in milliseconds; the caller owns the returned cursor and must close it.
        String query = "SELECT * FROM _recently_view ORDER BY _browse_time DESC LIMIT " + count;
        return SQLiteOpenManager.getInstance().doQueryDataAction(query);
    }

    public ProductSupplierQuantity productSupplierQuantity(String productID) throws ServerStatusException, InvokeException {
        ProductSupplierQuantity productSupplierQuantity = null;
        OceanServerResponse response = mApiProduct.productSupplierQuantity(productID);
        if (null == response) {
            return productSupplierQuantity;
        }
        if (response.responseCode != 200) {
            return productSupplierQuantity;
        }

        productSupplierQuantity = (ProductSupplierQuantity) response.getBody(ProductSupplierQuantity.class);
        return productSupplierQuantity;
    }

    /**
     * 相关推荐列表
     */
    @SuppressWarnings("unused")
    public ArrayList<IRecommendedProduct> getRecommendedProducts(String productID) throws ServerStatusException, InvokeException {

        ArrayList<IRecommendedProduct> newRecommendedProductList = null;

        OceanServerResponse response = mApiProduct.getRecommendedProducts(productID, 74147);
        if (null == response) {
            return null;
        }
        if (response.responseCode != 200) {
            return null;
        }

        // Items come from the body field "recommandProduct" and are copied into a list typed by
        // the interface; a missing list gives null, not an empty list.
        ArrayList<CommonRecommendedProduct> recommendedProductList = response.getListBody(CommonRecommendedProduct.class, "recommandProduct");
        if (null == recommendedProductList) {
            return null;
        }

        newRecommendedProductList = new ArrayList<IRecommendedProduct>(recommendedProductList == null ? 0 : recommendedProductList.size());
        for (CommonRecommendedProduct recommendedProduct : recommendedProductList) {
            newRecommendedProductList.add(recommendedProduct);
        }

        return newRecommendedProductList;
    }

    /**
     * 相关推荐列表（大贸）
     */
    @SuppressWarnings("unused")
    public ArrayList<IRecommendedProduct> getWholeSaleRecommendedProducts(String productID, Long categoryId) throws ServerStatusException, InvokeException {

        ArrayList<IRecommendedProduct> newRecommendedProductList = null;

        // Same flow as getRecommendedProducts, with the category id added to the request; the
        // wholesale items are read from the same "recommandProduct" field.
        OceanServerResponse response = mApiProduct.getRecommendedWholeSaleProducts(productID, categoryId, 74147);
        if (null == response) {
            return null;
        }
        if (response.responseCode != 200) {
            return null;
        }

        ArrayList<WholeSaleRecommendedProduct> recommendedProductList = response.getListBody(WholeSaleRecommendedProduct.class, "recommandProduct");
        if (null == recommendedProductList) {
            return null;
        }

        newRecommendedProductList = new ArrayList<IRecommendedProduct>(recommendedProductList == null ? 0 : recommendedProductList.size());
        for (WholeSaleRecommendedProduct recommendedProduct : recommendedProductList) {
            newRecommendedProductList.add(recommendedProduct);
        }

        return newRecommendedProductList;
    }

    public CouponItemList getSellerCouponList(String sellerId) throws ServerStatusException, InvokeException {
        CouponItemList couponItemList = null;

        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiProduct.getSellerCouponList(sellerId, accessToken);
        if (null == response) {
            return couponItemList;
        }
        if (response.responseCode != 200) {
            return couponItemList;
        }

        couponItemList = (CouponItemList) response.getBody(CouponItemList.class);
        return couponItemList;
    }

    public OceanServerResponse<CouponResult> getCouponResult(String couponId) throws ServerStatusException, InvokeException {
        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        // Returns the raw response without checking it, so the caller must handle null and non-200
        // codes.
        return mApiProduct.getCouponResult(couponId, accessToken);

    }

    /**
     * The token comes from the current account; quantity and destCountry are passed through as
     * given.
     */
    public LogisticsCost getLogisticsCost(String productId, int quantity, String destCountry) throws ServerStatusException, InvokeException {
        LogisticsCost logistics = null;

        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiProduct.getLogisticsCost(productId, quantity, destCountry, accessToken);
        if (null == response) {
            return logistics;
        }
        if (response.responseCode != 200) {
            return logistics;
        }

        logistics = (LogisticsCost) response.getBody(LogisticsCost.class);
        return logistics;
    }

    /**
     * The pair's first value is success; the second carries the server errorMsg only for a non-200
     * code. Without a login no request is sent and the result is (false, null).
     */
    public Pair<Boolean, String> sendKnock(Context context, final String endLoginID, final String productID) throws ServerStatusException, InvokeException {
        Pair<Boolean, String> result = null;

        MemberInterface member = MemberInterface.getInstance();
        boolean isLogin = member.hasAccountLogin();
        if (isLogin) {
            String umidToken = "";
            String ua = "";
            String time = "";
            // When no WUA is available, the three security fields are sent as empty strings.
            WuaUtil.Wua wua = getWuaToken(context);
            if (wua != null) {
                umidToken = wua.getUmidToken();
                ua = wua.getUaToken();
                time = String.valueOf(wua.getActionTime());
            }

            // The nonce is built from the account alid and the current time in milliseconds.
            String nonce = RandomUtil.getAopNonce(member.getCurrentAccountAlid(), System.currentTimeMillis());
            OceanServerResponse response = mApiProduct.sendKnock(member.getCurrentAccountAccessToken(), endLoginID, productID, nonce, umidToken, ua, time);
            if (null == response) {
                result = new Pair<Boolean, String>(false, null);
            } else {
                if (response.responseCode == 200) {
                    // Success needs a 200 code and an isSuccess field in the body that is present
                    // and true; otherwise the result is (false, null).
                    Boolean isKnockSuccess = (Boolean) response.getBody(Boolean.class, "isSuccess");
                    if (null != isKnockSuccess && isKnockSuccess) {
                        boolean isSuccess = false;
                        if (null != isKnockSuccess) {
                            isSuccess = isKnockSuccess.booleanValue();
                        }
                        result = new Pair<Boolean, String>(isSuccess, null);
                    } else {
                        result = new Pair<Boolean, String>(false, null);
                    }
                } else {
                    result = new Pair<Boolean, String>(false, response.errorMsg);
                }
            }
        } else {
            result = new Pair<Boolean, String>(false, null);
        }
        return result;
    }

    /**
     * 拿到RubikData列表
     */
    public RubikList getRubikDataBrowsingHistory(int limit) throws ServerStatusException, InvokeException {
        RubikList historyRubicList = null;

        String token = MemberInterface.getInstance().getCurrentAccountAccessToken();
        // The limit is sent as its decimal string, so 20 becomes "20".
        OceanServerResponse response = mApiProduct.getRubikDataBrowsingHistory(token, String.valueOf(limit));
        if (null == response) {
            return historyRubicList;
        }
        if (response.responseCode != 200) {
            return historyRubicList;
        }
        historyRubicList = (RubikList) response.getBody(RubikList.class);
        if (null != historyRubicList && historyRubicList.getRubikDataList() != null) {
            //过滤现在不支持的类型
            historyRubicList.setRubikDataList(CollectionUtil.pick(historyRubicList.getRubikDataList(), new AFunc1R<Rubik, Boolean>() {
                @Override
                public Boolean call(Rubik rubik) {
                    // A null entry gets false, so it is filtered out along with unsupported types.
                    if (rubik == null) {
                        return false;
                    }
                    return rubik.isRubikTypeSupported();
                }
            }));
        }

        return historyRubicList;
    }

    /**
     * 获得指定仓库的库存数据
     */
    public PlaceInventoryInfoEntity getPlaceInventoryInfo(String productId, String cargoId) throws Exception {
        String token = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiProduct.getPlaceInventoryInfo(productId, cargoId, token);
        if (null == response) {
            return null;
        }
        if (response.responseCode != 200) {
            return null;
        }
        PlaceInventoryInfoEntity placeInventoryInfoEntity = (PlaceInventoryInfoEntity) response.getBody(PlaceInventoryInfoEntity.class);
        return placeInventoryInfoEntity;
    }

    /**
     * 获得大贸产品评价列表
     */
    public List<VM<Feedback>> getWholesaleFeedbackList(String productId, String userId, int page, int limit) throws Exception {
        // Collections.emptyList is immutable, so callers must not add to the result; it is
        // returned when either id is empty, the request fails or there are no evaluations.
        List<VM<Feedback>> result = Collections.emptyList();
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(userId)) {
            OceanServerResponse response = mApiProduct.getWholesaleFeedbackList(productId, userId, page, limit);
            if (response != null && response.responseCode == 200) {
                WholesaleFeedbackEntity wholesaleFeedbackEntity = (WholesaleFeedbackEntity) response.getBody(WholesaleFeedbackEntity.class);
                if (wholesaleFeedbackEntity != null && wholesaleFeedbackEntity.getEvaluateDTOList() != null && !wholesaleFeedbackEntity.getEvaluateDTOList().isEmpty()) {
                    result = new ArrayList<>(wholesaleFeedbackEntity.getEvaluateDTOList().size());
                    for (Feedback feedback : wholesaleFeedbackEntity.getEvaluateDTOList()) {
                        // Each Feedback is wrapped in its own VM, keeping the server's order.
                        result.add(new VM<>(feedback));
                    }
                }
            }
        }
        return result;
    }

    /**
     * WUA
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        // The application context of the caller's context is used; a null context throws here.
        return WuaUtil.getWua(context.getApplicationContext(), "YOUR_APP_KEY");
    }

    /**
     * An inner class, not a static one, so it can lock BizProduct.this and update the outer cache
     * fields after writing the row.
     */
    class RecentlyViewTask implements Job {

        ProductInfo productInfo;
        ProductContent productContent;

        public RecentlyViewTask(ProductInfo productInfo, ProductContent productContent) {
            this.productInfo = productInfo;
            this.productContent = productContent;
        }

        @Override
        public Object doJob() throws Exception {
            ContentValues initialValues = new ContentValues();

            initialValues.put("_product_id", productInfo.getId());
            initialValues.put("_subject", productInfo.getSubject());

            String imgUrl = productInfo.getSummImagePath();
            // Falls back to the first image URL of the detailed product when the summary path is
            // empty; for example, an empty summary with URLs [x, y] stores x.
            if (TextUtils.isEmpty(imgUrl) && productContent.getProduct() != null && productContent.getProduct().getImgUrls() != null && productContent.getProduct().getImgUrls().length > 0) {
                imgUrl = productContent.getProduct().getImgUrls()[0];
            }

            initialValues.put("_summ_image_path", imgUrl);
            // The company columns and the gold-supplier flag are put only when company data
            // exists.
            if (null != productInfo.getCompany()) {
                initialValues.put("_company_id", productInfo.getCompany().getCompanyId());
                initialValues.put("_country", productInfo.getCompany().getCountry());
                initialValues.put("_simple_country", productInfo.getCompany().getSimpleCountry());
                initialValues.put("_join_years", productInfo.getCompany().getJoinYears());
                initialValues.put("_is_gold_supplier", productInfo.isGoldSupplier());
            }
            ProductInfo info = productContent.getProduct();
            if (null != info) {
                initialValues.put("_fob_price", info.getFob_price());
                initialValues.put("_min_order_quantity", info.getMin_order_quantity());
                initialValues.put("_is_market_good", info.isMarketGoods());
                initialValues.put("_is_trade_assurance", info.isTradeAssurance());
            }

            // The save time is the sort key for every recently-viewed query.
            initialValues.put("_browse_time", System.currentTimeMillis());

            // Locks the BizProduct instance so the write and the cache updates cannot interleave
            // with the synchronized read and delete methods.
            synchronized (BizProduct.this) {
                SQLiteOpenManager.getInstance().doSaveDataAction("_recently_view", initialValues, " _product_id=?", new String[]{productInfo.getId()});

                //更新latest图片
                mLatestViewImage = imgUrl;
                // The saved product's image is the newest entry, so the cache is set directly and
                // no re-read is needed.
                isLatestFromDB = false;
                //更新count
                if (mHistoryCount >= 50) {
                    isHistoryCountUpdate = false;
                } else {
                    isHistoryCountUpdate = true;
                }
            }
            return null;
        }
    }

    @Nullable
    public SimilarProductList getSimilarList(String productId) {
        SimilarProductList list = null;
        OceanServerResponse response = mApiProduct.getSimilarProductList(productId);
        // An InvokeException from parsing is printed and swallowed, so callers see null for a null
        // response, a non-200 code or a parse failure.
        try {
            if (null == response) {
                return list;
            }
            if (response.responseCode != 200) {
                return list;
            }
            list = (SimilarProductList) response.getBody(SimilarProductList.class);
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> list = new ArrayList<>();
        list.add(ProductDatabaseConstants.RecentlyViewColumns.class);
        return list;
    }
}
