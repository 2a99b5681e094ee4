package com.alibaba.intl.android.picture.cdn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

/**
 * Url handling shared by the image loaders: normalising what callers pass, the wrapped
 * "res://" and "asset://" schemes built by ScrawlerManager, and the size a view asks for.
 */
public class ImageUrlHandler {

    private static final String RES_SCHEME = "res://";
    private static final String ASSET_SCHEME = "asset://";

    /**
     * Trims the url and gives a scheme-less network url ("//host/path") https; such urls are
     * reported to the network track listener.
     */
    public static String processUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) {
            ImageNetworkTrackListener listener = ImageLoaderRuntime.getNetworkTrackListener();
            if (listener != null) {
                listener.trackUrlNoScheme(trimmed);
            }
            return "https:" + trimmed;
        }
        return trimmed;
    }

    /**
     * The url actually requested for a target. Wrapped resources, assets, local files and network
     * urls are requested as they are; the loaders size the result by the view or the params.
     */
    public static String getTargetImageUrl(ImageView target, BasicImageLoaderParams params, String url) {
        return url;
    }

    public static boolean isWrapResource(String url) {
        return url != null && url.startsWith(RES_SCHEME);
    }

    /**
     * @return the resource id in a "res://" url, or null when it holds none
     */
    public static Integer getWrapResourceId(String url) {
        if (!isWrapResource(url)) {
            return null;
        }
        try {
            return Integer.valueOf(url.substring(RES_SCHEME.length()).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean isWrapAsset(String url) {
        return url != null && url.startsWith(ASSET_SCHEME);
    }

    public static String getWrapAssetPath(String url) {
        return isWrapAsset(url) ? url.substring(ASSET_SCHEME.length()) : null;
    }

    /**
     * The size to decode for a view: its layout size, else its measured size, bounded by the
     * given maximum. An entry is 0 when the view gives no size on that axis.
     */
    public static int[] limitSize(View view, int maxWidth, int maxHeight) {
        int width = 0;
        int height = 0;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                width = lp.width;
                height = lp.height;
            }
            if (width <= 0) {
                width = view.getMeasuredWidth();
            }
            if (height <= 0) {
                height = view.getMeasuredHeight();
            }
        }
        width = bound(width, maxWidth);
        height = bound(height, maxHeight);
        return new int[]{width, height};
    }

    private static int bound(int size, int max) {
        if (size <= 0) {
            return 0;
        }
        return max > 0 ? Math.min(size, max) : size;
    }
}
