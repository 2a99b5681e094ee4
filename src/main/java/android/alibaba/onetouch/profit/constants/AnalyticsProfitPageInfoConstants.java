package android.alibaba.onetouch.profit.constants;

/**
 * Page names and ids reported with analytics for the profit screens. Each page name is paired with
 * the id declared right after it.
 */
public interface AnalyticsProfitPageInfoConstants {

    /**
     * Profit Page
     */
    String PAGE_ONE_TOUCH_PROFIT_HOME = "myProfit";
    String PAGE_ONE_TOUCH_PROFIT_HOME_ID = "P01";

    /**
     * Profit Options Page
     */
    String PAGE_ONE_TOUCH_PROFIT_OPTION = "profitOption";
    String PAGE_ONE_TOUCH_PROFIT_OPTION_ID = "O01";

    /**
     * Profit Time Option Page
     */
    String PAGE_ONE_TOUCH_PROFIT_OPTION_TIME = "profitOptionTime";
    String PAGE_ONE_TOUCH_PROFIT_OPTION_TIME_ID = "O02";

    /**
     * Profit Type Option Page
     */
    String PAGE_ONE_TOUCH_PROFIT_OPTION_TYPE = "profitOptionType";
    String PAGE_ONE_TOUCH_PROFIT_OPTION_TYPE_ID = "O03";

    /**
     * Profit Status Option Page
     */
    String PAGE_ONE_TOUCH_PROFIT_OPTION_STATUS = "profitOptionStatus";
    String PAGE_ONE_TOUCH_PROFIT_OPTION_STATUS_ID = "O04";

    /**
     * Profit Detail Page
     */
    String PAGE_ONE_TOUCH_PROFIT_DETAIL = "profitDetail";
    String PAGE_ONE_TOUCH_PROFIT_DETAIL_ID = "D01";

}
