/*
 * Holds the display settings for one tab page: title bar, location bar, body URL and three
 * background models. Its fields are filled one by one during page conversion. String-coded
 * settings are turned into enums or gravity constants on request, and each falls back to a default
 * for unknown or null values.
 */
package com.taobao.lifeservice.home2.model;

import android.view.Gravity;

import mtopsdk.mtop.domain.BaseOutDo;

import org.json.JSONObject;

/**
 * Description:页面信息
 */


public class PageModel extends BaseOutDo {
    //0.跟踪的埋点
    public String maiDianPageName;
    //1.页面的唯一标识
    public String tag;
    //2.Scheme:Open的URL
    public String bodyUrl;
    //3.webView打开的方式
    public String bodyH5OpenMode;
    //4.是否展示状态栏
    public boolean title;
    //5.title标题是
    public String titleTitleContent;
    //6.title标题颜色
    public String titleTitleColor;
    //7.title的返回Icon
    public String titleBackIconUrl;
    //8.title的标题Icon
    public String titleTitleIconUrl;
    //9.title的右Icon
    public String titleExtendIconUrl;
    //10.title右Icon的打开方式
    public String titleExtendIconAction;
    //11.titleJSON参数
    public String titleExtendIconJSONParams;
    //12.是否展现定位
    public boolean location;
    //13.定位的文字颜色
    public String locationTextColor;
    //14.定位的icon
    public String locationIconUrl;
    //15.刷新Icon
    public String titleRefreshIconUrl;
    //16.url自带参数
    public String urlQueryStr;
    //17.H5页面是否强制支持Weex
    public boolean weexMode;
    //18.topLine模型
    private BackgroundModel topLineModel = new BackgroundModel();
    //19.titleBackgroundModel
    private BackgroundModel titleBackgroundModel = new BackgroundModel();
    //20.locationModel
    private BackgroundModel locationBackgroundModel = new BackgroundModel();
    /**
     * JSON scene parameters for automatic and manual location, looked up by this page's tag during
     * conversion.
     */
    public JSONObject mLocationByLocationScenes;//自动定位的参数
    public JSONObject mLocationBySelectScenes;//手动定位的参数
    //21.是否在切换到子页面的时候重新加载一遍h5数据
    public boolean isReload;

    /**
     * webView打开的方式
     */
    public enum H5OpenMode {
        SHARE,//表示两个子容器使用同一个WebView
        SINGLETON//每个子容器使用自己的WebView
    }

    /**
     * 得到webView打开的方式
     *
     * @return
     */
    public H5OpenMode getOpenMode() {
        // Exact match on "Share"; null or any other value gives SINGLETON.
        if ("Share".equals(bodyH5OpenMode)) {
            return H5OpenMode.SHARE;
        } else {
            return H5OpenMode.SINGLETON;
        }
    }

    /**
     * 扩展右边的方式
     */
    public enum TitleExtendAction {
        SEARCH,
        OPEN_URL,
        UNDEFINE
    }

    /**
     * The three background models are created with the object and have no setter. These getters
     * therefore return non-null models that callers fill in place.
     */
    public BackgroundModel getTopLineModel() {
        return topLineModel;
    }

    public BackgroundModel getTitleBackgroundModel() {
        return titleBackgroundModel;
    }

    public BackgroundModel getLocationBackgroundModel() {
        return locationBackgroundModel;
    }


    @Override
    public Object getData() {
        return null;
    }

    /**
     * Reads only its argument, not a field: "left" and "right" map to Gravity constants, and
     * anything else, including null, gives CENTER.
     */
    public int getH5TitleGravity(String gravity) {
        if ("left".equals(gravity)) {
            return Gravity.LEFT;
        } else if ("right".equals(gravity)) {
            return Gravity.RIGHT;
        } else {
            return Gravity.CENTER;
        }
    }

    public TitleExtendAction getExtendAction() {
        // Case-sensitive match on the stored action; null or unknown values give UNDEFINE.
        if ("OpenUrl".equals(titleExtendIconAction)) {
            return TitleExtendAction.OPEN_URL;
        } else if ("Search".equals(titleExtendIconAction)) {
            return TitleExtendAction.SEARCH;
        } else {
            return TitleExtendAction.UNDEFINE;
        }
    }
}
