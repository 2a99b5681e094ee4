/*
 * Tracks, in one shared instance, when to skip alivfs and when to probe it again. Each
 * skipAlivfs(true) raises a counter; reaching sThresholdOfSkipAlivfs switches on forced skipping
 * and stamps the time, after which shouldDetectAlivfs turns true once 30 s pass while no detection
 * is running. The tunables are static and apply to every caller.
 */
package com.taobao.phenix.cache.disk;

public class DiskHelper {
  private static boolean sCheckAlivfsBlock = false;
  public static boolean sDetectingAlivfs = false;
  public static long sDurationOfDetectAlivfs = 1000;
  public static int sNumOfDetectAlivfs = 5;
  public static int sThresholdOfSkipAlivfs = 5;
  private static final int DEFAULT_SKIP_ALIVFS_DURATION = 1000; //1s
  private static final int DEFAULT_DETECT_ALIVFS_NUM = 5;
  private static final int THRESHOLD_OF_SKIP_ALIVFS = 5;
  private static final long DEFAULT_DETECT_ALIVFS_DURATION = 30000; //30s

  public int historyOfSkipAlivfs;
  public long lastForceSkipAlivfsTime;
  public boolean forcedSkipAlivfs;

  public boolean shouldDetectAlivfs() {
    // Example: forced at time T, this returns true from T + 30000 ms on, until sDetectingAlivfs is
    // set.
    return !sDetectingAlivfs && forcedSkipAlivfs &&
        System.currentTimeMillis() - lastForceSkipAlivfsTime >= DEFAULT_DETECT_ALIVFS_DURATION;
  }

  public void skipAlivfs(boolean isSkip) {
    // While forced, reports are ignored; with threshold 5, the fifth true call forces skipping,
    // and false calls never change the count.
    if (!forcedSkipAlivfs) {
      historyOfSkipAlivfs = calculateNewCount(historyOfSkipAlivfs, isSkip);
      if (historyOfSkipAlivfs >= sThresholdOfSkipAlivfs) {
        forcedSkipAlivfs = true;
        lastForceSkipAlivfsTime = System.currentTimeMillis();
        //clear
        historyOfSkipAlivfs = 0;
      }
    }
  }

  private DiskHelper() {
  }

  private int calculateNewCount(int current, boolean isSkip) {
    if (isSkip) {
      return current + 1;
    } else {
      return current;
    }
  }

  public static class Singleton {
    /**
     * The holder class defers creating the instance until getInstance first runs.
     */
    private static final DiskHelper INSTANCE = new DiskHelper();

    private Singleton() {
    }
  }

  public static DiskHelper getInstance() {
    return Singleton.INSTANCE;
  }

  public boolean checkAlivfsBlock() {
    return sCheckAlivfsBlock;
  }

  public void setCheckAlivfsBlock(boolean hasAlivfsBlock) {
    DiskHelper.sCheckAlivfsBlock = hasAlivfsBlock;
  }

  public void setDurationOfDetectAlivfs(int currentDuration) {
    sDurationOfDetectAlivfs = currentDuration;
  }

  public void setNumOfDetectAlivfs(int sNumOfDetectAlivfs) {
    DiskHelper.sNumOfDetectAlivfs = sNumOfDetectAlivfs;
  }

  public void setThresholdOfSkipAlivfs(int sThresholdOfSkipAlivfs) {
    DiskHelper.sThresholdOfSkipAlivfs = sThresholdOfSkipAlivfs;
  }
}
