/*
 * Serves category lists from a local SQLite table first and from the network second, using one
 * table per list kind. A read looks up the rows for a parent id; if there are none, it calls
 * ApiCategory, stores the returned categories under that parent and returns them. A
 * shared-preferences flag per list kind records whether the last cache write failed, and while it
 * is set the next read wipes the whole table before querying. The constructor registers the table
 * column classes with DatabaseCache, and the product-group request is passed straight through with
 * no caching.
 */
package android.alibaba.products.category.sdk.biz;

import android.alibaba.products.ProductDatabaseConstants;
import android.alibaba.products.category.sdk.api.ApiCategory;
import android.alibaba.products.category.sdk.api.ApiCategory_ApiWorker;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.category.sdk.pojo.CategoryList;
import android.alibaba.products.category.sdk.pojo.CompanyProductCategoryList;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;


public class BizCategory implements ApiTableClazzDeclare {

    /**
     * Flag keys in the app cache preferences, one per cached category list; a stored 1 means the
     * table must be wiped before the next read, and 0 means it is left as is.
     */
    public static final String SP_KEY_IF_NEED_CLEAR_MOBILE_DISPLAY_CATEGORIES = "sp_key_if_need_clear_mobile_display_categories";
    public static final String SP_KEY_IF_NEED_CLEAR_MOBILE_POST_CATEGORIES = "sp_key_if_need_clear_mobile_post_categories";
    public static final String SP_KEY_IF_NEED_CLEAR_YML_CATEGORIES = "sp_key_if_need_clear_yml_categories";
    /**
     * Only this exact value makes ifNeedRefreshCache return true; any other stored value counts as
     * not needing a wipe.
     */
    public static final int SP_VALUE_CACHE_NEED_CLEAR = 1;
    public static final int SP_VALUE_CACHE_NOT_NEED_CLEAR = 0;

    /**
     * Created lazily by getInstance under the class lock; the constructor is public, so separate
     * instances can also exist, each with its own worker.
     */
    private static BizCategory sSingltone;
    private ApiCategory mApiCategory;
    public static synchronized BizCategory getInstance() {
        if (null == sSingltone) {
            sSingltone = new BizCategory();
        }
        return sSingltone;
    }

