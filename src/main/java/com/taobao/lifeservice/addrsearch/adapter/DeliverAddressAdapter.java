/*
 * Backs a list view of delivery addresses in which at most one row is drawn highlighted as the
 * current selection. getView inflates or reuses a row, tags it with an AddressHolder, and calls
 * bindView to fill the name, phone and address and to attach click handlers. A click restores the
 * previously highlighted holder to normal style, tells the listener, then highlights the clicked
 * holder and records it with its address in mLastHolder and mCurrentAddress. The home id set
 * through setHomeAddressId can also claim the highlight while a row is bound, and setData replaces
 * the contents and triggers a rebind.
 */
package com.taobao.lifeservice.addrsearch.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;
import com.taobao.lifeservice.addrsearch.server.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeliverAddressAdapter extends BaseAdapter {

    /**
     * Used only to read color resources when restyling rows.
     */
    Activity activity;
    private List<DeliverAddressInfo> mList = new ArrayList<DeliverAddressInfo>();
    private OnAddressOptionListener mAddressOptionListener;
    private String mHomeDeliverID = null;
    /**
     * Holds a recycled row view, so it can later be rebound to a different address; bindView
     * clears it when that happens.
     */
    private AddressHolder mLastHolder; // 上次选中address
    /**
     * Set and cleared together with mLastHolder, and also compared by id against the home id in
     * bindView.
     */
    private DeliverAddressInfo mCurrentAddress; // 当前address

    public void setHomeAddressId(String id) {
        mHomeDeliverID = id;
    }

    public DeliverAddressAdapter(Activity activity, OnAddressOptionListener onAddressOptionLst) {
        this.activity = activity;
        mAddressOptionListener = onAddressOptionLst;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DeliverAddressInfo getItem(int position) {
        return mList.get(position);
    }

    /**
     * getView casts the tag back to AddressHolder, so an override must still return that type.
     */
    protected ViewHolder view2Holder(View convertview) {
        return new AddressHolder(convertview);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        // A non-null convertview is a recycled row that already carries its holder tag, so only
        // new rows are inflated.
        if (convertview == null) {
            convertview = LayoutInflater.from(parent.getContext()).inflate(
                                                                           R.layout.gethome_item_delivery_address_list, parent,
                                                                           false);
            convertview.setTag(view2Holder(convertview));
        }
        bindView((AddressHolder) convertview.getTag(), position);
        return convertview;
    }

    protected void bindView(final AddressHolder holder, final int position) {
        final DeliverAddressInfo address = mList.get(position);

        // The recorded selected holder now shows another address, so the pair is dropped;
        // otherwise a later click would write the old address's text into this recycled row while
        // restoring its style.
        if (holder == mLastHolder && address != mCurrentAddress) {
            mLastHolder = null;
            mCurrentAddress = null;
        }

        // Listeners are replaced on every bind so the captured address and position match what the
        // recycled row now shows.
        holder.parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != mAddressOptionListener) {

                    // Restores first, then highlights; clicking the row that is already selected
                    // resets it and highlights it again.
                    if (mLastHolder != null) {
                        LogUtil.d("DeliverAddrBusiness", "ChangeHolderStyle mLastHolder 1");
                        ChangeHolderStyle(mLastHolder, mCurrentAddress, true);
                    }

                    // The listener is told before the new highlight and selection are recorded, so
                    // during this call mCurrentAddress still holds the previous selection.
                    mAddressOptionListener.onClick(address, position);

                    ChangeHolderStyle(holder, address, false);

                    mCurrentAddress = address;
                    mLastHolder = holder;
                }
            }
        });

        holder.parent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (null != mAddressOptionListener) {
                    mAddressOptionListener.onLongClick(address);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }

        });

        holder.name.setText((address.getName()));// 收货人姓名

        holder.phone.setText((address.getMobile()));// 手机号码

        // Text is set plain here; colored spans are applied only by ChangeHolderStyle.
        String addr = address.getAddress();
        holder.address.setText(addr);// 联系地址

        // A row whose id equals the home id is highlighted on bind and becomes the current
        // selection, unless another row is selected. A null or empty home id highlights nothing.
        if (mHomeDeliverID != null && !mHomeDeliverID.isEmpty() && address.getId().equals(mHomeDeliverID)
                && (mCurrentAddress == null || mHomeDeliverID.equals(mCurrentAddress.getId()))) {
            ChangeHolderStyle(holder, address, false);

            mCurrentAddress = address;
            mLastHolder = holder;
        } else {
            // A recycled row may still carry the highlight background, so every row that is not
            // highlighted is reset to white.
            holder.parent.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * With isLast true it draws the normal style (white background, black name and phone, address
     * in a resource color); with false it draws the selected style (a resource background, all
     * three texts white). It returns without changing anything if a holder view, the address, its
     * id or its address text is null.
     */
    private void ChangeHolderStyle(AddressHolder holder, DeliverAddressInfo address, boolean isLast) {

        if (holder == null || holder.parent == null || holder.name == null || holder.address == null) {
            LogUtil.d("DeliverAddrBusiness", "ChangeHolderStyle mLastHolder 2");
            return;
        }
        if (null == address || address.getId() == null || address.getAddress() == null) {
            LogUtil.d("DeliverAddrBusiness", "ChangeHolderStyle mLastHolder 2");
            return;
        }

        if (isLast) {
            LogUtil.d("DeliverAddrBusiness", "ChangeHolderStyle mLastHolder 3");
            holder.parent.setBackgroundColor(Color.WHITE);
            if (address.getName() != null) {
                SpannableString spannableString = new SpannableString(address.getName());
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                // The span covers the whole string, from index 0 to its length.
                spannableString.setSpan(blackSpan, 0, spannableString.length(), 0);
                holder.name.setText(spannableString);// 收货人姓名
            } else {
                holder.name.setText("");
            }

            if (address.getMobile() != null) {
                SpannableString spannableString = new SpannableString(address.getMobile());
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                spannableString.setSpan(blackSpan, 0, spannableString.length(), 0);
                holder.phone.setText(spannableString);// 手机号码

            } else {
                holder.phone.setText("");
            }

            if (address.getAddress() != null) {
                SpannableString spannableString = new SpannableString(address.getAddress());
                ForegroundColorSpan grayspan = new ForegroundColorSpan(
                        activity.getResources().getColor(R.color.home_list_item_text_color2));
                spannableString.setSpan(grayspan, 0, spannableString.length(), 0);
                holder.address.setText(spannableString);// 联系地址
            } else {
                holder.address.setText("");
            }
        } else {
            LogUtil.d("DeliverAddrBusiness", "ChangeHolderStyle mLastHolder 4");
            holder.parent.setBackgroundColor(activity.getResources().getColor(R.color.home_list_item_select_bg));
            if (address.getName() != null) {
                SpannableString spannableString = new SpannableString(address.getName());
                ForegroundColorSpan whitespan = new ForegroundColorSpan(Color.WHITE);
                spannableString.setSpan(whitespan, 0, spannableString.length(), 0);
                holder.name.setText(spannableString);// 收货人姓名
            } else {
                holder.name.setText("");
            }

            if (address.getMobile() != null) {
                SpannableString spannableString = new SpannableString(address.getMobile());
                ForegroundColorSpan whitespan = new ForegroundColorSpan(Color.WHITE);
                spannableString.setSpan(whitespan, 0, spannableString.length(), 0);
                holder.phone.setText(spannableString);// 手机号码

            } else {
                holder.phone.setText("");
            }

            if (address.getAddress() != null) {
                SpannableString spannableString = new SpannableString(address.getAddress());
                ForegroundColorSpan whitespan = new ForegroundColorSpan(Color.WHITE);
                spannableString.setSpan(whitespan, 0, spannableString.length(), 0);
                holder.address.setText(spannableString);// 联系地址
            } else {
                holder.address.setText("");
            }
        }
    }

    /**
     * Keeps the first four characters and appends "..." when the name is longer, so "Alexander"
     * becomes "Alex..."; a name of four or fewer characters is returned as is, and a null name
     * throws.
     */
    private String getShortName(String name) {
        int len = name.length();
        if (len > 4) {
            String format = "...";
            StringBuilder builder = new StringBuilder();
            builder.append(name.substring(0, 4)).append(format);
            name = builder.toString();
        }
        return name;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show; a null list throws, and the recorded selection is left as it was.
     */
    public void setData(List<DeliverAddressInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's three text views; parent and convertView both refer to the inflated row
     * root, and parent receives the click handlers and background color.
     */
    static class AddressHolder extends ViewHolder {

        public AddressHolder(View _contentView) {
            convertView = _contentView;
            name = (TextView) _contentView.findViewById(R.id.delivery_address_name);
            phone = (TextView) _contentView.findViewById(R.id.delivery_address_phone);
            address = (TextView) _contentView.findViewById(R.id.delivery_address_location);
            parent = _contentView;
        }

        public TextView name;
        public TextView phone;
        public TextView address;
        public View parent;
        public View convertView;
    }

    /**
     * onClick receives the address and its list position, while onLongClick receives only the
     * address.
     */
    public interface OnAddressOptionListener {

        /**
         * 当用户点击某一项时
         * 
         * @param info
         *            此item中放置的信息
         */
        public void onClick(DeliverAddressInfo info, int position);

        /**
         * 当长按某项子条目时
         */
        public void onLongClick(DeliverAddressInfo info);
    }

}
