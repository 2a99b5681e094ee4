/*
 * Provides the shared base for notification styles. Subclasses decide whether building is async,
 * produce a pair of RemoteViews for the expanded notification and choose the decorated custom-view
 * style. This class fills titles, subtitles and buttons into RemoteViews and starts image or GIF
 * loading through NotificationImageLoader. setNotificationInfo must run before onLoadBitmap or
 * displayGif, because both read the context from mInfo. Text and button colours follow the
 * application's night-mode setting, and the brand checks match lowercase substrings of
 * Build.BRAND.
 */
package com.alibaba.intl.android.notification.builder;

import android.alibaba.support.func.AFunc;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.load.NotificationGifRemoteImage;
import com.alibaba.intl.android.notification.load.NotificationImageLoader;
import com.alibaba.intl.android.notification.load.NotificationImageLoaderType;
import com.alibaba.intl.android.notification.load.NotificationRemoteImage;
import com.alibaba.intl.android.notification.pojo.StyleComponents;

import java.util.List;

public abstract class NotificationStyleBuilder {
    /**
     * 通知配置数据
     */
    protected INotificationInfo mInfo;


    // 是否异步
    public abstract boolean isAsync();

    /**
     * 设置通知配置数据
     */
    public NotificationStyleBuilder setNotificationInfo(INotificationInfo info) {
        // Returning this lets a caller chain the setter with other builder calls.
        mInfo = info;
        return this;
    }

    public abstract static class Builder {
        public abstract NotificationStyleBuilder build();
    }

    public abstract Pair<RemoteViews, RemoteViews> buildExpandNotification(AFunc callback);

    public abstract boolean showDecoratedCustomViewStyle();

    // -------------------- common 区域 ----------------------------

    public void onLoadBitmap(List<NotificationRemoteImage> remoteImages, AFunc callback) {
        // Builds an IMAGE-type loader for the given remote images and passes it the caller's
        // callback. Results reach the caller only through that callback, since this method returns
        // nothing once load() has started.
        NotificationImageLoader notificationImageLoader = new NotificationImageLoader
                .NotificationImageLoaderBuilder(mInfo.getContext())
                .setNotificationImageLoaderType(NotificationImageLoaderType.IMAGE)
                .setCallback(callback)
                .setRemoteImages(remoteImages)
                .build();
        notificationImageLoader.load();
    }

    public void displaySubTitle(RemoteViews remoteView, int viewId, String subTitle, StyleComponents styleComponents) {
        // Non-empty HTML text from the style components takes priority over the plain subtitle. A
        // null styleComponents or an empty HTML string falls back to subTitle.
        if (styleComponents != null && !TextUtils.isEmpty(styleComponents.getHtmlText())) {
            remoteView.setTextViewText(viewId, Html.fromHtml(styleComponents.getHtmlText()));
        } else {
            remoteView.setTextViewText(viewId, subTitle);
        }
        // The grey is picked again on each call from the current night mode, so a theme change is
        // seen the next time views are filled.
        if (isDarkMode()) {
            remoteView.setTextColor(viewId, Color.parseColor("#BDBDBD"));
        } else {
            remoteView.setTextColor(viewId, Color.parseColor("#757575"));
        }

    }

    public void displayTitle(RemoteViews remoteView, int viewId, String title, StyleComponents styleComponents) {
        // Uses the same precedence as displaySubTitle, but reads the HTML title field and falls
        // back to the plain title.
        if (styleComponents != null && !TextUtils.isEmpty(styleComponents.getHtmlTitle())) {
            remoteView.setTextViewText(viewId, Html.fromHtml(styleComponents.getHtmlTitle()));
        } else {
            remoteView.setTextViewText(viewId, title);
        }
        if (isDarkMode()) {
            remoteView.setTextColor(viewId, Color.parseColor("#FFFFFF"));
        } else {
            remoteView.setTextColor(viewId, Color.parseColor("#212121"));
        }
    }

