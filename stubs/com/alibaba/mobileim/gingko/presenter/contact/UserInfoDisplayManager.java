// Stand-in for the OpenIM (mobileim) SDK: UserInfoDisplayManager, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.contact;

public class UserInfoDisplayManager {
}
