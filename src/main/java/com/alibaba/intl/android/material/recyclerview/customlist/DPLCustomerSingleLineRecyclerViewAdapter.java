/*
 * Binds a single-line row that shows an icon, a title, either a status icon or a status text, and
 * an action icon. The values come from a caller-supplied OnProcessListener. Holders are never
 * recycled, and each position has its own view type, so each position keeps its own holder. After
 * each bind, the title width is set from the screen width minus the space the other row parts
 * take, and it is applied on a later turn.
 */
package com.alibaba.intl.android.material.recyclerview.customlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.WeakHandler;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class DPLCustomerSingleLineRecyclerViewAdapter<T> extends
    RecyclerViewBaseAdapter<T> {

    private static final String TAG = "SingleLine";

    private OnProcessListener<T> mOnProcessListener;

    private int mTextAreaMaxWidth;

    private WeakHandler mHandler = new WeakHandler();

    public DPLCustomerSingleLineRecyclerViewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SingleLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater().inflate(
            R.layout.item_view_dpl_customer_single, parent, false);
        SingleLineViewHolder singleLineViewHolder = new SingleLineViewHolder(itemView);
        // Keeps the holder out of the recycle pool, so views set for one row are not handed to
        // another.
        singleLineViewHolder.setIsRecyclable(false);
        return singleLineViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

    public class SingleLineViewHolder extends ViewHolder {

        ImageView mIconImageView;

        TextView mTitleTextView;

        public ViewGroup mStatusViewGroup;

        public ImageView mStatusImageView;

        public TextView mStatusTextView;

        public ImageView mActionImageView;

        public SingleLineViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            T arrayItem = getItem(position);
            // Without a listener nothing is set on the views, but the title width below is still
            // computed and applied.
            if (arrayItem != null && mOnProcessListener != null) {
                String title = mOnProcessListener.getTitleBeforeDisplay(position, arrayItem);
                Drawable drawableIcon = mOnProcessListener.loadIconBeforeDisplay(position, arrayItem);
                Drawable drawableStatus = mOnProcessListener.loadStatusIconBeforeDisplay(position, arrayItem);
                String statusText = mOnProcessListener.getStatusTextBeforeDisplay(position, arrayItem);
                Drawable drawableAction = mOnProcessListener.loadActionIconBeforeDisplay(position, arrayItem);
                if (title != null) {
                    mTitleTextView.setText(title);
                }
                if (drawableIcon != null) {
                    mIconImageView.setImageDrawable(drawableIcon);
                }
                // When the listener returns both a status drawable and a status text, the text
                // wins because it is applied last: the text becomes visible and the icon gone.
                // When both are null, visibility stays as it was.
                if (drawableStatus != null) {
                    mStatusImageView.setImageDrawable(drawableStatus);
                    mStatusImageView.setVisibility(View.VISIBLE);
                    mStatusTextView.setVisibility(View.GONE);
                }
                if (statusText != null) {
                    mStatusTextView.setText(statusText);
                    mStatusTextView.setVisibility(View.VISIBLE);
                    mStatusImageView.setVisibility(View.GONE);
                }
                if (drawableAction != null) {
                    mActionImageView.setImageDrawable(drawableAction);
                }
            }
            // Title width uses the children's current widths, which are 0 before the first layout.
            // It is applied on a later main-loop turn, then, if it changed, the row is refreshed with payload 0.
            if (mTitleTextView != null) {
                calculateNSetTextAreaMaxWidth();
                // The local copy keeps this row's value, because the shared field may be
                // overwritten by another row's bind before the post runs.
                int width = mTextAreaMaxWidth;
                mHandler.post(() -> {
                    if (mTitleTextView.getLayoutParams().width != width) {
                        mTitleTextView.getLayoutParams().width = width;
                        notifyItemChanged(position, 0);
                    }
                });
            }
        }

        /**
         * Reserves 20dp, the icon width plus 8dp when the icon is visible, the widths of any
         * visible status icon, status text and action icon, and then 20dp. For example, with 3px
         * per dp on a 1080px screen, a 96px icon, a visible 150px status text (icon gone) and a
         * 72px action icon, the reserve is 60+96+24+0+150+72+60 = 462, so the title gets 618px.
         */
        public void calculateNSetTextAreaMaxWidth() {
            int actionViewWidth = ScreenUtils.dp2px(20f);
            actionViewWidth += mIconImageView == null ? 0 : mIconImageView
                .getVisibility() != View.VISIBLE ? 0 : mIconImageView.getWidth();
            actionViewWidth += mIconImageView == null ? 0 : mIconImageView
                .getVisibility() != View.VISIBLE ? 0 : ScreenUtils.dp2px(8f);
            actionViewWidth += mStatusImageView == null ? 0 : mStatusImageView
                .getVisibility() != View.VISIBLE ? 0 : mStatusImageView.getWidth();
            actionViewWidth += mStatusTextView == null ? 0 : mStatusTextView
                .getVisibility() != View.VISIBLE ? 0 : mStatusTextView.getWidth();
            actionViewWidth += mActionImageView == null ? 0 : mActionImageView
                .getVisibility() != View.VISIBLE ? 0 : mActionImageView.getWidth();
            actionViewWidth += ScreenUtils.dp2px(20f);
            mTextAreaMaxWidth = ScreenUtils.getScreenWidth() - actionViewWidth;
        }

        /**
         * The status views are found separately so that binding can switch between icon and text.
         */
        @Override
        public void createViewHolderAction(View itemView) {
            mIconImageView = itemView.findViewById(R.id.id_icon_iv);
            mTitleTextView = itemView.findViewById(R.id.id_title_tv);
            mStatusViewGroup = itemView.findViewById(R.id.id_status_area);
            mStatusImageView = itemView.findViewById(R.id.id_status_iv);
            mStatusTextView = itemView.findViewById(R.id.id_status_tv);
            mActionImageView = itemView.findViewById(R.id.id_action_iv);
        }
    }

    public void setProcessListener(OnProcessListener<T> onProcessListener) {
        mOnProcessListener = onProcessListener;
    }

    /**
     * Converts an item into display values; returning null leaves the matching view as it was.
     */
    public interface OnProcessListener<T> {

        String getTitleBeforeDisplay(int position, T data);

        Drawable loadIconBeforeDisplay(int position, T data);

        Drawable loadStatusIconBeforeDisplay(int position, T data);

        String getStatusTextBeforeDisplay(int position, T data);

        Drawable loadActionIconBeforeDisplay(int position, T data);

    }

}
