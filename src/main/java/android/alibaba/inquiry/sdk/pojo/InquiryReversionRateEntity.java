/*
 * Serializable holder of response-rate figures for one login, plus a list of per-person entries
 * that carry their own rates.
 */
package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;
import java.util.List;

public class InquiryReversionRateEntity implements Serializable {
    public String loginId;
    public double avgResponseRate;
    public double companyResponseRate;
    public double responseRate;//回复率
    public int lowerCount;    // 子账号数
    public List<UnderInquiryReversionPersonnel> underAvgResponseRateDetail;
}
