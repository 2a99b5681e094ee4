/*
 * Holds the gateway address used as the request URL of the funds home call.
 */
package android.alibaba.onetouch.funds.home.sdk;

public class FundsHomeApiconfig {
    // 资金首页
    public static final String _FUNDS_HOME =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motGetFundMenu/74147";
}
