/*
 * Implements a stepper widget: an inflated layout supplies a numeric EditText between two round
 * buttons, and the value is kept between mMinValue and mMaxValue, optionally rounded up to a
 * multiple of mStep. XML attributes are read in obtainDefStyle. init then aligns the bounds, sizes
 * the view, inflates the layout, sets the starting value and wires one shared click listener to
 * both buttons and the input. Value changes from the buttons, focus loss, changeValue and init run
 * through changeNumber, which clamps via adjustNumber. setInputState then updates mValue, the
 * text, the add/decrease flags and the button look, and notifies the optional state listener.
 */
package com.alibaba.intl.android.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;

import java.util.Locale;

public class DPLNumberPicker extends LinearLayout {
    private static final String TAG = "DPLNumberPicker";

    /**
     * Without a maxValue attribute the upper bound is the int limit, so increment stays enabled
     * for all practical values.
     */
    private static final int DEFAULT_MAX_VALUE = Integer.MAX_VALUE;
    private static final int DEFAULT_MIN_VALUE = 0;
    private static final float DEFAULT_STEP_VALUE = 1f;
    /**
     * These sizes are in dp and are converted with ScreenUtils.dp2px in init or
     * updateTextAndInputWidth.
     */
    private static final float DEFAULT_PADDING_VERTICAL = 1f;
    private static final float DEFAULT_PADDING_HORIZONTAL = 2f;
    private static final float DEFAULT_TEXT_WIDTH = 28f;
    private static final float DEFAULT_TEXT_PADDING = 12f;
    private static final float DEFAULT_BTN_WIDTH = 32f;
    private static final float DEFAULT_BTN_HEIGHT = 32f;

    /**
     * The step is a float but is truncated to int when stepping, so a step below 1 makes the
     * buttons do nothing.
     */
    private float mStep;
    private int mMinValue;
    private int mMaxValue;
    /**
     * init sets -1 before obtainDefStyle, which replaces it with the currentValue attribute or 0.
     * The start-at-minimum branch therefore runs only when the attribute itself is -1.
     */
    private int mValue;
    private String mDisplayValue;

    private int mBtnHeight;
    private int mBtnWidth;
    private int mHeight;
    private int mInputWidth;
    private int mPaddingH;
    private int mPaddingV;
    private int mTextPadding;
    private int mTextWidth;
    private int mWidth;

    private DPLNumberPickerStateListener mStateListener;

    /**
     * When true, init pulls both bounds inward to step multiples.
     */
    private boolean isBoundaryAlignAtStep;
    /**
     * When true, adjustNumber rounds every value up to the next step multiple before clamping.
     */
    private boolean isAlignAtStep;
    /**
     * Set by setInputState, setMaxValue and setMinValue. The click listener checks them to ignore
     * clicks, and invalidateBtnState copies them to the buttons.
     */
    private boolean isCanAdd;
    private boolean isCanDecrease;
    private boolean isLayoutDirRTL;
    private boolean isManuallySupportRTL;
    private boolean isSystemLayoutDirectionIgnored;

    private EditText mInputText;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mRect = new Rect();
    private RoundChangeValueButton mDecrementButton;
    private RoundChangeValueButton mIncrementButton;
    private boolean mDebug = false;

    public DPLNumberPicker(Context context) {
        this(context, null);
    }

    public DPLNumberPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLNumberPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public DPLNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    /**
     * A negative input returns 0 at once, skipping step alignment and the min/max clamp. Otherwise
     * the value is rounded up to a step multiple and then clamped. Example with step 5, min 5, max
     * 20: 7 becomes 10, 3 becomes 5, and 23 becomes 25 and then 20.
     */
    private int adjustNumber(int value) {
        if (value < 0) {
            return 0;
        }
        double adjustValue = value;
        if (isAlignAtStep) {
            adjustValue = Math.ceil(adjustValue / (double) mStep) * (double) mStep;
        }
        double minValue = mMinValue;
        if (adjustValue < minValue) {
            adjustValue = minValue;
        }
        double maxValue = mMaxValue;
        if (adjustValue > maxValue) {
            adjustValue = maxValue;
        }
        // A fractional step can produce a fraction that is truncated here. For example, value 6
        // with step 2.5 gives 7.5, which is stored as 7.
        return (int) adjustValue;
    }

