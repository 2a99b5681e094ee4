/*
 * Shows a list of banner items as swipeable image pages with a page indicator and timed
 * auto-advance. setBannerData stores the list, scales the view height to the screen width and
 * rebinds the single adapter, whose pages read mArrayAdsItem and the computed banner size.
 * Auto-scroll runs one Runnable on mHandler that steps from mCurrentPosition, wraps to the first
 * page and reposts itself while isAutoScroll is set; pauseAutoScrollAction clears both.
 * setBannerData pauses scrolling, so startAutoScrollAction must be called again after new data.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardBannerItem;
import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.alibaba.intl.android.picture.widget.LoadableBannerImageView;
import com.alibaba.intl.android.picture.widget.banner.ChildViewPager;

import java.util.ArrayList;

public class ScrollBanner extends RelativeLayout implements ScrollListener {

    private ChildViewPager mViewPager;
    private MaterialStylePagerIndicator mIndicator;
    /**
     * While false the runnable neither advances nor reposts; startAutoScrollAction schedules only
     * when it is false, then sets it.
     */
    private Boolean isAutoScroll = false;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Index of the selected page, kept by onPageSelected; the scroll runnable advances from it.
     */
    private int mCurrentPosition;
    private AdapterScrollBanner mAdapterBanner;
    /**
     * Created lazily by startAutoScrollAction and set to null by pauseAutoScrollAction, so each
     * start after a pause builds a fresh runnable.
     */
    private Runnable sRunnableScroll;
    private ArrayList<HomeCardBannerItem> mArrayAdsItem;
    /**
     * Delay in milliseconds between auto-scroll steps; initControl sets 4000.
     */
    private long mScrollFrequency;
    /**
     * Page the scroll wraps back to after the last one; setBannerData sets it to 0.
     */
    private int mDefaultPosition;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    private Handler mHandler = new Handler();
    private OnBannerItemClickListener mListener;

    private int mPosition; // position of banner data

    /**
     * Screen width and scaled height from setBannerData; both stay 0 until a call with positive
     * width and height, and each page caps its image at 70% of them.
     */
    private double bannerWidth;
    private double bannerHeight;

    public ScrollBanner(Context context) {
        super(context);
        initControl();
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl();
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl();
    }

    /**
     * Called from every constructor: sets the default delay and adds a ViewPager bound to the one
     * adapter that later setBannerData calls reuse.
     */
    protected void initControl() {
        mScrollFrequency = 4 * 1000;
        mAdapterBanner = new AdapterScrollBanner();
        mViewPager = new ChildViewPager(getContext());
        mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        mViewPager.setAdapter(mAdapterBanner);
        // Keeps two pages on each side of the current one attached instead of rebuilding them on
        // each swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Recording every selection, by swipe or by the runnable, lets the next auto step
                // continue from the page now shown.
                mCurrentPosition = i;
                if (isAutoScroll) {
                    startAutoScrollAction();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Added without params, so RelativeLayout gives it RelativeLayout.LayoutParams, which
        // setBannerData casts to.
        addView(mViewPager);
    }

    /**
     * Preconditions: the context must be an Activity, since it is cast, and this view must already
     * have layout params, which are written directly. A null list changes nothing except pausing
     * the scroll.
     */
    public void setBannerData(ArrayList<HomeCardBannerItem> listItem, int width, int height, int position) {

        // Stops any scheduled step before the list and pager are rebound.
        pauseAutoScrollAction();
        if (listItem != null) {
            mPosition = position;
            mDisplayMetrics = new DisplayMetrics();
            // If the window manager is null the metrics stay zero, and the scaled height below
            // comes out 0.
            if (getContext() != null && ((Activity) getContext()).getWindowManager() != null) {
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            }

            // calculate fit size banner
            if (height > 0 && width > 0) {
                // Keeps the aspect ratio at full screen width: 750x300 on a 1080-pixel screen
                // gives 300 * 1080 / 750 = 432. With a non-positive width or height the given
                // height is used as is.
                bannerWidth = mDisplayMetrics.widthPixels;
                height = (int) (height * bannerWidth / width);
                bannerHeight = height;
            }

            // Must not be null here; the view takes the computed height and the full parent width.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            if (mViewPager != null && mViewPager.getLayoutParams() != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                param.height = RelativeLayout.LayoutParams.MATCH_PARENT;

                // Stored only when the pager has params; otherwise the adapter and runnable keep
                // the previous list.
                mArrayAdsItem = listItem;

                int size = mArrayAdsItem.size();

                // Runs before rebinding so a newly created indicator exists when setViewPager is
                // called below.
                initLayoutIndicator(size);

                if (mAdapterBanner != null) {
                    // Setting the same adapter again makes the ViewPager drop its pages and read
                    // getCount for the new list.
                    mViewPager.setAdapter(mAdapterBanner);

                    if (mIndicator != null)
                        mIndicator.setViewPager(mViewPager);
                }

                // With one item this is skipped and the pager keeps its current item.
                if (mViewPager != null && size > 1) {
                    mDefaultPosition = 0;
                    mViewPager.setCurrentItem(mDefaultPosition);
                }
            }
        }
    }

    /**
     * Creates the indicator lazily, only once at least two items arrive; after that it stays
     * attached and is shown for more than one item and hidden otherwise, so size 1 after size 3
     * hides it.
     */
    public void initLayoutIndicator(int adsItemSize) {
        if (mIndicator == null && adsItemSize <= 1) {
            return;
        }

        if (mIndicator == null) {
            // A static field assigned before construction; it is shared by every
            // MaterialStylePagerIndicator in the process.
            MaterialStylePagerIndicator.DEFAULT_SELECTED_THEME_COLOR = 0xFF2192D9;
            mIndicator = new MaterialStylePagerIndicator(getContext());
            mIndicator.setViewPager(mViewPager);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The bottom margin comes from a dimension resource and is reused for left and right.
            params.bottomMargin = getContext().getResources().getDimensionPixelSize(
                    R.dimen.dimen_indicator_bottom_margin);
            params.leftMargin = params.bottomMargin;
            params.rightMargin = params.bottomMargin;
            // Pins the indicator at the bottom center, over the pager.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(mIndicator, params);
        }

        if (mIndicator != null) {
            if (adsItemSize > 1) {
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    public long getAutoScrollFrequency() {
        return mScrollFrequency;
    }

    public void setAutoScrollFrequency(long milliSeconds) {
        mScrollFrequency = milliSeconds;
    }

    /**
     * Does nothing with fewer than two items or when already running. Otherwise sets the flag and
     * posts the runnable after the delay, first removing any pending copy so only one step is
     * queued.
     */
    @Override
    public void startAutoScrollAction() {
        if (mArrayAdsItem == null || mArrayAdsItem.size() < 2) {
            return;
        }

        if (isAutoScroll) {
            return;
        }

        isAutoScroll = true;

        if (sRunnableScroll == null) {
            sRunnableScroll = new Runnable() {

                @Override
                public void run() {

                    // Wraps past the end: with 3 items and current page 2, next is 3, which is >=
                    // 3, so it returns to mDefaultPosition 0.
                    int nextPosition = mCurrentPosition + 1;
                    if (nextPosition >= mArrayAdsItem.size()) {
                        nextPosition = mDefaultPosition;
                    }

                    // Reposting only while the flag holds makes this a self-repeating loop that
                    // ends once pauseAutoScrollAction clears it.
                    if (mViewPager != null && isAutoScroll) {
                        mViewPager.setCurrentItem(nextPosition, true);
                        mHandler.postDelayed(sRunnableScroll, getAutoScrollFrequency());
                    }
                }
            };
        }

        if (mViewPager != null) {
            mHandler.removeCallbacks(sRunnableScroll);
            mHandler.postDelayed(sRunnableScroll, getAutoScrollFrequency());
        }
    }

    /**
     * Removes the pending step and drops the runnable, then clears the flag so a later start
     * passes its already-running check.
     */
    @Override
    public void pauseAutoScrollAction() {
        if (mViewPager != null && sRunnableScroll != null ) {
            mHandler.removeCallbacks(sRunnableScroll);
            sRunnableScroll = null;
        }

        isAutoScroll = false;
    }


    /**
     * The listener gets the clicked item and its index in the list; null stops callbacks.
     */
    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    public interface OnBannerItemClickListener {
        /**
         * click banner item
         */
        void onBannerItemClick(HomeCardBannerItem item, int position);
    }


    /**
     * Scroll banner adapter
     */
    public class AdapterScrollBanner extends PagerAdapter {
        /**
         * Overwritten by each instantiateItem call, so it refers only to the most recently created
         * page.
         */
        private LoadableBannerImageView mImageView;

        @Override
        public int getCount() {
            // Zero until setBannerData supplies a list; the page count equals the item count, with
            // no repeated pages.
            return mArrayAdsItem == null ? 0 : mArrayAdsItem.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            mImageView = new LoadableBannerImageView(ScrollBanner.this.getContext());
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setClickable(true);
            // Requests at most 70% of the banner size: a 1080x432 banner caps loading at 756x302.
            mImageView.setMaxRequiredHeight((int) (bannerHeight * 0.7));
            mImageView.setMaxRequiredWidth((int) (bannerWidth * 0.7));
            // position is below getCount, so the modulo keeps the index inside the list.
            final int rPosition = position % mArrayAdsItem.size();

            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.d("cgm", "cgm scroll banner click");
                    // Only tagged views report clicks; a null item leaves its view untagged, so
                    // its taps are ignored.
                    if (view.getTag() != null) {
                        HomeCardBannerItem itemSelected = (HomeCardBannerItem) view.getTag();
                        if (mListener != null)
                            mListener.onBannerItemClick(itemSelected, rPosition);
                    }
                }
            });

            HomeCardBannerItem item = mArrayAdsItem.get(rPosition);
            // A null item still gets an empty page, so page indexes stay aligned with list
            // indexes.
            if (item == null) {
                container.addView(mImageView);
                return mImageView;
            } else {
                mImageView.setTag(item);
                mImageView.load(item.imageUrl);
                container.addView(mImageView);
                return mImageView;
            }
        }

        /**
         * Removes the page view that instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, as instantiateItem returns it, so a match means
            // the same view.
            return view.equals(object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }
}
