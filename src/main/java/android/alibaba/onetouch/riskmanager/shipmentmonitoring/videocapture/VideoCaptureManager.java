package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.alibaba.intl.mediastore.ThumbnailFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Records videos with the device's recorder. Two capture types stand in turn: the recorder's high
 * quality and, for devices whose high-quality files fail the checks (too large, unreadable),
 * its low quality. A type that failed is marked not suggested, and loopToNextVideoCapture moves
 * to the next type not so marked (all marked: the marks are cleared and the first type is used
 * again). The current type and the marks are kept in the app's preferences.
 */
public class VideoCaptureManager {

    public static final int TYPE_SYSTEM_HIGH_QUALITY = 0;
    public static final int TYPE_SYSTEM_LOW_QUALITY = 1;
    private static final int[] TYPES = {TYPE_SYSTEM_HIGH_QUALITY, TYPE_SYSTEM_LOW_QUALITY};

    private static final String PREFS = "onetouch_video_capture";
    private static final String KEY_TYPE = "video_type";
    private static final String KEY_NOT_SUGGESTED = "not_suggested";

    /**
     * Starts the recorder for the config's duration and size limit, writing to a new file of the
     * app's temporary folder, and returns that file's path (null when no recorder could start).
     */
    public static String requestForVideo(Activity activity, VideoCaptureConfig config, LocationResult position, int requestCode) {
        String tempPath = MediaFileCapturedManager.getInstance(activity.getApplicationContext()).createAttachmentPath(2, false);
        if (tempPath == null) {
            return null;
        }
        File parent = new File(tempPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, getVideoType(activity) == TYPE_SYSTEM_LOW_QUALITY ? 0 : 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) config.duration);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, config.maxLength - 10L);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.opt_video_capture_module_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        return tempPath;
    }

    public static int getVideoType(Context context) {
        return prefs(context).getInt(KEY_TYPE, TYPES[0]);
    }

    public static void markNotSuggested(Context context, int type) {
        Set<String> marks = new HashSet<>(prefs(context).getStringSet(KEY_NOT_SUGGESTED, new HashSet<String>()));
        marks.add(String.valueOf(type));
        prefs(context).edit().putStringSet(KEY_NOT_SUGGESTED, marks).apply();
    }

    public static void loopToNextVideoCapture(Context context) {
        SharedPreferences prefs = prefs(context);
        Set<String> marks = prefs.getStringSet(KEY_NOT_SUGGESTED, new HashSet<String>());
        int current = getVideoType(context);
        int start = 0;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == current) {
                start = i;
            }
        }
        for (int step = 1; step <= TYPES.length; step++) {
            int next = TYPES[(start + step) % TYPES.length];
            if (!marks.contains(String.valueOf(next))) {
                prefs.edit().putInt(KEY_TYPE, next).apply();
                return;
            }
        }
        prefs.edit().putInt(KEY_TYPE, TYPES[0]).remove(KEY_NOT_SUGGESTED).apply();
    }

    /**
     * Writes the video's first frame as a JPEG next to the app's temporary files and returns its
     * path; null when the video has no frame that can be read.
     */
    public static String getBitmapsFromVideo(Context context, String videoPath) {
        Bitmap frame = ThumbnailFetcher.createVideoThumbnail(context, videoPath);
        if (frame == null) {
            return null;
        }
        try {
            String framePath = MediaFileCapturedManager.getInstance(context.getApplicationContext()).createAttachmentPath(1, false);
            File parent = new File(framePath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(framePath);
            try {
                if (!frame.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
            return framePath;
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
