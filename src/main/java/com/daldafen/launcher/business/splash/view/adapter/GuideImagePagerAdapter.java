/*
 * Feeds guide pages to a ViewPager from InitActivity's static guideImages and guideExplains
 * arrays, one page per image. Each page is inflated fresh and added to the container, and
 * destroyItem removes it. The page view itself serves as the page key. Only the last page shows
 * the "experience now" button, which calls the callback's onSkipGuide.
 */
package com.daldafen.launcher.business.splash.view.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.daldafen.launcher.business.splash.InitActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class GuideImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private AdapterCallback mCallback;
    private View.OnClickListener mOnClickListener;

    static {
        ReportUtil.by(-360635403);
    }

    public GuideImagePagerAdapter(Context context,
                                  AdapterCallback callback) {
        mContext = context;
        mCallback = callback;
        // One listener, created once, is shared by every last-page button that gets inflated.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onSkipGuide();
            }
        };
    }

    @Override
    public int getCount() {
        // A null image array gives zero pages. guideExplains needs at least as many entries as
        // guideImages, since both are indexed by the same position.
        return (InitActivity.guideImages == null) ? 0 : InitActivity.guideImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_launcher_guide_pager_image, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_guide);
        TextView explainText = (TextView) view.findViewById(R.id.tv_guide_explain);
        imageView.setImageResource(InitActivity.guideImages[position]);
        explainText.setText(InitActivity.guideExplains[position]);

        // With three images only position 2 gets the button made visible and wired; the other
        // pages keep the button as the layout inflates it.
        if (position == getCount() - 1) {
            View nowButton = view.findViewById(R.id.btn_experience_now);
            nowButton.setVisibility(View.VISIBLE);
            nowButton.setOnClickListener(mOnClickListener);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view as its key.
        return view == object;
    }

    public static interface AdapterCallback {
        void onSkipGuide();
    }
}