    public BizCategory() {
        mApiCategory = new ApiCategory_ApiWorker();
        // Passes this instance, as an ApiTableClazzDeclare, to DatabaseCache; getTableClazzDeclare
        // below supplies the column classes.
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    /**
     * Returns null for a null or empty parent id or a null network response; otherwise it returns
     * the cached rows, or the server's categories when none are cached. Network exceptions from
     * the API call propagate to the caller.
     */
    public ArrayList<CategoryInfo> mutiCategoriesMobilePostList(Context ctx, String parentId) throws ServerStatusException, InvokeException {
        ArrayList<CategoryInfo> list = null;
        if (StringUtil.isEmptyOrNull(parentId)) {
            return list;
        }

        // Wipes the rows of every parent, not just this one, so rows left by a failed earlier
        // write are not read back.
        if (ifNeedRefreshCache(ctx, SP_KEY_IF_NEED_CLEAR_MOBILE_POST_CATEGORIES)) {
            try {
                SQLiteOpenManager.getInstance().doDeleteDataAction("_category_muti_mobile_post", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        list = new ArrayList<CategoryInfo>();
        // sqlEscapeString wraps the id in single quotes and doubles any embedded quote, so an id
        // of 12 becomes '12' in the WHERE clause.
        String sql = "SELECT * FROM _category_muti_mobile_post WHERE _parent_id=" + DatabaseUtils.sqlEscapeString(parentId);
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql);
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CategoryInfo info = new CategoryInfo();
                // The parent id is taken from the argument rather than from a column, and the
                // stored _product_count is not read back into the object.
                info.setParentId(parentId);
                info.setCategoryId(cursor.getString(cursor.getColumnIndex("_category_Id")));
                info.setCategoryIconUrl(cursor.getString(cursor.getColumnIndex("_category_icon_url")));
                info.setCategoryDarkIconUrl(cursor.getString(cursor.getColumnIndex("_category_icon_drak_url")));
                info.setCategoryName(cursor.getString(cursor.getColumnIndex("_category_name")));
                list.add(info);
                cursor.moveToNext();
            }
            cursor.close();
        }

        // An empty result counts as a cache miss, so a parent whose server list is empty is
        // requested again on every call; the request always sends appkey 0.
        if (list.size() == 0) {
            OceanServerResponse<CategoryList> response = mApiCategory.mutiCategoriesMobilePost(
                    parentId,
                    0 /* app key */);
            if (null == response) {
                list = null;
            } else {
                // The body is parsed as a CategoryList, and its categories field becomes the
                // result and is written to the table under this parent.
                CategoryList obj = response.getBody(CategoryList.class);
                list = obj.categories;
                cacheMutiCateogoriesMobliePostRfqToLocal(ctx, parentId, list);
            }
        }
        return list;
    }

    /**
     * Replaces the cached rows of one parent: it deletes that parent's old rows using a bound
     * parameter, then inserts one row per category, including the dark icon URL and product count.
     * A null list or an empty parent id writes nothing and leaves the flag untouched.
     */
    public void cacheMutiCateogoriesMobliePostRfqToLocal(Context ctx, String parentId, ArrayList<CategoryInfo> categories) {
        if (null == categories || StringUtil.isEmptyOrNull(parentId)) {
            return;
        }

        try {
            // Deleting before inserting keeps a refetched parent from holding duplicate rows; an
            // empty list simply clears that parent's rows and still sets the flag to 0.
            SQLiteOpenManager.getInstance().doDeleteDataAction(
                    "_category_muti_mobile_post",
                    "_parent_id=?",
                    new String[]{
                            parentId
                    });
            for (int i = 0; i < categories.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("_parent_id", parentId);
                values.put("_category_Id", categories.get(i).getCategoryId());
                values.put("_category_name", categories.get(i).getCategoryName());
                values.put("_category_icon_url", categories.get(i).getCategoryIconUrl());
                values.put("_category_icon_drak_url", categories.get(i).getCategoryDarkIconUrl());
                values.put("_product_count", categories.get(i).getProductCount());
                SQLiteOpenManager.getInstance().doInsertDataAction("_category_muti_mobile_post", values);
            }
            // The flag is cleared only once the delete and every insert succeeded; otherwise it is
            // set so the next call wipes the table and refetches.
            AppCacheSharedPreferences.putCacheInteger(ctx, SP_KEY_IF_NEED_CLEAR_MOBILE_POST_CATEGORIES, SP_VALUE_CACHE_NOT_NEED_CLEAR);
        } catch (Exception e) {
            e.printStackTrace();
            AppCacheSharedPreferences.putCacheInteger(ctx, SP_KEY_IF_NEED_CLEAR_MOBILE_POST_CATEGORIES, SP_VALUE_CACHE_NEED_CLEAR);
        }
    }


    /**
     * Follows the same read-through flow as mutiCategoriesMobilePostList, against _category_alls
     * and the display endpoint and without the dark icon column; if the wipe fails it is ignored
     * silently and the query runs on the existing rows.
     */
    public ArrayList<CategoryInfo> mutiCategoriesList(Context ctx, String parentId) throws ServerStatusException, InvokeException {
        ArrayList<CategoryInfo> list = null;
        if (StringUtil.isEmptyOrNull(parentId)) {
            return list;
        }

        if (ifNeedRefreshCache(ctx, SP_KEY_IF_NEED_CLEAR_MOBILE_DISPLAY_CATEGORIES)) {
            try {
                SQLiteOpenManager.getInstance().doDeleteDataAction("_category_alls", null, null);
            } catch (Exception e) {
            }
        }

        list = new ArrayList<CategoryInfo>();
        String sql = "SELECT * FROM _category_alls WHERE _parent_id=" + DatabaseUtils.sqlEscapeString(parentId);
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CategoryInfo info = new CategoryInfo();
                info.setParentId(parentId);
                info.setCategoryId(cursor.getString(cursor.getColumnIndex("_category_Id")));
                info.setCategoryIconUrl(cursor.getString(cursor.getColumnIndex("_category_icon_url")));
                info.setCategoryName(cursor.getString(cursor.getColumnIndex("_category_name")));
                list.add(info);
                cursor.moveToNext();
            }
            cursor.close();
        }

