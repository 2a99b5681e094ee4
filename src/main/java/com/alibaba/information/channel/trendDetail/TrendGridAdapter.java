package com.alibaba.information.channel.trendDetail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.information.channel.R;
import com.alibaba.information.channel.constants.MarketTrendsConstants;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

/**
 * What the market trends list (AdapterTrend) and a category's trend detail (AdapterTrendDetail) share:
 * a grid of MarketTrendsConstants.DEFAULT_GIRD_COLUMN_COUNT columns where the rows of one view type
 * take half a row, and the follow button of a category card.
 */
public abstract class TrendGridAdapter<T> extends RecyclerViewBaseAdapter<T> {
    private final int mHalfRowType;

    /**
     * A row of the half-row type takes half a row; every other row takes the whole row.
     */
    public final GridLayoutManager.SpanSizeLookup mSpanSizeLookUp = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int columns = MarketTrendsConstants.DEFAULT_GIRD_COLUMN_COUNT;
            if (position >= 0 && position < getItemCount() && getItemViewType(position) == mHalfRowType) {
                return columns / 2;
            }
            return columns;
        }
    };

    protected TrendGridAdapter(Context context, int halfRowType) {
        super(context);
        mHalfRowType = halfRowType;
    }

    /**
     * Shows a card's follow button as following or not.
     */
    public void changeFollowBtnStatus(View view, boolean isFollowing) {
        if (view instanceof TextView) {
            ((TextView) view).setText(isFollowing ? R.string.market_trends_text_following : R.string.market_trends_text_follow);
        }
    }
}
