/*
 * Feeds a ViewPager from a list of GuideBean entries. Each page is inflated when the pager asks
 * for it, filled with that entry's image, title and content, and removed when the pager discards
 * it. The page view itself is the key returned by instantiateItem, and isViewFromObject matches it
 * by identity.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class EnterpriseGuideAdapter extends PagerAdapter {

    private Context mContext;

    private List<GuideBean> advImages;

    static {
        ReportUtil.by(-1458181922);
    }

    public EnterpriseGuideAdapter(Context context, List<GuideBean> advImages) {
        this.mContext = context;
        // The list is kept as given, and getCount requires it to be non-null.
        this.advImages = advImages;
    }

    @Override
    public int getCount() {
        return advImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_en_guide_image, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_guide);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        GuideBean guideBean = advImages.get(position);
        titleView.setText(guideBean.title);
        contentView.setText(guideBean.content);
        imageView.setImageResource(guideBean.imageResId);
        // The adapter has to add the page to the container itself before returning it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be cast back and removed.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public static class GuideBean {
        public String title;
        public String content;
        /**
         * A drawable resource id passed straight to setImageResource.
         */
        public int imageResId;

        static {
            ReportUtil.by(-920594330);
        }
    }

}
