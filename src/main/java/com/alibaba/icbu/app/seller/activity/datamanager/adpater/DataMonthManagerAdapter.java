/*
 * Lists date ranges as text rows for an AdapterView and highlights one selected row. addALL turns
 * each range into a start-separator-end string, setPosition marks the highlighted row, and
 * eliminatePosition clears the mark; each of these ends with a refresh.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;

import java.util.ArrayList;
import java.util.List;

public class DataMonthManagerAdapter extends BaseAdapter{

    private Context mContext;
    private List<String> mList = new ArrayList<>();
    /**
     * Highlighted row; it starts at 0, so the first row is highlighted until another position is
     * set, and -1 matches no row.
     */
    private int mPosition;

    public DataMonthManagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        // Reuses a recycled row's holder from its tag, so the text view is looked up only when the
        // row is first inflated.
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data_month_manager, null);
            myHolder.nameTV = (TextView) convertView.findViewById(R.id.item_data_month_manager_tv);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        myHolder.nameTV.setText(mList.get(position));

        // Color is set in both branches because a recycled row may still carry the highlight color
        // from an earlier position.
        if (mPosition == position) {
            myHolder.nameTV.setTextColor(mContext.getResources().getColor(R.color.data_manager_blue));
        } else {
            myHolder.nameTV.setTextColor(mContext.getResources().getColor(R.color.color_value_9));
        }
        return convertView;
    }

    public void addALL(List<DataDate> items) {
        // Null is treated as an empty list, so the adapter ends up empty rather than keeping old
        // rows.
        if (null == items) {
            items = new ArrayList<>();
        }
        mList.clear();
        for (DataDate dataDate : items) {
            mList.add(dataDate.getStartDate() + mContext.getString(R.string.data_manager_zhi) + dataDate.getEndDate());
        }
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    public void eliminatePosition() {
        mPosition = -1;
        notifyDataSetChanged();
    }

    static class MyHolder {
        public TextView nameTV;

        private MyHolder() {}
    }
}
