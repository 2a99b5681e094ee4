/*
 * Holds the four endpoint addresses used by both ApiProfit's annotations and ApiProfit_ApiWorker's
 * hand-built requests, one per profit query.
 */
package android.alibaba.onetouch.profit.sdk;

public class ProfitApiconfig {
    /**
     * Changing any of these moves the interface and the worker together.
     */
    public static final String _PROFIT_DETAIL = "https://api.vendor.example/openapi/param2/10/ali.intl.mobile/getPlutusShareDetail/74147";
    public static final String _PROFIT_HOME = "https://api.vendor.example/openapi/param2/10/ali.intl.mobile/motListPlutusShare/74147";
    public static final String _PROFIT_OPTION_STATUS = "https://api.vendor.example/openapi/param2/10/ali.intl.mobile/motListPlutusShareStatus/74147";
    public static final String _PROFIT_OPTION_TYPE = "https://api.vendor.example/openapi/param2/10/ali.intl.mobile/motListPlutusShareType/74147";
}
