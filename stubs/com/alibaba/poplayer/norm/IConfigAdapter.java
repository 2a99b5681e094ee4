/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.norm): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.PopLayer;

/** Serves the pop-up config of one domain to the engine. */
public interface IConfigAdapter {
    void addConfigObserver(Context context, PopLayer<?> popLayer);

    String getConfigItemByKey(Context context, String key);

    void initializeConfigContainer(Context context, PopLayer<?> popLayer);
}
