// Stand-in for the OpenIM (mobileim) SDK: SelectTribeMemberAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class SelectTribeMemberAdapter {
    public SelectTribeMemberAdapter() {}
    public SelectTribeMemberAdapter(android.app.Activity arg0, java.util.List<com.alibaba.mobileim.gingko.model.tribe.YWTribeMember> arg1, java.util.Map<String,Boolean> arg2, boolean arg3, Object arg4) {}
    public void loadAsyncTask() {}
    public void notifyDataSetChanged() {}
    public void notifyDataSetChangedWithAsyncLoad() {}
}
