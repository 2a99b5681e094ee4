/*
 * Builds the folded and expanded RemoteViews for a custom text-style notification and fills both
 * with the same title, subtitle and button from mInfo. buildExpandNotification inflates both
 * layouts and applies a dark root background when both the brand check and the dark-mode check
 * pass. It then fills the text and hands both views to handleGif. handleGif picks one of three
 * visibility layouts for the GIF containers, then either calls the callback itself or passes it to
 * displayGif. The builder reports itself as not async and as using the decorated custom-view
 * style.
 */
package com.alibaba.intl.android.notification.style;

import android.alibaba.support.func.AFunc;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.builder.NotificationStyleBuilder;
import com.alibaba.intl.android.notification.load.NotificationGifResourceManager;
import com.alibaba.intl.android.notification.pojo.StyleComponents;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义文本样式通知栏
 */
public class NotificationStyleBuildNewTextCustom extends NotificationStyleBuilder {

    /*
     * 显示或者隐藏GIF
     */
    private void handleGif(RemoteViews foldView, RemoteViews expandView, StyleComponents styleComponents, AFunc callback) {
        // With no components at all, every GIF-related container is hidden and the callback is
        // still invoked, so a caller waiting on it is released. Only the folded view's atmosphere
        // container is touched here.
        if (null == styleComponents) {
            foldView.setViewVisibility(R.id.fl_gif, View.GONE);
            foldView.setViewVisibility(R.id.fl_atmosphere, View.GONE);
            expandView.setViewVisibility(R.id.fl_gif, View.GONE);

            if (null != callback) {
                callback.call();
            }
            return;
        }
        // An empty GIF URL is handled exactly like missing components: all containers are hidden
        // and the callback fires directly.
        if (TextUtils.isEmpty(styleComponents.getGifImage())) {
            foldView.setViewVisibility(R.id.fl_gif, View.GONE);
            foldView.setViewVisibility(R.id.fl_atmosphere, View.GONE);
            expandView.setViewVisibility(R.id.fl_gif, View.GONE);

            if (null != callback) {
                callback.call();
            }
            return;
        }
        // A cover-type GIF goes only into the folded view's atmosphere container and the expanded
        // view shows no GIF. Any other GIF is routed to the fl_gif container of both views.
        if (isGifCoverStyle(styleComponents)) {
            foldView.setViewVisibility(R.id.fl_gif, View.GONE);
            foldView.setViewVisibility(R.id.fl_atmosphere, View.VISIBLE);
            expandView.setViewVisibility(R.id.fl_gif, View.GONE);
            List<Pair<RemoteViews, Integer>> remoteViewsList = new ArrayList<>();
            remoteViewsList.add(new Pair<>(foldView, R.id.fl_atmosphere));
            // The callback is handed on rather than called here, so completion is signalled
            // through displayGif in both branches.
            displayGif(remoteViewsList, styleComponents.getGifImage(), callback);
        } else {
            foldView.setViewVisibility(R.id.fl_gif, View.VISIBLE);
            foldView.setViewVisibility(R.id.fl_atmosphere, View.GONE);
            expandView.setViewVisibility(R.id.fl_gif, View.VISIBLE);
            List<Pair<RemoteViews, Integer>> remoteViewsList = new ArrayList<>();
            remoteViewsList.add(new Pair<>(foldView, R.id.fl_gif));
            remoteViewsList.add(new Pair<>(expandView, R.id.fl_gif));
            displayGif(remoteViewsList, styleComponents.getGifImage(), callback);
        }
    }


    /**
     * Null components or an empty URL return false before the singleton resource manager is
     * consulted, so the manager only ever sees non-empty URLs.
     */
    private boolean isGifCoverStyle(StyleComponents styleComponents) {
        if (null == styleComponents) {
            return false;
        }
        String gifImage = styleComponents.getGifImage();
        if (TextUtils.isEmpty(gifImage)) {
            return false;
        }
        return NotificationGifResourceManager.getInstance().isGifCoverType(gifImage);
    }

    @Override
    public Pair<RemoteViews, RemoteViews> buildExpandNotification(final AFunc callback) {
        int layoutModeSmall = R.layout.notification_foldview_style_text_custom;
        int layoutModeBig = R.layout.notification_expandview_style_text_custom;

        final RemoteViews foldView = new RemoteViews(mInfo.getContext().getPackageName(), layoutModeSmall);
        final RemoteViews expandView =  new RemoteViews(mInfo.getContext().getPackageName(), layoutModeBig);

        // Both views get the same fixed dark background so the folded and expanded states match.
        if (isSamsungBrand()
                && isDarkMode()){
            foldView.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
            expandView.setInt(R.id.ll_root, "setBackgroundColor", Color.parseColor("#222222"));
        }

        displayTitle(foldView, R.id.tv_title, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(foldView, R.id.tv_subtitle, mInfo.getContent(), mInfo.getStyleComponents());
        displayButton(foldView, R.id.tv_button, mInfo.getStyleComponents());

        displayTitle(expandView, R.id.tv_title, mInfo.getTitle(), mInfo.getStyleComponents());
        displaySubTitle(expandView, R.id.tv_subtitle, mInfo.getContent(), mInfo.getStyleComponents());
        displayButton(expandView, R.id.tv_button, mInfo.getStyleComponents());

        //自定义逻辑
        handleGif(foldView, expandView
                , mInfo.getStyleComponents(), callback);

        // The folded view is the first element of the pair and the expanded view the second.
        return new Pair<>(foldView, expandView);
    }

    @Override
    public boolean showDecoratedCustomViewStyle() {
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

}
