package com.cyrarex.kakalib.business.resultprocesser;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;

/**
 * Result of a code read from a picture of the album, looked up on the server like a scanned one;
 * a picture without a code is told, then scanning goes on.
 */
public class KakaLibDecodeResultQrFromAlbumAccessMtopProcesser extends KakaLibDecodeResultAccessMtopProcesser {

    public KakaLibDecodeResultQrFromAlbumAccessMtopProcesser(KakaLibScanController scanController, FragmentActivity activity) {
        super(scanController, activity);
    }

    @Override
    public boolean decodeFailed(Throwable throwable) {
        getBarCodeProductDialogHelper().showNoCodeInPicture(getFragmentActivity());
        return true;
    }
}
