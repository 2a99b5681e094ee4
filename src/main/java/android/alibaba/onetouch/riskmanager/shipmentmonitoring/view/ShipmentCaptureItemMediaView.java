/*
 * Builds its thumbnail, name and status children in code, all as wide as one fixed dp size. render
 * fills them from one capture item, and decodeThumb loads the local picture scaled down to near
 * that size.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * One item of the capture template: the taken picture (or a video's first frame) when there is
 * one, the item's name (marked with * when it must be taken) and, while the template uploads, the
 * item's upload progress.
 */
public class ShipmentCaptureItemMediaView extends LinearLayout {

    /**
     * Side of the square thumbnail, and also the width of both text rows.
     */
    private static final int THUMB_SIZE_DP = 72;

    private final ImageView mThumbIv;
    private final TextView mNameTv;
    private final TextView mStatusTv;

    public ShipmentCaptureItemMediaView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converted to pixels by screen density: at density 2.0, 72 dp gives 144 px.
        int size = (int) (THUMB_SIZE_DP * context.getResources().getDisplayMetrics().density);
        mThumbIv = new ImageView(context);
        mThumbIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mThumbIv, new LayoutParams(size, size));
        mNameTv = new TextView(context);
        mNameTv.setGravity(Gravity.CENTER);
        addView(mNameTv, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
        mStatusTv = new TextView(context);
        mStatusTv.setGravity(Gravity.CENTER);
        addView(mStatusTv, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
    }

    public void render(MediaFileCaptureWrapper mediaWrapper, boolean updating) {
        // A null item clears the name, the picture and the status.
        if (mediaWrapper == null) {
            mNameTv.setText("");
            mStatusTv.setVisibility(View.GONE);
            mThumbIv.setImageDrawable(null);
            return;
        }
        String name = mediaWrapper.getName() == null ? "" : mediaWrapper.getName();
        mNameTv.setText(mediaWrapper.isNecessary() ? name + "*" : name);

        // A video shows its first-frame image, and any other type shows its own file.
        String local = AMediaFile.TYPE_VIDEO.equals(mediaWrapper.mediaType)
                ? mediaWrapper.firstFramePath : mediaWrapper.filePath;
        Bitmap thumb = decodeThumb(local);
        mThumbIv.setImageBitmap(thumb);

        boolean taken = !TextUtils.isEmpty(mediaWrapper.filePath);
        // The percentage appears only while updating, and only for an item taken locally whose
        // media URL is still empty. Once the item is uploaded, or when not updating, it is hidden.
        if (updating && taken && TextUtils.isEmpty(mediaWrapper.mediaURL)) {
            // Clamped to 0..100, so a progress of 120 shows 100% and -5 shows 0%.
            mStatusTv.setText(Math.max(0, Math.min(100, mediaWrapper.progress)) + "%");
            mStatusTv.setVisibility(View.VISIBLE);
        } else {
            mStatusTv.setVisibility(View.GONE);
        }
    }

    private Bitmap decodeThumb(String path) {
        // An empty path, or one that is not a regular file, yields null, which clears the
        // thumbnail.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int target = (int) (THUMB_SIZE_DP * getResources().getDisplayMetrics().density);
        int sample = 1;
        // Doubles the sample while the halved size still covers target on both sides. For example,
        // 1000x800 with a target of 144 stops at 4, decoding about 250x200.
        while (bounds.outWidth / (sample * 2) >= target && bounds.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
