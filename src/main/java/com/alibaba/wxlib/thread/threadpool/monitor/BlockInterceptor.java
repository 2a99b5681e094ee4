/*
 * Callback for reported blocks, where the boolean says whether a thread pool (true) or a single
 * thread (false) blocked. DEFAULT counts the event in ThreadPoolMonitorData and may also save the
 * log through LogWriter.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import com.alibaba.wxlib.util.SysUtil;

public interface BlockInterceptor {

    void onBlock(boolean block, String log);

    BlockInterceptor DEFAULT = new BlockInterceptor() {

        private static final String TAG = "BlockInterceptor";

        @Override
        public void onBlock(boolean pool, String log) {
            if (SysUtil.isDebug()) {
                LogWriter.saveFile(log, "");
                if (pool) {
                    ThreadPoolMonitorData.onThreadPoolBlock();
                } else {
                    ThreadPoolMonitorData.onThreadBlock();
                }
            } else {
                if (pool) {
                    ThreadPoolMonitorData.onThreadPoolBlock();
                } else {
                    ThreadPoolMonitorData.onThreadBlock();
                }
                // Outside debug, the log is saved to file only when SysUtil.sAPPID is 1 or 2; the
                // block is counted in every case.
                if (SysUtil.sAPPID != 3 && SysUtil.sAPPID != 8 && (SysUtil.sAPPID == 2 || SysUtil.sAPPID == 1)) {
                    LogWriter.saveFile(log, "");
                }
            }

        }
    };

}
