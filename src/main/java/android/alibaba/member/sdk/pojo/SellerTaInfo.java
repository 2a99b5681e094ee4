/*
 * Plain data holder of public seller fields: two flags, an amount kept as text, and a URL.
 */
package android.alibaba.member.sdk.pojo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SellerTaInfo {
    static {
        ReportUtil.by(-1154401522);
    }

    public boolean offerTaService;
    public boolean openTa;
    public String assuranceAmount;
    public String openTaUrl;
}