        // On a miss, fetches from the display endpoint with appkey 0 and caches the result under
        // this parent, as the post flow does.
        if (list.size() == 0) {
            OceanServerResponse<CategoryList> response = mApiCategory.mutiCategories(
                    parentId,
                    0 /* app key */);
            if (null == response) {
                list = null;
            } else {
                CategoryList obj = response.getBody(CategoryList.class);
                list = obj.categories;
                cacheCateogoriesToLocal(ctx, parentId, list);
            }
        }
        return list;
    }

    /**
     * Writes one parent's display categories into _category_alls in the same delete-then-insert
     * order as the post cache. For example, if an insert throws, the flag becomes 1; the next
     * mutiCategoriesList call then wipes the table, finds no rows, refetches and rewrites it,
     * which sets the flag back to 0.
     */
    public void cacheCateogoriesToLocal(Context ctx, String parentId, ArrayList<CategoryInfo> categories) {
        if (null == categories || StringUtil.isEmptyOrNull(parentId)) {
            return;
        }

        try {
            SQLiteOpenManager.getInstance().doDeleteDataAction(
                    "_category_alls",
                    "_parent_id=?",
                    new String[]{
                            parentId
                    });
            for (int i = 0; i < categories.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("_parent_id", parentId);
                values.put("_category_Id", categories.get(i).getCategoryId());
                values.put("_category_name", categories.get(i).getCategoryName());
                values.put("_category_icon_url", categories.get(i).getCategoryIconUrl());
                values.put("_product_count", categories.get(i).getProductCount());
                SQLiteOpenManager.getInstance().doInsertDataAction("_category_alls", values);
            }
            AppCacheSharedPreferences.putCacheInteger(ctx, SP_KEY_IF_NEED_CLEAR_MOBILE_DISPLAY_CATEGORIES, SP_VALUE_CACHE_NOT_NEED_CLEAR);
        } catch (Exception e) {
            e.printStackTrace();
            AppCacheSharedPreferences.putCacheInteger(ctx, SP_KEY_IF_NEED_CLEAR_MOBILE_DISPLAY_CATEGORIES, SP_VALUE_CACHE_NEED_CLEAR);
        }
    }


    /**
     * Reads the integer stored under key and returns true only when it equals 1.
     */
    private boolean ifNeedRefreshCache(Context ctx, String key) {
        int value = AppCacheSharedPreferences.getCacheInteger(ctx, key);
        if (SP_VALUE_CACHE_NEED_CLEAR == value) {
            return true;
        }
        return false;
    }

    /**
     * Sends the app platform constant with the company id and returns the body only for a non-null
     * response with code 200, otherwise null; nothing is cached for this call and API exceptions
     * propagate.
     */
    public CompanyProductCategoryList onMinisiteProductGroupGet(String companyId) throws ServerStatusException, InvokeException {
        OceanServerResponse<CompanyProductCategoryList> response = mApiCategory.onMinisiteProductGroupGet(AppApiConfig._APP_PLATFORM, companyId);
        if (null != response && response.responseCode == 200) {
            return response.getBody(CompanyProductCategoryList.class);
        }
        return null;
    }

    /**
     * Returns a new list of the four column classes for the product category tables, including the
     * one for the YML category table.
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> configs = new ArrayList<Class<?>>();
        configs.add(ProductDatabaseConstants.CategoryInfoColumns.class);
        configs.add(ProductDatabaseConstants.CategoryAllsColumns.class);
        configs.add(ProductDatabaseConstants.YmlCategoryAllsColumns.class);
        configs.add(ProductDatabaseConstants.MutiCategoryMobilePostColumns.class);
        return configs;
    }
}
