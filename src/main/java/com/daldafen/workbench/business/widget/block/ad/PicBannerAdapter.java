/*
 * A pager adapter for the ad banner that turns each MultiAdvertisement into an image page. getView
 * reuses a view holder stored as the tag of a recycled view, reports an exposure event, loads the
 * image with Universal Image Loader, falls back to a default picture when loading fails, and
 * forwards clicks to the BannerClickCallBack. setList replaces the list and notifies observers,
 * and getItemCount treats a null list as empty.
 */
package com.daldafen.workbench.business.widget.block.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.autoscrollviewpager.InfinitePagerAdapter;
import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.List;
import java.util.Map;

/**
 * page适配器
 */
public class PicBannerAdapter extends InfinitePagerAdapter {
    private Context context;
    private List<MultiAdvertisement> list;
    private BannerClickCallBack      onClickListener;

    static {
        ReportUtil.by(1213217871);
    }

    public interface BannerClickCallBack {
        void bannerClick(MultiAdvertisement advertisement, int position);
    }

    public PicBannerAdapter(List<MultiAdvertisement> list,
                            Context context, BannerClickCallBack onClickListener) {
        this.list = list;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void setList(List<MultiAdvertisement> list){
        this.list = list;
        // Without this notification the pager would keep showing pages built from the old list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A recycled view already carries its holder as a tag, so no new lookup is needed.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workbench_widget_block_banner,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // position is used directly as a list index, so the list must be non-null and the position
        // must lie between 0 and getItemCount() - 1.
        final MultiAdvertisement advertisement = list.get(position);

        Map<String, String> extraData = new ArrayMap<String, String>();
        extraData.put("desc", advertisement.getDesc());
        extraData.put("bizId", String.valueOf(advertisement.getAdvId()));
        // The container's context is cast to Activity, so a non-Activity context throws here. An
        // exposure is reported each time a page is bound.
        QnTrackUtil.exposure((Activity)container.getContext(),holder.image,"exposure_home_midBanner",String.valueOf(position),extraData);

        //加载图片
        holder.image = (ImageView) convertView;
        final ViewHolder holder2 = holder;
        // By this point holder.image has been replaced by convertView itself, so the item layout's
        // root must be an ImageView. The image is loaded into that root view.
        ImageLoader
                .getInstance()
                .displayImage(advertisement.getImgUrl(), holder.image,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure the default picture is shown in place of the ad
                                // image.
                                holder2.image.setImageResource(R.drawable.jdy_widget_circles_default_pic);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                        });

        // The listener is set again on every bind so that it captures this page's advertisement
        // and position rather than those of an earlier one.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no callback, clicks are ignored.
                if (onClickListener != null) {
                    onClickListener.bannerClick(advertisement, position);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero, which lets the adapter be built before any ads have arrived.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder {
        ImageView image;

        static {
            ReportUtil.by(1295183942);
        }

        public ViewHolder(View root) {
            // This finds the banner_img child of the inflated item view.
            image = (ImageView) root.findViewById(R.id.banner_img);
        }
    }
}
