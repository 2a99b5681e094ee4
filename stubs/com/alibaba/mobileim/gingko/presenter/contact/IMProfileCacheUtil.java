// Stand-in for the OpenIM (mobileim) SDK: IMProfileCacheUtil, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IMProfileCacheUtil {

    public static class UserInfo implements com.alibaba.mobileim.gingko.presenter.contact.IWxContact {
        public String getAppKey() { return null; }
        public String getAvatarPath() { return null; }
        public String getShowName() { return null; }
        public String getUserId() { return null; }
    }
}
