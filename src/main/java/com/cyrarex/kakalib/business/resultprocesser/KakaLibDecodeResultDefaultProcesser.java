/*
 * Minimal processor that shows any DecodeResult as text through KakaLibBarCodeDialogHelper and
 * treats decode failures as unhandled. Input of another type, null included since instanceof is
 * false for null, restarts the preview and requests one more frame. Both overridden methods return
 * false on every path.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibBarCodeDialogHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibDecodeResultDefaultProcesser extends KakaLibAbsDecodeResultProcesser {

    /**
     * Created in the constructor from the scan controller and never reassigned in this class.
     */
    private KakaLibBarCodeDialogHelper barCodeDialogHelper;

    static {
        ReportUtil.by(923901498);
    }

    public KakaLibDecodeResultDefaultProcesser(KakaLibScanController scanController, FragmentActivity fragmentActivity) {
        super(scanController, fragmentActivity);
        barCodeDialogHelper = new KakaLibBarCodeDialogHelper(scanController);
    }

    @Override
    public <T> boolean handleDecodeResult(T decodeResult, KakaLibImageWrapper data) {

        if (barCodeDialogHelper != null) {
            if (!(decodeResult instanceof DecodeResult)) {
                //执行到此步证明decodeResult不是想要的decodeResult
                //因为扫码是回调，所以直接恢复之前扫描状态-------
                getScanController().restartPreviewModeAndRequestOneFrame();
                return false;
            }
            barCodeDialogHelper.showQRText(getFragmentActivity(), (DecodeResult) decodeResult);
        }
        return false;
    }

    @Override
    public boolean decodeFailed(Throwable throwable) {
        return false;
    }

}
