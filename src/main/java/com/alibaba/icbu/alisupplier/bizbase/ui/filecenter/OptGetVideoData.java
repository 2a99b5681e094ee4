/*
 * Records a short video for the caller and returns its metadata as JSON. action opens a capture
 * page inside this app through a VIEW intent. The recorded video comes back through
 * onActivityResult, which reads the path, duration and cover image from the extras, measures the
 * file and finishes with the result. The needLocalPath argument, read in the constructor, decides
 * whether the result carries the fill-data flag.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptGetVideoData extends OptBase {
    private static final int requestCode = 100;
    static final String EXTRA_VIDEO_PATH = "videoURL";
    static final String EXTRA_VIDEO_DURATION = "duration";
    static final String EXTRA_VIDEO_COVER_IMAGE = "coverImage";
    /**
     * Set only when needLocalPath equals "yes" in any letter case, e.g. "YES". Otherwise the
     * result gets the IsvAttachmentsManager_needfilldata flag.
     */
    private boolean videoLocalPath = false;

    OptGetVideoData(Activity activity, long accountId, Bundle bundle, boolean bMsgBus) {
        super(activity, accountId, bundle, bMsgBus, null);
        String needLocalPathStr = bundle.getString("needLocalPath");
        if (!TextUtils.isEmpty(needLocalPathStr) && "yes".equals(needLocalPathStr.toLowerCase())) {
            videoLocalPath = true;

        }
    }

    /**
     * Answers false, unlike the controller-based operations. There is no event handler here, and
     * the result arrives only through onActivityResult.
     */
    @Override
    protected boolean openMsgBus() {
        return false;
    }

    @Override
    protected void action() {
        super.action();
        showRecordShortVideo(getActivity(), null, requestCode);
    }

    public static void showRecordShortVideo(Activity activity, Fragment fragment, int requestCode) {
        {
            String url = "http://h5.m.taobao.com/taopai/capture.html" +
                    "?preset_record_aspect=1" + "&shot_ratio=001&bizcode=wantu_icbu&biztype=daldafen&requestCode=2" +
                    "&speed_change_off=1&record_music_entry_off=1" + "&beautify_hidden=1" +
                    "&editor_finish_title=%e5%8f%91%e9%80%81" + "&record_decals_off=1&return_page=edit" +
                    "&theme_style=im_blue&record_timer_off=1" + "&preview_editor_off=1&back_camera=1&max_duration=60" +
                    "&show_video_pick=0" + "&forbid_music_entry=1&record_filter_off=1";
            Uri uri = Uri.parse(url);
            // Pinning the package to this app's own package makes the VIEW intent resolve only to
            // this app's activities, not to an outside browser.
            Intent intent = new Intent("android.intent.action.VIEW" + "", uri);
            intent.setPackage(AppContext.getInstance().getContext().getPackageName());
            // A fragment that is still attached receives the result. With a null fragment, as
            // action passes, the activity receives it.
            if (fragment != null && fragment.getActivity() != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Null data is taken as no video recorded. Any exception from reporting it is only logged.
        if (null == data) {
            try {
                callErrorAndFinish("have not take video.");
            } catch (Exception e) {
                LogUtil.e("OptGetVideoData", e.getMessage(), e);
            }
            return;
        }

        String videoPath = data.getStringExtra(EXTRA_VIDEO_PATH);
        int duration = data.getIntExtra(EXTRA_VIDEO_DURATION, 0);
        String coverImage = data.getStringExtra(EXTRA_VIDEO_COVER_IMAGE);
        // An empty path gives 0, and File.length also gives 0 for a file that does not exist.
        long size = StringUtils.isNotEmpty(videoPath) ? new File(videoPath).length() : 0;
        try {
            // Builds {"success":{"res":[{mimetype, duration, size, data, coverImage}]}}. For
            // example, a 12-second clip of 3000000 bytes gives duration 12, size 3000000 and data
            // set to its path.
            JSONObject success = new JSONObject();
            JSONArray array = new JSONArray();
            success.put("res", array);
            JSONObject attachmentInfo = new JSONObject();
            attachmentInfo.put("mimetype", "video/MP4");
            attachmentInfo.put("duration", duration);
            attachmentInfo.put("size", size);
            attachmentInfo.put("data", videoPath);
            attachmentInfo.put("coverImage", coverImage);
            if (!videoLocalPath) {
                success.put("IsvAttachmentsManager_needfilldata", "true");
            }
            array.put(attachmentInfo);

            JSONObject all = new JSONObject();
            all.put("success", success);
            callResultAndFinish(all.toString());
        } catch (Exception e) {
            LogUtil.e("OptGetVideoData", e.getMessage(), e);
        }
    }
}
