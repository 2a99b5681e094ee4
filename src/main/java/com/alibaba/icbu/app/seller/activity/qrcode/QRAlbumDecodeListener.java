package com.alibaba.icbu.app.seller.activity.qrcode;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;

/**
 * A code read from an album picture by the workbench scanner, taken as one from the camera; a
 * picture without a code sends the user back to the camera.
 */
class QRAlbumDecodeListener extends QRPreviewDecodeListener {

    QRAlbumDecodeListener(QRCodeActivity activity, KakaLibScanController controller, FragmentActivity host) {
        super(activity, controller, host);
    }

    @Override
    public boolean decodeFailed(Throwable throwable) {
        getScanController().restartPreviewModeAndRequestOneFrame();
        return false;
    }
}
