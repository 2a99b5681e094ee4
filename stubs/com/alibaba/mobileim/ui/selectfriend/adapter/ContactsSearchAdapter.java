// Stand-in for the OpenIM (mobileim) SDK: ContactsSearchAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class ContactsSearchAdapter extends android.widget.BaseAdapter {
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
    public void init(Object arg0, java.util.List<com.alibaba.mobileim.gingko.model.contact.ISearchable> arg1, Object arg2) {}
    public void loadAsyncTask() {}
    public void notifyDataSetChangedWithAsyncLoad() {}
}
