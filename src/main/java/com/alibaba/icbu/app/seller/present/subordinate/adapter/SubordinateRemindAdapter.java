/*
 * Binds a list of checkable SubordinateRemind view models to RecyclerView rows, where each row
 * inflates a layout holding one SubordinateRemindCardView. Each holder looks up its card once when
 * it is created and passes the card the view model for its position on every bind. The adapter
 * registers itself as every card's remind listener and forwards those clicks to an optional outer
 * listener. Row-level clicks are given a no-op listener, so tapping a row does nothing here;
 * expanding and collapsing happen inside the card.
 */
package com.alibaba.icbu.app.seller.present.subordinate.adapter;

import android.alibaba.support.vm.CheckableVM;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.present.subordinate.view.SubordinateRemindCardView;
import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

public class SubordinateRemindAdapter extends RecyclerViewBaseAdapter<CheckableVM<SubordinateRemind>>
        implements SubordinateRemindCardView.OnSubordinateRemindListener {
    private OnSubordinateRemindAdapterListener mOnSubordinateRemindAdapterListener;

    public interface OnSubordinateRemindAdapterListener {
        void onRemindClick(CheckableVM<SubordinateRemind> vm);
    }

    public void setOnSubordinateRemindAdapterListener(OnSubordinateRemindAdapterListener listener) {
        this.mOnSubordinateRemindAdapterListener = listener;
    }

    public SubordinateRemindAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<CheckableVM<SubordinateRemind>>.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the row root's XML layout params are not resolved
        // against the RecyclerView; the card sets its own width from the screen width.
        View view = View.inflate(getContext(), R.layout.subordinate_remind_item, null);
        return new NormalViewHolder(view);
    }

    class NormalViewHolder extends RecyclerViewBaseAdapter<CheckableVM<SubordinateRemind>>.ViewHolder {
        private SubordinateRemindCardView mSubordinateRemindCardView;

        public NormalViewHolder(View itemView) {
            // The click callback is empty and the long-click callback returns false, so the base
            // adapter's item clicks have no effect and long presses are not consumed.
            super(itemView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public boolean onItemLongClick(View view, int position) {
                    return false;
                }
            });
        }

        @Override
        protected void createViewHolderAction(View itemView) {
        	mSubordinateRemindCardView = (SubordinateRemindCardView) itemView.findViewById(R.id.subordinate_remind_item_srcardview);
            // One adapter instance listens to every card, so remind clicks from all rows arrive at
            // onRemindClick with the row's own view model.
            mSubordinateRemindCardView.setOnSubordinateRemindListener(SubordinateRemindAdapter.this);
        }

        @Override
        public void bindViewHolderAction(int position) {
        	// The card keeps the same view model object that the list holds, so an expand state
        	// toggled in the card stays in the item and comes back when a recycled holder binds
        	// that position again.
        	mSubordinateRemindCardView.setSubordinateRemindVM(getItem(position));
        }
    }

    @Override
    public void onRemindClick(CheckableVM<SubordinateRemind> vm) {
        // With no outer listener set, remind clicks are dropped silently.
        if (mOnSubordinateRemindAdapterListener != null) {
            mOnSubordinateRemindAdapterListener.onRemindClick(vm);
        }
    }
}
