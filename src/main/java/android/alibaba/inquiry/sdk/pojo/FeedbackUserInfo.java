/*
 * Serializable holder for a feedback user's sequence, display name, contact info and flag; the
 * contact info object must itself be serializable when set.
 */
package android.alibaba.inquiry.sdk.pojo;

import android.alibaba.inquirybase.pojo.MemberContactInfo;

import java.io.Serializable;

public class FeedbackUserInfo implements Serializable{
    public String memberseq;
    public String feedbackDisplayName;
    /**
     * 联系方式 MemberContactInfo
     */
    public MemberContactInfo memberContactInfo;

    public boolean isGoldenSupplier;    // 是否黄金供应商
}
