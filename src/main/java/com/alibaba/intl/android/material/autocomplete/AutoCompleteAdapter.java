/*
 * Recycler adapter that shows one row per wrapped suggestion, each with a text label and a delete
 * icon. The label comes from the processing listener, so the adapter never formats items itself;
 * with no listener set, the label is blank. The delete icon shows only when a delete listener is
 * present. Clicks on the icon go to that listener, and any other click falls through to the base
 * holder's click handling.
 */
package com.alibaba.intl.android.material.autocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AutoCompleteAdapter<T> extends RecyclerViewBaseAdapter<AutoCompletePojo<T>> {
    private OnDeleteClickListener<T> mOnDeleteClickListener;
    private OnProcessListener<T> mOnProcessListener;
    public class ItemViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

        TextView mTextView;
        ImageView mDeleteImageView;

        @Override
        public void bindViewHolderAction(int position) {
            AutoCompletePojo<T> autoCompletePojo = getItem(position);
            T item = autoCompletePojo == null ? null : autoCompletePojo.item;
            // A null result from beforeDisplay, or no listener at all, leaves the row text empty,
            // since a TextView shows null as empty; a null pojo passes a null item to the
            // listener.
            String result = mOnProcessListener != null ? mOnProcessListener.beforeDisplay(position, item) : null;
            mTextView.setText(result);
            mDeleteImageView.setVisibility(mOnDeleteClickListener != null ? View.VISIBLE : View.GONE);
        }

        @Override
        public void createViewHolderAction(View convertView) {
            mTextView = (TextView) convertView.findViewById(R.id.id_tv_item_acv);
            mDeleteImageView = (ImageView) convertView.findViewById(R.id.id_iv_delete_acv);
            // The holder registers itself as the click handler, so onClick below can tell the
            // delete icon apart by its view id.
            mDeleteImageView.setOnClickListener(this);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_iv_delete_acv) {
                if (mOnDeleteClickListener != null) {
                    // Position and item both come from getRealPosition, so the listener gets a
                    // matching pair.
                    mOnDeleteClickListener.onDelete(getRealPosition(), getItem(getRealPosition()).item);
                }
            } else {
                // Clicks on any view other than the delete icon are left to the base holder's
                // handler.
                super.onClick(v);
            }

        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_auto_complete_view, parent, false);
        return new ItemViewHolder(view);
    }

    public AutoCompleteAdapter(Context context) {
        super(context);
    }

    public interface OnDeleteClickListener<T> {
        void onDelete(int position, T item);
    }

    public interface OnProcessListener<T> {
        String beforeDisplay(int position, T item);
    }

    /**
     * Setting this does not refresh rows by itself; the icon's visibility changes on the next
     * bind, which is why AutoCompleteView redraws after calling it.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener<T> onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    public void setProcessListener(OnProcessListener<T> onProcessListener) {
        mOnProcessListener = onProcessListener;
    }
}
