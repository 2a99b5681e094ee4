/*
 * Builds the folded and expanded views for the multi-image style that also shows a button, using
 * the _custom layouts. Title, subtitle and button come from mInfo and its style components and are
 * applied to both layouts through inherited helpers. The image URLs are then assigned to slots:
 * index 0 to both layouts, and indices 1 and 2 to the expanded one only. These are passed with
 * vFunc to onLoadBitmap, and isAsync() mirrors whether any URL exists.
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
 * 多个图片样式，自定义按钮：折叠态展示1个图片，展开态最多展示3个图片，均附有按钮
 *
 */
public class NotificationStyleBuildNewImagesCustom extends NotificationStyleBuilder {

    @Override
    public Pair<RemoteViews, RemoteViews> buildExpandNotification(AFunc vFunc) {
        int expandViewId = R.layout.notification_expandview_style_images_custom;
        int foldViewId = R.layout.notification_foldview_style_images_custom;

        RemoteViews remoteViewFold = new RemoteViews(mInfo.getContext().getPackageName(), foldViewId);
        RemoteViews remoteViewExpen = new RemoteViews(mInfo.getContext().getPackageName(), expandViewId);

        // When both inherited checks pass, each root background is set to #222222; otherwise the
        // layout's own background is kept.
        if (isSamsungBrand() && isDarkMode()) {
            remoteViewFold.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
            remoteViewExpen.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
        }

        int foldTitleId = R.id.tv_title;
        int foldContentId = R.id.tv_subtitle;
        int foldBtnTextId = R.id.tv_button;
        displayTitle(remoteViewFold, foldTitleId, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(remoteViewFold, foldContentId, mInfo.getContent(), mInfo.getStyleComponents());
        // displayButton receives only the style components, not a text from mInfo, so anything the
        // button shows must come from them.
        displayButton(remoteViewFold, foldBtnTextId, mInfo.getStyleComponents());

        int expandTitleId = R.id.tv_title;
        int expandContentId = R.id.tv_subtitle;
        int expandBtnTextId = R.id.tv_button;

        displayTitle(remoteViewExpen, expandTitleId, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(remoteViewExpen, expandContentId, mInfo.getContent(), mInfo.getStyleComponents());
        displayButton(remoteViewExpen, expandBtnTextId, mInfo.getStyleComponents());

        List<String> imgUrlList = mInfo.getImgUrlList();

        List<NotificationRemoteImage> notificationRemoteImageList = new ArrayList<>();

        if (imgUrlList != null && !imgUrlList.isEmpty()) {
            // At most three URLs are used; for example, with 4 URLs the fourth is dropped, and
            // with 1 URL only the folded image and the first expanded slot get an image.
            for (int i = 0; i < Math.min(3, imgUrlList.size()); i++) {
                if (i == 0) {
                    // One object with two targets, so the first URL appears in the folded iv_image
                    // and in the first expanded slot.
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
        // Always called, with an empty list when there are no URLs.
        onLoadBitmap(notificationRemoteImageList, vFunc);

        return new Pair<>(remoteViewFold, remoteViewExpen);
    }

    @Override
    public boolean isAsync() {
        List<String> imgUrlList = mInfo.getImgUrlList();
        // Same test as the guard before the loop, so it is true only when at least one image
        // target was built.
        return imgUrlList != null && !imgUrlList.isEmpty();
    }

    @Override
    public boolean showDecoratedCustomViewStyle() {
        return true;
    }

}
