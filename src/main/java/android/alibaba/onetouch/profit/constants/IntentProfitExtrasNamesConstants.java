/*
 * Holds the string keys for intent extras exchanged between profit screens. In the code shown, the
 * detail keys go into the intent that opens ProfitDetailActivity. The filter keys are sent to
 * ProfitFiltrateActivity and read back from its result. The flag key carries either the history or
 * the predict string.
 */
package android.alibaba.onetouch.profit.constants;

public interface IntentProfitExtrasNamesConstants {

    String DETAIL_PROFIT_ID = "profitID";
    String PROFIT_DETAIL_ORDER_NUMBER = "orderNumber";
    String PROFIT_DETAIL_BUSINESS_TYPE = "businessType";
    String PROFIT_DETAIL_BUSINESS_ID = "businessId";
    String PROFIT_DETAIL_QUERY_STATUS = "queryStatus";

    //来源预测/历史
    String PROFIT_FILTRATE_FLAG = "flag";
    //订单号
    String PROFIT_FILTRATE_ORDER_NUM = "orderNum";
    //业务类型
    String PROFIT_FILTRATE_BUSSINESS_TYPE = "bussinessType";
    /**
     * Each display-name key travels beside its code key, so the filter screen can show a label for
     * a code without looking it up again.
     */
    String PROFIT_FILTRATE_BUSSINESS_TYPE_NAME = "bussinessTypeName";
    //状态
    String PROFIT_FILTRATE_STATUS = "status";
    String PROFIT_FILTRATE_STATUS_NAME = "statusName";
    //客户代码
    String PROFIT_FILTRATE_CUSTOMER_CODE = "customerCode";
    //时间分区
    String PROFIT_FILTRATE_PARTITION_START = "partitionStart";
    String PROFIT_FILTRATE_PARTITION_END = "partitionEnd";
    String PROFIT_FILTRATE_PARTITION_TIME = "partitionTime";
    //历史
    String PROFIT_FILTRATE_HISTORY = "history";
    int PROFIT_FILTRATE_TYPE_HISTORY = 0;
    //预测
    String PROFIT_FILTRATE_PREDICT = "predict";
    int PROFIT_FILTRATE_TYPE_PREDICT = 1;

}
