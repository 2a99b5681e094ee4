/*
 * Runs a three-page picture guide in a ViewPager, then moves on to the main screen. Four routes
 * lead to onJumpPageMainTabAction: the footer bar, a leftward fling on the last page, a tap on the
 * last picture, and a timer posted eight seconds after the last page is selected. The timer lives
 * on mHandler as mJumpTask. Each route clears pending handler work before launching the main
 * activity and finishing, so the timer does not fire afterwards.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.alibaba.track.base.BusinessTrackInterface;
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
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.ArrayList;

/**
 * 引导页操作
 */
public class UserGuiderActivity extends ActivityParentBase implements CtrlFooterActionBar.OnFooterBarClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mViewPager;
    private Handler mHandler;
    /**
     * 引导页图片地址
     */
    private ArrayList<String> mGuiderPages;

    private Runnable mJumpTask;

    private GestureDetector mGestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guider);

        // 初始化运行环境
        initRuntime();
        // 初始化界面内容
        initBodyControl();
    }

    /**
     * 初始化Handler、引导页清单等
     */
    private void initRuntime() {
        // The handler, page list and jump task are all created here, before initBodyControl hands
        // the list to the pager adapter.
        mHandler = new Handler();

        mGuiderPages = new ArrayList<String>();
        mGuiderPages.add("asset://images/user_guider01.jpg");
        mGuiderPages.add("asset://images/user_guider02.jpg");
        mGuiderPages.add("asset://images/user_guider03.jpg");

        // Posted by onPageSelected and cancelled by removeAllDelayTask; it leaves for the main
        // screen if the user stays on the last page.
        mJumpTask = new Runnable() {

            @Override
            public void run() {
                onJumpPageMainTabAction();
            }
        };

        // 在最后一页向左滑动时进入主页
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    // Start minus end, so a positive xDiff means the finger moved right to left;
                    // for example, going from x=600 to x=200 with 30 pixels of vertical drift
                    // gives xDiff 400, which beats |yDiff| 30.
                    float xDiff = e1.getX() - e2.getX();
                    float yDiff = e1.getY() - e2.getY();
                    // Jumps only on the last page and only when both velocity and distance are
                    // mainly horizontal; any other fling, or one with a null event, goes to the
                    // default handler.
                    if (mViewPager.getCurrentItem() == mGuiderPages.size() - 1
                            && Math.abs(velocityX) > Math.abs(velocityY)
                            && Math.abs(xDiff) > Math.abs(yDiff)
                            && xDiff > 0) {

                        onJumpPageMainTabAction();
                        return true;
                    } else {
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                } else {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            }
        });
    }

    @Override
    public void onFooterActionBarClicked(String componentTag) {
        onJumpPageMainTabAction();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "GoToApp", null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            // When the detector consumes a fling, the event is turned into a cancel before normal
            // dispatch, so the pager and child views drop the gesture instead of also acting on
            // it.
            if (mGestureDetector.onTouchEvent(ev)) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化中部区域
     */
    public void initBodyControl() {
        mViewPager = (ViewPager) findViewById(R.id.id_user_guider_view_pager);
        // The adapter keeps a reference to mGuiderPages, so getCount follows that list's size.
        mViewPager.setAdapter(new GuiderPagerAdapter(this, mGuiderPages));

        MaterialStylePagerIndicator pagerIndicator = (MaterialStylePagerIndicator) findViewById(R.id.id_user_guider_indicator);
        pagerIndicator.setVisibility(View.VISIBLE);
        pagerIndicator.setViewPager(mViewPager);
        // Page changes arrive through the indicator's listener, and onPageSelected uses them to
        // start and stop the last-page timer.
        pagerIndicator.setOnPageChangeListener(this);

        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * 跳转到主Activity
     */
    protected void onJumpPageMainTabAction() {
        // Cancelling first keeps the eight-second timer from firing after this jump.
        removeAllDelayTask();
        onNextPageStart("Page_Main");
        FlowUtil.launchMainActivity(this);
        finish();
    }

    @Override
    public void onDestroy() {
        removeAllDelayTask();
        super.onDestroy();
    }

    /**
     * 移除所有延时的任务
     */
    private void removeAllDelayTask() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mJumpTask);
            // A null token removes every callback and message posted on mHandler, including a jump
            // task posted more than once.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("UserGuider", "B02");
        }
        return mPageTrackInfo;
    }


    /**
     * 引导页适配器
     */
    class GuiderPagerAdapter extends PagerAdapter {
        private ArrayList<String> mPageImages;
        private Context mContext;

        public GuiderPagerAdapter(Context context, ArrayList<String> pageImages) {
            mContext = context;
            mPageImages = pageImages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Each image is loaded from its asset path into a full-size ImageView that FIT_XY
            // stretches to the page.
            ScrawlerManager.load(mPageImages.get(position), imageView);

            // Only the final page is tappable; the tap lands in onClick and leaves the guide.
            if (position == getCount() - 1) {
                imageView.setOnClickListener(UserGuiderActivity.this);
            }
            container.addView(imageView, layoutParams);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mPageImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mJumpTask != null) {
            if (position == mGuiderPages.size() - 1) {
                // Reaching the last page schedules the jump in 8000 ms, and moving to any other
                // page cancels it, so the guide closes by itself only if the user stays on the
                // last page.
                mHandler.postDelayed(mJumpTask, 8000);
            } else {
                mHandler.removeCallbacks(mJumpTask);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        onJumpPageMainTabAction();
    }
}
