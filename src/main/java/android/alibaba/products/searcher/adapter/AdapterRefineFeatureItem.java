/*
 * Backs a RecyclerView of feature filters. Position 0 is a "show all" row, and each later position
 * is one entry of the feature list's propertyList. Every view holder gets this adapter as its
 * select listener. A selection is passed on to the outer listener, then every row is redrawn. The
 * list is held by reference and replaced only through initWith.
 */
package android.alibaba.products.searcher.adapter;

import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.view.IViewHolderRefineFeatureSelection;
import android.alibaba.products.searcher.view.ViewHolderRefineFeatureSelectionAll;
import android.alibaba.products.searcher.view.ViewHolderRefineFeatureSelectionItem;
import android.alibaba.support.analytics.PageTrackInfo;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

public class AdapterRefineFeatureItem extends RecyclerView.Adapter<IViewHolderRefineFeatureSelection> implements IViewHolderRefineFeatureSelection.RefineFeatureItemSelectListener {

    private ProductFeatureList mFeatureList;
    private IViewHolderRefineFeatureSelection.RefineFeatureItemSelectListener mListener;
    private PageTrackInfo mPageTrackInfo;


    public AdapterRefineFeatureItem(ProductFeatureList featureList, IViewHolderRefineFeatureSelection.RefineFeatureItemSelectListener listener, PageTrackInfo pageTrackInfo) {
        this.mPageTrackInfo = pageTrackInfo;
        this.mListener = listener;
        this.initWith(featureList);
    }

    public ProductFeatureList getFeatureList() {
        return mFeatureList;
    }

    /**
     * @return the current feature list
     */
    public ProductFeatureList refreshWithTempSelected() {
        // Both branches return the same field, so the result is the current list whether or not it
        // or its property list is null.
        if (this.mFeatureList != null && this.mFeatureList.propertyList != null) {
            return mFeatureList;
        }

        return mFeatureList;
    }

    public void initWith(ProductFeatureList featureList) {
        mFeatureList = featureList;
    }


    @Override
    public int getItemViewType(int position) {
        if (0 == position) { // 0 show all
            return 0;
        } else {
            return 1; // show item with name
        }
    }

    @Override
    public IViewHolderRefineFeatureSelection onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolderRefineFeatureSelectionAll(parent, this, mPageTrackInfo);
        } else {
            return new ViewHolderRefineFeatureSelectionItem(parent, this, mPageTrackInfo);
        }
    }

    @Override
    public void onBindViewHolder(IViewHolderRefineFeatureSelection holder, int position) {
        // Positions are shifted down by one, so property rows get indexes from 0 and the show-all
        // row at position 0 receives -1; for example position 3 renders propertyList index 2.
        holder.render(mFeatureList, position - 1);
    }

    @Override
    public int getItemCount() {
        if (mFeatureList != null && mFeatureList.propertyList != null) {
            // One extra row is added for the show-all header, so 4 properties give 5 rows; a null
            // list or property list leaves only that header row.
            return mFeatureList.propertyList.size() + 1; // show all
        } else {
            return 1;
        }
    }

    @Override
    public void onSelect(IViewHolderRefineFeatureSelection viewHolderRefineFeatureSelection) {
        if (mListener != null) {
            mListener.onSelect(viewHolderRefineFeatureSelection);
        }
        // The outer listener is told first, then every row is rebound so both the show-all and
        // item holders redraw from the list's current state.
        this.notifyDataSetChanged();
    }
}
