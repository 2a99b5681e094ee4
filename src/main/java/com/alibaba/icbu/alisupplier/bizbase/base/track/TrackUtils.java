/*
 * Builds the SPM strings, arg1 names and parameter maps used by the tracking library, and sends
 * click or exposure events for FbEventData. Every page name passes through generatePageName and
 * regularPageName, so SPM segments share one form: lower case, a "page_" prefix and no dots, with
 * "nil" standing in for empty C or D segments. genTrackMapByEventData builds the maps that
 * handleFbEventDataTrack sends, and marks them with ascutVer 3 for isAscutVer3. setGlobalParams
 * writes the same four common keys that applyNormalParam copies from TrackerManager's
 * commonInfoMap.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackConfig;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.util.AndroidUtil;
import com.alibaba.intl.android.network.util.LogUtil;
import com.ut.mini.exposure.TrackerManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class TrackUtils {

    public static final String PAGE_PREFIX = "page_";
    public static final String SPM_A_DEFAULT = "a27e9";
    public static final String SPM_CD_DEFAULT = "nil";
    public static final String PARAM_KEY_CURRENCY = "currency";
    public static final String PARAM_KEY_LANGUAGE = "app_language";
    public static final String PARAM_KEY_COUNTRY = "country";
    public static final String PARAM_KEY_UM_TYPE = "umType";
    private static final String DEFAULT_SPM_REG = "a27e9.{0}.{1}.{2}";
    private static final String DEFAULT_SPM_CNT_REG = "a27e9.{0}.0.0";
    private static final String SPM_B_PLACEHOLDER = "__spmb_placeholder__";
    private static final String TAG = "TrackUtils";

    /**
     * Returns "" when there is no page name; otherwise fills the B segment and fixes C and D at 0.
     * For example, page name "Home" gives "a27e9.page_home.0.0".
     */
    public static String createSPMCNT(TrackPageInfo pageInfo) {
        if (pageInfo == null  || TextUtils.isEmpty(pageInfo.getPageName()))
            return "";
        String result = "";
        try {
            result = MessageFormat.format(DEFAULT_SPM_CNT_REG, generatePageName(pageInfo));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return result;
    }

    /**
     * Reads the "spm" entry of the config's params and returns its segment at index, falling back
     * to "nil" when the config, its params or the spm are missing.
     */
    public static String getSPMItem(TrackConfig value, int index) {
        if (value == null || value.getParams() == null) {
            return SPM_CD_DEFAULT;
        }

        String spm = value.getParams().get("spm");
        if (TextUtils.isEmpty(spm)) {
            return SPM_CD_DEFAULT;
        }

        return getSPMItemByString(spm, index);
    }

    public static String getSPMItemByString(String spm, int index) {
        if (TextUtils.isEmpty(spm)) {
            return SPM_CD_DEFAULT;
        } else {
            String[] spmArray;
            try {
                // The split is on a literal dot. Index 2 of "a27e9.page_home.banner.2" is
                // "banner". An index past the end returns "nil", and so does a negative index,
                // because it throws inside this try block.
                spmArray = spm.split("\\.");
                if (spmArray.length > index) {
                    return spmArray[index];
                }
            } catch (Exception tx) {

            }

            return SPM_CD_DEFAULT;
        }
    }

    /**
     * Copies currency, language, country and umType from the tracker's common map into params. A
     * key absent from the common map is put with a null value.
     */
    public static <T extends Map<String, String>> void applyNormalParam(T params) {
        if (params == null) {
            return;
        }

        HashMap<String, String> commonMap = TrackerManager.getInstance().commonInfoMap;

        if (commonMap != null) {
            params.put(TrackUtils.PARAM_KEY_CURRENCY, commonMap.get(TrackUtils.PARAM_KEY_CURRENCY));
            params.put(TrackUtils.PARAM_KEY_LANGUAGE, commonMap.get(TrackUtils.PARAM_KEY_LANGUAGE));
            params.put(TrackUtils.PARAM_KEY_COUNTRY, commonMap.get(TrackUtils.PARAM_KEY_COUNTRY));
            params.put(TrackUtils.PARAM_KEY_UM_TYPE, commonMap.get(TrackUtils.PARAM_KEY_UM_TYPE));
        }
    }

    /**
     * Builds arg1 as pageName_spmKey, unless spmKey already starts with the page name.
     */
    public static String createArg1(String spmKey, TrackPageInfo pageInfo) {

        String result = "";
        try {
            // A null spmKey becomes "nil". Any dots are stripped before comparing, so "Btn.Buy"
            // becomes "BtnBuy".
            spmKey = regularSPMItem(spmKey);
            String pageName = generatePageName(pageInfo);
            // The page name is already lower case, so a key that matches it is kept unchanged with
            // its own case. With an empty page name the result starts with "_", for example "_nil"
            // for a null key.
            if (!TextUtils.isEmpty(pageName) && spmKey.startsWith(pageName)) {
                result = spmKey;
            } else {
                // For example, page "Home" and key "Btn.Buy" give "page_home_btnbuy".
                result = (generatePageName(pageInfo) + "_" + regularSPMItem(spmKey)).toLowerCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return result;
    }

    /**
     * Renames the first key equal to "loginId", ignoring case, to "ali_id". The entry is removed
     * through the iterator, which avoids a concurrent modification while iterating. The new key is
     * added only after the loop. An empty value is removed and not re-added.
     */
    public static void checkTrackMap(Map<String, String> params) {
        if (params == null) {
            return;
        }
        String value = "";
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            if ("loginId".equalsIgnoreCase(item.getKey())) {
                value = item.getValue();
                it.remove();
                break;
            }
        }
        if (!TextUtils.isEmpty(value)) {
            params.put("ali_id", value);
        }
    }

    /**
     * A null data returns an empty map without the ascutVer marker.
     */
    public static TrackMap genTrackMapByEventData(FbEventData data) {
        TrackMap map = new TrackMap();
        if (data == null) {
            return map;
        }
        if (data.extraInfo != null) {
            for (Iterator<Map.Entry<String, String>> it = data.extraInfo.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> item = it.next();
                if (item != null && !TextUtils.isEmpty(item.getKey())) {
                    // The raw "param" string is skipped here because its JSON contents are
                    // unpacked below. "utParam" is not skipped, so its raw string stays in the map
                    // next to its unpacked keys.
                    if (!item.getKey().equals("param")) {
                        if ("spm".equalsIgnoreCase(item.getKey())) {
                            map.addMap("spm", item.getValue());
                            map.addMap("spm-cnt", item.getValue());
                        } else {
                            map.addMap(item.getKey(), item.getValue());
                        }
                    }
                }
            }
        }
        // isAscutVer3 tests for this marker.
        map.addMap("ascutVer", "3");

        try {
            if (data.extraInfo != null) {
                if (data.extraInfo.containsKey("param")) {
                    // Each JSON value is stored via String.valueOf, so a JSON null becomes "null".
                    // Unpacked keys overwrite extraInfo entries with the same name, and utParam,
                    // unpacked second, overwrites param.
                    JSONObject param = JSON.parseObject(String.valueOf(data.extraInfo.get("param")));
                    if (param != null) {
                        for (String key : param.keySet()) {
                            map.put(key, String.valueOf(param.get(key)));
                        }
                        // The raw param was never copied, so this only drops a "param" key that
                        // came from the JSON itself.
                        map.remove("param");
                    }
                }

                if (data.extraInfo.containsKey("utParam")) {
                    JSONObject param = JSON.parseObject(String.valueOf(data.extraInfo.get("utParam")));
                    if (param != null) {
                        for (String key : param.keySet()) {
                            map.put(key, String.valueOf(param.get(key)));
                        }
                    }
                }
            }

        } catch (Exception e) {

        }

        return map;
    }

    /**
     * With an spm, its C and D segments name the event: "a27e9.page_home.banner.2" gives "banner"
     * and "2". Without one, viewName is used with "1" as the second name. If neither is present,
     * nothing is sent.
     */
    public static void handleFbEventDataTrack(PageTrackInfo pageInfo, FbEventData eventData, boolean isExposure) {
        if (pageInfo == null || eventData == null) {
            return;
        }
        if (eventData.extraInfo != null && !TextUtils.isEmpty(eventData.extraInfo.get("spm"))) {
            String spm = eventData.extraInfo.get("spm");
            if (isExposure) {
                BusinessTrackInterface.getInstance().onExpoUTCustomEvent(pageInfo, getSPMItemByString(spm, 2),
                        getSPMItemByString(spm, 3), "0", genTrackMapByEventData(eventData));
            } else {
                BusinessTrackInterface.getInstance().onClickEvent(pageInfo,
                        getSPMItemByString(spm, 2),
                        getSPMItemByString(spm, 3), genTrackMapByEventData(eventData), true);
            }
        } else {
            if (!TextUtils.isEmpty(eventData.viewName)) {
                if (isExposure) {
                    BusinessTrackInterface.getInstance().onExpoUTCustomEvent(pageInfo, eventData.viewName, "1", "0", genTrackMapByEventData(eventData));
                } else {
                    BusinessTrackInterface.getInstance().onClickEvent(pageInfo,
                            eventData.viewName, "1", genTrackMapByEventData(eventData), true);
                }
            }
        }
    }

    public static boolean isTrackVersion1(TrackPageInfo pageInfo) {
        // A missing page info counts as version 1.
        return (pageInfo == null || pageInfo.getVersion() == 1);
    }

    /**
     * Reads spmc and spmd from getValues(), not from getParams() as getSPMItem does. For example,
     * spmc "list" and spmd "0" on page "Home" give "a27e9.page_home.list.nil". A null config or
     * values map throws, which is caught and returns "".
     */
    public static String createSPM(TrackConfig value, TrackPageInfo pageInfo) {
        String result = "";

        try {
            Map<String, String> params = value.getValues();
            String spmC = params.get("spmc");
            String spmD = params.get("spmd");
            spmC = regularSPMC(spmC);
            spmD = regularSPMD(spmD, spmC);
            result = MessageFormat.format(DEFAULT_SPM_REG, generatePageName(pageInfo), spmC, spmD)
                    .toLowerCase(Locale.ENGLISH);
        } catch (Throwable throwable) {
            LogUtil.e(TAG, throwable.getMessage());
        }

        return result;
    }

    /**
     * spmC 不能是空字符串
     */
    private static String regularSPMC(String spmC) {
        // "-" and "_" count as empty, just like null and "".
        if (TextUtils.isEmpty(spmC) || "-".equals(spmC) || "_".equals(spmC)) {
            return SPM_CD_DEFAULT;
        }

        return regularSPMItem(spmC);
    }

    /**
     * spmD 也不能是空字符串，且当spmD等于0时不能带字符0
     */
    private static String regularSPMD(String spmD, String spmC) {
        if ((TextUtils.isEmpty(spmD) || "-".equals(spmD) || "_".equals(spmD)) ||
                (TextUtils.equals("0", spmD) && !TextUtils.equals("0", spmC))) {
            return SPM_CD_DEFAULT;
        }

        return regularSPMItem(spmD);
    }

    /**
     * 不可以带"."号
     */
    private static String regularSPMItem(String spmItem) {
        if (spmItem == null) {
            return SPM_CD_DEFAULT;
        }

        if (spmItem.contains(".")) {
            // The argument is a regex, so the dot is escaped; "a.b.c" becomes "abc".
            return spmItem.replaceAll("\\.", "");
        }

        return spmItem;
    }

    /**
     * Uses the same format as createSPMCNT but skips its empty-name check, so a null page info
     * gives "a27e9..0.0".
     */
    public static String createSPM(TrackPageInfo pageInfo) {
        return MessageFormat.format(DEFAULT_SPM_REG, generatePageName(pageInfo), "0", "0").toLowerCase(Locale.ENGLISH);
    }

    public static void setGlobalParams(HashMap<String, String> commonMap) {
        String appLanguageSettingKey = "";
        String country = "";

        // Without an application context the map is left unchanged.
        Context application = SourcingBase.getInstance().getApplicationContext();
        if (application == null) {
            return;
        }

        String currencyCode = null;
        // currencyCode starts as null, so "USD" is always written.
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = "USD";
        }

        appLanguageSettingKey = LanguageInterface.getInstance().getAppLanguageSettingKey();
        // Only these two Chinese keys are renamed; every other setting key is stored as returned.
        if ("zh_CN".equals(appLanguageSettingKey)) {
            appLanguageSettingKey = "zh_Hans";
        } else if ("zh_TW".equals(appLanguageSettingKey)) {
            appLanguageSettingKey = "zh_Hant";
        }

        // A null country is stored as "". Any other value is upper-cased with the default locale.
        country = AndroidUtil.getLocaleCountryInfo(application);
        country = country == null ? "" : country.toUpperCase();
        IcbuService service = ServiceManager.getInstance().getService(IcbuService.class);
        // "non" is kept when the service is missing or returns an empty account type.
        String sellerUmType = "non";
        if (service != null) {
            String umType = service.getCurIcbuAccountType();
            if (!TextUtils.isEmpty(umType)) {
                sellerUmType = umType;
            }
        }
        commonMap.put(TrackUtils.PARAM_KEY_UM_TYPE, sellerUmType);

        commonMap.put(TrackUtils.PARAM_KEY_CURRENCY, currencyCode);
        commonMap.put(TrackUtils.PARAM_KEY_LANGUAGE, appLanguageSettingKey);
        commonMap.put(TrackUtils.PARAM_KEY_COUNTRY, country);

        commonMap.put("step", String.valueOf(AliSCTrackNucleus.getInstance().getStep()));
    }


    /**
     * Returns "" for a missing or empty name, and also when an exception is logged.
     */
    public static String generatePageName(TrackPageInfo pageInfo) {

        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName()))
            return "";
        String result = "";

        try {
            String pageName = pageInfo.getPageName();
            // The placeholder is replaced by the simple class name of the top visible Activity. If
            // there is none, the placeholder itself is normalized, giving
            // "page___spmb_placeholder__".
            if (SPM_B_PLACEHOLDER.equals(pageName)) {
                AppVisibleManager manager = AppVisibleManager.getInstance();
                Activity activity = manager.getTopVisibleActivity();
                if (activity != null) {
                    pageName = activity.getClass().getSimpleName();
                }
            }
            result = regularPageName(pageName);
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
        }

        return result;
    }

    /**
     * The prefix check ignores case: "Page_Home" becomes "page_home", and "Home.Detail" becomes
     * "page_homedetail".
     */
    public static String regularPageName(String pageName) {
        if (null == pageName) {
            return "";
        }

        if (pageName.toLowerCase(Locale.ENGLISH).startsWith("page_".toLowerCase(Locale.ENGLISH))) {
            return regularSPMItem(pageName.toLowerCase(Locale.ENGLISH));
        } else {
            return regularSPMItem((PAGE_PREFIX + pageName).toLowerCase(Locale.ENGLISH));
        }
    }

    public static boolean isAscutVer3(TrackMap params) {
        boolean result = false;
        if (params == null) {
            return result;
        }

        // Compares the string form, so an Integer 3 stored under the key also matches.
        if (params.containsKey("ascutVer") && String.valueOf(params.get("ascutVer")).equals("3")) {
            result = true;
        }
        return result;
    }

    /**
     * Runs only when "ascutFlutter" is "1". It then lifts entries of the "param" and "utParam"
     * HashMaps to the top level, removing "param" but keeping "utParam". A value of another type
     * throws ClassCastException, which is swallowed and can leave the map partly flattened.
     */
    public static void transformFlutterTrackMap(TrackMap params) {
        try {
            if (params != null && params.containsKey("ascutFlutter") && String.valueOf(params.get("ascutFlutter")).equals("1")) {
                Object obj = params.get("param");
                if (obj != null) {
                    HashMap<String, String> param = (HashMap<String, String>) obj;
                    for (String key : param.keySet()) {
                        params.put(key, String.valueOf(param.get(key)));
                    }
                    params.remove("param");
                }

                obj = params.get("utParam");
                if (obj != null) {
                    HashMap<String, String> param = (HashMap<String, String>) obj;
                    for (String key : param.keySet()) {
                        params.put(key, String.valueOf(param.get(key)));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
