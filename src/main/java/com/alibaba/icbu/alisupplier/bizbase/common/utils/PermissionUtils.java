/*
 * Helps with runtime permissions: it checks and requests them, probes the microphone directly, and
 * shows a toast when a permission cannot be asked for again. requestPermission remembers per
 * permission in PriviVel whether it has asked before. It combines that with the rationale flag to
 * choose between the system dialog and handleWithOutPermission.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;

public class PermissionUtils {

    public static int REQUEST_CODE_RECORD = 0x01;



    /**
     * 用于没有动态去权限的提示
     */
    public static void handleWithOutPermission(Context context, String permission) {
        String starString;
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                starString = context.getString(R.string.permission_record);
                break;
            default:
                // Permissions other than RECORD_AUDIO get an empty name in the toast text.
                starString = "";
                break;
        }
        ToastUtils.showLong(context, context.getString(R.string.need_permission, starString));
    }

    public static boolean isVoicePermission() {
        AudioRecord audioRecord = null;
        try {
            // Opens the microphone at 22050 Hz, mono, 16-bit PCM with the smallest allowed buffer;
            // a recording that actually starts is the test for access, apart from the granted
            // state.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT));
            audioRecord.startRecording();
            // A recorder that stays stopped after startRecording counts as no access; the recorder
            // is released on every path, including a thrown exception.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.release();
                return false;
            }
            audioRecord.release();
        } catch (Exception ex) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return false;
        }
        return true;
    }

    public static void requestPermission(Activity activity, final String permission, int request_code) {
        //在小米（miui os）上不管返回true还是false，都弹框
        // Elsewhere the first request always shows the dialog; after that a false rationale means
        // "never ask again", which only the toast can answer.
        String askedKey = "permission_requested_" + permission;
        // The key is per permission, e.g. "permission_requested_android.permission.RECORD_AUDIO",
        // and is set on each request so later calls rely on the rationale flag.
        if (PhoneInfo.isXiaoMiMobile() || checkNeverAskAgain(activity, permission) || !PriviVel.global().getBoolean(askedKey, false)) {
            PriviVel.global().putBoolean(askedKey, true);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, request_code);
        } else {
            handleWithOutPermission(activity, permission);
        }
    }

    /**
     * Returns the rationale flag unchanged; true makes requestPermission show the dialog again.
     */
    private static boolean checkNeverAskAgain(Activity activity, final String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean dynamicablePermission() {
        // Runtime permission requests exist from API 23 (M) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
