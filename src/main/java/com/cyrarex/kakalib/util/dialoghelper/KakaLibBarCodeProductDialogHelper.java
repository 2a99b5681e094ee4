/*
 * Drives the dialogs around one server look-up of a scanned code. showRequestDialog opens the
 * waiting dialog and remembers it together with its request id; each result method then closes
 * that dialog through dismissRequest and shows its own dialog, whose destruction restarts
 * scanning. The fields requestDialog, requestId and qrUrlDialog are shared between these steps and
 * are only touched inside runnables that onUi posts to the UI thread. The link flow works in two
 * steps: showQRUrlDialog shows the link as being checked, and a later updateStatusUrlResult fills
 * in the result.
 */
package com.cyrarex.kakalib.util.dialoghelper;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiRequestMgr;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.express.ExpressResult;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.views.KakaLibLoadingDialogFragment;
import com.cyrarex.kakalib.views.KakaLibProductDialogFragment;
import com.cyrarex.kakalib.views.KakaLibProductNotInServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQRUrlDialogFragment;
import com.cyrarex.kakalib.views.KakaLibServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibTextDialogFragment;
import com.cyrarex.kakalib.views.UgcWillUpdateDialog;

import java.util.ArrayList;

/**
 * Shows the dialogs of a look-up of a scanned code: the waiting dialog while the request runs
 * (closing it cancels the request), then the product, the express traces, the link check or the
 * error. Scanning goes on when a result dialog is closed. Calls may come from any thread; the
 * dialogs are shown on the UI thread.
 */
public class KakaLibBarCodeProductDialogHelper extends KakaLibBarCodeDialogHelper {
    /**
     * Tag of the waiting dialog; every result dialog uses TAG_RESULT.
     */
    private static final String TAG_REQUEST = "kakalib_request";
    private static final String TAG_RESULT = "kakalib_result";

    /**
     * The waiting dialog now shown, or null. Its onDestroy compares against this field to tell a
     * close by hand from a dismissal by dismissRequest.
     */
    private KakaLibLoadingDialogFragment requestDialog;
    private ApiID requestId;
    private KakaLibQRUrlDialogFragment qrUrlDialog;

    public KakaLibBarCodeProductDialogHelper(KakaLibScanController scanController) {
        super(scanController);
    }

