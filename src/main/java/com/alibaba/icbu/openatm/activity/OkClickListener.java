package com.alibaba.icbu.openatm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.icbu.openatm.AtmLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OK of ImageConfirmActivity: writes the shown (sampled) bitmap back into the image file and
 * closes the screen with RESULT_OK and the image's "width" and "height". The seller ImagePreViewerActivity
 * uses it too, through PreviewConfirmListener.
 */
public class OkClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Bitmap bitmap;

    protected OkClickListener(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        Object file = activity.getIntent().getSerializableExtra("_data");
        if (file instanceof File) {
            OutputStream out = null;
            try {
                out = new FileOutputStream((File) file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                writeFailed(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // nothing more to write
                    }
                }
            }
        }
        Intent data = new Intent();
        data.putExtra("width", bitmap.getWidth());
        data.putExtra("height", bitmap.getHeight());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    protected void writeFailed(IOException e) {
        AtmLog.error("ImageConfirmActivity", "write failed: " + e);
    }
}