    public void displayGif(List<Pair<RemoteViews, Integer>> remoteViews, String url, AFunc callback) {
        // Wraps the url and every (RemoteViews, view id) pair into one GIF image, so a single GIF
        // loader feeds all the listed views.
        NotificationImageLoader notificationImageLoader = new NotificationImageLoader
                .NotificationImageLoaderBuilder(mInfo.getContext())
                .setNotificationImageLoaderType(NotificationImageLoaderType.GIF)
                .setCallback(callback)
                .setGifRemoteImage(new NotificationGifRemoteImage(url, remoteViews))
                .build();
        notificationImageLoader.load();
    }

    /**
     * 按钮展现
     */
    public void displayButton(RemoteViews remoteView, int viewId, StyleComponents styleComponents) {
        // A null RemoteViews is ignored. Null style components hide the button instead of leaving
        // stale content.
        if (remoteView == null) {
            return;
        }
        if (styleComponents == null) {
            remoteView.setViewVisibility(viewId, View.GONE);
            return;
        }
        String buttonText = styleComponents.getButtonText();
        String buttonColor = styleComponents.getButtonColor();
        // Empty button text hides the view. Otherwise the background comes from an exact,
        // case-sensitive match on the colour string. For example, "#e10505" or null does not match
        // either branch and falls through to the fa6400 drawable.
        if (TextUtils.isEmpty(buttonText)) {
            remoteView.setViewVisibility(viewId, View.GONE);
        } else {
            remoteView.setViewVisibility(viewId, View.VISIBLE);
            remoteView.setTextViewText(viewId, buttonText);
            // White text is the default; the dark-mode "#222222" branch below overrides it with
            // dark text on a white shape.
            remoteView.setTextColor(viewId, Color.parseColor("#FFFFFF"));
            if (TextUtils.equals(buttonColor, "#E10505")) {
                remoteView.setInt(viewId, "setBackgroundResource", R.drawable.shape_e10505_corner_12);
            } else if (TextUtils.equals(buttonColor, "#222222")) {
                if (isDarkMode()) {
                    remoteView.setTextColor(viewId, Color.parseColor("#222222"));
                    remoteView.setInt(viewId, "setBackgroundResource", R.drawable.shape_ffffff_corner_12);
                } else {
                    remoteView.setInt(viewId, "setBackgroundResource", R.drawable.shape_222222_corner_12);
                }
            } else {
                remoteView.setInt(viewId, "setBackgroundResource", R.drawable.shape_fa6400_corner_12);
            }
        }
    }

    public boolean isOppoBrand() {
        String deviceBrand = Build.BRAND;
        // The lowercase substring match means "OPPO" and "realme" both count. A null or empty
        // brand gives false.
        return !TextUtils.isEmpty(deviceBrand) && (deviceBrand.toLowerCase().contains("oppo")
                || deviceBrand.toLowerCase().contains("realme"));
    }

    public boolean isHuaweiBrand() {
        String deviceBrand = Build.BRAND;
        return !TextUtils.isEmpty(deviceBrand) && (deviceBrand.toLowerCase().contains("huawei")
                || deviceBrand.toLowerCase().contains("honor"));
    }

    public boolean isXiaomiBrand() {
        String deviceBrand = Build.BRAND;
        return !TextUtils.isEmpty(deviceBrand) && (deviceBrand.toLowerCase().contains("xiaomi")
                || deviceBrand.toLowerCase().contains("redmi") || deviceBrand.toLowerCase().contains("poco"));
    }

    public boolean isVivoBrand() {
        String deviceBrand = Build.BRAND;
        return !TextUtils.isEmpty(deviceBrand) && deviceBrand.toLowerCase().contains("vivo");
    }

    public boolean isSamsungBrand() {
        String deviceBrand = Build.BRAND;
        return !TextUtils.isEmpty(deviceBrand) && deviceBrand.toLowerCase().contains("samsung");
    }

    public boolean isDarkMode() {
        // Masking isolates the night bits of uiMode. For example, 0x21 (night-yes plus normal
        // type) & 0x30 = 0x20, which equals UI_MODE_NIGHT_YES, so the result is true. The
        // application context is used here, so this works even before mInfo is set.
        return
                (SourcingBase.getInstance().getApplicationContext().getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;
    }
}
