/*
 * Base class for callbacks about preparing one emoticon package. Subclasses implement six state
 * callbacks: waiting, downloading with a percent, error, canceled, complete and paused.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import android.os.Looper;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

public abstract class AbsEmoticonPackagePrepareListener {

    private boolean mainThread = false;

    static {
        ReportUtil.by(1811359835);
    }

    /**
     * Records whether the object is built on the main looper's thread. PrepareListenerController
     * reads this flag to pick the event map, and so the delivery thread, that the listener uses.
     */
    public AbsEmoticonPackagePrepareListener() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainThread = true;
        }
    }

    boolean isMainThread() {
        return mainThread;
    }

    protected abstract void onWaiting(WWEmoticonPackage wwEmoticonPackage);

    protected abstract void onDownloading(WWEmoticonPackage wwEmoticonPackage, int percent);

    protected abstract void onError(WWEmoticonPackage wwEmoticonPackage, EmoticonPrepareError error);

    protected abstract void onCanceled(WWEmoticonPackage wwEmoticonPackage);

    protected abstract void onComplete(WWEmoticonPackage wwEmoticonPackage);

    protected abstract void onPaused(WWEmoticonPackage wwEmoticonPackage);

}
