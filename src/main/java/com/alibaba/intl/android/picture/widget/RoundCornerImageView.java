/*
 * Shows an image with rounded corners in one of two ways, chosen afresh on every call from
 * ImageLoaderRuntime. With the Glide loader, rounding is requested from the loader itself.
 * Otherwise onDraw clips the canvas to a rounded rectangle. The last requested URL is kept so that
 * isTargetViewMatched can tell the loader whether a finished load still belongs to this view.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.ImageLoaderType;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.widget.AscCompatImageView;
import com.taobao.phenix.request.SchemeInfo;

public class RoundCornerImageView extends AscCompatImageView implements IImageTargetView{

    /**
     * Corner radius in pixels; 25 is used when the layout gives no radius attribute and when
     * setCornerRadius receives zero or a negative value.
     */
    private int mCornerRadius = 25;

    /**
     * Reused by every clipped draw and reset before each rebuild, so onDraw allocates no new Path.
     */
    private final Path mPath = new Path();

    private String currentImageUrl;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    @Override
    public boolean isTargetViewMatched(Object data) {
        // Only string payloads are compared with the current URL; any other payload counts as a
        // match.
        if (data instanceof String) {
            return TextUtils.equals((String) data, currentImageUrl);
        }
        return true;
    }

    public void loadImageByUrl(String url) {
        // Recorded before the load starts, so a result that arrives for an earlier URL no longer
        // matches.
        currentImageUrl = url;
        if(isUseGlide()){
            BasicImageLoaderParams basicImageLoaderParams = new BasicImageLoaderParams(url);
            // The loader rounds the bitmap with the current radius, which is why onDraw skips
            // clipping in Glide mode.
            basicImageLoaderParams.asBitmap(false).setRoundCorner(true).setRoundCornerRadius(mCornerRadius);
            ScrawlerManager.load(basicImageLoaderParams,this);
        }else{
            ScrawlerManager.load(url,this);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isUseGlide()) {
            // glide already do round
            super.onDraw(canvas);
        } else {
            final float width = getWidth();
            final float height = getHeight();
            // Clipping is skipped while the view is unmeasured or smaller than the radius; for
            // example, a view 20 px tall with radius 25 draws square corners, and so does a height
            // exactly equal to the radius.
            if (width <= 0 || height <= 0 || width < mCornerRadius || height <= mCornerRadius) {
                super.onDraw(canvas);
            } else {
                mPath.reset();
                mPath.addRoundRect(0, 0, width, height, mCornerRadius, mCornerRadius, Path.Direction.CW);
                canvas.clipPath(mPath);
                super.onDraw(canvas);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        if(isUseGlide()){
            // The resource is wrapped as a URL so it goes through the same rounding loader, and
            // currentImageUrl becomes that wrapped string.
            loadImageByUrl(SchemeInfo.wrapRes(resId));
        }else{
            // Cleared so that a URL load still in flight no longer matches this view.
            currentImageUrl = null;
            super.setImageResource(resId);
        }
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // The styled radius attribute, converted to pixels, overrides the default of 25.
        mCornerRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_radius, mCornerRadius);
        a.recycle();

    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Reports CENTER_CROP whatever scale type has been set.
        return ImageView.ScaleType.CENTER_CROP;
    }

    public boolean isUseGlide() {
        return ImageLoaderRuntime.getImageLoaderType() == ImageLoaderType.Glide;
    }

    public void setCornerRadius(int cornerRadius) {
        // The new radius applies at the next draw or the next loadImageByUrl; views already loaded
        // through Glide keep the old rounding.
        mCornerRadius = cornerRadius > 0 ? cornerRadius : 25;
    }
}
