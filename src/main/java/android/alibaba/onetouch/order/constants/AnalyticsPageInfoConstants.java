package android.alibaba.onetouch.order.constants;

/**
 * @Description 页面统计ID定义常量接口
 **/
public interface AnalyticsPageInfoConstants {

    //订单调查页面
    public static final String _PAGE_ORDER_SURVEY = "OrderSurvey";
    //订单列表页面
    public static final String _PAGE_ORDER_LIST = "OrderList";
    //订单进度页面
    public static final String _PAGE_ORDER_STATUS = "OrderStatus";
    //订单摘要页面（简称）
    public static final String _PAGE_ORDER_DETAIL = "OrderDesc";
    //签证函
    public static final String _PAGE_SIGN_LETTER = "SignLetter";



    //订单调查页面页面Router ID
    public static final String _PAGE_ORDER_SURVEY_ROUTE_ID = "S01";
    //订单列表页面页面Router ID
    public static final String _PAGE_ORDER_LIST_ROUTE_ID = "S02";
    //订单进度页面页面Router ID
    public static final String _PAGE_ORDER_STATUS_ROUTE_ID = "S03";
    //订单摘要页面（简称）页面Router ID
    public static final String _PAGE_ORDER_DETAIL_ROUTE_ID = "S04";
    //签证函页面Router ID
    public static final String _PAGE_SIGN_LETTER_ROUTE_ID = "S05";
}
