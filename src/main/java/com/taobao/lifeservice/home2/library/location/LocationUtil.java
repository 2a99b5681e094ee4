/*
 * Converts delivery addresses to JSON for SharedPreferences, reads them back, compares two
 * addresses by id, and decides whether a stored address is still fresh enough to reuse.
 * saveAddress2File writes the JSON and, under a second key, the current time.
 * isCachedLocationValid reads that time and compares its age with a lifetime from remote config,
 * or with a default of 300000 ms. address2Json and json2Address are the write and read halves for
 * the stored entry.
 */
package com.taobao.lifeservice.home2.library.location;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.home2.library.MySharedPreference;
import com.taobao.orange.OrangeConfig;

public class LocationUtil {
    /**
     * The two keys are written together by saveAddress2File: the address JSON, and its save time
     * in epoch milliseconds as a decimal string.
     */
    public static final String LIFESERVICE_SP_KEY_4_ADDRESS_INFO = "lifeservice_key_4_address_info";
    public static final String LIFESERVICE_SP_KEY_4_ADDRESS_TIME = "lifeservice_key_4_address_time";
    /**
     * Remote config key whose value is read as a lifetime in seconds.
     */
    public static String ORG_KEY_4_CACHE = "location_address_cache_time";
    /**
     * Default cache lifetime in milliseconds: 300000 ms is five minutes.
     */
    public static final int INTERCEPT_TO_ADDRESS_CACH = 300000;

