package com.alibaba.mobileim.tribeinfo.ui.adapter;

public class WwAsyncBaseAdapter {
    public int getCount() { return 0; }
    public Object getItem(int arg0) { return null; }
    public long getItemId(int arg0) { return 0; }
    public int getItemViewType(int arg0) { return 0; }
    public android.view.View getView(int arg0, android.view.View arg1, android.view.ViewGroup arg2) { return null; }
    public int getViewTypeCount() { return 0; }
    public void loadAsyncTask() {}
    public void notifyDataSetChanged() {}
    public void notifyDataSetChangedWithAsyncLoad() {}
}
