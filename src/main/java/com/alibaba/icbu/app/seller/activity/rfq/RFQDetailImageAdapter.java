/*
 * PagerAdapter that shows one image page per banner. Each page loads its banner's image through
 * ScrawlerManager, with a fallback image on error, and center-crops it. Tapping a page opens a
 * full image viewer over all banner URLs, starting at that page. update replaces the banner list
 * and redraws the pager. The context passed in must be an Activity.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.ArrayList;
import java.util.List;

public class RFQDetailImageAdapter extends PagerAdapter {
    public List<RFQDetailBannerInfo> banners = new ArrayList<RFQDetailBannerInfo>();

    private LayoutInflater           mInflater;
    private Context                  mContext;
    private int                      mChildCount     = 0;
    private boolean                  isUpdate        = true;
    private Activity                 activity;
    private ImageView                imageview;

    public RFQDetailImageAdapter(Context context) {
        mContext = context;
        // The cast throws ClassCastException for a context that is not an Activity. The activity
        // is needed later to launch the image viewer.
        activity = (Activity) context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void update(List<RFQDetailBannerInfo> data) {
        // Keeps the caller's list without copying it. It must be non-null, since size() is called
        // at once.
        banners = data;
        mChildCount = banners.size();

        isUpdate = true;
        notifyDataSetChanged();
        isUpdate = false;
    }

    public int getRealSize() {
        return banners.size();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so they match only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent so the pager can add it itself below.
        View view = mInflater.inflate(R.layout.ui_slider_view_item, null);
        imageview = (ImageView) view.findViewById(R.id.slider_item);
        // getCount equals the list size, so position is already in range and the modulo leaves it
        // unchanged: with 3 banners, position 2 gives index 2.
        ScrawlerManager.requestUrl(banners.get(position % banners.size()).getImgUrl())
                .brokenImage(R.drawable.image_load_error_big).into(imageview);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL array is built for each page and captured by its click listener, so it holds the
        // banners as they were when the page was created.
        final String[] imageUrls = new String[banners.size()];
        for (int i = 0; i < banners.size(); i++) {
            imageUrls[i] = banners.get(i).getImgUrl();
        }
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowUtil.launchImageView(activity, imageUrls, position % banners.size());
            }
        });
        // The page must be added to the container here; destroyItem later removes the same view.
        container.addView(view);
        return view;
    }

}
