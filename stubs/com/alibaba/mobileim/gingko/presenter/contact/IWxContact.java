// Stand-in for the OpenIM (mobileim) SDK: IWxContact, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IWxContact extends com.alibaba.mobileim.contact.IYWContact, IContact {
    default String getAppKey() { return null; }
    default String getAvatarPath() { return null; }
    default Object getDeliveryScore() { return null; }
    default String getDnick() { return null; }
    default long getGroupId() { return 0; }
    default int getIsAliEmployee() { return 0; }
    default long getLastUpdateProfile() { return 0; }
    default String getLid() { return null; }
    default int getMsgRecFlag() { return 0; }
    default int getOnlineStatus() { return 0; }
    default String getRegion() { return null; }
    default String getShopName() { return null; }
    default String getShowName() { return null; }
    default String getSignatures() { return null; }
    default int getType() { return 0; }
    default String getUserId() { return null; }
    default int getUserIdentity() { return 0; }
    default String getUserName() { return null; }
    default boolean isBlocked() { return false; }
    default boolean isSeller() { return false; }
}
