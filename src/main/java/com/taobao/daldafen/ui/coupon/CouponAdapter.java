/*
 * Binds a list of coupons to rows, showing each coupon's title, amount, validity dates, fee
 * condition, remaining count, type image and a checkmark. The checkmark comes from a SparseArray
 * the owner passes in and changes, keyed by list position. Rows are recycled through a ViewHolder
 * kept in the view tag, and each row also carries its coupon id under a second tag key so click
 * handlers can read it. setDatas swaps the backing list and refreshes.
 */
package com.taobao.daldafen.ui.coupon;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.domain.Coupon;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * 入口Adapter
 */
public class CouponAdapter extends BaseAdapter{
    private Context context;
    private List<Coupon> datas;
    /**
     * Position to coupon id map owned by the caller; a non-null entry at a position marks that row
     * checked, and the caller's changes show up on the next rebind.
     */
    private final SparseArray<String> selectedList;

    static {
        ReportUtil.by(2024893870);
    }

    CouponAdapter(Context context, List<Coupon> datas, SparseArray<String> selectedList){
        this.context = context;
        this.datas = datas;
        this.selectedList = selectedList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        if(datas != null){
            return datas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if(datas != null){
            return datas.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable across setDatas calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in the plain tag, so inflation and view
        // lookups happen only for new rows.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.coupon_item,viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        Coupon coupon = (Coupon) getItem(i);
        // Stored under its own key so it does not overwrite the ViewHolder tag; the fragment's
        // item click handler reads this id.
        view.setTag(R.id.coupon_select_view_tag, coupon.getId());

        // Selection is looked up by position, not by coupon id, so it stays correct only while the
        // list behind the positions is unchanged.
        if (selectedList.get(i) != null) {
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkedImage.setVisibility(View.INVISIBLE);
        }

        holder.titleText.setText(coupon.getTitle());
        holder.moneyText.setText(context.getString(R.string.money_symbol,String.valueOf(coupon.getAmount())));
        holder.effectiveTimeText.setText(context.getString(R.string.coupon_effictive_time,coupon.getStartTime(),coupon.getEndTime()));
        if(coupon.isHasLimit()){
            holder.conditionText.setText(context.getString(R.string.coupon_condition,String.valueOf(coupon.getStartFee())));
        }else{
            holder.conditionText.setText(context.getString(R.string.coupon_no_limit));
        }
        // The order matters. A count that has reached a positive total shows the no-left text,
        // another positive count shows the numbers and zero shows the plenty text.
        // Only a negative count reaches the last check, and a negative count below the total
        // matches no branch, leaving the text unchanged.
        if(coupon.getTotalCount() >0 && coupon.getApplyCount() >= coupon.getTotalCount()){
            holder.countText.setText(context.getString(R.string.coupon_no_left));
        }else if(coupon.getApplyCount() >0){
            // For a total of 10 with 3 applied, the format gets "10" then "3"; with a total of 0
            // and 5 applied, the first check fails and this branch shows "0" and "5".
            holder.countText.setText(context.getString(R.string.coupon_count,String.valueOf(coupon.getTotalCount()),String.valueOf(coupon.getApplyCount())));
        }else if(coupon.getApplyCount() ==0){
            holder.countText.setText(context.getString(R.string.enough_coupon));
        }else if(coupon.getApplyCount() >= coupon.getTotalCount()){
            holder.countText.setText(context.getString(R.string.coupon_no_left));
        }
        // Only types 1 and 0 set an image; any other type keeps whatever image a recycled row last
        // showed.
        if(coupon.getCouponType() ==1){
            holder.typeImage.setImageResource(R.drawable.item_title);
        }else if(coupon.getCouponType() ==0){
            holder.typeImage.setImageResource(R.drawable.shop_title);
        }

        return view;
    }

    /**
     * Replaces the list reference instead of copying, so later changes the caller makes to that
     * list also show here after a refresh.
     */
    public void setDatas(List<Coupon> coupons) {
        datas = coupons;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView titleText;
        TextView moneyText;
        TextView effectiveTimeText;
        TextView conditionText;
        TextView countText;
        ImageView typeImage;
        ImageView checkedImage;

        static {
            ReportUtil.by(-1580892793);
        }

        public ViewHolder(View itemView){
            titleText = (TextView) itemView.findViewById(R.id.txt_coupon_title);
            moneyText = (TextView) itemView.findViewById(R.id.txt_coupon_money);
            effectiveTimeText = (TextView) itemView.findViewById(R.id.txt_coupon_effective_time);
            conditionText = (TextView) itemView.findViewById(R.id.txt_coupon_condition);
            countText = (TextView)itemView.findViewById(R.id.txt_coupon_count);
            typeImage = (ImageView)itemView.findViewById(R.id.pic_coupon_type);
            checkedImage = (ImageView) itemView.findViewById(R.id.item_checked);
        }
    }



}
