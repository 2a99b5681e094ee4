/*
 * Holds string constants for home, settings and container screens in seven static nested groups,
 * each with a pageName, a pageSpm and one or more button values. All fields are compile-time
 * constants that javac copies into callers, so a changed value reaches callers only when they are
 * recompiled. Button values here mix several spellings (Btn_ prefixes, button- with hyphens, plain
 * words and underscores), so each must be matched exactly as written.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

public class QNTrackWorkBenchModule {
    /**
     * Field names do not predict values: button_more holds Btn_More here but more_click in Setting
     * and button-more in Selectdefault, AppContainer and QAPContainer.
     */
    public static class Home {
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String button_icon = "button_icon";   //点击平台图标
        public static final String button_openPlugin = "plugin";   //点击外链
        public static final String button_scan = "button-scan";    //扫码插件
        public static final String button_more = "Btn_More"; //更多
        public static final String button_settingPlugin = "plug_in_add_entry"; //添加插件
        /**
         * The value keeps a capital P while Setting.button_removeplugin is all lower-case, so the
         * two strings differ.
         */
        public static final String button_removePlugin = "button-removePlugin"; //卸载插件
        public static final String button_createFolder = "button-createFolder"; //新建文件夹
        public static final String button_modifyFolderName = "button-modifyFolderName"; //修改文件夹名称
        public static final String button_moveInFolder = "button-moveInFolder";//移入文件夹
        public static final String button_moveOutFolder = "button-moveOutFolder";//移出文件夹
        public static final String button_helper_center = "Btn_HelpCenter";    //帮助中心
        public static final String button_search = "Btn_MainSearch";   //搜索
        public static final String button_more_setting = "Btn_More_WorkSetting"; //首页设置
        public static final String button_more_scan = "Btn_More_Scan";     //更多里面的扫码
        public static final String button_picHomeBanner = "button-BannerMiddle";  //首页图片Banner
        public static final String button_textHomeBanner = "button-Toutiao";  //首页文字头条
        public static final String button_topbanner1 = "button-BannerTop1";
        public static final String button_topbanner2 = "button-BannerTop2";
    }

    public static class Setting {
        public static final String pageName = "Page_setting";
        public static final String pageSpm = "a2141.7677587";
        public static final String button_addplugin = "button-addplugin";
        public static final String button_modifyset = "button-modifyset";
        public static final String button_removeplugin = "button-removeplugin";
        public static final String button_manage = "button-manage";
        /**
         * more_click and search_click put click last, unlike the button- values around them, and
         * differ from Home's Btn_ values for the same field names.
         */
        public static final String button_more = "more_click";
        public static final String button_search = "search_click";
        public static final String button_change = "button-change";
        public static final String button_open = "button-open";
        public static final String button_click = "button-click";
        public static final String button_detail = "button-detail";
    }

    public static class LeftBar {
        public static final String pageName = "Page_LeftBar";
        public static final String pageSpm = "a21ah.8216060";
        public static final String button_usercenter = "button-usercenter";
    }

    public static class Selectdefault {
        public static final String pageName = "Page_selectdefault";
        public static final String pageSpm = "a21ah.8227817";
        public static final String button_select = "button-select";
        public static final String button_more = "button-more";
        public static final String button_cancel = "button-cancel";
        public static final String button_buy = "button-buy";
    }

    public static class Defaultset {
        public static final String pageName = "Page_defaultset";
        public static final String pageSpm = "a21ah.8227818";
        public static final String button_change = "button-change";
    }

    public static class AppContainer {
        public static final String pageName = "Page_AppContainer";
        public static final String pageSpm = "a21ah.8227816";
        public static final String button_refresh = "button-refresh";
        public static final String button_close = "button-close";
        public static final String button_back = "button-back";
        public static final String button_feedback = "button-feedback";
        public static final String button_more = "button-more";
    }

    /**
     * Repeats AppContainer's five button names and values and adds button_share; only pageName and
     * pageSpm separate the two groups.
     */
    public static class QAPContainer {
        public static final String pageName = "Page_QAPContainer";
        public static final String pageSpm = "a21ah.8285257";
        public static final String button_refresh = "button-refresh";
        public static final String button_close = "button-close";
        public static final String button_back = "button-back";
        public static final String button_feedback = "button-feedback";
        public static final String button_more = "button-more";
        public static final String button_share = "button-share";
    }

    /**
     * button_add and button_delete share values with OneSession.button_add and
     * Message.button_delete in the message constants.
     */
    public static class HomeSettings {
        public static final String pageName = "Page_HomeSettings";
        public static final String pageSpm = "a21ah.8259835";
        public static final String button_add = "button-add";
        public static final String button_delete = "button-delete";
    }
}
