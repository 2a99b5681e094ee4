/*
 * Holds the analytics names for the search screens, with one nested class of string constants per
 * screen. No logic runs here. A tracking call takes a page name, a page spm and an event or
 * control name, so the three values in one call should come from the same nested class.
 * SearchTrackProxy sends each of its events with the values in AI.
 */
package com.taobao.daldafen.module.search.track;

/**
 * 数据埋点常量
 */
public class QNTrackGlobalSearchModule {

    /**
     * Constants for the default main-search page. Here pageSpm repeats the page-name string
     * instead of a dotted spm value, and every other constant names a button control on that page.
     */
    public static class Global {
        public static final String pageName = "Page_MainSearch_default";
        public static final String pageSpm = "Page_MainSearch_default";

        public static final String searchGoods = "Btn_SupplySearch";
        public static final String searchProduct = "Btn_ProductSearch";
        public static final String searchIM = "Btn_IMSearch";
        public static final String searchTool = "Btn_ToolSearch";
        public static final String searchTopNews = "Btn_InfoSearch";
        public static final String searchQA = "Btn_QASearch";
        public static final String clear = "Btn_XXX";
        public static final String cancel = "Btn_Cancel";
        public static final String history = "Btn_History";
        public static final String commonTool = "Btn_NormalTool";
        public static final String discovery = "Btn_Discovery";
        public static final String delHistory = "Btn_History_Del";
    }

    /**
     * These are the only constants SearchTrackProxy uses. query_show goes out when recommended
     * words are shown, result_show when results are shown and click when a result item is clicked.
     * These three are event names, not Btn_ control names.
     */
    public static class AI {
        public static final String pageName = "Page_MainSearch_AI";
        public static final String pageSpm = "a21ah.9162005";
        public static final String query_show = "query_show_log";
        public static final String result_show = "one_search_show_log";
        public static final String click = "search_click_log";
    }


    /**
     * Constants for the main search result page. history and discovery carry the same strings as
     * in Global, so only the page name tells those events apart between the two pages.
     */
    public static class Result {
        public static final String pageName = "Page_MainSearch_Result";
        public static final String pageSpm = "a21ah.9164780";

        public static final String history = "Btn_History";
        public static final String moreContact = "Btn_MoreContact";
        public static final String moreTribe = "Btn_MoreGroup";
        public static final String moreSysMsg = "Btn_MoreSystemInfo";
        public static final String moreRecord = "Btn_ChatHistory";
        public static final String addTool = "Btn_Add";
        public static final String removeTool = "Btn_CancelAdding";
        public static final String moreTool = "Btn_MoreTool";
        public static final String searchTool = "Btn_SearchInfo";
        public static final String appIndex = "Appindex_click";
        public static final String discovery = "Btn_Discovery";
        public static final String searchInfo = "Btn_SearchInfo";
        public static final String web = "Btn_OnlineSearch";
    }

    /**
     * Constants for the supply search page, which has page identifiers only and no control names.
     */
    public static class Goods {
        public static final String pageName = "Page_SupplySearch_default";
        public static final String pageSpm = "Page_SupplySearch_default";
    }

    /**
     * productClick uses the lowercase underscore style instead of the Btn_ prefix used by the
     * other control names.
     */
    public static class Products {
        public static final String pageName = "Page_ProductSearch_default";
        public static final String pageSpm = "Page_ProductSearch_default";
        public static final String productClick = "product_click";
    }

    /**
     * Constants for the IM search page. Like AI, Tool and TopNews, it uses a dotted spm value that
     * differs from its page name.
     */
    public static class Message {
        public static final String pageName = "Page_IMSearch_default";
        public static final String pageSpm = "a21ah.9164691";
    }

    /**
     * Tool and TopNews both reuse the "Btn_Discovery" control string, so the page name is what
     * separates their discovery events.
     */
    public static class Tool {
        public static final String pageName = "Page_ToolSearch_default";
        public static final String pageSpm = "a21ah.9164623";
        public static final String discovery = "Btn_Discovery";
    }

    public static class TopNews {
        public static final String pageName = "Page_InfoSearch_default";
        public static final String pageSpm = "a21ah.9164739";
        public static final String discovery = "Btn_Discovery";
    }

    /**
     * Constants for the QA search page, whose spm is the same as its page name.
     */
    public static class QA {
        public static final String pageName = "Page_QASearch_default";
        public static final String pageSpm = "Page_QASearch_default";
    }

    /**
     * Control names on the QA result page use a lowercase hyphenated form instead of Btn_. They
     * come in three sets: questions (more, item, ask), users (more, item, follow) and topics
     * (more, profile).
     */
    public static class QAResult {
        public static final String pageName = "Page_QASearch_result";
        public static final String pageSpm = "Page_QASearch_result";

        public static final String moreQuestion = "btn-morequetion";
        public static final String quetion = "btn-quetion";
        public static final String ask = "btn-ask";

        public static final String moreUser = "btn-moreuser";
        public static final String user = "btn-user";
        public static final String follow = "btn-follow";

        public static final String moreTopic = "btn-moretopic";
        public static final String profile = "btn-profile";
    }

    public static class QATopic {
        public static final String pageName = "Page_QASearch_topic";
        public static final String pageSpm = "Page_QASearch_topic";
    }

    /**
     * Carries exactly the same page name and spm strings as QA.
     */
    public static class QAQusetion {
        public static final String pageName = "Page_QASearch_default";
        public static final String pageSpm = "Page_QASearch_default";
    }

    public static class QAUser {
        public static final String pageName = "Page_QASearch_user";
        public static final String pageSpm = "Page_QASearch_user";
    }


    /**
     * Constants for the online search result page. Each control here is a "more" button, and every
     * value starts with Btn_OnlineMore.
     */
    public static class WebAll {
        public static final String pageName = "Page_OnlineSearch_Result";
        public static final String pageSpm = "Page_OnlineSearch_Result";

        public static final String moreCircleFeed = "Btn_OnlineMoreInfo";
        public static final String moreCircleFM = "Btn_OnlineMoreInfoID";
        public static final String moreTool = "Btn_OnlineMoreApp";
        public static final String moreQAUser = "Btn_OnlineMoreQA";
        public static final String moreQATopic = "Btn_OnlineMoreQAuser";
        public static final String moreQAQuestion = "Btn_OnlineMoreQATopic";
        public static final String moreGoods = "Btn_OnlineMoreSupply";
    }
}
