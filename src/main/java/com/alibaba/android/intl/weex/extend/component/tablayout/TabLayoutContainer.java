/*
 * Builds a tab strip bound to a ViewPager, plus an optional drop-down popup that lists every tab
 * name as a chip, all from one inflated layout. Tab models arrive through setArrayList and page
 * views through addSubView, which feeds the inner adapter. The TabLayout is bound to the pager, so
 * tab labels come from the adapter's getPageTitle. The pager reports selections to this container,
 * which passes them to every registered listener unless shouldCallback is cleared during a
 * programmatic change. mCurrentIndex is public state that setSelectedIndex writes and outside
 * listeners also write.
 */
package com.alibaba.android.intl.weex.extend.component.tablayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.annotation.ColorInt;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.nirvanacoredpl.control.TagViewDPL;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the listener for its own pager and for the drop-down button, so both the page relay and
 * the popup logic live here.
 */
public class TabLayoutContainer implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Mode strings accepted by setTabMode; any other string falls back to fixed mode with no
     * drop-down.
     */
    public final static String TYPE_DEFAULT_NO_ANIM_SCROLL = "default-noAnim-scroll";
    public final static String TYPE_DROPDOWN_BORDER_SCROLL = "dropDown-border-scroll";

    public final static String TYPE_NORMAL_BORDER_SCROLL= "normal-border-scroll";
    public final static String TYPE_NORMAL_BORDER= "normal-border" ;
    public final static String TYPE_DEFAULT_NO_ANIM= "default-noAnim" ;

    private Context mContext;
    private ViewGroup mViewGroup;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mDropDownButton;
    private View mDropDownButtonLayout;
    /**
     * Entry i describes tab i and drop-down chip i; getPageTitle reads it by pager position, so it
     * needs a non-null entry for every page index.
     */
    List<WxTabModel> mTitles = new ArrayList<>();
    public int mCurrentIndex = 0;
    /**
     * A HashSet, so registering the same instance twice notifies it once, and the notification
     * order is not defined.
     */
    Set<ViewPager.OnPageChangeListener> mOnWxPageChangedListeners = new HashSet<>();


    private PopupWindow mPopupWindow;
    private FlowLayout mDropDownFlowLayout;
    private WxPageAdapter mAdapter;
    Map<Integer, View> mViewMap;

    /**
     * Cleared only around setCurrentItem in setSelectedIndex, so selections that code makes there
     * are not relayed to listeners.
     */
    private boolean shouldCallback = true;

    /**
     * The context must be an Activity, because initView casts it to Activity to read the display
     * size.
     */
    public TabLayoutContainer(Context context) {
        mContext = context;
        initView(context);
    }


    private void initView(Context context) {
        mViewMap = new HashMap<>();

        LayoutInflater inflater = LayoutInflater.from(context);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.wx_layout_tablayout, null);
        mTabLayout = (TabLayout) mViewGroup.findViewById(R.id.id_weex_tablayout);

        mViewPager = (ViewPager) mViewGroup.findViewById(R.id.id_weex_tablayout_viewpager);

        // Registered here so that onPageSelected can relay pager selections to
        // mOnWxPageChangedListeners.
        mViewPager.addOnPageChangeListener(this);

        mDropDownButtonLayout = mViewGroup.findViewById(R.id.id_weex_tablayout_dropdown_button_layout);
        mDropDownButton = (ImageView) mViewGroup.findViewById(R.id.id_weex_tablayout_dropdown_button);
        mDropDownButton.setOnClickListener(this);

        //初始化界面
        mAdapter = new WxPageAdapter();
        mViewPager.setAdapter(mAdapter);
        // Setting the adapter before setupWithViewPager lets the TabLayout build its tabs from the
        // adapter's page titles and rebuild them whenever the adapter changes.
        mTabLayout.setupWithViewPager(mViewPager);

        View dropDownView = LayoutInflater.from(mContext).inflate(R.layout.wx_layout_tablayout_dropdown_layout, null);
        mDropDownFlowLayout = (FlowLayout) dropDownView.findViewById(R.id.id_weex_tablayout_dropdown_layout);

        // The final true makes the popup focusable, so it takes touches and the back key until it
        // is dismissed.
        mPopupWindow = new PopupWindow(dropDownView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        //获取屏幕参数
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        mPopupWindow.setTouchable(true);
        // Raw pixels, not dp: on a 1080-pixel-wide screen the popup is 1032 pixels wide.
        mPopupWindow.setWidth(width - 48);
        mPopupWindow.setOutsideTouchable(true);

        // A non-null background lets outside touches dismiss the popup on older Android versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        mPopupWindow.setAnimationStyle(R.style.PopupStyle);
        // Elevation exists only from API 21, so older devices show the popup flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2));
        }
    }

    public View getRootView() {
        return mViewGroup;
    }


    /**
     * Keeps the caller's list itself. The refresh that changes the titles happens now, but the
     * icon refresh and the tab-0 selection are posted so they run after the TabLayout has rebuilt
     * its tabs.
     */
    public void setArrayList(List<WxTabModel> arrayList) {
        mTitles = arrayList;
        mAdapter.notifyDataSetChanged();
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshIcons(0);
                TabLayout.Tab tab = mTabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            }
        });
        notifyDropDownLayout();
    }

    /**
     * Appends the page at the end of the adapter's list. Because the adapter returns
     * POSITION_NONE, each add rebuilds every page, so the posted task restores mCurrentIndex, or
     * page 0 while it is still out of range. For example, with mCurrentIndex 2, adding the second
     * page selects 0 and adding the third selects 2.
     */
    public void addSubView(View childView, int index) {
        if (null != childView && null != mAdapter) {
            mAdapter.addPageView(childView);

            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentIndex < mAdapter.getCount()) {
                        mViewPager.setCurrentItem(mCurrentIndex, false);
                        mTabLayout.getTabAt(mCurrentIndex).select();
                    } else {
                        mViewPager.setCurrentItem(0, false);
                        mTabLayout.getTabAt(0).select();
                    }
                }
            });
        }
    }


    /**
     * Stores the index even when it is past the page count, so a page added later can pick it up
     * through addSubView's posted task.
     */
    public void setSelectedIndex(int selectedIndex, boolean smoothScroll){
        if(mCurrentIndex !=selectedIndex){
            mCurrentIndex = selectedIndex;
            if(mCurrentIndex < mAdapter.getCount()) {
                // setCurrentItem can call onPageSelected before it returns; clearing the flag here
                // keeps that call from reaching the listeners, so no select event fires and the
                // icons are not refreshed.
                shouldCallback = false;
                mViewPager.setCurrentItem(selectedIndex, smoothScroll);
                shouldCallback = true;
            }
        }
    }


    public void setTabBackgroundColor(@ColorInt int backgroundColor){
        mTabLayout.setBackgroundColor(backgroundColor);
        mDropDownButtonLayout.setBackgroundColor(backgroundColor);
    }

    /**
     * The drop-down arrow is tinted with the normal text color, not the highlight color.
     */
    public void setTabTextColor(@ColorInt int normalTextColor, @ColorInt int highlightTextColor){
        mTabLayout.setTabTextColors(normalTextColor, highlightTextColor);
        if(mDropDownButton.getDrawable() != null){
            mDropDownButton.getDrawable().setColorFilter(normalTextColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setTabIndicatorColor(@ColorInt int indicatorColor){
        mTabLayout.setSelectedTabIndicatorColor(indicatorColor);
    }

    public void setTabMode(String tabMode){
        int MODE;
        boolean showDropDown;
        // The indicator is half of dimen_standard_s1 tall; the two no-anim modes set it to 0,
        // which hides it.
        int indicatorHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s1)/2;
        switch (tabMode){
            case TYPE_NORMAL_BORDER:
                MODE = TabLayout.MODE_FIXED;
                showDropDown = false;
                break;
            case TYPE_NORMAL_BORDER_SCROLL:
                MODE = TabLayout.MODE_SCROLLABLE;
                showDropDown = false;
                break;
            case TYPE_DEFAULT_NO_ANIM_SCROLL:
                MODE = TabLayout.MODE_SCROLLABLE;
                showDropDown = false;
                indicatorHeight =0;
                break;
            case TYPE_DEFAULT_NO_ANIM:
                MODE = TabLayout.MODE_FIXED;
                showDropDown = false;
                indicatorHeight =0;
                break;
            case TYPE_DROPDOWN_BORDER_SCROLL:
                MODE = TabLayout.MODE_SCROLLABLE;
                showDropDown = true;
                break;
            default:
                MODE = TabLayout.MODE_FIXED;
                showDropDown = false;
                break;

        }
        mTabLayout.setTabMode(MODE);
        mTabLayout.setSelectedTabIndicatorHeight(indicatorHeight);
        // Only the dropDown-border-scroll mode shows the arrow button; the chips are rebuilt in
        // every mode anyway.
        mDropDownButtonLayout.setVisibility(showDropDown ? View.VISIBLE : View.GONE);
        notifyDropDownLayout();
    }


    /**
     * Rebuilds the popup's chips from mTitles. All chips share one LayoutParams with horizontal
     * margin s2 and vertical margin s2/2; with s2 = 16 that gives 16, 8, 16, 8. A null model gets
     * no chip, but each listener keeps the model's original index i.
     */
    private void notifyDropDownLayout(){
        mDropDownFlowLayout.removeAllViews();
        FlowLayout.LayoutParams flowLayoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dimen = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2);
        int dimen_v = dimen /2;
        flowLayoutParams.setMargins(dimen, dimen_v, dimen, dimen_v);
        int i = 0 ;
        WxTabModel wxTabModel;
        for(i = 0; i< mTitles.size(); i++){
            wxTabModel = mTitles.get(i);
            View baseTabView = LayoutInflater.from(mContext).inflate(R.layout.item_text_tablayout_popup, mDropDownFlowLayout, false);
            TagViewDPL textTab = (TagViewDPL) baseTabView.findViewById(R.id.id_text_in_drop_down);
            if(wxTabModel != null) {
                textTab.setText(wxTabModel.getName());
                textTab.setLayoutParams(flowLayoutParams);
                textTab.setOnClickListener(new DropDownClickListener(i));
                mDropDownFlowLayout.addView(textTab);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Before showing the popup, marks checked the chip whose child index equals the pager's
        // current item, then places the popup just below the tab strip: y is the strip's top in
        // the window plus its measured height.
        if(v.getId() == R.id.id_weex_tablayout_dropdown_button){
            int[] position = new int[2];
            mTabLayout.getLocationInWindow(position);
            TagViewDPL textTab;
            for(int i =0; i< mDropDownFlowLayout.getChildCount(); i++){
                textTab = (TagViewDPL)mDropDownFlowLayout.getChildAt(i);
                if(mViewPager.getCurrentItem() == i){
                    textTab.setChecked(true);
                } else {
                    textTab.setChecked(false);
                }
            }
            mPopupWindow.showAtLocation(mDropDownButton, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, position[1] + mTabLayout.getMeasuredHeight());


        }
    }
    public void addOnPageChangedListener(ViewPager.OnPageChangeListener onPageChangedListener){
        mOnWxPageChangedListeners.add(onPageChangedListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Relays the selection only while shouldCallback is true; null listeners are skipped.
     */
    @Override
    public void onPageSelected(int position) {
        if(!shouldCallback) return;
        if(mOnWxPageChangedListeners !=null && mOnWxPageChangedListeners.size() >0){
            for(ViewPager.OnPageChangeListener onPageChangedListener:mOnWxPageChangedListeners){
                if(onPageChangedListener != null)
                onPageChangedListener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Gives the tab at selectedPos its selectedIcon and every other tab its normal icon. Null
     * models, and positions with no tab yet, are skipped.
     */
    private void refreshIcons(int selectedPos){
        for(int i =0; i< mTitles.size(); i++){
            WxTabModel wxTabModel = mTitles.get(i);
            if(wxTabModel == null){
                continue;
            }
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if(tab == null){
                continue;
            }
            if(selectedPos == i){
                tab.setIcon(wxTabModel.selectedIcon);
            } else {
                tab.setIcon(wxTabModel.icon);
            }
        }
    }

    /**
     * A separate listener that keeps the tab icons in step with the selected page; a listener is
     * needed because TabLayout does not swap icons by itself.
     */
    public static class OnPageSelect implements ViewPager.OnPageChangeListener {
        TabLayoutContainer mContainer ;

        public OnPageSelect(TabLayoutContainer container){
            mContainer = container;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(mContainer != null){
                mContainer.refreshIcons(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Moves the pager with its default smooth scroll, with shouldCallback true, so the listeners
     * hear the change, then closes the popup.
     */
    class DropDownClickListener implements View.OnClickListener {
        int position = 0;
        public DropDownClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(position);
            if(mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Holds the page views in insertion order. Each change method calls notifyDataSetChanged
     * through ensureShadow.
     */
    public  class WxPageAdapter extends PagerAdapter {


        private List<View> views = new ArrayList<View>();

        @Override
        public CharSequence getPageTitle(int position) {
            // Requires mTitles to hold a non-null model at every page position, or this lookup
            // throws.
            return mTitles.get(position).getName();
        }

        public void addPageView(View v){
            if(WXEnvironment.isApkDebugable()) {
                WXLogUtils.d("onPageSelected >>>> addPageView");
            }
            views.add(v);
            ensureShadow();
        }

        public void removePageView(View v){
            if(WXEnvironment.isApkDebugable()) {
                WXLogUtils.d("onPageSelected >>>> removePageView");
            }
            views.remove(v);
            ensureShadow();
        }

        /**
         * v1 must be in the list; v2 takes its index.
         */
        public void replacePageView(View v1, View v2){
            if(WXEnvironment.isApkDebugable()) {
                WXLogUtils.d("onPageSelected >>>> replacePageView");
            }
            int i = views.indexOf(v1);
            views.remove(i);
            views.add(i, v2);
            ensureShadow();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        public int getRealCount(){
            return views.size();
        }

        /**
         * Because destroyItem leaves views attached, a view may still have a parent here, so it is
         * detached before being added. Any failure is logged and the view found so far is
         * returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            try {
                view = views.get(position);
                if(WXEnvironment.isApkDebugable()) {
                    WXLogUtils.d("onPageSelected >>>> instantiateItem >>>>> position:"+position+",position % getRealCount()"+(position % getRealCount()));
                }
                if (view.getParent() == null) {
                    container.addView(view);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    container.addView(view);
                }
            } catch (Exception e) {
                WXLogUtils.e("[CirclePageAdapter] instantiateItem: ", e);
            }

            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(WXEnvironment.isApkDebugable()) {
                WXLogUtils.d("onPageSelected >>>> destroyItem >>>>> position:"+position);
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, since instantiateItem returns the view.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged discard and re-instantiate all pages,
            // which is why addSubView has to restore the selection afterwards.
            return POSITION_NONE;
        }

        public List<View> getViews() {
            return views;
        }

        private void ensureShadow() {
            notifyDataSetChanged();
        }
    }

}
