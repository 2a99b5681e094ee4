package android.alibaba.orders.sdk.pojo;

/**
 * Carries the returned content string and, for some actions, the page that continues them.
 */
public class TradeActionResult {

    public String content;

    /**
     * The page that continues the action (a URL), when the action returns one.
     */
    public String value;
}
