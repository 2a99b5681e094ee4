/*
 * Keeps search history and the last chosen address as strings in the app's default
 * SharedPreferences, with every key prefixed by the logged-in user's id so each account reads its
 * own values. Readers return null when the context is null or nothing is stored; writers then do
 * nothing.
 */
package com.taobao.lifeservice.addrsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.login4android.api.Login;

public class HistorySearchUtil
{
    public static String HISTORY_SEARCH_RECORDS = "history_search_records";
    public static String LAST_USER_SELECT_ADDRESSINFO = "lastuserselect_addr_info";
    public static String LAST_USER_SELECT_ADDRESS_BOOK_INFO="lastuserselect_address_book_info";

    public static void saveHistorySearchRecords(String searchRecords, Context a_context)
    {
        if (a_context != null)
        {
            SharedPreferences conf = PreferenceManager.getDefaultSharedPreferences(a_context);
            if (conf != null)
            {
                // commit writes the change synchronously before returning.
                conf.edit().putString(getPreferencesKey(HISTORY_SEARCH_RECORDS), searchRecords).commit();
            }

        }
    }

    public static String getHistorySearchRecords(Context a_context)
    {
        if (a_context != null)
        {
            SharedPreferences conf = PreferenceManager.getDefaultSharedPreferences(a_context);
            if (conf != null)
            {
                // Returns null when no value is stored under the current user's key.
                return conf.getString(getPreferencesKey(HISTORY_SEARCH_RECORDS), null);
            }
        }
        return null;
    }

    public static void saveLastUserSelectAddress(String addressinfo, Context a_context)
    {
        if (a_context != null)
        {
            SharedPreferences conf = PreferenceManager.getDefaultSharedPreferences(a_context);
            if (conf != null)
            {
                conf.edit().putString(getPreferencesKey(LAST_USER_SELECT_ADDRESSINFO), addressinfo).commit();
            }

        }
    }



    public static String getLastUserSelectAddress(Context a_context)
    {
        if (a_context != null)
        {
            SharedPreferences conf = PreferenceManager.getDefaultSharedPreferences(a_context);
            if (conf != null)
            {
                return conf.getString(getPreferencesKey(LAST_USER_SELECT_ADDRESSINFO), null);
            }
        }
        return null;
    }





    /**
     * Joins user id and key with no separator, so user 42 and history_search_records give
     * 42history_search_records; if getUserId returns null, the key starts with the text null.
     */
    public static String getPreferencesKey(String cacheKey)
    {
        return Login.getUserId() + cacheKey;
    }
}
