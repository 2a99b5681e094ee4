/*
 * A TextInputLayout that puts the EditText's right-hand compound drawable back after each measure
 * pass. Before measuring, it saves the edit text's four compound drawables and turns the password
 * visibility toggle off. It then lets the parent measure and reinstalls the saved drawables, so
 * the drawable that sat in the right slot before measuring is the one shown afterwards.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TextInputLayoutNormalDrawableRight extends TextInputLayout {

    static {
        ReportUtil.by(185825642);
    }

    public TextInputLayoutNormalDrawableRight(Context context) {
        super(context);
    }

    public TextInputLayoutNormalDrawableRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayoutNormalDrawableRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an EditText there is nothing to save or restore, so only the normal measure
        // runs.
        if (getEditText() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }


        //隐藏密码眼睛，并暂存
        Drawable[] drawables = getEditText().getCompoundDrawables();
        // Index 2 is the right slot in the left, top, right, bottom order of getCompoundDrawables.
        Drawable drawable = drawables[2];
        try{
            // A failure here is only printed, so measuring and restoring still go ahead.
            setPasswordVisibilityToggleEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        //重新设置回来
        getEditText().setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);

    }


}
