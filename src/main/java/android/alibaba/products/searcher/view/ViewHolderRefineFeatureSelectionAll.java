/*
 * Acts as the "all" choice of a feature group on top of IViewHolderRefineFeatureSelection,
 * supplying the layout, the view ids and the values it shows. Its key text is always the
 * refine_all string, and its value reads as selected only while no property in the group is
 * selected. doOnRenderStart stores the group, and doOnClick clears the selected flag of every
 * property in that stored group, then logs a SelectAll event.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.R;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.RefineProductFeature;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class ViewHolderRefineFeatureSelectionAll extends IViewHolderRefineFeatureSelection {

    /**
     * Set by doOnRenderStart; before the first render it is null and a click does nothing.
     */
    private ProductFeatureList mFeatureList;

    public ViewHolderRefineFeatureSelectionAll(ViewGroup root, RefineFeatureItemSelectListener listener, PageTrackInfo pageTrackInfo) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.item_refine_search_product_feature_all, root, false), listener, pageTrackInfo);
    }

    @Override
    public int getKeyId() {
        return R.id.item_refine_search_product_feature_all_key_tv;
    }

    @Override
    public int getValueId() {
        return R.id.item_refine_search_product_feature_all_value_rb;
    }

    @Override
    public boolean isValueSelected(@NonNull ProductFeatureList info, int index) {
        // Example: all properties unselected gives true; any single selected property gives false.
        // A null or empty list counts as none selected, so it gives true.
        return !isAnyItemSelect(info);
    }

    @Override
    public String getKeyString(@NonNull ProductFeatureList info, int index) {
        // The same text is used for every group and index.
        return itemView.getResources().getString(R.string.refine_all);
    }

    @Override
    public void doOnClick() {
        // With no properties there is nothing to clear, and no event is logged.
        if (mFeatureList != null && mFeatureList.propertyList != null && ! mFeatureList.propertyList.isEmpty()) {
            for (RefineProductFeature item : mFeatureList.propertyList) {
                item.selected = false;
            }

            trackSelectAll();
        }
    }

    @Override
    public void doOnRenderStart(@NonNull ProductFeatureList info, int index) {
        mFeatureList = info;
    }


    /**
     * Returns at the first selected property found, without checking the rest.
     */
    private boolean isAnyItemSelect (ProductFeatureList list) {
        if (list != null && list.propertyList != null && ! list.propertyList.isEmpty()) {
            for (RefineProductFeature feature: list.propertyList) {
                if (feature.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    private void trackSelectAll() {
        if (mPageTrackInfo != null) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SelectAll", new TrackMap());
        }
    }

}
