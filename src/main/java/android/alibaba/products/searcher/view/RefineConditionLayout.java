/*
 * Shows the choosable filter values of one FilterTab as tags in a TagFlowLayout, with clear and
 * apply buttons and a touchable area outside the panel. refresh(tab) picks a renderer from the
 * tab's type: 1 for locations, 2 for product features, 3 for categories. Each renderer builds an
 * adapter, restores the positions the tab already holds and sets how many tags may be chosen. Each
 * selection change is stored in the tab and reported through onFilterApply. The apply button and a
 * press on the outside view report the current selection through onFilterDone.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.RefineProductFeature;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.nirvanacoredpl.control.TagViewDPL;

import java.util.ArrayList;
import java.util.Set;

public class RefineConditionLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Only tested for null: outside presses are reported only after attachTabView has set it.
     */
    private RefineFilterTabLayout mParentTabView;
    private TagFlowLayout mTagFlowLayout;
    private ButtonDPL mClearBtn;
    private ButtonDPL mApplyBtn;
    private OnFilterApplyListener mOnApplyListener;
    /**
     * The tab last passed to refresh with data; it receives every selection change and is handed
     * back to the listener.
     */
    private FilterTab mCorrespondingTab;
    private MaxHeightScrollView mRefineConditionSrollView;
    private LinearLayout mBottomButtonLayout;
    private View mOutsideView;
    private PageTrackInfo mPageTrackInfo;

    /**
     * Runs on each selection change, so the tab's stored positions and the onFilterApply callback
     * follow every tap, before the user confirms. A tab must have been set by refresh before the
     * first selection.
     */
    private TagFlowLayout.OnSelectListener mOnSelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void
                onSelected(Set<Integer> selectList) {
            mCorrespondingTab.setSelectedTagPos(selectList);
            if (mOnApplyListener != null) {
                mOnApplyListener.onFilterApply(mCorrespondingTab, selectList);
            }
        }
    };

    public RefineConditionLayout(Context context) {
        super(context);
        init(context);
    }

    public RefineConditionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefineConditionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as the parent lets the findViewById calls below find the inflated
     * children.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        inflate(context, R.layout.fragment_refine_condition, this);

        mRefineConditionSrollView = (MaxHeightScrollView) findViewById(R.id.refine_condition_scroll_view);
        // Starting limit only; the global layout listener below replaces it once this view has a
        // height.
        mRefineConditionSrollView.setMaxHeight((int) getResources().getDimension(R.dimen.refine_condition_layout_max_height));

        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.refine_condition_tags);
        mTagFlowLayout.setOnSelectListener(mOnSelectListener);

        mBottomButtonLayout = (LinearLayout) findViewById(R.id.button_ll_refine_condition);
        mOutsideView = findViewById(R.id.outside_view);
        // Lets a press outside the panel close it in the same way as the apply button.
        mOutsideView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on ACTION_DOWN, so one gesture reports once, and only when a tab view
                // is attached.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mParentTabView != null) {

                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("Refine_Filter", "Outside ", "", 0);

                    if (mOnApplyListener != null) {
                        mOnApplyListener.onFilterDone(mCorrespondingTab, mTagFlowLayout.getSelectedList());
                    }
                }


                // Returns true for every event, even when nothing was reported, so touches never
                // reach the views behind the outside area.
                return true;                /*consume touch*/
            }
        });
        mClearBtn = (ButtonDPL) findViewById(R.id.refine_tags_clear_btn);
        mClearBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.color_value_6));
        mClearBtn.setOnClickListener(this);
        mApplyBtn = (ButtonDPL) findViewById(R.id.refine_tags_apply_btn);
        mApplyBtn.setOnClickListener(this);


        // Runs on every layout pass and is never removed. It sets the scroll limit to this view's
        // height minus the same dimension, so a 1200 px view with a 400 px dimension lets the tags
        // scroll up to 800 px. A height of 0 keeps the earlier limit.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int viewHeight = getHeight();
                if (mRefineConditionSrollView != null && viewHeight > 0) {
                    int newHeight = viewHeight - getResources().getDimensionPixelSize(R.dimen.refine_condition_layout_max_height);
                    mRefineConditionSrollView.setMaxHeight(newHeight);
                }


            }
        });


    }

    /**
     * Only its presence matters: it turns on the outside-press handling.
     */
    public void attachTabView(RefineFilterTabLayout tabLayout) {
        mParentTabView = tabLayout;
    }

    public void setOnApplyListener(OnFilterApplyListener listener) {
        mOnApplyListener = listener;
    }

    public void setPageInfo(PageTrackInfo trackInfo) {
        mPageTrackInfo = trackInfo;
    }

    /**
     * A null tab or null data leaves the earlier tab and tags in place. A type other than 1, 2 or
     * 3 still becomes the current tab but draws nothing new. The casts are unchecked, so the data
     * must match the type.
     */
    public void refresh(FilterTab tab) {
        if (tab == null || tab.getTabData() == null)
            return;
        mCorrespondingTab = tab;
        switch (tab.getType()) {
            case 1:
                renderLocationTags((ArrayList<Location>) tab.getTabData());
                break;
            case 2:
                renderFeatureTags((ProductFeatureList) tab.getTabData());
                break;
            case 3:
                renderCategoryTags((ArrayList<CategoryInfo>) tab.getTabData());
                break;
        }
    }

    /*render location tab data*/
    private void renderLocationTags(final ArrayList<Location> locationList) {
        if (locationList == null) {
            return;
        }
        // The chosen country is read once per render, so every tag is compared against this one
        // snapshot.
        final Location selectedLocation = SearchRefineManager.getInstance(0).getCountry();
        FilterTagAdapter adapter = new FilterTagAdapter<Location>(getContext(), locationList) {
            @Override
            public View getView(int pos) {
                TagViewDPL tagView = (TagViewDPL) LayoutInflater.from(RefineConditionLayout.this.getContext()).inflate(R.layout.layout_checkable_tag_view, null);
                tagView.setText(locationList.get(pos).getName());
                // A tag is checked only when the chosen key is non-empty and equals the tag's key.
                // A chosen location with a null or empty key checks no tag.
                if (selectedLocation != null && !TextUtils.isEmpty(selectedLocation.getKey()) && selectedLocation.getKey().equals(locationList.get(pos).getKey())) {
                    tagView.setChecked(true);
                } else {
                    tagView.setChecked(false);
                }
                return tagView;
            }
        };
        // The tab's stored positions are restored into the adapter. A limit of 1 makes locations a
        // single choice.
        adapter.setSelectedList(mCorrespondingTab.getSelectedTagPos());
        mTagFlowLayout.setMaxSelectCount(1);
        mTagFlowLayout.setAdapter(adapter);

    }

    /* render category tab data*/
    private void renderCategoryTags(final ArrayList<CategoryInfo> categoryInfos) {
        if (categoryInfos == null) {
            return;
        }
        // Only the pair's first value is compared, against each category's key.
        final Pair<String, String> selectedCategory = SearchRefineManager.getInstance(0).getCategoryPair();
        FilterTagAdapter adapter = new FilterTagAdapter<CategoryInfo>(getContext(), categoryInfos) {
            @Override
            public View getView(int pos) {
                TagViewDPL tagView = (TagViewDPL) LayoutInflater.from(RefineConditionLayout.this.getContext()).inflate(R.layout.layout_checkable_tag_view, null);
                tagView.setText(categoryInfos.get(pos).getName());
                // Same rule as for locations: an empty or missing first value checks nothing.
                if (selectedCategory != null && !TextUtils.isEmpty(selectedCategory.first) && selectedCategory.first.equals(categoryInfos.get(pos).getKey())) {
                    tagView.setChecked(true);
                } else {
                    tagView.setChecked(false);
                }
                return tagView;
            }
        };
        // Categories are also single choice, with the tab's stored positions restored.
        adapter.setSelectedList(mCorrespondingTab.getSelectedTagPos());
        mTagFlowLayout.setMaxSelectCount(1);
        mTagFlowLayout.setAdapter(adapter);

    }

    /*render feature tab data*/
    private void renderFeatureTags(final ProductFeatureList productFeature) {
        if (productFeature == null) {
            return;
        }

        // The adapter and getView both read productFeature.propertyList, so the positions the flow
        // layout reports are indexes into that list.
        FilterTagAdapter adapter = new FilterTagAdapter<RefineProductFeature>(getContext(), productFeature.propertyList) {
            @Override
            public View getView(int pos) {
                RefineProductFeature feature = productFeature.propertyList.get(pos);
                TagViewDPL tagView = (TagViewDPL) LayoutInflater.from(RefineConditionLayout.this.getContext()).inflate(R.layout.layout_checkable_tag_view, null);
                tagView.setText(feature.name);
                // Unlike locations and categories, the checked state comes from each feature's own
                // selected flag.
                tagView.setChecked(feature.selected);
                return tagView;
            }
        };
        adapter.setSelectedList(mCorrespondingTab.getSelectedTagPos());
        // Lists marked multiSelect pass -1 instead of the single-choice limit of 1.
        mTagFlowLayout.setMaxSelectCount(productFeature.multiSelect ? -1 : 1);
        mTagFlowLayout.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        if (R.id.refine_tags_clear_btn == v.getId()) {
            mTagFlowLayout.clearSelectedTags();
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "RefineBar_Reset", null);
            }
        } else if (R.id.refine_tags_apply_btn == v.getId()) {
            if (mOnApplyListener != null) {
                mOnApplyListener.onFilterDone(mCorrespondingTab, mTagFlowLayout.getSelectedList());
            }
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "RefineBar_Done", null);
            }
        }
    }

    /**
     * onFilterApply arrives for each selection change. onFilterDone arrives from the apply button
     * or an outside press. Both carry the current tab and the selected tag positions.
     */
    public interface OnFilterApplyListener {


        void onFilterApply(FilterTab tabInfo, Set<Integer> selectedPos);

        void onFilterDone(FilterTab tabInfo, Set<Integer> selectedPos);
    }


}
