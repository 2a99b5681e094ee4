package android.alibaba.ocr.xmedia.api.utils;

import android.alibaba.ocr.xmedia.log.MLog;
import android.graphics.Bitmap;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves camera frames as JPEG files for debugging, in the app's cache under "ocr_frames".
 */
public class FrameCapture {

    private static final String TAG = "FrameCapture";

    private int mIndex = 0;

    /**
     * Saves the NV21 frame turned by rotation degrees; a frame that can't be encoded is skipped.
     */
    public void saveFrame(byte[] nv21, int width, int height, int rotation) {
        Bitmap bitmap = ImageUtils.createBitmap(nv21, width, height, rotation);
        if (bitmap == null) {
            return;
        }
        File dir = new File(SourcingBase.getInstance().getApplicationContext().getCacheDir(), "ocr_frames");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "frame_" + (mIndex++) + "_" + rotation + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MLog.e(TAG, "saveFrame error:", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }
}
