/*
 * Feeds a ListView of notice rows, each showing a message's content and time, from a list handed
 * in by the caller. Inflated rows are reused through a holder kept in each view's tag.
 */
package com.alibaba.icbu.app.seller.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.model.NotifyInfo;

import java.util.List;

public class DigestMsgListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater = null;
    private List<NotifyInfo> list;

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up after
     * notifyDataSetChanged. The list must not be null, since getCount calls size() on it.
     */
    public DigestMsgListAdapter(Context context, List list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position doubles as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeItemView noticeItemView;
        // A null convertView means there is no row to recycle, so one is inflated and its two text
        // views are cached in a holder stored as the tag. Recycled rows then skip findViewById.
        if (convertView == null) {
            noticeItemView = new NoticeItemView();
            convertView = layoutInflater.inflate(R.layout.msg_assistant_item, null);
            noticeItemView.notice = (TextView) convertView.findViewById(R.id.notice);
            noticeItemView.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(noticeItemView);
        } else {
            noticeItemView = (NoticeItemView) convertView.getTag();
        }
        noticeItemView.notice.setText(list.get(position).getContent());
        noticeItemView.time.setText(list.get(position).getTime());
        return convertView;
    }

    static class NoticeItemView {
        TextView notice;
        TextView time;

        private NoticeItemView() {}
    }
}
