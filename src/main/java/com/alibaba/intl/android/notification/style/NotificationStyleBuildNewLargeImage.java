/*
 * Builds the folded and expanded views for the single large-image style from the first two image
 * URLs in mInfo; no title or subtitle is set here. Each chosen URL is bound to one image view and
 * passed, with vFunc, to onLoadBitmap, and the expanded image is flagged through
 * setLargeImage(true).
 */
package com.alibaba.intl.android.notification.style;

import android.alibaba.support.func.AFunc;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.builder.NotificationStyleBuilder;
import com.alibaba.intl.android.notification.load.NotificationRemoteImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 单张大图样式
 *
 */
public class NotificationStyleBuildNewLargeImage extends NotificationStyleBuilder {

    // 折叠态展示第1个图片，展开态展示第2个图片（没有时复用第1个）

    @Override
    public Pair<RemoteViews, RemoteViews> buildExpandNotification(AFunc vFunc) {

        int foldViewId = R.layout.notification_foldview_style_large_image;
        int expandViewId = R.layout.notification_expandview_style_large_image;

        RemoteViews remoteViewFold = new RemoteViews(mInfo.getContext().getPackageName(), foldViewId);

        RemoteViews remoteViewExpand = new RemoteViews(mInfo.getContext().getPackageName(), expandViewId);

        List<String> imgUrlList = mInfo.getImgUrlList();

        // With no list, an empty list, or a null or empty first URL, a pair of nulls is returned
        // and the two views built above are dropped; callers must handle null RemoteViews.
        if (imgUrlList == null || imgUrlList.isEmpty() || TextUtils.isEmpty(imgUrlList.get(0))) {
            return new Pair<>(null, null);
        }

        // Inserts the first URL at index 1 of the list that getImgUrlList() returned, so index 1
        // always holds a non-empty URL; for example, [a] becomes [a, a] and [a, ""] becomes [a, a,
        // ""].
        if (imgUrlList.size() == 1 || TextUtils.isEmpty(imgUrlList.get(1))) {
            imgUrlList.add(1, imgUrlList.get(0));
        }

        List<NotificationRemoteImage> notificationRemoteImageList = new ArrayList<>();

        NotificationRemoteImage remoteImageFold = new NotificationRemoteImage(imgUrlList.get(0),
                new Pair<>(remoteViewFold, R.id.iv_fold_style_big_image));
        notificationRemoteImageList.add(remoteImageFold);

        NotificationRemoteImage remoteImageExpandOne = new NotificationRemoteImage(imgUrlList.get(1),
                new Pair<>(remoteViewExpand, R.id.iv_expanded_style_big_image));
        remoteImageExpandOne.setLargeImage(true);
        notificationRemoteImageList.add(remoteImageExpandOne);
        onLoadBitmap(notificationRemoteImageList, vFunc);

        return new Pair<>(remoteViewFold, remoteViewExpand);
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public boolean showDecoratedCustomViewStyle() {
        return false;
    }

}
