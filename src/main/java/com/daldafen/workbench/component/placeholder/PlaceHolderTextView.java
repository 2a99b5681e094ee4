/*
 * A text view that shows a placeholder drawable while its text is empty, delegating painting to a
 * PlaceHolderHandler. Each draw call paints the normal text view first. It then recomputes
 * emptiness from the current text before letting the handler paint on top.
 */
package com.daldafen.workbench.component.placeholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PlaceHolderTextView extends AppCompatTextView implements IPlaceHolderHandler {
    private PlaceHolderHandler placeHolder;

    static {
        ReportUtil.by(-183431393);
        ReportUtil.by(1598545274);
    }

    public PlaceHolderTextView(Context context) {
        this(context, null);
    }


    public PlaceHolderTextView(Context context, @Nullable AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no theme default style is applied by this path.
        this(context, attrs, 0);
    }

    public PlaceHolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads placeHolderBg from the same attrs; with null attrs the placeholder stays unset
        // until setPlaceHolderDrawable.
        placeHolder = new PlaceHolderHandler(this, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Null or "" text shows the placeholder; any other text, even whitespace, hides it on this
        // frame.
        placeHolder.setEmpty(TextUtils.isEmpty(getText()));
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
