/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.norm): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.norm;

/** Where the engine writes its log lines. */
public interface ILogAdapter {
    void Loge(String message);

    void Logi(String format, Object... args);
}
