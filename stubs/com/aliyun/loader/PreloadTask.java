/*
 * Stand-in for the Aliyun media SDK (com.aliyun.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.loader;

import com.aliyun.player.nativeclass.PreloadConfig;
import com.aliyun.player.source.UrlSource;

public class PreloadTask {
    public PreloadTask(UrlSource p0, PreloadConfig p1) {
    }
}
