/*
 * Base for objects that take a scanner's decode output and decide what to do with it. Subclasses
 * implement handleDecodeResult and decodeFailed, and reach the scan controller and activity from
 * the constructor through the getters. The preparation, success-animation and success-sound hooks
 * have defaults that subclasses may override.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class KakaLibAbsDecodeResultProcesser {

    private KakaLibScanController scanController;

    private FragmentActivity fragmentActivity;

    static {
        ReportUtil.by(2125947635);
    }

    public KakaLibAbsDecodeResultProcesser(KakaLibScanController scanController, FragmentActivity fragmentActivity) {
        this.scanController = scanController;
        this.fragmentActivity = fragmentActivity;
    }

    public KakaLibScanController getScanController() {
        return scanController;
    }

    public void setScanController(KakaLibScanController scanController) {
        this.scanController = scanController;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * Drops both references so the processor no longer holds the activity. Afterwards the getters
     * return null, which is why subclass callbacks check getFragmentActivity() before touching the
     * UI.
     */
    public void destory(){
        fragmentActivity = null;
        scanController = null;
    }

    public boolean decodePrepare(){
        return false;
    }

    public abstract<T> boolean handleDecodeResult(T decodeResult, KakaLibImageWrapper data);

    public boolean needShowDecodeSuccessAnimation(){
        return true;
    }

    public boolean needPlayDecodeSuccessSound(){
        return true;
    }

    public abstract boolean decodeFailed(Throwable throwable);

}
