/*
 * Implements a horizontal quantity stepper made of a minus image, a numeric edit text and a plus
 * image, all built in code by init. Clicks, the IME Done action, focus loss, enabling and most
 * limit setters lead into onSizeChanged. That method snaps the typed number onto the grid min +
 * k*per, clamps it to [min, max], enables or disables the two buttons and reports corrections to
 * listeners. The shared state is the limit trio mMinSize/mMaxSize/mPerSize plus mLastSize, the
 * last validated value used to detect changes.
 */
package com.alibaba.intl.android.graphics.increament;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceEditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;

/**
 * 增减数量控件，左减右加，中间为数字输入框
 * maxSize、 minSize和 perSize有{@link #setMinMaxPerSize(int minSize, int maxSize, int perSize, boolean)}来设置
 */
public class IncrementNumView extends LinearLayout implements View.OnFocusChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener {
    private ImageView mLeftView;

    private EditText mNumView;

    private ImageView mRightView;

    private View.OnFocusChangeListener mOnFocusChangeListener;

    private OnQuantityChangeListener mOnQuantityChangeListener;
    private OnQuantityChangeListener2 mOnQuantityChangeListener2;
    /**
     * Notified only when onSizeChanged actually corrected the value, unlike
     * mOnQuantityChangeListener, which also fires when the value merely differs from mLastSize.
     */
    private OnQuantityChangeListener mOnSizeValidatedListener;

    private View.OnClickListener mOnDescClickListener;
    private View.OnClickListener mOnAddClickListener;

    /**
     * Set by the first init call, so the child views are built only once even if the public init
     * is called again.
     */
    protected boolean mInited = false;

    public static final int _BODY1 = R.dimen.font_size_standard_body1;//font

    private static final boolean sDefaultIncreseNumber = true;

    private int mMinSize = 0;//min size

    /**
     * Step size; every setter turns values below 1 into 1, so it is never zero and the modulo and
     * division in onSizeChanged cannot divide by zero.
     */
    private int mPerSize = 1;

    private int mMaxSize = Integer.MAX_VALUE;//max size
    /**
     * Value after the last onSizeChanged call, notifying or not; starting at -1 means the first
     * notifying check reports any non-negative result as a change.
     */
    private int mLastSize = -1;

