/*
 * Adapts a list of MsgSubScribe entries to rows that show a name, a display-only subscription
 * switch, a permission hint and a divider. Rows are recycled through a ViewHolder kept in the
 * view's tag. Each row layout's tag carries its entry, so one shared click listener can tell which
 * entry was tapped. The entry's visible and canCancelSub flags decide row visibility and
 * clickability.
 */
package com.daldafen.mc.bussiness.setting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubscribeEntity;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class MsgCategorySubTypeListAdapter extends BaseAdapter {

    private List<MsgSubScribe> itemDTOList;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public MsgCategorySubTypeListAdapter(Context context, List<MsgSubScribe> itemDTOList, View.OnClickListener onClickListener) {

        // The fields are assigned only when both context and list are non-null. Otherwise the list
        // stays null and getCount reports 0 until setItemDTOList and setInflater are called.
        if (context != null && itemDTOList != null) {
            this.inflater = LayoutInflater.from(context);
            this.itemDTOList = itemDTOList;
            this.onClickListener = onClickListener;
        }
    }

    private Boolean getCheckStatus(int pos) {
        // This is an out-of-range guard. With 3 items, pos 3 gives 4 > 3 and returns false.
        if (pos + 1 > itemDTOList.size()) {
            return false;
        }
        // The switch shows on only when isSubscribe equals 1. A null or any other value shows off.
        if (itemDTOList.get(pos).getIsSubscribe() == null) {
            return false;
        } else {
            return itemDTOList.get(pos).getIsSubscribe() == 1;
        }

    }

    @Override
    public int getCount() {
        if (itemDTOList == null) {
            return 0;
        }
        return itemDTOList.size();
    }

    @Override
    public MsgSubScribe getItem(int pos) {
        // There is no bounds check, so callers must pass 0 ≤ pos < getCount().
        return itemDTOList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    private String getTextString(int pos) {
        return itemDTOList.get(pos).getSubMsgChineseName();
    }

    private boolean hasPermission(int pos) {
        return itemDTOList.get(pos).hasPermission();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        View currentView = convertView;
        ViewHolder viewHolder;
        // Inflates and caches child views only when no recycled view is supplied. Otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            currentView = inflater.inflate(R.layout.item_mc_settings_msg_categroy_sub_type,
                                           null);
            viewHolder = new ViewHolder();
            viewHolder.setLayoutView(currentView.findViewById(R.id.item_layout));
            viewHolder.setTextView((TextView)currentView.findViewById(R.id.item_text));
            viewHolder.setSwitchButton((SwitchButton)currentView.findViewById(R.id.item_switch_btn));
            viewHolder.divider = currentView.findViewById(R.id.divider);
            viewHolder.tvPromiss = currentView.findViewById(R.id.tv_permission);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)currentView.getTag();
        }

        viewHolder.setPos(pos);
        viewHolder.getTextView().setText(getTextString(pos));
        viewHolder.getSwitchButton().setSwitchStatus(getCheckStatus(pos));
        // The switch only displays state; taps are handled on the row layout instead.
        viewHolder.getSwitchButton().setClickable(false);
        // Every row except the last shows a divider. With 4 items, rows 0–2 show it and row 3
        // hides it.
        viewHolder.divider.setVisibility(pos < (getCount() - 1) ? View.VISIBLE : View.GONE);
        // Tagging the layout with its entry lets the shared listener find the tapped item from the
        // clicked view.
        viewHolder.getLayoutView().setTag(getItem(pos));
        // The permission hint is visible exactly when the entry lacks permission.
        Utils.setVisibilitySafe(viewHolder.tvPromiss, !hasPermission(pos));
        // A null listener leaves whatever listener a recycled row already had.
        if (onClickListener != null) {
            viewHolder.getLayoutView().setOnClickListener(onClickListener);
        }

        // The MsgSubScribe item is read through its MsgSubscribeEntity type for the visible and
        // canCancelSub flags.
        MsgSubscribeEntity subscribeEntity = getItem(pos);
        // Only a visible value of 1 shows the row. A null or any other value sets it to GONE.
        if (subscribeEntity.getVisible() != null && subscribeEntity.getVisible() == 1) {
            currentView.setVisibility(View.VISIBLE);
        } else {
            currentView.setVisibility(View.GONE);
        }

        // This sets clickability on the outer row view. The click listener set above is on the
        // inner layout view.
        if (subscribeEntity.getCanCancelSub() == null || subscribeEntity.getCanCancelSub() != 1) {//gray
            currentView.setClickable(false);
        } else {
            currentView.setClickable(true);
        }

        return currentView;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public List<MsgSubScribe> getItemDTOList() {
        return itemDTOList;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setItemDTOList(List<MsgSubScribe> itemDTOList) {
        this.itemDTOList = itemDTOList;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. pos is rewritten on every
     * bind, and divider and tvPromiss are accessed directly without accessors.
     */
    public static class ViewHolder {
        View layoutView;
        TextView textView;
        SwitchButton switchButton;
        int pos;
        View divider;
        View tvPromiss;

        public View getLayoutView() {
            return layoutView;
        }

        public int getPos() {
            return pos;
        }

        public SwitchButton getSwitchButton() {
            return switchButton;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setLayoutView(View layoutView) {
            this.layoutView = layoutView;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setSwitchButton(SwitchButton switchButton) {
            this.switchButton = switchButton;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }
}