    /**
     * On an exception the stack trace is printed and the last assigned value is returned, which is
     * the clamped one if adjustNumber succeeded.
     */
    private int changeNumber(int value) {
        try {
            value = adjustNumber(value);
            setInputState(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleRes) {
        mValue = -1;
        obtainDefStyle(context, attrs, defStyleRes);
        if (isBoundaryAlignAtStep) {
            // With step 5, max 23 becomes 20 and min 3 becomes 5, so both ends of the range are
            // themselves step multiples.
            mMaxValue = (int) ((int) Math.floor((double) mMaxValue / (double) mStep) * mStep);
            mMinValue = (int) ((int) Math.ceil((double) mMinValue / (double) mStep) * mStep);
        }
        mTextPadding = ScreenUtils.dp2px(DEFAULT_TEXT_PADDING);
        mBtnWidth = ScreenUtils.dp2px(DEFAULT_BTN_WIDTH);
        mBtnHeight = ScreenUtils.dp2px(DEFAULT_BTN_HEIGHT);
        mPaddingH = ScreenUtils.dp2px(DEFAULT_PADDING_HORIZONTAL);
        mPaddingV = ScreenUtils.dp2px(DEFAULT_PADDING_VERTICAL);
        // This runs before inflation while mInputText is still null, so the width is based on the
        // default text width.
        updateSize();
        setPadding(mPaddingH, mPaddingV, mPaddingH, mPaddingV);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_number_picker_dpl, this, true);

        mInputText = findViewById(R.id.numberpicker_input);
        // Must follow inflation and the mInputText lookup, because setInputState writes into the
        // field.
        if (mValue != -1) {
            changeNumber(mValue);
        } else {
            changeNumber(mMinValue);
        }
        if (mInputText != null) {
            mInputText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mInputText.setImeOptions(EditorInfo.IME_ACTION_NONE);
            // Losing focus commits the typed text through changeValue, which also fires
            // onSubmitValue.
            mInputText.setOnFocusChangeListener((view, hasFocus) -> {
                if (!hasFocus) {
                    changeValue(parseInputValue(mInputText));
                }
            });
            mInputText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // The key action is not checked, so both key-down and key-up for Enter are
                    // consumed. Clearing focus triggers the focus listener above, which commits
                    // the value.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        KeyboardUtil.hideKeyboard(mInputText);
                        mInputText.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Pick the increment/decrement buttons according to the layout direction settings
        if (isSystemLayoutDirectionIgnored) {
            // With the system direction ignored, the end button increments in LTR and the start
            // button increments in RTL. isManuallySupportRTL swaps that choice.
            if (!isLayoutDirRTL) {
                mIncrementButton = findViewById(isManuallySupportRTL ? R.id.start_btn : R.id.end_btn);
                mDecrementButton = findViewById(isManuallySupportRTL ? R.id.end_btn : R.id.start_btn);
            } else {
                mIncrementButton = findViewById(isManuallySupportRTL ? R.id.end_btn : R.id.start_btn);
                mDecrementButton = findViewById(isManuallySupportRTL ? R.id.start_btn : R.id.end_btn);
            }
        } else {
            mIncrementButton = findViewById(R.id.end_btn);
            mDecrementButton = findViewById(R.id.start_btn);
        }
        // Must follow the button lookup. It marks the chosen increment button and applies the
        // flags already set by changeNumber above.
        invalidateBtnState();
        OnClickListener listener = view -> {
            // Typed but uncommitted text is applied first, so a step starts from the typed value.
            // This path does not fire onSubmitValue.
            if (mInputText != null && mInputText.hasFocus()) {
                changeNumber(parseInputValue(mInputText));
            }
            if (mIncrementButton != null && view == mIncrementButton) {
                // A disabled button returns before the keyboard is hidden, so focus stays on the
                // input.
                if (!isCanAdd) {
                    return;
                }
                performAddCallback();
            } else if (mDecrementButton != null && view == mDecrementButton) {
                if (!isCanDecrease) {
                    return;
                }
                performDecreaseCallback();
            } else if (mInputText != null && view == mInputText) {
                // Clicking the input only stores the parsed value in mValue, without updating the
                // text, flags or listener.
                tryParseEditText(mInputText);
            }
            KeyboardUtil.hideKeyboard(mInputText);
            mInputText.clearFocus();
        };
        if (mIncrementButton != null) {
            mIncrementButton.setOnClickListener(listener);
        }
        if (mDecrementButton != null) {
            mDecrementButton.setOnClickListener(listener);
        }
        if (mInputText != null) {
            mInputText.setOnClickListener(listener);
        }
    }

    /**
     * isIncrementBtn is forced on whichever button was chosen for increment, because that choice
     * depends on the direction settings.
     */
    private void invalidateBtnState() {
        if (mIncrementButton != null && !mIncrementButton.isIncrementBtn()) {
            mIncrementButton.setIncrementBtn(true);
        }
        if (mIncrementButton != null) {
            if (!isCanAdd) {
                mIncrementButton.setBtnEnabled(false);
            } else {
                mIncrementButton.setBtnEnabled(true);
            }
        }
        if (mDecrementButton != null) {
            if (!isCanDecrease) {
                mDecrementButton.setBtnEnabled(false);
            } else {
                mDecrementButton.setBtnEnabled(true);
            }
        }
    }

    /**
     * Negative values are rejected even when mMinValue is below zero.
     */
    private boolean isValidValue(int value) {
        if (value < 0) {
            return false;
        }
        return value >= mMinValue && value <= mMaxValue;
    }

    private void obtainDefStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defaults are current value 0, range 0 to int max, step 1, step alignment on for
        // values and bounds, and both direction overrides off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPLNumberPicker, defStyleAttr, 0);
        try {
            mValue = a.getInteger(R.styleable.DPLNumberPicker_currentValue, 0);
            mMaxValue = a.getInteger(R.styleable.DPLNumberPicker_maxValue, DEFAULT_MAX_VALUE);
            mMinValue = a.getInteger(R.styleable.DPLNumberPicker_minValue, DEFAULT_MIN_VALUE);
            mStep = a.getFloat(R.styleable.DPLNumberPicker_step, DEFAULT_STEP_VALUE);
            // The RTL flag comes from the default locale, not from the view's resolved layout
            // direction.
            isLayoutDirRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
            isSystemLayoutDirectionIgnored = a.getBoolean(R.styleable.DPLNumberPicker_isSystemLayoutDirectionIgnored, false);
            isManuallySupportRTL = a.getBoolean(R.styleable.DPLNumberPicker_isManuallySupportRTL, false);
            isAlignAtStep = a.getBoolean(R.styleable.DPLNumberPicker_isAlignAtStep, true);
            isBoundaryAlignAtStep = a.getBoolean(R.styleable.DPLNumberPicker_isBoundaryAlignAtStep, true);
        } finally {
            a.recycle();
        }
    }

    private void performAddCallback() {
        try {
            int lastValue = mValue;
            // The truncated step is added, so 2.7 adds 2. A zero step leaves the value unchanged
            // and fires no callback. onAddValue receives this unclamped sum: with value 18, step 5
            // and max 20, the listener gets 23 while the value becomes 20.
            int currValue = lastValue + (int) mStep;
            if (currValue == lastValue) {
                return;
            }
            changeNumber(currValue);
            if (mStateListener != null) {
                mStateListener.onAddValue(currValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performDecreaseCallback() {
        try {
            int lastValue = mValue;
            // This mirrors performAddCallback. onDecreaseValue also receives the value before
            // clamping.
            int currValue = lastValue - (int) mStep;
            if (currValue == lastValue) {
                return;
            }
            changeNumber(currValue);
            if (mStateListener != null) {
                mStateListener.onDecreaseValue(currValue);
            }
            invalidateBtnState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flags are derived from the clamped value. A value at or below min disables decrease, and
     * a value at or above max disables increase.
     */
    private void setInputState(int value) {
        boolean isDecreaseBtnAbleToRespond = true;
        boolean isIncrementBtnAbleToRespond = true;

        if (value <= mMinValue) {
            isDecreaseBtnAbleToRespond = false;
        }
        if (value >= mMaxValue) {
            isIncrementBtnAbleToRespond = false;
        }
        int lastValue = mValue;
        mValue = value;
        isCanAdd = isIncrementBtnAbleToRespond;
        isCanDecrease = isDecreaseBtnAbleToRespond;
        // The text is rewritten and onValueChanged fires only when the value or the shown text
        // differs from the new value, so repeating the same value stays silent.
        if (value != lastValue || !TextUtils.equals(String.valueOf(value), mInputText.getText().toString())) {
            if (mInputText != null) {
                mInputText.setText(String.valueOf(mValue));
                mDisplayValue = mInputText.getText().toString();
                if (mStateListener != null) {
                    mStateListener.onValueChanged(mValue, lastValue, true);
                }
            }
        }
        invalidateBtnState();
    }

    private void tryParseEditText(EditText editText) {
        mValue = parseInputValue(editText);
    }

    /**
     * Reads the typed value without leaving it in mValue, so the following change still sees the
     * previous value.
     */
    private int parseInputValue(EditText editText) {
        // Empty or unparsable text falls back to mMinValue. Out-of-range numbers are clamped with
        // adjustNumber instead of being rejected.
        int value = mMinValue;
        try {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                value = Integer.parseInt(editText.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isValidValue(value)) {
            return value;
        } else {
            return adjustNumber(value);
        }
    }

    /**
     * Width is two buttons plus the input plus the horizontal padding on both sides. With the
     * default text width the input is 28 + 2×12 = 52dp, so the view is about 32×2 + 52 + 2×2 =
     * 120dp wide and 32 + 2×1 = 34dp tall.
     */
    private int[] updateSize() {
        updateTextAndInputWidth();
        mWidth = mBtnWidth * 2 + mInputWidth + mPaddingH * 2;
        mHeight = mBtnHeight + mPaddingV * 2;
        return new int[]{mWidth, mHeight};
    }

    private void updateTextAndInputWidth() {
        try {
            if (mInputText != null && mInputText.getText().length() > 0) {
                // getTextBounds with a CharSequence needs API 29, so older versions measure the
                // string's advance width instead.
                if (Build.VERSION.SDK_INT >= 29) {
                    mPaint.getTextBounds(mInputText.getText(), 0,
                            mInputText.getText().length(), mRect);
                    mTextWidth = mRect.width();
                } else {
                    mTextWidth = (int) mPaint.measureText(mInputText.getText().toString());
                }
            } else {
                mTextWidth = ScreenUtils.dp2px(DEFAULT_TEXT_WIDTH);
            }
            // On an exception the widths keep their previous values.
            mInputWidth = mTextWidth + 2 * mTextPadding;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the public way to set the value: it clamps, applies and always fires onSubmitValue
     * with the clamped value, even when the value did not change.
     */
    public void changeValue(int value) {
        int currentValue = changeNumber(value);
        if (mStateListener != null) {
            mStateListener.onSubmitValue(currentValue);
        }
    }

    /**
     * This only stores the flag. The buttons were already assigned in init and are not reassigned
     * here.
     */
    public void enableManuallySupportRTL(boolean isManuallySupportRTL) {
        if (isManuallySupportRTL != this.isManuallySupportRTL) {
            this.isManuallySupportRTL = isManuallySupportRTL;
        }
    }

    /**
     * Like enableManuallySupportRTL, this has no effect on the buttons already chosen in init.
     */
    public void ignoreSystemLayoutDirection(boolean isSystemLayoutDirectionIgnored) {
        if (isSystemLayoutDirectionIgnored != this.isSystemLayoutDirectionIgnored) {
            this.isSystemLayoutDirectionIgnored = isSystemLayoutDirectionIgnored;
        }
    }

    /**
     * Stores the new bounds without re-clamping mValue or refreshing the flags. The next
     * changeNumber applies them.
     */
    public void setInputRange(int minValue, int maxValue) {
        if (this.mMinValue != minValue || this.mMaxValue != maxValue) {
            this.mMinValue = minValue;
            this.mMaxValue = maxValue;
        }
    }

    public void setMaxValue(int maxValue) {
        if (maxValue != this.mMaxValue) {
            this.mMaxValue = maxValue;
            // Only the add flag is recomputed from the current value; mValue itself is not clamped
            // to the new max.
            isCanAdd = mValue < mMaxValue;
            invalidateBtnState();
            invalidate();
            requestLayout();
        }
    }

    public void setMinValue(int minValue) {
        if (minValue != this.mMinValue) {
            this.mMinValue = minValue;
            // Only the decrease flag is recomputed; mValue is not clamped to the new min.
            isCanDecrease = mValue > mMinValue;
            invalidateBtnState();
            invalidate();
            requestLayout();
        }
    }

    /**
     * Affects later steps and rounding only; bounds aligned in init are not recomputed.
     */
    public void setStep(float step) {
        if (step != this.mStep) {
            this.mStep = step;
        }
    }

    /**
     * Returns the text last written by setInputState, not the live field, so uncommitted typing is
     * not reflected.
     */
    public String getDisplayValue() {
        return mDisplayValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public float getStep() {
        return mStep;
    }

    public boolean isManuallySupportRTL() {
        return isManuallySupportRTL;
    }

    public boolean isSystemLayoutDirectionIgnored() {
        return isSystemLayoutDirectionIgnored;
    }

    public void setDPLNumberPickerStateListener(DPLNumberPickerStateListener stateListener) {
        this.mStateListener = stateListener;
    }

    /**
     * onAddValue and onDecreaseValue get the requested value before clamping. onSubmitValue gets
     * the clamped value from changeValue. onValueChanged fires from setInputState with isChanged
     * always true.
     */
    public interface DPLNumberPickerStateListener {
        void onAddValue(int currentValue);

        void onDecreaseValue(int currentValue);

        void onSubmitValue(int currentValue);

        void onValueChanged(int currentValue, int lastValue, boolean isChanged);
    }
}
