/*
 * Base view holder for one refine-feature row, made of a key label and a radio button, where
 * subclasses supply the view ids, the label text, the checked state and the click action.
 * Rendering first calls the subclass hook, then sets the text and checked state. A click on the
 * row runs the subclass action before the outside listener is notified.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.support.analytics.PageTrackInfo;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

public abstract class IViewHolderRefineFeatureSelection extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    protected TextView mKeyTv;
    protected RadioButton mValueTv;

    private RefineFeatureItemSelectListener mListener;
    protected PageTrackInfo mPageTrackInfo;

    public IViewHolderRefineFeatureSelection(View itemView,
                                             RefineFeatureItemSelectListener listener,
                                             PageTrackInfo trackerInfo) {
        super(itemView);
        itemView.setOnClickListener(this);
        // getKeyId and getValueId run inside this constructor, before subclass fields are
        // initialised, so subclass versions must not depend on instance fields. The views they
        // name must be a TextView and a RadioButton, or the casts fail.
        mKeyTv = (TextView) itemView.findViewById(getKeyId());
        mValueTv = (RadioButton) itemView.findViewById(getValueId());
        mListener = listener;
        mPageTrackInfo = trackerInfo;
    }

    public void render(@NonNull ProductFeatureList productFeatureList, int pos) {
        // Runs before the getters below, so a subclass can prepare state that getKeyString and
        // isValueSelected read.
        doOnRenderStart(productFeatureList, pos);

        mKeyTv.setText(getKeyString(productFeatureList, pos));
        mValueTv.setChecked(isValueSelected(productFeatureList, pos));
    }

    @Override
    public void onClick(View v) {
        // Reacts only to clicks on the whole row, the only view this holder registers itself on.
        if (itemView == v) {
            // The subclass action runs first, so the listener sees the updated selection state.
            doOnClick();
            if (mListener != null) {
                mListener.onSelect(this);
            }
        }
    }

    //渲染开始时调用
    public abstract void doOnRenderStart(@NonNull ProductFeatureList productFeatureList, int pos);

    public abstract String getKeyString(@NonNull ProductFeatureList productFeatureList, int pos);

    public abstract boolean isValueSelected(@NonNull ProductFeatureList productFeatureList, int pos);

    @IdRes
    public abstract int getKeyId();

    @IdRes
    public abstract int getValueId();

    /**
     * item被点击的时候动作
     */
    public abstract void doOnClick();

    public interface RefineFeatureItemSelectListener {
        /**
         * 某一个UI的项被点击之后，通知外部
         */
        void onSelect(IViewHolderRefineFeatureSelection viewHolder);
    }
}
