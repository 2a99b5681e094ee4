/*
 * Builds the folded and expanded views for the small-image style with a button, using the _custom
 * layouts. Title, subtitle and button are set on both layouts from mInfo and its style components
 * through inherited helpers. Then, if any image URL exists, the first one is bound to iv_image in
 * both layouts and sent with vFunc to onLoadBitmap. isAsync() returns true under the same
 * condition that triggers that call.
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
 * 小图样式，自定义按钮：折叠态与展开态各展示1个图片并附有按钮
 *
 */
public class NotificationStyleBuildNewSmallImageCustom extends NotificationStyleBuilder {

    @Override
    public Pair<RemoteViews, RemoteViews> buildExpandNotification(AFunc vFunc) {
        int foldViewId = R.layout.notification_foldview_style_small_image_custom;
        int expandViewId = R.layout.notification_expandview_style_small_image_custom;

        RemoteViews remoteViewFold = new RemoteViews(mInfo.getContext().getPackageName(), foldViewId);
        RemoteViews remoteViewExpen = new RemoteViews(mInfo.getContext().getPackageName(), expandViewId);

        // When both inherited checks pass, each root background becomes #222222; otherwise the
        // layouts keep their own.
        if (isSamsungBrand() && isDarkMode()) {
            remoteViewFold.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
            remoteViewExpen.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
        }

        int foldTitleId = R.id.tv_title;
        int foldContentId = R.id.tv_subtitle;
        int foldBtnTextId = R.id.tv_button;
        displayTitle(remoteViewFold, foldTitleId, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(remoteViewFold, foldContentId, mInfo.getContent(), mInfo.getStyleComponents());
        // displayButton receives only the style components, so whatever it shows comes from them
        // rather than from a title or content field.
        displayButton(remoteViewFold, foldBtnTextId, mInfo.getStyleComponents());

        int expandTitleId = R.id.tv_title;
        int expandContentId = R.id.tv_subtitle;
        int expandBtnTextId = R.id.tv_button;
        displayTitle(remoteViewExpen, expandTitleId, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(remoteViewExpen, expandContentId, mInfo.getContent(), mInfo.getStyleComponents());
        displayButton(remoteViewExpen, expandBtnTextId, mInfo.getStyleComponents());

        List<String> imgUrlList = mInfo.getImgUrlList();
        // Only the first URL is used; with no list or an empty one, onLoadBitmap is skipped and
        // the text-only views are returned.
        if (imgUrlList != null && !imgUrlList.isEmpty()) {
            List<NotificationRemoteImage> notificationRemoteImageList = new ArrayList<>();

            // One object targets both layouts, folded first, so a single URL fills both iv_image
            // views.
            NotificationRemoteImage remoteImage = new NotificationRemoteImage(imgUrlList.get(0),
                    new Pair<>(remoteViewFold, R.id.iv_image),
                    new Pair<>(remoteViewExpen, R.id.iv_image));
            notificationRemoteImageList.add(remoteImage);
            onLoadBitmap(notificationRemoteImageList, vFunc);
        }
        return new Pair<>(remoteViewFold, remoteViewExpen);
    }

    @Override
    public boolean isAsync() {
        List<String> imgUrlList = mInfo.getImgUrlList();
        return imgUrlList != null && !imgUrlList.isEmpty();
    }

    @Override
    public boolean showDecoratedCustomViewStyle() {
        return true;
    }
}
