/*
 * Builds the folded and expanded views for the multi-image carousel family, where the style type
 * in mInfo only selects which pair of layouts is inflated. The number of image URLs then decides
 * which of three views is shown in both layouts: one image, a two-image ViewFlipper or a
 * three-image ViewFlipper, with the other two set to GONE. Every URL used gets its own
 * NotificationRemoteImage per layout, and all of them go to onLoadBitmap with vFunc in one list.
 * No title or subtitle is set.
 */
package com.alibaba.intl.android.notification.style;

import android.alibaba.support.func.AFunc;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.builder.NotificationStyleBuilder;
import com.alibaba.intl.android.notification.load.NotificationRemoteImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 多张大图轮播样式：默认为轮播布局，IMAGES_SCROLL、IMAGES_FADE_IN 使用各自的布局
 * 按图片数量（1个、2个、3个及以上）切换显示单图或对应的ViewFlipper
 *
 */
public class NotificationStyleBuildNewLargeImageViewFlipper extends NotificationStyleBuilder {

    @Override
    public Pair<RemoteViews, RemoteViews> buildExpandNotification(AFunc vFunc) {
        // Carousel layouts are the fallback for any other style type, including null, because
        // TextUtils.equals accepts null.
        int foldViewId = R.layout.notification_foldview_style_images_carousel;
        int expandViewId = R.layout.notification_expandview_style_images_carousel;

        // Only exact, case-sensitive matches of these two strings switch the layouts.
        if (TextUtils.equals(mInfo.getStyleType(), "IMAGES_SCROLL")) {
            foldViewId = R.layout.notification_foldview_style_images_scroll;
            expandViewId = R.layout.notification_expandview_style_images_scroll;
        } else if (TextUtils.equals(mInfo.getStyleType(), "IMAGES_FADE_IN")) {
            foldViewId = R.layout.notification_foldview_style_images_fade_in;
            expandViewId = R.layout.notification_expandview_style_images_fade_in;
        }

        RemoteViews remoteViewFold = new RemoteViews(mInfo.getContext().getPackageName(), foldViewId);
        RemoteViews remoteViewExpand = new RemoteViews(mInfo.getContext().getPackageName(), expandViewId);

        List<String> imgUrlList = mInfo.getImgUrlList();

        List<NotificationRemoteImage> notificationRemoteImageList = new ArrayList<>();

        // With no URLs, the method returns a pair of nulls rather than views, so callers must cope
        // with both entries being null.
        if (imgUrlList == null || imgUrlList.isEmpty()) {
            return new Pair<>(null, null);
        } else if (imgUrlList.size() == 1) {

            // Each branch sets all three candidates in both layouts, not just the visible one, so
            // the result does not depend on the layouts' default visibility.
            remoteViewFold.setViewVisibility(R.id.iv_fold_style_big_image, View.VISIBLE);
            remoteViewFold.setViewVisibility(R.id.view_flipper_two, View.GONE);
            remoteViewFold.setViewVisibility(R.id.view_flipper_three, View.GONE);

            remoteViewExpand.setViewVisibility(R.id.iv_expanded_style_big_image, View.VISIBLE);
            remoteViewExpand.setViewVisibility(R.id.view_flipper_three, View.GONE);
            remoteViewExpand.setViewVisibility(R.id.view_flipper_two, View.GONE);
            // The one URL is registered twice, once for the folded image id and once for the
            // expanded one, because the two layouts use different ids for the single image.
            NotificationRemoteImage remoteImage = new NotificationRemoteImage(imgUrlList.get(0),
                    new Pair<>(remoteViewFold, R.id.iv_fold_style_big_image));
            notificationRemoteImageList.add(remoteImage);
            NotificationRemoteImage remoteImageOfExpand = new NotificationRemoteImage(imgUrlList.get(0),
                    new Pair<>(remoteViewExpand, R.id.iv_expanded_style_big_image));
            notificationRemoteImageList.add(remoteImageOfExpand);
        } else if (imgUrlList.size() == 2) {
            remoteViewFold.setViewVisibility(R.id.iv_fold_style_big_image, View.GONE);
            remoteViewFold.setViewVisibility(R.id.view_flipper_two, View.VISIBLE);
            remoteViewFold.setViewVisibility(R.id.view_flipper_three, View.GONE);
            remoteViewExpand.setViewVisibility(R.id.iv_expanded_style_big_image, View.GONE);
            remoteViewExpand.setViewVisibility(R.id.view_flipper_two, View.VISIBLE);
            remoteViewExpand.setViewVisibility(R.id.view_flipper_three, View.GONE);

            // Flipper children share ids across the two layouts, so only the RemoteViews in each
            // Pair tells the folded copy from the expanded one.
            NotificationRemoteImage remoteImageOfFoldImageOne = new NotificationRemoteImage(imgUrlList.get(0),
                    new Pair<>(remoteViewFold, R.id.view_flipper_two_image_one));
            notificationRemoteImageList.add(remoteImageOfFoldImageOne);
            NotificationRemoteImage remoteImageOfExpandImageOne = new NotificationRemoteImage(imgUrlList.get(0),
                    new Pair<>(remoteViewExpand, R.id.view_flipper_two_image_one));
            notificationRemoteImageList.add(remoteImageOfExpandImageOne);

            NotificationRemoteImage remoteImageOfFoldImageTwo = new NotificationRemoteImage(imgUrlList.get(1),
                    new Pair<>(remoteViewFold, R.id.view_flipper_two_image_two));
            notificationRemoteImageList.add(remoteImageOfFoldImageTwo);
            NotificationRemoteImage remoteImageOfExpandImageTwo = new NotificationRemoteImage(imgUrlList.get(1),
                    new Pair<>(remoteViewExpand, R.id.view_flipper_two_image_two));
            notificationRemoteImageList.add(remoteImageOfExpandImageTwo);
        } else {
            remoteViewFold.setViewVisibility(R.id.iv_fold_style_big_image, View.GONE);
            remoteViewFold.setViewVisibility(R.id.view_flipper_two, View.GONE);
            remoteViewFold.setViewVisibility(R.id.view_flipper_three, View.VISIBLE);
            remoteViewExpand.setViewVisibility(R.id.iv_expanded_style_big_image, View.GONE);
            remoteViewExpand.setViewVisibility(R.id.view_flipper_two, View.GONE);
            remoteViewExpand.setViewVisibility(R.id.view_flipper_three, View.VISIBLE);
            // List order is folded, then expanded, for each URL; a null or empty URL is still
            // passed on, because this method does not check URL contents.
            NotificationRemoteImage remoteImageOfFoldImageOne = new NotificationRemoteImage(imgUrlList.get(0),
                    new Pair<>(remoteViewFold, R.id.view_flipper_three_image_one));
            notificationRemoteImageList.add(remoteImageOfFoldImageOne);
            NotificationRemoteImage remoteImageOfExpandImageOne = new NotificationRemoteImage(imgUrlList.get(0),
                    new Pair<>(remoteViewExpand, R.id.view_flipper_three_image_one));
            notificationRemoteImageList.add(remoteImageOfExpandImageOne);

            NotificationRemoteImage remoteImageOfFoldImageTwo = new NotificationRemoteImage(imgUrlList.get(1),
                    new Pair<>(remoteViewFold, R.id.view_flipper_three_image_two));
            notificationRemoteImageList.add(remoteImageOfFoldImageTwo);
            NotificationRemoteImage remoteImageOfExpandImageTwo = new NotificationRemoteImage(imgUrlList.get(1),
                    new Pair<>(remoteViewExpand, R.id.view_flipper_three_image_two));
            notificationRemoteImageList.add(remoteImageOfExpandImageTwo);

            NotificationRemoteImage remoteImageOfFoldImageThree = new NotificationRemoteImage(imgUrlList.get(2),
                    new Pair<>(remoteViewFold, R.id.view_flipper_three_image_three));
            notificationRemoteImageList.add(remoteImageOfFoldImageThree);
            NotificationRemoteImage remoteImageOfExpandImageThree = new NotificationRemoteImage(imgUrlList.get(2),
                    new Pair<>(remoteViewExpand, R.id.view_flipper_three_image_three));
            notificationRemoteImageList.add(remoteImageOfExpandImageThree);

        }
        // Reached with two, four or six targets for one, two, or three or more URLs.
        onLoadBitmap(notificationRemoteImageList, vFunc);

        return new Pair<>(remoteViewFold, remoteViewExpand);
    }

    @Override
    public boolean isAsync() {
        // Always true, however many URLs there are.
        return true;
    }

    @Override
    public boolean showDecoratedCustomViewStyle() {
        return false;
    }
}
