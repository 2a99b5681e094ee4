/*
 * Shows keyword search results as rows with a name and an address, where the list holds either
 * full results or search tips converted into WlcPoiNearbyInfo. setData replaces the list, addData
 * appends, clearData empties it, and setTipsData replaces it with tip entries. The mIsTips flag
 * records which kind was loaded last and is passed to the listener when a row is clicked.
 */
package com.taobao.lifeservice.addrsearch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.lifeservice.addrsearch.model.SearchTipsData;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;

import java.util.ArrayList;
import java.util.List;

public class KeyWordSearchAdapter extends BaseAdapter {

    Activity activity;
    private List<WlcPoiNearbyInfo> mList = new ArrayList<WlcPoiNearbyInfo>();
    private OnAddressOptionListener mAddressOptionListener;
    /**
     * Becomes true only after setTipsData with a non-empty list; setData and addData set it back
     * to false, and clearData leaves it unchanged.
     */
    private boolean mIsTips = false;

    public KeyWordSearchAdapter(Activity activity, OnAddressOptionListener onAddressOptionLst) {
        this.activity = activity;
        mAddressOptionListener = onAddressOptionLst;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WlcPoiNearbyInfo getItem(int position) {
        return mList.get(position);
    }

    protected ViewHolder view2Holder(View convertview) {
        return new AddressHolder(convertview);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        if (convertview == null) {
            convertview = LayoutInflater.from(parent.getContext()).inflate(
                                                                           R.layout.gethome_item_keyword_search_list, parent, false);
            convertview.setTag(view2Holder(convertview));
        }
        bindView((AddressHolder) convertview.getTag(), position);
        return convertview;
    }

    protected void bindView(AddressHolder holder, final int position) {
        final WlcPoiNearbyInfo address = mList.get(position);

        // Reattached on every bind so the captured item and position match the recycled row.
        holder.parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != mAddressOptionListener) {

                    // mIsTips is read at click time, not bind time, so it reports the kind of data
                    // most recently loaded.
                    mAddressOptionListener.onClick(address, position, mIsTips);
                }
            }
        });

        holder.parent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (null != mAddressOptionListener) {
                    mAddressOptionListener.onLongClick(address);
                }
                // Consumes the long press so no click follows it.
                return true;
            }

        });

        holder.name.setText((address.getName()));// 名称

        String addr = address.getAddress();
        holder.address.setText(addr);// 联系地址

    }

    /**
     * Copies the entries into the adapter's own list; a null list throws.
     */
    public void setData(List<WlcPoiNearbyInfo> list) {
        mList.clear();
        mList.addAll(list);
        mIsTips = false;

        notifyDataSetChanged();
    }

    /**
     * Leaves mIsTips as it was.
     */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Locks on the adapter, and a null list is ignored, leaving both the data and the flag
     * unchanged.
     */
    public synchronized void addData(List<WlcPoiNearbyInfo> list) {

        if (list != null) {
            mIsTips = false;

            mList.addAll(list);
            notifyDataSetChanged();
        }

    }

    /**
     * A null or empty tips list changes nothing, so earlier results stay on screen; otherwise each
     * tip's id, name, address, adcode and location are copied into a new entry.
     */
    public void setTipsData(List<SearchTipsData> tipsLits) {
        if (tipsLits != null && tipsLits.size() > 0) {
            mIsTips = true;
            mList.clear();
            for (SearchTipsData t : tipsLits) {
                WlcPoiNearbyInfo p = new WlcPoiNearbyInfo();
                p.setId(t.id);
                p.setName(t.name);
                p.setAddress(t.address);
                p.setAdcode(t.adcode);
                p.setLocation(t.location);

                mList.add(p);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class AddressHolder extends ViewHolder {

        public AddressHolder(View _contentView) {
            convertView = _contentView;
            name = (TextView) _contentView.findViewById(R.id.keyword_search_item_name);
            address = (TextView) _contentView.findViewById(R.id.keyword_search_item_address);

            parent = _contentView;
        }

        public TextView name;
        public TextView address;

        public View parent;
        public View convertView;
    }

    public interface OnAddressOptionListener {

        /**
         * 当用户点击某一项时
         * 
         * @param info
         *            此item中放置的信息
         */
        public void onClick(WlcPoiNearbyInfo info, int position, boolean isTips);

        /**
         * 当长按某项子条目时
         */
        public void onLongClick(WlcPoiNearbyInfo info);
    }

}
