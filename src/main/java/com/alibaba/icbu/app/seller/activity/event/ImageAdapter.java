/*
 * Supplies banner image rows to an AdapterView as an endless carousel: with two or more banners,
 * the count reported outside an update is Integer.MAX_VALUE, and every position wraps onto the
 * banner list by modulo. Each row loads its banner's picture into a LoadableImageView. Tapping a
 * row records a "banner" click and asks the WebPageLauncher given to setWebLauncher to open that
 * banner's URL. update sets both the list and mChildCount, the divisor used to map positions, so
 * it has to run before rows are asked for.
 */
package com.alibaba.icbu.app.seller.activity.event;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.plugin.WebPageLauncher;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
    private Context mContext;
    private AsyncBitmap imageLoader;
    private List<Banner> banners = new ArrayList<Banner>();
    private int mChildCount = 0;
    /**
     * True only while update runs notifyDataSetChanged, so getCount calls made during that call
     * return the real banner count. It starts true, so getCount also returns the real size before
     * the first update.
     */
    private boolean isUpdate = true;
    private WebPageLauncher webLauncher;

    static class ImageHolder {
        public LoadableImageView imageview;
    }

    public ImageAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void update(List<Banner> banners) {
        this.banners = banners;
        mChildCount = this.banners.size();
        isUpdate = true;
        notifyDataSetChanged();
        isUpdate = false;
    }

    public void setWebLauncher(WebPageLauncher webLauncher){
    	this.webLauncher = webLauncher;
    }

    public int getRealSize() {
        return banners.size();
    }

    @Override
    public int getCount() {
        // With three banners, this returns 3 during update and Integer.MAX_VALUE afterwards. With
        // zero or one banner it always returns the real size, so a single banner is not repeated.
        return isUpdate ? getRealSize() : (banners.size() > 1 ? Integer.MAX_VALUE : banners.size());
    }

    @Override
    public Object getItem(int position) {
        // Position 7 with three banners gives 7 % 3 = 1, the second banner; getItemId and getView
        // use the same mapping.
        return banners.get(position % mChildCount);
    }

    @Override
    public long getItemId(int position) {
        return position % mChildCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ui_slider_view_item, null);
            holder = new ImageHolder();
            holder.imageview = (LoadableImageView) convertView.findViewById(R.id.slider_item);

            if (imageLoader == null) {
                imageLoader = new AsyncBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_load_error_small));
            }
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        final Banner banner = banners.get(position % mChildCount);
        holder.imageview.load(banner.getPicUrl());

        // The listener is set again each time a recycled row is bound, so a tap opens the banner
        // now shown rather than the one the view was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TBS.Page.buttonClicked("banner");
            	webLauncher.launchWebPage(banner.getUrl(), "", "activity_detail");
            }
        });
        return convertView;
    }

}
