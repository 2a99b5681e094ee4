/*
 * Runs the update flow on screen. check asks the presenter with the installed version code, and
 * the presenter answers with showUpdateInfo or showNoNewVersionTips. Confirming the dialog starts
 * a download, first asking for storage permission when the host is an ActivityParentBase. The
 * download then drives showProgressDialog, updateProgress and finally updateSuccess (which
 * installs) or updateFailed. Every callback first runs checkActivity, and when the server marks
 * the update forced, a cancel exits the process.
 */
package android.alibaba.support.base.presenter;

import android.Manifest;
import android.alibaba.support.R;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogProgress;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.util.ApplicationUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppUpdate
        implements DialogConfirm.OnDialogClickListener, PresenterAppUpdate.ViewAppUpdate {

    /**
     * Held weakly, so pending asynchronous callbacks don't keep the activity alive; checkActivity
     * must pass before each use.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * Set from the latest update info; it decides whether a negative button in either dialog ends
     * the process.
     */
    private boolean mForceUpdate;

    private AppUpdateInfo mAppUpdateInfo;

    private DialogProgress mUpdateDialog;

    private PresenterAppUpdate mPresenterAppUpdate;

    /**
     * When false, an up-to-date result shows nothing at all.
     */
    private boolean mShowNoNewVersionTips;

    public AppUpdate(Activity activity, boolean showNoNewVersionTips) {
        mActivityRef = new WeakReference<>(activity);
        mPresenterAppUpdate = new PresenterAppUpdateImpl(this);
        mShowNoNewVersionTips = showNoNewVersionTips;
    }

    public void check(String appName) {
        if (checkActivity()) {
            mPresenterAppUpdate.checkUpdate(appName, ApplicationUtil.getVerCode(mActivityRef.get()));
        }
    }

    @Override
    public void showUpdateInfo(AppUpdateInfo updateInfo) {
        if (checkActivity()) {
            mAppUpdateInfo = updateInfo;
            // Only the exact string "1" means forced; any other value, including null, gives an
            // optional update.
            mForceUpdate = TextUtils.equals("1", updateInfo.forceUpdate);
            Activity activity = mActivityRef.get();
            // The initial capacity of 16 is only a starting size; the buffer grows to fit the
            // feature text.
            StringBuffer stringBuffer = new StringBuffer(16);
            String cancelLabel = "";
            if (updateInfo.newFeature != null) {
                stringBuffer.append(updateInfo.newFeature);
            }
            //新增换行效果
            stringBuffer.append("\n");
            // 强制升级
            if (("1").equals(updateInfo.forceUpdate)) {
                stringBuffer.append(activity.getString(R.string.update_dialog_forceupdate));
                cancelLabel = activity.getString(R.string.update_dialog_exit);
            } else { // 可选择性升级
                stringBuffer.append(activity.getString(R.string.update_dialog_update_now));
                cancelLabel = activity.getString(R.string.update_dialog_cancel);
            }

            DialogConfirm dialog = new DialogConfirm(activity);
            dialog.setCustomTitle(activity.getString(R.string.update_dialog_new_version_found, updateInfo.verName));
            dialog.setTextContent(stringBuffer.toString());
            // Not cancelable, so the user has to choose a button and onDialogClick always gets a
            // decision.
            dialog.setCancelable(false);
            dialog.setCancelLabel(cancelLabel);
            dialog.setConfirmLabel(activity.getString(R.string.common_ok));
            dialog.setOnDialogClickListener(this);
            dialog.show();
        }
    }

    @Override
    public void showNoNewVersionTips() {
        if (checkActivity()) {
            if (mShowNoNewVersionTips) {
                Toast.makeText(mActivityRef.get(), R.string.opt_setting_no_new_version,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDialogClick(int button) {
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            // For an optional update, cancelling does nothing more here.
            if (mForceUpdate) { //强制升级
                exitApp();
            }
        } else if (button == DialogInterface.BUTTON_POSITIVE){
            // Storage write permission is requested first. If it fails or is set to not ask again,
            // the callbacks are empty, so no download starts.
            if (mActivityRef.get() instanceof ActivityParentBase) {
                ((ActivityParentBase)mActivityRef.get()).checkPermission(new OnPermissionResultListener() {

                    @Override
                    public void onSucceed(String[] permissionList) {
                        // mAppUpdateInfo was stored by showUpdateInfo before this dialog was
                        // shown, so its url is available here.
                        mPresenterAppUpdate.download(mAppUpdateInfo.url);
                    }

                    @Override
                    public void onFailed(String[] permissionList) {
                    }

                    @Override
                    public void onNotAskAgain(String[] permissionList) {
                    }
                },  Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                mPresenterAppUpdate.download(mAppUpdateInfo.url);
            }
        }
    }

    private void exitApp() {
        // Ends the whole process, not just the activity.
        System.exit(0);
    }

    @Override
    public void showProgressDialog() {
        if (checkActivity()) {
            Activity activity = mActivityRef.get();
            // A new dialog is built for each download; updateProgress, updateSuccess and
            // updateFailed refer to the latest one.
            mUpdateDialog = new DialogProgress(mActivityRef.get(), false);
            mUpdateDialog.title(activity.getString(R.string.update_dialog_download_title));
            mUpdateDialog.content(activity.getString(R.string.update_progress_name,
                    mAppUpdateInfo.verName));
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.setCancelLabel(activity.getString(R.string.common_cancel));
            mUpdateDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int button) {
                    // Only a forced update reacts to cancel here, by exiting; for an optional
                    // update this listener does nothing.
                    if (button == DialogInterface.BUTTON_NEGATIVE) {
                        if (mForceUpdate) {
                            exitApp();
                        }
                    }
                }
            });
            mUpdateDialog.show();
        }
    }

    @Override
    public void updateProgress(long total, long current) {
        if (checkActivity() && mUpdateDialog != null) {
            // Bytes are scaled to KiB before the int cast. For example, 52,428,800 total and
            // 10,485,760 current bytes become max 51,200 and progress 10,240. Raw byte counts
            // would overflow int beyond about 2 GiB.
            mUpdateDialog.setMax((int) (total / 1024)).setProgress((int)(current / 1024));
        }
    }

    @Override
    public void updateSuccess(File updateFile) {
        if (checkActivity()) {
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
            // A null file only closes the dialog, with no install attempt.
            if (updateFile != null) {
                mPresenterAppUpdate.installApk(updateFile, mActivityRef.get());
            }
        }
    }

    @Override
    public void updateFailed(Throwable e) {
        // Logged even when the activity is gone, because only the dialog handling depends on
        // checkActivity.
        e.printStackTrace();
        if (checkActivity()) {
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        }
    }

    private boolean checkActivity() {
        Activity activity = mActivityRef.get();
        // Also false while the activity is finishing, so no dialog or toast is shown on a closing
        // screen.
        return activity != null && !activity.isFinishing();
    }

}
