package com.alibaba.icbu.app.seller.activity.qrcode;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;

/**
 * Hands a code read from an album picture to the scanner screen as one from the camera; a picture
 * without a code sends the user back to the camera.
 */
class AliAlbumDecodeListener extends AliPreviewDecodeListener {

    AliAlbumDecodeListener(AliQRCodeActivity activity, KakaLibScanController controller, FragmentActivity host) {
        super(activity, controller, host);
    }

    @Override
    public boolean decodeFailed(Throwable throwable) {
        getScanController().restartPreviewModeAndRequestOneFrame();
        return false;
    }
}
