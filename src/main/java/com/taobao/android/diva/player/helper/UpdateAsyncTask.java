/*
 * Runs one frame update off the UI thread, then shows the result on it. The background step checks
 * the bitmap and then passes it, with the angle, to the loader's getBitmapByDegree. The UI step
 * checks the bitmap again and sets that same bitmap on the view.
 */
package com.taobao.android.diva.player.helper;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.android.diva.player.DivaLoader;

public class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
    public static final String TAG = "diva_UpdateAsyncTask";
    private ImageView mImageView;
    private DivaLoader mLoader;
    private Bitmap mFrameBp;
    private float degree;

    public UpdateAsyncTask(ImageView imageView, DivaLoader loader, Bitmap bitmap, float degree) {
        mImageView = imageView;
        mLoader = loader;
        this.mFrameBp = bitmap;
        this.degree = degree;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // A recycled bitmap cannot be written or drawn, so the loader is skipped.
        if (this.mFrameBp == null || this.mFrameBp.isRecycled()) {
            Log.i(TAG, "[doInBackground] bitmap was recycled, skip decode.");
            return null;
        }
        if (mLoader != null) {
            mLoader.getBitmapByDegree(degree, this.mFrameBp);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.i(TAG, "[onPostExecute] set image bitmap after decode finish.");
        // The bitmap is checked again here because it may have been recycled between the
        // background step and this UI-thread step.
        if (mImageView == null) {
            return;
        } else if (this.mFrameBp == null || this.mFrameBp.isRecycled()) {
            Log.i(TAG, "[onPostExecute] bitmap was recycled, skip set.");
            return;
        }
        mImageView.setImageBitmap(this.mFrameBp);
    }
}
