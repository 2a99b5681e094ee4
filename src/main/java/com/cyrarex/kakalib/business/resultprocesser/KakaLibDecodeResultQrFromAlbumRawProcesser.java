package com.cyrarex.kakalib.business.resultprocesser;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibBarCodeProductDialogHelper;

/**
 * Result of a code read from a picture of the album, without network: the text is shown as the
 * default processer shows it; a picture without a code is told, then scanning goes on.
 */
public class KakaLibDecodeResultQrFromAlbumRawProcesser extends KakaLibDecodeResultDefaultProcesser {
    private final KakaLibBarCodeProductDialogHelper dialogHelper;

    public KakaLibDecodeResultQrFromAlbumRawProcesser(KakaLibScanController scanController, FragmentActivity fragmentActivity) {
        super(scanController, fragmentActivity);
        dialogHelper = new KakaLibBarCodeProductDialogHelper(scanController);
    }

    @Override
    public boolean decodeFailed(Throwable throwable) {
        dialogHelper.showNoCodeInPicture(getFragmentActivity());
        return true;
    }
}
