/*
 * Static helpers that read and write primitives, strings, and JSON-encoded lists and maps in
 * SharedPreferences obtained from SPFactory. Most overloads without a file-name argument use a
 * default file, whose name initAppCachePath lazily sets to the package name and stores in
 * sAppCachePath; that call must come before the default file is opened. The default instance is
 * held through a weak reference and fetched again once it has been collected or after
 * clearAppCacheSharedPreferencesCache. Overloads taking cacheName or appName open that named file
 * instead. Every write made inside the class goes through commitEditor.
 */
package android.alibaba.support;

import android.alibaba.support.sp.SPFactory;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *     基于SharedPreferences的应用缓存，默认以包名作为sp的名字
 */
public class AppCacheSharedPreferences {

    /**
     * Returned by the two-argument getCacheInteger for a missing key, so it cannot be told apart
     * from a stored -1.
     */
    public static final int VALUE_INT_DEFAULT = -1;

    /**
     * Returned for a missing key by the two-argument getCacheLong and by the appName overload of
     * getCacheLong.
     */
    public static final long VALUE_LONG_DEFAULT = -1;

    /**
     * Name of the default file; it stays empty until initAppCachePath sets it to the package name,
     * and after that it is never reassigned.
     */
    private static String sAppCachePath = "";

    /**
     * Held weakly so the instance can be collected; getAppCacheSharedPreferences fetches it again
     * when get() returns null.
     */
    private static WeakReference<SharedPreferences> sAppCacheSharedPreferences;

    /**
     * Falls back to the SourcingBase application context when context is null, and does nothing at
     * all if that is null too.
     */
    public static void putCacheBoolean(Context context, String key, boolean value) {
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        if (context == null) {
            return;
        }
        // Must run before getAppCacheSharedPreferences, which opens the file named by
        // sAppCachePath.
        initAppCachePath(context);
        Editor editor = getAppCacheSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        commitEditor(editor);
    }

    /**
     * Does not replace a null context itself; only initAppCachePath falls back to SourcingBase,
     * and only for the name lookup.
     */
    public static boolean getCacheBoolean(Context context, String key, boolean defaultValue) {
        initAppCachePath(context);
        return getAppCacheSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     *  notice：不要轻易改变sAppCachePath，如果改变了需要同步逻辑
     */
    private static void initAppCachePath(Context context) {
        // Once the name is set, every later call returns here, so a different context can no
        // longer change the default file name.
        if (!TextUtils.isEmpty(sAppCachePath)) {
            return;
        }
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        // Throws NullPointerException if both the argument and the SourcingBase fallback are null.
        sAppCachePath = context.getPackageName();
    }

    /**
     * Reuses the weakly held instance while it is still reachable; otherwise it opens the file
     * named by sAppCachePath and caches the new instance, so callers run initAppCachePath first.
     */
    private static SharedPreferences getAppCacheSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = null;
        if (sAppCacheSharedPreferences != null) {
            sharedPreferences = sAppCacheSharedPreferences.get();
        }
        if (sharedPreferences == null) {
            sharedPreferences = SPFactory.getSPBuilder().getSharedPreferences(context, sAppCachePath);
            sAppCacheSharedPreferences = new WeakReference<SharedPreferences>(sharedPreferences);
        }
        return sharedPreferences;
    }

    public static void putCacheInteger(Context context, String key, int value) {
        initAppCachePath(context);
        Editor editor = getAppCacheSharedPreferences(context).edit();
        editor.putInt(key, value);
        commitEditor(editor);
    }

