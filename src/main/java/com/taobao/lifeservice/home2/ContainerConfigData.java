/*
 * Holds a container layout configuration (one BaseOutDo response) as four lists: configs, tab bar
 * items, pages and images, which refer to each other by cId strings. Only the first Config is ever
 * read by getConfig, isTimeMatch and validate. validate starts from that Config, checks its own
 * fields and image references, then follows its comma-separated tab ids to TabItems, each TabItem
 * to its Page, and every referenced cId to an Image, returning the first error message found or
 * null. Lookups scan the lists in order, and the nested types parse their JSON or comma-separated
 * strings anew on every call.
 */
package com.taobao.lifeservice.home2;

import android.taobao.mulitenv.EnvironmentSwitcher;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.BaseOutDo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 容器配置数据对象
 */
public class ContainerConfigData extends BaseOutDo {

    /**
     * Only index 0 is consulted; further entries are kept but never read by the methods below.
     */
    public List<Config> configs;
    /**
     * Entries are found through getTabItem by cId; Config.tabBarItems lists which ones are shown
     * and in what order.
     */
    public List<TabItem> tabBarItems;
    public List<Page> pages;
    /**
     * Target of most *CId fields in Config, TabItem and Page; validateImageItem resolves them
     * here.
     */
    public List<Image> images;

    public String orangeConfigLoadErrorInfo = null; // orange 配置加载错误信息
    public String localConfigLoadErrorInfo = null;  // 默认配置加载错误信息

    public String containerConfigContent = null; // 容器配置信息
    public String containerConfigName = null; // 容器配置名称

    public enum ConfigMode {
        ONLINE,
        PRE,
        DISABLE
    }

    /**
     * 配置项
     */
    public static class Config extends BaseOutDo {
        public String cId;
        public String tabBarStyle;
        /**
         * Comma-separated TabItem cIds. validate splits on "," without trimming, so "a, b" looks
         * up " b" and fails unless a tab has that exact id.
         */
        public String tabBarItems;
        public String selecteTabCId;
        public boolean tabbarInvisible;
        public String bottomLineCId;
        public String topLineCId;
        public String footerCId;
        /**
         * JSON object keyed by scene id; each scene object may hold "location_by_location" and
         * "location_by_select" objects.
         */
        public String scenesJSONData;
        /**
         * Matched case-sensitively against "Online" and "Pre" by getConfigMode.
         */
        public String configMode;
        /**
         * Both bounds use the pattern yyyy-MM-dd HH:mm:ss, parsed in the device's default time
         * zone.
         */
        public String beginTime;
        public String endTime;

        /**
         * 获取配置模式
         *
         * @return 配置模式，未识别时为 DISABLE
         */
        public ConfigMode getConfigMode() {
            // The literal is the receiver, so a null configMode falls through to DISABLE, as does
            // "online" in lower case.
            if ("Online".equals(this.configMode)) {
                return ConfigMode.ONLINE;
            } else if ("Pre".equals(this.configMode)) {
                return ConfigMode.PRE;
            } else {
                return ConfigMode.DISABLE;
            }
        }

