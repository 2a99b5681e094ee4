/*
 * Shows a drawable as the foreground image of an ImageView and clears it again. For any other kind
 * of view both methods only log. Both return true whether or not the view was an ImageView.
 */
package com.taobao.tao.imagepool;

import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;
import android.view.View;
import android.widget.ImageView;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ImageForegroudBinder implements ImageBinder {

    static {
        ReportUtil.by(-1926235746);
        ReportUtil.by(591305517);
    }

    @Override
    public boolean bindImg2View(Drawable drawable, View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
                TaoLog.Logd("TaoSdk.ImgPool",
                        "ImageForegroudBinder::bindImg2View view is not a ImageView!");
        }
        // Returns true even when nothing was bound.
        return true;
    }

    @Override
    public boolean unbind(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else {
            TaoLog.Logd("TaoSdk.ImgPool",
                    "ImageForegroudBinder::unbind view is not a ImageView!");
        }
        return true;
    }

}
