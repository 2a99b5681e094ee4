package com.cyrarex.kakalib.util;

/**
 * Settings of the scanner, set by the screens that host it before they start it.
 */
public class KaKaLibConfig {

    /** Whether page and click tracking is sent. */
    public static boolean needUserTrack = true;
    /** Whether the co-branded API set is used for look-ups. */
    public static boolean USE_CO_API = true;
    public static String clientAppkey;
    public static String clientIdentification;
    public static boolean isReleaseMode = true;
    public static boolean needCatchCrash = false;
    /** Whether the opening animation plays; otherwise initLayoutId, when set, is shown. */
    public static boolean needInitAnim = false;
    public static int initLayoutId = 0;
    public static boolean useSystemProgressDialog = false;

    /**
     * Base address of the API gateway: the host the system property "kakalib.mtop.host" names
     * (this machine, 127.0.0.1, by default) unless a host app sets another.
     */
    private static String sMtopHost = "http://" + System.getProperty("kakalib.mtop.host", "127.0.0.1");
    private static String sLogoSearchBusinessType;

    public static String getMTOP_HOST() {
        return sMtopHost;
    }

    public static void setMTOP_HOST(String host) {
        sMtopHost = host;
    }

    public static String getLogoSearchBusinessType() {
        return sLogoSearchBusinessType;
    }

    public static void setLogoSearchBusinessType(String logoSearchBusinessType) {
        sLogoSearchBusinessType = logoSearchBusinessType;
    }
}
