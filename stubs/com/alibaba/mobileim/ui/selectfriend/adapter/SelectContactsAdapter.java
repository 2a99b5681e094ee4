// Stand-in for the OpenIM (mobileim) SDK: SelectContactsAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class SelectContactsAdapter extends android.widget.BaseAdapter {
    public SelectContactsAdapter() {}
    public SelectContactsAdapter(android.app.Activity arg0, java.util.List arg1, java.util.Map<String,Boolean> arg2, boolean arg3, Object arg4, java.util.HashMap<String,Integer> arg5) {}
    public SelectContactsAdapter(android.app.Activity arg0, java.util.List<com.alibaba.mobileim.contact.IYWContact> arg1, java.util.Map<String,Boolean> arg2, boolean arg3, Object arg4, java.util.HashMap<String,Integer> arg5, boolean arg6) {}
    /**
     * Always zero: both constructors ignore their arguments, so no contacts are listed, and
     * updateIndexer does nothing.
     */
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
    public void notifyDataSetChangedWithAsyncLoad() {}
    public void updateIndexer() {}
}
