package android.alibaba.orders.sdk.pojo;

/**
 * Carries only the returned content string. Nothing here interprets its format.
 */
public class TradeActionResult {

    public String content;
}
