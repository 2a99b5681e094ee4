/*
 * Holds the module's shared constants: TYPE_ numbers, request codes, server response codes,
 * subscribe status, page and action names, click types and category types. BaseTrendPresenter
 * compares SubscribeStatus._SUCCESS with a subscribe result and compares
 * RequestResponseCode._REQUEST_SUBSCRIBE_FULL with a server error code.
 */
package com.alibaba.information.channel.constants;

/**
 * 此接口用于指定本模块相关配置参数
 */
public interface MarketTrendsConstants {
    /**
     * The TYPE_ values are not unique. TYPE_RECOMMEND and TYPE_RECOMMEND_TITLE are both 1, and
     * TYPE_GRAPHICS and TYPE_DEFAULT are both 0. A switch that mixes the two sets cannot tell such
     * pairs apart.
     */
    int TYPE_GRAPHICS = 0;
    int TYPE_RECOMMEND = 1;
    int TYPE_NOTICE = 2;
    int TYPE_EMPTY = 3;
    int TYPE_RANKING_CONTENT = 5;
    int TYPE_RECOMMEND_TITLE = 1;
    int TYPE_RECOMMEND_CONTENT = 2;
    int TYPE_RECOMMEND_FOOTERVIEW = 3;
    int TYPE_RANKING_TITLE = 4;
    int TYPE_RANKING_SHOWMORE = 6;
    int TYPE_RANKING_EMPTY = 7;
    int TYPE_DEFAULT = 0;

    int DEFAULT_GIRD_COLUMN_COUNT = 4;

    interface RequestCodeConstants{
        int _REQUEST_SUBSCRIBE_LOGIN = 9001;
        int _REQUEST_UNSUBSCRIBE_LOGIN = 9002;
        int _REQUEST_DETAIL_OPEN = 9003;
        int _RESULT_BACK_ONFRESH=9004;
    }

    interface RequestResponseCode{
        int _REQUEST_SUCCESS = 200;
        int _REQUEST_ERROR = 500;
        /**
         * BaseTrendPresenter checks this against ServerStatusException.code to report a follow
         * refused because a limit was reached.
         */
        int _REQUEST_SUBSCRIBE_FULL = 501;
    }

    interface SubscribeStatus{
        int _ERROR = 0;
        /**
         * Compared with SubscribeResult.getIsSuccess; any value other than 1 is treated as
         * failure.
         */
        int _SUCCESS= 1;
    }

    interface PageInfoConstants {
        String _PAGE_TREND = "MarketTrendsHome";
        String _PAGE_TREND_DETAIL = "MarketTrendsCategoryDetail";
    }

    interface ActionInfoConstants {
        String _ACTION_CATEGORIES_DID_TAP = "relatedCategoriesDidTap";
        String _ACTION_CATEGORY_CARD_DID_TAP = "categoryCardDidTap";
        String _ACTION_CATEGORY_TAG_DID_TAP = "categoryTagDidTap";

        String _ACTION_MAIN_CATEGORIES_DID_TYPE = "main";
        String _ACTION_SUB_CATEGORIES_DID_TYPE = "sub";
        String _ACTION_SIMILAR_CATEGORIES_DID_TYPE = "similar";

        String _ACTION_SHOW_MORE_BUTTON_DID_TAP = "showMoreButtonDidTap";
        String _ACTION_BACK_BUTTON_DID_TAP = "backButtonDidTap ";
        String _ACTION_BACK_TO_HOME_BUTTON_DID_TAP = "backToHomeButtonDidTap ";
        String _ACTION_FOLLOW_BUTTON_DID_TAP = "followButtonDidTap";
        String _ACTION_UNFOLLOW_BUTTON_DID_TAP = "unfollowButtonDidTap";
        String _ACTION_RECOMMEND_PRODUCT_DID_TAP = "recommendProductDidTap";
    }

    interface ClickType{
        int _CLICK_FROM_CATEGORY_CARD = 0;
        int _CLICK_FROM_CATEGORY_TAG = 1;
        int _CLICK_SHOW_MORE = 2;
        int _CLICK_HIDE_MORE = 3;
    }

    interface CategoryType{
        int _MAIN_CATEGORY_TYPE = 0;
        int _SUB_CATEGORY_TYPE = 1;
        int _SIMILAR_CATEGORY_TYPE = 2;
    }
}