    public static int getCacheInteger(Context context, String key, int defaultValue) {
        initAppCachePath(context);
        return getAppCacheSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * A missing key yields VALUE_INT_DEFAULT, -1.
     */
    public static int getCacheInteger(Context context, String key) {
        return getCacheInteger(context, key, VALUE_INT_DEFAULT);
    }

    public static long getCacheLong(Context context, String key, long defaultValue) {
        initAppCachePath(context);
        return getAppCacheSharedPreferences(context).getLong(key, defaultValue);
    }

    public static long getCacheLong(Context context, String key) {
        return getCacheLong(context, key, VALUE_LONG_DEFAULT);
    }

    /**
     * Routes to the named-file overload with the default name, preferring the application context
     * when one exists; a null context throws here because getApplicationContext is called on it.
     */
    public static String getCacheString(Context context, String key) {
        initAppCachePath(context);
        return getCacheString(context.getApplicationContext() != null ? context.getApplicationContext() : context, sAppCachePath, key);
    }

    public static ArrayList<String> getCacheArrayList(Context context, String key) {
        initAppCachePath(context);
        return getCacheArrayList(context.getApplicationContext(), sAppCachePath, key);
    }

    public static void putCacheArrayList(Context context, String key, ArrayList<String> list) {
        initAppCachePath(context);
        putCacheArrayList(context.getApplicationContext(), sAppCachePath, key, list);
    }


    public static void putCacheString(Context context, String key, String value) {
        initAppCachePath(context);
        putCacheString(context.getApplicationContext(), sAppCachePath, key, value);
    }

    public static void removeByKey(Context context, String key) {
        initAppCachePath(context);
        removeByKey(context.getApplicationContext(), sAppCachePath, key);
    }

    public static void putCacheLong(Context context, String key, long value) {
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        if (context == null) {
            return;
        }
        initAppCachePath(context);
        Editor editor = getAppCacheSharedPreferences(context).edit();
        editor.putLong(key, value);
        commitEditor(editor);
    }

   

    /**
     * Parses the stored JSON array text and copies each element as a string; for example,
     * ["a","b"] gives [a, b]. An empty cacheName, a missing key or unparseable text gives an empty
     * list.
     */
    public static ArrayList<String> getCacheArrayList(Context context, String cacheName, String key) {
        ArrayList<String> array = new ArrayList<String>();
        if (TextUtils.isEmpty(cacheName)) {
            return array;
        }
        String JsonString = getCacheString(context.getApplicationContext(), cacheName, key);
        if (TextUtils.isEmpty(JsonString)) {
            // "{}" is an object, not an array, so the JSONArray constructor throws and the catch
            // leaves the list empty.
            JsonString = "{}";
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(JsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns non-string elements into text, so a stored 3 comes back as "3".
                String value = jsonArray.optString(i);
                array.add(value);
            }
        } catch (Exception e) {

        }
        return array;
    }

    /**
     * Stores the list as JSON array text, so [a, b] is written as ["a","b"]; an empty cacheName
     * skips the write.
     */
    public static void putCacheArrayList(Context context, String cacheName, String key, ArrayList<String> array) {
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }
        JSONArray json = new JSONArray(array);
        putCacheString(context.getApplicationContext(), cacheName, key, json.toString());
    }

    /**
     * Reads from the default file through getCacheHashMapByKey.
     */
    public static HashMap<String, String> getCacheHashMap(Context context, String key) {
        return getCacheHashMapByKey(context, key);
    }

    /**
     * A null map removes the key from the default file instead of storing anything; otherwise the
     * map is written as JSON object text, so {a=1} becomes {"a":"1"}.
     */
    public static void putCacheHashMap(Context context, String key, HashMap<String, String> map) {
        if (map == null) {
            removeByKey(context.getApplicationContext(), key);
            return;
        }
        JSONObject json = new JSONObject(map);
        putCacheString(context.getApplicationContext(), key, json.toString());
    }

    /**
     * Copies any Map into a HashMap for the overload above; null stays null and so removes the
     * key.
     */
    public static void putCacheHashMap(Context context, String key, Map<String, String> map) {
        putCacheHashMap(context, key, map == null ? null : new HashMap<>(map));
    }

    /**
     * Parses the stored JSON object from the default file and puts every value into the map as a
     * string via optString. Unlike the list readers, the "{}" fallback parses here without error,
     * so a missing key gives an empty map without any exception; bad JSON also gives an empty map.
     */
    public static HashMap<String, String> getCacheHashMapByKey(Context context, final String cacheKey) {
        HashMap<String, String> map = new HashMap<String, String>();
        String jsonString = getCacheString(context.getApplicationContext(), cacheKey);
        if (TextUtils.isEmpty(jsonString)) {
            jsonString = "{}";
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            for (Iterator<String> itor = json.keys(); itor.hasNext(); ) {
                String name = itor.next();
                String value = json.optString(name);
                map.put(name, value);
            }

        } catch (Exception e) {

        }
        return map;
    }

    /**
     * Writes the list as JSON array text to the default file through the two-argument
     * putCacheString.
     */
    public static void putCacheLinkedList(Context context, String key, LinkedList<String> list) {
        JSONArray json = new JSONArray(list);
        putCacheString(context.getApplicationContext(), key, json.toString());
    }

    /**
     * Parses the same way as getCacheArrayList, but reads the default file; a missing key's "{}"
     * fallback fails to parse as an array, which yields an empty list.
     */
    public static LinkedList<String> getCacheLinkedList(Context context, String key) {
        LinkedList<String> array = new LinkedList<String>();
        String JsonString = getCacheString(context.getApplicationContext(), key);
        if (TextUtils.isEmpty(JsonString)) {
            JsonString = "{}";
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(JsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.optString(i);
                array.add(value);
            }
        } catch (Exception e) {

        }
        return array;
    }

