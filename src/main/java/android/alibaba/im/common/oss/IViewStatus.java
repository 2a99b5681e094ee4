package android.alibaba.im.common.oss;

import android.content.Context;

/**
 * What a file send or save shows to the user: a loading dialog, toasts, and the outcome of a save
 * to the cloud disk.
 */
public interface IViewStatus {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void onSaveSuccess();

    void onSaveFailed(String message);

    void showToast(Context context, String message);
}
