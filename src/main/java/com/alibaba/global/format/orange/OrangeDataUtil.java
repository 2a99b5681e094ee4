/*
 * Loads three JSON config strings from the OrangeConfig client and caches them in static fields: a
 * pattern index, a date-time format table and a country-to-time-zone map. When a remote value is
 * empty it falls back to bundled assets through OrangeDefaultDataUtil. The pattern index decides
 * which format config name is fetched, so getOrangePatternIndex must run before
 * getOrangeFormatTime. The DTO getters then read the cached strings using the language and region
 * from GlobalLocaleManager, and return a hard-coded Los Angeles / PT default when nothing
 * resolves.
 */
package com.alibaba.global.format.orange;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.global.format.model.FormatDTO;
import com.alibaba.global.format.model.TimeZoneDTO;
import com.alibaba.global.format.model.ZoneNameReplacement;
import com.alibaba.global.format.util.LocalDefaultMapping;
import com.alibaba.global.format.util.OrangeDefaultDataUtil;
import com.alibaba.global.locale.core.GlobalLocaleManager;
import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;

public class OrangeDataUtil {
    /**
     * Cached raw JSON strings; each stays null until its loader runs.
     */
    private static String mOrangeZoneValue;
    public static String mOrangeFormatValue;
    private static String mOrangePatterIndexValue;

    /**
     * Set once the matching cached string came from the remote config; while it is true, the
     * loader no longer queries the remote config.
     */
    public static boolean mFormatValueFromOrange;
    public static boolean mPatterIndexValueFromOrange;
    public static boolean mZoneValueFromOrange;

    /**
     * Builds the client config from the app key and version and starts the shared OrangeConfig
     * instance that the loaders below query.
     */
    public static void init(Context context, String appKey, String appVersion){
        OConfig oConfig = new OConfig.Builder().setAppKey(appKey).setAppVersion(appVersion).build();
        OrangeConfig.getInstance().init(context, oConfig);
    }

    //Orange 获取各语言当前应用的最新配置
    public static void getOrangePatternIndex(Context context) {
        // Only while no remote value is cached is the remote config asked again, so a later call
        // can replace an asset fallback with a remote value.
        if (!mPatterIndexValueFromOrange) {
            String orangePatternIndex = OrangeConfig.getInstance().getCustomConfig("CLDR_FORMAT_TIME_INDEX", null);
            if (!TextUtils.isEmpty(orangePatternIndex)) {
                mPatterIndexValueFromOrange = true;
                mOrangePatterIndexValue = orangePatternIndex;
            }
        }
        // Reached only when no call has cached anything yet. The asset fallback may be an empty
        // string, which is non-null, so later calls skip rereading the asset but still retry the
        // remote config.
        if (mOrangePatterIndexValue == null) {
            mPatterIndexValueFromOrange = false;
            mOrangePatterIndexValue = OrangeDefaultDataUtil.getDefaultPatterIndex(context);
        }
    }

    public static void getOrangeFormatTime(Context context) {
        // The key to fetch comes from the cached pattern index; if the index is empty a fixed
        // default name is used.
        String orangeConfigName = getOrangeConfigName(context);
        if (!mFormatValueFromOrange) {
            String orangeFormatTime = OrangeConfig.getInstance().getCustomConfig(orangeConfigName, null);
            if (!TextUtils.isEmpty(orangeFormatTime)) {
                mOrangeFormatValue = orangeFormatTime;
                mFormatValueFromOrange = true;
            }
        }
        if (mOrangeFormatValue == null) {
            mFormatValueFromOrange = false;
            mOrangeFormatValue = OrangeDefaultDataUtil.getDefaultFormatTime(context);
        }
    }

    public static void getOrangeZone(Context context) {
        if (!mZoneValueFromOrange) {
            String orangeZoneValue = OrangeConfig.getInstance().getCustomConfig("CLDR_FORMAT_TIME_COUNTRY_ZONE_MAP", null);
            if (!TextUtils.isEmpty(orangeZoneValue)) {
                mOrangeZoneValue = orangeZoneValue;
                mZoneValueFromOrange = true;
            }
        }
        if (mOrangeZoneValue == null) {
            mZoneValueFromOrange = false;
            mOrangeZoneValue = OrangeDefaultDataUtil.getDefaultCountryZone(context);
        }
    }

