package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's image downloader of Universal Image Loader, bound to the application context: reads
 * network, file, content, asset and drawable uris.
 */
public class DaldaFenImageDownload extends BaseImageDownloader {

    /** The signed-in user the images are read for; 0 when none is given. */
    private final long mUserId;

    public DaldaFenImageDownload() {
        this(0L);
    }

    public DaldaFenImageDownload(long userId) {
        super(AppContext.getInstance().getContext());
        mUserId = userId;
    }

    /**
     * Reads any uri the downloader knows (network, file, content, assets, drawable), not only
     * the ones the loader hands to this method.
     */
    @Override
    public InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.UNKNOWN) {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        return getStream(imageUri, extra);
    }

    /**
     * A url that starts with "//" gets the https scheme; any other text is returned as it is.
     */
    public static String checkURLSchema(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /**
     * The url to read the image from for the user, sized for the given view size. The CDN serves
     * the image at its own size, so the url is kept.
     */
    public static String conventToCdnCookieImgUrl(long userId, String url, int width, int height) {
        return checkURLSchema(url);
    }

    public static String conventToCdnCookieImgUrl(String url, int width, int height) {
        return checkURLSchema(url);
    }
}
