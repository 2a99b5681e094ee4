package com.alibaba.intl.android.button;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.header.utils.ScreenUtils;

/**
 * Size and colour rules of {@link BaseParentButton} by button type and size. Sizes of minor and
 * major buttons run 0 (extra small) to 3 (large); text buttons have 0 (small) and 1 (large).
 */
public class ButtonDPLAttrUtil {

    private static final int[] BTN_HEIGHT_DP = {24, 32, 40, 48};
    private static final int[] TEXT_BTN_HEIGHT_DP = {20, 24};
    private static final int[] BTN_TEXT_SIZE_SP = {12, 14, 14, 16};
    private static final int[] TEXT_BTN_TEXT_SIZE_SP = {14, 16};

    private static int pick(int[] values, int index) {
        if (index < 0) {
            return values[0];
        }
        return values[Math.min(index, values.length - 1)];
    }

    /**
     * Height of a button, in pixels.
     */
    public static int initBtnHeight(int btnType, int btnSize, Context context) {
        if (btnType == BaseParentButton.TEXT_BTN_TYPE) {
            return ScreenUtils.dp2px(pick(TEXT_BTN_HEIGHT_DP, btnSize));
        }
        return ScreenUtils.dp2px(pick(BTN_HEIGHT_DP, btnSize));
    }

    /**
     * Gap between an icon and the text, in pixels: 8dp on large buttons, 4dp on the others.
     */
    public static int initCompoundPaddingToBtnSize(int btnType, int btnSize, Context context) {
        boolean large = btnType == BaseParentButton.TEXT_BTN_TYPE ? btnSize == 1 : btnSize == 3;
        return ScreenUtils.dp2px(large ? 8 : 4);
    }

    public static void dealBtnHeight(Context context, AttributeSet attrs, BaseParentButton button, int btnType, int btnSize) {
        int height = initBtnHeight(btnType, btnSize, context);
        button.setMinHeight(height);
        button.setMinimumHeight(height);
    }

    public static void dealBtnRegularSetAlpha(Context context, BaseParentButton button, boolean isHandling, float alpha) {
        button.setAlpha(isHandling ? 1.0f : alpha);
    }

    /**
     * A button that is handling keeps full opacity while its loading animation runs.
     */
    public static void dealBtnIsHandlingSetAlpha(Context context, BaseParentButton button, boolean isHandling) {
        button.setAlpha(isHandling || button.isEnabled() ? 1.0f : 0.5f);
    }

    /**
     * Text colour: a colour resource given to the button first, then white on major buttons and
     * on dim backgrounds, the blue of text links, and the dark text colour otherwise.
     */
    public static void setBtnTextPaintColor(int btnType, int btnTextColorResId, boolean isBlueText,
                                            boolean isUnderDimBackground, Paint paint, Context context) {
        int color;
        if (btnTextColorResId != -1) {
            color = context.getResources().getColor(btnTextColorResId);
        } else if (btnType == BaseParentButton.MAJOR_BTN_TYPE || isUnderDimBackground) {
            color = context.getResources().getColor(R.color.S1_1);
        } else if (btnType == BaseParentButton.TEXT_BTN_TYPE && isBlueText) {
            color = context.getResources().getColor(R.color.F1_4);
        } else {
            color = 0xFF222222;
        }
        paint.setColor(color);
    }

    /**
     * Text size by type and size, and the typeface by the larger of the two weights (bold,
     * semibold or regular).
     */
    public static void dealBtnSizeWithWeight(BaseParentButton button, int btnType, int btnSize,
                                             int aliFontWeight, int fontWeight) {
        int sp = btnType == BaseParentButton.TEXT_BTN_TYPE
                ? pick(TEXT_BTN_TEXT_SIZE_SP, btnSize) : pick(BTN_TEXT_SIZE_SP, btnSize);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int weight = Math.max(aliFontWeight, fontWeight);
        Typeface typeface = weight >= FontCompat.WEIGHT_BOLD ? FontCompat.getBoldTypeface()
                : weight >= FontCompat.WEIGHT_SEMIBOLD ? FontCompat.getSemiboldTypeface() : FontCompat.getRegularTypeface();
        if (typeface != null) {
            button.setTypeface(typeface);
        }
    }
}
