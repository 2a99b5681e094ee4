// Stand-in for the OpenIM (mobileim) SDK: SelectTribeAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class SelectTribeAdapter extends android.widget.BaseAdapter {
    public SelectTribeAdapter() {}
    public SelectTribeAdapter(Object arg0, java.util.List arg1, java.util.Map<Long,Boolean> arg2, boolean arg3) {}
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
}
