/*
 * Timing record for one task, with stages 0 to 3 timed by System.nanoTime and statuses 4, 5 or 6
 * ending the task with a result label. While stage i is current, times[i] holds its start time. A
 * later mark rewrites it to the stage's duration.
 */
package com.taobao.android.qthread.debug;

import com.taobao.android.qthread.base.ThreadPoolError;

public class InfoTask {
  public String name;
  public String gpName;
  ThreadPoolError error;
  // 4:done ; 5:cancel; 6:exception
  public int status = 0;
  public int priority;
  public String res;
  public long[] times = new long[4];

  public InfoTask(String name, String gpName, int priority) {
    this.name = name;
    this.gpName = gpName;
    this.priority = priority;
  }

  /**
   * get task stage time
   *
   * @param i stage index, 0~3
   */
  public long getTime(int i) {
    if (i < 0 || i > 3) {
      return 0;
    }
    if (status == i) {
      return System.nanoTime() - times[i];
    } else if (status < i) {
      return 0;
    } else {
      return times[i];
    }
  }

  public boolean mark(int stat) {
    // Repeating the same nonzero status returns false and changes nothing, while status 0 can be
    // re-marked, which restarts stage 0.
    if (status == stat && status != 0) {
      return false;
    }
    long time = System.nanoTime();
    int p = 0;

    int transtatus = stat;
    if (stat > 3) {
      p = 4;
      switch (stat) {
        case 6:
          res = "异常";
          if (error != null && error.getCode() == 0) {
            res = "重复提交";
          }
          break;
        case 5:
          res = "取消";
          break;
        case 4:
          res = "完成";
          break;
      }
      // Example: from status 2, mark(4) makes stat 2, so the loop sets times[3] to 0 for the
      // skipped stage and turns times[2] into its duration.
      stat = 4 - status;
    } else {
      times[stat] = time;
      p = stat;
      stat = stat - status;
    }
    status = transtatus;
    if (status > 0) {
      // set last status time
      for (int i = 1; i <= stat; i++) {
        times[p - i] = (i == stat ? time - times[p - i] : 0);
      }
    }

    return true;
  }
}
