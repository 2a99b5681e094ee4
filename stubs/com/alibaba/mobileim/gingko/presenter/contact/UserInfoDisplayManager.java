// Stand-in for the OpenIM (mobileim) SDK: UserInfoDisplayManager, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.contact;

public class UserInfoDisplayManager {
    public static com.alibaba.mobileim.gingko.presenter.contact.UserInfoDisplayManager getInstance() { return UserInfoDisplayManagerHolder.INSTANCE; }
    public String getTribeShowNameWhenTribeNickAvaliable(String arg0, Object arg1, String arg2, String arg3, String arg4, boolean arg5) { return null; }

    private static final class UserInfoDisplayManagerHolder {
        static final UserInfoDisplayManager INSTANCE = new UserInfoDisplayManager();
    }
}
