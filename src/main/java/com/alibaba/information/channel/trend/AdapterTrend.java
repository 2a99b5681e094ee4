/*
 * Turns the flat TrendInfo list into rows: getItemViewType picks notice, card, tag or empty by
 * class, and a CategoryCard becomes a tag only when the nearest heading above it is the middle
 * one. onCreateViewHolder builds the matching holder, and each holder's bind sets text and
 * listeners from the item at its position. Card follow taps, card taps and tag taps all go to the
 * TrendViewer set through setTrendView, which does the loading and following.
 */
package com.alibaba.information.channel.trend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.information.channel.R;
import com.alibaba.information.channel.constants.MarketTrendsConstants;
import com.alibaba.information.channel.sdk.pojo.base.CategoryInfo;
import com.alibaba.information.channel.sdk.pojo.trend.CategoryCard;
import com.alibaba.information.channel.sdk.pojo.trend.NoticeInfo;
import com.alibaba.information.channel.sdk.pojo.trend.TrendInfo;
import com.alibaba.information.channel.trendDetail.TrendGraphView;
import com.alibaba.information.channel.trendDetail.TrendGridAdapter;

/**
 * The rows of the market trends list (as BizInformationChannel.getMarketTrendsIndex builds it):
 * headings, category cards with their trend graph and follow button, then, after the middle
 * heading, the category tags two to a row (half a row each), and the closing space.
 */
public class AdapterTrend extends TrendGridAdapter<TrendInfo> {

    /**
     * Aliases for MarketTrendsConstants view types; TYPE_TAG reuses TYPE_RECOMMEND.
     */
    private static final int TYPE_CARD = MarketTrendsConstants.TYPE_GRAPHICS;
    private static final int TYPE_TAG = MarketTrendsConstants.TYPE_RECOMMEND;
    private static final int TYPE_NOTICE = MarketTrendsConstants.TYPE_NOTICE;
    private static final int TYPE_EMPTY = MarketTrendsConstants.TYPE_EMPTY;

    private TrendViewer mTrendViewer;

    public AdapterTrend(Context context) {
        // The base grid adapter receives TYPE_TAG, the view type of the half-row tags.
        super(context, TYPE_TAG);
    }

    /**
     * Until this is set, taps are ignored: openDetail and the follow listener check for a null
     * viewer.
     */
    public void setTrendView(TrendViewer viewer) {
        mTrendViewer = viewer;
    }

    /**
     * Category cards that come after the middle heading are the tags of the list.
     */
    private boolean isTag(int position) {
        // Walks back to the nearest NoticeInfo and asks whether it is the middle one. For rows
        // [top notice, card, card, middle notice, card], position 4 finds the middle heading at 3
        // and is a tag, while position 1 finds the top heading at 0 and is a card. With no heading
        // above, the row is a card. The walk costs up to position steps per call.
        for (int i = position - 1; i >= 0; i--) {
            TrendInfo before = getItem(i);
            if (before instanceof NoticeInfo) {
                return ((NoticeInfo) before).getNoticeType() == NoticeInfo.NOTICE_MIDDLE_TYPE;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        TrendInfo info = getItem(position);
        // NoticeInfo is tested first; a null or any other item falls to TYPE_EMPTY.
        if (info instanceof NoticeInfo) {
            return TYPE_NOTICE;
        } else if (info instanceof CategoryCard) {
            return isTag(position) ? TYPE_TAG : TYPE_CARD;
        }
        return TYPE_EMPTY;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CARD:
                // Cards reuse the detail card layout; tags reuse the detail "show more" layout for
                // its single text view.
                return new CardViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_card, parent, false));
            case TYPE_TAG:
                return new TagViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_more, parent, false));
            case TYPE_NOTICE:
                return new NoticeViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_title, parent, false));
            default:
                // Any other type gets a plain holder on the space layout.
                return new ViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_space, parent, false), null);
        }
    }

    private void openDetail(CategoryCard card, int clickType) {
        CategoryInfo categoryInfo = card.getCategoryInfo();
        // Without a viewer or category info the tap does nothing.
        if (mTrendViewer != null && categoryInfo != null) {
            mTrendViewer.jumpToDetailForResult(categoryInfo.getCategoryName(), categoryInfo.getCategoryId(), clickType);
        }
    }

    class NoticeViewHolder extends ViewHolder {
        TextView mTitle;
        TextView mDate;

        NoticeViewHolder(View itemView) {
            super(itemView, null);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mTitle = (TextView) itemView.findViewById(R.id.id_trend_detail_title);
            mDate = (TextView) itemView.findViewById(R.id.id_trend_detail_date);
        }

        @Override
        public void bindViewHolderAction(int position) {
            NoticeInfo notice = (NoticeInfo) getItem(position);
            mTitle.setText(notice.getNotice());
            // An empty middle heading only separates the tags from the cards.
            itemView.setVisibility(TextUtils.isEmpty(notice.getNotice()) ? View.INVISIBLE : View.VISIBLE);
            // Headings carry no date, so the date view stays hidden.
            mDate.setVisibility(View.GONE);
        }
    }

    class CardViewHolder extends ViewHolder {
        TextView mName;
        TrendGraphView mGraph;
        TextView mFollow;

        CardViewHolder(View itemView) {
            super(itemView, null);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mName = (TextView) itemView.findViewById(R.id.id_trend_detail_card_name);
            mGraph = (TrendGraphView) itemView.findViewById(R.id.id_trend_detail_card_graph);
            mFollow = (TextView) itemView.findViewById(R.id.id_trend_detail_card_follow);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final CategoryCard card = (CategoryCard) getItem(position);
            // A card without category info shows no name rather than failing.
            mName.setText(card.getCategoryInfo() == null ? null : card.getCategoryInfo().getCategoryName());
            mGraph.setDataGraph(card.getDataGraph());
            changeFollowBtnStatus(mFollow, card.isSubscribed());
            // Listeners are set anew on each bind so a recycled holder acts on the card now at its
            // position.
            mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTrendViewer == null || card.getCategoryInfo() == null) {
                        return;
                    }
                    // The flag is read at tap time: followed cards send unfollow, others send
                    // follow. It changes only when ActivityTrend hears of success, so taps before
                    // the reply repeat the same request.
                    if (card.isSubscribed()) {
                        mTrendViewer.onCancelFollowButtonClick(v, card);
                    } else {
                        mTrendViewer.onFollowButtonClick(v, card);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A card tap reports _CLICK_FROM_CATEGORY_CARD, which ActivityTrend logs as a
                    // card tap.
                    openDetail(card, MarketTrendsConstants.ClickType._CLICK_FROM_CATEGORY_CARD);
                }
            });
        }
    }

    class TagViewHolder extends ViewHolder {
        TextView mName;

        TagViewHolder(View itemView) {
            super(itemView, null);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mName = (TextView) itemView.findViewById(R.id.id_trend_detail_more);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final CategoryCard card = (CategoryCard) getItem(position);
            mName.setText(card.getCategoryInfo() == null ? null : card.getCategoryInfo().getCategoryName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag click type makes ActivityTrend log the tag action instead of the
                    // card one.
                    openDetail(card, MarketTrendsConstants.ClickType._CLICK_FROM_CATEGORY_TAG);
                }
            });
        }
    }
}
