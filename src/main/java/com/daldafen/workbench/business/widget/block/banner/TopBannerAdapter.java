/*
 * Binds MultiAdvertisement items to banner rows for the top banner list. setData replaces the
 * backing list and notifies the view. Each bind hides the image unless the item is an
 * advertisement inside its date window with a positive height-to-width ratio. Otherwise it records
 * an exposure and loads the image at the full screen width along with that ratio. The screen width
 * and the image options are computed once, on first use, and reused afterwards.
 */
package com.daldafen.workbench.business.widget.block.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.collection.ArrayMap;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.bizbase.domain.MultiAdvertisement;
import com.alibaba.icbu.alisupplier.bizbase.ui.base.adapter.QnBaseAdapter;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.List;
import java.util.Map;

public class TopBannerAdapter extends QnBaseAdapter<MultiAdvertisement> {

    private static final String TAG = "TopBannerAdapter";

    private DisplayImageOptions mImageOptions;
    private int screenWidth;

    private ImageLoadingListener mImageLoadingListener;

    static {
        ReportUtil.by(247458171);
    }

    public TopBannerAdapter(Context context, int layoutId, List<MultiAdvertisement> datas) {
        super(context, layoutId, datas);
    }

    public void setData(List<MultiAdvertisement> data) {
        mDatas = data;
        this.notifyDataSetChanged();
    }

    @Override
    public void convertView(final QnViewHolder holder, Object item) {
        MultiAdvertisement adv = null;
        if (item instanceof MultiAdvertisement) {
            adv = (MultiAdvertisement) item;
        }
        // An ad outside its date window keeps its row, but the image is hidden.
        if (adv == null || !isDateAvailable(adv)) {   //各条件都满足才选择这一个
            holder.setVisibility(R.id.img_banner, false);
            return;
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("desc", adv.getDesc());
        map.put("bizId", String.valueOf(adv.getAdvId()));
        // The cast needs mContext to be an Activity; any other context throws ClassCastException
        // here.
        QnTrackUtil.exposure((Activity) mContext, holder.getConvertView(), String.valueOf(holder.getViewPosition()), "exposure_home_topBanner", map);

        float hwRatio = 0;
        // Example: a 750 by 300 image gives 300 / 750 = 0.4. If either size is zero the ratio
        // stays 0, and a negative size gives a negative ratio; both hide the image.
        if (adv.getImgWidth() != 0 && adv.getImgHeight() != 0) {
            hwRatio = adv.getImgHeight() * 1.0f / adv.getImgWidth();
        }
        if (hwRatio > 0) {
            if (screenWidth == 0) {
                screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            }
            if (mImageOptions == null) {
                mImageOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.ic_workbench_logo_circles_default)
                        .showImageOnFail(R.drawable.ic_workbench_logo_circles_default)
                        .build();
            }
            // A new listener is created on each bind and holds this holder, so a failed load gives
            // this row's image a flat background color.
            mImageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.setBackgroundRes(R.id.img_banner, R.color.qn_f0f0f0);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };

            holder.setImageUrlForSpecificWidth(R.id.img_banner, adv.getImgUrl(), mImageOptions, screenWidth, hwRatio, mImageLoadingListener)
                    .setVisibility(R.id.img_banner, true);
        } else {
            holder.setVisibility(R.id.img_banner, false);
        }
    }

    private boolean isDateAvailable(MultiAdvertisement adv) {
        long curTime = TimeManager.getCorrectServerTime();
        // Both ends are inclusive and use corrected server time rather than the device clock.
        return curTime >= adv.getStartDate() && curTime <= adv.getEndDate();
    }
}
