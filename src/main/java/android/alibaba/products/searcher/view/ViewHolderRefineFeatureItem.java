/*
 * Shows one feature group as a clickable row whose key text is the group's name and whose value
 * text is the comma-joined names of its selected properties, or the refine_all string when none
 * are selected. render stores the group it shows, so a later click hands that same group to the
 * listener and logs a click event carrying the group's id. The row is inflated without being
 * attached, so the caller must add getView() to a parent itself.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.R;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.RefineProductFeature;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolderRefineFeatureItem implements View.OnClickListener {

    private ViewGroup mView;
    /**
     * Reused buffer for joining property names; getValue empties it before and after each join, so
     * no text is left over between calls.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    private TextView mKeyTv;
    private TextView mValueTv;
    private RefineFeatureItemClickListener mListener;
    private ProductFeatureList mInfo;

    private PageTrackInfo mPageTrackInfo;

    public ViewHolderRefineFeatureItem(ViewGroup root, RefineFeatureItemClickListener listener, PageTrackInfo pageTrackInfo) {
        // Inflating with attachToRoot false takes layout params from root without adding the row
        // to it; the whole row is the click target.
        mView = (ViewGroup)LayoutInflater.from(root.getContext()).inflate(R.layout.item_activity_product_refine_feature, root, false);
        mView.setOnClickListener(this);
        mKeyTv = (TextView) mView.findViewById(R.id.item_activity_product_refine_feature_key_tv);
        mValueTv = (TextView) mView.findViewById(R.id.item_activity_product_refine_feature_value_tv);
        mListener = listener;
        mPageTrackInfo= pageTrackInfo;
    }

    public View getView(){ return mView;}

    /**
     * Example: properties A (selected), B (not selected) and C (selected) give "A,C". A null or
     * empty list, or one with nothing selected, gives the refine_all string. Null entries are
     * skipped.
     */
    private String getValue(@NonNull ProductFeatureList info) {
        String result = null;
        if (info.propertyList == null || info.propertyList.isEmpty()) {
            result = mView.getResources().getString(R.string.refine_all);;
        }else {
            boolean first = true;
            mStringBuilder.setLength(0);

            for (RefineProductFeature item : info.propertyList) {
                if (item != null && item.selected) {
                    // The first flag puts a comma only between names, never before the first one.
                    if (!first) {
                        mStringBuilder.append(",");
                    }
                    mStringBuilder.append(item.name);

                    first = false;
                }
            }
            result = mStringBuilder.toString();
            mStringBuilder.setLength(0);


            // Properties exist but none is selected, so the join is empty and the value falls back
            // to refine_all.
            if (TextUtils.isEmpty(result)) {
                result = mView.getResources().getString(R.string.refine_all);
            }
        }
        return result;
    }

    /**
     * A null group clears both texts, so no old values stay on the row.
     */
    public void render(@Nullable ProductFeatureList info) {
        mInfo = info;
        if (info == null) {
            mKeyTv.setText("");
            mValueTv.setText("");
        }else {
            mKeyTv.setText(info.name);
            mValueTv.setText(getValue(info));
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click on the row itself counts.
        if (mView == v) {
            if (mListener != null) {
                mListener.click(mInfo);
            }
            // Tracking runs even with no listener; it is skipped when nothing has been rendered or
            // there is no page track info.
            trackClick(mInfo);
        }
    }

    private void trackClick(ProductFeatureList info) {
        if (mPageTrackInfo != null && info != null) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, info.name, new TrackMap("id", info.id));
        }
    }

    /**
     * Receives the group from the last render call, which may be null.
     */
    public interface RefineFeatureItemClickListener {
        public void click(@Nullable ProductFeatureList info);
    }
}
