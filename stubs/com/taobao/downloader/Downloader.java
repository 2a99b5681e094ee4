/*
 * Stand-in for the file download SDK (downloader): starts the shared download queue.
 */
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.QueueConfig;

public class Downloader {

    public static void init(Context context) {
        DLFactory.getInstance().init(context, new QueueConfig.Build().build());
    }
}