    /**
     * Null input gives null. Empty string fields are left out, so they read back as null. Status
     * is always written, so a value of 0 still round-trips.
     */
    public static String address2Json(DeliverAddressProvider.ArriveAddressInfo info) {
        if (null == info) {
            return null;
        }
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(info.id)) {
            json.put("id", info.id);
        }
        if (!TextUtils.isEmpty(info.name)) {
            json.put("name", info.name);
        }
        if (!TextUtils.isEmpty(info.address)) {
            json.put("address", info.address);
        }
        if (!TextUtils.isEmpty(info.city)) {
            json.put("city", info.city);
        }
        if (!TextUtils.isEmpty(info.lon)) {
            json.put("lon", info.lon);
        }
        if (!TextUtils.isEmpty(info.lat)) {
            json.put("lat", info.lat);
        }
        if (!TextUtils.isEmpty(info.tel)) {
            json.put("tel", info.tel);
        }
        if (!TextUtils.isEmpty(info.cityCode)) {
            json.put("cityCode", info.cityCode);
        }
        if (!TextUtils.isEmpty(info.addressid)) {
            json.put("addressid", info.addressid);
        }
        json.put("status", info.status);
        if (!TextUtils.isEmpty(info.province)) {
            json.put("province", info.province);
        }
        if (!TextUtils.isEmpty(info.area)) {
            json.put("area", info.area);
        }
        if (!TextUtils.isEmpty(info.street)) {
            json.put("street", info.street);
        }
        return json.toJSONString();
    }

    /**
     * Missing keys become null strings, and a missing status becomes 0 through getIntValue.
     * Malformed JSON is logged and gives null.
     */
    public static DeliverAddressProvider.ArriveAddressInfo json2Address(String jsonstr) {
        if (TextUtils.isEmpty(jsonstr)) {
            return null;
        }

        try {
            JSONObject json = JSONObject.parseObject(jsonstr);
            if (null != json) {
                DeliverAddressProvider.ArriveAddressInfo info = new DeliverAddressProvider.ArriveAddressInfo();
                info.id = json.getString("id");
                info.name = json.getString("name");
                info.address = json.getString("address");
                info.city = json.getString("city");
                info.lon = json.getString("lon");
                info.lat = json.getString("lat");
                info.tel = json.getString("tel");
                info.cityCode = json.getString("cityCode");
                info.addressid = json.getString("addressid");
                info.status = json.getIntValue("status");
                info.province = json.getString("province");
                info.area = json.getString("area");
                info.street = json.getString("street");
                return info;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e("Test", "json2Address exception:" + e.getMessage() + "|" + jsonstr);
            return null;
        }
    }

    /**
     * Matches when id is non-empty and equal, or else when addressid is non-empty and equal. A
     * null argument gives false. For example, oc with an empty id and addressid "7" matches any nc
     * whose addressid is "7".
     */
    public static boolean isEqualsAddress(DeliverAddressProvider.ArriveAddressInfo oc, DeliverAddressProvider.ArriveAddressInfo nc) {
        if (null == oc ||
                null == nc) {
            return false;
        }
        if (!TextUtils.isEmpty(oc.id) &&
                oc.id.equals(nc.id)) {
            return true;
        }
        if (!TextUtils.isEmpty(oc.addressid) &&
                oc.addressid.equals(nc.addressid)) {
            return true;
        }
        return false;
    }

    /**
     * An empty or missing stored value, or one that fails to parse, gives null.
     */
    public static DeliverAddressProvider.ArriveAddressInfo readAddressFromFile() {
        String addressinfo = MySharedPreference.getString(LIFESERVICE_SP_KEY_4_ADDRESS_INFO, "");
        if (!TextUtils.isEmpty(addressinfo)) {
            DeliverAddressProvider.ArriveAddressInfo ret = json2Address(addressinfo);
            if (null != ret) {
                return ret;
            }
        }
        return null;
    }

    /**
     * A null info is ignored. Each save rewrites the timestamp, which restarts the freshness
     * window checked by isCachedLocationValid.
     */
    public static void saveAddress2File(DeliverAddressProvider.ArriveAddressInfo info) {
        if (null != info) {
            String json = address2Json(info);
            if (!TextUtils.isEmpty(json)) {
                MySharedPreference.putString(LIFESERVICE_SP_KEY_4_ADDRESS_INFO, json);
                long curtime = System.currentTimeMillis();
                String curtimestr = "" + curtime;
                MySharedPreference.putString(LIFESERVICE_SP_KEY_4_ADDRESS_TIME, curtimestr);
            }
        }
    }

    /**
     * Needs status 0 or 1, non-empty lon and lat, and a stored save time. The age is an absolute
     * difference, so a save time in the future is measured by its distance too. With the default
     * lifetime, an address saved 200000 ms ago is valid, and one saved exactly 300000 ms ago is
     * not, because delta >= counter.
     */
    public static boolean isCachedLocationValid(DeliverAddressProvider.ArriveAddressInfo info) {
        boolean valid = false;
        if ((null != info && (info.status == 1 || info.status == 0)
                && !TextUtils.isEmpty(info.lon) && !TextUtils.isEmpty(info.lat))) {
            valid = true;
        }
        if (valid) {
            String lastcachetimestr = MySharedPreference.getString(LIFESERVICE_SP_KEY_4_ADDRESS_TIME, "");
            if (TextUtils.isEmpty(lastcachetimestr)) {
                valid = false;
            } else {
                try {
                    long lastcachetime = Long.parseLong(lastcachetimestr);
                    long curtime = System.currentTimeMillis();
                    long delta = Math.abs(curtime - lastcachetime);

                    // cache lifetime in seconds from remote config, else the default in milliseconds
                    String val = OrangeConfig.getInstance().getConfig("tblifeservice", ORG_KEY_4_CACHE, "");
                    int counter;
                    if (!TextUtils.isEmpty(val)) {
                        // A config value of "600" gives a lifetime of 600000 ms. A non-numeric
                        // value throws, and the catch then marks the cache invalid.
                        counter = Integer.parseInt(val) * 1000;
                    } else {
                        counter = INTERCEPT_TO_ADDRESS_CACH;
                    }
                    if (delta >= counter) {
                        valid = false;
                    } else {
                        valid = true;
                    }
                } catch (Exception e) {
                    valid = false;
                }
            }

        }
        return valid;
    }
}
