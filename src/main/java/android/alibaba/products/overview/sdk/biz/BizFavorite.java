/*
 * Wraps the remote favorites service for products and companies and mirrors its results into two
 * local SQLite tables, _my_favorites_product and _my_favorites_company. Most calls first check
 * login through MemberInterface, then pick an HZ or a US endpoint by matching the account service
 * type against strAccountType, and finally turn the OceanServerResponse into a pojo, a count or a
 * boolean. List fetches write each page into the local table in one transaction and clear the
 * table when from is 0. Deletions remove rows locally and notify content observers through URIs
 * that may carry a deletedSize query parameter. The shared instance from getInstance passes itself
 * to DatabaseCache on construction, so the column classes it returns from getTableClazzDeclare are
 * declared there.
 */
package android.alibaba.products.overview.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.ProductConstants;
import android.alibaba.products.ProductDatabaseConstants;
import android.alibaba.products.overview.sdk.api.ApiFavorite;
import android.alibaba.products.overview.sdk.api.ApiFavorite_ApiWorker;
import android.alibaba.products.overview.sdk.pojo.CompanyInfoMAFavor;
import android.alibaba.products.overview.sdk.pojo.CompanyListFavor;
import android.alibaba.products.overview.sdk.pojo.FavoriteListCount;
import android.alibaba.products.overview.sdk.pojo.FavoriteStatusChange;
import android.alibaba.products.overview.sdk.pojo.FavoriteStatusCheck;
import android.alibaba.products.overview.sdk.pojo.MAFavoriteInfo;
import android.alibaba.products.overview.sdk.pojo.ProductInfoMAFavor;
import android.alibaba.products.overview.sdk.pojo.ProductListFavor;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import androidx.annotation.NonNull;

import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ApiTableClazzDeclare so that DatabaseCache can ask this object which column classes
 * describe its local tables.
 */
public class BizFavorite implements ApiTableClazzDeclare {

    /**
     * Query parameter key written by buildSizeDeleteUri and read back by getDeleteSize, so
     * observers can learn how many rows a deletion removed.
     */
    public static final String DELETE_URL_SIZE = "deletedSize";
    // 异步删除数据时的传递通知data的url
    public static final Uri URI_FAVORITE_DELETE_PRODUCT = Uri.parse("content://favorite_delete_product");
    /**
     * The asynchronous tasks below notify on these two URIs, while
     * favoriteDeleteFromLocal(Context, String, List) notifies on the ProductConstants.AppUris ones
     * instead.
     */
    public static final Uri URI_FAVORITE_DELETE_COMPANY = Uri.parse("content://favorite_delete_company");

    /**
     * Shared-preferences key for the selectable-tips flag, used by both the getter and the setter
     * below.
     */
    public static final String FAVORITE_SELECTABLE_TIPS = "favorite_selectable_tips";

    /**
     * Created lazily by getInstance; the constructor is public, so objects built directly are
     * separate instances that each register with DatabaseCache.
     */
    private static BizFavorite sSingltone;

    // 使用HZ接口的账号类型
    private String[] strAccountType = {"gs",
            "hkgs",
            "twgs",
            "cgs",
            "cnfm",
            "ofm",
            "cfm"};

    /**
     * Every network call in this class goes through this ApiFavorite implementation, created once
     * per instance in the constructor.
     */
    private ApiFavorite mApiFavorite;

