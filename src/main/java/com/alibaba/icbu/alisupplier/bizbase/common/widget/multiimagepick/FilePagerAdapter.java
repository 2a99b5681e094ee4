/*
 * Builds one ImageView per page from a file path, decoding the file at the moment the pager asks
 * for the page. decode reads the image bounds first, then picks a power-of-two sample size from
 * the screen's larger side, so the decoded bitmap's larger side ends below twice that size.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Shows image files (by path), one per page, scaled down to the screen.
 */
public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<String> paths) {
        super(context, paths);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(decode(mResources.get(position)));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample while even the next size would still reach the screen's larger side.
        // For example, with a 4000 px image and a 1920 px screen: 4000/2 = 2000 ≥ 1920, so the
        // sample becomes 2; then 4000/4 = 1000 < 1920 stops it, giving a 2000 px bitmap. The
        // maxSide > 0 test keeps a zero screen size from looping forever. Zero or negative bounds
        // stop the loop at once, leaving the sample at 1.
        while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        // decodeFile returns null when the file cannot be decoded, which leaves the page empty.
        return BitmapFactory.decodeFile(path, options);
    }
}
