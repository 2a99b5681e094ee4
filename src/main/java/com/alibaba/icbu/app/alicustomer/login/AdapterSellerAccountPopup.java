/*
 * Feeds a drop-down of account names for the login screen. It joins the saved history of accounts
 * with the last used account and passes them to the base adapter once, in the constructor. A tap
 * on a row hands that name to the listener set through setOnItemCheckedListener.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class AdapterSellerAccountPopup extends AdapterParentBase<String> implements AdapterView.OnItemClickListener {

    private LinkedList<String> mAccountList = new LinkedList<String>();
    private OnItemCheckedListener mOnItemCheckedListener;
    private String mAccount;
    private ArrayList<String> mArrayList;

    public AdapterSellerAccountPopup(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mAccount = "";
        mAccountList.clear();
        mAccount = AppCacheSharedPreferences.getCacheString(mContext, "icbuAccount");
        mAccountList = AppCacheSharedPreferences.getCacheLinkedList(mContext, "icbuHistoryAccount");
        // The last account is added only when it is not empty and not already in the history, so
        // it never shows twice; when it is added, it goes at the end of the list.
        if (!StringUtils.isEmpty(mAccount) && !mAccountList.contains(mAccount)) {
            mAccountList.add(mAccount);
        }
        // The list is copied into an ArrayList because that is the type setArrayList takes.
        mArrayList = new ArrayList<String>(mAccountList);

        setArrayList(mArrayList);
    }

    public static class ItemViewHolder {
        TextView mItemName;
    }

    /**
     * Rows are recycled through the ItemViewHolder kept in the view tag, so findViewById runs only
     * when a row is first inflated.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ItemViewHolder itemHolder = null;
        if (v == null) {
            v = getLayoutInflater().inflate(R.layout.item_account_name_auto, parent, false);
            itemHolder = new ItemViewHolder();
            itemHolder.mItemName = (TextView) v.findViewById(R.id.id_text_item_account_name_auto);
            v.setTag(itemHolder);
        } else {
            itemHolder = (ItemViewHolder) v.getTag();
        }
        String accountName = getItem(position);
        // An empty name leaves the text view as it is.
        if (!TextUtils.isEmpty(accountName)) {
            itemHolder.mItemName.setText(accountName);
        }
        notifyDataSetChanged();
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String accountNmae = getItem(position);
        mOnItemCheckedListener.onItemCheck(accountNmae);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.mOnItemCheckedListener = onItemCheckedListener;
    }

    public interface OnItemCheckedListener {
        public void onItemCheck(String account);
    }

}
