package com.alibaba.icbu.openatm.activity;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.ImageUtils;

import java.io.File;
import java.util.Map;

/**
 * Pages of ImagePreviewActivity: one image per URL (or local path); a tap on an image shows or
 * hides the title bar.
 */
class ImagePagerAdapter extends PagerAdapter {
    private final ImagePreviewActivity activity;
    private final View titleBar;
    private final AsyncBitmap asyncBitmap = new AsyncBitmap();
    /**
     * Starts empty, so getCount is 0 before setData runs.
     */
    private String[] urls = new String[0];
    private Map<String, Object> options;

    ImagePagerAdapter(ImagePreviewActivity activity, View titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    void setData(String[] urls, Map<String, Object> options) {
        // A null array becomes an empty one, so getCount and getUrl never read null.
        this.urls = urls == null ? new String[0] : urls;
        this.options = options;
        notifyDataSetChanged();
    }

    String getUrl(int position) {
        // A position out of range, such as -1 or urls.length, gives null instead of throwing.
        return position >= 0 && position < urls.length ? urls[position] : null;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = urls[position];
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        // Only an existing regular file is decoded here; remote URLs and missing paths fall
        // through to the async loader.
        if (path != null && new File(path).isFile()) {
            image.setImageBitmap(ImageUtils.getScaleBitmap(path, 1080, 1920));
        } else {
            asyncBitmap.loadBitmap(url, image, options);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between VISIBLE and GONE; an INVISIBLE bar counts as not visible and
                // turns VISIBLE.
                titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added.
        container.removeView((View) object);
    }
}
