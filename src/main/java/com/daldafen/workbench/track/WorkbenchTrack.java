/*
 * Collects the page names, page spm values and event names used when tracking workbench screens,
 * with one nested class per page or widget. Every nested class holds only public string constants
 * plus a static block that calls ReportUtil.by when that class initializes. Every field is a
 * compile-time constant, so reads from other classes are inlined and do not initialize these
 * classes. Changing a value therefore requires recompiling the callers that use it.
 */
package com.daldafen.workbench.track;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WorkbenchTrack {

    static {
        // Runs when WorkbenchTrack itself initializes; nested classes initialize separately and
        // are not triggered by this block.
        ReportUtil.by(-340299672);
    }

    /**
     * 我的工作台
     */
    public static class Home {
        /**
         * These page name and spm values recur in many nested classes below, such as Number,
         * Inquiry, Rfq and Plugin, which all report events on this same page.
         */
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        //点击搜索
        public static final String button_search = "Btn_MainSearch";
        //点击扫一扫
        public static final String button_scan = "button-scan";

        static {
            // Each nested class repeats this pattern; the block runs when this nested class is
            // initialized, which a plain read of its constants does not cause.
            ReportUtil.by(-1593555013);
        }
    }

    /**
     * Widget with its own page name and spm instead of the home page values; its buttons are
     * identified by the Btn_ names.
     */
    public static class Sycm{
        public static final String pageName = "Page_Home_Widget_SYCM";
        public static final String pageSpm = "a21ah.8378928";
        public static final String BTN_SJYC = "Btn_SJYC";
        public static final String BTN_JZDT = "Btn_JZDT";
        public static final String BTN_LL = "Btn_LL";
        public static final String BTN_SP = "Btn_SP";
        public static final String BTN_MORE = "Btn_More";
        //查看预估数据详情
        public static final String BUTTON_TARGET = "button_target";

        static {
            ReportUtil.by(-1593218004);
        }
    }


    /**
     * Same page and spm as Home, with a separate set of widget data button events for the add,
     * unfold and fold actions.
     */
    public static class Number{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String WIDGET_DATA_BTN_ADD = "Widget_Data_Btn_Add";
        public static final String WIDGET_DATA_BTN_UNFOLD = "Widget_Data_Btn_UnFold";
        public static final String WIDGET_DATA_BTN_FOLD = "Widget_Data_Btn_Fold";

        static {
            ReportUtil.by(2074273573);
        }
    }

    /**
     * 导航模块--采购中心
     */
    public static class TaoSupply{
        /**
         * Purchase navigation widget page. One topic can map to several distinct strings: the
         * buyer top list appears as button_buyerstoplist, button_buyerstoplistmodule and
         * show_buyerstoplistmodule, so callers must pick the exact one.
         */
        public static final String pageName = "page_purchasenavigationwidget";
        public static final String pageSpm = "a21ah.11033665";
        //搜索货源
        public static final String BUTTON_SEARCH_SUPPLIES = "button_searchsupplies";
        //买家top榜
        public static final String BUTTON_BUYERS_TOP_LIST = "button_buyerstoplist";
        //类目热点
        public static final String BUTTON_CATEGORY_HOTSPOTS = "button_categoryhotspots";
        //淘专供货源
        public static final String BUTTON_TAO_EXCLUSIVE_SOURCE_OF_GOODS = "button_taoexclusivesourceofgoods";
        //买家top榜模块
        public static final String BUTTON_BUYERS_TOP_LIST_MODULE = "button_buyerstoplistmodule";
        //类目热点模块
        public static final String BUTTON_CATEGORY_HOTSPOTS_MODULE = "button_categoryhotspotsmodule";
        //买家top榜
        public static final String SHOW_BUYERS_TOP_LIST_MODULE = "show_buyerstoplistmodule";
        //类目热点
        public static final String SHOW_CATEGORY_HOTSPOTS_MODULE = "show_categoryhotspotsmodule";

        static {
            ReportUtil.by(1598663125);
        }
    }

    /**
     * Inquiry events on the home page: a base name, two detail names and an exposure name, all
     * sharing the inquiry prefix.
     */
    public static class Inquiry{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String INQUIRY = "inquiry";
        public static final String INQUIRY_UNREAD = "inquiry_unread";
        public static final String INQUIRY_UNREPLY = "inquiry_unreply";
        public static final String INQUIRY_EXPOSURE = "inquiry_exposure";

        static {
            ReportUtil.by(-460719765);
        }
    }

    /**
     * A single entrance event on the home page.
     */
    public static class Luke{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String LUKE_ENTRANCE = "luke_entrance";

        static {
            ReportUtil.by(-1593430145);
        }
    }

    /**
     * Four values start with Taopai_icbu_ while the widget create event is all lower case, so
     * values must be copied exactly rather than built from a pattern.
     */
    public static class Taopai{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String TAOPAI_ICBU_TASK = "Taopai_icbu_task";
        public static final String TAOPAI_ICBU_MAINPIC = "Taopai_icbu_mainpic";
        public static final String TAOPAI_ICBU_FEEDS = "Taopai_icbu_feeds";
        public static final String TAOPAI_ICBU_SHOTNOW = "Taopai_icbu_shotnow";
        public static final String TAOPAI_WIDGET_CREATE = "taopai_widget_create";

        static {
            ReportUtil.by(-2067316334);
        }
    }

    /**
     * Rfq events use the same layout as Inquiry: a base name, two detail names and an exposure
     * name.
     */
    public static class Rfq{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String RFQ = "rfq";
        public static final String RFQ_TOQUOTE = "rfq_toquote";
        public static final String RFQ_RECOMMEND = "rfq_recommend";
        public static final String RFQ_EXPOSURE = "rfq_exposure";

        static {
            ReportUtil.by(1749719649);
        }
    }

    /**
     * Employee events follow the same four-name layout as Rfq and Inquiry.
     */
    public static class Employee{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String EMPLOYEE = "employee";
        public static final String EMPLOYEE_LOWREPLY_RATE = "employee_lowreply_rate";
        public static final String EMPLOYEE_ON_LINE = "employee_on_line";
        public static final String EMPLOYEE_EXPOSURE = "employee_exposure";

        static {
            ReportUtil.by(-702977142);
        }
    }

    /**
     * Minisite events follow the same four-name layout with the minisite_ prefix.
     */
    public static class Minisite{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String MINISITE = "minisite";
        public static final String MINISITE_ECOMMERCE_SCORE = "minisite_ecommerce_score";
        public static final String MINISITE_KEYWORD_RANKING = "minisite_keyword_ranking";
        public static final String MINISITE_EXPOSURE = "minisite_exposure";

        static {
            ReportUtil.by(1039631610);
        }
    }

    /**
     * The field shares its class's name, so it is read as WorkbenchTrack.P4P.P4P; the data event
     * value is that name followed by _data.
     */
    public static class P4P{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        public static final String P4P = "P4P";
        public static final String P4P_DATA = "P4P_data";

        static {
            ReportUtil.by(1749716144);
        }
    }

    /**
     * As with P4P, the field name repeats the class name, giving WorkbenchTrack.SNS.SNS.
     */
    public static class SNS{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        //微淘模块
        public static final String SNS = "sns";

        static {
            ReportUtil.by(1749719836);
        }
    }

    public static class Plugin{
        /**
         * These two values repeat Home's literals instead of referring to them. Updating the home
         * page name or spm means editing every class that copies it.
         */
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        //插件模块
        public static final String PLUG_IN = "plug_in";
        //插件名称
        public static final String PLUG_NAME = "plug_name";
        //插件ID
        public static final String PLUG_ID = "plug_id";

        static {
            ReportUtil.by(2123463439);
        }
    }

    /**
     * Both PREFIX values end with an underscore, so appending an index gives a complete name:
     * DATA_ITEM_PREFIX + 2 yields data_Item_2.
     */
    public static class BlockDataManager{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        //数据指标title
        public static final String DATA_TITLE = "data_title";
        //数据指标所有的Item
        public static final String DATA_ITEM_PREFIX = "data_Item_";
        //数字的范围类别
        public static final String DATA_RANGE_PREFIX = "data_range_";

        static {
            ReportUtil.by(-815200590);
        }
    }

    /**
     * Unlike the other classes, these values start with an underscore and carry no module name of
     * their own. Four of them name grid positions: left, mid, right and right end.
     */
    public static class CommonWith3Grids{
        public static final String pageName = "Page_NewHome";
        public static final String pageSpm = "a271x.11427193";
        /**
         * Placed after another name, as in "rfq" + TITLE, this yields rfq_title.
         */
        public static final String TITLE = "_title";
        public static final String TASK = "_task";
        public static final String BUTTON = "_button";
        public static final String GRID_LEFT = "_grid_left";
        public static final String GRID_MID = "_grid_mid";
        public static final String GRID_RIGHT = "_grid_right";
        public static final String GRID_RIGHT_END = "_grid_right_end";

        static {
            ReportUtil.by(-405905689);
        }
    }

    /**
     * Funds center widget with its own page name and spm. button_more is the only field here named
     * in lower case, but it is read the same way as the others.
     */
    public static class FinancesCenter{
        public static final String pageName = "page_zjzxwidget";
        public static final String pageSpm = "a2115z.10355619";
        public static final String BUTTON_YULIBAO = "button_yulibao";
        public static final String BUTTON_DAIKUAN = "button_daikuan";
        public static final String BUTTON_DPZC = "button_dpzc";
        public static final String button_more = "button_more";

        static {
            ReportUtil.by(995609962);
        }
    }

    /**
     * Tmall marketing widget. Its button values use hyphens, while TaobaoMarketWidget below keeps
     * the same field names with underscore values, so the two classes are not interchangeable.
     */
    public static class TmallMarketWidget{
        public static final String pageName = "Page_TmallMarketing";
        public static final String pageSpm = "a1z33r.10722323";
        public static final String BUTTON_ACTIVITY_SLIDE = "button-activityslide";
        public static final String BUTTON_CLICK_ACTIVITY = "button-clickactivity";
        public static final String BUTTON_MORE_ACTIVITY = "button-moreactivity";

        static {
            ReportUtil.by(1262839020);
        }
    }

    /**
     * Same field names as TmallMarketWidget but a different page name, spm and
     * underscore-separated values.
     */
    public static class TaobaoMarketWidget{
        public static final String pageName = "Page_TaobaoMarketing";
        public static final String pageSpm = "a1z33r.10722351";
        public static final String BUTTON_ACTIVITY_SLIDE = "button_activityslide";
        public static final String BUTTON_CLICK_ACTIVITY = "button_clickactivity";
        public static final String BUTTON_MORE_ACTIVITY = "button_moreactivity";

        static {
            ReportUtil.by(-1783308342);
        }
    }

    /**
     * Tools recommendation page. The junior, medium and senior button values have counterparts in
     * PluginCenterToolsPackage with a Detail suffix added.
     */
    public static class PluginCenterRecommend{
        public static final String pageName = "Page_ToolsRecommend";
        public static final String pageSpm = "a21ah.10642102";
        public static final String SEARCH_BUTTON = "Btn_Search";
        public static final String JUNIOR_BUTTON = "Btn_Junior";
        public static final String MEDIUM_BUTTON = "Btn_Medium";
        public static final String SENIOR_BUTTON = "Btn_Senior";
        public static final String OPERATION_PART_BUTTON = "Btn_OperetionPart";

        static {
            ReportUtil.by(-1920642856);
        }
    }

    public static class PluginCenterToolsPackage{
        public static final String pageName = "Page_ToolsPackage";
        public static final String pageSpm = "a21ah.10705712";
        public static final String MEDIUM_DETAIL_BUTTON = "Btn_MediumDetail";
        public static final String SENIOR_DETAIL_BUTTON = "Btn_SeniorDetail";
        public static final String JUNIOR_DETAIL_BUTTON = "Btn_JuniorDetail";

        static {
            ReportUtil.by(-304496561);
        }
    }

    /**
     * A single category button; events on the detail page are kept in PluginCenterCategoryDetail.
     */
    public static class PluginCenterCategory{
        public static final String pageName = "Page_ToolsCategory";
        public static final String pageSpm = "a21ah.10642121";
        public static final String CATEGORY_BUTTON = "Btn_Category";

        static {
            ReportUtil.by(1203571042);
        }
    }

    /**
     * Tools category detail page with a tool detail event and a filter event.
     */
    public static class PluginCenterCategoryDetail{
        public static final String pageName = "Page_ToolsCategoryDetail";
        public static final String pageSpm = "a21ah.10642130";
        public static final String TOOLS_DETAIL_BUTTON = "Btn_ToolsDetail";
        public static final String FILTER_CLICK_BUTTON = "Btn_FilterClick";

        static {
            ReportUtil.by(-1744569261);
        }
    }

    /**
     * Every button value begins with the text Page_setting as a fixed literal, so changing
     * pageName leaves them unchanged. MANAGER_BUTTON joins with an underscore where the others use
     * a hyphen.
     */
    public static class PluginCenterMine{
        public static final String pageName = "Page_setting";
        public static final String pageSpm = "a2141.7677587";
        public static final String CHANGE_BUTTON = "Page_setting_button-change";
        public static final String ADD_PLUGIN_BUTTON = "Page_setting_button-addplugin";
        public static final String REMOVE_PLUGIN_BUTTON = "Page_setting_button-removeplugin";
        public static final String MODIFY_SET_BUTTON = "Page_setting_button-modifyset";
        public static final String MANAGER_BUTTON = "Page_setting_button_manager";
        public static final String OPEN_BUTTON = "Page_setting_button-open";
        public static final String DETAIL_BUTTON = "Page_setting_button-detail";
        public static final String CLICK_BUTTON = "Page_setting_button-click";

        static {
            // Runs when PluginCenterMine initializes, as in each class above.
            ReportUtil.by(-1800715593);
        }
    }
}
