/*
 * Probes whether the microphone can actually record, caches a positive answer, and shows a
 * non-cancelable alert when recording is refused. getRecordState opens a short AudioRecord session
 * and judges the result by whether startRecording succeeds and how many samples one read returns.
 * noMicroPhonePermission wraps that probe with a cached flag. checkAlertNoMicroPhonePermission
 * asks a mobile-config service for a device-specific help URL, keyed by brand, model and OS
 * release. Every outcome ends in doAlertNoMicroPhonePermission, which posts the dialog to the
 * given Handler and offers a help page only when a URL came back.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.qui.component.CoAlertDialog;

public class AudioUtils {

    public static final int STATE_RECORDING = -1;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_NO_PERMISSION = -2;

    /**
     * Set once a probe succeeds and not reset anywhere in this class, so later checks skip the
     * recording probe.
     */
    public static boolean isMicroPhoneUsable = false;



    /**
     * @brief 检测是否具有麦克风权限
     */
    public static int getRecordState() {
        try {
            // 获取权限校验状态的结果
            int permissionCheck = 1;
            int frequency = 44100;
            int channelConfig = AudioFormat.CHANNEL_IN_MONO;
            int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
            // Records 44.1 kHz mono 16-bit PCM. The record buffer is 100 times the minimum size,
            // while the single read below asks for only the minimum count of shorts.
            int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfig, audioEncoding);

            //创建AudioRecord类以进行录制
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, frequency, channelConfig, audioEncoding, bufferSize * 100);
            short[] point = new short[bufferSize];
            try {
                // A refused start throws here instead of returning an error code, so the record is
                // released and -2 is returned at once.
                audioRecord.startRecording();
            } catch (Exception e) {
                //此时已经没有权限了
                audioRecord.release();
                permissionCheck = -2;
                WxLog.d("CheckAudioPermission", "无法进入录音初始状态");
                return permissionCheck;
            }

            // 读数据
            int recordLen = audioRecord.read(point, 0, point.length);
            //根据读取的结果来判断麦克风是否可用
            if (recordLen > 100) {
                stopAndReleaseAudio(audioRecord);
                return 1;
            }
            stopAndReleaseAudio(audioRecord);
            WxLog.d("CheckAudioPermission", "录音的结果为空");
            return -2;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 1;
    }

    private static void stopAndReleaseAudio(AudioRecord audioRecord) {
        // Stopping an instance that never initialised throws IllegalStateException; that exception
        // is logged, and release is skipped.
        try {
            audioRecord.stop();
            audioRecord.release();
        } catch (IllegalStateException e) {
            WxLog.d("stopAndReleaseAudio", "audioRecord 未被初始化");
        }
    }



    public static boolean noMicroPhonePermission() {
        // A cached success returns at once without probing again.
        if (isMicroPhoneUsable) {
            return false;
        }
        int audioCheck = getRecordState();
        if (audioCheck == STATE_SUCCESS) {
            isMicroPhoneUsable = true;
        }
        // getRecordState returns only 1 or -2, and only -2 counts as missing permission.
        return audioCheck == STATE_NO_PERMISSION;

    }


    public static void checkAlertNoMicroPhonePermission(final Handler handler, final Activity activity) {
        // When IMClickManager reports the call as not clickable, nothing is shown.
        if (!IMClickManager.getInstance().isClickable700ms(R.integer.abc_config_activityShortDur)) {
            return;
        }

        // Without a network, the config lookup is skipped and the generic alert is shown at once.
        if (SysUtil.checkNetAvailable()) {
            QNMobileConfigService.getInstance().getMobileConfigResult(Build.BRAND.toLowerCase(),
                    Build.MODEL.toLowerCase(), Build.VERSION.RELEASE.toLowerCase(),
                    "3", new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            QNMobileConfigService.Data data = null;
                            // Only a Result whose data carries a non-empty URL gets the help-page
                            // variant; every other branch falls back to the generic alert.
                            if (result != null && result[0] instanceof QNMobileConfigService.Result) {
                                QNMobileConfigService.Result r = (QNMobileConfigService.Result) result[0];
                                data = r.getData();
                                String url = "";
                                if (data != null) {
                                    url = data.getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        doAlertNoMicroPhonePermission(handler, activity, url);
                                    } else {
                                        WxLog.d("@rightP", "url not correct");
                                        doAlertNoMicroPhonePermission(handler, activity, null);
                                    }
                                } else {
                                    WxLog.d("@rightP", "data not correct");
                                    doAlertNoMicroPhonePermission(handler, activity, null);
                                }
                            } else {
                                WxLog.d("@rightP", "ressult not correct");
                                doAlertNoMicroPhonePermission(handler, activity, null);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int code, String info) {
                            // Errors are only logged and still end in the generic alert, so the
                            // user is alerted on every path.
                            WxLog.d("@rightP", "onError " + code + info);
                            doAlertNoMicroPhonePermission(handler, activity, null);
                        }
                    });
        } else {
            WxLog.d("@rightP", "net unavliable ");
            doAlertNoMicroPhonePermission(handler, activity, null);
        }
    }

    private static void doAlertNoMicroPhonePermission(Handler handler, final Activity activity, final String url) {
        // The dialog is built and shown inside the posted Runnable, on the Handler's thread,
        // whichever thread called this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity, 1007, null, null)
                        .setTitle(R.string.aliwx_no_microphone_permission_alert_title)
                        .setCancelable(false);
                // With a URL, the dialog gets a dismiss button and a button that opens the URL in
                // CustomHybridActivity. Without one, it gets only a dismiss button and a more
                // general message.
                if (!TextUtils.isEmpty(url)) {
                    builder.setNegativeButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.setPositiveButton(R.string.aliwx_set_method, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, CustomHybridActivity.class);
                            intent.putExtra("EXTRA_TITLE", activity.getString(R.string.aliwx_set_method));
                            intent.putExtra("EXTRA_URL", url);
                            activity.startActivity(intent);
                        }
                    });
                    builder.setMessage(R.string.aliwx_no_microphone_permission_alert_message);
                } else {
                    builder.setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.setMessage(R.string.aliwx_no_microphone_permission_alert_message_common);
                }
                CoAlertDialog dlg = builder.create();
                // Showing is skipped if the activity is finishing or destroyed by the time the
                // Runnable runs, which can happen because the config lookup completes later.
                if (dlg != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    dlg.show();
                }
            }
        });

    }
}
