/*
 * Shows a scanned code's text in a dialog and restarts the scanner's preview once that dialog is
 * destroyed, so scanning pauses only while the text is on screen. When there is nothing to show,
 * or the activity is going away, scanning restarts at once instead. Subclasses reuse restartScan
 * for their own dialogs.
 */
package com.cyrarex.kakalib.util.dialoghelper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.views.KakaLibQrTextDialogFragment;

/**
 * Shows what a scanned code says in the text dialog; scanning goes on when the dialog is closed.
 */
public class KakaLibBarCodeDialogHelper {
    private static final String TAG_QR_TEXT = "kakalib_qr_text";

    private final KakaLibScanController scanController;

    public KakaLibBarCodeDialogHelper(KakaLibScanController scanController) {
        this.scanController = scanController;
    }

    public void showQRText(FragmentActivity activity, DecodeResult decodeResult) {
        String text = decodeResult == null ? null : decodeResult.strCode;
        // A null result, an empty code, or a null or finishing activity shows nothing and restarts
        // scanning directly.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)) {
            restartScan();
            return;
        }
        final KakaLibQrTextDialogFragment dialog = KakaLibQrTextDialogFragment.newInstance(text);
        // The restart hangs on the dialog's onDestroy, so it runs however the dialog is closed: by
        // a button, by back, or by dismissal.
        dialog.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                restartScan();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), TAG_QR_TEXT);
    }

    protected void restartScan() {
        // A helper built with a null controller still shows dialogs but never restarts scanning.
        if (scanController != null) {
            scanController.restartPreviewModeAndRequestOneFrame();
        }
    }
}
