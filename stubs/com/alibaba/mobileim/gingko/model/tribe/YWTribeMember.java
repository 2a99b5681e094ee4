// Stand-in for the OpenIM (mobileim) SDK: YWTribeMember, a member of a tribe as the program reads it.
package com.alibaba.mobileim.gingko.model.tribe;

public interface YWTribeMember extends com.alibaba.mobileim.contact.IYWContact {
    String getShowName();
    String getTribeNick();
    int getTribeRole();
    String getUserId();
}
