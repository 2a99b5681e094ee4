package com.alibaba.intl.android.network.util;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Switches of the request channels as the app's remote configuration sets them (initNetABTest,
 * setEnableAccs): HTTPS, SPDY for requests and for pictures, the ACCS channel, and blocking of
 * certificates that the app doesn't pin. aliDomainSet holds the hosts that the SPDY channel
 * serves. Until set, SPDY and picture SPDY are off and ACCS is on.
 */
public class NetHttpsConfigUtil {

    public static final Set<String> aliDomainSet = new CopyOnWriteArraySet<String>();

    private static volatile boolean sEnableHttps;
    private static volatile boolean sEnableSpdy;
    private static volatile boolean sEnablePictureSpdy;
    private static volatile boolean sEnableCertVerify = true;
    private static volatile boolean sBlockCertInApp;
    private static volatile boolean sEnableAccs = true;

    private NetHttpsConfigUtil() {
    }

    public static void initNetABTest(boolean enableHttps, boolean enableSpdy, boolean enablePictureSpdy,
                                     boolean enableCertVerify, boolean blockCertInApp) {
        sEnableHttps = enableHttps;
        sEnableSpdy = enableSpdy;
        sEnablePictureSpdy = enablePictureSpdy;
        sEnableCertVerify = enableCertVerify;
        sBlockCertInApp = blockCertInApp;
    }

    public static boolean isEnableSpdy() {
        return sEnableSpdy;
    }

    public static boolean isEnablePictureSpdy() {
        return sEnablePictureSpdy;
    }

    public static boolean isBlockCertInApp() {
        return sBlockCertInApp;
    }

    public static boolean isEnableAccs() {
        return sEnableAccs;
    }

    public static void setEnableAccs(boolean enableAccs) {
        sEnableAccs = enableAccs;
    }

    /** Whether the address's host is one that the SPDY channel serves. */
    public static boolean isAliDomain(URL url) {
        return url != null && url.getHost() != null && aliDomainSet.contains(url.getHost());
    }

    /** Whether the SPDY channel may carry a request to this address. */
    public static boolean supportSpdy(URL url) {
        return sEnableSpdy && isAliDomain(url);
    }
}
