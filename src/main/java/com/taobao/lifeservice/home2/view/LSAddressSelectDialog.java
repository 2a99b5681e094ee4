/*
 * Shows a non-cancelable list of delivery addresses between a title header and an "other location"
 * footer, and reports the user's choice through OnAddressSelecteListener. onCreate inflates the
 * layout, wires the click handler, adds the header and footer, and then sets the adapter. The
 * adapter reads mData directly, so setData can replace the list either before or after the dialog
 * is created. Clicking any row except the header notifies the listener and then closes the dialog.
 */
package com.taobao.lifeservice.home2.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.tao.util.DensityUtil;

import java.util.List;

public class LSAddressSelectDialog extends Dialog {

    /**
     * Shared with AddressAdapter; a null list is treated by the adapter as empty.
     */
    private List<DeliverAddressProvider.ArriveAddressInfo> mData;

    private AddressAdapter mAddressAdapter;

    private ListView mListView;

    private OnAddressSelecteListener mOnAddressSelecteListener;

    public LSAddressSelectDialog(Context context, List<DeliverAddressProvider.ArriveAddressInfo> data) {
        super(context);
        mData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches do not close the dialog; only a click on an address row
        // or the footer dismisses it.
        setCancelable(false);
        setContentView(R.layout.lifeservice_dialog_select_address);

        mAddressAdapter = new AddressAdapter();
        mListView = (ListView) findViewById(R.id.lv_content);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView counts the header as position 0, so address i sits at position i+1 and
                // the footer comes after the last address. With three addresses, positions 1 to 3
                // are addresses and 4 is the footer.
                if (position == 0) { //header
                    return;
                }
                if (mOnAddressSelecteListener != null) {
                    // With three addresses, position 4 gives 4-1=3, which is not below getCount()
                    // of 3, so the click is on the footer.
                    if (position - 1 >= mAddressAdapter.getCount()) { // footer
                        mOnAddressSelecteListener.onGotoSelectAddressClicked();
                    } else {
                        // The position passed on still includes the header offset, while the item
                        // is looked up at position-1; clicking position 2 reports the second
                        // address.
                        mOnAddressSelecteListener.onAddressSelected(position, mAddressAdapter.getItem(position - 1));
                    }
                }
                // Dismisses even when no listener has been set.
                dismiss();
            }
        });
        // Header and footer are added before setAdapter, which older ListView versions require.
        initHeaderAndFooterView();
        mListView.setAdapter(mAddressAdapter);
    }

    private void initHeaderAndFooterView() {
        // Left inset in pixels, derived from 24 dp and shared by the title, the divider and the
        // footer text.
        int paddingLeft = DensityUtil.dip2px(getContext(), 24f);

        LinearLayout headView = new LinearLayout(getContext());
        headView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText("请选择收货地址");
        title.setTextColor(Color.parseColor("#000000"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.getPaint().setFakeBoldText(true);
        title.setGravity(Gravity.LEFT);
        title.setHeight(DensityUtil.dip2px(getContext(), 23f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(paddingLeft, DensityUtil.dip2px(getContext(), 12f), 0, DensityUtil.dip2px(getContext(), 12f));
        headView.addView(title, layoutParams);

        // A 0.5 dp divider under the title, inset by the same amount on the left and the right.
        View v = new View(getContext());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 0.5f));
        layoutParams.setMargins(paddingLeft, 0, paddingLeft, 0);
        v.setBackgroundColor(Color.parseColor("#eeeeee"));
        headView.addView(v, layoutParams);

        LinearLayout footView = new LinearLayout(getContext());
        final TextView other = new TextView(getContext());
        other.setText("其他位置 >");
        other.setTextColor(Color.parseColor("#333333"));
        other.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        other.setGravity(Gravity.LEFT);
        other.setHeight(DensityUtil.dip2px(getContext(), 23f));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(paddingLeft, DensityUtil.dip2px(getContext(), 12f), 0, DensityUtil.dip2px(getContext(), 12f));
        footView.addView(other, layoutParams);


        // mListView is looked up in onCreate before this method runs, so the guard matters only if
        // the layout has no such list.
        if (mListView != null) {
            mListView.addHeaderView(headView);
            mListView.addFooterView(footView);
        }
    }

    public void setOnAddressSelecteListener(OnAddressSelecteListener l) {
        mOnAddressSelecteListener = l;
    }

    /**
     * Before onCreate the adapter is null, so the new list is only stored and is picked up when
     * the adapter is built.
     */
    public void setData(List<DeliverAddressProvider.ArriveAddressInfo> data) {
        mData = data;
        if (mAddressAdapter != null) {
            mAddressAdapter.notifyDataSetChanged();
        }
    }


    public interface OnAddressSelecteListener {
        void onAddressSelected(int position, DeliverAddressProvider.ArriveAddressInfo addr);

        void onGotoSelectAddressClicked();
    }

    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count excludes the header and footer, because ListView adds those rows itself.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public DeliverAddressProvider.ArriveAddressInfo getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the hash of the address text; a missing item or an empty address gives
            // 0, so such rows share the same id.
            return mData == null || getItem(position) == null || TextUtils.isEmpty(getItem(position).address) ? 0 :
                    getItem(position).address.hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder = null;

            // Each row is inflated once and then recycled, with its holder kept as the view tag so
            // the text view is not looked up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.lifeservice_select_address_item, parent, false);
                holder = new AddressViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }

            DeliverAddressProvider.ArriveAddressInfo item = getItem(position);
            holder.content.setText(item.address);
            return convertView;
        }
    }

    private class AddressViewHolder {
        TextView content;
    }
}
