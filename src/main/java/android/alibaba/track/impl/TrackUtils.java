/*
 * Builds SPM strings and page names for tracking from TrackConfig values and TrackPageInfo.
 * generatePageName is the core: it adds a "Page_" or "page_" prefix depending on version and the
 * smart-append flag, and remembers the last result in static fields shared by all callers.
 * createSPM, createSPMCNT and createArg1 format their output around that name. Their errors are
 * logged and turned into an empty string.
 */
package android.alibaba.track.impl;

import android.alibaba.track.base.model.TrackConfig;
import android.alibaba.track.base.model.TrackPageInfo;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.LogUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

public class TrackUtils {

    private static final String TAG = "TrackUtils";

    private static final String DEFAULT_SPM_REG = "a271p.{0}.{1}.{2}";
    public static final String SPM_C_DEFAULT = "0";
    public static final String SPM_D_DEFAULT = "nil";
    private static final String DEFAULT_SPM_CNT_REG = "a271p.{0}.0.0";

    public static final String PAGE_PREFIX = "Page_";
    private static final String PAGE_PREFIX_LOWER = "page_";
    /**
     * Remembers the last page info object and its computed name. The match is by identity, so the
     * same object keeps its cached name even if its fields change later.
     */
    private static TrackPageInfo sPreviousTrackInfo;
    private static String previousPageName;

    /**
     * Returns the string itself, or the class's simple name for other objects, followed by
     * hashCode. For example, "abc" gives "abc96354". A null object throws NullPointerException.
     */
    public static String getPageEventObjectCacheKey(Object object) {
        String simpleClassName;
        if(object instanceof String) {
            simpleClassName = (String) object;
        } else {
            simpleClassName = object.getClass().getSimpleName();
        }
        return simpleClassName + object.hashCode();
    }

    public static String createSPM(TrackConfig trackConfig, TrackPageInfo trackPageInfo) {
        return createSPM(trackConfig, trackPageInfo, false);
    }

    /**
     * With useTrackOnlyInner and a non-empty spmd, spmd alone is returned. Otherwise, for page
     * "Home" at version 1 with empty spmc and spmd "-", the result is "a271p.Page_Home.0.nil".
     * Smart append lowercases the whole string. A null config or page info ends in the catch and
     * returns "".
     */
    public static String createSPM(TrackConfig trackConfig, TrackPageInfo trackPageInfo, boolean useTrackOnlyInner) {
        try {
            String spm = "";
            Map<String, String> trackMap = trackConfig.getValues();
            String spmd = trackMap.get("spmd");
            if(useTrackOnlyInner && !TextUtils.isEmpty(spmd)) {
                return spmd;
            }
            String spmc = trackMap.get("spmc");
            if (TextUtils.isEmpty(spmc)) {
                spmc = SPM_C_DEFAULT;
            }
            // An empty spmd, or one of "-", "_" or "0", is normalized to "nil".
            if (TextUtils.isEmpty(spmd) || "-".equals(spmd) || "_".equals(spmd) || TextUtils.equals("0", spmd)) {
                spmd = SPM_D_DEFAULT;
            }
            spm = MessageFormat.format("a271p.{0}.{1}.{2}", new Object[]{generatePageName(trackPageInfo), spmc, spmd});
            if (trackPageInfo.isOpenSmartAppend()) {
                spm = spm.toLowerCase(Locale.ENGLISH);
            }
            return spm;
        } catch (Throwable throwable) {
            LogUtil.e(TAG, throwable.getMessage());
            return "";
        }
    }

    public static String createSPMCNT(TrackPageInfo trackPageInfo) {
        // For page "Home" at version 1 the result is "a271p.Page_Home.0.0".
        if (trackPageInfo == null || TextUtils.isEmpty(trackPageInfo.getPageName())) {
            return "";
        }
        try {
            String pageName = generatePageName(trackPageInfo);
            if(!TextUtils.isEmpty(pageName) && trackPageInfo.isOpenSmartAppend()) {
                pageName = pageName.toLowerCase(Locale.ENGLISH);
            }
            return MessageFormat.format(DEFAULT_SPM_CNT_REG, new Object[]{pageName});
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return "";
        }
    }

    public static String createArg1(String first, TrackPageInfo trackPageInfo) {
        try {
            // For page "Home" at version 1 and first "click", the result is "Page_Home_click". A
            // null page info yields "_click", because generatePageName returns "".
            return generatePageName(trackPageInfo) + '_' + first;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return "";
        }
    }

    public static String generatePageName(TrackPageInfo trackPageInfo) {
        if(trackPageInfo == null || TextUtils.isEmpty(trackPageInfo.getPageName())) {
            return "";
        }
        if(TrackUtils.sPreviousTrackInfo == trackPageInfo) {
            if(previousPageName != null) {
                return previousPageName;
            }
        }
        String pageName = "";

        try {
            // Version 1 always prefixes "Page_". Otherwise, smart append adds "page_" only when
            // the name does not already start with it, ignoring case: "Page_Home" is kept and
            // "Home" becomes "page_Home". Without smart append, "Page_" is always prepended, so
            // "Page_Home" becomes "Page_Page_Home".
            if(TrackUtils.isTrackVersion1(trackPageInfo)) {
                pageName = PAGE_PREFIX + trackPageInfo.getPageName();
            } else {
                if (trackPageInfo.isOpenSmartAppend()) {
                    pageName = trackPageInfo.getPageName();
                    if (!TextUtils.isEmpty(pageName) && !pageName.toLowerCase(Locale.ENGLISH).startsWith(PAGE_PREFIX_LOWER)) {
                        pageName = PAGE_PREFIX_LOWER + pageName;
                    }
                } else {
                    pageName = PAGE_PREFIX + trackPageInfo.getPageName();
                }
            }

            // The cache is updated only on success, so a failed call leaves the previous entry in
            // place.
            TrackUtils.sPreviousTrackInfo = trackPageInfo;
            TrackUtils.previousPageName = pageName;

            return pageName;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());

            return "";
        }
    }

    public static boolean isTrackVersion1(TrackPageInfo trackPageInfo) {
        // A null page info counts as version 1.
        return trackPageInfo == null || trackPageInfo.getVersion() == 1;
    }
}
