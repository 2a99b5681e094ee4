/*
 * Image URL strategy for the four sc01 to sc04 hosts. It pairs a FileServerImageResizeStrategy
 * with quality tokens chosen by level and turns away attachment download URLs. Each host can be
 * rewritten to a path under s.alicdn.com once its flag is switched on through enableScHostToSCDN.
 * The flags live on the shared instance from getInstance, so one switch changes the result for
 * every caller of that instance. isSupportSiteHost is a static check against the fixed host list
 * and needs no instance.
 */
package com.alibaba.intl.android.picture.cdn.strategy;

import com.alibaba.intl.android.picture.cdn.resize.FileServerImageResizeStrategy;
import com.alibaba.intl.android.picture.cdn.resize.ImageResizeStrategy;

import java.util.Arrays;
import java.util.List;

/**
 * sc01~sc04 系列域名的图片缩放策略
 */

public class FSImageStrategy extends AbstractImageStrategy {
    /**
     * Per-host switches read only by transformHost; all start off, and enableScHostToSCDN sets
     * them by host number.
     */
    protected boolean enableSc01ToSCDN = false;
    protected boolean enableSc02ToSCDN = false;
    protected boolean enableSc03ToSCDN = false;
    protected boolean enableSc04ToSCDN = false;
    private static final String SC01 = "sc01.alicdn.com";
    private static final String SC02 = "sc02.alicdn.com";
    private static final String SC03 = "sc03.alicdn.com";
    private static final String SC04 = "sc04.alicdn.com";

    protected static final String QUALITY_90 = "q90";
    protected static final String QUALITY_75 = "q75";
    protected static final String QUALITY_50 = "q50";
    /**
     * Exact host names accepted by isSupportSiteHost; Arrays.asList gives a fixed-size list, so
     * add or remove on it throws.
     */
    static List<String> ALIBABA_V2_DOMAIN_LIST = Arrays
            .asList(
                    SC01,
                    SC02,
                    SC03,
                    SC04
            );
    /**
     * Created eagerly when the class loads, and shared by every caller of getInstance.
     */
    private static FSImageStrategy sInstance = new FSImageStrategy();

    @Override
    public ImageResizeStrategy getImageResizeStrategy() {
        // A new resize strategy object is built on each call.
        return new FileServerImageResizeStrategy();
    }

    @Override
    public boolean canImageUrlTransform(String fromUrl) {
        // Plain substring test, so "a.jpg?attachment=b.pdf" is rejected but
        // "a.jpg?x=1&attachment=b.pdf" is not.
        if (fromUrl != null && fromUrl.contains("?attachment=")) {
            // 屏蔽带下载属性的url,属性值的文件后缀名和url后缀名不一样,cdn会返回报错
            return false;
        } else {
            return super.canImageUrlTransform(fromUrl);
        }
    }

    /**
     * 是否支持cdn转成avif格式
     */
    @Override
    public boolean isCDNSupportAVIF() {
        return true;
    }

    @Override
    public String getQCommand(int level) {
        // Levels 3 and 2 both give q50, 1 gives q75 and 0 gives q90; any other level, such as -1
        // or 4, returns null.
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
    public boolean isSupportXZ(ImageStrategySegments params) {
        if (params != null) {
            String originUrl = params.host;
            // Substring match on the host; a null params or null host falls through to true.
            if (originUrl != null && originUrl.contains("i.alicdn.com")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getResizeExtension(String host, String suffix) {
        // Exact, case-sensitive match, so "PNG" or a png from another host keeps its suffix.
        if ("png".equals(suffix) && "i.alicdn.com".equals(host)) {
            return "jpg";
        }
        return suffix;
    }

    @Override
    public String transformHost(String host) {
        // Only an exact host match whose flag is on is rewritten; with enableSc02ToSCDN true,
        // "sc02.alicdn.com" becomes "s.alicdn.com/@sc02", and every other host comes back
        // unchanged.
        if (enableSc01ToSCDN && SC01.equals(host)) {
            return "s.alicdn.com/@sc01";
        } else if (enableSc02ToSCDN && SC02.equals(host)) {
            return "s.alicdn.com/@sc02";
        } else if (enableSc03ToSCDN && SC03.equals(host)) {
            return "s.alicdn.com/@sc03";
        } else if (enableSc04ToSCDN && SC04.equals(host)) {
            return "s.alicdn.com/@sc04";
        }
        return host;
    }

    public static FSImageStrategy getInstance() {
        return sInstance;
    }

    /**
     * Exact, case-sensitive match against the four sc hosts; a null host gives false.
     */
    public static boolean isSupportSiteHost(String host) {
        if (host == null) {
            return false;
        }
        return ALIBABA_V2_DOMAIN_LIST.contains(host);
    }

    /**
     * sHost 1 to 4 picks the host whose flag is set; any other number is ignored without error.
     */
    public void enableScHostToSCDN(boolean enableScHostToSCDN,int sHost) {
       if (sHost == 1) {
           this.enableSc01ToSCDN = enableScHostToSCDN;
       }  else if (sHost == 2) {
           this.enableSc02ToSCDN = enableScHostToSCDN;
       } else if (sHost == 3) {
           this.enableSc03ToSCDN = enableScHostToSCDN;
       } else if (sHost == 4) {
           this.enableSc04ToSCDN = enableScHostToSCDN;
       }
    }

}
