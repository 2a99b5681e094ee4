/*
 * Binds an image by setting it as the view's background and unbinds by clearing that background;
 * both methods return true.
 */
package com.taobao.tao.imagepool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ImageBackgroudBinder implements ImageBinder {

	static {
		ReportUtil.by(1951891);
		ReportUtil.by(591305517);
	}

	@Override
	public boolean bindImg2View(Drawable drawable, View v) {
		v.setBackgroundDrawable(drawable);
		return true;
	}

    @Override
    public boolean unbind(View view) {
        view.setBackgroundDrawable(null);
        return true;
    }

}
