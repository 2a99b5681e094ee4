/*
 * Builds a bottom-tab container model from a ContainerConfigData. get creates an empty instance,
 * and convertConfig copies the global config fields and resolves three background models by image
 * cId. It then builds the tab list, and only after that the per-tab pages, because page conversion
 * walks the tab list. Every query (page lookup, URL-to-page matching, selection and tab style)
 * runs over tabBarItems. Selection state lives in each tab's selected flag, which
 * setSelectedPageName writes and getSelectedPageName reads.
 */
package com.taobao.lifeservice.home2.model;

import android.text.TextUtils;

import com.taobao.lifeservice.home2.ContainerConfigData;
import com.taobao.lifeservice.home2.MainInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MainModel extends BaseOutDo implements MainInterface.ProvidedModelOps {
    /**
     * Separator for the tab id string read in convertTabs; for example "a,b" gives the ids a and
     * b.
     */
    public static final String SPLIT_KEY = ",";
    /**
     * Copied as plain strings from the config in convertConfig; nothing in this class interprets
     * them.
     */
    public String beginTime;
    public String endTime;
    /**
     * tabBar风格
     */
    public String tabBarStyle;
    /**
     * 顶部分割线
     */
    private BackgroundModel topLineModel = new BackgroundModel();
    /**
     * 底部分割线
     */
    private BackgroundModel bottomLineModel = new BackgroundModel();
    /**
     * 底部的背景图
     */
    private BackgroundModel footerModel = new BackgroundModel();
    /**
     * 底部的tabbar
     */
    public List<TabBarItemModel> tabBarItems = new ArrayList<>();
    /**
     * 页面的集合
     */
    public HashMap<String, PageModel> pages = new HashMap<>();

    /**
     * 得到的tab的样式
     */
    public enum TabStyle {
        IMAGE,//需要图片形式
        NORMAL//普通的形式，没有图片
    }

    /**
     * Chooses which of the three container-level background models getBackgroundModel returns.
     */
    public enum BackgroundType {
        TOP_LINE,//顶部分割线
        BOTTOM_LINE,//底部分割线
        FOOTER//底部的背景
    }

    /**
     * Returns null when no page was stored under that name. Pages are keyed by the page's cId, so
     * this happens when convertPages skipped the tab or when that cId differs from the tab's
     * pageName.
     */
    @Override
    public PageModel getPageByPageName(String pageName) {
        return pages.get(pageName);
    }

    /**
     * 通过cId得到tab
     *
     * @param cId
     * @return
     */
    @Override
    public TabBarItemModel getTabByCId(String cId) {
        // Linear scan in tab order: the first tab whose cId equals the argument wins, and null is
        // returned when none matches.
        if (tabBarItems == null) return null;
        for (TabBarItemModel item : tabBarItems) {
            if (item.cId.equals(cId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 根据一个url得到pageName
     *
     * @return
     */
    @Override
    public String getPageNameByUrl(String url) {
        // Pages are checked in tab order, and entries can be null for tabs without a stored page,
        // hence the null checks. Matching is by prefix, and stored bodyUrl values carry the
        // appended viewName query. So a stored "//host/p?viewName=daojia&hybrid=true" still
        // matches "//host/p", and the first match's tag is returned.
        List<PageModel> pageModels = getPages();
        PageModel tempPageModel;
        if (pageModels != null) {
            for (PageModel pageModel : pageModels) {
                tempPageModel = pageModel;
                if (tempPageModel != null && tempPageModel.bodyUrl != null && tempPageModel.bodyUrl.startsWith(url)) {
                    return tempPageModel.tag;
                }
            }
        }
        return null;
    }

    @Override
    public List<PageModel> getPages() {
        // Builds a new list with one entry per tab in tab order, so its size equals
        // tabBarItems.size(). An entry is null when getPageByPageName finds nothing for that tab.
        List<PageModel> data = new ArrayList<>();
        for (int i = 0; i < tabBarItems.size(); i++) {
            data.add(getPageByPageName(tabBarItems.get(i).pageName));
        }
        return data;
    }

    @Override
    public void setSelectedPageName(String selectedPageName) {
        for (int i = 0; i < tabBarItems.size(); i++) {
            // Every tab is reassigned, so afterwards only tabs whose pageName equals the argument
            // are selected. An unknown name leaves none selected.
            tabBarItems.get(i).selected = tabBarItems.get(i).pageName.equals(selectedPageName);
        }
    }


    @Override
    public String getSelectedPageName() {
        // Returns the first selected tab's page name. If none is selected it falls back to the
        // first tab, and it returns null for an empty tab list.
        for (int i = 0; i < tabBarItems.size(); i++) {
            if (tabBarItems.get(i).selected) {
                return tabBarItems.get(i).pageName;
            }
        }
        if (tabBarItems != null && tabBarItems.size() >= 1)
            return tabBarItems.get(0).pageName;
        return null;

    }

    @Override
    public BackgroundModel getBackgroundModel(BackgroundType backgroundType) {
        // Each type maps to its own field. convertConfig replaces these fields, so after get
        // succeeds callers receive the resolved models.
        switch (backgroundType) {
            case BOTTOM_LINE:
                return bottomLineModel;
            case TOP_LINE:
                return topLineModel;
            case FOOTER:
                return footerModel;
            default:
                break;
        }
        return null;
    }

    @Override
    public TabStyle getTabStyle() {
        // The comparison is exact and case-sensitive: null, "picture" or any other value yields
        // NORMAL.
        if ("Picture".equals(tabBarStyle)) {
            return TabStyle.IMAGE;
        } else {
            return TabStyle.NORMAL;
        }
    }

    @Override
    public List<TabBarItemModel> getBottomTabs() {
        return tabBarItems;
    }

    @Override
    public Object getData() {
        return null;
    }

    /***************************************真的逻辑分割线*********************************************************/

    /**
     * 转化
     *
     * @param containerConfigData
     * @return
     */
    public static MainModel get(ContainerConfigData containerConfigData) {
        // Returns a filled model, or null when the source has no global config.
        MainModel mainModel = new MainModel();
        if (mainModel.convertConfig(containerConfigData)) {
            return mainModel;
        } else {
            return null;
        }

    }

    /**
     * A missing config is the only case that returns false. Tabs must be converted before pages,
     * because convertPages iterates tabBarItems and looks up each tab's pageName; reversing the
     * two calls would produce no pages.
     */
    private boolean convertConfig(ContainerConfigData containerConfigData) {
        //0. 得到全局配置文件
        ContainerConfigData.Config config = containerConfigData.getConfig();
        if (config == null) {
            return false;
        }
        this.beginTime = config.beginTime;
        this.endTime = config.endTime;
        this.tabBarStyle = config.tabBarStyle;
        this.topLineModel = getBackgroundModel(containerConfigData, config.topLineCId);
        this.bottomLineModel = getBackgroundModel(containerConfigData, config.bottomLineCId);
        this.footerModel = getBackgroundModel(containerConfigData, config.footerCId);
        convertTabs(containerConfigData, config);
        convertPages(containerConfigData);
        return true;
    }

    /**
     * Returns a new model each time. show is true only when cId is non-empty and an image exists
     * for it; otherwise every other field keeps its default. For example, an empty footerCId gives
     * show=false, a null color and empty gradient lists.
     */
    private BackgroundModel getBackgroundModel(ContainerConfigData containerConfigData, String cId) {
        BackgroundModel backgroundModel = new BackgroundModel();
        if (!TextUtils.isEmpty(cId)) {
            ContainerConfigData.Image image = containerConfigData.getImage(cId);
            if (image != null) {
                backgroundModel.show = true;
                backgroundModel.color = image.backgroundColor;
                backgroundModel.imgUrl = image.imgUrl;
                backgroundModel.imgStyle = image.imgStyle;
                backgroundModel.height = image.height;
                backgroundModel.gradientDirection = image.gradientDirection;
                backgroundModel.gradientColors = image.getGradientColors();
                backgroundModel.gradientLocations = image.getGradientLocations();
            } else {
                backgroundModel.show = false;
            }
        } else {
            backgroundModel.show = false;
        }
        return backgroundModel;
    }

    /**
     * Page的转换
     *
     * @param containerConfigData
     */
    private void convertPages(ContainerConfigData containerConfigData) {
        PageModel tempPage;
        // Creates one page per tab, in tab order. Tabs whose pageName has no page in the config
        // are skipped, so pages can hold fewer entries than tabBarItems. Two tabs naming the same
        // page store it twice under the same key, and the later one overwrites the earlier.
        for (int i = 0; i < tabBarItems.size(); i++) {
            tempPage = new PageModel();
            ContainerConfigData.Page page = containerConfigData.getPage(tabBarItems.get(i).pageName);
            if (page == null) continue;
            tempPage.tag = page.cId;
            tempPage.maiDianPageName = page.maiDianPageName;
            tempPage.title = page.title;
            tempPage.titleTitleContent = page.titleTitleContent;
            tempPage.titleTitleColor = page.titleTitleColor;
            tempPage.location = page.location;
            tempPage.locationTextColor = page.locationTextColor;
            tempPage.titleExtendIconAction = page.titleExtendIconAction;
            tempPage.titleExtendIconJSONParams = page.getTitleExtendOpenUrl();
            //1.自动定位和手动选择的
            ContainerConfigData.Config config = containerConfigData.getConfig();
            if (config != null) {
                tempPage.mLocationByLocationScenes = config.getLocationByLocationScenes(tempPage.tag);
                tempPage.mLocationBySelectScenes = config.getLocationBySelectScenes(tempPage.tag);
            }
            //2.webviw的参数
            tempPage.bodyUrl = page.bodyOpenUrl;
            // Appends the viewName and hybrid parameters with the right separator. "http:" is
            // prepended only for parsing, so the stored bodyUrl keeps its original form. For
            // example, "//host/p" has no query and becomes "//host/p?viewName=daojia&hybrid=true",
            // while "//host/p?a=1" gets "&" instead of "?". If anything throws, such as a
            // malformed or null bodyOpenUrl, the trace is printed and bodyUrl keeps the unmodified
            // value.
            try {//增加对于没有http:的处理
                String currentUrl = page.bodyOpenUrl;
                if (!page.bodyOpenUrl.startsWith("http")) {
                    currentUrl = "http:" + currentUrl;
                }
                URL bodyURL = new URL(currentUrl);
                tempPage.bodyUrl += (bodyURL.getQuery() == null ? "?" : "&");
                tempPage.bodyUrl += "viewName=daojia&hybrid=true";
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempPage.bodyH5OpenMode = page.bodyH5OpenMode;
            //3.title的icon
            ContainerConfigData.Image titleBackIcon = containerConfigData.getImage(page.titleBackIconCId);
            if (!TextUtils.isEmpty(page.titleBackIconCId) && titleBackIcon != null) {
                tempPage.titleBackIconUrl = titleBackIcon.imgUrl;
            }
            //4.titleTitle的icon
            ContainerConfigData.Image titleTitleIcon = containerConfigData.getImage(page.titleTitleIconCId);
            if (!TextUtils.isEmpty(page.titleTitleIconCId) && titleTitleIcon != null) {
                tempPage.titleTitleIconUrl = titleTitleIcon.imgUrl;
            }
            //5.title右边扩展的icon
            ContainerConfigData.Image titleExtendIcon = containerConfigData.getImage(page.titleExtendIconCId);
            if (!TextUtils.isEmpty(page.titleExtendIconCId) && titleExtendIcon != null) {
                tempPage.titleExtendIconUrl = titleExtendIcon.imgUrl;
            }
            //6.定位的Icon
            ContainerConfigData.Image locationIcon = containerConfigData.getImage(page.locationIconCId);
            if (!TextUtils.isEmpty(page.locationIconCId) && locationIcon != null) {
                tempPage.locationIconUrl = locationIcon.imgUrl;
            }
            //8.刷新的Icon
            ContainerConfigData.Image titleRefreshIcon = containerConfigData.getImage(page.titleRefreshIconCId);
            if (!TextUtils.isEmpty(page.titleRefreshIconCId) && titleRefreshIcon != null) {
                tempPage.titleRefreshIconUrl = titleRefreshIcon.imgUrl;
            }

            //9.webView的上面的线
            tempPage.getTopLineModel().show = page.topLine;
            if (tempPage.getTopLineModel().show) {
                ContainerConfigData.Image topLineIcon = containerConfigData.getImage(page.topLineCId);
                if (!TextUtils.isEmpty(page.topLineCId) && topLineIcon != null) {
                    tempPage.getTopLineModel().gradientDirection = topLineIcon.gradientDirection;
                    tempPage.getTopLineModel().color = topLineIcon.backgroundColor;
                    tempPage.getTopLineModel().imgStyle = topLineIcon.imgStyle;
                    tempPage.getTopLineModel().imgUrl = topLineIcon.imgUrl;
                    tempPage.getTopLineModel().height = topLineIcon.height;
                    tempPage.getTopLineModel().gradientColors = topLineIcon.getGradientColors();
                    tempPage.getTopLineModel().gradientLocations = topLineIcon.getGradientLocations();
                }
            }
            //10. titleBackgroundModel
            ContainerConfigData.Image titleBackgroundIcon = containerConfigData.getImage(page.titleBackgroundCId);
            if (!TextUtils.isEmpty(page.titleBackgroundCId) && titleBackgroundIcon != null) {
                tempPage.getTitleBackgroundModel().show = true;
                tempPage.getTitleBackgroundModel().imgUrl = titleBackgroundIcon.imgUrl;
                tempPage.getTitleBackgroundModel().gradientDirection = titleBackgroundIcon.gradientDirection;
                tempPage.getTitleBackgroundModel().color = titleBackgroundIcon.backgroundColor;
                tempPage.getTitleBackgroundModel().imgStyle = titleBackgroundIcon.imgStyle;
                tempPage.getTitleBackgroundModel().gradientColors = titleBackgroundIcon.getGradientColors();
                tempPage.getTitleBackgroundModel().gradientLocations = titleBackgroundIcon.getGradientLocations();
            } else {
                tempPage.getTitleBackgroundModel().show = false;
            }
            //11. locationBackgroundModel
            ContainerConfigData.Image locationBackgroundIcon = containerConfigData.getImage(page.locationBackgroundCId);
            if (!TextUtils.isEmpty(page.locationBackgroundCId) && locationBackgroundIcon != null) {
                tempPage.getLocationBackgroundModel().show = true;
                tempPage.getLocationBackgroundModel().imgUrl = locationBackgroundIcon.imgUrl;
                tempPage.getLocationBackgroundModel().gradientDirection = locationBackgroundIcon.gradientDirection;
                tempPage.getLocationBackgroundModel().color = locationBackgroundIcon.backgroundColor;
                tempPage.getLocationBackgroundModel().imgStyle = locationBackgroundIcon.imgStyle;
                tempPage.getLocationBackgroundModel().gradientColors = locationBackgroundIcon.getGradientColors();
                tempPage.getLocationBackgroundModel().gradientLocations = locationBackgroundIcon.getGradientLocations();
            } else {
                tempPage.getLocationBackgroundModel().show = false;
            }

            // Pages are keyed by the page's cId, and getPageByPageName and getPageNameByUrl rely
            // on that key.
            pages.put(tempPage.tag, tempPage);
        }

    }

    /**
     * tabs的转化
     *
     * @param configData
     * @param config
     */
    private void convertTabs(ContainerConfigData configData, ContainerConfigData.Config config) {
        // Ids are looked up in listed order, and ids with no tab item are skipped, so tab order
        // follows the config string.
        String[] items = config.tabBarItems.split(SPLIT_KEY);
        boolean hasSelected = false;
        for (String itemId : items) {
            ContainerConfigData.TabItem item = configData.getTabItem(itemId);
            if (item != null) {
                TabBarItemModel itemModel = new TabBarItemModel();
                //0.基本信息
                itemModel.cId = item.cId;
                // The selected flag is copied as given, so several tabs can start selected;
                // getSelectedPageName then reports the first of them.
                itemModel.selected = item.selected;
                itemModel.defaultUnLoad = item.defualtUnLoad;
                itemModel.pageName = item.pageCId;
                itemModel.normalTextContent = item.normalTextContent;
                itemModel.normalTextColor = item.normalTextColor;
                itemModel.selectedTextContent = item.selectedTextContent;
                itemModel.selectedTextColor = item.selectedTextColor;
                itemModel.maiDianPageName = item.maiDianPageName;
                itemModel.maiDianControlName = item.maiDianControlName;
                //1.加载选中的图片
                ContainerConfigData.Image selectedImageModel = configData.getImage(item.selectedImgUrlCId);
                // A missing image leaves that state's color and icon URL null.
                if (selectedImageModel != null) {
                    itemModel.selectedColor = selectedImageModel.backgroundColor;
                    itemModel.selectedIconImgUrl = selectedImageModel.imgUrl;
                }
                //2.加载没有选中的图片
                ContainerConfigData.Image normalImageModel = configData.getImage(item.normalImgUrlCId);
                if (normalImageModel != null) {
                    itemModel.normalColor = normalImageModel.backgroundColor;
                    itemModel.normalIconImgUrl = normalImageModel.imgUrl;
                }
                if (itemModel.selected) {
                    hasSelected = true;
                }
                tabBarItems.add(itemModel);
            }
        }
        // Ensures one selected tab whenever tabs exist. For example, "a,b" with neither flagged
        // leaves a selected.
        if (!hasSelected && tabBarItems.size() > 0) {
            tabBarItems.get(0).selected = true;
        }
    }
}
