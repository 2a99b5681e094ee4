/*
 * A text view that shows a placeholder drawable while its text is empty. It delegates to a
 * PlaceHolderHandler built from the same XML attributes as the view. Each draw first paints the
 * normal text view and then refreshes emptiness before painting the placeholder.
 */
package com.daldafen.workbench.component.placeholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.icbu.alisupplier.bizbase.ui.common.RobotFontView;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PlaceHolderRobotFontView extends RobotFontView implements IPlaceHolderHandler {
    private PlaceHolderHandler placeHolder;

    static {
        ReportUtil.by(1852066449);
        ReportUtil.by(1598545274);
    }

    public PlaceHolderRobotFontView(Context context) {
        this(context, null);
    }


    public PlaceHolderRobotFontView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no theme default style is applied by this path.
        this(context, attrs, 0);
    }


    public PlaceHolderRobotFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Built after super() returns, from the same attrs, so placeHolderBg comes from the view's
        // XML.
        placeHolder = new PlaceHolderHandler(this, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // TextUtils.isEmpty treats both null and "" as empty; text of only spaces counts as
        // content and hides the placeholder.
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
