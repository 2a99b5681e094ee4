/*
 * Chooses and builds the home container's layout configuration. load reads a JSON string from the
 * Orange config service for the given group. convertConfigContentToObject walks that string's
 * "strategy" array, filtering each strategy by a time window and then by the last known delivery
 * address through city rules, to pick a config name. That name selects an entry under "configs"
 * whose pC, tbC and imgC values name three top-level objects, and all four are handed to
 * OrangeConfigConverter. When the remote content is missing or its ContainerConfigData fails
 * validate(), load builds one from JSON embedded per group and records why in error fields on the
 * result.
 */
package com.taobao.lifeservice.home2.module;

import android.taobao.mulitenv.EnvironmentSwitcher;
import android.text.TextUtils;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.home2.ContainerConfigData;
import com.taobao.lifeservice.home2.LifeHomeActivity;
import com.taobao.lifeservice.home2.component.logic.TBLSCityMatchLogicComp;
import com.taobao.lifeservice.home2.library.location.LocationHelper;
import com.taobao.orange.OrangeConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mtopsdk.mtop.global.SDKUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContainerDataLoader {

    /**
     * Set by load on each call from its use_phone_time argument.
     */
    private static boolean s_use_phone_time = false;

    /**
     * Valid means the content converts for this address and validate() returns null or an empty
     * string. A null or malformed string, no matching strategy, or a missing referenced section
     * all give false. The result depends on addr because city rules can pick a different config.
     */
    public static boolean validateConfigContent(String containerConfigContent, DeliverAddressProvider.ArriveAddressInfo addr) {
        ContainerConfigData configData = ContainerDataLoader.convertConfigContentToObject(containerConfigContent, addr);
        return configData != null && TextUtils.isEmpty(configData.validate());
    }

    private static boolean isTimeMatched(JSONObject config) {
        // Server-corrected time is the default clock; device time replaces it outside environment
        // index 0 or when LifeHomeActivity's static flag is set.
        long now = SDKUtils.getCorrectionTimeMillis();
        if(EnvironmentSwitcher.getCurrentEnvIndex() != 0 || LifeHomeActivity.s_use_phone_time) {
            now = System.currentTimeMillis();
        }
        String beginTimeStr = config.optString("bt", null);
        String endTimeStr = config.optString("et", null);

        // a missing or unparsable bound leaves that side of the range open
        long beginTime = Long.MIN_VALUE, endTime = Long.MAX_VALUE;
        // Parsed in the default locale and time zone, so bounds of the form yyyy-MM-dd HH:mm:ss
        // are read as device-local wall time. A new format per call means no SimpleDateFormat
        // instance, which is not thread-safe, is shared between callers.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = dateFormat.parse(beginTimeStr);
            beginTime = date.getTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Date date = dateFormat.parse(endTimeStr);
            endTime = date.getTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Both bounds are inclusive. With only "et" parsed, beginTime stays Long.MIN_VALUE and the
        // check reduces to now <= endTime; with neither bound present every time matches.
        return now >= beginTime && now <= endTime;
    }

    private static String matchCityConfigName(JSONArray cities, DeliverAddressProvider.ArriveAddressInfo addr) {
        // Without an address no city rule is tried, so getMatchedConfigName falls back to the
        // strategy's own "config".
        if(addr == null) {
            return null;
        }

        // Entries are tried in array order, and the first one whose rule matches addr ends the
        // scan; non-object entries are skipped.
        for (int i = 0; i < cities.length(); ++i) {
            JSONObject config = cities.optJSONObject(i);
            if(config != null) {
                TBLSCityMatchLogicComp comp = new TBLSCityMatchLogicComp();
                comp.parseCompData(config);
                if(comp.isMatch(addr)) {
                    // Returns null when the matching entry has no "config", which still stops the
                    // scan; the caller then uses the strategy-level name instead of trying later
                    // cities.
                    return config.optString("config", null);
                }
            }
        }

        return null;
    }

    private static String getMatchedConfigName(JSONObject strategy, DeliverAddressProvider.ArriveAddressInfo addr) {

        // A strategy outside its bt/et window is skipped whole, city rules included, and
        // getConfigName moves on to the next strategy.
        if (!isTimeMatched(strategy)) {
            return null;
        }

        String configName = null;

        JSONArray cities = strategy.optJSONArray("cities");
        if (cities != null) {
            configName = matchCityConfigName(cities, addr);
            if (!TextUtils.isEmpty(configName)) {
                return configName;
            }
        }

        // Strategy-level default when no city entry supplies a name; it may be null or empty,
        // which getConfigName treats as no match.
        return strategy.optString("config", null);
    }

    public static String getConfigName(JSONObject configJson, DeliverAddressProvider.ArriveAddressInfo addr) {
        // Order matters: the first strategy yielding a non-empty name wins, so an earlier strategy
        // with no bt, et or cities but with a "config" hides every later one. A missing "strategy"
        // array means no config can be chosen.
        JSONArray strategies = configJson.optJSONArray("strategy");
        if (strategies == null) {
            return null;
        }

        for (int i = 0; i < strategies.length(); i++) {
            JSONObject strategy = null;
            try {
                // getJSONObject throws for an element that is not an object; such an element is
                // logged and skipped rather than ending the search.
                strategy = strategies.getJSONObject(i);
            }catch (JSONException e){

                e.printStackTrace();
            }
            if(strategy == null){
                continue;
            }
            String configName = getMatchedConfigName(strategy, addr);
            if(!TextUtils.isEmpty(configName)){
                return configName;
            }
        }

        return null;
    }


    /**
     * Example:
     * {"strategy":[{"config":"A"}],"configs":{"A":{"pC":"p","tbC":"t","imgC":"i"}},"p":{},"t":{},"i":{}}
     * has an open time window and no cities, so the name is "A". Its entry points to the top-level
     * "p", "t" and "i" objects, and those plus the entry build the result. Any broken link along
     * the way returns null instead of throwing.
     */
    public static ContainerConfigData convertConfigContentToObject(String containerConfigContent, DeliverAddressProvider.ArriveAddressInfo addr){
        if (null == containerConfigContent) {
            return null;
        }

        JSONObject configJson = null;
        try {
            // Malformed JSON is logged and becomes a null result.
            configJson = new JSONObject(containerConfigContent);
        }catch (JSONException e){

            e.printStackTrace();
        }

        if(null == configJson){
            return null;
        }

        String configName = getConfigName(configJson, addr);
        if(configName == null){
            return null;
        }
        if(TextUtils.isEmpty(configName)){
            return null;
        }

        // Config names are looked up as keys inside "configs", not as top-level keys.
        JSONObject configs = configJson.optJSONObject("configs");
        if (configs == null) {
            return null;
        }

        JSONObject config = configs.optJSONObject(configName);
        if(config != null){
            // pC, tbC and imgC hold names of further top-level objects in the same document, so
            // several configs can share one page, tab or image section.
            String pageConfigKey = config.optString("pC", null);
            String tbConfigKey = config.optString("tbC", null);
            String imageConfigKey = config.optString("imgC", null);
            if(config == null || pageConfigKey == null || tbConfigKey == null || imageConfigKey == null){
                return null;
            }

            JSONObject pageConfig = configJson.optJSONObject(pageConfigKey);
            JSONObject tbConfig = configJson.optJSONObject(tbConfigKey);
            JSONObject imageConfig = configJson.optJSONObject(imageConfigKey);

            if(pageConfig == null || tbConfig == null || imageConfig == null){
                return null;
            }

            // The converter takes the tab section before the page section. The raw content and
            // chosen name are stored on the result alongside the converted data.
            ContainerConfigData data = OrangeConfigConverter.convertContainerConfig(configName, config, tbConfig, pageConfig, imageConfig);
            data.containerConfigContent = containerConfigContent;
            data.containerConfigName = configName;
            return data;
        }

        return null;
    }

    private static ContainerConfigData loadOrangeConfig(DeliverAddressProvider.ArriveAddressInfo addr, final String group) {
        // Reads key "containerConfig" from the Orange namespace named by group; null or empty
        // content means nothing is configured, and load then uses its embedded fallback.
        String containerConfigContent = OrangeConfig.getInstance().getConfig(group, "containerConfig", null);
        if (TextUtils.isEmpty(containerConfigContent)){
            return null;
        }
        return convertConfigContentToObject(containerConfigContent, addr);
    }

    public static ContainerConfigData load(boolean use_phone_time, String group) {
        s_use_phone_time = use_phone_time;

        ContainerConfigData data;

        // The last locally stored delivery address drives city matching; if it is null, only
        // strategy-level names can be chosen.
        DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo = LocationHelper.getLastLocalArriveAddressInfo();
        data = loadOrangeConfig(arriveAddressInfo, group);

        String orangeValidateInfo = null;
        if(data != null) {
            orangeValidateInfo = data.validate();
        }
        // fall back to the built-in local config when the remote one is missing or invalid
        if (data == null || orangeValidateInfo != null) {
            // The embedded fallback depends on group: "tblifeservice" gets four tabs (home, cart,
            // order_list, me), while "freshfruit" and any other group get a single home tab. Those
            // last two differ only in the logo_icon image key.
            JSONObject root = null, pageConfig = null, tbConfig = null, imageConfig = null;
            if("tblifeservice".equals(group)) {
                // The root mirrors one remote config entry. "tbi" lists tab ids that are keys of
                // tbConfig, each tab's "pC" names a pageConfig entry, and fields such as "sIC",
                // "nIC" and "tbdC" name imageConfig entries. Renaming a key in one string means
                // updating every string that refers to it.
                String rootStr = "{\"tlC\":\"top_line\",\"tbi\":[\"home\",\"cart\",\"order_list\",\"me\"],\"fC\":\"footer\",\"tbs\":\"Normal\",\"blC\":\"buttom_line\",\"pC\":\"page_rc\",\"tbC\":\"tb_rc\",\"imgC\":\"img_rc\"}";
                String pageConfigStr = "{\"home\":{\"ln\":\"true\",\"tbIC\":\"back_icon\",\"url\":\"https://h5.shop.example/app/daojia/www/index/index.html\",\"tbdC\":\"white_background\",\"tl\":\"false\",\"teIC\":\"search_icon\",\"mdPN\":\"Page_DaoJia_HomePage\",\"title\":\"true\",\"lbdC\":\"location_background\",\"ltc\":\"#333333\",\"trIC\":\"refresh_icon\",\"lIC\":\"location_icon\",\"teia\":\"Search\",\"tmIC\":\"more_icon\",\"ttIC\":\"logo_icon\",\"h5oM\":\"Singleton\"},\"cart\":{\"ttcr\":\"#333333\",\"tl\":\"false\",\"mdPN\":\"Page_Cart\",\"title\":\"true\",\"ln\":\"false\",\"trIC\":\"refresh_icon\",\"ttc\":\"购物车\",\"url\":\"https://h5.shop.example/daojia/cart/index.html\",\"tbdC\":\"white_background\",\"h5oM\":\"Share\"},\"order_list\":{\"ttcr\":\"#333333\",\"tl\":\"false\",\"mdPN\":\"Page_DaoJia_OrderPage\",\"title\":\"true\",\"ln\":\"false\",\"trIC\":\"refresh_icon\",\"ttc\":\"订 单\",\"url\":\"https://h5.shop.example/app/daojia/www/orderlist/index.html\",\"tbdC\":\"white_background\",\"h5oM\":\"Share\"},\"me\":{\"tl\":\"true\",\"mdPN\":\"Page_DaoJia_My\",\"title\":\"true\",\"tlC\":\"line_blank\",\"ln\":\"false\",\"url\":\"https://h5.shop.example/daojia/my/index.html\",\"tbdC\":\"me_background\",\"h5oM\":\"Singleton\"}}";
                String tbConfigStr = "{\"home\":{\"pC\":\"home\",\"sIC\":\"home_sd\",\"stc\":\"首页\",\"ntc\":\"首页\",\"mdPN\":\"Page_DaoJia_HomePage\",\"sd\":\"true\",\"ud\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"home_normal\",\"mdCN\":\"Button-ClickHomePage\",\"stcr\":\"#E03C56\"},\"cart\":{\"pC\":\"cart\",\"sIC\":\"cart_sd\",\"stc\":\"购物车\",\"ntc\":\"购物车\",\"mdPN\":\"Page_DaoJia_HomePage\",\"ud\":\"false\",\"sd\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"cart_normal\",\"mdCN\":\"Button_ClickCart\",\"stcr\":\"#E03C56\"},\"order_list\":{\"pC\":\"order_list\",\"sIC\":\"order_list_sd\",\"stc\":\"订单\",\"ntc\":\"订单\",\"mdPN\":\"Page_DaoJia_HomePage\",\"ud\":\"false\",\"sd\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"order_list_normal\",\"mdCN\":\"Button-ClickOrder\",\"stcr\":\"#E03C56\"},\"me\":{\"pC\":\"me\",\"sIC\":\"me_sd\",\"stc\":\"我的\",\"ntc\":\"我的\",\"mdPN\":\"Page_DaoJia_HomePage\",\"ud\":\"false\",\"sd\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"me_normal\",\"mdCN\":\"Button-ClickMy\",\"stcr\":\"#E03C56\"}}";
                String imageConfigStr = "{\"top_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"buttom_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"footer\":{\"bdc\":\"#f5f5f5\"},\"home_normal\":{\"url\":\"TAB_HOME_UNSELECTED_IMAGE_KEY\"},\"home_sd\":{\"url\":\"TAB_HOME_SELECTED_IMAGE_KEY\"},\"back_icon\":{\"url\":\"HEADER_BACK_ICON_KEY\"},\"logo_icon\":{\"url\":\"HEADER_LOGO_KEY\"},\"search_icon\":{\"url\":\"HEADER_SEARCH_KEY\"},\"more_icon\":{\"bdc\":\"#5F646E\"},\"white_background\":{\"bdc\":\"#ffffff\"},\"location_background\":{\"bdc\":\"#ffffff\"},\"location_icon\":{\"url\":\"LOCATION_RIGHT_ICON_KEY\"},\"me_background\":{\"bdc\":\"#EC524F\"},\"line_blank\":{\"ht\":\"0\",\"bdc\":\"#ffffff\"},\"cart_normal\":{\"url\":\"TAB_CART_UNSELECTED_IMAGE_KEY\"},\"cart_sd\":{\"url\":\"TAB_CART_SELECTED_IMAGE_KEY\"},\"order_list_normal\":{\"url\":\"TAB_ORDER_UNSELECTED_IMAGE_KEY\"},\"order_list_sd\":{\"url\":\"TAB_ORDER_SELECTED_IMAGE_KEY\"},\"me_normal\":{\"url\":\"TAB_ME_UNSELECTED_IMAGE_KEY\"},\"me_sd\":{\"url\":\"TAB_ME_SELECTED_IMAGE_KEY\"},\"refresh_icon\":{\"url\":\"HEADER_REFRESH_KEY\"}}";

                try {
                    root = new JSONObject(rootStr);
                    pageConfig = new JSONObject(pageConfigStr);
                    tbConfig = new JSONObject(tbConfigStr);
                    imageConfig = new JSONObject(imageConfigStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if("freshfruit".equals(group)) {
                // Unlike the four-tab root, this one also carries "tbie" and "stC", the latter
                // naming the home tab.
                String rootStr = "{\"tlC\":\"top_line\",\"tbi\":[\"home\"],\"fC\":\"footer\",\"tbs\":\"Normal\",\"blC\":\"buttom_line\",\"pC\":\"page_rc\",\"tbC\":\"tb_rc\",\"imgC\":\"img_rc\",\"tbie\":\"true\",\"stC\":\"home\"}";
                String pageConfigStr = "{\"home\":{\"ln\":\"true\",\"tbIC\":\"back_icon\",\"url\":\"DJURLDynamic\",\"tbdC\":\"white_background\",\"tl\":\"false\",\"mdPN\":\"Page_DaoJia_HomePage\",\"title\":\"true\",\"lbdC\":\"location_background\",\"ltc\":\"#333333\",\"trIC\":\"refresh_icon\",\"lIC\":\"location_icon\",\"tmIC\":\"more_icon\",\"ttIC\":\"logo_icon\",\"h5oM\":\"Singleton\"}}";
                String tbConfigStr = "{\"home\":{\"pC\":\"home\",\"sIC\":\"home_sd\",\"stc\":\"首页\",\"ntc\":\"首页\",\"mdPN\":\"Page_DaoJia_HomePage\",\"sd\":\"true\",\"ud\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"home_normal\",\"mdCN\":\"Button-ClickHomePage\",\"stcr\":\"#E03C56\"}}";
                String imageConfigStr = "{\"top_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"buttom_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"footer\":{\"bdc\":\"#f5f5f5\"},\"home_normal\":{\"url\":\"TAB_HOME_UNSELECTED_IMAGE_KEY\"},\"home_sd\":{\"url\":\"TAB_HOME_SELECTED_IMAGE_KEY\"},\"back_icon\":{\"url\":\"HEADER_BACK_ICON_KEY\"},\"logo_icon\":{\"url\":\"FRESH_FRUIT_LOGO_KEY\"},\"search_icon\":{\"url\":\"HEADER_SEARCH_KEY\"},\"more_icon\":{\"bdc\":\"#5F646E\"},\"white_background\":{\"bdc\":\"#ffffff\"},\"location_background\":{\"bdc\":\"#ffffff\"},\"location_icon\":{\"url\":\"LOCATION_RIGHT_ICON_KEY\"},\"me_background\":{\"bdc\":\"#EC524F\"},\"line_blank\":{\"ht\":\"0\",\"bdc\":\"#ffffff\"},\"refresh_icon\":{\"url\":\"HEADER_REFRESH_KEY\"}}";

                try {
                    root = new JSONObject(rootStr);
                    pageConfig = new JSONObject(pageConfigStr);
                    tbConfig = new JSONObject(tbConfigStr);
                    imageConfig = new JSONObject(imageConfigStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String rootStr = "{\"tlC\":\"top_line\",\"tbi\":[\"home\"],\"fC\":\"footer\",\"tbs\":\"Normal\",\"blC\":\"buttom_line\",\"pC\":\"page_rc\",\"tbC\":\"tb_rc\",\"imgC\":\"img_rc\",\"tbie\":\"true\",\"stC\":\"home\"}";
                String pageConfigStr = "{\"home\":{\"ln\":\"true\",\"tbIC\":\"back_icon\",\"url\":\"DJURLDynamic\",\"tbdC\":\"white_background\",\"tl\":\"false\",\"mdPN\":\"Page_DaoJia_HomePage\",\"title\":\"true\",\"lbdC\":\"location_background\",\"ltc\":\"#333333\",\"trIC\":\"refresh_icon\",\"lIC\":\"location_icon\",\"tmIC\":\"more_icon\",\"ttIC\":\"logo_icon\",\"h5oM\":\"Singleton\"}}";
                String tbConfigStr = "{\"home\":{\"pC\":\"home\",\"sIC\":\"home_sd\",\"stc\":\"首页\",\"ntc\":\"首页\",\"mdPN\":\"Page_DaoJia_HomePage\",\"sd\":\"true\",\"ud\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"home_normal\",\"mdCN\":\"Button-ClickHomePage\",\"stcr\":\"#E03C56\"}}";
                String imageConfigStr = "{\"top_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"buttom_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"footer\":{\"bdc\":\"#f5f5f5\"},\"home_normal\":{\"url\":\"TAB_HOME_UNSELECTED_IMAGE_KEY\"},\"home_sd\":{\"url\":\"TAB_HOME_SELECTED_IMAGE_KEY\"},\"back_icon\":{\"url\":\"HEADER_BACK_ICON_KEY\"},\"logo_icon\":{\"url\":\"HEADER_LOGO_KEY\"},\"search_icon\":{\"url\":\"HEADER_SEARCH_KEY\"},\"more_icon\":{\"bdc\":\"#5F646E\"},\"white_background\":{\"bdc\":\"#ffffff\"},\"location_background\":{\"bdc\":\"#ffffff\"},\"location_icon\":{\"url\":\"LOCATION_RIGHT_ICON_KEY\"},\"me_background\":{\"bdc\":\"#EC524F\"},\"line_blank\":{\"ht\":\"0\",\"bdc\":\"#ffffff\"},\"refresh_icon\":{\"url\":\"HEADER_REFRESH_KEY\"}}";

                try {
                    root = new JSONObject(rootStr);
                    pageConfig = new JSONObject(pageConfigStr);
                    tbConfig = new JSONObject(tbConfigStr);
                    imageConfig = new JSONObject(imageConfigStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // If any embedded string failed to parse, data keeps its earlier value: null when
            // nothing came from Orange, or the Orange result that failed validation.
            if(root != null && pageConfig != null && tbConfig != null && imageConfig != null) {
                data = OrangeConfigConverter.convertContainerConfig("default(local)", root,tbConfig,pageConfig,imageConfig);

                // A null validate message here means the remote data was absent or unconvertible,
                // so a fixed message is stored; otherwise the remote validation message is kept.
                if(orangeValidateInfo == null) {
                    data.orangeConfigLoadErrorInfo = "Orange配置载入错误";
                } else {
                    data.orangeConfigLoadErrorInfo = orangeValidateInfo;
                }
                // The local config is returned even if it fails validation; the failure is only
                // recorded in localConfigLoadErrorInfo.
                String errorInfo = data.validate();
                if(errorInfo != null) {
                    data.localConfigLoadErrorInfo = errorInfo;
                }
            }
        }

        // Null only when Orange gave no usable config and the embedded JSON could not be parsed
        // either.
        return data;
    }
}
