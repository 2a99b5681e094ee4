/*
 * Shows one property of a feature group as a selectable row. doOnRenderStart picks the property at
 * the given index and keeps it together with its group, and the key text and selected state are
 * then read from that property. A click toggles the property: in a single-select group, turning it
 * on first clears every other property, so at most one stays selected, while in a multi-select
 * group only this property changes. Each toggle logs a Select event with the property id and its
 * new state.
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

public class ViewHolderRefineFeatureSelectionItem extends IViewHolderRefineFeatureSelection {

    private  ProductFeatureList mInfo;
    private RefineProductFeature mFeature;

    public ViewHolderRefineFeatureSelectionItem(ViewGroup root, RefineFeatureItemSelectListener listener, PageTrackInfo pageTrackInfo) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.item_refine_search_product_feature, root, false), listener, pageTrackInfo);
    }

    @Override
    public int getKeyId() {
        return R.id.item_refine_search_product_feature_key_tv;
    }

    @Override
    public int getValueId() {
        return R.id.item_refine_search_product_feature_value_rb;
    }

    /**
     * Returns null when the list is null or the index is past its end, which leaves the row with
     * empty text and unselected.
     */
    private RefineProductFeature getCurrentRefineProductFeature(@NonNull ProductFeatureList info, int index) {
        return info != null && info.propertyList != null && index < info.propertyList.size() ?
                info.propertyList.get(index) : null;
    }

    @Override
    public boolean isValueSelected(@NonNull ProductFeatureList info, int index) {
        // Ignores its arguments and reads the property captured at render start.
        return mFeature == null ? false : mFeature.selected;
    }

    @Override
    public String getKeyString(@NonNull ProductFeatureList info, int index) {
        return mFeature == null ? "" : mFeature.name;
    }

    /**
     * A group counts as single-select when multiSelect is false.
     */
    private boolean singleSelect(@NonNull ProductFeatureList info) {
        return info != null && !info.multiSelect;
    }

    @Override
    public void doOnClick() {
        if (mInfo != null && mFeature != null) {
            // Clearing happens only when this property is being turned on. Example: in a
            // single-select group where B is selected, clicking A clears all, then A flips to
            // true, leaving only A. Clicking A again just sets it false, so nothing stays
            // selected.
            if (!mFeature.selected && mInfo != null && singleSelect(mInfo) && mInfo.propertyList != null) {
                for (RefineProductFeature item : mInfo.propertyList) {
                    item.selected = false;
                }
            }
            // The toggle runs after the clearing, so this property's own cleared flag flips to
            // true.
            mFeature.selected = !mFeature.selected;
            // Logged after the toggle, so the event carries the new state.
            trackSelectItem(mFeature);
        }
    }

    @Override
    public void doOnRenderStart(@NonNull ProductFeatureList info, int index) {
        mFeature = getCurrentRefineProductFeature(info, index);
        mInfo = info;
    }

    private void trackSelectItem(RefineProductFeature feature) {
        if (mPageTrackInfo != null && feature != null) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Select",
                    new TrackMap("id", feature.id).addMap("selected", String.valueOf(feature.selected)));
        }
    }

}