    public static TimeZoneDTO getTimeZoneDTO(Context context){
        TimeZoneDTO timeZoneDTO = null;
        // The zone map is keyed by region code, and that region's object is mapped to a
        // TimeZoneDTO.
        if (!TextUtils.isEmpty(mOrangeZoneValue)) {
            String region =  GlobalLocaleManager.getInstance().getRegionCode(context);
            JSONObject jsonObject = JSON.parseObject(mOrangeZoneValue);
            if (jsonObject != null) {
                timeZoneDTO = JSONObject.parseObject(jsonObject.getString(region), TimeZoneDTO.class);
            }
        }

        // Used when the map is empty or has no entry for the region: Los Angeles time, with the
        // English zone name replaced by the quoted literal PT.
        if (timeZoneDTO == null){
            HashMap<String, String> replaceHashMap = new HashMap<>();
            replaceHashMap.put("en", "'PT'");
            ZoneNameReplacement replace = new ZoneNameReplacement(replaceHashMap);
            timeZoneDTO = new TimeZoneDTO("America/Los_Angeles", replace);
        }
        return timeZoneDTO;
    }

    public static FormatDTO getOrangeFormatDTO(Context context){
        String languageCode = GlobalLocaleManager.getInstance().getLangIdentity(context);
        String region =  GlobalLocaleManager.getInstance().getRegionCode(context);
        FormatDTO formatDTO = null;
        // The table may be keyed by language first. If the language has no entry, the top-level
        // dateTimeFormatPattern is used instead. That value is itself JSON text whose default
        // entry gives the base format and whose region entry can override ABBREVIATED.
        if (!TextUtils.isEmpty(mOrangeFormatValue)) {
            JSONObject jsonObject = JSON.parseObject(mOrangeFormatValue);

            if (jsonObject != null) {
                String str = jsonObject.getString(languageCode);
                String key;
                if (TextUtils.isEmpty(str)) {
                    key = jsonObject.getString("dateTimeFormatPattern");
                } else {
                    jsonObject = JSON.parseObject(str);
                    key = jsonObject != null ? jsonObject.getString("dateTimeFormatPattern") : "";
                }

                // Here key holds JSON text, not a key name. For language en and region US, text
                // like {"default":{...},"US":{...}} yields the default DTO, then the US entry is
                // read.
                jsonObject = JSON.parseObject(key);
                if (jsonObject != null) {
                    formatDTO = JSONObject.parseObject(jsonObject.getString("default"), FormatDTO.class);
                    FormatDTO formatDTOTmp = JSONObject.parseObject(jsonObject.getString(region), FormatDTO.class);

                    // Only ABBREVIATED is taken from the region entry, and only when it differs;
                    // every other field keeps the default entry's value.
                    if (formatDTOTmp != null && formatDTO != null && !formatDTOTmp.ABBREVIATED.equals(formatDTO.ABBREVIATED)) {
                        formatDTO.ABBREVIATED = formatDTOTmp.ABBREVIATED;
                    }
                }
            }
        }

        // Used when no format table is cached or no default entry resolved.
        if (formatDTO == null){
            formatDTO = new FormatDTO("MMM d, hh:mm a 'PT'");
        }
        return formatDTO;
    }

    /**
     * The patternIndex value is JSON text that is parsed again. It is looked up first under
     * language_region, such as en_US, then under the language alone, then falls back to a fixed
     * name chosen by business unit.
     */
    private static String getOrangeConfigName(Context context) {
        String languageCode = GlobalLocaleManager.getInstance().getLangIdentity(context);
        String region =  GlobalLocaleManager.getInstance().getRegionCode(context);

        String orangeRealName;
        if (!TextUtils.isEmpty(mOrangePatterIndexValue)) {
            String jsonObject = JSON.parseObject(mOrangePatterIndexValue).getString("patternIndex");
            orangeRealName = JSON.parseObject(jsonObject).getString(languageCode + "_" + region);
            if (TextUtils.isEmpty(orangeRealName)) {
                orangeRealName = JSON.parseObject(jsonObject).getString(languageCode);
            }

            if (TextUtils.isEmpty(orangeRealName)) {
                orangeRealName = getDefaultOrangeConfigName();
            }
        } else {
            orangeRealName = getDefaultOrangeConfigName();
        }

        return orangeRealName;
    }

    private static String getDefaultOrangeConfigName(){
        // The AE app key selects the AE config name; any other key selects the ICBU one.
        if (!LocalDefaultMapping.isStandardFormat()) {
            return "CLDR_FORMAT_TIME_AE_EN";
        } else {
            return "CLDR_FORMAT_TIME_ICBU_EN";
        }
    }
}
