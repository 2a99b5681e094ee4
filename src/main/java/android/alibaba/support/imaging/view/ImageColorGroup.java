/*
 * A RadioGroup for choosing a color, where each child is an ImageColorRadio carrying an int color;
 * the checked child's color is read back, and a child is checked by matching its color.
 */
package android.alibaba.support.imaging.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 颜色选择组。
 * 需要在layout文件里面声明ImageColorRadio作为其子控件。
 */
public class ImageColorGroup extends RadioGroup {
	/**
	 * 构建ImageColorGroup。
	 * @param context 上下文。
	 */
    public ImageColorGroup(Context context) {
        super(context);
    }

	/**
	 * 构建ImageColorGroup。
	 * @param context 上下文。
	 * @param attrs 属性集合。
	 */
    public ImageColorGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs); 
    }

	/**
	 * 获取当前正在使用的颜色。
	 * @return 当前正在使用的颜色。
	 */
    public int getCheckColor() {
        // Stays -1 when no button is checked, because then the checked id is -1 and findViewById
        // finds no view.
        int color = -1;
        ImageColorRadio bt = ((ImageColorRadio)findViewById(getCheckedRadioButtonId()));
        if (bt != null) {
            color = bt.getColor();
        }
        return color;
    }

	/**
	 * 根据给出的颜色值设置正在使用的颜色。
	 * @param color 需要设置为正在使用的颜色值。
	 */
    public void setCheckColor(final int color) {
        int count = getChildCount();
        ImageColorRadio button;
        for (int i = 0; i < count; i++) {
            // Every child is cast, so any child that is not an ImageColorRadio throws
            // ClassCastException. Only the first child with a matching color is checked; if none
            // matches, the current selection is left as it is.
            button = ((ImageColorRadio)getChildAt(i));
            if (button.getColor() == color) {
                button.setChecked(true);
                break;
            }
        }
    }
}
