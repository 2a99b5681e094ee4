package com.alibaba.icbu.app.seller.atm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OK of ImagePreViewerActivity: writes the shown (sampled) bitmap back into the image file and
 * closes the screen with RESULT_OK and the image's "width" and "height", which the chat sends.
 */
class PreviewConfirmListener implements View.OnClickListener {
    private final ImagePreViewerActivity activity;
    private final Bitmap bitmap;

    PreviewConfirmListener(ImagePreViewerActivity activity, Bitmap bitmap) {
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
                Log.w("ImagePreViewerActivity", "write failed: " + e);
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
}