        /**
         * 根据场景id获取场景地址
         *
         * @param scenesId 场景id
         */
        public JSONObject getLocationByLocationScenes(String scenesId) {
            try {
                // Parsed on every call. Missing or malformed data, or a scenesId with no entry
                // (optJSONObject gives null, so the next call throws), all end in the catch below
                // and yield null.
                JSONObject allScenes = new JSONObject(this.scenesJSONData);
                JSONObject curScenes = allScenes.optJSONObject(scenesId);
                return curScenes.optJSONObject("location_by_location");
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 根据场景id获取场景地址
         *
         * @param scenesId 场景id
         */
        public JSONObject getLocationBySelectScenes(String scenesId) {
            try {
                // Same lookup as getLocationByLocationScenes, reading the "location_by_select" key
                // instead.
                JSONObject allScenes = new JSONObject(this.scenesJSONData);
                JSONObject curScenes = allScenes.optJSONObject(scenesId);
                return curScenes.optJSONObject("location_by_select");
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 判断时间是否匹配
         *
         * @param time 给定的时间戳
         * @return true:给定的时间包含在有效时间段内
         */
        public boolean isTimeMatch(long time) {
            // A new SimpleDateFormat per call; the default lenient parsing rolls out-of-range
            // fields over instead of rejecting them.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Open defaults: a bound that is null or fails to parse is treated as absent, so with
            // neither bound set every time matches.
            long beginTimestamp = Long.MIN_VALUE;
            long endTimestamp = Long.MAX_VALUE;
            try {
                beginTimestamp = format.parse(this.beginTime).getTime();
            } catch (Throwable e) {
                // 为空型
                e.printStackTrace();
            }

            try {
                endTimestamp = format.parse(this.endTime).getTime();
            } catch (Throwable e) {
                // 为空型
                e.printStackTrace();
            }

            // Both ends are inclusive at millisecond precision; with endTime "…:59", a time 500 ms
            // past that second is already outside.
            return time >= beginTimestamp && time <= endTimestamp;
        }

        @Override
        public Object getData() {
            return null;
        }
    }

    /**
     * TabBar项
     */
    public static class TabItem extends BaseOutDo {
        /**
         * Referenced from Config.tabBarItems; pageCId points into pages and the two image ids
         * point into images.
         */
        public String cId;
        public boolean selected;
        public String pageCId;
        public String normalImgUrlCId;
        public String selectedImgUrlCId;
        public String normalTextColor;
        public String normalTextContent;
        public String selectedTextColor;
        public String selectedTextContent;
        public boolean defualtUnLoad;
        public String maiDianControlName;
        public String maiDianPageName;

        @Override
        public Object getData() {
            return null;
        }
    }

    /**
     * 页面配置项
     */
    public static class Page extends BaseOutDo {
        public String cId;
        public String bodyOpenUrl;
        public String bodyH5OpenMode;
        public boolean topLine;
        public String topLineCId;
        public boolean title;
        public String titleBackgroundCId;
        public String titleBackIconCId;
        public String titleTitleContent;
        public String titleTitleColor;
        public String titleTitleIconCId;
        public String titleRefreshIconCId;
        public String titleMoreIconCId;
        public String titleExtendIconCId;
        /**
         * validatePageItem accepts only "Search" or "OpenUrl" here, and requires
         * titleExtendIconCId alongside it.
         */
        public String titleExtendIconAction;
        /**
         * JSON object text; for the OpenUrl action it must hold a non-empty "url" string.
         */
        public String titleExtendIconJSONParams;
        public boolean location;
        public String locationBackgroundCId;
        public String locationIconCId;
        public String locationTextColor;
        public String maiDianPageName;

        /**
         * 获取扩展按钮的跳转地址，并按当前环境替换域名
         *
         * @return url，解析失败时为空串
         */
        public String getTitleExtendOpenUrl() {
            // Starts empty so any parse failure below returns "" rather than null.
            String url = "";
            try {
                // Null or malformed params throw and are caught; a missing "url" key gives "" from
                // optString, which the replaces leave unchanged.
                JSONObject params = new JSONObject(titleExtendIconJSONParams);
                url = params.optString("url");
                // Environment index 2 rewrites host segment ".m." to ".waptest.", index 1 to
                // ".wapa."; any other index keeps the url. String.replace changes every
                // occurrence, so a host a.m.b becomes a.waptest.b.
                if (EnvironmentSwitcher.getCurrentEnvIndex() == 2) {
                    url = url.replace(".m.", ".waptest.");
                } else if (EnvironmentSwitcher.getCurrentEnvIndex() == 1) {
                    url = url.replace(".m.", ".wapa.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        public Object getData() {
            return null;
        }
    }

    /**
     * 图片配置项
     */
    public static class Image extends BaseOutDo {
        /**
         * Exactly one of three drawing schemes must be complete: image (imgUrl plus imgStyle),
         * gradient (direction, locations, colors) or backgroundColor.
         */
        public String cId;
        public String imgUrl;
        /**
         * Non-empty by default, so for validation the image scheme is complete as soon as imgUrl
         * is set.
         */
        public String imgStyle = "Stretch";
        public float width;
        public float height;
        public String gradientDirection;
        public String gradientLocations;
        public String gradientColors;
        public String backgroundColor;

        /**
         * 获取图片渐变色数组
         *
         * @return array
         */
        public List<String> getGradientColors() {
            // Null gives an empty list, but an empty string splits into one empty entry.
            if (this.gradientColors == null) {
                return new ArrayList<>();
            }
            List<String> colors = new ArrayList<>();
            // Entries are not trimmed, so "#FFFFFF, #000000" yields " #000000" as the second
            // color.
            String[] strColors = this.gradientColors.split(",");
            for (int i = 0; i < strColors.length; i++) {
                colors.add(strColors[i]);
            }
            return colors;
        }

        /**
         * 获取图片渐变位置数组
         *
         * @return array
         */
        public List<Float> getGradientLocations() {
            // Null gives an empty list; callers get floats in the order written.
            if (this.gradientLocations == null) {
                return new ArrayList<>();
            }
            List<Float> locations = new ArrayList<>();
            String[] strLocations = this.gradientLocations.split(",");
            for (String location : strLocations) {
                // A non-numeric entry makes Float.valueOf throw NumberFormatException out of this
                // method; validateImageItem checks the same entries with Float.parseFloat.
                locations.add(Float.valueOf(location));
            }
            return locations;
        }

        @Override
        public Object getData() {
            return null;
        }
    }

    /**
     * 判断当前配置是否在有效时间段内
     *
     * @return true:给定的时间包含在第一个配置的有效时间段内
     */
    public boolean isTimeMatch(long time) {
        // With no configs this reports false, whereas a Config with no time bounds reports true.
        if (this.configs == null || this.configs.size() < 1) {
            return false;
        }
        return this.configs.get(0).isTimeMatch(time);
    }

    /**
     * 获取当前Config
     *
     * @return Config
     */
    public Config getConfig() {
        // Returns the same entry that isTimeMatch and validate use.
        if (this.configs == null || this.configs.size() < 1) {
            return null;
        }
        return this.configs.get(0);
    }

    /**
     * 根据id获取page
     *
     * @param cId id
     * @return page
     */
    public Page getPage(String cId) {
        // A null list yields null, not an exception.
        if (this.pages == null) {
            return null;
        }
        // Linear scan; with duplicate cIds the first entry wins, and a null cId argument never
        // matches because equals(null) is false.
        for (int i = 0; i < this.pages.size(); i++) {
            if (this.pages.get(i).cId != null && this.pages.get(i).cId.equals(cId)) {
                return this.pages.get(i);
            }
        }
        return null;
    }

    /**
     * 根据id获取Image
     *
     * @param cId id
     * @return Image
     */
    public Image getImage(String cId) {
        // Same first-match linear scan as getPage, over images.
        if (this.images == null) {
            return null;
        }
        for (int i = 0; i < this.images.size(); i++) {
            if (this.images.get(i).cId != null && this.images.get(i).cId.equals(cId)) {
                return this.images.get(i);
            }
        }
        return null;
    }

    /**
     * 根据id获取TabItem
     *
     * @param cId cId
     * @return TabItem
     */
    public TabItem getTabItem(String cId) {
        // Same first-match linear scan as getPage, over tabBarItems.
        if (this.tabBarItems == null) {
            return null;
        }
        for (int i = 0; i < this.tabBarItems.size(); i++) {
            if (this.tabBarItems.get(i).cId != null && this.tabBarItems.get(i).cId.equals(cId)) {
                return this.tabBarItems.get(i);
            }
        }
        return null;
    }

    @Override
    public Object getData() {
        return null;
    }

    /**
     * 配置验证
     *
     * @return null:配置合理     other:配置错误原因说明
     */
    public String validate() {
        // Checked first so configs.get(0) below cannot fail.
        if (this.configs == null || this.configs.size() < 1) {
            return "配置列表为空";
        }
        Config config = this.configs.get(0);

        // All four lists must be non-null even when the config references no images or pages.
        if (this.configs == null || this.images == null || this.pages == null || this.tabBarItems == null) {
            return "配置列表、TabBar配置、页面列表及图片列表中是否有空值，请检查.";
        }

        // 验证当前配置是否合理
        String err = validateConfig(config, this);
        if (err != null) {
            return err;
        }

        // 验证TabItem
        boolean isPicStyle = "Picture".equals(config.tabBarStyle);
        // validateConfig has already ensured this string is non-empty; trailing empty ids are
        // dropped by split, but "a,,b" yields an empty id that normally fails lookup.
        String[] tabIds = config.tabBarItems.split(",");
        for (String tabBarItemCId : tabIds) {
            // Tabs are checked in listed order and the first failing one stops validation.
            err = validateTabBarItem(tabBarItemCId, isPicStyle, this);
            if (err != null) {
                return err;
            }
        }
        return null;
    }

    /**
     * 验证Config项配置是否合理
     *
     * @param config 给定的配置项
     * @return null 合理，other:不合理的原因标识
     */
    public String validateConfig(Config config, ContainerConfigData configData) {
        // Checks run in a fixed order and return on the first problem; images are resolved through
        // configData rather than this.
        String err;

        if (TextUtils.isEmpty(config.cId)) {
            return "配置列表中，有配置名称为空，请检查.";
        }

        if (TextUtils.isEmpty(config.tabBarStyle)) {
            return String.format(Locale.getDefault(), "配置(%s)中，TabBar样式未选择，请检查.", config.cId);
        }

        if (TextUtils.isEmpty(config.tabBarItems) || config.tabBarItems.length() == 0) {
            return String.format(Locale.getDefault(), "配置(%s)中，TabBar列表未配置，请检查.", config.cId);
        }

        // Case-sensitive: only "Normal" and "Picture" pass, and validate treats "Picture" as the
        // picture-only tab style.
        if (!"Normal".equals(config.tabBarStyle) && !"Picture".equals(config.tabBarStyle)) {
            err = String.format(Locale.getDefault(), "配置(%s)中，tabBar样式只能为 Normal 或者 Picture", config.cId);
            if (err != null) {
                return err;
            }
        }

        // 验证下方分割线
        if (!TextUtils.isEmpty(config.bottomLineCId)) {
            // Divider and footer images are optional and only validated when an id is given.
            err = validateImageItem(config.bottomLineCId, configData);
            if (err != null) {
                return err;
            }
        }

        // 验证上方分割线
        if (!TextUtils.isEmpty(config.topLineCId)) {
            err = validateImageItem(config.topLineCId, configData);
            if (err != null) {
                return err;
            }
        }

        // 验证底部背景图片
        if (!TextUtils.isEmpty(config.footerCId)) {
            err = validateImageItem(config.footerCId, configData);
            if (err != null) {
                return err;
            }
        }

        // 验证时间是否合理
        if (!TextUtils.isEmpty(config.beginTime) && !TextUtils.isEmpty(config.endTime)) {
            // Ordering is only checked when both bounds are set; equal bounds pass because after
            // is strict. Unparsable text yields the format message.
            try {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                if (format.parse(config.beginTime).after(format.parse(config.endTime))) {
                    return "配置中，生效时间大于结束时间!";
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return "配置中，可能生效时间和结束时间格式错误（yyyy-MM-dd HH:mm:ss）";
            }
        }

        return null;
    }

    /**
     * 验证颜色配置值
     *
     * @param colorStr 给定的文本
     * @return null:合法值，other:错误原因
     */
    private String validateColorString(String colorStr) {
        // Null is rejected here; callers already skip empty values.
        if (colorStr == null) {
            return "颜色配置值错误,请检查.";
        }
        //验证输入是否为 #FFFFFFFF 或者#FFFFFF格式的颜色值
        Pattern pattern = Pattern.compile("#[0-9a-fA-F]{6,8}");
        // matches() requires the whole string to fit, so leading spaces or a missing "#" fail.
        Matcher m = pattern.matcher(colorStr);
        if (!m.matches()) {
            return String.format(Locale.getDefault(), "颜色配置值错误(%s),请检查.", colorStr);
        } else {
            //验证#的长度为7或者9位
            if (colorStr.length() == 7 || colorStr.length() == 9) {
                return null;
            } else {
                return String.format(Locale.getDefault(), "颜色配置值错误(%s),请检查.", colorStr);
            }
        }
    }

    /**
     * 验证ImageItem项配置是否合理
     *
     * @param cId 给定的配置项
     * @return null 合理，other:不合理的原因标识
     */
    private String validateImageItem(String cId, ContainerConfigData configData) {
        // The lookup happens before the emptiness test, so an empty cId still reports the
        // empty-item message below.
        ContainerConfigData.Image imageItem = configData.getImage(cId); // 获取图片配置
        if (TextUtils.isEmpty(cId) || imageItem == null) { // 图片ID为空或未找到配置
            if (TextUtils.isEmpty(cId)) { // 如果图片ID为空
                return "图像配置中存在空的配置项,请检查.";
            }
            return String.format(Locale.getDefault(), "图像配置ID(%s)未找到配置项，请检查.", cId);
        }

        // 统计未完整配置的方案数
        int err = 0;
        if (TextUtils.isEmpty(imageItem.imgUrl) || TextUtils.isEmpty(imageItem.imgStyle)) {
            err++;
        }

        if (TextUtils.isEmpty(imageItem.gradientDirection) || TextUtils.isEmpty(imageItem.gradientLocations) || TextUtils.isEmpty(imageItem.gradientColors)) {
            err++;
        }

        if (TextUtils.isEmpty(imageItem.backgroundColor)) {
            err++;
        }

        // err 3 means no scheme is complete; err 0 or 1 means two or more are complete, which is
        // also rejected.
        if (err == 3) {
            return String.format(Locale.getDefault(), "图片配置项(%s),请在图片、渐变、背景三个方案中，完整的配置一个方案。", imageItem.cId);
        } else if (err <= 1) {
            return String.format(Locale.getDefault(), "图片配置项(%s),图片、渐变、背景三个方案中只能选择一个方案, 请检查。", imageItem.cId);
        }

        // 验证背景色
        if (!TextUtils.isEmpty(imageItem.backgroundColor)) {
            // Color is checked whenever present, which here means background is the chosen scheme,
            // since err == 2 allows only one.
            String backColor = validateColorString(imageItem.backgroundColor);
            if (backColor != null) {
                return backColor;
            }
        }

        // Runs even if gradient is not the chosen scheme: a partial gradient still counts as
        // incomplete above, yet its colors must still be valid. Entries are untrimmed, so a space
        // after a comma fails.
        if (!TextUtils.isEmpty(imageItem.gradientColors)) {
            String[] colors = imageItem.gradientColors.split(",");
            for (String color : colors) {
                String backColor = validateColorString(color);
                if (backColor != null) {
                    return backColor;
                }
            }
        }

        if (!TextUtils.isEmpty(imageItem.gradientLocations)) {
            // Anything Float.parseFloat accepts passes, such as "1.5" or "-2"; no range or
            // ordering is checked and the count need not match the colors.
            String[] locations = imageItem.gradientLocations.split(",");
            for (String location : locations) {
                try {
                    Float.parseFloat(location);
                } catch (Exception e) {
                    e.printStackTrace();
                    return String.format(Locale.getDefault(), "图片配置项(%s),渐变位置配置有误, 请检查。", imageItem.cId);
                }
            }
        }
        return null;
    }

    /**
     * 验证TabBar配置项是否合理
     *
     * @param tabBarItemCId tabBarItemCId
     * @param isPicStyle    isPicStyle
     * @param cfgData       cfgData
     * @return null 合法， other 错误原因
     */
    private String validateTabBarItem(String tabBarItemCId, boolean isPicStyle, ContainerConfigData cfgData) {
        // Checks run in a fixed order, returning the first problem; page and images are resolved
        // through cfgData.
        String err;
        ContainerConfigData.TabItem tabItem = cfgData.getTabItem(tabBarItemCId);
        // A tab id missing from the list, including an empty id, is reported as not found.
        if (cfgData.tabBarItems == null || tabItem == null) {
            return String.format(Locale.getDefault(), "TabBar配置项(%s)未找到，请检查.", tabBarItemCId);
        }

        if (TextUtils.isEmpty(tabItem.pageCId)) {
            return String.format(Locale.getDefault(), "TabBar配置项(%s)中的PageID为空，请检查.", tabItem.cId);
        }

        // 验证对应页面
        err = validatePageItem(tabItem.pageCId, cfgData);
        // Page errors take precedence over the tab's own icon and text checks.
        if (err != null) {
            return err;
        }

        // 验证未选中图标
        if (TextUtils.isEmpty(tabItem.normalImgUrlCId)) {
            return String.format(Locale.getDefault(), "TabBar配置项(%s)Tab未选中图像配置ID不能为空，请检查.", tabItem.cId);
        }
        // Both icons must be present and resolve to an Image with exactly one complete scheme.
        err = validateImageItem(tabItem.normalImgUrlCId, cfgData);
        if (err != null) {
            return err;
        }

        // 验证选中图标
        if (TextUtils.isEmpty(tabItem.selectedImgUrlCId)) {
            return String.format(Locale.getDefault(), "TabBar配置项(%s)Tab选中图像配置ID不能为空，请检查.", tabItem.cId);
        }
        err = validateImageItem(tabItem.selectedImgUrlCId, cfgData);
        if (err != null) {
            return err;
        }

        // 验证未选中文本、选中文本 (图文模式)
        if (!isPicStyle) {
            // Text is required only in Normal style; Picture style tabs may omit it.
            if (TextUtils.isEmpty(tabItem.normalTextContent)) {
                return String.format(Locale.getDefault(), "TabBar配置项(%s)Tab未选中的文本内容不能为空，请检查.", tabItem.cId);
            }

            if (TextUtils.isEmpty(tabItem.selectedTextContent)) {
                return String.format(Locale.getDefault(), "TabBar配置项(%s)Tab选中的文本内容不能为空，请检查.", tabItem.cId);
            }
        }

        // 验证未选中颜色、选中颜色值
        if (!TextUtils.isEmpty(tabItem.normalTextColor)) {
            // Text colors are optional and only validated when set.
            err = validateColorString(tabItem.normalTextColor);
            if (err != null) {
                return err;
            }
        }
        if (!TextUtils.isEmpty(tabItem.selectedTextColor)) {
            err = validateColorString(tabItem.selectedTextColor);
            if (err != null) {
                return err;
            }
        }

        // 验证埋点配置是否存在
        if (TextUtils.isEmpty(tabItem.maiDianControlName)) {
            // Tracking names are checked last, so any earlier problem is reported first.
            return String.format(Locale.getDefault(), "TabBar配置项(%s)中埋点控件名称不能为空，请检查.", tabItem.cId);
        }
        if (TextUtils.isEmpty(tabItem.maiDianPageName)) {
            return String.format(Locale.getDefault(), "TabBar配置项(%s)中埋点页面名称不能为空，请检查.", tabItem.cId);
        }

        return null;
    }

    /**
     * 验证Page配置项是否合理
     *
     * @param pageCId  pageCId
     * @param cfgData cfgData
     * @return null: 正常  other 错误原因
     */
    public String validatePageItem(String pageCId, ContainerConfigData cfgData) {
        // A page shared by several tabs is validated once per tab that references it.
        ContainerConfigData.Page pageItem = cfgData.getPage(pageCId);
        // Empty and unknown ids both produce the same "does not exist" message.
        if (TextUtils.isEmpty(pageCId) || pageItem == null) {
            return String.format(Locale.getDefault(), "页面配置项(%s)不存在，请检查.", pageCId);
        }

        // 验证埋点名称
        if (TextUtils.isEmpty(pageItem.maiDianPageName)) {
            return String.format(Locale.getDefault(), "Page(%s)的埋点名称为空,请检查.", pageItem.cId);
        }

        // 验证内容地址
        if (TextUtils.isEmpty(pageItem.bodyOpenUrl)) {
            return String.format(Locale.getDefault(), "Page(%s)的内容地址未配置，请检查.", pageItem.cId);
        }

        String err;

        // 验证topLine
        if (pageItem.topLine) {
            // The topLine flag makes topLineCId mandatory and a valid image.
            if (TextUtils.isEmpty(pageItem.topLineCId)) {
                return String.format(Locale.getDefault(), "Page(%s)的 topLineCId 未配置，请检查.", pageItem.cId);
            }
            err = validateImageItem(pageItem.topLineCId, cfgData);
            if (err != null) {
                return err;
            }
        }

        // 背景图片
        if (!TextUtils.isEmpty(pageItem.titleBackgroundCId)) {
            // Each optional title or location image is validated only when its id is set.
            err = validateImageItem(pageItem.titleBackgroundCId, cfgData);
            if (err != null) {
                return err;
            }
        }

        // titleBackIconCId
        if (!TextUtils.isEmpty(pageItem.titleBackIconCId)) {
            err = validateImageItem(pageItem.titleBackIconCId, cfgData);
            if (err != null) {
                return err;
            }
        }

        // titleTitleIconCId
        if (!TextUtils.isEmpty(pageItem.titleTitleIconCId)) {
            err = validateImageItem(pageItem.titleTitleIconCId, cfgData);
            if (err != null) {
                return err;
            }
        }

        // titleRefreshIconCId
        if (!TextUtils.isEmpty(pageItem.titleRefreshIconCId)) {
            err = validateImageItem(pageItem.titleRefreshIconCId, cfgData);
            if (err != null) {
                return err;
            }
        }

        // titleMoreIconCId
        if (!TextUtils.isEmpty(pageItem.titleMoreIconCId)) {
            err = validateImageItem(pageItem.titleMoreIconCId, cfgData);
            if (err != null) {
                return err;
            }
        }

        // locationBackgroundCId
        if (!TextUtils.isEmpty(pageItem.locationBackgroundCId)) {
            err = validateImageItem(pageItem.locationBackgroundCId, cfgData);
            if (err != null) {
                return err;
            }
        }

        // locationIconCId
        if (!TextUtils.isEmpty(pageItem.locationIconCId)) {
            err = validateImageItem(pageItem.locationIconCId, cfgData);
            if (err != null) {
                return err;
            }
        }

        // 标题文字
        if (!TextUtils.isEmpty(pageItem.titleTitleColor)) {
            // A title color needs title content, but content without a color is accepted.
            err = validateColorString(pageItem.titleTitleColor);
            if (err != null) {
                return err;
            }

            if (TextUtils.isEmpty(pageItem.titleTitleContent)) {
                return String.format(Locale.getDefault(), "Page(%s)配置了标题颜色，但是未配置标题内容，请检查. ", pageItem.cId);
            }
        }

        // titleExtendIconCId 和 titleExtendIconAction
        if (!TextUtils.isEmpty(pageItem.titleExtendIconCId) || !TextUtils.isEmpty(pageItem.titleExtendIconAction)) {
            // Setting either the extend icon or its action requires both.
            if (TextUtils.isEmpty(pageItem.titleExtendIconAction)) {
                return String.format(Locale.getDefault(), "Page(%s)配置了扩展按钮图片，但是未配置按钮对应的action，请检查. ", pageItem.cId);
            } else {
                if (TextUtils.isEmpty(pageItem.titleExtendIconCId)) {
                    return String.format(Locale.getDefault(), "Page(%s)配置了扩展按钮的Action，但是未配置按钮对应图片，请检查. ", pageItem.cId);
                } else {
                    err = validateImageItem(pageItem.titleExtendIconCId, cfgData);
                    if (err != null) {
                        return err;
                    }

                    // Case-sensitive; "Search" needs no params, only "OpenUrl" is checked further.
                    if (!"Search".equals(pageItem.titleExtendIconAction) && !"OpenUrl".equals(pageItem.titleExtendIconAction)) {
                        return String.format(Locale.getDefault(), "Page(%s)中页面扩展按钮目前只支持Search和OpenUrl，请检查. ", pageItem.cId);
                    } else {
                        if ("OpenUrl".equals(pageItem.titleExtendIconAction)) {
                            if (TextUtils.isEmpty(pageItem.titleExtendIconJSONParams)) {
                                return String.format(Locale.getDefault(), "Page(%s)中配置了扩展按钮Action为OpenUrl，但是未配置参数，请检查. ", pageItem.cId);
                            }

                            // Params must be a JSON object with a non-empty "url", the key
                            // getTitleExtendOpenUrl reads; {"url":""} and non-object JSON are both
                            // rejected with the same message.
                            try {
                                JSONObject params = new JSONObject(pageItem.titleExtendIconJSONParams);
                                if (TextUtils.isEmpty(params.optString("url"))) {
                                    return String.format(Locale.getDefault(), "Page(%s)中配置了action（OpenUrl）,但是参数不合法，请检查. ", pageItem.cId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return String.format(Locale.getDefault(), "Page(%s)中配置了action（OpenUrl）,但是参数不合法，请检查. ", pageItem.cId);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }
}
