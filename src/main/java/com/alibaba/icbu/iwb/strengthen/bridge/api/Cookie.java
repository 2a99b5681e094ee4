/*
 * Keeps cookie-like key/value entries for a page as one JSON object in shared preferences, stored
 * under a hash of the page's space id and plugin id. Each entry holds a value, a path, an expiry
 * in days and the time it was written. Readers skip expired entries and return only those whose
 * path equals the page context value or "/". Each callback method has a Sync twin with the same
 * logic that returns the result instead of calling back. initialize must run first because it
 * creates the preference manager, and onDestroy rewrites the stored object, keeping only unexpired
 * entries that have an expiry.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.bridge.api.SharePreferenceManager;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

public class Cookie extends ApiPlugin {

    /**
     * Write time in milliseconds, taken from System.currentTimeMillis when the entry is set, and
     * the start point for expiry checks.
     */
    private static final String TIME = "time";

    private static final String PATH = "path";

    /**
     * Lifetime in days; 0 means the entry never expires while the plugin lives.
     */
    private static final String EXPIRES = "expires";

    private static final String VALUE = "value";
    /**
     * Created in initialize, so every other method depends on initialize having run.
     */
    private SharePreferenceManager mSpMananger;

    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
        mSpMananger = new SharePreferenceManager(mContext, Cookie.class.getName());
    }

    /**
     * Reads and parses the stored string on every call, so each method works on its own copy and
     * must write the whole object back to persist changes; null when nothing or an empty string is
     * stored.
     */
    private JSONObject getJSONObject() {
        String content = mSpMananger.getString(getPageKey());
        JSONObject json;
        if (!TextUtils.isEmpty(content)) {
            json = JSONObject.parseObject(content);
        } else {
            json = null;
        }
        return json;
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void getAll(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject json = getJSONObject();
        if (json == null) {
            // An empty string, not an empty object, tells the caller that nothing is stored for
            // this page.
            result.setData("");
            callbackContext.success(result);
            return;
        } else {
            JSONObject obj = new JSONObject();
            for (String key : json.keySet()) {
                JSONObject temp = json.getJSONObject(key);
                long time = temp.getLong(TIME);
                int expires = temp.getInteger(EXPIRES);
                if (expires != 0) {
                    // The 1000L makes the product a long, so large day counts do not overflow int;
                    // for example, expires 2 gives 2 * 86,400,000 = 172,800,000 ms, and an entry
                    // written that long ago or longer is skipped.
                    if (System.currentTimeMillis() - time >= expires * (24 * 3600 * 1000L)) {
                        continue;
                    }
                }
                String path = temp.getString(PATH);
                // Entries set for another path stay stored but are hidden here; only the current
                // page value or the root "/" matches.
                if (TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/")) {
                    obj.put(key, temp.get(VALUE));
                }
            }
            result.setData(obj);
            callbackContext.success(result);
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void getItem(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject json = getJSONObject();
        if (json == null) {
            result.setData("");
            callbackContext.success(result);
            return;
        } else {
            // The key to look up comes from the "key" field of the JSON params.
            JSONObject obj = JSONObject.parseObject(params);
            JSONObject temp = json.getJSONObject(obj.getString("key"));
            if (temp == null) {
                result.setData("");
                callbackContext.success(result);
                return;
            }
            long time = temp.getLong(TIME);
            int expires = temp.getInteger(EXPIRES);
            // If the path does not match or the entry has expired, no data is set but success is
            // still reported.
            if (expires == 0) {
                String path = temp.getString(PATH);
                if (TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/")) {
                    result.setData(temp.get(VALUE));
                }
            } else {
                if (System.currentTimeMillis() - time < expires * (24 * 3600 * 1000L)) {
                    String path = temp.getString(PATH);
                    if (TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/")) {
                        result.setData(temp.get(VALUE));
                    }
                }
            }
            callbackContext.success(result);
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void removeItem(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject json = getJSONObject();
        if (json != null) {
            JSONObject obj = JSONObject.parseObject(params);
            JSONObject temp = json.getJSONObject(obj.getString("key"));
            String path = obj.getString("path");
            String oldPath = temp == null ? null : temp.getString("path");
            // Removes when the given path equals the stored one, or when no path is given and the
            // stored path is the current page value; for a missing key oldPath is null, and
            // removing an absent key changes nothing.
            if (TextUtils.equals(oldPath, path) || TextUtils.isEmpty(path) && TextUtils.equals(oldPath, mPageContext.getValue())) {
                json.remove(obj.getString("key"));
            }
            // The object is written back even when nothing was removed.
            mSpMananger.putString(getPageKey(), json.toJSONString());
        }
        callbackContext.success(result);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void setItem(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONObject json = getJSONObject();
        if (json == null) {
            json = new JSONObject();
        }
        JSONObject obj = JSONObject.parseObject(params);
        JSONObject temp = new JSONObject();
        temp.put(VALUE, obj.get(VALUE));

        // Without an explicit path the entry belongs to the current page value, so other pages
        // will not see it unless it is set with "/".
        if (obj.containsKey(PATH)) {
            temp.put(PATH, obj.getString(PATH));
        } else {
            temp.put(PATH, mPageContext.getValue());
        }

        if (obj.containsKey(EXPIRES)) {
            temp.put(EXPIRES, obj.getLongValue(EXPIRES));
            // The time is reset on each set, so setting an existing key again restarts its expiry.
            temp.put(TIME, System.currentTimeMillis());
        } else {
            temp.put(EXPIRES, 0);
            temp.put(TIME, System.currentTimeMillis());
        }
        // An entry with the same key is replaced as a whole, including its path and expiry.
        json.put(obj.getString("key"), temp);
        mSpMananger.putString(getPageKey(), json.toJSONString());
        callbackContext.success(result);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void clear(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        // Drops the whole object for this page, covering every path at once.
        mSpMananger.remove(getPageKey());
        callbackContext.success(result);
    }

    // Entries are stored per space and plugin
    private String getPageKey() {
        // Space id and plugin id are joined before hashing, so pages sharing both ids share one
        // store.
        return MD5Utils.getMD5String(mPageContext.getSpaceId()+mPageContext.getPluginId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Keep only entries with an expiry that has not passed yet
        JSONObject json = getJSONObject();
        if (json != null) {
            JSONObject obj = new JSONObject();
            for (String key : json.keySet()) {
                JSONObject temp = json.getJSONObject(key);
                // Stored expiry is read as an integer number of days, matching the read paths.
                int expires = temp.getInteger(EXPIRES);
                long time = temp.getLongValue(TIME);
                // Entries with expires 0 fall through without being copied, so they last only
                // until the plugin is destroyed.
                if (expires != 0) {
                    if (System.currentTimeMillis() - time >= expires * (24 * 3600 * 1000L)) {
                        continue;
                    }
                    obj.put(key, temp);
                }
            }
            // Written even when empty, leaving "{}" stored; later reads then parse an empty object
            // instead of getting null, so getAll returns an empty object rather than "".
            mSpMananger.putString(getPageKey(), obj.toJSONString());
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object getAllSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject json = getJSONObject();
        if (json == null) {
            result.setData("");
        } else {
            JSONObject obj = new JSONObject();
            for (String key : json.keySet()) {
                JSONObject temp = json.getJSONObject(key);
                long time = temp.getLong(TIME);
                int expires = temp.getInteger(EXPIRES);
                if (expires != 0) {
                    if (System.currentTimeMillis() - time >= expires * (24 * 3600 * 1000L)) {
                        continue;
                    }
                }
                String path = temp.getString(PATH);
                if (TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/")) {
                    obj.put(key, temp.get(VALUE));
                }
            }
            result.setData(obj);
        }
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object getItemSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject json = getJSONObject();
        if (json == null) {
            result.setData("");
        } else {
            JSONObject obj = JSONObject.parseObject(params);
            JSONObject temp = json.getJSONObject(obj.getString("key"));
            if (temp == null) {
                result.setData("");
                // Early return for an unknown key, mirroring getItem.
                return result.getResult();
            }
            long time = temp.getLong(TIME);
            int expires = temp.getInteger(EXPIRES);
            if (expires == 0) {
                String path = temp.getString(PATH);
                if (TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/")) {
                    result.setData(temp.get(VALUE));
                }
            } else {
                if (System.currentTimeMillis() - time < expires * (24 * 3600 * 1000L)) {
                    String path = temp.getString(PATH);
                    if (TextUtils.equals(path, mPageContext.getValue()) || TextUtils.equals(path, "/")) {
                        result.setData(temp.get(VALUE));
                    }
                }
            }
        }
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object removeItemSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject json = getJSONObject();
        if (json != null) {
            JSONObject obj = JSONObject.parseObject(params);
            JSONObject temp = json.getJSONObject(obj.getString("key"));
            String path = obj.getString("path");
            String oldPath = temp == null ? null : temp.getString("path");
            if (TextUtils.equals(oldPath, path) || TextUtils.isEmpty(path) && TextUtils.equals(oldPath, mPageContext.getValue())) {
                json.remove(obj.getString("key"));
            }
            mSpMananger.putString(getPageKey(), json.toJSONString());
        }
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object setItemSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject json = getJSONObject();
        if (json == null) {
            json = new JSONObject();
        }
        JSONObject obj = JSONObject.parseObject(params);
        JSONObject temp = new JSONObject();
        temp.put(VALUE, obj.get(VALUE));

        if (obj.containsKey(PATH)) {
            temp.put(PATH, obj.getString(PATH));
        } else {
            temp.put(PATH, mPageContext.getValue());
        }

        if (obj.containsKey(EXPIRES)) {
            temp.put(EXPIRES, obj.getLongValue(EXPIRES));
            temp.put(TIME, System.currentTimeMillis());
        } else {
            temp.put(EXPIRES, 0);
            temp.put(TIME, System.currentTimeMillis());
        }
        json.put(obj.getString("key"), temp);
        mSpMananger.putString(getPageKey(), json.toJSONString());
        return result.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object clearSync(String params) {
        BridgeResult result = new BridgeResult();
        mSpMananger.remove(getPageKey());
        return result.getResult();
    }
}
