/*
 * Connects product comparison between the network compare API and a local SQLite table named
 * _compare_list. The network methods join a list of product ids into one comma-separated string
 * and unwrap the response. The table methods read, replace, save, toggle and delete rows matched
 * by _product_id through the shared SQLiteOpenManager. The constructor registers this object with
 * DatabaseCache, which getTableClazzDeclare answers with the column class, and getInstance hands
 * out one lazily created shared instance.
 */
package android.alibaba.products.compare.sdk.biz;

import android.alibaba.products.ProductDatabaseConstants;
import android.alibaba.products.compare.sdk.api.ApiCompare;
import android.alibaba.products.compare.sdk.api.ApiCompare_ApiWorker;
import android.alibaba.products.compare.sdk.pojo.CompareList;
import android.alibaba.products.compare.sdk.pojo.CompareListItem;
import android.alibaba.products.compare.sdk.pojo.ProductCompareDetail;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;

public class BizCompare implements ApiTableClazzDeclare {
    /**
     * Created lazily by getInstance; the public constructor can still make more instances, and
     * each one registers itself with DatabaseCache again.
     */
    private static BizCompare sSingleton;

    private ApiCompare mApiCompare;

    public BizCompare() {
        mApiCompare = new ApiCompare_ApiWorker();
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    /**
     * Synchronized on the class so concurrent first calls create only one instance.
     */
    public synchronized static BizCompare getInstance() {
        if (sSingleton == null) {
            sSingleton = new BizCompare();
        }
        return sSingleton;
    }

    /**
     * Joins the ids with commas, e.g. ["11","22","33"] becomes "11,22,33", and returns the parsed
     * body, or null when the response is null or any exception is thrown. An empty list sends an
     * empty string, and a null list throws NullPointerException because the loop runs before the
     * try.
     */
    public CompareList getCompareList(ArrayList<String> pIdsList) {
        StringBuilder _contentSb = new StringBuilder();
        for (int i = 0; i < pIdsList.size(); i++) {
            if (i != 0) {
                _contentSb.append(",");
            }
            _contentSb.append(pIdsList.get(i));
        }
        CompareList _result = null;
        try {
            OceanServerResponse<CompareList> response = mApiCompare.getCompareList(_contentSb.toString());
            _result = response == null ? null : response.getBody(CompareList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _result;
    }

    /**
     * Unlike getCompareList, network exceptions reach the caller. A null or empty id list, a null
     * response or a response code other than 200 all yield null, and the body is read as a list
     * from its compareDetailList field.
     */
    public ArrayList<ProductCompareDetail> getProductCompareDetail(ArrayList<String> selectedPidList) throws InvokeException, ServerStatusException {
        if (selectedPidList != null && !selectedPidList.isEmpty()) {
            StringBuilder _stringBuilder = new StringBuilder();
            for (int i = 0; i < selectedPidList.size(); i++) {
                // Prefixing every id with a comma and dropping the first character gives the same
                // join: ["11","22"] builds ",11,22" and substring(1) yields "11,22"; the empty
                // check above keeps substring(1) in range.
                _stringBuilder.append(",").append(selectedPidList.get(i));
            }
            String _ids = _stringBuilder.substring(1);
            OceanServerResponse<ProductCompareDetail> _result = mApiCompare.getCompareDetail(_ids);
            if (_result != null && _result.responseCode == 200) {
                return _result.getListBody(ProductCompareDetail.class, "compareDetailList");
            }
        }
        return null;
    }

    /**
     * Reads every row of _compare_list into items, in cursor order, and returns an empty list,
     * never null, when there is no cursor or no rows. The cursor is closed in finally even if a
     * getter throws.
     */
    public ArrayList<CompareListItem> getCompareList() {
        Cursor _c = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _compare_list");
        ArrayList<CompareListItem> _resultList = new ArrayList<CompareListItem>();
        if (_c != null) {
            try {
                _c.moveToFirst();
                int _columnIndexImageInfo = -1,
                        _columnP4pId = -1,
                        _columnFobPrice = -1,
                        _columnIsChecked = -1,
                        _columnIndexCompanyName = -1,
                        _columnIndexCompanyId = -1,
                        _columnIndexTitle = -1,
                        _columnIndexDetailUrl = -1,
                        _columnIndexProductId = -1;
                while (!_c.isAfterLast()) {
                    // Column indexes are looked up once, on the first row, with
                    // _columnIndexDetailUrl still at -1 acting as the not-yet-resolved marker.
                    if (_columnIndexDetailUrl == -1) {
                        _columnIndexDetailUrl = _c.getColumnIndex("_product_detail_url");
                        _columnIndexTitle = _c.getColumnIndex("_title");
                        _columnIndexCompanyId = _c.getColumnIndex("_company_id");
                        _columnIndexCompanyName = _c.getColumnIndex("_company_name");
                        _columnIsChecked = _c.getColumnIndex("_is_checked");
                        _columnFobPrice = _c.getColumnIndex("_fob_price");
                        _columnP4pId = _c.getColumnIndex("_p4p_id");
                        _columnIndexProductId = _c.getColumnIndex("_product_id");
                    }
                    CompareListItem _item = new CompareListItem();
                    _item.setDetailUrl(_c.getString(_columnIndexDetailUrl));
                    _item.setTitle(_c.getString(_columnIndexTitle));
                    _item.setCompanyId(_c.getString(_columnIndexCompanyId));
                    _item.setCompanyName(_c.getString(_columnIndexCompanyName));
                    // The stored checked state is read as an integer, and any positive value
                    // counts as checked.
                    _item.setIsChecked(_c.getInt(_columnIsChecked) > 0);
                    _item.setNormalFobPrice(_c.getString(_columnFobPrice));
                    // The image info is stored as JSON text; a parse failure loses only the image
                    // for this row, and the item is still added.
                    try {
                        if (_columnIndexImageInfo == -1) {
                            _columnIndexImageInfo = _c.getColumnIndex("_image_info");
                        }
                        String _imgJson = _c.getString(_columnIndexImageInfo);
                        _item.setImgInfo(JsonMapper.json2pojo(_imgJson, ImageInfo.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    _item.setP4pId(_c.getString(_columnP4pId));
                    _item.setProductId(_c.getString(_columnIndexProductId));
                    _resultList.add(_item);
                    _c.moveToNext();
                }
            } finally {
                _c.close();
            }
        }
        return _resultList;
    }

    /**
     * Replaces the whole table: all rows are deleted first and then each item is saved, so an
     * empty list leaves the table empty and a null list throws after the delete has run.
     */
    public void saveCompareList(ArrayList<CompareListItem> pCompareList) {
        SQLiteOpenManager _db = SQLiteOpenManager.getInstance();
        _db.doDeleteDataAction("_compare_list", null, null);
        for (CompareListItem _item : pCompareList) {
            saveCompareListItem(_db, _item);
        }
    }

    /**
     * save Item to db
     *
     * @param pItem the item need to be saved
     */
    public void saveCompareListItem(CompareListItem pItem) {
        SQLiteOpenManager _db = SQLiteOpenManager.getInstance();
        saveCompareListItem(_db, pItem);
    }

    /**
     * Builds the column values and passes them to doSaveDataAction with "_product_id=?" as the
     * where clause. If imgInfo fails to serialize, _image_info is left out of the values, and
     * String.valueOf turns a null product id into the text "null".
     */
    private void saveCompareListItem(SQLiteOpenManager pDB, CompareListItem pItem) {
        ContentValues _newValues = new ContentValues();
        _newValues.put("_company_id", pItem.companyId);
        _newValues.put("_company_name", pItem.companyName);
        _newValues.put("_product_id", pItem.productId);
        _newValues.put("_fob_price", pItem.normalFobPrice);
        try {
            String _imgjson = JsonMapper.getJsonString(pItem.imgInfo);
            _newValues.put("_image_info", _imgjson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written as a boolean and read back in getCompareList through getInt, where a positive
        // value means checked.
        _newValues.put("_is_checked", pItem.isChecked);
        _newValues.put("_p4p_id", pItem.p4pId);
        _newValues.put("_product_detail_url", pItem.detailUrl);
        _newValues.put("_title", pItem.title);
        pDB.doSaveDataAction("_compare_list",
                _newValues, "_product_id=?",
                new String[]{String.valueOf(pItem.getProductId())});
    }

    /**
     * Saves only the _is_checked column for the row whose _product_id equals pId, through the same
     * doSaveDataAction call used for whole items.
     */
    public void updateCompareItemChechState(String pId, boolean isChecked) {
        ContentValues _newValues = new ContentValues();
        _newValues.put("_is_checked", isChecked);
        String _idStr = pId;
        SQLiteOpenManager _db = SQLiteOpenManager.getInstance();
        _db.doSaveDataAction("_compare_list",
                _newValues, "_product_id=?",
                new String[]{_idStr});
    }

    public void deleteCompareItem(CompareListItem pItem) {
        if (pItem != null) {
            deleteCompareItem(pItem.getProductId());
        }
    }

    /**
     * Null or empty ids are skipped, so no delete with an empty id reaches the database.
     */
    public void deleteCompareItem(String pId) {
        if (!TextUtils.isEmpty(pId)) {
            SQLiteOpenManager _db = SQLiteOpenManager.getInstance();
            _db.doDeleteDataAction("_compare_list",
                    "_product_id = ?",
                    new String[]{pId});
        }
    }

    /**
     * Counts rows by running the full select and reading the cursor count. Any exception yields 0,
     * and a returned cursor is closed in finally.
     */
    public int getCompareListLength() {
        Cursor _c = null;
        int _count = 0;
        try {
            _c = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _compare_list");
            if (_c != null) {
                _count = _c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_c != null) {
                _c.close();
            }
        }
        return _count;
    }

    /**
     * Searches the given in-memory list, not the table, and returns the index of the first item
     * with that product id, e.g. "22" in ["11","22"] gives 1. It returns -1 when there is no match
     * or either argument is null.
     */
    public int isProductInCompareList(String pId, ArrayList<CompareListItem> pCompareList) {
        if (pId != null && pCompareList != null) {
            int _compareListLength = pCompareList.size();
            for (int j = 0; j < _compareListLength; j++) {
                CompareListItem _item = pCompareList.get(j);
                if (pId.equals(_item.getProductId())) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Adds a full-size transparent LinearLayout to the activity's decor view and returns it as an
     * overlay for animated views; it stays attached until a caller removes it.
     */
    public ViewGroup createAnimLayout(Activity pActivity) {
        ViewGroup rootView = (ViewGroup) pActivity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(pActivity);
        animLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Reports the column declaration class for the compare table; the constructor passes this
     * object to DatabaseCache.declareColumnsClass.
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> _tables = new ArrayList<>();
        _tables.add(ProductDatabaseConstants.CompareListItemColumns.class);
        return _tables;
    }

}
