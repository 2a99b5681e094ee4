/*
 * Builds the folded and expanded custom notification views for the multi-image style from the
 * shared mInfo data. Both layouts get the same title and subtitle through the inherited display
 * helpers. The image URLs are then mapped to image slots in the two layouts and handed, with
 * vFunc, to onLoadBitmap, and the pair of RemoteViews is returned. isAsync() reports whether there
 * is any URL to map.
 */
package com.alibaba.intl.android.notification.style;

import android.alibaba.support.func.AFunc;
import android.graphics.Color;
import android.util.Pair;
import android.widget.RemoteViews;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.builder.NotificationStyleBuilder;
import com.alibaba.intl.android.notification.load.NotificationRemoteImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个图片样式：折叠态展示1个图片，展开态最多展示3个图片
 *
 */
public class NotificationStyleBuildNewImages extends NotificationStyleBuilder {

    @Override
    public Pair<RemoteViews, RemoteViews> buildExpandNotification(AFunc vFunc) {
        int foldViewId = R.layout.notification_foldview_style_images;
        int expandViewId = R.layout.notification_expandview_style_images;

        RemoteViews remoteViewFold = new RemoteViews(mInfo.getContext().getPackageName(), foldViewId);
        RemoteViews remoteViewExpen = new RemoteViews(mInfo.getContext().getPackageName(), expandViewId);

        // Both checks must pass; then each layout's ll_root background is set to #222222,
        // otherwise the layout's own background stays.
        if (isSamsungBrand() && isDarkMode()) {
            remoteViewFold.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
            remoteViewExpen.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
        }

        int foldTitleId = R.id.tv_title;
        int foldContentId = R.id.tv_subtitle;
        displayTitle(remoteViewFold, foldTitleId, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(remoteViewFold, foldContentId, mInfo.getContent(), mInfo.getStyleComponents());

        // The same ids serve both views because each RemoteViews inflates its own layout.
        int expandTitleId = R.id.tv_title;
        int expandContentId = R.id.tv_subtitle;

        displayTitle(remoteViewExpen, expandTitleId, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(remoteViewExpen, expandContentId, mInfo.getContent(), mInfo.getStyleComponents());

        List<String> imgUrlList = mInfo.getImgUrlList();

        List<NotificationRemoteImage> notificationRemoteImageList = new ArrayList<>();

        if (imgUrlList != null && !imgUrlList.isEmpty()) {

            // Math.min caps the loop at three slots; with 5 URLs, indices 3 and 4 are ignored, and
            // with 2 URLs the third expanded slot never gets a URL.
            for (int i = 0; i < Math.min(3, imgUrlList.size()); i++) {
                if (i == 0) {
                    // The first URL carries two targets, so one image fills both the folded
                    // iv_image and the first expanded slot.
                    NotificationRemoteImage remoteImage = new NotificationRemoteImage(imgUrlList.get(i),
                            new Pair<>(remoteViewFold, R.id.iv_image),
                            new Pair<>(remoteViewExpen, R.id.iv_expanded_style_image_one));
                    notificationRemoteImageList.add(remoteImage);
                }

                if (i == 1) {
                    NotificationRemoteImage remoteImage = new NotificationRemoteImage(imgUrlList.get(i),
                            new Pair<>(remoteViewExpen, R.id.iv_expanded_style_image_two));
                    notificationRemoteImageList.add(remoteImage);
                }

                if (i == 2) {
                    NotificationRemoteImage remoteImage = new NotificationRemoteImage(imgUrlList.get(i),
                            new Pair<>(remoteViewExpen, R.id.iv_expanded_style_image_three));
                    notificationRemoteImageList.add(remoteImage);
                }

            }
        }
        // Reached even with no URLs, in which case it receives an empty list.
        onLoadBitmap(notificationRemoteImageList, vFunc);

        return new Pair<>(remoteViewFold, remoteViewExpen);
    }

    @Override
    public boolean isAsync() {
        List<String> imgUrlList = mInfo.getImgUrlList();
        // True exactly when the loop above produced at least one image target.
        return imgUrlList != null && !imgUrlList.isEmpty();
    }

    @Override
    public boolean showDecoratedCustomViewStyle() {
        return true;
    }
}
