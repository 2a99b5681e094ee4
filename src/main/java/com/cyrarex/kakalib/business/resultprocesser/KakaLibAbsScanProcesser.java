package com.cyrarex.kakalib.business.resultprocesser;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kaka.decode.ScanFeatureResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;

/**
 * Base of the processers of a logo scan, which hand each step to a LogoScanCallback: the start,
 * the server request for the features of a frame (run off the UI thread), then success with the
 * server's answer, or failure with the features when there is no answer (back on the UI
 * thread). Other results count as successes as they are.
 */
public abstract class KakaLibAbsScanProcesser extends KakaLibAbsDecodeResultProcesser {

    /** The steps of a logo scan. */
    public interface LogoScanCallback {
        void onDecodeStart();

        /** Asks the server about the scanned features; the answer, or null. */
        Object onGetReqestApi(Object result);

        void onDecodeSuccess(Object result);

        void onDecodeFailed(Object result);
    }

    private LogoScanCallback logoScanCallback;

    public KakaLibAbsScanProcesser(KakaLibScanController scanController, FragmentActivity fragmentActivity) {
        super(scanController, fragmentActivity);
    }

    public LogoScanCallback getLogoScanCallback() {
        return logoScanCallback;
    }

    public void setLogoScanCallback(LogoScanCallback logoScanCallback) {
        this.logoScanCallback = logoScanCallback;
    }

    @Override
    public boolean decodePrepare() {
        if (logoScanCallback != null) {
            logoScanCallback.onDecodeStart();
        }
        return super.decodePrepare();
    }

    @Override
    public <T> boolean handleDecodeResult(final T decodeResult, KakaLibImageWrapper data) {
        final LogoScanCallback callback = logoScanCallback;
        if (callback == null || decodeResult == null) {
            getScanController().restartPreviewModeAndRequestOneFrame();
            return false;
        }
        if (!(decodeResult instanceof ScanFeatureResult)) {
            callback.onDecodeSuccess(decodeResult);
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object answer = callback.onGetReqestApi(decodeResult);
                FragmentActivity activity = getFragmentActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            callback.onDecodeSuccess(answer);
                        } else {
                            callback.onDecodeFailed(decodeResult);
                        }
                    }
                });
            }
        }, "KakaLibLogoRequest").start();
        return false;
    }

    /** A frame without features: scanning goes on. */
    @Override
    public boolean decodeFailed(Throwable throwable) {
        getScanController().restartPreviewModeAndRequestOneFrame();
        return false;
    }
}
