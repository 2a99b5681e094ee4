/*
 * An image view that shows a placeholder drawable while it holds no image drawable. Placeholder
 * painting is delegated to a PlaceHolderHandler.
 */
package com.daldafen.workbench.component.placeholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PlaceHolderImageView extends AppCompatImageView implements IPlaceHolderHandler {
    private PlaceHolderHandler placeHolder;

    static {
        ReportUtil.by(-1223299437);
        ReportUtil.by(1598545274);
    }

    public PlaceHolderImageView(Context context) {
        // The null attrs leave the handler without a placeholder drawable until
        // setPlaceHolderDrawable is called.
        this(context, null);
    }

    public PlaceHolderImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        placeHolder = new PlaceHolderHandler(this, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the placeholder is painted over whatever the view itself drew.
        super.draw(canvas);
        // Emptiness is rechecked on every frame, so setting or clearing the image shows or hides
        // the placeholder on the next redraw.
        placeHolder.setEmpty(getDrawable() == null);
        placeHolder.draw(canvas);
    }

    @Override
    public void setPlaceHolderDrawable(Drawable drawable) {
        placeHolder.setPlaceHolderDrawable(drawable);
    }

    @Override
    public void fourceClosePlaceHolder() {
        placeHolder.fourceClosePlaceHolder();
    }
}
