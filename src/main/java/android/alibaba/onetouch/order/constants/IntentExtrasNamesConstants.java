package android.alibaba.onetouch.order.constants;

/**
 * @Description 跳转时相关Intent传递的参数名
 **/
public interface IntentExtrasNamesConstants {

    //订单号
    public static final String _BILL_ID = "_bill_id";
    //订单当前所处状态（与服务端返回的参数一致）
    public static final String _BILL_STATE = "billState";
    //是否全屏显示
    public static final String _IS_FULL_SCREEN = "isfullScreen";
    //交易加密id
    public static final String ENCRYPT_ID= "encrypt_id";
}
