/*
 * Pager adapter that shows one inflated guide page per row of guideTexts. Each row holds three
 * string resource ids for three text lines. Every page shows one button wired to a shared listener
 * that calls onSkipGuide: the skip button on earlier pages, and the experience-now button on the
 * last. Pages are added to and removed from the container directly, and each page's view is its
 * own key object.
 */
package com.taobao.qianniu.launcher.business.splash.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.icbu.app.seller.R;

import org.jetbrains.annotations.NotNull;

/**
 * 导航图片适配器
 */
public class GuideImagePagerAdapter extends PagerAdapter {

    /**
     * Rows of any other length leave the three text views as the layout defines them.
     */
    private static final int SELLER_INTRODUCTION_LINES = 3;

    private final Context mContext;
    private final AdapterCallback mCallback;
    private final int[][] mGuideTexts;
    private final View.OnClickListener mOnClickListener;

    public interface AdapterCallback {
        /**
         * 跳过导读页callback
         * the callback which is called when jumping the guide page. 
         */
        void onSkipGuide();
    }

    /**
     * <p>
     * 构造函数
     * </p>
     * the construction function.
     */
    public GuideImagePagerAdapter(Context context, int[][] guideTexts, AdapterCallback callback) {
        mContext = context;
        mCallback = callback;
        mGuideTexts = guideTexts;
        // One listener is shared by all pages, so the callback must be non-null by the time a
        // button is clicked.
        mOnClickListener = v -> mCallback.onSkipGuide();
    }

    @Override
    public int getCount() {
        // A null array means zero pages, so instantiateItem is never reached with it.
        return mGuideTexts == null ? 0 : mGuideTexts.length;
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // Matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {

        // 加载xml文件视图并设置数据
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_launcher_guide_pager_image, container, false);

        if (position < mGuideTexts.length && mGuideTexts[position].length == SELLER_INTRODUCTION_LINES) {
            TextView introLine1 = view.findViewById(R.id.tv_intro_line1);
            TextView introLine2 = view.findViewById(R.id.tv_intro_line2);
            TextView introLine3 = view.findViewById(R.id.tv_intro_line3);
            // setText with an int treats each value as a string resource id.
            introLine1.setText(mGuideTexts[position][0]);
            introLine2.setText(mGuideTexts[position][1]);
            introLine3.setText(mGuideTexts[position][2]);
        }

        // Example: with 3 rows, pages 0 and 1 show the skip button and page 2 shows the
        // experience-now button.
        if (position == getCount() - 1) { // the last page
            View btn = view.findViewById(R.id.btn_experience_now);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(mOnClickListener);
        } else {
            View btn = view.findViewById(R.id.skip_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(mOnClickListener);
        }

        // The adapter attaches the page itself, and destroyItem removes the same view.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }

}
