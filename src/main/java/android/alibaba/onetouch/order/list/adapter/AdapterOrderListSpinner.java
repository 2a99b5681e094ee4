/*
 * Feeds the order-status spinner from a list of OrderStatus. The closed view and each drop-down
 * row both show the state name, with its count in brackets when the count is above zero.
 */
package android.alibaba.onetouch.order.list.adapter;

import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The order states to filter the list by, each with its count, for the title spinner.
 */
public class AdapterOrderListSpinner extends BaseAdapter {

    private final Context mContext;
    private final Spinner mSpinner;
    private ArrayList<OrderStatus> mArrayList = new ArrayList<>();

    public AdapterOrderListSpinner(Context context, Spinner spinner) {
        mContext = context;
        mSpinner = spinner;
    }

    public void setArrayList(ArrayList<OrderStatus> list) {
        // A null list becomes an empty one, so getCount and getItem never meet null.
        mArrayList = list != null ? list : new ArrayList<OrderStatus>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public OrderStatus getItem(int position) {
        // Positions out of range return null instead of throwing.
        return position >= 0 && position < mArrayList.size() ? mArrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        OrderStatus status = getItem(position);
        if (status != null) {
            // A count of 3 shows "Name (3)"; a count of 0 or less shows the name alone.
            text.setText(status.stateCount > 0 ? status.stateName + " (" + status.stateCount + ")" : status.stateName);
        } else {
            // Clears recycled text when no status exists for the position.
            text.setText(null);
        }
        return view;
    }
}
