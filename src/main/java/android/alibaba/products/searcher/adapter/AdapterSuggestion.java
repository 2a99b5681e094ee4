/*
 * Feeds a RecyclerView of search-box suggestions: rows of type 0 become title rows, and all other
 * types become keyword rows that can carry up to three related queries. Shown above them is an
 * optional header with popular-search keyword chips and an ad image, and below them an optional
 * footer with a clear-history button. Every index passed to listeners or used on mArrayList
 * subtracts the header count, plus one more when isAddedOreoHeader is set. When the header's flow
 * layout finishes and needTrack is armed, the keywords on its visible lines are reported to
 * ActSearchBox once and the flag is cleared.
 */
package android.alibaba.products.searcher.adapter;

import android.alibaba.products.R;
import android.alibaba.products.searcher.activity.ActSearchBox;
import android.alibaba.products.searcher.ad.SearchAdUtils;
import android.alibaba.products.searcher.sdk.pojo.SearchItem;
import android.alibaba.products.searcher.sdk.pojo.SearchPSList;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.material.recyclerview.HeaderRecyclerViewAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto Suggestion Adapter Class
 */
public class AdapterSuggestion extends HeaderRecyclerViewAdapter<SearchItem> {

    /**
     * Item Click Listener
     */
    public interface OnItemClickListener {

        /**
         * click event handler
         *
         * @param v        clicked view
         * @param position the index of clicked view
         */
        void onItemClick(View v, int position);
    }

    /**
     * Drives useHeader, decides whether keyword clicks are tracked as history or fuzzy, and lets
     * the first header bind arm needTrack.
     */
    private boolean isHeaderVisible = false;
    private boolean isFooterVisible;
    /**
     * Stays 0 when the context is not an Activity; measureItem then hides any related query whose
     * row measures wider than zero.
     */
    private int mScreenWidth = 0;
    private OnItemClickListener mItemClickListener;
    private View.OnClickListener mOnFooterClickListener;
    private TrackClickListener mTrackClickListener;
    /**
     * Handed to the header holder in onBindHeaderView; the holder keeps its own copy and ignores
     * later lists.
     */
    private SearchPSList mSearchPSList = null;
    /**
     * When true, every position calculation subtracts one more slot, so indices into mArrayList
     * still line up with the data.
     */
    private boolean isAddedOreoHeader = false;
    /**
     * One-shot flag: set by changeTab or by the first header bind while the header is visible, and
     * cleared once onLayoutFinish has run past its guard.
     */
    boolean needTrack = false;

    /**
     * The flag is read only in the ItemViewHolderPopular constructor, so it must be set before the
     * header holder is created.
     */
    public void setDisplayPromotion(boolean displayPromotion) {
        isDisplayPromotion = displayPromotion;
    }

    boolean isDisplayPromotion = true;

    public AdapterSuggestion(Context context) {
        super(context);
        if (context instanceof Activity) {
            mScreenWidth = ScreenSizeUtil.getDeviceWidth((Activity) context);
        }
    }

    @Override
    public boolean useHeader() {
        return isHeaderVisible();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolderPopular(getLayoutInflater().inflate(R.layout.layout_item_popular_suggestion, parent, false));
    }

    /**
     * Arms tracking so the next layout pass of the popular header reports its visible keywords
     * again.
     */
    public void changeTab(){
        needTrack = true;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

        // While no popular list is set, nothing is bound and the header stays hidden as its
        // constructor left it.
        if (holder instanceof ItemViewHolderPopular && mSearchPSList != null){
            ((ItemViewHolderPopular) holder).setSearchPSList(mSearchPSList);
        }
    }

    @Override
    public boolean useFooter() {
        return isFooterVisible();
    }

    public boolean isFooterVisible() {
        return isFooterVisible;
    }

    /**
     * Changes the offset used in every position calculation, so set it before rows are bound or
     * clicked.
     */
    public void setAddedOreoHeader(boolean addedOreoHeader) {
        isAddedOreoHeader = addedOreoHeader;
    }

    /**
     * set Footer Visibility;show or hide
     *
     * @param footerVisible , true:show false:hide
     */
    public void setIsFooterVisible(boolean footerVisible) {
        this.isFooterVisible = footerVisible;
    }

    /**
     * Header Visibility;true:show;false:hide;
     */
    public boolean isHeaderVisible() {
        return isHeaderVisible;
    }

