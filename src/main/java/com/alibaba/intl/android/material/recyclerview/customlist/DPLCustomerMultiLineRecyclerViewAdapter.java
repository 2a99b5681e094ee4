/*
 * Binds a swipeable two-line row in which each item shows an icon, a title, a subtitle, a status
 * icon and an action icon, with three action areas behind it. A caller-supplied OnProcessListener
 * turns each item into text and drawables. Each row's root view is a DPLCustomerSwipeView that
 * reports back to this adapter. The adapter remembers the one row last swiped open and closes it
 * when another row is dragged or a row is tapped. After each bind, the subtitle width is set from
 * the screen width minus the space the other row parts take.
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
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

public class DPLCustomerMultiLineRecyclerViewAdapter<T> extends
        RecyclerViewBaseAdapter<T> implements DPLCustomerSwipeView.IonSwipeActionListener {

    /**
     * Supplies the text and drawables for each item; while it is null, binding leaves row contents
     * untouched.
     */
    private OnProcessListener<T> mOnProcessListener;

    /**
     * Scratch result of the last width calculation, shared by all holders. Binding copies it into
     * a local before posting, because a later bind of another row can overwrite it before the
     * posted task runs.
     */
    private int mTextAreaMaxWidth;

    private WeakHandler mHandler = new WeakHandler();

    /**
     * Receives taps on the three action areas; when null, binding attaches no action click
     * listeners.
     */
    private ICustomerActionItemClickListener mCustomerActionItemClickListener;

    /**
     * The row last swiped past its open threshold, or null. It is set by onScrollXOverThreshold
     * and closed and cleared by an item tap.
     */
    private DPLCustomerSwipeView mSwipeView;

    public DPLCustomerMultiLineRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public void onOtherItemClickOrVerticalScroll(DPLCustomerSwipeView currentSwipedView) {
        // A row that is moving closes the previously opened row, unless that row is the one
        // moving.
        if (mSwipeView != null && mSwipeView != currentSwipedView) {
            mSwipeView.scrollToCloseAction();
        }
    }

    @NonNull
    @Override
    public MultilineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater().inflate(
                R.layout.item_view_dpl_customer_muti_show_menu, parent, false);
        // A tap on any row closes the open row and forgets it, so the next swipe starts with no
        // row open.
        return new MultilineViewHolder(itemView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mSwipeView != null) {
                    mSwipeView.scrollToCloseAction();
                    mSwipeView = null;
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every position its own type, so a holder is
        // only reused at the same position.
        return position;
    }

    @Override
    public void onScrollXOverThreshold(View view) {
        // The cast holds because only row root views, which are swipe views, register this adapter
        // as their listener.
        mSwipeView = (DPLCustomerSwipeView) view;
    }

    public class MultilineViewHolder extends ViewHolder {

        ImageView mIconImageView;

        TextView mTitleTextView;

        TextView mSubtitleTextView;

        public ImageView mStatusImageView;

        public ImageView mActionImageView;

        public ViewGroup mActionViewFirst;

        public ViewGroup mActionViewSecond;

        public ViewGroup mActionViewThird;

        public ViewGroup mListContent;

        public MultilineViewHolder(View itemView) {
            super(itemView);
        }

        public MultilineViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bindViewHolderAction(int position) {
            T arrayItem = getItem(position);
            String title = null;
            String subTitle = null;
            Drawable drawableIcon = null;
            Drawable drawableStatus = null;
            Drawable drawableAction = null;
            // A null value from the listener, or a null item, leaves that view as it already was
            // instead of clearing it.
            if (arrayItem != null) {
                if (mOnProcessListener != null) {
                    title = mOnProcessListener.getTitleBeforeDisplay(position, arrayItem);
                    subTitle = mOnProcessListener.getSubtitleBeforeDisplay(position, arrayItem);
                    drawableIcon = mOnProcessListener.loadIconBeforeDisplay(position, arrayItem);
                    drawableStatus = mOnProcessListener.loadStatusIconBeforeDisplay(position, arrayItem);
                    drawableAction = mOnProcessListener.loadActionIconBeforeDisplay(position, arrayItem);
                }
                if (drawableIcon != null) {
                    mIconImageView.setImageDrawable(drawableIcon);
                }
                if (drawableStatus != null) {
                    mStatusImageView.setImageDrawable(drawableStatus);
                }
                if (drawableAction != null) {
                    mActionImageView.setImageDrawable(drawableAction);
                }
                if (title != null) {
                    mTitleTextView.setText(title);
                }
                if (subTitle != null) {
                    mSubtitleTextView.setText(subTitle);
                }
            }
            // The width is computed from the current child widths, which are 0 before the row's
            // first layout pass. It is applied on a later main-loop turn, followed, if it changed,
            // by a partial refresh with payload 0.
            if (mSubtitleTextView != null) {
                // The width is measured now, while the views still hold their current sizes, and
                // only the copy in width is used later.
                calculateNSetTextAreaMaxWidth();
                int width = mTextAreaMaxWidth;
                mHandler.post(() -> {
                    if (mSubtitleTextView.getLayoutParams().width != width) {
                        mSubtitleTextView.getLayoutParams().width = width;
                        notifyItemChanged(position, 0);
                    }
                });
            }
            // Each action listener captures the position at bind time, so it is attached again on
            // every bind to report the right row.
            if (mActionViewFirst != null && mCustomerActionItemClickListener != null) {
                mActionViewFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomerActionItemClickListener.onFirstActionItemClick(v, position);
                    }
                });
            }
            if (mActionViewSecond != null && mCustomerActionItemClickListener != null) {
                mActionViewSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomerActionItemClickListener.onSecondActionItemClick(v, position);
                    }
                });
            }
            if (mActionViewThird != null && mCustomerActionItemClickListener != null) {
                mActionViewThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomerActionItemClickListener.onThirdActionItemClick(v, position);
                    }
                });
            }
        }

        /**
         * Reserves 20dp, the icon's width plus 12dp when the icon is visible, then 12dp and 20dp,
         * then the status and action widths when visible, then 8dp. The rest of the screen width
         * is the limit. For example, with 3px per dp on a 1080px screen, a visible 120px icon, a
         * status icon that is not yet laid out (0) and a 72px action icon, the reserve is
         * 60+120+36+36+60+0+72+24 = 408, giving 672px.
         */
        public void calculateNSetTextAreaMaxWidth() {
            int actionViewWidth = ScreenUtils.dp2px(20f);
            actionViewWidth += mIconImageView == null ? 0 : mIconImageView
                    .getVisibility() != View.VISIBLE ? 0 : mIconImageView.getWidth();
            actionViewWidth += mIconImageView == null ? 0 : mIconImageView
                    .getVisibility() != View.VISIBLE ? 0 : ScreenUtils.dp2px(12f);
            actionViewWidth += ScreenUtils.dp2px(12f);
            actionViewWidth += ScreenUtils.dp2px(20f);
            actionViewWidth += mStatusImageView == null ? 0 : mStatusImageView
                    .getVisibility() != View.VISIBLE ? 0 : mStatusImageView.getWidth();
            actionViewWidth += mActionImageView == null ? 0 : mActionImageView
                    .getVisibility() != View.VISIBLE ? 0 : mActionImageView.getWidth();
            actionViewWidth += ScreenUtils.dp2px(8f);
            mTextAreaMaxWidth = ScreenUtils.getScreenWidth() - actionViewWidth;
        }

        @Override
        public void createViewHolderAction(View itemView) {
            mIconImageView = itemView.findViewById(R.id.id_icon_iv);
            mTitleTextView = itemView.findViewById(R.id.id_title_tv);
            mSubtitleTextView = itemView.findViewById(R.id.id_subtitle_tv);
            mStatusImageView = itemView.findViewById(R.id.id_status_iv);
            mActionImageView = itemView.findViewById(R.id.id_action_iv);
            mActionViewFirst = itemView.findViewById(R.id.id_item_menu_action_edit);
            mActionViewSecond = itemView.findViewById(R.id.id_item_menu_action_delete);
            mActionViewThird = itemView.findViewById(R.id.id_item_menu_action_more);
            mListContent = itemView.findViewById(R.id.layout_content);
            // The cast requires the inflated row layout's root to be a DPLCustomerSwipeView.
            DPLCustomerSwipeView swipeView = (DPLCustomerSwipeView) itemView;
            swipeView.setOnSwipeActionListener(DPLCustomerMultiLineRecyclerViewAdapter.this);
            // Makes the content exactly one screen wide, so anything else inside the horizontal
            // scroller needs scrolling to become visible.
            mListContent.getLayoutParams().width = ScreenUtils.getScreenWidth();
        }
    }

    /**
     * Two listener: onItemClickListener and mCustomerActionItemClickListener
     **/

    public void setCustomerActionItemClickListener(ICustomerActionItemClickListener mCustomerActionItemClickListener) {
        this.mCustomerActionItemClickListener = mCustomerActionItemClickListener;
    }

    public void setProcessListener(OnProcessListener<T> onProcessListener) {
        mOnProcessListener = onProcessListener;
    }

    /**
     * Converts an item into display values. Returning null for any value keeps that view
     * unchanged.
     */
    public interface OnProcessListener<T> {

        String getTitleBeforeDisplay(int position, T data);

        String getSubtitleBeforeDisplay(int position, T data);

        Drawable loadIconBeforeDisplay(int position, T data);

        Drawable loadStatusIconBeforeDisplay(int position, T data);

        Drawable loadActionIconBeforeDisplay(int position, T data);

    }


    /**
     * Each method gets the tapped action view and the position the row was bound at.
     */
    public interface ICustomerActionItemClickListener {

        void onFirstActionItemClick(View view, int position);

        void onSecondActionItemClick(View view, int position);

        void onThirdActionItemClick(View view, int position);
    }

}