    public BizFavorite() {
        mApiFavorite = new ApiFavorite_ApiWorker();

        // 数据库表的声明，创建由Api支撑的本地表
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    /**
     * Synchronized so that two threads calling this at the same time for the first time still end
     * up with a single instance.
     */
    public static synchronized BizFavorite getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizFavorite();
        }
        return sSingltone;
    }

    /**
     * 当前的AppFavorite相关的 tips 是否已经展示
     */
    public boolean getAppFavoriteSelectableTipsShownFlag(Context context) {
        // Falls back to true when the key has never been written, so a fresh install reads true
        // until the setter stores a value.
        return AppCacheSharedPreferences.getCacheBoolean(context, FAVORITE_SELECTABLE_TIPS, true);
    }

    public void setAppFavoriteSelectableTipsShownFlag(Context context, boolean shownFlag) {
        AppCacheSharedPreferences.putCacheBoolean(context, FAVORITE_SELECTABLE_TIPS, shownFlag);
    }

    /**
     * Maps the numeric type to the string the API expects: 1 gives "product", 2 gives "company",
     * and any other value, such as 0 or 3, also gives "product".
     */
    private String getApiFavorType(int favorType) {
        String result;
        switch (favorType) {
            case 1:
                result = "product";
                break;
            case 2:
                result = "company";
                break;
            default:
                result = "product";
                break;
        }
        return result;
    }

    /**
     * 将StringList转换成String
     */
    private String stringListToString(@NonNull ArrayList<String> stringList) {
        // Joins the items with bare commas and no spaces: ["11","12","13"] becomes "11,12,13", a
        // single item comes back unchanged, and an empty list gives an empty string.
        String result;
        StringBuilder builder = new StringBuilder();
        for(int i=0; i<stringList.size(); i++) {
            final String item = stringList.get(i);
            if (i != 0) {
                builder.append(",");
            }
            builder.append(item);
        }
        result = builder.toString();
        return result;
    }

    public String getDeleteSize(@NonNull Uri uri) {
        // Returns the deletedSize value as a string, or null when the URI has no such parameter,
        // as with the URIs sent by the two local delete tasks.
        return uri.getQueryParameter(DELETE_URL_SIZE);
    }

    @NonNull
    public Uri buildSizeDeleteUri(int deleteSize, @NonNull Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(DELETE_URL_SIZE, String.valueOf(deleteSize));
        return builder.build();
    }

    /**
     * Deletes on the server and, only on success, from the local product table; exceptions from
     * the API call pass straight to the caller.
     */
    public boolean deleteProductFavorites(@NonNull Context context, @NonNull ArrayList<String> favoriteIds) throws Exception {
        return deleteFavorites(context, "product", favoriteIds);
    }

    public boolean deleteCompanyFavorites(@NonNull Context context, @NonNull ArrayList<String> favoriteIds) throws Exception {
        return deleteFavorites(context, "company", favoriteIds);
    }

    /**
     * favoriteIds must hold at least one id: with an empty list no comma is appended, indexOf
     * returns -1 and deleteCharAt throws. A null favoriteType makes the string switch throw a
     * NullPointerException.
     */
    public void favoriteDeleteFromLocal(Context context, String favoriteType, List<String> favoriteIds) {

        String[] selectionArgs = new String[favoriteIds.size()];

        // 每个id一个占位符，例如 (?,?,?)
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (String id : favoriteIds) {
            // Each id adds ",?" and fills the matching selection slot, so ids ["7","9"] build
            // ",?,?" with args {"7","9"}.
            stringBuilder.append(",?");
            selectionArgs[index++] = id;
        }
        // Dropping the first comma and wrapping in parentheses turns ",?,?" into "(?,?)", giving
        // the clause "_favorite_id in (?,?)".
        stringBuilder.deleteCharAt(stringBuilder.indexOf(","));
        stringBuilder.insert(0,"(");
        String resultString = stringBuilder.append(")").toString();

        // Only "company" selects the company table; "product" and any other string fall through to
        // the product table.
        switch (favoriteType) {
            case "company":
                SQLiteOpenManager.getInstance().doDeleteDataAction(
                        "_my_favorites_company",
                        "_favorite_id in " + resultString,
                        selectionArgs);

                // Notifies after the delete, with deletedSize set to the number of ids requested
                // rather than the number of rows SQLite actually removed.
                context.getContentResolver()
                        .notifyChange(buildSizeDeleteUri(favoriteIds.size(), ProductConstants.AppUris._URI_FAVORITE_DELETE_COMPANY),
                                null);
                break;
            case "product":
            default:
                SQLiteOpenManager.getInstance().doDeleteDataAction(
                        "_my_favorites_product",
                        "_favorite_id in " + resultString,
                        selectionArgs);

                context.getContentResolver()
                        .notifyChange(buildSizeDeleteUri(favoriteIds.size(), ProductConstants.AppUris._URI_FAVORITE_DELETE_PRODUCT),
                                null);
                break;
        }
    }

    /**
     * Sends the ids as one comma-joined string under the current access token, and touches local
     * rows only when the server confirms the delete.
     */
    private boolean deleteFavorites( @NonNull Context context, String type, ArrayList<String> ids) throws Exception {
        boolean result = false;
        final String favoriteIds = stringListToString(ids);
        final MemberInterface memberInterface = MemberInterface.getInstance();
        final String token = memberInterface.getCurrentAccountAccessToken();
        OceanServerResponse response =
                mApiFavorite.deleteFavorites("favDeleteAppFavorites", token, type, favoriteIds);
        // A null response or any code other than 200 leaves result false and keeps the local rows
        // as they are.
        if (response != null && response.responseCode == 200) {
            // Reads the body's success value as a Boolean; null and false both count as failure.
            Boolean ret = (Boolean) response.getBody(Boolean.class, "success");
            if (ret != null && ret.booleanValue()) {
                favoriteDeleteFromLocal(context, type, ids);
            }
            // Repeats the check above so the returned value always agrees with whether the local
            // delete ran.
            result = ret != null && ret.booleanValue();
        }
        return result;
    }

    /**
     * Returns null when no account is logged in, when the response is null, or when the call
     * throws; exceptions are printed and swallowed.
     */
    public MAFavoriteInfo getMAFavoriteInfo() {
        MAFavoriteInfo ret = null;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if(!memberInterface.hasAccountLogin()) {
            return null;
        }

        String accountType = memberInterface.getCurrentAccountServiceType();
        String token = memberInterface.getCurrentAccountAccessToken();
        try {
            boolean bIsHzService = false;
            // The account is routed to the HZ endpoint only on an exact match with an entry in
            // strAccountType; any other value, including null, goes to the US endpoint.
            for (String item : strAccountType) {
                if (item.equals(accountType)) {
                    bIsHzService = true;
                    break;
                }
            }
            OceanServerResponse<MAFavoriteInfo> response;
            if (bIsHzService) {
                response = mApiFavorite.getMAFavoriteInfoHZ(token);
            } else {
                response = mApiFavorite.getMAFavoriteInfoUS(token);
            }
            if (response != null) {
                ret = response.getBody(MAFavoriteInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    };

    /**
     * Reports the outcome to AliMonitorConfig on every path after the login check: success on code
     * 200, failure with the server message otherwise, and failure with no message when the
     * response is null or the call throws.
     */
    public FavoriteStatusChange addFavorite(int favorType, String sourceId) {
        FavoriteStatusChange ret = null;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if(!memberInterface.hasAccountLogin()) {
            return null;
        }

        String accountType = memberInterface.getCurrentAccountServiceType();
        String token = memberInterface.getCurrentAccountAccessToken();
        String strFavorType = getApiFavorType(favorType);
        try {
            boolean bIsHzService = false;
            for (String item : strAccountType) {
                if (item.equals(accountType)) {
                    bIsHzService = true;
                    break;
                }
            }
            OceanServerResponse response;
            if (bIsHzService) {
                response = mApiFavorite.addFavoriteHZ(token, strFavorType, sourceId);
            } else {
                response = mApiFavorite.addFavoriteUS(token, strFavorType, sourceId);
            }
            // A null response is reported as a failure without a message and returns null before
            // any body is read.
            if(response == null) {
                AliMonitorConfig.addFavoriteFailed(null, sourceId);
                return null;
            }

            // The body is parsed before the status is checked, so a non-200 response can still
            // return a parsed FavoriteStatusChange while it is reported as failed.
            ret = (FavoriteStatusChange) response.getBody(FavoriteStatusChange.class);
            if(response != null && response.responseCode == 200) {
                AliMonitorConfig.addFavoriteSuccess();
            } else if (response != null && response.responseCode != 200) {
                AliMonitorConfig.addFavoriteFailed(response.errorMsg, sourceId);
            }

        } catch (Exception e) {
            // Any exception, including one thrown while parsing the body, is reported as a failure
            // and turns the result into null.
            e.printStackTrace();

            AliMonitorConfig.addFavoriteFailed(null, sourceId);
            ret = null;
        }
        return ret;
    };

    /**
     * Same login check and HZ/US routing as addFavorite, but sends nothing to AliMonitorConfig; a
     * null response or an exception yields null.
     */
    public FavoriteStatusChange delFavorite(int favorType, String sourceId) {
        FavoriteStatusChange ret = null;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if(!memberInterface.hasAccountLogin()) {
            return null;
        }

        String accountType = memberInterface.getCurrentAccountServiceType();
        String token = memberInterface.getCurrentAccountAccessToken();
        String strFavorType = getApiFavorType(favorType);
        try {
            boolean bIsHzService = false;
            for (String item : strAccountType) {
                if (item.equals(accountType)) {
                    bIsHzService = true;
                    break;
                }
            }
            OceanServerResponse<FavoriteStatusChange> response;
            if (bIsHzService) {
                response = mApiFavorite.delFavoriteHZ(token, strFavorType, sourceId);
            } else {
                response = mApiFavorite.delFavoriteUS(token, strFavorType, sourceId);
            }
            if(response == null) {
                return null;
            }
            ret = response.getBody(FavoriteStatusChange.class);

            // 因为已经删除，因此把本地的收藏信息删除
            if (response.responseCode == 200) {
                // Passes sourceId as the _favorite_id to match, in the table chosen by favorType.
                favoriteDeleteFromLocal(sourceId, favorType);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    };

    /**
     * Type 2 selects the company table and every other value the product table, the same split as
     * getApiFavorType.
     */
    private void favoriteDeleteFromLocal(String favoriteId, int favoriteType) {
        switch (favoriteType) {
            case 2:
                SQLiteOpenManager.getInstance().doDeleteDataAction(
                        "_my_favorites_company",
                        "_favorite_id" + "=?",
                        new String[]{favoriteId});
                break;
            case 1:
            default:
                SQLiteOpenManager.getInstance().doDeleteDataAction(
                        "_my_favorites_product",
                        "_favorite_id" + "=?",
                        new String[]{favoriteId});
                break;
        }
    }

    /**
     * Asks the server whether sourceId is already a favorite; returns null when not logged in, on
     * a null response, or on an exception, and leaves the local tables unchanged.
     */
    public FavoriteStatusCheck checkFavoriteExist(int favorType, String sourceId) {
        FavoriteStatusCheck ret = null;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if(!memberInterface.hasAccountLogin()) {
            return null;
        }

        String accountType = memberInterface.getCurrentAccountServiceType();
        String token = memberInterface.getCurrentAccountAccessToken();
        String strFavorType = getApiFavorType(favorType);
        try {
            boolean bIsHzService = false;
            for (String item : strAccountType) {
                if (item.equals(accountType)) {
                    bIsHzService = true;
                    break;
                }
            }
            OceanServerResponse<FavoriteStatusCheck> response;
            if (bIsHzService) {
                response = mApiFavorite.checkFavoriteExistHZ(token, strFavorType, sourceId);
            } else {
                response = mApiFavorite.checkFavoriteExistUS(token, strFavorType, sourceId);
            }
            if (response != null) {
                ret = response.getBody(FavoriteStatusCheck.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    };

    /**
     * Unlike the company list, this always uses one named endpoint with no HZ/US split. It returns
     * null only when not logged in or when the call throws; otherwise it returns a
     * FavoriteListCount, with zero counts on failure.
     */
    public FavoriteListCount getProductFavorList(int from, int returnFieldSwitches, int pageSize) {
        FavoriteListCount ret = null;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if (!memberInterface.hasAccountLogin()) {
            return null;
        }

        String token = memberInterface.getCurrentAccountAccessToken();
        ret = new FavoriteListCount();
        try {
            OceanServerResponse<ProductListFavor> response =
                    mApiFavorite.getProductFavorList("favGetAppProductFavoriteInfoList",
                            token, from, returnFieldSwitches, pageSize);

            // A null response gives zero counts and leaves the local cache untouched.
            if(response == null) {
                ret.setCurrentPageCount(0);
                ret.setTotalCount(0);
                return ret;
            }

            ProductListFavor productListFavor = response.getBody(ProductListFavor.class);
            if (productListFavor != null && productListFavor.getProductList() != null) {
                // The page count is the number of items received and written locally, while the
                // total comes from the server's totalEleCount.
                int count = productFavoriteCacheToLocal(from, productListFavor.getProductList());
                ret.setCurrentPageCount(count);
                ret.setTotalCount(productListFavor.getTotalEleCount());
            }else{
                ret.setCurrentPageCount(0);
                ret.setTotalCount(0);
                // An empty first page with code 200 means the server holds no product favorites,
                // so the whole local table is cleared; later pages and failed calls keep the
                // cache.
                if(from == 0 && response.responseCode == 200){
                    SQLiteOpenManager.getInstance().doDeleteDataAction(
                            "_my_favorites_product", null , null);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    };

    /**
     * Mirrors getProductFavorList but routes by account type and reports list failures to
     * AliMonitorConfig, tagged with the page size as a string, for example "20".
     */
    public FavoriteListCount getCompanyFavorList(int from, int returnFieldSwitches, int pageSize) {
        FavoriteListCount ret = null;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if(!memberInterface.hasAccountLogin()) {
            return null;
        }

        String accountType = memberInterface.getCurrentAccountServiceType();
        String token = memberInterface.getCurrentAccountAccessToken();
        ret = new FavoriteListCount();
        try {
            boolean bIsHzService = false;
            for (String item : strAccountType) {
                if (item.equals(accountType)) {
                    bIsHzService = true;
                    break;
                }
            }
            OceanServerResponse<CompanyListFavor> response;
            if (bIsHzService) {
                response = mApiFavorite.getCompanyFavorListHZ(token, from, returnFieldSwitches, pageSize);
            } else {
                response = mApiFavorite.getCompanyFavorListUS(token, from, returnFieldSwitches, pageSize);
            }
            if(response == null) {
                ret.setCurrentPageCount(0);
                ret.setTotalCount(0);
                AliMonitorConfig.listFavoriteFailed(null, "" + pageSize);
                return ret;
            }

            // A null body or a null company list is handled in the else branch below, which zeroes
            // the counts.
            CompanyListFavor companyListFavor = response.getBody(CompanyListFavor.class);

            if(companyListFavor != null && companyListFavor.getCompanyList() != null) {
                int count = companyFavoriteCacheToLocal(from, companyListFavor.getCompanyList());
                ret.setCurrentPageCount(count);
                ret.setTotalCount(companyListFavor.getTotalEleCount());
            }else {
                ret.setCurrentPageCount(0);
                ret.setTotalCount(0);
                // An empty list is reported as a failure even when the server answered 200.
                AliMonitorConfig.listFavoriteFailed(null, "" + pageSize);
                // Only an empty first page with code 200 wipes the local company table, which
                // keeps it in step with an empty server list.
                if(from == 0 && response.responseCode == 200) {
                    SQLiteOpenManager.getInstance().doDeleteDataAction(
                            "_my_favorites_company", null, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AliMonitorConfig.listFavoriteFailed(null, ""+pageSize);
            ret = null;
        }
        return ret;
    };

    /**
     * Writes one page inside a transaction: from 0 first clears the table so the first page
     * replaces the cache, while later pages save each row against its _favorite_id. It returns
     * productList.size() whether or not the writes succeeded, because exceptions are printed and
     * swallowed.
     */
    private int productFavoriteCacheToLocal(int from, ArrayList<ProductInfoMAFavor> productList) {
        int ret = 0;
        if(null != productList) {

            try {
                SQLiteOpenManager.getInstance().onBeginTransaction();

                if (from == 0) {
                    SQLiteOpenManager.getInstance().doDeleteDataAction(
                            "_my_favorites_product", null, null);
                }

                // One ContentValues is reused and cleared for each item, so columns from the
                // previous product never carry over into the next row.
                ContentValues values = new ContentValues();
                for(int i=0; i<productList.size(); i++) {
                    ProductInfoMAFavor productInfo = productList.get(i);
                    values.clear();
                    values.put("_favorite_id", productInfo.favoriteId);
                    values.put("_product_id", productInfo.productId);
                    values.put("_company_id", productInfo.companyId);
                    values.put("_company_name", productInfo.companyName);
                    values.put("_moq", productInfo.miniOrderQuantity);

                    // The two image columns are left out when productSummaryImgInfo is null, and
                    // only the remaining columns are saved for that row.
                    if(productInfo.productSummaryImgInfo!=null){
                        values.put("_img_url", productInfo.productSummaryImgInfo.imgUrl);
                        values.put("_webp_img_url", productInfo.productSummaryImgInfo.webpImgUrl);
                    }
                    values.put("_subject", productInfo.subject);
                    values.put("_country_abbr", productInfo.countryAbbr);
                    values.put("_fob_price", productInfo.fobPrice);
                    values.put("_fob_price_unit", productInfo.fobPriceUnit);
                    values.put("_is_trade_assurance", productInfo.tradeAssurance);
					values.put("_owner_member_id", productInfo.ownerMemberId);
                    values.put("_is_gold_supplier", productInfo.goldSupplier);
                    values.put("_joining_years", productInfo.joingYears);
                    values.put("_is_product_disabled", productInfo.productDisabled);
                    values.put("_is_market_good", productInfo.isMarket);

                    // The selection uses the same favoriteId that goes into the _favorite_id
                    // column, so a repeated id saves against the same row.
                    String[] selectionArgs = {String.valueOf(productInfo.favoriteId)};
                    SQLiteOpenManager.getInstance().doSaveDataAction("_my_favorites_product", values,
                            "_favorite_id" + "=?", selectionArgs);
                }

                // Reached only when every save succeeded; onEndTransaction in the finally block
                // closes the transaction on both the success and the exception path.
                SQLiteOpenManager.getInstance().onSetTransactionSuccessful();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                SQLiteOpenManager.getInstance().onEndTransaction();
            }
            ret = productList.size();
        }
        return ret;
    }

    /**
     * Same transaction, clear-on-first-page and per-row save steps as productFavoriteCacheToLocal,
     * applied to the company table and CompanyInfoMAFavor fields.
     */
    private int companyFavoriteCacheToLocal(int from, ArrayList<CompanyInfoMAFavor> companyList) {
        int ret = 0;

        if(null != companyList) {

            try {
                SQLiteOpenManager.getInstance().onBeginTransaction();

                if (from == 0) {
                    SQLiteOpenManager.getInstance().doDeleteDataAction(
                            "_my_favorites_company", null, null);
                }

                ContentValues values = new ContentValues();
                for(int i=0; i<companyList.size(); i++) {
                    CompanyInfoMAFavor companyInfo = companyList.get(i);
                    values.clear();
                    values.put("_favorite_id", companyInfo.getFavoriteId());
                    values.put("_vaccount_id", companyInfo.getVaccountId());
                    values.put("_company_name", companyInfo.getCompanyName());
                    // This column name has no leading underscore, unlike the other columns written
                    // here.
                    values.put("aliMemberId", companyInfo.getAliMemberId());
                    values.put("_country_abbr", companyInfo.getCountryAbbr());
                    values.put("_logo_url", companyInfo.logoUrl);
                    values.put("_logo_url_webp",companyInfo.logoUrlWebP);
                    values.put("_is_trade_assurance", companyInfo.isTradeAssurance);
                    values.put("_is_gold_supplier", companyInfo.isGoldSupplier);
                    values.put("_joining_years", companyInfo.joingYears);
                    values.put("_is_company_disabled", companyInfo.isCompanyDisabled);

                    String[] selectionArgs = {String.valueOf(companyInfo.getFavoriteId())};
                    SQLiteOpenManager.getInstance().doSaveDataAction("_my_favorites_company", values,
                            "_favorite_id" + "=?", selectionArgs);
                }

                // As with products, the transaction is marked successful only if no exception
                // occurred in the loop above.
                SQLiteOpenManager.getInstance().onSetTransactionSuccessful();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                SQLiteOpenManager.getInstance().onEndTransaction();
            }
            ret = companyList.size();
        }
        return ret;
    }

    /**
     * Returns a raw cursor over every product row, with no ORDER BY and no filter; the caller owns
     * the cursor and must close it.
     */
    public Cursor productFavoriteCursor() {
        StringBuilder colums = new StringBuilder();
        colums.append("SELECT * FROM ").append("_my_favorites_product");

        return SQLiteOpenManager.getInstance().doQueryDataAction(colums.toString(), null);
    }

    /**
     * Company counterpart of productFavoriteCursor, with the same ownership rule for the returned
     * cursor.
     */
    public Cursor companyFavoriteCursor() {
        StringBuilder colums = new StringBuilder();
        colums.append("SELECT * FROM ").append("_my_favorites_company");

        return SQLiteOpenManager.getInstance().doQueryDataAction(colums.toString(), null);
    }

    /**
     * Changes no data: it only notifies product observers off the calling thread, with deletedSize
     * set to 0 so they can tell this refresh from a real deletion.
     */
    public void productFavoriteLocalUpdateTask(final Context ctx) {

        AsyncThreadExecutor.getInstance().execute(new Runnable() {

            @Override public void run() {

                ctx.getContentResolver()
                        .notifyChange(buildSizeDeleteUri(0, URI_FAVORITE_DELETE_PRODUCT), null);
            }
        });
    }

    /**
     * Deletes one product row by favoriteId on the executor thread, then notifies on the bare URI,
     * so getDeleteSize returns null for this notification.
     */
    public void productFavoriteLocalDeleteTask(final Context ctx, final long favoriteId) {

        AsyncThreadExecutor.getInstance().execute(new Runnable() {

            @Override public void run() {

                productFavoriteDeleteFromLocal(favoriteId);

                ctx.getContentResolver().notifyChange(URI_FAVORITE_DELETE_PRODUCT, null);
            }
        });
    }

    /**
     * Company counterpart of productFavoriteLocalUpdateTask: it notifies observers with
     * deletedSize 0 and writes nothing.
     */
    public void companyFavoriteLocalUpdateTask(final Context ctx) {

        AsyncThreadExecutor.getInstance().execute(new Runnable() {

            @Override public void run() {

                ctx.getContentResolver()
                        .notifyChange(buildSizeDeleteUri(0, URI_FAVORITE_DELETE_COMPANY), null);
            }
        });
    }

    /**
     * Deletes one company row on the executor thread and then notifies on the bare company URI,
     * which has no deletedSize.
     */
    public void companyFavoriteLocalDeleteTask(final Context ctx, final long favoriteId) {

        AsyncThreadExecutor.getInstance().execute(new Runnable() {

            @Override public void run() {

                companyFavoriteDeleteFromLocal(favoriteId);

                ctx.getContentResolver().notifyChange(URI_FAVORITE_DELETE_COMPANY, null);
            }
        });
    }

    /**
     * The long id is converted to a string for the selection argument, so 42 matches the row where
     * _favorite_id = "42".
     */
    private void productFavoriteDeleteFromLocal(long favoriteId) {
        SQLiteOpenManager.getInstance().doDeleteDataAction("_my_favorites_product",
                "_favorite_id" + "=?", new String[] { String.valueOf(favoriteId) });
    }

    /**
     * Single-row company delete used by companyFavoriteLocalDeleteTask, using the same id
     * conversion as the product version.
     */
    private void companyFavoriteDeleteFromLocal(long favoriteId) {
        SQLiteOpenManager.getInstance().doDeleteDataAction("_my_favorites_company",
                "_favorite_id" + "=?", new String[] { String.valueOf(favoriteId) });
    }

    /**
     * Returns a new list on each call with the product and then the company column classes, the
     * two tables this class reads and writes.
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {

        ArrayList<Class<?>> declareList = new ArrayList<>();

        declareList.add(ProductDatabaseConstants.FavoriteProductColumns.class);

        declareList.add(ProductDatabaseConstants.FavoriteCompanyColumns.class);

        return declareList;
    }
}