    /**
     * set Header Visibility
     *
     * @param headerVisible header view visibility
     */
    public void setIsHeaderVisible(boolean headerVisible) {
        this.isHeaderVisible = headerVisible;
    }


    public TrackClickListener getTrackClickListener() {
        return mTrackClickListener;
    }

    public void setTrackClickListener(TrackClickListener mTrackClickListener) {
        this.mTrackClickListener = mTrackClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer's clear button forwards clicks to mOnFooterClickListener, so that listener
        // must be set before the footer can be tapped.
        return new ItemViewHolderClear(getLayoutInflater().inflate(R.layout.layout_item_search_clear_history, parent, false));
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolderClear) {
            // A fresh empty item is passed; the clear holder's setSearchItem ignores it.
            SearchItem searchItem = new SearchItem();
            ((ItemViewHolderClear) holder).setSearchItem(searchItem);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Type 0 gets the title layout; types 1, 2 and any other value share the keyword layout.
        switch (viewType) {
            case 2:
                holder = new ItemViewHolderKeyWord(getLayoutInflater().inflate(R.layout.layout_item_auto_suggestion_text, parent, false));
                break;
            case 1:
                holder = new ItemViewHolderKeyWord(getLayoutInflater().inflate(R.layout.layout_item_auto_suggestion_text, parent, false));
                break;
            case 0:
                holder = new ItemViewHolderTitle(getLayoutInflater().inflate(R.layout.layout_item_search_title, parent, false));
                break;
            default:
                holder = new ItemViewHolderKeyWord(getLayoutInflater().inflate(R.layout.layout_item_auto_suggestion_text, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        // Binding must come before measuring, because measureItem only reveals views that
        // setSearchItem added to displaySuggestionViews.
        if (holder instanceof ItemViewHolderKeyWord) {
            ((ItemViewHolderKeyWord) holder).setSearchItem(mArrayList.get(position));
            ((ItemViewHolderKeyWord) holder).measureItem(mArrayList.get(position));

        } else if (holder instanceof ItemViewHolderTitle) {
            ((ItemViewHolderTitle) holder).setSearchItem(mArrayList.get(position));
        }
    }

    @Override
    public int getBasicItemCount() {
        // A null list counts as empty, so the adapter shows only header and footer.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // The item's own type feeds the switch in onCreateBasicItemViewHolder.
        return mArrayList.get(position).getType();
    }

    /**
     * Item ViewHolder
     */
    public class ItemViewHolderKeyWord extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * The three related-query views, in display order; displaySuggestionViews is the subset
         * filled with text on the current bind.
         */
        public ArrayList<TextView> autoSuggestionViews = new ArrayList<>();
        public ArrayList<TextView> displaySuggestionViews = new ArrayList<>();

        public View asView;
        public TextView mItemText;
        public TextView mItemTextAS1;
        public TextView mItemTextAS2;
        public TextView mItemTextAS3;

        /**
         * The row and all three related-query views share this listener, so onClick receives the
         * exact tapped view and the tags set in setSearchItem tell them apart.
         */
        public ItemViewHolderKeyWord(View itemView) {
            super(itemView);
            asView = itemView.findViewById(R.id.id_layout_auto_suggestion_keywords);
            mItemText = (TextView) itemView.findViewById(R.id.id_text_item_auto_suggestion);
            mItemTextAS1 = (TextView) itemView.findViewById(R.id.id_text_item_auto_suggestion_1);
            mItemTextAS2 = (TextView) itemView.findViewById(R.id.id_text_item_auto_suggestion_2);
            mItemTextAS3 = (TextView) itemView.findViewById(R.id.id_text_item_auto_suggestion_3);
            itemView.setOnClickListener(this);
            mItemTextAS1.setOnClickListener(this);
            mItemTextAS2.setOnClickListener(this);
            mItemTextAS3.setOnClickListener(this);
            autoSuggestionViews.add(mItemTextAS1);
            autoSuggestionViews.add(mItemTextAS2);
            autoSuggestionViews.add(mItemTextAS3);
        }

        /**
         * bind data to item
         *
         * @param searchItem search item
         */
        public void setSearchItem(SearchItem searchItem) {

            // Cleared first so that views revealed for a recycled row's previous item are not
            // revealed again.
            displaySuggestionViews.clear();

            // The plain tag and the click label both default to the keyword; related-query views
            // get their own tags below.
            itemView.setTag(searchItem.keyWord);
            itemView.setTag(R.id.search_item_click_label, searchItem.keyWord);

            if (searchItem.getType() == 1) {
                itemView.setTag(R.id.search_item_click,"Searchhistory");
            } else if (searchItem.getType() == 2) {
                itemView.setTag(R.id.search_item_click,"Autosuggestion");
            }

            // Example: adapter position 3, with one header and the Oreo header added, gives index
            // 3 - 1 - 1 = 1. Only the upper bound is checked, and the displayed keyword comes from
            // mArrayList at this index rather than from the searchItem argument.
            int position = getAdapterPosition() - getHeaderCount() - (isAddedOreoHeader ? 1 : 0);

            if (position < mArrayList.size()) {
                String keyWord = mArrayList.get(position).keyWord;
                mItemText.setText(keyWord);


                // With no related queries, all three views are hidden and blanked, with empty text
                // and tag, so no recycled text shows.
                if (searchItem.getRelatedquerys() == null || searchItem.getRelatedquerys().isEmpty()) {
                    for (TextView textView : autoSuggestionViews) {
                        textView.setVisibility(View.GONE);
                        textView.setText("");
                        textView.setTag("");
                    }

                } else {

                    // At most three are filled: five queries fill all three views, while two fill
                    // only the first two. The third then keeps its earlier text but stays out of
                    // displaySuggestionViews, so measureItem hides it.
                    for (int i = 0; i < Math.min(searchItem.getRelatedquerys().size(), autoSuggestionViews.size()); i++) {
                        autoSuggestionViews.get(i).setText(searchItem.getRelatedquerys().get(i));
                        // For keyword "shoes" and query "red", the plain tag is "shoes red" and
                        // the click label is "shoes+red".
                        autoSuggestionViews.get(i).setTag(searchItem.keyWord + " " + searchItem.getRelatedquerys().get(i));
                        autoSuggestionViews.get(i).setTag(R.id.search_item_click,"Autosuggestionlabel");
                        autoSuggestionViews.get(i).setTag(R.id.search_item_click_label, searchItem.keyWord+"+"+searchItem.getRelatedquerys().get(i));
                        displaySuggestionViews.add(autoSuggestionViews.get(i));
                    }
                }
            }
        }

        /**
         * Hides every related query, then reveals the bound ones one at a time, remeasuring after
         * each. A query that pushes the row past the screen width, or that has empty text, is
         * hidden again; later queries are still tried, so a shorter one may still fit.
         */
        public void measureItem(SearchItem searchItem) {

            // UNSPECIFIED specs measure each view at its natural, unconstrained size.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            for (TextView displayItem : autoSuggestionViews) {
                displayItem.setVisibility(View.GONE);
            }
            for (TextView displayItem : displaySuggestionViews) {
                displayItem.setVisibility(View.VISIBLE);

                asView.measure(widthMeasureSpec, heightMeasureSpec);
                mItemText.measure(widthMeasureSpec, heightMeasureSpec);
                // Example: screen 1080, keyword 300 and query strip 700 gives 1000 and fits; if
                // the next query widens the strip to 850, the total of 1150 hides it.
                if (asView.getMeasuredWidth() + mItemText.getMeasuredWidth() > mScreenWidth) {
                    displayItem.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(displayItem.getText())){
                    displayItem.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The same header and Oreo offset as setSearchItem, so the index points into
                // mArrayList.
                mItemClickListener.onItemClick(v, getAdapterPosition() - getHeaderCount() - (isAddedOreoHeader ? 1 : 0));
            }

            if (mTrackClickListener != null) {

                // The tracking kind follows header visibility rather than the row's item type.
                if (isHeaderVisible) {
                    mTrackClickListener.onItemClickHistory(
                            v, getAdapterPosition() - getHeaderCount() - (isAddedOreoHeader ? 1 : 0));
                } else {
                    mTrackClickListener.onItemClickFuzzy(v, getAdapterPosition() - getHeaderCount() - (isAddedOreoHeader ? 1 : 0));
                }
            }
        }
    }

    /**
     * Header holder showing the ad image and the popular-search chips; the whole row starts hidden
     * until real keywords are bound.
     */
    public class ItemViewHolderPopular extends RecyclerView.ViewHolder implements View.OnClickListener,
            FlowLayout.OnLayoutFinishCallback {

        /**
         * Shadows the adapter field of the same name; once set, later binds return early, so the
         * holder keeps showing the first list it received.
         */
        SearchPSList mSearchPSList;
        /**
         * flow layout to show key words
         */
        FlowLayout mFlowLayout;
        LinearLayout mPopularSuggestionWrapper;
        TextView mTextView;
        LoadableImageView mLoadableImageView;

        public ItemViewHolderPopular(View itemView) {
            super(itemView);
            itemView.setVisibility(View.GONE);


            mLoadableImageView = (LoadableImageView) itemView.findViewById(R.id.layout_ad_popular_suggestion);
            mLoadableImageView.setOnClickListener(this);
            // The ad image is shown only if ads are enabled and promotion display was on when this
            // holder was built; getContext() is cast to Activity here.
            if (SearchAdUtils.isSearchTabAdEnabled() && isDisplayPromotion){
                mLoadableImageView.setVisibility(View.VISIBLE);
                SearchAdUtils.resizeLayout((Activity) getContext(), mLoadableImageView, SearchAdUtils.getSearchTabAdInfo());
                SearchAdUtils.loadImage(mLoadableImageView, SearchAdUtils.getSearchTabAdInfo());
            }else {
                mLoadableImageView.setVisibility(View.GONE);
            }


            mFlowLayout = (FlowLayout) itemView.findViewById(R.id.layout_flow_search_main_popular_suggestion);
            mPopularSuggestionWrapper = (LinearLayout)itemView.findViewById(R.id.id_popular_suggestion_wrapper);
            // Limits the flow to two lines and registers onLayoutFinish, which reports the
            // keywords that actually appear.
            mFlowLayout.setMaxLines(2);
            mFlowLayout.setOnLayoutFinishCallback(this);

            mTextView = (TextView)itemView.findViewById(R.id.id_text_item_auto_suggestion);
            mTextView.setText(mContext.getString(R.string.searchlist_popularsearches));
            mPopularSuggestionWrapper.setVisibility(View.GONE);
        }

        /**
         * set Popular Search Data ,show these keywords in flow layout
         *
         * @param searchPSList , search popular search Keywords data
         */
        public void setSearchPSList(SearchPSList searchPSList) {
            // The wrapper is shown first, but an empty or null list hides the whole header row
            // anyway.
            mPopularSuggestionWrapper.setVisibility(View.VISIBLE);
            if (searchPSList == null || searchPSList.getPopularSearchKeywords() == null || searchPSList.getPopularSearchKeywords().isEmpty()) {
                itemView.setVisibility(View.GONE);
                return;
            }
            if (this.mSearchPSList == null) {
                this.mSearchPSList = searchPSList;
                // The first successful bind arms tracking, but only while the header is visible.
                if (isHeaderVisible) {
                    needTrack = true;
                }

                itemView.setVisibility(View.VISIBLE);
            } else {
                //data already binded, return
                return;
            }

            /**
             * clear previous views
             */
            mFlowLayout.removeAllViews();

            // One chip per keyword. The item view's search_item_click tag holds the keyword text
            // that onLayoutFinish collects, while the inner TextView carries the "Popularsearch"
            // label.
            for (String text : searchPSList.getPopularSearchKeywords()) {

                View item = getLayoutInflater().inflate(R.layout.layout_item_item_popular, mFlowLayout, false);

                TextView mItemText = (TextView) item.findViewById(R.id.id_text_item_popular);
                mItemText.setText(text);
                mItemText.setTag(text);
                mItemText.setTag(R.id.search_item_click,"Popularsearch");
                // Overwritten on each pass, so the row's click label ends up holding the last
                // keyword.
                itemView.setTag(R.id.search_item_click_label, text);
                mItemText.setOnClickListener(this);
                item.setTag(R.id.search_item_click, text);

                /**
                 * set layout params
                 */
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Right and bottom margins of one standard step space the chips apart horizontally
                // and between lines.
                layoutParams.setMargins(0, 0, (int) (getContext().getResources().getDimension(R.dimen.dimen_standard_s3)),
                        (int) (getContext().getResources().getDimension(R.dimen.dimen_standard_s3)));
                item.setLayoutParams(layoutParams);

                mFlowLayout.addView(item);
            }
        }

        @Override
        public void onClick(View v) {

            // An ad click opens its link in a web view, and only when the link is non-empty.
            if (v.getId() == R.id.layout_ad_popular_suggestion){

                String url = SearchAdUtils.getSearchTabAdInfo().getLinkUrl();
                if (!TextUtils.isEmpty(url)){
                    HybridInterface.getInstance().navToCommonWebView(getContext(), new HybridRequest(url));
                }

            }else {

                // Chip clicks pass the raw adapter position with no header offset, and unlike the
                // keyword holder they call mItemClickListener without a null check, so it must be
                // set.
                mItemClickListener.onItemClick(v, getAdapterPosition());

                if (mTrackClickListener != null) {
                    mTrackClickListener.onItemClickHot(v, getAdapterPosition());
                }
            }

        }


        @Override
        public void onLayoutFinish(FlowLayout flowLayout, List<List<View>> layoutLines, int maxLineCount) {

            // Runs only when armed and when the layout produced at least one line.
            if (layoutLines == null || layoutLines.isEmpty() || !needTrack){
                return;
            }

            ArrayList<String> keywords = new ArrayList<String>();


            // Counts lines up to maxLineCount; for example, three laid-out lines with a maximum of
            // 2 report only the keywords from the first two.
            int loopCount = 0;
            for(List<View> lines: layoutLines){
                if (loopCount >= maxLineCount){
                    break;
                }
                loopCount ++;
                for (View itemView : lines){
                    // Each child here is a chip item view, whose search_item_click tag was set to
                    // its keyword text in setSearchPSList.
                    keywords.add((String)itemView.getTag(R.id.search_item_click));
                }

            }

            // Reported only when the context is ActSearchBox, yet needTrack is cleared below
            // either way.
            if (getContext() instanceof ActSearchBox){
                ((ActSearchBox) getContext()).trackPopularSearchWordList(keywords);
            }


            needTrack = false;
        }
    }


    public class ItemViewHolderTitle extends RecyclerView.ViewHolder {
        public TextView mItemText;

        public ItemViewHolderTitle(View itemView) {
            super(itemView);
            mItemText = (TextView) itemView.findViewById(R.id.id_text_item_auto_suggestion);
        }

        public void setSearchItem(SearchItem searchItem) {
            // Only the lower bound is checked before reading mArrayList with the offset index.
            int position = getAdapterPosition() - getHeaderCount() - (isAddedOreoHeader ? 1 : 0);
            if (position >= 0) {
                String keyword = mArrayList.get(getAdapterPosition() - getHeaderCount() - (isAddedOreoHeader ? 1 : 0)).keyWord;
                mItemText.setText(keyword);
            }
        }
    }

    /**
     * Footer holder whose single button forwards clicks to the adapter's footer listener.
     */
    public class ItemViewHolderClear extends RecyclerView.ViewHolder implements View.OnClickListener {

        // clear all recently keyword
        protected View mButtonClearRecently;

        public ItemViewHolderClear(View itemView) {
            super(itemView);

            mButtonClearRecently = itemView.findViewById(R.id.id_button_clear_recently_search_auto_suggestion);
            mButtonClearRecently.setOnClickListener(this);
        }

        /**
         * bind data to item
         *
         * @param searchItem search item
         */
        public void setSearchItem(SearchItem searchItem) {
        }

        @Override
        public void onClick(View v) {
            // Throws if setOnFooterClickListener was never called.
            mOnFooterClickListener.onClick(v);
        }
    }

    /***
     * track click listener
     *
     *
     */
    public interface TrackClickListener {
        /**
         * click hot keyword
         * @param v
         * @param position
         */

        void onItemClickHot(View v, int position);

        /**
         * click history keyword
         * @param v
         * @param position
         */
        void onItemClickHistory(View v, int position);

        /**
         * click fuzzy keyword
         * @param v
         * @param position
         */
        void onItemClickFuzzy(View v, int position);
    }

    /**
     * click listener setter
     *
     * @param listener click listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Footer click listener setter
     *
     * @param listener click event listener
     */
    public void setOnFooterClickListener(View.OnClickListener listener) {
        mOnFooterClickListener = listener;
    }

    public SearchPSList getSearchPSList() {
        return mSearchPSList;
    }

    /**
     * Takes effect only for header holders that have not yet bound a list; holders already bound
     * keep their earlier keywords.
     */
    public void setSearchPSList(SearchPSList searchPSList) {
        mSearchPSList = searchPSList;
    }
}