    /** Shows the waiting dialog of the request; closing it by hand cancels the request. */
    public void showRequestDialog(final FragmentActivity activity, final ApiID apiID) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // An earlier waiting dialog is closed first and the fields are cleared. Its later
                // onDestroy then sees a different requestDialog, so it neither cancels the new
                // request nor restarts scanning.
                dismissRequest();
                final KakaLibLoadingDialogFragment dialog = KakaLibLoadingDialogFragment.newInstance();
                requestDialog = dialog;
                requestId = apiID;
                dialog.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        // Only while this dialog is still the current one, that is, when it was
                        // closed by the user and not by dismissRequest (which nulls the field
                        // first), is the request cancelled and scanning restarted.
                        if (requestDialog == dialog) {
                            requestDialog = null;
                            ApiRequestMgr.getInstance().cancelConnect(requestId);
                            requestId = null;
                            restartScan();
                        }
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), TAG_REQUEST);
            }
        });
    }

    /**
     * Closes the waiting dialog without cancelling its request or restarting scanning, because
     * dismissRequest clears the fields before the dialog is destroyed.
     */
    public void dismissRequestDialog(FragmentActivity activity) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                dismissRequest();
            }
        });
    }

    public void showNetWorkErrorDialog(FragmentActivity activity) {
        // Falls back to the library's own kakalib_network_error string when the host app has none
        // of that name. With a null activity the text is null, and onUi drops the dialog anyway.
        showText(activity, activity == null ? null : activity.getString(KakaLibResourceUtil.getStringIdByName(activity,
                "kakalib_network_error", R.string.kakalib_network_error)));
    }

    /** Shows the scanned link while its safety is checked (the request of apiID). */
    public void showQRUrlDialog(final FragmentActivity activity, final ApiID apiID, final String url) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // The waiting dialog is closed without cancelling anything, so the request of
                // apiID keeps running until this link dialog closes.
                dismissRequest();
                final KakaLibQRUrlDialogFragment dialog = KakaLibQRUrlDialogFragment.newInstance(url);
                qrUrlDialog = dialog;
                dialog.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onResume(LifecycleOwner owner) {
                        // The observer removes itself on the first resume, so the checking state
                        // is set once, after the dialog is running, and a later resume cannot set
                        // it back after updateStatusUrlResult.
                        dialog.getLifecycle().removeObserver(this);
                        dialog.updateStatusChecking();
                    }

                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        // The field is cleared only when it still points to this dialog, so a
                        // newer link dialog keeps receiving results.
                        if (qrUrlDialog == dialog) {
                            qrUrlDialog = null;
                        }
                        // Unlike the waiting dialog, this one cancels its request and restarts
                        // scanning whoever closed it.
                        ApiRequestMgr.getInstance().cancelConnect(apiID);
                        restartScan();
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), TAG_RESULT);
            }
        });
    }

    /** Gives the link dialog the result of the safety check (null when the check failed). */
    public void updateStatusUrlResult(FragmentActivity activity, final DBarcodeInfoResult result) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // A result that arrives after the link dialog has closed is dropped.
                if (qrUrlDialog != null) {
                    qrUrlDialog.updateStatusUrlResult(result);
                }
            }
        });
    }

    /**
     * Shows the traces of the express number, one line each (time, place, description); without
     * traces only the number. The express type is not shown.
     */
    public void showExpressDialog(FragmentActivity activity, String barcode, ArrayList traces, int expressType) {
        // The barcode comes first, then one line per trace; elements of traces that are not
        // ExpressResult are skipped, and a null barcode starts the text empty.
        StringBuilder text = new StringBuilder(barcode == null ? "" : barcode);
        if (traces != null) {
            for (Object o : traces) {
                if (o instanceof ExpressResult) {
                    ExpressResult trace = (ExpressResult) o;
                    text.append('\n').append(join(trace.getTime(), trace.getPlace(), trace.getDesc()));
                }
            }
        }
        showText(activity, text.toString());
    }

    public void showRequestProductMsgError(FragmentActivity activity, String message, String barcode) {
        showResult(activity, KakaLibServerErrorDialogFragment.newInstance(message, barcode));
    }

    public void showProductMsgDialog(FragmentActivity activity, ProductInfo product, String jsonString) {
        KakaLibProductDialogFragment dialog = KakaLibProductDialogFragment.newInstance(product, jsonString);
        // When newInstance gives no dialog, the network error text is shown instead.
        if (dialog == null) {
            showNetWorkErrorDialog(activity);
            return;
        }
        showResult(activity, dialog);
    }

    public void showHasNoPriceDialog(FragmentActivity activity, String keyword, String barcode) {
        showResult(activity, KakaLibProductNotInServerErrorDialogFragment.newInstance(keyword, barcode));
    }

    public void showWillUpdateDialog(FragmentActivity activity, String barcode) {
        showResult(activity, UgcWillUpdateDialog.newInstance(barcode));
    }

    /** Tells that no code was found in the chosen picture. */
    public void showNoCodeInPicture(FragmentActivity activity) {
        // Falls back to the library's kakalib_album_no_code string when the host app has none of
        // that name.
        showText(activity, activity == null ? null : activity.getString(KakaLibResourceUtil.getStringIdByName(activity,
                "kakalib_album_no_code", R.string.kakalib_album_no_code)));
    }

    private void showText(FragmentActivity activity, String text) {
        showResult(activity, KakaLibTextDialogFragment.newInstance(text));
    }

    /** Closes the waiting dialog and shows the result dialog; scanning goes on when it closes. */
    private void showResult(final FragmentActivity activity, final DialogFragment dialog) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // Closing the waiting dialog through dismissRequest keeps the request from being
                // cancelled and avoids a second restartScan; the result dialog's own onDestroy
                // does the restart.
                dismissRequest();
                dialog.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        restartScan();
                    }
                });
                // All result dialogs share TAG_RESULT, so a second one is added next to the first,
                // not in its place.
                dialog.show(activity.getSupportFragmentManager(), TAG_RESULT);
            }
        });
    }

    private void dismissRequest() {
        // The fields are cleared before the dismissal, and that is what makes the onDestroy check
        // in showRequestDialog treat this close as not done by hand.
        KakaLibLoadingDialogFragment dialog = requestDialog;
        requestDialog = null;
        requestId = null;
        // isAdded skips a dialog that is not attached; dismissAllowingStateLoss still works after
        // the activity has saved its state.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private void onUi(FragmentActivity activity, Runnable action) {
        // For a null or finishing activity the work is dropped, not queued, so no fragment is
        // shown on an activity that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // runOnUiThread runs the action at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(action);
    }

    /**
     * Joins the non-empty parts with single spaces: ("10:00", null, "Sent") gives "10:00 Sent",
     * and parts that are all empty or null give "".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
