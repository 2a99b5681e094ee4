package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

/**
 * What the call pages show of the two parties: the partner's member profile (buyer or seller)
 * and the user's own name and avatar.
 */
public class MeetingBizInfo {
    public BuyerMemberInfo mBuyerMemberInfo;
    public SellerMemberInfo mSellerMemberInfo;
    public String mSelfName;
    public String mSelfAvatarUrl;
}
