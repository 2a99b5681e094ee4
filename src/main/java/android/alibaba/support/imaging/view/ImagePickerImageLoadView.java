/*
 * This picker image view shows a center-cropped image with animation turned off. It uses
 * ic_no_pic_s both while loading and on error, and load failures are ignored without being
 * tracked.
 */
package android.alibaba.support.imaging.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class ImagePickerImageLoadView extends LoadableImageView {
    private boolean mIsUseGlide;
    public ImagePickerImageLoadView(Context context) {
        super(context);
    }

    public ImagePickerImageLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ImagePickerImageLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean centerCrop() {
        return true;
    }

    @Override
    public int getDefaultPlaceHolder() {
        return R.drawable.ic_no_pic_s;
    }

    @Override
    public int getErrorPlaceHolder() {
        return R.drawable.ic_no_pic_s;
    }

    /**
     * Left empty, so a failed load only shows the error placeholder, with no monitor event as the
     * gallery view sends.
     */
    @Override
    public void handleImageLoaderError(Object url, Exception e) {

    }

    @Override
    public boolean isUseAsOriginImageView() {
        return true;
    }

    @Override
    public boolean isImagePickerWidget() {
        return true;
    }

    @Override
    public boolean dontAnimate() {
        return true;
    }

    /**
     * Stored only; nothing in this class reads the flag.
     */
    public void setIsUseGlide(boolean isUseGlide) {
        mIsUseGlide = isUseGlide;
    }
}
