/*
 * Abstract base activity that requests camera, microphone and, on Android 12 and later, Bluetooth
 * connect permissions, then turns the preview view supplied by a subclass on or off.
 * startLocalPreview builds the permission list and passes a listener to checkPermission. Success
 * shows the preview, while a refusal or never-ask-again both go to handlePermissionFail. There, a
 * granted microphone alone is enough to show the preview; otherwise a non-cancelable
 * MeetingTipDialog offers the app settings page, and either button moves the shared
 * MultiMeetingPresenter into state 2. The onlyCheckPermission flag lets callers request
 * permissions without starting the preview.
 */
package com.alibaba.icbu.privetec.multimeeting.ui;

import android.Manifest;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.inner.ui.view.CameraPreviewViewNormal;
import com.alibaba.icbu.cloudmeeting.inner.utils.ActivityUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.CameraUtil;
import com.alibaba.icbu.privetec.inner.utils.RingPlayer;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

/**
 * 展示本地视频预览的 Activity
 * 需要处理相关权限，并决定是否开启自己的视频预览
 * */
public abstract class MeetingPreviewActivity extends ParentBaseActivity {

    /**
     * Runtime permission name that is added to the request only on Android 12 (API 31, S) and
     * later.
     */
    private static final String PERMISSION_BLUETOOTH = "android.permission.BLUETOOTH_CONNECT";
    protected MultiMeetingConfig mMultiMeetingConfig = new MultiMeetingConfig();

    /**
     * The outcome depends only on whether RECORD_AUDIO is granted right now. If it is, the preview
     * starts (unless onlyCheckPermission is set) even when camera or Bluetooth was refused.
     */
    private void handlePermissionFail(String[] stringList, boolean onlyCheckPermission) {
        if (ContextCompat.checkSelfPermission(MeetingPreviewActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            if (!onlyCheckPermission) {
                getPreviewView().showPreview(true);
            }
        } else {
            MeetingTipDialog dialog = new MeetingTipDialog();
            dialog.setPositiveBtnText(getString(R.string.asc_meeting_permission_app_setting));
            dialog.setContent(getString(R.string.asc_meeting_microphone_permission));
            dialog.setTitle(getString(R.string.asc_zoom_meeting_microphone_no_permission));
            // Back press and outside taps cannot close it, so the user has to pick one of the two
            // buttons.
            dialog.setCancelable(false);
            dialog.setOnDialogClickListener(new MeetingTipDialog.OnDialogClickListener() {
                @Override
                public void onNegativeClick() {
                    // Stops any ringing before the presenter changes state.
                    RingPlayer.getInstance().stopRing();
                    MultiMeetingPresenter.getInstance().enterState(2, "no permission");
                }

                @Override
                public void onPositiveClick() {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Builds "package:" plus this app's package name, so the settings screen opens
                    // this app's own details page.
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                    // The presenter enters the same state 2 as on the negative button, right after
                    // the settings page is launched.
                    MultiMeetingPresenter.getInstance().enterState(2, "no permission");
                }
            });
            // If showing the dialog throws, for example after the activity has saved its state,
            // the exception is printed and no dialog appears.
            try {
                dialog.show(getSupportFragmentManager(), "dia");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on every show and hide, so the view must exist before startLocalPreview or
     * stopLocalPreview runs.
     */
    public abstract CameraPreviewViewNormal getPreviewView();

    public MeetingPreviewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setFullscreen(this, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Overridden with an empty body, so this activity shows no rationale dialog of its own.
     */
    @Override
    public void showPermissionRationaleDialog(String... permissions) {
    }

    public void startLocalPreview(boolean onlyCheckPermission) {
        // Without camera hardware nothing is requested, no callback runs and the preview stays as
        // it was.
        if (!CameraUtil.checkCameraHardware(this)) {
            return;
        }
        // On API 31 or higher the array is [CAMERA, RECORD_AUDIO, BLUETOOTH_CONNECT]; below that
        // it holds only the first two.
        int length = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 3 : 2;
        String[] stringArray = new String[length];
        stringArray[0] = Manifest.permission.CAMERA;
        stringArray[1] = Manifest.permission.RECORD_AUDIO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stringArray[2] = PERMISSION_BLUETOOTH;
        }
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] strings) {
                // In check-only mode a full grant ends here without touching the view.
                if (onlyCheckPermission) {
                    return;
                }
                getPreviewView().showPreview(true);
            }

            @Override
            public void onFailed(String[] strings) {
                // A plain refusal and never-ask-again are handled the same way.
                handlePermissionFail(strings, onlyCheckPermission);
            }

            @Override
            public void onNotAskAgain(String[] strings) {
                handlePermissionFail(strings, onlyCheckPermission);
            }
        }, stringArray);
    }

    public void stopLocalPreview() {
        getPreviewView().showPreview(false);
    }
}
