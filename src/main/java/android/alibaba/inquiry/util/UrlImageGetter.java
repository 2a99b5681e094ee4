/*
 * Image getter for Html that returns an empty UrlDrawable at once and fills it in later. A
 * background task loads the bitmap through ScrawlerManager. On completion, the drawable gets the
 * bitmap and its bounds, and the TextView is measured and laid out again. Context and TextView are
 * held weakly: loading stops once the context is gone, and filling stops once either one is gone.
 */
package android.alibaba.inquiry.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.lang.ref.WeakReference;

public class UrlImageGetter implements Html.ImageGetter {
    private WeakReference<Context> context;
    private WeakReference<TextView> textView;

    public UrlImageGetter(Context context, TextView textView) {
        this.context = new WeakReference<Context>(context);
        this.textView = new WeakReference<TextView>(textView);
    }

    @Override
    public Drawable getDrawable(String url) {
        // The drawable starts with empty bounds, so the text lays out without the image until
        // fillBitmap sets them.
        UrlDrawable drawable = new UrlDrawable();
        LoadDrawableTask loadDrawableTask = new LoadDrawableTask(drawable);
        loadDrawableTask.execute(0,new String[] { url });
        return drawable;
    }

    private Bitmap loadBitmap(String url) {
        Context context = this.context.get();
        if (context == null){
            return null;
        }
        return ScrawlerManager.loadBitmap(url, 0);
    }

    class LoadDrawableTask extends AsyncTask<String, Integer, Bitmap> {
        UrlDrawable drawable;

        public LoadDrawableTask(UrlDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                fillBitmap(drawable, result);
            }
        }
    }

    private void fillBitmap(UrlDrawable drawable, Bitmap bitmap) {
        if (bitmap != null) {
            Context context = this.context.get();
            TextView textView = this.textView.get();
            if (context == null || textView == null) {
                return;
            }
            // The bounds match the bitmap's pixel size; for example, a 200x100 bitmap gets (0, 0,
            // 200, 100).
            drawable.setBounds(0, 0, 0 + bitmap.getWidth(), 0 + bitmap.getHeight());
            drawable.bitmap = bitmap;
            // Measuring and requesting layout make the TextView take the new drawable bounds into
            // account.
            textView.measure(0, 0);
            textView.requestLayout();
        }
    }
}
