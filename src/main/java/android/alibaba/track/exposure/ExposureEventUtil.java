/*
 * Appends a real page name to an exposure arg1 behind the #icbu_real_pn# marker, and later splits
 * such an arg1 back into block name and page name. Tagging only happens when the global switch set
 * by enableCorrect2201PageName and the page's own flag are both on. Parsing keeps a one-entry
 * cache of the last successful result, guarded by a shared lock.
 */
package android.alibaba.track.exposure;

import android.alibaba.track.base.model.TrackPageInfo;
import android.alibaba.track.impl.TrackUtils;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * 用于拼装曝光信息和从曝光信息中解析出曝光信息
 */
public class ExposureEventUtil {

  private static final String ORIGINAL_PAGE_NAME = "#icbu_real_pn#";

  private static String sArg1Cache;
  private static ExposureInfo sExposureInfoCache;
  private static String sDefaultPageNameCache;
  private static Object lock = new Object();
  private static boolean ENABLE_CORRECT_2201_PAGE_NAME;

  public static String addInfoForCorrectExposure(TrackPageInfo trackPageInfo, String originalArg1) {
    if (trackPageInfo != null && originalArg1 != null && isCorrectExposurePageName() && trackPageInfo.isCorrectExposurePageName()) {
      // Example: arg1 "banner" with generated page name "Home" becomes "banner#icbu_real_pn#Home".
      return originalArg1 + ORIGINAL_PAGE_NAME + TrackUtils.generatePageName(
          trackPageInfo);
    }
    return originalArg1;
  }

  @Nullable
  public static ExposureInfo extractExposureInfo(String defaultPageName,final String actualArg1) {
    if (actualArg1 == null) {
      return null;
    }
    synchronized (lock) {
      // One-entry cache keyed by the exact arg1 together with the defaultPageName.
      if (sArg1Cache != null && sExposureInfoCache != null && sArg1Cache.equals(actualArg1)
          && Objects.equals(sDefaultPageNameCache, defaultPageName)) {
        return sExposureInfoCache;
      }
    }
    // Parsing runs outside the lock, so two threads may parse at once and the last to finish owns
    // the cache. lastIndexOf means only the text after the final marker is the page name.
    int index = actualArg1.lastIndexOf(ORIGINAL_PAGE_NAME);
    if (index >= 0) {
      String pageName = actualArg1.substring(index + ORIGINAL_PAGE_NAME.length());
      // A blank suffix, or one equal to defaultPageName ignoring case, falls back to
      // defaultPageName. For example "banner#icbu_real_pn#" yields block "banner" and page
      // defaultPageName.
      if(pageName == null || pageName.trim().length() == 0 || (defaultPageName != null && defaultPageName.equalsIgnoreCase(pageName))) {
        pageName = defaultPageName;
      }
      String blockName = actualArg1.substring(0,index);
      ExposureInfo exposureInfo = new ExposureInfo(pageName, blockName);
      synchronized (lock) {
        sExposureInfoCache = exposureInfo;
        sArg1Cache = actualArg1;
        sDefaultPageNameCache = defaultPageName;
      }
      return exposureInfo;
    }
    // A miss clears the cached arg1 and result but leaves sDefaultPageNameCache; the cache check
    // needs a non-null arg1, so that leftover is never matched alone.
    synchronized (lock) {
      sExposureInfoCache = null;
      sArg1Cache = null;
    }
    return null;
  }

  public static void enableCorrect2201PageName(boolean enable) {
    ENABLE_CORRECT_2201_PAGE_NAME = enable;
  }

  public static boolean isCorrectExposurePageName() {
    return ENABLE_CORRECT_2201_PAGE_NAME;
  }
}
