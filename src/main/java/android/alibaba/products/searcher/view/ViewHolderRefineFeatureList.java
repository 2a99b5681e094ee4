/*
 * Keeps one ViewHolderRefineFeatureItem row for each feature group inside an inflated container,
 * and updates those rows in place on every render. Rows are found by the holder stored in each
 * child's tag: missing rows are created, existing ones are re-rendered, and extra ones are
 * removed. The container's last child is not a row, so new rows are inserted before it. The expand
 * control flips the expend flag, renders the same list again and logs the new state. A null or
 * empty list hides the whole container.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.R;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderRefineFeatureList implements View.OnClickListener{

    public static final int SHOW_LESS_SIZE = Integer.MAX_VALUE;
    public static final int ROTATION_DURATION = 300;
    public static final boolean DEFAULT_EXPEND = false;

    private ViewGroup mView;
    private ArrayList<ProductFeatureList> mInfos;

    private TextView mExpendTv;
    private ImageView mExpendIv;
    private View mExpendCLickV;

    private boolean mExpend = DEFAULT_EXPEND;

    private ViewHolderRefineFeatureItem.RefineFeatureItemClickListener mListener;
    private PageTrackInfo mPageTrackInfo;

    /**
     * Each row created later receives this listener and track info; the first render uses expend
     * false.
     */
    public ViewHolderRefineFeatureList(ViewGroup root, final ArrayList<ProductFeatureList> infos,
                        ViewHolderRefineFeatureItem.RefineFeatureItemClickListener listener, PageTrackInfo pageTrackInfo) {
        mView = (ViewGroup) LayoutInflater.from(root.getContext()).inflate(R.layout.list_activity_product_refine_feature, root, false);
        mExpendTv = (TextView)mView.findViewById(R.id.list_activity_product_refine_feature_expend_tv);
        mExpendIv = (ImageView)mView.findViewById(R.id.list_activity_product_refine_feature_expend_iv);
        mExpendCLickV = mView.findViewById(R.id.list_activity_product_refine_feature_expend_click_v);
        mExpendCLickV.setOnClickListener(this);
        mListener = listener;
        mPageTrackInfo = pageTrackInfo;

        render(infos, false);
    }

    public View getView() {return mView;}

    /**
     * Renders with the current expend state unchanged.
     */
    public void render(ArrayList<ProductFeatureList> infos) {
        render(infos, mExpend);
    }

    public void render(ArrayList<ProductFeatureList> infos, boolean expend) {
        mExpend = expend;
        mInfos = infos;

        // GONE takes no layout space; mInfos is stored anyway, so a later toggle renders the same,
        // possibly empty, list.
        if (infos == null || infos.isEmpty()) {
            mView.setVisibility(View.GONE);
        }else {
            mView.setVisibility(View.VISIBLE);

            renderList(infos);
        }
    }

    /**
     * Recomputed on every call, so it follows the rows that renderList adds or removes while its
     * loop runs.
     */
    private int getFeatureGroupViewSize(){
        // the last child is not a feature item
        return mView.getChildCount() - 1;
    }

    /**
     * Returns null for the trailing non-row index, for an index past the last child, or for a
     * child with no holder tag; renderList then creates a row for that index.
     */
    private ViewHolderRefineFeatureItem getViewHoderItemInViewGroup(int index) {
        ViewHolderRefineFeatureItem holderRefineFeatureItem = null;
        if (index != getFeatureGroupViewSize()) {
            View view = mView.getChildAt(index);
            if (view != null && view.getTag() != null && view.getTag() instanceof  ViewHolderRefineFeatureItem) {
                holderRefineFeatureItem= (ViewHolderRefineFeatureItem)view.getTag();
            }
        }
        return holderRefineFeatureItem;
    }

    private void renderList(List<ProductFeatureList> infos) {
        // 保证每一项存在一个 ，不足便加，多余便删
        for (int index = 0; index < infos.size() || index < getFeatureGroupViewSize() ; index++) {

            // Example of shrinking: 2 groups and 4 rows plus the trailing child. Indexes 0 and 1
            // are re-rendered. At index 2 the row is removed and index is decremented, so the loop
            // checks index 2 again, now holding the next row. Removing that row leaves 2 rows and
            // ends the loop.
            ViewHolderRefineFeatureItem itemView = getViewHoderItemInViewGroup(index);
            if (index < infos.size()) {
                ProductFeatureList info = infos.get(index);
                if (itemView == null) {
                    itemView = new ViewHolderRefineFeatureItem(mView, mListener, mPageTrackInfo);
                    itemView.getView().setTag(itemView);
                    // Example of growing: with no rows, the only child is the trailing one, so
                    // index 0 equals the row count and yields null; the new row is added at index
                    // 0, before that child.
                    mView.addView(itemView.getView(), index);
                }
                itemView.render(info);
            }else {
                if (itemView != null) {
                    // The decrement keeps index on the child that shifted into the removed slot.
                    mView.removeViewAt(index);
                    index--;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mExpendCLickV == v) {
            // Toggles the flag, renders the stored list again with it, then logs the new state.
            mExpend = !mExpend;
            render(mInfos, mExpend);
            trackExtend(mExpend);
        }
    }

    private void trackExtend(boolean expend) {
        // Logs an "Extends" click whose toExtends value is "true" or "false".
        if (mPageTrackInfo != null) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Extends", new TrackMap("toExtends", String.valueOf(expend)));
        }
    }
}
