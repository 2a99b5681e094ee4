/*
 * Async launcher task that initialises the media player library with the application context and
 * the runtime debug flag.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;

public class MediaLibInitTask extends QnLauncherAsyncTask {

    public MediaLibInitTask() {
        super("MediaLibInitTask", 1);
    }

    @Override
    public void run() {
        // A RuntimeException from init is caught and dropped, so it does not leave run; other
        // Throwables still propagate.
        try {
            MediaLibUtil.init(
                SourcingBase.getInstance().getApplicationContext(),
                SourcingBase.getInstance().getRuntimeContext().isDebug());
        } catch (RuntimeException e) {
        }
    }
}
