/*
 * Fetches supported currencies and CNY rates through the ApiRate worker, stores them in the
 * _tb_currency_converter table, and keeps the user's currency choices in app cache preferences.
 * Both save methods pass the where clause "_code =?", so a currency's details and its rate are
 * aimed at the row for the same code. saveSupportCurrency writes symbol, icon, name and simple
 * code, and saveCurrencyConverter writes only the rate. querySupportCurrencies reads all of those
 * columns back. The constructor registers this object with DatabaseCache, which reads
 * getTableClazzDeclare for the table's column class. The network helpers print and swallow
 * exceptions and return null.
 */
package com.alibaba.intl.android.rate.sdk.biz;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.intl.android.rate.RateDatabaseConstants;
import com.alibaba.intl.android.rate.sdk.api.ApiRate;
import com.alibaba.intl.android.rate.sdk.api.ApiRate_ApiWorker;
import com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BizRate implements ApiTableClazzDeclare {

    private ApiRate mApiRate;

    public BizRate() {
        mApiRate = new ApiRate_ApiWorker();
        // register the table columns class
        DatabaseCache.getInstance().declareColumnsClass(this);
    }


    private static BizRate sSingltone;

    /**
     * Lazily creates one shared instance, and synchronized keeps concurrent first calls from
     * building two. The constructor is public, so callers can still create separate instances.
     */
    public static synchronized BizRate getInstance() {
        if (null == sSingltone) {
            sSingltone = new BizRate();
        }
        return sSingltone;
    }

    public List<SupportedCurrency> getListSupportedCurrencies() {
        ArrayList<SupportedCurrency> response = null;
        try {
            // Reads the "list" field of the response body as SupportedCurrency items. Any failure
            // leaves response null, so callers get null rather than an empty list.
            response = mApiRate.getListSupportedCurrencies().getListBody(SupportedCurrency.class, "list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns null when the request fails, the rate is empty, or it does not parse as a double.
     * For example, a rate string of "6.5" yields 6.5.
     */
    public Double getCurrencyWithCNY(String code) {
        String rate = null;
        try {
            rate = mApiRate.getRateWithCNY(code).getBody(String.class, "rate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Double ret = null;
        if (!TextUtils.isEmpty(rate)) {
            try {
                ret = Double.parseDouble(rate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    public void saveSupportCurrency(List<SupportedCurrency> tableModels) {
        // Null or empty input returns before any transaction is opened.
        if (null == tableModels || tableModels.isEmpty()) {
            return;
        }
        SQLiteOpenManager manager = SQLiteOpenManager.getInstance();
        // Success is marked only after every row in the loop has been saved. The finally block
        // ends the transaction even when a save throws.
        manager.onBeginTransaction();
        try {
            for (SupportedCurrency model : tableModels) {
                ContentValues content = new ContentValues();
                content.put("_symbol", model.symbol);
                content.put("_code", model.code);
                content.put("_iconUrl", model.iconUrl);
                content.put("_name", model.name);
                content.put("_simpleCode", model.simpleCode);
                // _rate is not set here and is left to saveCurrencyConverter.
                manager.doSaveDataAction("_tb_currency_converter",
                        content,
                        "_code =?",
                        new String[]{model.code});
            }
            manager.onSetTransactionSuccessful();
        } finally {
            manager.onEndTransaction();
        }
    }

    private final String _SELECT_CURRENCY = "_SELECT_CURRENCY";

    /**
     * The key is the prefix plus the position, so position 2 reads _SELECT_CURRENCY2. The default
     * is an empty string when nothing was saved.
     */
    public String getSelectCurrency(Context context, int position) {
        return AppCacheSharedPreferences.getCacheString(context, _SELECT_CURRENCY + position, "");
    }

    public void saveSelectCurrency(Context context, int position, String currency) {
        AppCacheSharedPreferences.putCacheString(context, _SELECT_CURRENCY + position, currency);
    }

    /**
     * Returns the rows whose _code is in firstArgs, or every row when firstArgs is null or empty.
     * On any query error it returns an immutable empty list, so callers must not add to the
     * result.
     */
    public List<SupportedCurrency> querySupportCurrencies(List<String> firstArgs) {
        List<SupportedCurrency> result = new ArrayList<>();
        SQLiteOpenManager manager = SQLiteOpenManager.getInstance();
        StringBuilder sql = new StringBuilder("select * from _tb_currency_converter");
        if (null != firstArgs && !firstArgs.isEmpty()) {
            sql.append(" where ");
            for (String name : firstArgs) {
                sql.append("_code").append("=")
                        .append("?").append(" or ");
            }
            // Strips the trailing "or". With two codes, " where _code=? or _code=? or " becomes "
            // where _code=? or _code=? ".
            sql.delete(sql.lastIndexOf("or "), sql.length());
        }
        Cursor cursor = null;
        try {
            if (null != firstArgs && !firstArgs.isEmpty()) {
                // There is one placeholder per code, so the codes are bound in list order.
                cursor = manager.doQueryDataAction(sql.toString(), firstArgs.toArray(new String[firstArgs.size()]));
            } else {
                cursor = manager.doQueryDataAction(sql.toString());
            }
            while (null != cursor && cursor.moveToNext()) {
                SupportedCurrency model = new SupportedCurrency();
                String code = cursor.getString(cursor.getColumnIndex("_code"));
                model.code = code;
                model.symbol = cursor.getString(cursor.getColumnIndex("_symbol"));
                model.iconUrl = cursor.getString(cursor.getColumnIndex("_iconUrl"));
                model.name = cursor.getString(cursor.getColumnIndex("_name"));
                model.simpleCode = cursor.getString(cursor.getColumnIndex("_simpleCode"));
                model.rate = cursor.getDouble(cursor.getColumnIndex("_rate"));
                // the first requested code is put at the head of the result
                if (null != firstArgs && !firstArgs.isEmpty() && TextUtils.equals(firstArgs.get(0), model.code)) {
                    // Other rows are appended in cursor order. With firstArgs A, B and cursor rows
                    // B then A, the result is A then B.
                    result.add(0, model);
                } else {
                    result.add(model);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Rows read before the failure are dropped.
            result = Collections.emptyList();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    public void saveCurrencyConverter(Map<String, Double> data) {
        // Only a null map is rejected. An empty map still opens an empty transaction and commits
        // it.
        if (null == data) {
            return;
        }
        SQLiteOpenManager manager = SQLiteOpenManager.getInstance();
        manager.onBeginTransaction();
        try {
            for (String code : data.keySet()) {
                Double rate = data.get(code);
                // Codes mapped to null are skipped. Every other entry sets only _code and _rate
                // for its row.
                if (null != rate) {
                    ContentValues content = new ContentValues();
                    content.put("_code",
                            code);
                    content.put("_rate",
                            data.get(code));
                    manager.doSaveDataAction("_tb_currency_converter",
                            content,
                            "_code =?",
                            new String[]{code});
                }
            }
            manager.onSetTransactionSuccessful();
        } finally {
            manager.onEndTransaction();
        }
    }

    public static final String _CURRENT_SELECT_CURRENCY = "_current_select_currency";

    public void saveSelectCurrencySettings(Context context, String unitCode) {
        AppCacheSharedPreferences.putCacheString(context, _CURRENT_SELECT_CURRENCY, unitCode);
    }

    public String getSelectCurrencySettings(Context context) {
        String result = AppCacheSharedPreferences.getCacheString(context, _CURRENT_SELECT_CURRENCY);
        // Turns a missing or empty stored value into an empty string.
        return TextUtils.isEmpty(result) ? "" : result;
    }


    /**
     * Declares the currency converter column class as the only table this object contributes.
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> tableCollection = new ArrayList<>();
        tableCollection.add(RateDatabaseConstants.CurrencyConverterColumns.class);
        return tableCollection;
    }

}
