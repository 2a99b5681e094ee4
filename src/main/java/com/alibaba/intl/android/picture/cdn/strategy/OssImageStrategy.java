/*
 * Image URL strategy for the OSS hosts img.alicdn.com and gw.alicdn.com, paired with an
 * OssImageResizeStrategy. It maps levels to quality tokens the same way as the sc strategy. It
 * allows a quality transform only for file paths that contain "/tfs", and only when the base class
 * also allows one. It resizes PNG as JPG for any host. It routes img.alicdn.com to
 * s.alicdn.com/@img once enableImgToSCDN(true) is called on the shared instance.
 */
package com.alibaba.intl.android.picture.cdn.strategy;

import com.alibaba.intl.android.picture.cdn.resize.ImageResizeStrategy;
import com.alibaba.intl.android.picture.cdn.resize.OssImageResizeStrategy;

import java.util.Arrays;
import java.util.List;

/**
 * 支持oss的图片转换策略
 */
public class OssImageStrategy extends AbstractImageStrategy {

    /**
     * Read only by transformHost; it is off until enableImgToSCDN turns it on.
     */
    protected boolean enableImgToSCDN = false;
    private static final String IMG_ALICDN_COM = "img.alicdn.com";

    protected static final String QUALITY_90 = "q90";
    protected static final String QUALITY_75 = "q75";
    protected static final String QUALITY_50 = "q50";

    static List<String> ALIBABA_OSS_DOMAIN_LIST = Arrays
            .asList(
                    IMG_ALICDN_COM,
                    "gw.alicdn.com"
            );
    private static final OssImageStrategy sInstance = new OssImageStrategy();

    @Override
    public ImageResizeStrategy getImageResizeStrategy() {
        return new OssImageResizeStrategy();
    }

    @Override
    public String getQCommand(int level) {
        // Levels 3 and 2 give q50, 1 gives q75 and 0 gives q90; any other level returns null.
        String q = null;
        switch (level) {
            case 3:
                q = QUALITY_50;
                break;
            case 2:
                q = QUALITY_50;
                break;
            case 1:
                q = QUALITY_75;
                break;
            case 0:
                q = QUALITY_90;
                break;
            default:
                break;
        }
        return q;
    }

    @Override
    public boolean isSupportQTransform(ImageStrategySegments params) {
        // params must be non-null; a null filePath returns false before the base class is asked.
        if (params.filePath == null) {
            return false;
        }
        // Both must hold, e.g. "/tfs/abc.jpg" passes only if the base rule also does.
        return super.isSupportQTransform(params) && params.filePath.contains("/tfs");
    }

    @Override
    public String getResizeExtension(String host, String suffix) {
        // Unlike the sc strategy this ignores the host, so every png suffix becomes jpg.
        if ("png".equals(suffix)) {
            return "jpg";
        }
        return suffix;
    }

    @Override
    public String transformHost(String host) {
        // Only img.alicdn.com is rerouted; gw.alicdn.com is never changed.
        if (enableImgToSCDN && IMG_ALICDN_COM.equals(host)) {
            return "s.alicdn.com/@img";
        }
        return host;
    }

    public final static OssImageStrategy getInstance() {
        return sInstance;
    }

    public static boolean isSupportSiteHost(String host) {
        return ALIBABA_OSS_DOMAIN_LIST.contains(host);
    }

    public void enableImgToSCDN(boolean enableImgToSCDN) {
        this.enableImgToSCDN = enableImgToSCDN;
    }

    @Override
    public String execute(String fromUrl, ImageStrategySegments imageStrategySegments) {
        return super.execute(fromUrl, imageStrategySegments);
    }

}
