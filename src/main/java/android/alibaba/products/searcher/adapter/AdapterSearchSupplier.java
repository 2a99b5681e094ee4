/*
 * Binds supplier search results from a Cursor into a RecyclerView, with an optional related-search
 * keyword row placed among them. mRSPositionConfig drives getItemCount, getItemViewType and
 * getPositionWithAmend together, so that adapter positions after the injected row map back one
 * cursor row. The related-search row fills a FlowLayout with keyword chips from mRelatedSearch.
 * When the FlowLayout finishes laying out, onLayoutFinish collects the keywords on its visible
 * lines and reports them through analytics, unless a one-shot skip flag is set. Clicking a
 * supplier row opens that company's minisite and logs the company id.
 */
package android.alibaba.products.searcher.adapter;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.products.searcher.sdk.pojo.RelatedSearch;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewCursorAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchSupplier extends RecyclerViewCursorAdapter
        implements FlowLayout.OnLayoutFinishCallback , OnItemClickListener {

    private final static int TYPE_NORMAL = 0x00;
    private final static int TYPE_RELATED_SEARCH = 0x03;

    /**
     * -1 means no related-search row. A value n puts the row at adapter position n-1 and shifts
     * cursor rows from position n onward.
     */
    private int mRSPositionConfig = -1;

    private RelatedSearch mRelatedSearch ;

    /**
     * One-shot flag: the next onLayoutFinish clears it and skips the show tracking.
     */
    private boolean ifSkipTrackRelatedSearchClkByBindView = false ;

    public void setIfSkipTrackRelatedSearchClkByBindView(boolean b){
        ifSkipTrackRelatedSearchClkByBindView = b ;
    }

    public void setRelatedSearch(RelatedSearch relatedSearch){
        mRelatedSearch = relatedSearch ;
    }

    public void setRSPositionConfig(int positionConfig){
        mRSPositionConfig = positionConfig ;
    }

    private boolean isNeedShowRelatedSearchByPosition(int position){
        // Example: with config 3, only adapter position 2 is the related-search row.
        return mRSPositionConfig -1 == position ;
    }


    /**
     * Holder for the related-search row. It ignores the cursor and renders mRelatedSearch each
     * time it is bound.
     */
    public class ItemViewHolderWithRS extends RecyclerViewCursorAdapter.ViewHolder{
        public View relatedSearchContainer ;
        public FlowLayout mFlowLayout ;

        public ItemViewHolderWithRS(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            relatedSearchContainer = itemView.findViewById(R.id.id_related_search_container_item_product_info) ;
            mFlowLayout = (FlowLayout)itemView.findViewById(R.id.layout_flow_related_search);
            // Caps the chips at two lines; onLayoutFinish uses maxLines to count only the lines
            // shown.
            mFlowLayout.setMaxLines(2);
        }

        @Override
        public void bindViewHolderAction(Cursor cursor) {
            setFlowLayoutContent(relatedSearchContainer , mFlowLayout);
            // The callback is registered on every bind, so each relayout leads to a show-tracking
            // call.
            mFlowLayout.setOnLayoutFinishCallback(AdapterSearchSupplier.this);
            mFlowLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setFlowLayoutContent(View relatedSearchContainer , FlowLayout mFlowLayout){
        // A null or empty keyword list hides the whole container and leaves the old chips in
        // place.
        if (null != mRelatedSearch && null != mRelatedSearch.getKeywords() && !mRelatedSearch.getKeywords().isEmpty()) {
            relatedSearchContainer.setVisibility(View.VISIBLE);
            // Clears the previous chips so a rebound or recycled holder does not pile up
            // duplicates.
            mFlowLayout.removeAllViews();
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final String keyword : mRelatedSearch.getKeywords()) {
                View itemView = mLayoutInflater.inflate(R.layout.layout_item_related_search, null);
                TextView itemLabel = (TextView) itemView.findViewById(R.id.id_text_item_popular);
                itemLabel.setText(keyword);
                itemLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the tapped keyword to the listener given through
                        // setOnRelateSearchClickListener.
                        onRelateSearchClickListener.onRelateSearchClicked(keyword);
                    }
                });
                // The keyword is stored on the chip under this id so onLayoutFinish can read back
                // which keywords were laid out.
                itemView.setTag(R.id.id_text_item_popular, keyword);
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each chip gets the s3 dimension as left and bottom margin only, with no top or
                // right margin.
                layoutParams.setMargins((int) getContext().getResources()
                                .getDimension(R.dimen.dimen_standard_s3),
                        0, 0, (int) getContext().getResources()
                                .getDimension(R.dimen.dimen_standard_s3));
                itemView.setLayoutParams(layoutParams);
                mFlowLayout.addView(itemView);
            }
        } else {
            relatedSearchContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Gathers the keywords of the first maxLines lines in layout order. For example, with lines
     * [a,b],[c],[d] and maxLines 2, it collects a,b,c.
     */
    public void onLayoutFinish(FlowLayout flowLayout, List<List<View>> allLine, int maxLines) {
        if (null == allLine || allLine.isEmpty()) {
            return;
        }

        int lineCount = 0;
        ArrayList<String> shownKeywordList = new ArrayList<>() ;
        for (List<View> lineChild : allLine) {
            lineCount++;
            if(lineCount > maxLines){
                break;
            }
            for (View child : lineChild) {
                shownKeywordList.add((String)child.getTag(R.id.id_text_item_popular));
            }
        }

        // Skip this tracking pass once when requested
        if(ifSkipTrackRelatedSearchClkByBindView){
            ifSkipTrackRelatedSearchClkByBindView = false ;
            return;
        }

        trackSearchKeywordList("related_search_shw1" , "related_search_shw1=" , shownKeywordList);
    }


    /**
     * Joins the keywords with commas after the label, so label "related_search_shw1=" with [a,b]
     * sends "related_search_shw1=a,b". A null or empty list sends nothing.
     */
    public void trackSearchKeywordList(String key , String label, ArrayList<String> keywordList){
        if(null == keywordList || keywordList.isEmpty()){
            return;
        }
        StringBuilder builder = new StringBuilder();
        for(int index = 0 ; index < keywordList.size() ; index++){
            String keyword = keywordList.get(index);
            builder.append(keyword);
            if(index != keywordList.size() - 1) {
                builder.append(",");
            }
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("SupplierSearchList", key, label + builder.toString(), 0);
    }


    private OnRelateSearchClickListener onRelateSearchClickListener;
    public interface OnRelateSearchClickListener{
        public void onRelateSearchClicked(String keyword) ;
    }

	public void setOnRelateSearchClickListener(OnRelateSearchClickListener onRelateSearchClickListener) {
		this.onRelateSearchClickListener = onRelateSearchClickListener;
	}

	
	/**
	 * getPageInfo runs here so mPageTrackInfo already exists when onItemClick reads the field
	 * directly.
	 */
	public AdapterSearchSupplier(Context context, Cursor c, int flags) {
        super(context, c, flags);
        getPageInfo();
    }
	
	/**
	 * Left empty, so a content-change notification does nothing in this adapter.
	 */
	@Override
	protected void onContentChanged() {
	}

	public class ItemViewHolder extends ViewHolder{
        public LoadableImageView mItemThumb;
        public TextView mItemLabel;
        public LoadableImageView mItemCountry;
        public TextView mItemCountryName;
        public ImageView mItemTradeAssurance;
        public ImageView mItemGoldenYear;
        public View mItemResponseRateLabel;
        public TextView mItemResponseRate;
        public View mItemMainProductLabel;
        public TextView mItemMainProduct;
		public ItemViewHolder(View itemView) {
			super(itemView);
		}

        @Override
        protected void createViewHolderAction(View v) {
            mItemThumb = (LoadableImageView)v.findViewById(R.id.id_thumb_item_supplier_info);
            mItemLabel = (TextView)v.findViewById(R.id.id_name_item_supplier_info);
            mItemCountry = (LoadableImageView)v.findViewById(R.id.id_country_item_supplier_info);
            mItemCountryName = (TextView)v.findViewById(R.id.id_country_name_item_supplier_info);
            mItemTradeAssurance = (ImageView)v.findViewById(R.id.id_trade_assurance_item_supplier_info);
            mItemGoldenYear = (ImageView)v.findViewById(R.id.id_gold_year_item_supplier_info);
            mItemResponseRateLabel = v.findViewById(R.id.id_label_replay_rate_item_supplier_info);
            mItemResponseRate = (TextView)v.findViewById(R.id.id_replay_rate_item_supplier_info);
            mItemMainProductLabel = v.findViewById(R.id.id_label_main_product_item_supplier_info);
            mItemMainProduct = (TextView)v.findViewById(R.id.id_main_product_item_supplier_info);
        }

		@Override
		public void bindViewHolderAction(Cursor cursor) {
			// Each value is read by column name from the row the cursor currently points at.
			String name =  cursor.getString(cursor.getColumnIndex("_company_name"));
            String logo =  cursor.getString(cursor.getColumnIndex("_company_logo"));
            String countryFlag =  cursor.getString(cursor.getColumnIndex("_country_flag"));
            String countryName =  cursor.getString(cursor.getColumnIndex("_country_name"));
            String goldenYear =  cursor.getString(cursor.getColumnIndex("_golden_year"));
            String tradeAssurance =  cursor.getString(cursor.getColumnIndex("_is_trade_assurance"));
            String responseTate =  cursor.getString(cursor.getColumnIndex("_response_rate"));
            String mainProduct =  cursor.getString(cursor.getColumnIndex("_main_products"));

            mItemThumb.load(logo);

            mItemLabel.setText(name);

            mItemCountry.load(countryFlag);
            mItemCountryName.setText(countryName);

            // The badge shows only when the value parses as true (case-insensitive "true") and the
            // current language allows trade assurance. Any other value hides it.
            if(!StringUtil.isEmptyOrNull(tradeAssurance)){
                if(Boolean.parseBoolean(tradeAssurance) && LanguageInterface.getInstance().isTradeAssuranceEnabled4CurrentLanguage()){
                    mItemTradeAssurance.setVisibility(View.VISIBLE);
                }else{
                    mItemTradeAssurance.setVisibility(View.GONE);
                }
            }else{
                mItemTradeAssurance.setVisibility(View.GONE);
            }

            // A null or non-numeric value makes parseInt throw, so yearNum stays 0 and the badge
            // is hidden. "3" shows the badge with the icon for year 3. The icon is set even when
            // hidden.
            int yearNum = 0;
            try{
                yearNum = Integer.parseInt(goldenYear);
            }catch (NumberFormatException exception){
            }
            mItemGoldenYear.setVisibility(yearNum > 0 ? View.VISIBLE : View.GONE);
            mItemGoldenYear.setImageResource(GoldIconUtils.getGoldYearIcon(yearNum));


            // The label and value are shown or hidden as a pair. An empty or null rate hides both.
            if(StringUtil.isEmptyOrNull(responseTate)){
                mItemResponseRateLabel.setVisibility(View.GONE);
                mItemResponseRate.setVisibility(View.GONE);
            }else{
                mItemResponseRateLabel.setVisibility(View.VISIBLE);
                mItemResponseRate.setVisibility(View.VISIBLE);
                mItemResponseRate.setText(responseTate);
            }

            if(StringUtil.isEmptyOrNull(mainProduct)){
                mItemMainProductLabel.setVisibility(View.GONE);
                mItemMainProduct.setVisibility(View.GONE);
            }else{
                mItemMainProductLabel.setVisibility(View.VISIBLE);
                mItemMainProduct.setVisibility(View.VISIBLE);
                mItemMainProduct.setText(mainProduct);
            }
		}

        @Override
        public int getRealPosition() {
            // Reports the position in cursor rows, using the same mapping as binding.
            return getPositionWithAmend(super.getRealPosition());
        }
    }


    @Override
    public int getItemCount() {
        // Adds the related-search slot only when there are at least n cursor rows. For example,
        // config 3 with 10 rows gives 11 items; with 2 rows there is no extra slot.
        int count = super.getItemCount();
        // One extra slot for the related-search row when cursor rows are shifted past it.
        if (mRSPositionConfig > -1 && count >= mRSPositionConfig) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isNeedShowRelatedSearchByPosition(position) ? TYPE_RELATED_SEARCH : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types fall back to a normal supplier row.
        ViewHolder holder ;
        switch (viewType){
            case TYPE_RELATED_SEARCH:
                holder = new ItemViewHolderWithRS(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_product_rs_plugin , parent , false));
                break ;
            case TYPE_NORMAL:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_supplier_info , parent , false));
                break ;
            default:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_supplier_info , parent , false));
                break ;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binds with the cursor row index rather than the adapter position, so every supplier row
        // still appears after the injected row.
        super.onBindViewHolder(holder, getPositionWithAmend(position));
    }

    /**
     * Example with config 3: adapter positions 0 and 1 stay 0 and 1, position 3 becomes cursor row
     * 2, and position 10 becomes 9. Any negative result is clamped to 0.
     */
    public int getPositionWithAmend(int position){
        if(mRSPositionConfig > -1 && position >= mRSPositionConfig){
            position-- ;
        }
        if(position < 0){
            position = 0 ;
        }
        return position ;
    }


	@Override
	public void onItemClick(View view, int position) {
		if (mCursor != null) {
			// Only a successful move to that cursor row leads to navigation and tracking;
			// otherwise the click is ignored.
			if (mCursor.moveToPosition(position)) {
                String companyId = getCursor().getString(getCursor().getColumnIndex("_company_id"));
                AliSourcingProductsRouteImpl.getInstance().jumpToPageCompanyMinisiteByCompanyId(getContext() , companyId);

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName() , "click" , "company_id="+companyId , 0 );
            }
		}
	}

	
	@Override
	public boolean onItemLongClick(View view, int position) {
		return false;
	}

	private PageTrackInfo mPageTrackInfo;
    /**
     * Get page track info.
     *
     * @return {@link PageTrackInfo}.
     */
    public PageTrackInfo getPageInfo() {
        // Created once on first call and reused afterwards, with page name "SupplierSearchList".
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SupplierSearchList");
        }
        return mPageTrackInfo;
    }


}