    public IncrementNumView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public IncrementNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public IncrementNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IncrementNumView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    /**
     * 构建视图
     */
    private void buildAndAddView() {
        //1. 左减
        mLeftView = new ImageView(getContext());
        mLeftView.setId(R.id.increment_desc_id);
        mLeftView.setImageResource(R.drawable.select_left_desc_new);//left des
        mLeftView.setOnClickListener(this);
        mLeftView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1));
        LayoutParams leftLayout = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s7), getResources().getDimensionPixelSize(R.dimen.dimen_standard_s7));
        addView(mLeftView, leftLayout);  //add view

        //中间的部分
        mNumView = new TypefaceEditText(getContext());
        mNumView.setId(R.id.increment_num_id);
        mNumView.setInputType(InputType.TYPE_CLASS_NUMBER); // 数字类型
        // Nine digits keep any typed value below Integer.MAX_VALUE (999,999,999 < 2,147,483,647),
        // so parsing fails only on non-digit text, not on overflow; this must run after mNumView
        // is created because setMaxLength writes to it.
        setMaxLength(9);
        mNumView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s20));
        mNumView.setLines(1);
        mNumView.setSingleLine(true);
        mNumView.setMinWidth(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s14));
        mNumView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), 0, getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), 0);
        mNumView.setGravity(Gravity.CENTER);
        // Focus drives validation: losing focus runs onSizeChanged, and gaining it unlocks both
        // buttons while the user types.
        mNumView.setOnFocusChangeListener(this);
        mNumView.setTextColor(getContext().getResources().getColorStateList(R.color.color_disable_n2_2_enable_n2_4));//color style
        mNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(_BODY1));//text size
        mNumView.setBackgroundResource(R.drawable.select_n1_2_n1_1half_new);
        mNumView.setImeOptions(EditorInfo.IME_ACTION_DONE);//action done
        mNumView.setOnEditorActionListener(this);//on editor action
        MarginLayoutParams apsbLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dimen_standard_s7));
        apsbLayout.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), 0, getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), 0);
        addView(mNumView, apsbLayout);

        //右边的部分
        mRightView = new ImageView(getContext());
        mRightView.setId(R.id.increment_add_id);
        mRightView.setOnClickListener(this);
        mRightView.setImageResource(R.drawable.select_right_add_new);
        LayoutParams rightLayout = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s7), getResources().getDimensionPixelSize(R.dimen.dimen_standard_s7));
        mRightView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1));
        addView(mRightView, rightLayout);
    }

    public void addTextWatcher(TextWatcher watcher) {
        if (mNumView != null) {
            mNumView.addTextChangedListener(watcher);
        }
    }

    private void enableAdd() {
        mRightView.setEnabled(true);
    }

    private void disableAdd() {
        mRightView.setEnabled(false);
    }

    private void enableDesc() {
        mLeftView.setEnabled(true);
    }

    private void disableDesc() {
        mLeftView.setEnabled(false);
    }

    public ImageView getAddView() {
        return mRightView;
    }

    public ImageView getDescView() {
        return mLeftView;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public int getMinSize() {
        return mMinSize;
    }

    public EditText getNumView() {
        return mNumView;
    }

    public int getPerSize() {
        return mPerSize;
    }

    /**
     * 获取购买的数量
     *
     * @return
     */
    public int getNumber() {
        // Empty or non-numeric text falls back to mMinSize; the result is not checked against max
        // or step here.
        String numStr = mNumView.getText().toString();
        if (!TextUtils.isEmpty(numStr)) {
            try {
                int num = Integer.valueOf(numStr);
                return num;
            } catch (Exception ex) {
                return mMinSize;
            }
        }
        return mMinSize;
    }

    public boolean isNumberAvailable() {
        // Checks only the [min, max] range, so an off-step value such as 7 with min 0 and step 5
        // still counts as available.
        String numStr = mNumView.getText().toString();
        if (!TextUtils.isEmpty(numStr)) {
            try {
                int num = Integer.valueOf(numStr);
                if (num >= mMinSize && num <= mMaxSize) {
                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * 数量增加一个步长
     *
     * @return
     */
    private boolean addNum() {
        boolean success = true;
        // Validates first, rounding up; if that corrected the text, the correction counts as this
        // click's change and no step is added. Example: min 0, step 5, text 7 becomes 10 and stays
        // 10.
        if (onSizeChanged(true, true) == null) {
            String numStr = mNumView.getText().toString();
            if (!TextUtils.isEmpty(numStr)) {
                try {
                    int num = Integer.valueOf(numStr) + mPerSize;
                    // A step past max leaves the text unchanged: with max 10 and step 5, text 10
                    // gives 15 > 10, and the validation above has already disabled the plus
                    // button.
                    if (num > mMaxSize) {
                        success = false;
                    } else {
                        setNumber(num);
                        success = true;
                    }
                } catch (Exception ex) {
                    setNumber(mMaxSize);
                    disableDesc();
                    success = true;
                }
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * 硬性改变最大值
     *
     * @param maxSize
     */
    public void hardChangeMax(int maxSize) {
        try {
            // Negative minimums are lifted to 0 and max is raised to at least min, e.g. min 2 with
            // maxSize 1 gives max 2. Unlike setMaxSize, max is not step-aligned, and the number is
            // neither clamped nor reported; only the button states follow it.
            mMinSize = mMinSize < 0 ? 0 : mMinSize;
            mMaxSize = maxSize <= mMinSize ? mMinSize : maxSize;
            int num = Integer.valueOf(mNumView.getText().toString());
            if (num <= mMinSize) { // less than min size
                disableDesc();
            } else if (num > mMinSize) { // bigger than min size
                enableDesc();
            }

            if (num >= mMaxSize) { // more than max size
                disableAdd();
            } else { // less than max size
                enableAdd();
            }
        } catch (NumberFormatException e) {
            // Empty or non-numeric text is replaced by the new max.
            setNumber(mMaxSize);
        }
    }

    public void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        if (mInited) {
            return;
        }
        mInited = true;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Lets this layout take focus ahead of its children, so unFocusIfFocused can move focus
        // here after clearing it from the edit text.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        //添加控件
        buildAndAddView();

        // 预览模式下的示例数据
        if (isInEditMode()) {
            // Sample values shown only in the layout editor preview.
            setNumber(0);
            setMinMaxPerSize(3, 10, 1, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftView) {
            descNum();
            // The explicit onSizeChanged after the step refreshes button states and notifies
            // listeners, since the new value now differs from mLastSize.
            unFocusIfFocused();
            onSizeChanged(false, true);
            if (mOnDescClickListener != null) {
                mOnDescClickListener.onClick(v);
            }
        } else if (v == mRightView) {
            addNum();
            unFocusIfFocused();
            onSizeChanged(true, true);
            if (mOnAddClickListener != null) {
                mOnAddClickListener.onClick(v);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            unFocusIfFocused();
            // If the field was focused, clearing focus already validated with rounding up, so this
            // rounding-down pass normally finds an aligned value; otherwise an off-step entry is
            // rounded down, e.g. min 0, step 5 turns 7 into 5.
            onSizeChanged(false, true);
            InputMethodUtil.hideInputMethod(getContext());
            return true;
        }

        return false;
    }

    private boolean descNum() {
        boolean success = false;
        // Validates with rounding down first, and a correction replaces the decrement. A step
        // below min is refused, e.g. min 3, step 5, text 3 gives -2 < 3.
        if (onSizeChanged(false, true) == null) {
            String numStr = mNumView.getText().toString();
            if (!TextUtils.isEmpty(numStr)) {
                try {
                    int num = Integer.valueOf(numStr) - mPerSize;
                    if (num < mMinSize) {
                        success = false;
                    } else {
                        setNumber(num);
                        success = true;
                    }
                } catch (Exception ex) {
                    setNumber(mMinSize);
                    disableDesc();
                    success = false;
                }
            }
        }
        return success;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {  // 焦点消失，比较输入和限制值
            onSizeChanged(true, true);
        } else { // 获取焦点
            enableDesc();
            enableAdd();
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Nullable
    public QuantityChange onSizeChanged(boolean iucrese, boolean doNotify) {
        // Empty text is treated as -1, which falls below any non-negative min, so it is reset to
        // min and reported as a change.
        String numstr = mNumView.getText().toString();
        if (TextUtils.isEmpty(numstr)) {
            numstr = "-1";
        }
        int num = 0;
        QuantityChange qC = null;
        try {
            num = Integer.valueOf(numstr).intValue();
        } catch (NumberFormatException e) { // 数字格式化出错
            // Non-numeric text is replaced by max and reported as max to max, since there is no
            // parsed original.
            num = mMaxSize;
            setNumber(num);
            qC = new QuantityChange(mMaxSize, mMaxSize);
        }
        // 修正前的数值
        final int inputNum = num;

        if (num >= mMinSize && num <= mMaxSize) {
            // A value is on the grid when (num - min) is a multiple of per; comparing remainders
            // is equivalent because min and num are non-negative here. Off-grid values move to the
            // next grid point up when iucrese is true, otherwise down. Example: min 3, per 5, num
            // 10 gives (10-3)/5 = 1, so up yields 13 and down yields 8.
            if (num % mPerSize != (mMinSize % mPerSize)) {
                num = ((num - mMinSize) / mPerSize + (iucrese ? 1 : 0)) * mPerSize + mMinSize;
                setNumber(num);
                qC = new QuantityChange(inputNum, num);
            }
        }

        // Below min the value is raised to min; at exactly min only the minus button is disabled.
        if (num < mMinSize) { // less than min size
            num = mMinSize;
            setNumber(num);
            disableDesc();
            qC = new QuantityChange(inputNum, num);
        } else if (num > mMinSize) { // bigger than min size
            enableDesc();
        } else {  // 等于最小值
            disableDesc();
        }

        // Clamps both a typed value above max and a value pushed past max by rounding up.
        if (num > mMaxSize) { // more than max size
            num = mMaxSize;
            setNumber(num);
            disableAdd();
            qC = new QuantityChange(inputNum, num);
        } else if (num == mMaxSize) {
            disableAdd();
        } else { // less than max size
            enableAdd();
        }

        // With doNotify false nothing is reported, yet mLastSize is still updated below, so a
        // later notifying call compares against this silently validated value.
        if (doNotify) {
            if (mOnQuantityChangeListener != null) {
                if (qC != null) {
                    mOnQuantityChangeListener.onQuantityChanged(qC);  // 发生修改时才会调用
                } else if (num != mLastSize) {
                    mOnQuantityChangeListener.onQuantityChanged(new QuantityChange(inputNum, num));  // 未发生修改，但数值与上次不同时调用
                }
            }
            if (mOnSizeValidatedListener != null && qC != null) {
                mOnSizeValidatedListener.onQuantityChanged(qC);
            }
            if (mOnQuantityChangeListener2 != null) {
                if (qC != null) {
                    mOnQuantityChangeListener2.onQuantityChanged(this, qC);  // 发生修改时才会调用
                } else if (num != mLastSize) {
                    mOnQuantityChangeListener2.onQuantityChanged(this, new QuantityChange(inputNum, num));
                }
            }
        }
        mLastSize = num;
        return qC;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling all three children ignores the limits, so a silent validation follows to
        // disable again whichever button sits at a bound.
        mNumView.setEnabled(enabled);
        mLeftView.setEnabled(enabled);
        mRightView.setEnabled(enabled);
        if (enabled) {
            onSizeChanged(true, false);
        }
    }

    /**
     * 设置最大库存
     *
     * @param maxSize
     * @param doNotify
     */
    public void setMaxSize(int maxSize, boolean doNotify) {
        // An invalid max disables the whole view and returns, leaving the stored limits unchanged.
        if (maxSize < 0) {
            setEnabled(false);
            return;
        }

        if (maxSize < mMinSize) {
            setEnabled(false);
            return;
        }
        // setEnabled(true) runs a silent validation against the old max before it is replaced.
        setEnabled(true);

        mMaxSize = maxSize;

        // 保证步数控制
        if (mMaxSize >= mMinSize) {
            // A max below one step (max / per == 0) is kept as is; otherwise it is aligned down to
            // the grid, e.g. min 3, per 5, max 20 gives (20-3)/5*5+3 = 18.
            if (mMaxSize / mPerSize == 0) {
            } else if (mMaxSize % mPerSize != (mMinSize % mPerSize)) {
                mMaxSize = (mMaxSize - mMinSize) / mPerSize * mPerSize + mMinSize;
            }
        }

        onSizeChanged(true, doNotify);
        // With a single allowed value the edit text is disabled, so it cannot be typed into.
        if (mMaxSize == mMinSize) {
            mNumView.setEnabled(false);
        } else {
            mNumView.setEnabled(true);
        }
    }

    /**
     * 设置最大库存，如果是不正常值，则会抛出异常
     *
     * @param maxSize
     * @param doNotify
     */
    public void setMaxSizeThrowException(int maxSize, boolean doNotify) {
        // Only a negative max throws; a max below min disables the view instead, and an accepted
        // max is stored without step alignment.
        if (maxSize < 0) {
            throw new RuntimeException(" maxSize must bigger or equals minSize");
        }

        if (maxSize < mMinSize) {
            setEnabled(false);
            return;
        }

        mMaxSize = maxSize;

        onSizeChanged(true, doNotify);
        if (mMaxSize == mMinSize) {
            mNumView.setEnabled(false);
        } else {
            mNumView.setEnabled(true);
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing input filter of the edit text with this single length filter.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        mNumView.setFilters(filters);
    }

    /**
     * 设置数字输入框的焦点监听
     *
     * @param numFocusListener
     */
    public void setNumberFocusListener(View.OnFocusChangeListener numFocusListener) {
        mOnFocusChangeListener = numFocusListener;
    }

    /**
     * 设置最大最小，步数
     *
     * @param minSize
     * @param maxSize
     * @param perSize
     * @param doNotify
     */
    public void setMinMaxPerSize(int minSize, int maxSize, int perSize, boolean doNotify) {
        // Each rejected combination disables the view and returns before any limit changes,
        // including min == max == 0, where no quantity can be chosen.
        if (perSize < 0) {
            setEnabled(false);
            return;
        }

        if (maxSize < 0) {
            setEnabled(false);
            return;
        }

        if (minSize < 0) {
            setEnabled(false);
            return;
        }

        if (maxSize < minSize) {
            setEnabled(false);
            return;
        }

        if (maxSize == minSize && minSize == 0) {
            setEnabled(false);
            return;
        }
        setEnabled(true);

        mMaxSize = maxSize;
        mMinSize = minSize;
        // A step of 0 becomes 1.
        mPerSize = perSize > 0 ? perSize : 1;

        // 保证步数控制
        if (mMaxSize >= mMinSize) {
            // Unlike setMaxSize there is no exception for a max below one step: min 0, per 5, max
            // 3 gives 3 % 5 = 3 != 0, so max aligns to (3-0)/5*5+0 = 0.
            if (mMaxSize % mPerSize != (mMinSize % mPerSize)) {
                mMaxSize = (mMaxSize - mMinSize) / mPerSize * mPerSize + mMinSize;
            }
        }

        onSizeChanged(true, doNotify);
        // A single allowed value makes the field unfocusable here, whereas the other setters
        // disable it.
        if (mMaxSize == mMinSize) {
            mNumView.setFocusable(false);
            mNumView.setFocusableInTouchMode(false);
        } else {
            mNumView.setFocusable(true);
            mNumView.setFocusableInTouchMode(true);
        }
    }

    /**
     * 设置最大最小，步数，如果是不正常值，则会抛出异常
     *
     * @param minSize
     * @param maxSize
     * @param perSize
     * @param doNotify
     */
    public void setMinMaxPerSizeValidateNumbers(int minSize, int maxSize, int perSize, boolean doNotify) {
        if (perSize < 0) {
            throw new RuntimeException(" per size must bigger than -1");
        }

        if (maxSize < 0) {
            throw new RuntimeException(" maxSize must bigger or equals 0");
        }

        if (minSize < 0) {
            throw new RuntimeException(" size must bigger or equals 0");
        }

        if (maxSize < minSize) {
            throw new RuntimeException(" maxSize must bigger or equals minSize");
        }

        // Limits are stored without step alignment, and setEnabled(true) is not called, so the
        // layout's own enabled state is left as it was.
        mMaxSize = maxSize;
        mMinSize = minSize;
        mPerSize = perSize > 0 ? perSize : 1;

        onSizeChanged(true, doNotify);
        if (mMaxSize == mMinSize) {
            mNumView.setEnabled(false);
        } else {
            mNumView.setEnabled(true);
        }
    }

    /**
     * 设置数量
     *
     * @param num
     */
    public void setNumber(int num) {
        // Writes the text without validating it; if the field is focused, unFocusIfFocused clears
        // focus, which fires onFocusChange and with it a validating onSizeChanged.
        mNumView.setText(String.valueOf(num));
        unFocusIfFocused();
    }

    public void setOnAddClickListener(View.OnClickListener onAddClickListener) {
        mOnAddClickListener = onAddClickListener;
    }

    public void setOnDescClickListener(View.OnClickListener onDescClickListener) {
        mOnDescClickListener = onDescClickListener;
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener onQuantityChangeListener) {
        mOnQuantityChangeListener = onQuantityChangeListener;
    }

    public void setOnQuantityChangeListener2(OnQuantityChangeListener2 onQuantityChangeListener2) {
        mOnQuantityChangeListener2 = onQuantityChangeListener2;
    }

    public void setOnSizeValidatedListener(OnQuantityChangeListener onSizeValidatedListener) {
        mOnSizeValidatedListener = onSizeValidatedListener;
    }

    /**
     * 强行校验当前的数字
     *
     * @return null表示正常，否则显示旧值和新值
     */
    @Nullable
    public QuantityChange validateCurrentFocus() {
        return validateCurrentFocus(true);
    }

    /**
     * 强行校验当前的数字
     *
     * @return null表示正常，否则显示旧值和新值
     */
    @Nullable
    public QuantityChange validateCurrentFocus(boolean doNotify) {
        QuantityChange qC = null;
        if (isEnabled()) {
            // Rounds up, like focus loss, then drops focus from the edit text.
            qC = onSizeChanged(true, doNotify);

            unFocusIfFocused();
        } else {
            // (-2, -1) marks a disabled view rather than a real correction, so callers must check
            // for it before using the values.
            qC = new QuantityChange(-2, -1); // 表示处在disable
        }
        return qC;
    }

    private void unFocusIfFocused() {
        // clearFocus fires onFocusChange(false) and thus the focus-loss validation; requestFocus
        // then gives focus to this layout, which init made focusable ahead of its children.
        if (mNumView.isFocused()) {
            mNumView.clearFocus();
            requestFocus();
        }
    }

    /**
     * Pairs the value before correction (from) with the value after it (to); validateCurrentFocus
     * uses (-2, -1) for a disabled view.
     */
    public static class QuantityChange {
        private int mFrom;
        private int mTo;

        public QuantityChange(int from, int to) {
            mFrom = from;
            mTo = to;
        }

        public int getFrom() {
            return mFrom;
        }

        public int getTo() {
            return mTo;
        }
    }

    /**
     * Receives the changes produced by onSizeChanged when it is called with doNotify true.
     */
    public interface OnQuantityChangeListener {
        /**
         * @param change
         */
        void onQuantityChanged(QuantityChange change);
    }

    /**
     * Same as OnQuantityChangeListener but also passes the stepper that reported the change, so
     * one listener can serve several steppers.
     */
    public interface OnQuantityChangeListener2 {
        /**
         * @param view
         * @param change
         */
        void onQuantityChanged(IncrementNumView view, QuantityChange change);
    }
}
