/*
 * Shows a three-page guide of full-screen asset images in a ViewPager and then opens the main
 * plugin page. Several actions lead to the same exit: a tap on the last image, the footer action,
 * a leftward horizontal fling on the last page, or an 8-second timer that starts when the last
 * page is selected. Every exit goes through onJumpPageMainTabAction. That method clears the shared
 * handler first, so a pending timer cannot launch the main page a second time after the activity
 * has finished.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.picture.utils.AssetImageLoader;

import java.util.ArrayList;

public class ActivityUserGuider extends ActivityParentBase implements CtrlFooterActionBar.OnFooterBarClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;

    private GestureDetector mGestureDetector;

    private Handler mHandler;
    /**
     * Posted to mHandler with a delay when the last page is selected and removed when another page
     * is selected.
     */
    private Runnable mJumpTask;

    private ArrayList<String> mGuiderPages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_guider);
        initRuntime();
        initBodyControl();
    }

    private void initRuntime() {
        mHandler = new Handler();

        mGuiderPages = new ArrayList<>();
        // Builds the paths images/user_guider01.jpg, images/user_guider02.jpg and
        // images/user_guider03.jpg, which the adapter loads from assets.
        String picPrefix = "images/user_guider0";
        mGuiderPages.add(picPrefix + "1" + ".jpg");
        mGuiderPages.add(picPrefix + "2" + ".jpg");
        mGuiderPages.add(picPrefix + "3" + ".jpg");

        mJumpTask = new Runnable() {
            @Override
            public void run() {
                onJumpPageMainTabAction();
            }
        };

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event of a fling can be null, so the pager gets the fling without any
                // check.
                if (e1 == null || e2 == null) {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }

                // A horizontal leftward fling on the last page leaves the guide
                float diffX = e1.getX() - e2.getX();
                float diffY = e1.getY() - e2.getY();
                // For example, on page index 2 of 3, a drag from x=600 to x=100 with little
                // vertical movement gives diffX=500 > 0, which passes every check and exits. The
                // same drag on page 0 falls through to the default handling.
                if (mViewPager.getCurrentItem() != mGuiderPages.size() - 1
                        || !(Math.abs(velocityX) > Math.abs(velocityY)) || !(Math.abs(diffX) > Math.abs(diffY))
                        || !(diffX > 0)) {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                onJumpPageMainTabAction();
                return true;
            }
        });
    }

    /**
     * Exits first and then logs the GoToApp event under the page name.
     */
    public void onFooterActionBarClicked(String actionId) {
        onJumpPageMainTabAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "GoToApp", "", 0);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the views do, so a qualifying fling anywhere on
        // screen is caught.
        if ((null != mGestureDetector) && (mGestureDetector.onTouchEvent(ev))) {
            // Once the detector handles a fling, the pager and image get a cancel instead of the
            // original event, so no extra tap fires on the page being left.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void initBodyControl() {
        mViewPager = (ViewPager) findViewById(R.id.id_user_guider_view_pager);

        GuiderPagerAdapter guiderPagerAdapter = new GuiderPagerAdapter(this, mGuiderPages);
        mViewPager.setAdapter(guiderPagerAdapter);

        MaterialStylePagerIndicator pageIndicat = (MaterialStylePagerIndicator) findViewById(R.id.id_user_guider_indicator);
        pageIndicat.setVisibility(View.VISIBLE);
        pageIndicat.setViewPager(mViewPager);
        pageIndicat.setOnPageChangeListener(this);

        // Refreshes the pager once the indicator is attached, so both show the full page list.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    protected void onJumpPageMainTabAction() {
        // The handler is cleared before navigating so the delayed jump cannot fire again while the
        // activity is finishing.
        removeAllDelayTask();
        onNextPageStart("Page_Main");
        FlowUtil.launchMainPluginPage(ActivityUserGuider.this);
        ActivityUserGuider.this.finish();
    }

    public void onDestroy() {
        removeAllDelayTask();
        super.onDestroy();
    }

    private void removeAllDelayTask() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this.mJumpTask);
            // Passing null also drops any other callbacks or messages queued on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public PageTrackInfo getPageInfo() {
        // Created lazily on the first call and reused after that.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("UserGuider", "B02");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards calls made before initRuntime has created the task.
        if (mJumpTask == null) {
            return;
        }
        // With three pages, selecting index 2 starts the 8000 ms countdown, and selecting index 0
        // or 1 cancels it.
        if (position == mGuiderPages.size() - 1) {
            mHandler.postDelayed(mJumpTask, 8000);
        } else {
            mHandler.removeCallbacks(mJumpTask);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        onJumpPageMainTabAction();
    }

    class GuiderPagerAdapter extends PagerAdapter {

        private Context mContext;
        private ArrayList<String> mPageImages;

        public GuiderPagerAdapter(Context context, ArrayList<String> pageImages) {
            mContext = context;
            mPageImages = pageImages;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            AssetImageLoader.with(mContext).load(mPageImages.get(position), imageView);
            // Only the last image leaves the guide when tapped, and the activity itself handles
            // the click.
            if (position == getCount() -1) {
                imageView.setOnClickListener(ActivityUserGuider.this);
            }
            container.addView(imageView, params);
            return imageView;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getCount() {
            return mPageImages.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so identity comparison is enough.
            return view == object;
        }
    }
}
