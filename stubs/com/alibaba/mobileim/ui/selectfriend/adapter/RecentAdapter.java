// Stand-in for the OpenIM (mobileim) SDK: RecentAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class RecentAdapter extends android.widget.BaseAdapter {
    public RecentAdapter() {}
    public RecentAdapter(Object arg0, java.util.List<com.alibaba.mobileim.conversation.YWConversation> arg1, java.util.Map<Long,Boolean> arg2, java.util.Map<String,Boolean> arg3, java.util.Map<String,Boolean> arg4, boolean arg5, Object arg6) {}
    /**
     * Always zero, and the constructor ignores its arguments, so this stub's list stays empty.
     */
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
    public void loadAsyncTask() {}
    public void notifyDataSetChangedWithAsyncLoad() {}
    public void recycle() {}
}
