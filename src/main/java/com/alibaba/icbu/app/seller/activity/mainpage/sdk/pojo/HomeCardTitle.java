/*
 * Title data for a home card: user avatar, display name and gold supplier details.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

/**
 * 模板卡片顶部布局
 */
public class HomeCardTitle extends HomeCardBase {
    public String userAvatar;
    public String userDisplayName;
    public int goldenYears;
    public boolean isGoldenSupplier;
    public boolean isTaUser;
}
