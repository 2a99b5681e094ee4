/*
 * Builds a horizontally scrolling row of filter tabs from a RefineSearch: at most one location
 * tab, one tab per product feature group, and, if requested, one category tab. It drives a
 * separate RefineConditionLayout panel that shows the options of the active tab. A tap on a tab
 * scrolls it into view and then opens, closes or swaps the panel; mCurrentTab holds the tab whose
 * menu is open or was last applied. The panel reports choices through mOnFilterApplyListener,
 * which turns the chosen positions into a Location, a CategoryInfo or an updated
 * ProductFeatureList for the OnRefineChangedListener. Call setPageInfo before
 * setRefineConditionLayout, because the panel receives the tracking info only at that moment, and
 * set the panel before any tab is tapped.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryGroup;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.RefineProductFeature;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Set;

public class RefineFilterTabLayout extends HorizontalScrollView {

    /**
     * A single LayoutParams object is shared by every tab: wrap width, match height, weight 1.
     * Because the viewport is filled, tabs stretch to share the width when they fit, and scroll
     * when they do not.
     */
    private LinearLayout.LayoutParams mExpandedTabLayoutParams;
    /**
     * Tab count from the last setRefineCondition; scrollToTab does nothing while it is zero.
     */
    private int mTabCount;
    private LinearLayout mTabsContainer;

    private int mTabPadding;
    private Paint mDividerPaint;
    private float mDividerWidth;
    private int mDividerPadding;
    private int mDividerColor = R.color.color_value_6;

    /**
     * The tab whose menu is open or whose filter was last applied, or null after closeMenu. It
     * survives a rebuild, so a new tab with the same key can take over the open panel.
     */
    private FilterTab mCurrentTab;
    private RefineConditionLayout mRefineConditionLayout;
    /**
     * Pixels left visible before any tab except the first when scrolling to it.
     */
    private int scrollOffset = 52;

    private OnRefineChangedListener mRefineChangedListener;
    private RefineSearch mRefineCondition;
    private PageTrackInfo mPageTrackInfo;

    /**
     * Panel callbacks. onFilterApply maps the selected positions into the tab's data according to
     * the tab type.
     */
    private RefineConditionLayout.OnFilterApplyListener mOnFilterApplyListener = new RefineConditionLayout.OnFilterApplyListener() {
        @Override
        public void onFilterApply(FilterTab filterTab, Set<Integer> selectedTagPos) {
            Location location = null;
            CategoryInfo categoryInfo = null;
            if (filterTab != null) {
                // Remembered so the layout pass after the next rebuild scrolls back to this tab.
                mCurrentTab = filterTab;

                // tab types: 1 location, 2 product feature, 3 category
                switch (filterTab.getType()) {
                    case 1:
                        if (selectedTagPos != null && selectedTagPos.size() > 0) {
                            // Location is single choice: only the first position the set's
                            // iterator yields is used. An empty or null set leaves location null,
                            // and that null is passed on as the cleared choice.
                            location = ((ArrayList<Location>) filterTab.getTabData()).get(selectedTagPos.iterator().next());
                        }
                        if (mRefineChangedListener != null) {
                            mRefineChangedListener.onLocationChanged(location);
                        }
                        break;
                    case 2:
                        // The ProductFeatureList is changed in place and the same object goes to
                        // the listener. Every flag is reset first so that features deselected in
                        // the panel end up false; then each chosen index is marked. For example,
                        // positions {0, 2} over four features leave exactly features 0 and 2
                        // selected.
                        ProductFeatureList productFeatureList = (ProductFeatureList) filterTab.getTabData();
                        if (productFeatureList.propertyList != null) {
                            for (RefineProductFeature feature : productFeatureList.propertyList) {
                                feature.selected = false;
                            }
                        }
                        if (selectedTagPos != null && selectedTagPos.size() > 0) {
                            for (Integer index : selectedTagPos) {
                                productFeatureList.propertyList.get(index).selected = true;
                            }
                        }
                        if (mRefineChangedListener != null) {
                            mRefineChangedListener.onProductFeatureChanged(productFeatureList);
                        }
                        break;
                    case 3:
                        if (selectedTagPos != null && selectedTagPos.size() > 0) {
                            // Positions index the flattened list built in addCategoryTab; only the
                            // first position is used, and null means no category.
                            categoryInfo = ((ArrayList<CategoryInfo>) filterTab.getTabData()).get(selectedTagPos.iterator().next());
                        }
                        if (mRefineChangedListener != null) {
                            mRefineChangedListener.onCategoryChanged(categoryInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFilterDone(FilterTab filterTab, Set<Integer> selectedTagPos) {
            // Hides the panel and stores the selection on the tab. Unlike closeMenu, this leaves
            // mCurrentTab set.
            hideConditionLayout();
            if (filterTab != null) {
                filterTab.setSelectedTagPos(selectedTagPos);
                filterTab.closeMenu();
            }
        }

    };

    public RefineFilterTabLayout(Context context) {
        this(context, null);
    }

    public RefineFilterTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefineFilterTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lets the tab container stretch to the scroll view's width, so weighted tabs expand when
        // they do not overflow.
        setFillViewport(true);
        // A ViewGroup skips its own draw pass by default; this turns drawing back on.
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setBackgroundColor(Color.TRANSPARENT);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mDividerPadding = getResources().getDimensionPixelSize(R.dimen.dimen_standard_s4);
        mTabPadding = getResources().getDimensionPixelSize(R.dimen.dimen_standard_s4);
        mDividerWidth = getResources().getDimensionPixelSize(R.dimen.dimen_1px);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerWidth);

        mExpandedTabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
    }

    /**
     * Rebuilds every tab, in the order location, features, category; refineCondition must not be
     * null. During the rebuild, each add method reopens the panel on a new tab whose key matches
     * mCurrentTab, provided the panel is showing.
     */
    public void setRefineCondition(RefineSearch refineCondition, boolean showCategory) {
        mRefineCondition = refineCondition;

        mTabsContainer.removeAllViews();

        addLocationTab(refineCondition.locations);
        addFeatureTabs(refineCondition.featureList);
        if (showCategory) {
            addCategoryTab(refineCondition.categoryGroups);
        }

        // The container holds only tabs, so its child count is the tab count.
        mTabCount = mTabsContainer.getChildCount();
        invalidate();

        // A tab's getLeft is known only after layout, so scrolling waits for the next global
        // layout. Each call adds a listener that removes itself after its first callback.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older, deprecated removal method exists.
                if (Build.VERSION.SDK_INT < 16) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (mCurrentTab != null) {
                    scrollToTab(mCurrentTab);
                }
            }
        });
    }

    private void addLocationTab(ArrayList<Location> locations) {
        if (locations == null || locations.isEmpty()) {
            return;
        }
        FilterTab tab = new FilterTab(getContext());
        tab.key = getResources().getString(R.string.suppliersearch_supplierlist_location);
        // The key is a localized string, while the name stays the fixed English word used in the
        // tracking event name.
        tab.name = "Location";
        tab.setTitle(R.string.suppliersearch_supplierlist_location);
        tab.setFocusable(true);
        tab.setType(1);
        tab.setData(locations);
        tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab((FilterTab) v);
            }
        });
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        mTabsContainer.addView(tab, mExpandedTabLayoutParams);

        // The id is the tab's position in the container; scrollToTab treats any id above 0 as a
        // tab that is not first.
        tab.setId(mTabsContainer.indexOfChild(tab));
        // The tab is refreshed with true only when SearchRefineManager instance 0 holds a country.
        if (SearchRefineManager.getInstance(0).getCountry() != null) {
            tab.refresh(true);
        }
        // If the panel was showing a tab with this key before the rebuild, it switches to the new
        // tab without animation and without a tracking event.
        if (mCurrentTab != null && mCurrentTab.key.equals(tab.key) && isConditionLayoutShown()) {
            refreshMenu(tab);
        }
    }

    private void addFeatureTabs(ArrayList<ProductFeatureList> propertyList) {
        if (propertyList == null || propertyList.isEmpty()) {
            return;
        }
        for (ProductFeatureList product : propertyList) {
            FilterTab tab = new FilterTab(getContext());
            // Feature tabs are keyed by the group id, so matching across rebuilds depends on ids
            // staying stable.
            tab.key = product.id;
            tab.name = product.name;
            tab.setTitle(product.name);
            tab.setFocusable(true);
            tab.setType(2);
            tab.setData(product);
            tab.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchTab((FilterTab) v);
                }
            });
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            mTabsContainer.addView(tab, mExpandedTabLayoutParams);

            tab.setId(mTabsContainer.indexOfChild(tab));
            // This loop needs propertyList to be non-null. The tab is refreshed with true as soon
            // as one feature is found selected.
            for (RefineProductFeature feature : product.propertyList) {
                if (feature.selected) {
                    tab.refresh(true);
                    break;
                }
            }
            if (mCurrentTab != null && mCurrentTab.key.equals(tab.key) && isConditionLayoutShown()) {
                refreshMenu(tab);
            }
        }
    }

    private void addCategoryTab(ArrayList<CategoryGroup> categoryGroup) {
        if (categoryGroup == null || categoryGroup.isEmpty()) {
            return;
        }
        FilterTab tab = new FilterTab(getContext());
        tab.key = getResources().getString(R.string.refine_category);
        tab.name = "Category";
        tab.setTitle(R.string.refine_category);
        tab.setFocusable(true);
        tab.setType(3);

        // Every group is flattened into one list, groups in order and then each group's categories
        // in order; panel positions index into this list. For example, groups of 2 and 3
        // categories give positions 0 to 4, and position 3 is the second category of the second
        // group.
        ArrayList<CategoryInfo> categories = new ArrayList<CategoryInfo>();
        for (CategoryGroup group : categoryGroup) {
            for (CategoryInfo categoryInfo : group.getCategories()) {
                categories.add(categoryInfo);
            }
        }
        tab.setData(categories);
        tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab((FilterTab) v);
            }
        });
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        mTabsContainer.addView(tab, mExpandedTabLayoutParams);

        tab.setId(mTabsContainer.indexOfChild(tab));

        // The category tab is refreshed with true only when the manager holds a category pair.
        if (SearchRefineManager.getInstance(0).getCategoryPair() != null) {
            tab.refresh(true);
        }
        if (mCurrentTab != null && mCurrentTab.key.equals(tab.key) && isConditionLayoutShown()) {
            refreshMenu(tab);
        }
    }

    // ////////////////////////////////////////////////
    // ConditionLayout
    // ////////////////////////////////////////////////

    public void setRefineConditionLayout(RefineConditionLayout refineConditionLayout) {
        mRefineConditionLayout = refineConditionLayout;
        // Registers this row with the panel, routes the panel's callbacks to
        // mOnFilterApplyListener, and passes the tracking info held at this moment.
        mRefineConditionLayout.attachTabView(this);
        mRefineConditionLayout.setOnApplyListener(mOnFilterApplyListener);
        mRefineConditionLayout.setPageInfo(mPageTrackInfo);
    }

    public void setPageInfo(PageTrackInfo pageInfo) {
        this.mPageTrackInfo = pageInfo;
    }

    /**
     * With no current tab, the tapped tab opens. Tapping the open tab closes it. Tapping another
     * tab closes the open menu, if any, and opens the tapped one.
     */
    private void switchTab(FilterTab filterTab) {
        if (filterTab != null) {
            scrollToTab(filterTab);
        }
        if (mCurrentTab == null) {
            openMenu(filterTab);
            return;
        }
        if (mCurrentTab == filterTab && mCurrentTab.isMenuOpened) {
            closeMenu(mCurrentTab);
            return;
        }
        // closeMenu sets mCurrentTab to null, and openMenu then sets it to the tapped tab.
        if (mCurrentTab.isMenuOpened) {
            closeMenu(mCurrentTab);
        }
        openMenu(filterTab);
    }

    private void scrollToTab(FilterTab tab) {
        if (mTabCount == 0 || tab == null) {
            return;
        }
        // Example: a tab with id 2 at left 300 scrolls to 248, showing 52 pixels of the previous
        // tab. HorizontalScrollView clamps the value to its scroll range.
        int newScrollX = tab.getId() > 0 ? tab.getLeft() - scrollOffset : tab.getLeft();
        scrollTo(newScrollX, 0);
    }

    private void openMenu(FilterTab filterTab) {
        if (filterTab == null) {
            return;
        }
        mCurrentTab = filterTab;
        if (mPageTrackInfo != null) {
            // Only taps send this event, for example "RefineBar_Location" with the tab key as the
            // id. refreshMenu sends none.
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "RefineBar_" + mCurrentTab.name, new TrackMap("id", mCurrentTab.key));
        }
        mCurrentTab.openMenu();
        showConditionLayout(mCurrentTab, true);
    }

    /**
     * Like openMenu, but without tracking or fade-in; it is used when tabs are rebuilt while the
     * panel is open.
     */
    private void refreshMenu(FilterTab filterTab) {
        if (filterTab == null) {
            return;
        }
        mCurrentTab = filterTab;
        mCurrentTab.openMenu();
        showConditionLayout(filterTab, false);
    }

    /**
     * Closes the given tab's menu if it is not null, always hides the panel, and always clears
     * mCurrentTab.
     */
    private void closeMenu(FilterTab filterTab) {
        if (filterTab != null) {
            filterTab.closeMenu();
        }
        hideConditionLayout();
        mCurrentTab = null;
    }

    private void showConditionLayout(FilterTab filterTab, boolean showAnim) {
        if (filterTab == null) {
            return;
        }

        // Throws NullPointerException if setRefineConditionLayout has not been called yet.
        checkNotNull(mRefineConditionLayout);
        // The panel is loaded with the tab's options before it becomes visible.
        mRefineConditionLayout.refresh(filterTab);
        mRefineConditionLayout.setVisibility(VISIBLE);
        if (showAnim) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_in);
            // With fill-after off, the view returns to its normal drawing state once the fade-in
            // ends.
            anim.setFillAfter(false);
            mRefineConditionLayout.startAnimation(anim);
        }
    }

    private void hideConditionLayout() {
        // Unlike showConditionLayout, this tolerates a missing panel.
        if (mRefineConditionLayout != null) {
            mRefineConditionLayout.setVisibility(GONE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_out);
            anim.setFillAfter(false);
        }
    }

    void dismissConditionLayout() {
        // Package-visible way to close the current menu; it also works when mCurrentTab is null
        // and only hides the panel.
        closeMenu(mCurrentTab);
    }

    private boolean isConditionLayoutShown() {
        return mRefineConditionLayout != null && mRefineConditionLayout.isShown();
    }

    /**
     * Hides the panel and closes the current tab's menu, but keeps mCurrentTab.
     */
    public void resetFilter() {
        if (mRefineConditionLayout != null) {
            mRefineConditionLayout.setVisibility(GONE);
        }
        if (mCurrentTab != null) {
            mCurrentTab.closeMenu();
        }
    }

    private void checkNotNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException("Should not be null");
        }
    }

    /**
     * A null location or category means that choice was cleared.
     */
    public interface OnRefineChangedListener {
        public void onLocationChanged(Location location);

        public void onCategoryChanged(CategoryInfo categoryGroup);

        public void onProductFeatureChanged(ProductFeatureList productFeatureList);

    }

    public void setRefineChangedListener(OnRefineChangedListener iOnRefineChangedListener) {
        this.mRefineChangedListener = iOnRefineChangedListener;
    }

}
