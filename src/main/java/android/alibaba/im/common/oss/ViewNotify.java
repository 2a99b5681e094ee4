/*
 * Shows a loading dialog, toasts and save-result feedback through a context held only by a weak
 * reference, so the notifier does not keep an Activity alive. Each method reads the reference
 * again and does nothing once the context has been collected. The dialog built by
 * showLoadingDialog is kept in mDialog so that dismissLoadingDialog can close it later.
 */
package android.alibaba.im.common.oss;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.lang.ref.WeakReference;

/**
 * 支持context弱引用的视图通知
 */
public class ViewNotify implements IViewStatus {
    private WeakReference<Context> mContext;
    /**
     * Holds only the most recently shown dialog. A second showLoadingDialog replaces the
     * reference, and dismissLoadingDialog then closes only that one.
     */
    private Dialog mDialog;

    public ViewNotify(Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public void showLoadingDialog() {
        final Context context = null == mContext ? null : mContext.get();

        if (null == context) {
            return;
        }

        // No dialog is created for an Activity that is finishing, and mDialog keeps its previous
        // value.
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }

        mDialog = new Dialog(context, R.style.LoadingCustomDialog);
        mDialog.setContentView(R.layout.layout_dialog_loading);

        // Tints the spinner's indeterminate drawable orange. The loading layout must contain the
        // progress bar id.
        int color = ContextCompat.getColor(context, R.color.orange);
        ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
        Drawable drawable = progressBar.getIndeterminateDrawable();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        mDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (null != mDialog) {
            try {
                // Any exception from dismiss is swallowed, so closing never throws to the caller.
                mDialog.dismiss();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * save to alicloud
     */
    @Override
    public void onSaveSuccess() {
        final Context context = null == mContext ? null : mContext.get();

        if (null == context) {
            return;
        }

        showToast(context, context.getString(R.string.alicloud_driver_preview_save_to_alicloud_done));
        // The tracking event is recorded only when the context was still available.
        BusinessTrackInterface.getInstance().onClickEvent("Chat", "filesSaveToAlicloudSuccess");
    }

    /**
     * save to alicloud failed
     */
    @Override
    public void onSaveFailed(final String message) {
        final Context context = null == mContext ? null : mContext.get();

        if (null == context) {
            return;
        }

        showToast(context, message);
    }

    @Override
    public void showToast(final Context context, final String message) {
        if (context == null)  {
            return;
        }

        // Only Activity contexts get a toast, posted to their UI thread, and any other context is
        // ignored. A null or empty message falls back to the generic failure string.
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String showMessage = TextUtils.isEmpty(message) ? context.getString(R.string.common_failed) : message;
                    ToastUtil.showToastMessage(context, showMessage);
                }
            });
        }
    }
}
