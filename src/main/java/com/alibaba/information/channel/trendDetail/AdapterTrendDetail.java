/*
 * Turns the flat TrendDetailInfo list into rows and lets each ranking expand in place.
 * getItemViewType maps the row's class, or for the recommend title its itemType, to a view type,
 * and onCreateViewHolder builds the matching holder. A "show more" tap runs toggle, which inserts
 * that ranking's folded categories into the shared list just above the row or removes them,
 * records the state in mExpanded and redraws. Follow taps, ranked category taps, product taps and
 * the toggles all go to the TrendDetailViewer given through setTrendDetailView.
 */
package com.alibaba.information.channel.trendDetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.information.channel.R;
import com.alibaba.information.channel.constants.MarketTrendsConstants;
import com.alibaba.information.channel.sdk.pojo.base.CategoryInfo;
import com.alibaba.information.channel.sdk.pojo.trendDetail.CategoryDetailCard;
import com.alibaba.information.channel.sdk.pojo.trendDetail.DetailCategoryHeader;
import com.alibaba.information.channel.sdk.pojo.trendDetail.DetailRankingShowMoreInfo;
import com.alibaba.information.channel.sdk.pojo.trendDetail.ProductsResult;
import com.alibaba.information.channel.sdk.pojo.trendDetail.RankCategoryInfo;
import com.alibaba.information.channel.sdk.pojo.trendDetail.TrendDetailInfo;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a category's trend detail, on a grid of MarketTrendsConstants.DEFAULT_GIRD_COLUMN_COUNT
 * columns: the category card with its trend graph and follow button, then each ranking (title,
 * ranked categories, "show more" row, closing space), then the recommended products two to a row
 * (half a row each).
 */
public class AdapterTrendDetail extends TrendGridAdapter<TrendDetailInfo> {

    /**
     * TYPE_PRODUCT aliases TYPE_RECOMMEND_CONTENT; the other view types are used straight from
     * MarketTrendsConstants.
     */
    private static final int TYPE_CARD = MarketTrendsConstants.TYPE_GRAPHICS;
    private static final int TYPE_PRODUCT = MarketTrendsConstants.TYPE_RECOMMEND_CONTENT;

    private TrendDetailViewer mTrendDetailViewer;
    /** "Show more" rows whose folded categories are shown at present. */
    private final Set<DetailRankingShowMoreInfo> mExpanded = new HashSet<>();

    public AdapterTrendDetail(Context context) {
        // The base grid adapter receives TYPE_PRODUCT, the view type of the half-row products.
        super(context, TYPE_PRODUCT);
    }

    public void setTrendDetailView(TrendDetailViewer viewer) {
        // Until set, taps still expand rows but make no viewer call.
        mTrendDetailViewer = viewer;
    }

    @Override
    public void setArrayList(java.util.ArrayList<TrendDetailInfo> arrayList) {
        // A new list holds new "show more" objects; DetailRankingShowMoreInfo keeps Object's
        // equals and hashCode, so the set matches by identity and old entries would never match
        // again. Clearing first also makes every ranking start folded.
        mExpanded.clear();
        super.setArrayList(arrayList);
    }

