// Stand-in for the OpenIM (mobileim) SDK: YWTribeCreationParam, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public class YWTribeCreationParam {
    private String mNotice;
    private String mTribeName;
    private com.alibaba.mobileim.gingko.model.tribe.YWTribeType mTribeType;
    private java.util.List<String> mUsers;

    public void setNotice(String arg0) { mNotice = arg0; }
    public void setTribeName(String arg0) { mTribeName = arg0; }
    public void setTribeType(com.alibaba.mobileim.gingko.model.tribe.YWTribeType arg0) { mTribeType = arg0; }
    public void setUsers(java.util.List<String> arg0) { mUsers = arg0; }
}
