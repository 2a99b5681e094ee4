/*
 * Static helpers that read and write key/value settings through the app's ContentResolver, against
 * the settings table's content URI. A write first looks up the row's item URI by key. It then
 * inserts when no row is found and updates that row otherwise. Reads either query one key or load
 * every row into a map. Blank keys are ignored, and query exceptions are logged, so a failed read
 * gives null or an empty or partly filled map.
 */
package com.alibaba.icbu.app.seller.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AppSettingDataManager {
    private static final String TAG = AppSettingDataManager.class.getSimpleName();

    /**
     * 插入Setting
     * @param key
     * @param value
     */
    public static void insertOrUpdateSetting(String key ,boolean value){
        // Booleans are stored as the strings "true" and "false". getValueByKey hands that string
        // back for the caller to parse.
        insertOrUpdateSetting(key, value ? Boolean.TRUE.toString() :Boolean.FALSE.toString());
    }

    /**
     * 插入Setting
     * @param key
     * @param value
     */
    public static void insertOrUpdateSetting(String key ,String value){
        // A blank key or value returns without writing, so this method cannot set a value to an
        // empty string.
        if(StringUtil.isBlank(key) || StringUtil.isBlank(value)){
            return;
        }


        ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(AppSettingContract.Settings.KEY, key);
        values.put(AppSettingContract.Settings.VALUE, value);

        // A null result means no row matched or the lookup failed. Either way an insert follows,
        // and for a key that already exists that insert meets the unique constraint on key.
        Uri uri = getSettingByKey(key);
        if(uri == null){
            cr.insert(AppSettingContract.Settings.CONTENT_URI, values);
        }else{

            // Targeting the item URI limits the update to that one row, which is why no selection
            // is passed.
            cr.update(uri, values, null, null);

        }

    }

    private static Uri getSettingByKey(String key){
        if(StringUtil.isBlank(key)){
            return null;
        }

        Uri uri = null;

        ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();

        StringBuilder sb = new StringBuilder();
        // The key is bound as a selection argument rather than spliced into the SQL, so quotes or
        // other characters in it match literally.
        sb.append(AppSettingContract.Settings.KEY).append("=?");

        Cursor cursor = null;
        try {
            cursor = cr.query(AppSettingContract.Settings.CONTENT_URI,null,sb.toString(),new String[]{key},null);
            // If the loop ran more than once, the last row would win, but the unique key means at
            // most one row. A null cursor throws here and is caught, giving null.
            while(cursor.moveToNext()){

                // With a null projection, index 0 is expected to be _id, the first column in the
                // create statement. For example, _id 7 gives the URI content-URI/setting/7.
                long _id = cursor.getLong(0);
                uri = Uri.withAppendedPath(AppSettingContract.Settings.CONTENT_URI,String.valueOf(_id));
            }
        } catch (Exception e) {
            Logger.e(TAG,"getValueByKey exception",e);
            return null;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return uri;
    }

    public static String getValueByKey(String key){
        if(StringUtil.isBlank(key)){
            return null;
        }

        String value = null;

        ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();

        StringBuilder sb = new StringBuilder();
        sb.append(AppSettingContract.Settings.KEY).append("=?");

        Cursor cursor = null;
        try {
            cursor = cr.query(AppSettingContract.Settings.CONTENT_URI,null,sb.toString(),new String[]{key},null);
            while(cursor.moveToNext()){
                // The value column is found by name, so its position in the schema does not
                // matter.
                value = cursor.getString(cursor.getColumnIndex(AppSettingContract.Settings.VALUE));
            }
        } catch (Exception e) {
            Logger.e(TAG,"getValueByKey exception",e);
            return null;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return value;
    }

    public static Map<String,String> getAllSettings(){
        // The map is filled row by row. If the query throws, it is returned empty, or holding
        // whatever rows were read before the error.
        Map<String,String> map = new HashMap<String, String>();
        ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();
        String value =null;
        Cursor cursor = null;
        try {
            cursor = cr.query(AppSettingContract.Settings.CONTENT_URI,null,null,null,null);
            while(cursor.moveToNext()){
                String key = cursor.getString(cursor.getColumnIndex(AppSettingContract.Settings.KEY));
                value = cursor.getString(cursor.getColumnIndex(AppSettingContract.Settings.VALUE));
                map.put(key,value);
            }
        } catch (Exception e) {
            Logger.e(TAG,"getAllSettings exception",e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return map;
    }
}
