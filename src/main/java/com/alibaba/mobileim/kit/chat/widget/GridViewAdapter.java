/*
 * A BaseAdapter with a count of 0, so a grid using it shows no cells. getItemId returns the
 * position, getView hands back the recycled view, and the constructor's arguments are not kept.
 */
package com.alibaba.mobileim.kit.chat.widget;

public class GridViewAdapter extends android.widget.BaseAdapter {
    public GridViewAdapter() {}
    public GridViewAdapter(androidx.fragment.app.FragmentActivity arg0, java.util.List<com.alibaba.mobileim.aop.model.ReplyBarItem> arg1, com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter arg2) {}
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
}
