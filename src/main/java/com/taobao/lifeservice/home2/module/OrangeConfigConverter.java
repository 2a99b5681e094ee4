/*
 * Builds a ContainerConfigData from four JSON objects: one main-config object and three keyed maps
 * of tab, page and image entries. convertContainerConfig is the entry point. It parses the main
 * config first because each tab's selected flag depends on that config's selected-tab id. It then
 * walks the keys of each map and turns every JSONObject value into a TabItem, Page or Image whose
 * cId is the key. Fields are read with optString, optBoolean and optDouble, so absent keys fall
 * back to defaults instead of throwing.
 */
package com.taobao.lifeservice.home2.module;

import android.text.TextUtils;

import com.taobao.lifeservice.home2.ContainerConfigData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrangeConfigConverter {

    /**
     * Returns null when the key is empty or the map value is not a JSON object, because
     * optJSONObject gives null then; the caller drops such entries. config may be null, and then
     * no tab is marked selected.
     */
    private static ContainerConfigData.TabItem convertDictToTabItem(String key, ContainerConfigData.Config config, JSONObject tabDict) {
        if (null == tabDict || TextUtils.isEmpty(key)) {
            return null;
        }
        ContainerConfigData.TabItem tabItem = new ContainerConfigData.TabItem();
        tabItem.cId = key;
        tabItem.defualtUnLoad = tabDict.optBoolean("ud", false);
        tabItem.pageCId = tabDict.optString("pC", null);
        // 选中的标签等于标签配置id，正在被配置
        if (config != null && !TextUtils.isEmpty(config.selecteTabCId) && config.selecteTabCId.equals(key)) {
            // Exact, case-sensitive match, so with stC "home" only the tab keyed "home" is
            // selected and every other tab gets false.
            tabItem.selected = true;
        } else {
            tabItem.selected = false;
        }
        // Absent string keys yield null rather than an empty string, so consumers must check for
        // null.
        tabItem.normalTextContent = tabDict.optString("ntc", null);
        tabItem.normalTextColor = tabDict.optString("ntcr", null);
        tabItem.normalImgUrlCId = tabDict.optString("nIC", null);
        tabItem.selectedTextContent = tabDict.optString("stc", null);
        tabItem.selectedTextColor = tabDict.optString("stcr", null);
        tabItem.selectedImgUrlCId = tabDict.optString("sIC", null);
        tabItem.maiDianPageName = tabDict.optString("mdPN", null);
        tabItem.maiDianControlName = tabDict.optString("mdCN", null);
        return tabItem;
    }

    private static ContainerConfigData.Page convertDictToPage(String key, JSONObject pageDict) {
        if (null == pageDict || TextUtils.isEmpty(key)) {
            return null;
        }
        ContainerConfigData.Page page = new ContainerConfigData.Page();
        page.cId = key;
        page.title = pageDict.optBoolean("title", false);
        page.titleBackgroundCId = pageDict.optString("tbdC", null);
        page.titleBackIconCId = pageDict.optString("tbIC", null);
        page.titleTitleIconCId = pageDict.optString("ttIC", null);
        page.titleTitleContent = pageDict.optString("ttc", null);
        page.titleTitleColor = pageDict.optString("ttcr", null);
        page.titleExtendIconCId = pageDict.optString("teIC", null);
        page.titleExtendIconAction = pageDict.optString("teia", null);
        // The teiJ object is kept as serialized JSON text; if teiJ is absent or not an object, the
        // field is left unset.
        JSONObject teiJSONJ = pageDict.optJSONObject("teiJ");
        if (teiJSONJ != null) {
            page.titleExtendIconJSONParams = teiJSONJ.toString();
        }
        page.titleRefreshIconCId = pageDict.optString("trIC", null);
        page.titleMoreIconCId = pageDict.optString("tmIC", null);
        page.location = pageDict.optBoolean("ln", false);
        page.locationBackgroundCId = pageDict.optString("lbdC", null);
        page.locationIconCId = pageDict.optString("lIC", null);
        page.locationTextColor = pageDict.optString("ltc", null);
        page.bodyOpenUrl = pageDict.optString("url", null);
        page.topLineCId = pageDict.optString("tlC", null);
        page.topLine = pageDict.optBoolean("tl", false);
        page.bodyH5OpenMode = pageDict.optString("h5oM", null);
        page.maiDianPageName = pageDict.optString("mdPN", null);
        return page;
    }

    private static ContainerConfigData.Image convertDictToImage(String key, JSONObject imageDict) {
        if (null == imageDict || TextUtils.isEmpty(key)) {
            return null;
        }
        ContainerConfigData.Image image = new ContainerConfigData.Image();
        image.cId = key;
        image.height = 0.0f;
        image.height = (float)imageDict.optDouble("ht", 0);
        // Dimensions default to 0 when absent and are narrowed from double to float.
        image.width = (float) imageDict.optDouble("wh", 0);
        image.imgUrl = imageDict.optString("url", null);
        // Image style is the only field here with a non-null default, "Stretch".
        image.imgStyle = imageDict.optString("is", "Stretch");
        image.gradientDirection = imageDict.optString("gd", null);
        image.gradientColors = imageDict.optString("gc", null);
        image.gradientLocations = imageDict.optString("gl", null);
        image.backgroundColor = imageDict.optString("bdc", null);
        return image;
    }

    /**
     * Joins each element's toString() with the separator, e.g. [1,"a",2] with "," gives "1,a,2".
     * Returns null for a null or empty array or an empty separator.
     */
    private static String componentsJoinedByString(JSONArray jsonArray, String separator) {
        if (jsonArray == null || jsonArray.length() <= 0 || TextUtils.isEmpty(separator)) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (i == 0) {
                stringBuffer.append(jsonArray.opt(i).toString());
            } else {
                stringBuffer.append(separator).append(jsonArray.opt(i).toString());
            }
        }
        // Covers arrays whose elements all print as empty: [""] leaves the buffer empty and
        // returns null, while ["",""] with "," returns ",".
        if (stringBuffer.length() > 0) {
            return stringBuffer.toString();
        }
        return null;
    }

    /**
     * Returns null only when configDict is null; the caller then leaves configs unset and no tab
     * is selected.
     */
    private static ContainerConfigData.Config convertDictToMainConfig(JSONObject configDict) {
        if (null == configDict) {
            return null;
        }
        ContainerConfigData.Config mainConfig = new ContainerConfigData.Config();
        mainConfig.topLineCId = configDict.optString("tlC", null);
        mainConfig.bottomLineCId = configDict.optString("blC", null);
        mainConfig.footerCId = configDict.optString("fC", null);
        mainConfig.tabBarStyle = configDict.optString("tbs", null);
        mainConfig.selecteTabCId = configDict.optString("stC", null);
        mainConfig.tabbarInvisible = configDict.optBoolean("tbie", false);
        // The tbi array is flattened into one comma-separated string; an absent or non-array tbi
        // leaves tabBarItems unset.
        JSONArray tbi = configDict.optJSONArray("tbi");
        if (tbi != null) {
            mainConfig.tabBarItems = componentsJoinedByString(tbi, ",");
        }
        JSONObject scenesJSONJ = configDict.optJSONObject("scenesJ");
        if (scenesJSONJ != null) {
            mainConfig.scenesJSONData = scenesJSONJ.toString();
        }
        return mainConfig;
    }

    // 入口转换函数
    public static ContainerConfigData convertContainerConfig(String containerKey, JSONObject configJSON, JSONObject tabConfigJSON, JSONObject pageConfigJSON, JSONObject imageConfigJSON) {
        ContainerConfigData containerConfigData = new ContainerConfigData();
        List<ContainerConfigData.TabItem> tabItemList = new LinkedList<>();
        List<ContainerConfigData.Page> pageList = new LinkedList<>();
        List<ContainerConfigData.Image> imageList = new LinkedList<>();
        ContainerConfigData.Config mainConfig = new ContainerConfigData.Config();
        // 处理主配置
        mainConfig = convertDictToMainConfig(configJSON);
        if (mainConfig != null) {
            mainConfig.cId = containerKey;
            List<ContainerConfigData.Config> configArray = new LinkedList<>();
            configArray.add(mainConfig);
            containerConfigData.configs = configArray;
        }
        // 处理标签配置
        Iterator<String> tabKeyIteraotr = tabConfigJSON.keys();
        while (tabKeyIteraotr.hasNext()) {
            String tabKey = tabKeyIteraotr.next();
            // mainConfig is passed so the tab's selected flag can be computed against its stC
            // value.
            ContainerConfigData.TabItem tabItem = convertDictToTabItem(tabKey, mainConfig, tabConfigJSON.optJSONObject(tabKey));
            if (null != tabItem) {
                tabItemList.add(tabItem);
            }
        }
        // 处理页面配置
        Iterator<String> pageKeyIteraotr = pageConfigJSON.keys();
        while (pageKeyIteraotr.hasNext()) {
            String pageKey = pageKeyIteraotr.next();
            ContainerConfigData.Page page = convertDictToPage(pageKey, pageConfigJSON.optJSONObject(pageKey));
            if (null != page) {
                pageList.add(page);
            }
        }
        // 处理图片配置
        Iterator<String> imageKeyIteraotr = imageConfigJSON.keys();
        while (imageKeyIteraotr.hasNext()) {
            String imageKey = imageKeyIteraotr.next();
            ContainerConfigData.Image image = convertDictToImage(imageKey, imageConfigJSON.optJSONObject(imageKey));
            if (null != image) {
                imageList.add(image);
            }
        }

        // Empty lists are not assigned, so an empty tab map leaves tabBarItems at its constructed
        // default rather than an empty list.
        if (tabItemList.size() > 0) {
            containerConfigData.tabBarItems = tabItemList;
        }
        if (pageList.size() > 0) {
            containerConfigData.pages = pageList;
        }
        if (imageList.size() > 0) {
            containerConfigData.images = imageList;
        }

        return containerConfigData;
    }

}
