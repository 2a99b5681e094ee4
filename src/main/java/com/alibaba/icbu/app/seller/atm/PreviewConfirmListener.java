package com.alibaba.icbu.app.seller.atm;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.icbu.openatm.activity.OkClickListener;

import java.io.IOException;

/**
 * OK of ImagePreViewerActivity: writes the shown (sampled) bitmap back into the image file and
 * closes the screen with RESULT_OK and the image's "width" and "height", which the chat sends.
 */
class PreviewConfirmListener extends OkClickListener {
    PreviewConfirmListener(ImagePreViewerActivity activity, Bitmap bitmap) {
        super(activity, bitmap);
    }

    @Override
    protected void writeFailed(IOException e) {
        Log.w("ImagePreViewerActivity", "write failed: " + e);
    }
}