    @Override
    public int getItemViewType(int position) {
        TrendDetailInfo info = getItem(position);
        // Subclass checks come before the itemType check; a plain TrendDetailInfo is a recommend
        // title only when its itemType says so.
        if (info instanceof CategoryDetailCard) {
            return TYPE_CARD;
        } else if (info instanceof ProductsResult) {
            return TYPE_PRODUCT;
        } else if (info instanceof DetailCategoryHeader) {
            return MarketTrendsConstants.TYPE_RANKING_TITLE;
        } else if (info instanceof RankCategoryInfo) {
            return MarketTrendsConstants.TYPE_RANKING_CONTENT;
        } else if (info instanceof DetailRankingShowMoreInfo) {
            return MarketTrendsConstants.TYPE_RANKING_SHOWMORE;
        } else if (info != null && info.getItemType() == MarketTrendsConstants.TYPE_RECOMMEND_TITLE) {
            return MarketTrendsConstants.TYPE_RECOMMEND_TITLE;
        }
        // The closing rows of a ranking (7) and of the list (3) are blank space.
        return MarketTrendsConstants.TYPE_RANKING_EMPTY;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Ranking titles and the recommend title share one holder, which tells them apart when
        // binding.
        switch (viewType) {
            case TYPE_CARD:
                return new CardViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_card, parent, false));
            case TYPE_PRODUCT:
                return new ProductViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_product, parent, false));
            case MarketTrendsConstants.TYPE_RANKING_TITLE:
            case MarketTrendsConstants.TYPE_RECOMMEND_TITLE:
                return new TitleViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_title, parent, false));
            case MarketTrendsConstants.TYPE_RANKING_CONTENT:
                return new RankViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_rank, parent, false));
            case MarketTrendsConstants.TYPE_RANKING_SHOWMORE:
                return new ShowMoreViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_more, parent, false));
            default:
                return new ViewHolder(getLayoutInflater().inflate(R.layout.item_trend_detail_space, parent, false), null);
        }
    }

    private String nameOf(CategoryInfo categoryInfo) {
        // Gives null for missing category info, so the name view is blank instead of throwing.
        return categoryInfo == null ? null : categoryInfo.getCategoryName();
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
            final CategoryDetailCard card = (CategoryDetailCard) getItem(position);
            mName.setText(nameOf(card.getCategoryInfo()));
            mGraph.setDataGraph(card.getDataGraph());
            // Sets the button from the subscribed flag; unlike the list's card, the row itself has
            // no tap.
            changeFollowBtnStatus(mFollow, card.isSubscribed());
            mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTrendDetailViewer == null || card.getCategoryInfo() == null) {
                        return;
                    }
                    // The flag read at tap time picks unfollow for a followed category and follow
                    // otherwise.
                    if (card.isSubscribed()) {
                        mTrendDetailViewer.onCancelFollowButtonClick(v, card);
                    } else {
                        mTrendDetailViewer.onFollowButtonClick(v, card);
                    }
                }
            });
        }
    }

    class TitleViewHolder extends ViewHolder {
        TextView mTitle;
        TextView mDate;

        TitleViewHolder(View itemView) {
            super(itemView, null);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mTitle = (TextView) itemView.findViewById(R.id.id_trend_detail_title);
            mDate = (TextView) itemView.findViewById(R.id.id_trend_detail_date);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TrendDetailInfo info = getItem(position);
            // A DetailCategoryHeader shows its title and date; anything else here is the recommend
            // title, with a fixed string and no date.
            if (info instanceof DetailCategoryHeader) {
                DetailCategoryHeader header = (DetailCategoryHeader) info;
                mTitle.setText(header.getTitle());
                mDate.setText(header.getUpdateDate());
                // The date is hidden when null or empty, as TextUtils.isEmpty treats both alike.
                mDate.setVisibility(TextUtils.isEmpty(header.getUpdateDate()) ? View.GONE : View.VISIBLE);
            } else {
                mTitle.setText(R.string.market_trends_text_recommended);
                mDate.setVisibility(View.GONE);
            }
        }
    }

    class RankViewHolder extends ViewHolder {
        TextView mOrder;
        TextView mName;

        RankViewHolder(View itemView) {
            super(itemView, null);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mOrder = (TextView) itemView.findViewById(R.id.id_trend_detail_rank_order);
            mName = (TextView) itemView.findViewById(R.id.id_trend_detail_rank_name);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final RankCategoryInfo rank = (RankCategoryInfo) getItem(position);
            // The place number is shown as given, from 1.
            mOrder.setText(String.valueOf(rank.getOrder()));
            mName.setText(nameOf(rank.getCategoryInfo()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryInfo categoryInfo = rank.getCategoryInfo();
                    if (mTrendDetailViewer != null && categoryInfo != null) {
                        // The ranking's categoryType (0 main, 1 sub, 2 similar) is passed where
                        // the viewer takes a click type.
                        mTrendDetailViewer.jumpToDetailForResult(categoryInfo.getCategoryName(),
                                categoryInfo.getCategoryId(), rank.getCategoryType());
                    }
                }
            });
        }
    }

    class ShowMoreViewHolder extends ViewHolder {
        TextView mMore;

        ShowMoreViewHolder(View itemView) {
            super(itemView, null);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mMore = (TextView) itemView.findViewById(R.id.id_trend_detail_more);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final DetailRankingShowMoreInfo moreInfo = (DetailRankingShowMoreInfo) getItem(position);
            // Expanded rows offer to fold; folded ones put moreCount into the show-more text, so 5
            // folded categories give the string with 5.
            if (mExpanded.contains(moreInfo)) {
                mMore.setText(R.string.market_trends_show_less);
            } else {
                mMore.setText(getContext().getString(R.string.market_trends_show_more, moreInfo.getMoreCount()));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(moreInfo);
                }
            });
        }
    }

    /**
     * Shows the folded categories of a ranking just above its "show more" row, or folds them
     * again, and tells the viewer which of the two happened.
     */
    private void toggle(DetailRankingShowMoreInfo moreInfo) {
        // No list yet means nothing to toggle.
        if (mArrayList == null) {
            return;
        }
        // indexOf matches by identity here, as the row class keeps Object's equals; a row no
        // longer in the list gives -1 and the tap is dropped.
        int index = mArrayList.indexOf(moreInfo);
        if (index < 0) {
            return;
        }
        List<RankCategoryInfo> categories = moreInfo.getExpandCategories();
        int clickType;
        // remove returns true only if the row was expanded, so one call both tests and clears the
        // state.
        if (mExpanded.remove(moreInfo)) {
            if (categories != null) {
                // Folding removes the inserted categories by identity, since RankCategoryInfo
                // keeps Object's equals.
                mArrayList.removeAll(categories);
            }
            clickType = MarketTrendsConstants.ClickType._CLICK_HIDE_MORE;
        } else {
            // The state is recorded even when there are no categories, so the label still flips.
            mExpanded.add(moreInfo);
            if (categories != null) {
                // Inserting at the row's own index pushes it down. With the row at 6 and 3 folded
                // categories, they take 6 to 8 and the row moves to 9; folding brings it back to
                // 6.
                mArrayList.addAll(index, categories);
            }
            clickType = MarketTrendsConstants.ClickType._CLICK_SHOW_MORE;
        }
        // A full redraw, since rows moved and the label changed.
        notifyDataSetChanged();
        if (mTrendDetailViewer != null) {
            // The viewer hears whether this tap showed or hid rows, after the list is redrawn.
            mTrendDetailViewer.onMoreButtonClick(clickType);
        }
    }

    class ProductViewHolder extends ViewHolder {
        LoadableImageView mImage;
        TextView mSubject;

        ProductViewHolder(View itemView) {
            super(itemView, null);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mImage = (LoadableImageView) itemView.findViewById(R.id.id_trend_detail_product_image);
            mSubject = (TextView) itemView.findViewById(R.id.id_trend_detail_product_subject);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final ProductsResult product = (ProductsResult) getItem(position);
            // The image is loaded by URL on every bind.
            mImage.load(product.getImageUrl());
            mSubject.setText(product.getSubject());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTrendDetailViewer != null) {
                        // A product tap hands only the product id to the viewer.
                        mTrendDetailViewer.jumpToProduct(product.getProductId());
                    }
                }
            });
        }
    }
}
