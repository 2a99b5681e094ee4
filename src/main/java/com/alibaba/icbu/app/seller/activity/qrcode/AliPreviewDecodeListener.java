package com.alibaba.icbu.app.seller.activity.qrcode;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;

/**
 * Hands a code read from the camera to the scanner screen, which returns it to its caller; a
 * result that is no code keeps the camera scanning.
 */
class AliPreviewDecodeListener extends KakaLibAbsDecodeResultProcesser {
    final AliQRCodeActivity activity;

    AliPreviewDecodeListener(AliQRCodeActivity activity, KakaLibScanController controller, FragmentActivity host) {
        super(controller, host);
        this.activity = activity;
    }

    @Override
    public <T> boolean handleDecodeResult(T decodeResult, KakaLibImageWrapper data) {
        if (!(decodeResult instanceof DecodeResult)) {
            getScanController().restartPreviewModeAndRequestOneFrame();
            return false;
        }
        activity.handleResult(((DecodeResult) decodeResult).strCode);
        return true;
    }

    @Override
    public boolean decodeFailed(Throwable throwable) {
        return false;
    }
}
