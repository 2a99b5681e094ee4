/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.track): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.track;

public class AppMonitorManager {
}
