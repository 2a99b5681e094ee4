package com.alibaba.icbu.app.seller.activity.qrcode;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;

/**
 * A code read from the camera by the workbench scanner: one on the black list is passed over and
 * the camera scans on; any other opens the result page with the code's text and the scanner
 * closes.
 */
class QRPreviewDecodeListener extends KakaLibAbsDecodeResultProcesser {
    final QRCodeActivity activity;

    QRPreviewDecodeListener(QRCodeActivity activity, KakaLibScanController controller, FragmentActivity host) {
        super(controller, host);
        this.activity = activity;
    }

    @Override
    public <T> boolean handleDecodeResult(T decodeResult, KakaLibImageWrapper data) {
        String text = decodeResult instanceof DecodeResult ? ((DecodeResult) decodeResult).strCode : null;
        if (text == null || text.length() == 0 || "black".equals(activity.classifyResult(text))) {
            getScanController().restartPreviewModeAndRequestOneFrame();
            return false;
        }
        Intent intent = new Intent(activity, QRCodeResultActivity.class);
        intent.putExtra("returnCode", text);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    @Override
    public boolean decodeFailed(Throwable throwable) {
        return false;
    }
}