    /**
     * Returns the shared default instance, which is weakly cached.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        initAppCachePath(context);
        return getAppCacheSharedPreferences(context);
    }

    /**
     * Opens the default file directly with MODE_PRIVATE, bypassing the weak cache; changes last
     * only if the caller applies or commits the returned editor.
     */
    public static Editor getAppCacheEditor(@NonNull Context context) {
        initAppCachePath(context);
        return SPFactory.getSPBuilder().getSharedPreferences(context, sAppCachePath, Context.MODE_PRIVATE).edit();
    }

    /**
     * Returns null for an empty appName, so callers check the result before editing.
     */
    @Nullable
    public static Editor getCacheEditor(@NonNull Context context, String appName) {
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        return SPFactory.getSPBuilder().getSharedPreferences(context, appName, Context.MODE_PRIVATE).edit();
    }

    /**
     * Removes every key from the named file and applies the change; an empty name does nothing.
     */
    public static void clearCacheByName(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.clear();
        commitEditor(editor);
    }

    /**
     * Returns "" both for an empty cacheName and for a missing key.
     */
    public static String getCacheString(Context context, String cacheName, String key) {
        if (TextUtils.isEmpty(cacheName)) {
            return "";
        }
        try {
            SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, cacheName, Context.MODE_PRIVATE);
            return share.getString(key, "");
        } catch (Throwable t) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            // These three error types are logged and turned into "" in normal runs, but rethrown
            // when the runtime context reports debug, HTTPS hook or monkey mode; any other
            // throwable is always rethrown.
            if (t instanceof DeadObjectException  || t instanceof RemoteException || t instanceof AbstractMethodError) {
                if (runtimeContext.isDebug() || runtimeContext.isHttpsHook() || runtimeContext.isMonkeyEnable()) {
                    throw t;
                } else {
                    t.printStackTrace();
                    return "";
                }
            }
            throw t;
        }
    }

    /**
     * Substitutes the SourcingBase application context for a null context; unlike putCacheLong, it
     * does not return early if that is also null.
     */
    public static void putCacheString(Context context, String cacheName, String key, String value) {
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, cacheName, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString(key, value);
        commitEditor(editor);
    }

    /**
     * Unlike getCacheString and putCacheString, it does not check cacheName for emptiness first.
     */
    public static void removeByKey(Context context, String cacheName, String key) {
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, cacheName, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.remove(key);
        commitEditor(editor);
    }
    

    /**
     * initAppCachePath only sets the default name here; the value itself goes to the appName file.
     */
    public static void putCacheInteger(Context context, String appName, String key, int value) {
        initAppCachePath(context);
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, appName, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt(key, value);
        commitEditor(editor);
    }

    public static int getCacheInteger(Context context, String appName, String key, int defaultValue) {
        initAppCachePath(context);
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, appName, Context.MODE_PRIVATE);
        return share.getInt(key, defaultValue);
    }

    /**
     * A missing key yields VALUE_LONG_DEFAULT, -1.
     */
    public static long getCacheLong(Context context, String appName, String key) {
        initAppCachePath(context);
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, appName, Context.MODE_PRIVATE);
        return share.getLong(key, VALUE_LONG_DEFAULT);
    }

    /**
     * The parameter called key is used as the file name and name as the entry key.
     */
    public static boolean getCacheBoolean(Context context, String key, String name, boolean defValue) {
        initAppCachePath(context);
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, key, Context.MODE_PRIVATE);
        return share.getBoolean(name, defValue);
    }
    
    /**
     * Returns without writing when no context can be found.
     */
    public static void putCacheLong(Context context, String cacheName, String key, long value) {
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        if (context == null) {
            return;
        }
        initAppCachePath(context);
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, cacheName, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putLong(key, value);
        commitEditor(editor);
    }

    public static void putCacheBoolean(Context context, String cacheName, String key, boolean value) {
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        if (context == null) {
            return;
        }
        initAppCachePath(context);
        SharedPreferences share = SPFactory.getSPBuilder().getSharedPreferences(context, cacheName, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putBoolean(key, value);
        commitEditor(editor);
    }

    /**
     * Drops the weak reference so the next access to the default file fetches the instance again
     * from SPFactory; sAppCachePath is left unchanged.
     */
    public static void clearAppCacheSharedPreferencesCache() {
        sAppCacheSharedPreferences = null;
    }
    
    
    /**
     * apply updates the in-memory values at once and writes to disk asynchronously, with no
     * success result; a null editor is ignored.
     */
    public static void commitEditor(Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
