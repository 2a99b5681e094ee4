/*
 * Provides images for HTML text shown in a RecyclerView item. getDrawable returns an empty
 * placeholder at once and starts a background task that loads the bitmap through the shared
 * Universal Image Loader instance. When the load finishes, the bitmap goes into the placeholder,
 * its bounds take the image size, and the adapter item at the stored position is rebound so the
 * text is laid out again.
 */
package com.daldafen.mc.bussiness.message.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class AsyncImageGetter implements Html.ImageGetter {
    private RecyclerView.Adapter mAdapter;
    /**
     * Adapter index fixed at construction; each finished load rebinds this index.
     */
    private int mPosition;
    private DisplayImageOptions mImageOptions;

    public AsyncImageGetter(RecyclerView.Adapter adapter, int pos) {
        mAdapter = adapter;
        mPosition = pos;
        // Memory and disk caching let a later request for the same source be served from cache.
        mImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.jdy_widget_circles_default_pic)
                .showImageForEmptyUri(R.drawable.jdy_widget_circles_default_pic)
                .showImageOnFail(R.drawable.jdy_widget_circles_default_pic)
                .build();
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable drawable = new URLDrawable();

        // Each call starts its own task, so an HTML string with three images runs three loads.
        new ImageGetterAsyncTask(drawable).execute(source);

        // Returned with empty bounds, so it takes no space until the bitmap arrives.
        return drawable;
    }

    @SuppressWarnings("deprecation")
    public static class URLDrawable extends BitmapDrawable {
        // the loaded image; nothing is drawn until it is set
        Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                // Drawn unscaled from the top-left corner with the drawable's own paint.
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Bitmap> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable drawable) {
            this.urlDrawable = drawable;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            final String source = params[0];
            // Runs off the main thread; a null result leaves the placeholder blank.
            return ImageLoader.getInstance().loadImageSync(source, mImageOptions);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so changing the drawable and notifying the
            // adapter happen there.
            urlDrawable.bitmap = bitmap;
            if (null != bitmap) {
                // size the drawable to the loaded image
                urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // rebind the item so the text is laid out again with the image
                mAdapter.notifyItemChanged(mPosition);
            }
        }
    }
}
