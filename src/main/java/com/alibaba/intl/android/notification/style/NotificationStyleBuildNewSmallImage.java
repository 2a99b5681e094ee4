/*
 * Builds the folded and expanded views for the small-image style from mInfo. Title and subtitle
 * are set on both layouts through inherited helpers. When any image URL exists, the first one is
 * bound to the iv_image view of both layouts and passed with vFunc to onLoadBitmap; otherwise
 * onLoadBitmap is not called and isAsync() reports false.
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
 * 小图样式
 *
 */
public class NotificationStyleBuildNewSmallImage extends NotificationStyleBuilder {

    @Override
    public Pair<RemoteViews, RemoteViews> buildExpandNotification(AFunc vFunc) {
        int foldViewId = R.layout.notification_foldview_style_small_image;
        int expandViewId = R.layout.notification_expandview_style_small_image;

        RemoteViews remoteViewFold = new RemoteViews(mInfo.getContext().getPackageName(), foldViewId);
        RemoteViews remoteViewExpen = new RemoteViews(mInfo.getContext().getPackageName(), expandViewId);

        // Only when both inherited checks pass is each root background replaced with #222222.
        if (isSamsungBrand() && isDarkMode()) {
            remoteViewFold.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
            remoteViewExpen.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
        }

        int foldTitleId = R.id.tv_title;
        int foldContentId = R.id.tv_subtitle;

        displayTitle(remoteViewFold, foldTitleId, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(remoteViewFold, foldContentId, mInfo.getContent(), mInfo.getStyleComponents());

        // Both layouts use the same ids; each RemoteViews resolves them within its own layout.
        int expandTitleId = R.id.tv_title;
        int expandContentId = R.id.tv_subtitle;

        displayTitle(remoteViewExpen, expandTitleId, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(remoteViewExpen, expandContentId, mInfo.getContent(), mInfo.getStyleComponents());
        List<String> imgUrlList = mInfo.getImgUrlList();
        // Any URL after index 0 is ignored; for example, three URLs still produce one image.
        if (imgUrlList != null && !imgUrlList.isEmpty()) {

            List<NotificationRemoteImage> notificationRemoteImageList = new ArrayList<>();

            // Targets are listed expanded first, then folded; both use iv_image and get the same
            // URL.
            NotificationRemoteImage remoteImage = new NotificationRemoteImage(imgUrlList.get(0),
                    new Pair<>(remoteViewExpen, R.id.iv_image),
                    new Pair<>(remoteViewFold, R.id.iv_image));
            notificationRemoteImageList.add(remoteImage);
            onLoadBitmap(notificationRemoteImageList, vFunc);
        }
        return new Pair<>(remoteViewFold, remoteViewExpen);
    }

    @Override
    public boolean isAsync() {
        List<String> imgUrlList = mInfo.getImgUrlList();
        // Matches the guard above: true exactly when onLoadBitmap is called.
        return imgUrlList != null && !imgUrlList.isEmpty();
    }

    @Override
    public boolean showDecoratedCustomViewStyle() {
        return true;
    }

}
