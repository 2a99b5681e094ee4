/*
 * Takes the bitmap from the zoom_image view's drawable and inserts it into MediaStore, with the
 * hash of imageUrl as the title and the URL itself as the description. It then shows a success or
 * failure toast depending on whether insertImage returned a location.
 */
package com.alibaba.icbu.app.seller.atm;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.DialogHelper;

/**
 * Save button of ImageViewerActivity: puts the image shown (loaded from imageUrl) into the
 * device's pictures.
 */
class SaveClickListener implements View.OnClickListener {
    private final ImageViewerActivity activity;
    private final String imageUrl;

    SaveClickListener(ImageViewerActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        ImageView imageView = (ImageView) activity.findViewById(R.id.zoom_image);
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        String saved = null;
        // Only a bitmap drawable can be saved. Anything else, including a view with no image yet,
        // ends in the failure toast.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                try {
                    // insertImage returns null when it cannot store the image, and a runtime
                    // exception is treated the same way.
                    saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                            String.valueOf(imageUrl.hashCode()), imageUrl);
                } catch (RuntimeException e) {
                    saved = null;
                }
            }
        }
        // A toast is shown on every tap, whatever the outcome.
        DialogHelper.showToast(activity, saved != null ? R.string.app_image_saved_success : R.string.app_image_saved_fail);
    }
}
