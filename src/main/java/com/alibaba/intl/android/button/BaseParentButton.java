/*
 * A custom Android button that styles itself from XML attributes (type, size, icons, text color,
 * dim-background and handling flags). When the handling flag is set, it shows a looping Lottie
 * loading animation in the end slot. Construction reads the attributes, sets the height, then
 * either applies the style at once or starts an asynchronous Lottie load whose success callback
 * applies it. Every setter writes its field and reruns that same branch through
 * invalidateAfterAttrsChanged. onSizeChanged caches text and icon metrics in fields, and onDraw
 * uses them to decide between drawing icons and text as one centered group by hand or leaving it
 * to the default TextView drawing.
 */
package com.alibaba.intl.android.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.alibaba.icbu.app.seller.R;

/**
 * btnType selects the background, text-color and padding tables (0 minor, 1 major, 2 text).
 * btnSize is a small integer index that the padding and line-count rules switch on;
 * dealCompoundPadding handles 0 to 3.
 */
public class BaseParentButton extends AppCompatButton {

    private static final String TAG = "BaseParentButton";
    public static final int MINOR_BTN_TYPE = 0;
    public static final int MAJOR_BTN_TYPE = 1;
    public static final int TEXT_BTN_TYPE = 2;
    /**
     * When true, the end compound slot holds the loading animation instead of mIconRight, and
     * dealWithAnimButtonAttrs makes the button non-clickable.
     */
    protected boolean isHandling;
    /**
     * Stays null until a Lottie composition finishes loading, and each successful load replaces it
     * with a new instance.
     */
    protected LottieDrawable mLoadingDrawable;
    protected Drawable mIconLeft;
    protected Drawable mIconRight;
    /**
     * Captured once from getText() while the attributes are read; initMeasuredParams measures this
     * snapshot, not the current text.
     */
    protected String mText;
    protected Context mContext;
    /**
     * Holds the first drawable passed to setBackgroundDrawable; later calls leave it unchanged
     * once isInitXmlBackground has flipped.
     */
    private Drawable mXmlBackground;
    private boolean isInitXmlBackground = false;
    private final boolean debug = true;
    /**
     * Set as soon as a load is requested in loadingLottieDrawable, before the composition arrives.
     */
    public boolean animationLoaded = false;
    protected int btnSize = 0;
    protected int btnType = MINOR_BTN_TYPE;
    /**
     * The -1 sentinel means no custom override, so the type's default selector applies; the same
     * rule holds for btnBgResId.
     */
    @ColorRes protected int btnTextColorResId = -1;
    @DrawableRes protected int btnBgResId = -1;
    /**
     * Also forced true when either icon attribute yields a drawable; it decides the max line count
     * and which onDraw path runs.
     */
    protected boolean withIcon = false;
    /**
     * 图标是否出现在左侧
     */
    protected boolean withIconStartLeft = false;
    /**
     * 图标是否出现在右侧
     */
    protected boolean withIconEndRight = false;
    private static final boolean isFirstInit = false;
    protected boolean isBlueText = false;
    protected boolean isUnderDimBackground = false;
    private Drawable[] drawables;
    /**
     * The 20 variant is used for the largest size of each type (size 1 for text buttons, size 3
     * for the others); the 16 variant is used otherwise.
     */
    private static final int lottieJsonResRawId20 = R.raw.loading20_20;
    private static final int lottieJsonResRawId16 = R.raw.loading16_16;

    public BaseParentButton(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflation path; it passes a defStyleAttr of 0 to init.
     */
    public BaseParentButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BaseParentButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Each attribute overrides its field's default only when present, so fields set before this
     * call survive when the attribute is absent. The method always returns true, so init always
     * continues. The TypedArray is recycled in finally, even when a read throws.
     */
    private boolean getDefStyle(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.BaseParentButton, defStyle, 0);
        mText = getText().toString();
        try {
            if (typedArray.hasValue(R.styleable.BaseParentButton_btnType)) {
                btnType = typedArray.getInteger(R.styleable.BaseParentButton_btnType, MINOR_BTN_TYPE);
            }
            if (typedArray.hasValue(R.styleable.BaseParentButton_btnType)) {
                btnTextColorResId = typedArray.getInteger(R.styleable.BaseParentButton_btnTextColor, -1);
            }
            if (typedArray.hasValue(R.styleable.BaseParentButton_btnIsBlueText)) {
                isBlueText = typedArray.getBoolean(R.styleable.BaseParentButton_btnIsBlueText, false);
            }
            // Read without a hasValue check; it falls back to false.
            isUnderDimBackground = typedArray.getBoolean(R.styleable.BaseParentButton_btnIsUnderDimBackground, false);
            //btn公共通用设置起始
            if (typedArray.hasValue(R.styleable.BaseParentButton_btnSize)) {
                btnSize = typedArray.getInteger(R.styleable.BaseParentButton_btnSize, 0);
            }
            if (typedArray.hasValue(R.styleable.BaseParentButton_btnWithIcon)) {
                withIcon = typedArray.getBoolean(R.styleable.BaseParentButton_btnWithIcon, false);
            }
            // A resolvable left icon turns on withIcon even if btnWithIcon was explicitly false;
            // the right icon below does the same.
            if (typedArray.hasValue(R.styleable.BaseParentButton_btnIconLeft)) {
                mIconLeft = typedArray.getDrawable(R.styleable.BaseParentButton_btnIconLeft);
                if (mIconLeft != null) {
                    withIconStartLeft = true;
                    withIcon = true;
                }
            }
            if (typedArray.hasValue(R.styleable.BaseParentButton_btnIconRight)) {
                mIconRight = typedArray.getDrawable(R.styleable.BaseParentButton_btnIconRight);
                if (mIconRight != null) {
                    withIconEndRight = true;
                    withIcon = true;
                }
            }
            if (typedArray.hasValue(R.styleable.BaseParentButton_btnIsHandling)) {
                isHandling = typedArray.getBoolean(R.styleable.BaseParentButton_btnIsHandling, false);
            }
            //处理字体粗细问题
            if (typedArray.hasValue(R.styleable.BaseParentButton_aliFontWeight)) {
                aliFontWeight = typedArray.getInt(R.styleable.BaseParentButton_aliFontWeight, 0);
            }
            // textFontWeight is read only on API 26 and above; otherwise mFontWeight keeps its
            // default of 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (typedArray.hasValue(R.styleable.BaseParentButton_android_textFontWeight)) {
                    mFontWeight = typedArray.getInt(R.styleable.BaseParentButton_android_textFontWeight, -1);
                }
            }
        } finally {
            typedArray.recycle();
        }
        return true;
    }

    /**
     * Icons go first because dealIcon also sets the compound padding for the current size. The
     * style and line rules follow, all caps and the press state animator are turned off, and the
     * background and text color come last from the type and override fields.
     */
    private final void dealStyle(Context context, boolean isHandling) {
        dealIcon(isHandling);
        dealBtnSize();
        dealBreakStrategy();
        setAllCaps(false);
        setStateListAnimator(null);
        dealBackGround(context);
        dealTextColor(context);
    }

    private final void dealIcon(boolean isHandling) {
        // In handling mode nothing happens until the Lottie drawable exists, so a handling button
        // keeps its previous compound drawables during the load. The loading drawable takes the
        // end slot and mIconRight is not shown.
        if (isHandling) { //处理中的动画按钮的特殊处理
            if (mLoadingDrawable != null) {
                if (mIconLeft != null) {
                    // Bounds must equal the intrinsic size because centeringIconStrategy reads
                    // getBounds() for both the width clamp and the vertical offset.
                    mIconLeft.setBounds(0, 0, mIconLeft.getIntrinsicWidth(), mIconLeft.getIntrinsicHeight());
                    // The view is set as the callback so the drawable can request redraws; the
                    // animated Lottie frames depend on this.
                    mIconLeft.setCallback(this);
                }
                if (mLoadingDrawable != null) {
                    mLoadingDrawable.setBounds(0, 0, mLoadingDrawable.getIntrinsicWidth(), mLoadingDrawable.getIntrinsicHeight());
                    mLoadingDrawable.setCallback(this);
                }
                setCompoundDrawablesRelativeWithIntrinsicBounds(mIconLeft, null, mLoadingDrawable, null);
                // Caches the relative compound drawables (start, top, end, bottom) that were just
                // applied.
                drawables = getCompoundDrawablesRelative();
            }
        } else {
            if (mIconLeft != null) {
                mIconLeft.setBounds(0, 0, mIconLeft.getIntrinsicWidth(), mIconLeft.getIntrinsicHeight());
                mIconLeft.setCallback(this);
            }
            if (mIconRight != null) {
                mIconRight.setBounds(0, 0, mIconRight.getIntrinsicWidth(), mIconRight.getIntrinsicHeight());
                mIconRight.setCallback(this);
            }
            setCompoundDrawablesRelativeWithIntrinsicBounds(mIconLeft, null, mIconRight, null);
            drawables = getCompoundDrawablesRelative();
        }
        // Padding is reapplied here because setting compound drawables does not restore this
        // size's padding table.
        dealCompoundPadding(btnSize);
        requestLayout();
    }

    public final void dealBreakStrategy() {
        // An icon limits the text to one line, and no icon allows two. Size 0 non-text buttons are
        // then forced to one line whatever the icon state. For example, a size-0 text button
        // without icons keeps two lines.
        if (withIcon) {
            setMaxLines(1);
        } else {
            setMaxLines(2);
        }
        if (btnSize == 0 && btnType != TEXT_BTN_TYPE) {
            setMaxLines(1);
        }
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 处理AppCompatView的内间距
     */
    public final void dealCompoundPadding(int size) {
        // For text buttons there is no padding, and the icon gap is 4dp at size 0 or 8dp at size
        // 1. Other buttons get a 4dp gap with 8dp horizontal padding at sizes 0 and 1, 12dp at
        // size 2, and 24dp with an 8dp gap at size 3. Sizes outside these cases leave the previous
        // padding and gap unchanged.
        if (BaseParentButton.TEXT_BTN_TYPE == btnType) {
            switch (size) {
                case 0:
                    setCompoundDrawablePadding(dip2pixel(4));
                    setPadding(0, 0, 0, 0);
                    break;
                case 1:
                    setCompoundDrawablePadding(dip2pixel(8));
                    setPadding(0, 0, 0, 0);
                    break;
            }
        } else {
            switch (size) {
                case 0:
                    setCompoundDrawablePadding(dip2pixel(4));
                    setPadding(dip2pixel(8), 0, dip2pixel(8), 0);
                    break;
                case 1:
                    setCompoundDrawablePadding(dip2pixel(4));
                    setPadding(dip2pixel(8), 0, dip2pixel(8), 0);
                    break;
                case 2:
                    setCompoundDrawablePadding(dip2pixel(4));
                    setPadding(dip2pixel(12), 0, dip2pixel(12), 0);
                    break;
                case 3:
                    setCompoundDrawablePadding(dip2pixel(8));
                    setPadding(dip2pixel(24), 0, dip2pixel(24), 0);
                    break;
            }
        }
    }

    public void dealBackGround(Context context) {
        // The precedence is a custom btnBgResId, then the dim variant, then the default selector;
        // major buttons have no dim variant. An unknown btnType leaves the background as it was.
        // Every branch goes through the overridden setBackgroundDrawable.
        switch (btnType) {
            case MINOR_BTN_TYPE:
                if (btnBgResId != -1) {
                    setBackgroundDrawable(getResources().getDrawable(btnBgResId));
                } else if (isUnderDimBackground) {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_minor_dim));
                } else {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_minor));
                }
                break;
            case MAJOR_BTN_TYPE:
                if (btnBgResId != -1) {
                    setBackgroundDrawable(getResources().getDrawable(btnBgResId));
                } else {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_major));
                }
                break;
            case TEXT_BTN_TYPE:
                if (btnBgResId != -1) {
                    setBackgroundDrawable(getResources().getDrawable(btnBgResId));
                } else if (isUnderDimBackground) {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_text_dim));
                } else {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_text));
                }
                break;
        }
    }

    public void dealTextColor(Context context) {
        // The precedence is a custom color, then the dim case (which reuses the major selector),
        // then blue text (text buttons only), then the minor selector. A custom color is resolved
        // with getColor to a single color, so it has no pressed or disabled states.
        switch (btnType) {
            case MINOR_BTN_TYPE:
                if (btnTextColorResId != -1) {
                    setTextColor(getResources().getColor(btnTextColorResId));
                } else if (isUnderDimBackground) {
                    setTextColor(getResources().getColorStateList(R.color.selector_btn_text_color_major));
                } else {
                    setTextColor(getResources().getColorStateList(R.color.selector_btn_text_color_minor));
                }
                break;
            case MAJOR_BTN_TYPE:
                if (btnTextColorResId != -1) {
                    setTextColor(getResources().getColor(btnTextColorResId));
                } else {
                    setTextColor(getResources().getColorStateList(R.color.selector_btn_text_color_major));
                }
                break;
            case TEXT_BTN_TYPE:
                if (btnTextColorResId != -1) {
                    setTextColor(getResources().getColor(btnTextColorResId));
                } else if (isUnderDimBackground) {
                    setTextColor(getResources().getColorStateList(R.color.selector_btn_text_color_major));
                } else if (isBlueText) {
                    setTextColor(getResources().getColorStateList(R.color.selector_btn_text_color_blue));
                } else {
                    setTextColor(getResources().getColorStateList(R.color.selector_btn_text_color_minor));
                }
                break;
        }
    }

    private final void init(Context context, AttributeSet attrs, int defStyle) {
        // getDefStyle always returns true, so the height is set from the attributes, type and size
        // before either styling branch runs.
        if (getDefStyle(context, attrs, defStyle)) {
            ButtonDPLAttrUtil.dealBtnHeight(context, attrs, this, btnType, btnSize);
            if (isHandling) {
                initAnimationButton(context);
            } else {
                initRegularButton(context);
            }
        }
    }

    /**
     * 因为加载Lottie资源是异步过程，所以动画型按钮的样式在加载完成后才设置
     */
    private final void initAnimationButton(Context context) {
        // Only picks the animation size and starts the load; the style is applied later by
        // dealWithAnimButtonAttrs inside the load callback. Each call starts a new load.
        if (btnType == TEXT_BTN_TYPE) {//文字按钮
            if (btnSize == 1) {//大按钮
                loadingLottieDrawable(context, lottieJsonResRawId20);
            } else {//中小按钮
                loadingLottieDrawable(context, lottieJsonResRawId16);
            }
        } else {//其他按钮
            if (btnSize == 3) {//大按钮
                loadingLottieDrawable(context, lottieJsonResRawId20);
            } else {//中小超小按钮
                loadingLottieDrawable(context, lottieJsonResRawId16);
            }
        }
    }

    /**
     * Runs on every size change and refreshes the cached metrics that onDraw and
     * centeringIconStrategy read.
     */
    private void initMeasuredParams() {
        dealBtnSize();
        // 测量Text的尺寸
        Rect textRect = new Rect();
        Paint tp = getPaint();
        // Width and height come from the tight glyph bounds of mText, not from the laid-out line.
        tp.getTextBounds(mText, 0, mText.length(), textRect);
        textWidth = textRect.width();
        textHeight = textRect.height();
        // 测量左右图标的尺寸
        if (mIconLeft != null) {
            drawableLeftW = mIconLeft.getIntrinsicWidth();
            drawableLeftH = mIconLeft.getIntrinsicHeight();
            // The text offset is half the icon width. For a 16px icon it is 8, which
            // centeringIconStrategy subtracts when placing a single right icon.
            textPaddingLeft = mIconLeft.getIntrinsicWidth() / 2;
        }
        if (mIconRight != null) {
            drawableRightW = mIconRight.getIntrinsicWidth();
            drawableRightH = mIconRight.getIntrinsicHeight();
            textPaddingRight = mIconRight.getIntrinsicWidth() / 2;
        }
        // 处理中时右侧图标为加载动画
        if (isHandling && mLoadingDrawable != null) {
            drawableRightW = mLoadingDrawable.getIntrinsicWidth();
            drawableRightH = mLoadingDrawable.getIntrinsicHeight();
            textPaddingRight = mLoadingDrawable.getIntrinsicWidth() / 2;
        }
        // The offsets are cleared only when both static icons are set; a left icon plus the
        // loading drawable keeps them.
        if (mIconLeft != null && mIconRight != null) {
            textPaddingLeft = 0;
            textPaddingRight = 0;
        }
        padX = getCompoundPaddingLeft() + getCompoundPaddingRight();
        padY = getCompoundPaddingTop() + getCompoundPaddingBottom();
        // cp is the gap between text and icon for this type and size, and it is used both here and
        // in the drawing math.
        cp = ButtonDPLAttrUtil.initCompoundPaddingToBtnSize(btnType, btnSize, getContext());
        // mWidth is the measured width at this point; onDraw compares contentWidth against it to
        // decide whether the group fits.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        vWidth = mWidth - padX;
        vHeight = mHeight - padY;

        // For example, a 16px left icon, a cp of 4 and 60px of text give a contentWidth of 80.
        // With two 16px icons the value is 16+4+60+4+16=100.
        if (isSingleLeftIcon()) {
            contentWidth = drawableLeftW + cp + textWidth;
        } else if (isSingleRightIcon()) {
            contentWidth = drawableRightW + cp + textWidth;
        } else if (isDoubleIcon()) {
            //文字与左右两个图标之间各有一个间距
            contentWidth = drawableLeftW + cp + textWidth + cp + drawableRightW;
        } else {
            contentWidth = textWidth;
        }
    }

    public final boolean isDoubleIcon() {
        // True when a left icon sits beside the loaded animation while handling, or when both
        // static icons are set, whether or not the button is handling.
        boolean isLoadingDrawableEquescIcon = mIconLeft != null && mLoadingDrawable != null && isHandling;
        boolean bothArray = mIconLeft != null && mIconRight != null;
        return isLoadingDrawableEquescIcon || bothArray;
    }

    public final boolean isSingleLeftIcon() {
        // Never true while handling, so a handling button with only a left icon and no loaded
        // animation matches none of the three icon predicates.
        return mIconLeft != null && mIconRight == null && !isHandling;
    }

    public final boolean isSingleRightIcon() {
        // While handling, only the loaded animation without a left icon counts. A right icon set
        // during handling does not make this true.
        boolean isMightBeFirstSetLoadingDrawable = mIconLeft == null && mLoadingDrawable != null && isHandling;
        boolean singleRightIcon = mIconRight != null && mIconLeft == null && !isHandling;
        return isMightBeFirstSetLoadingDrawable || singleRightIcon;
    }

    private void initRegularButton(Context context) {
        // The alpha is 1.0 when enabled and 0.5 when disabled. A Resources.NotFoundException (for
        // example from a bad custom resource id) is caught, so construction continues with
        // whatever styling was applied before the throw.
        try {
            dealStyle(context, isHandling);
            setClickable(true);
            if (isEnabled()) {
                ButtonDPLAttrUtil.dealBtnRegularSetAlpha(context, this, isHandling, 1.0f);
            } else {
                ButtonDPLAttrUtil.dealBtnRegularSetAlpha(context, this, isHandling, 0.5f);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public int dip2pixel(int dip) {
        // For example, 8dp at density 2.0 gives 16px. The int cast truncates, so 1dp at density
        // 1.5 gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * 居中策略：根据文本宽度与图标宽度，将图标与文字作为整体居中绘制
     */
    public final void centeringIconStrategy(Canvas canvas) {
        // The text is drawn straight from the Layout instead of through the default onDraw, so the
        // paint color is set here from the type and color flags.
        ButtonDPLAttrUtil.setBtnTextPaintColor(btnType, btnTextColorResId, isBlueText, isUnderDimBackground,
                getPaint(), getContext());
        if (isSingleRightIcon() && (mIconRight != null)) {
            Rect rightBounds = mIconRight.getBounds();
            // For example, a 200px width, 60px of text, a 16px icon (textPaddingRight 8) and a cp
            // of 4 give 100+30-8+2=124. If the icon would reach the right edge, it is pinned
            // inside the right padding.
            int startDrawX = getWidth() / 2 + textWidth / 2 - textPaddingRight + cp / 2;
            //检验起点加图标总宽度是否大于容器边界
            if ((startDrawX + rightBounds.width()) >= getWidth()) {
                //起点停留在右边界
                startDrawX = getWidth() - rightBounds.width() - getPaddingRight();
            }
            canvas.save();
            // Bounds start at 0, so bottom equals the intrinsic height and this centers the icon
            // vertically.
            canvas.translate(startDrawX , getHeight() / 2 - rightBounds.bottom / 2);
            mIconRight.draw(canvas);
            canvas.restore();

            drawText(canvas, getPaddingLeft());
        } else if (isSingleRightIcon() && (mLoadingDrawable != null) && (mIconRight == null)) {
            Rect rightBounds = mLoadingDrawable.getBounds();
            int startDrawX = getWidth() / 2 + textWidth / 2 - textPaddingRight + cp / 2;
            if ((startDrawX + rightBounds.width()) >= getWidth()) {
                startDrawX = getWidth() - rightBounds.width() - getPaddingRight();
            }
            canvas.save();
            canvas.translate(startDrawX, getHeight() / 2 - rightBounds.bottom / 2);
            mLoadingDrawable.draw(canvas);
            canvas.restore();
            // The text moves left by one gap in the loading-only case, unlike the static
            // right-icon case above.
            drawText(canvas, getPaddingLeft() - cp);
        } else if (isSingleLeftIcon()) {
            Rect leftBounds = mIconLeft.getBounds();
            // Using the same numbers as the right case, 100-30-8-2=60. The text then starts at the
            // left padding plus the icon width plus cp.
            int startDrawX = getWidth() / 2 - textWidth / 2 - drawableLeftW / 2 - cp / 2;
            // An icon that would pass the right edge is pinned to the left padding instead.
            if ((startDrawX + leftBounds.width()) >= getWidth()) {
                startDrawX = getPaddingLeft();
            }
            canvas.save();
            canvas.translate(startDrawX, getHeight() / 2 - leftBounds.bottom / 2);
            mIconLeft.draw(canvas);
            canvas.restore();
            drawText(canvas, getPaddingLeft() + drawableLeftW + cp);
        } else {
            Rect leftBounds = null;
            Rect rightBounds = null;
            // This branch draws only when a left icon and a right-side drawable both exist. While
            // handling, the loading animation takes the right slot even if mIconRight is set.
            Drawable rightIcon = isHandling ? mLoadingDrawable : mIconRight;
            if (mIconLeft != null && rightIcon != null) {
                leftBounds = mIconLeft.getBounds();
                rightBounds = rightIcon.getBounds();
                // The right icon (the loading icon while handling) sits two gaps to the right of
                // the text, and the left icon one gap to its left. Each is pinned inside the
                // padding if it would reach the right edge.
                int startDrawXRightIcon = getWidth() / 2 + textWidth / 2 + cp + cp ;
                int startDrawXLeftIcon = getWidth() / 2 - textWidth / 2 - drawableLeftW - cp;
                if ((startDrawXRightIcon + rightBounds.width()) >= getWidth()) {
                    startDrawXRightIcon = getWidth() - rightBounds.width() - getPaddingRight();
                }
                if ((startDrawXLeftIcon + leftBounds.width()) >= getWidth()) {
                    startDrawXLeftIcon = getPaddingLeft();
                }
                canvas.save();
                // The left icon uses the larger of the two half-heights. With a 16px left icon and
                // a 20px right one, the offset is half the height minus 10.
                canvas.translate(startDrawXLeftIcon, getHeight() / 2 - Math.max(rightBounds.bottom / 2, leftBounds.bottom / 2));
                mIconLeft.draw(canvas);
                canvas.restore();
                canvas.save();
                canvas.translate(startDrawXRightIcon, getHeight() / 2 -  rightBounds.bottom / 2);
                rightIcon.draw(canvas);
                canvas.restore();

                int paddingLeft = getPaddingLeft();
                // The text is shifted by two gaps, matching the double-gap placement of the right
                // icon.
                drawText(canvas, paddingLeft + cp + cp);
            }
        }
    }

    public final void drawText(Canvas canvas, float startX) {
        // The shift binds more loosely than subtraction, so the whole leftover height is halved.
        // For example, a measured height of 40, zero padding and a 20px layout give y = 10.
        int y = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom() - getLayout().getHeight()>>1;
        canvas.save();
        canvas.translate(startX, getExtendedPaddingTop() + y);
        getLayout().draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The custom path runs when handling and the content fits, when handling without the icon
        // flag, or when an icon group fits; otherwise the default drawing runs. Before the first
        // size change, mWidth and contentWidth are both 0, so only the handling-without-icon case
        // takes the custom path.
        if ((isHandling && contentWidth < mWidth) || (isHandling && !withIcon)) {
            centeringIconStrategy(canvas);
        } else if (contentWidth < mWidth && withIcon) {
            centeringIconStrategy(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called. The height comes from ButtonDPLAttrUtil for this type and
        // size, and the width minimum is only the padding plus the suggested minimum, each
        // resolved against its spec.
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int minh = ButtonDPLAttrUtil.initBtnHeight(btnType, btnSize, getContext());
        int w = resolveSizeAndState(minw, widthMeasureSpec, 1);
        int h = resolveSizeAndState(minh, heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The metrics refresh only here, so changes that keep the same size reuse the values from
        // the last size change.
        initMeasuredParams();
    }

    public int getBtnSize() {
        return btnSize;
    }

    public void setBlueText(Boolean isBlueText) {
        // Like the setters below, this writes the field and reruns the whole styling path. In
        // handling mode that starts a new Lottie load each time.
        this.isBlueText = isBlueText;
        invalidateAfterAttrsChanged(mContext);
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
        invalidateAfterAttrsChanged(mContext);
    }

    public void setBtnSize(int btnSize) {
        this.btnSize = btnSize;
        invalidateAfterAttrsChanged(mContext);
    }

    public void setWithIcon(boolean withIcon) {
        this.withIcon = withIcon;
        invalidateAfterAttrsChanged(mContext);
    }

    public void setIconLeft(Drawable mIconLeft) {
        this.mIconLeft = mIconLeft;
        invalidateAfterAttrsChanged(mContext);
    }

    public void setIconRight(Drawable mIconRight) {
        this.mIconRight = mIconRight;
        invalidateAfterAttrsChanged(mContext);
    }

    public Drawable getIconLeft() {
        return mIconLeft;
    }

    public Drawable getIconRight() {
        return mIconRight;
    }

    public void setCustomTextColor(@ColorRes int textColorResId) {
        this.btnTextColorResId = textColorResId;
        // invalidateAfterAttrsChanged then reapplies the color through dealTextColor, which
        // resolves the resource id with getColor.
        setTextColor(textColorResId);
        invalidateAfterAttrsChanged(mContext);
    }

    public void setBgResColor(@DrawableRes int drawableRes) {
        this.btnBgResId = drawableRes;
        // The same drawable is set again by dealBackGround through the restyle that follows, since
        // btnBgResId now takes precedence.
        setBackgroundDrawable(getResources().getDrawable(btnBgResId));
        invalidateAfterAttrsChanged(mContext);
    }

    public boolean isWithIcon() {
        return withIcon;
    }

    public boolean isBlueText() {
        return isBlueText;
    }

    public boolean isUnderDimBackground() {
        return isUnderDimBackground;
    }

    public void setUnderDimBackground(boolean underDimBackground) {
        // An unchanged value returns early to avoid a full restyle; setAliFontWeight and
        // setIsHandling follow the same rule.
        if (isUnderDimBackground == underDimBackground) {
            return;
        }
        this.isUnderDimBackground = underDimBackground;
        invalidateAfterAttrsChanged(mContext);
    }

    public int getBtnType() {
        return btnType;
    }

    /**
     * These fields are filled by initMeasuredParams on each size change and read during drawing.
     */
    int textPaddingLeft = 0;
    int textPaddingRight = 0;
    private int textWidth = 0;
    private int textHeight = 0;
    private int drawableLeftW = 0;
    private int drawableLeftH = 0;
    private int drawableRightW = 0;
    private int drawableRightH = 0;
    private int vWidth = 0;
    private int vHeight = 0;
    /**
     * compoundPadding
     */
    private int cp = 0;
    private int padX = 0;
    private int padY = 0;
    /**
     * The total width of icons, gaps and text; onDraw compares it with mWidth.
     */
    private int contentWidth = 0;
    private int aliFontWeight = 0;
    /**
     * Stays 0 below API 26 or when the textFontWeight attribute is absent.
     */
    private int mFontWeight = 0;
    private int mWidth;
    private int mHeight;

    public void setAliFontWeight(int fontWeight) {
        if (aliFontWeight == fontWeight) {
            //相同值再次设置, 直接返回
            return;
        }
        aliFontWeight = fontWeight;
        invalidateAfterAttrsChanged(mContext);
    }

    /**
     * Loading is asynchronous: the new drawable is built in the listener, and the return value is
     * whatever mLoadingDrawable holds when this method returns. Success creates a new instance,
     * loops it forever at 0.7 speed, and then applies the button style.
     */
    public final LottieDrawable loadingLottieDrawable(Context context, int rawResId) {
        LottieTask<LottieComposition> compositionTask = LottieCompositionFactory.fromRawRes(context, rawResId);
        compositionTask.addListener(new LottieListener<LottieComposition>() {
            @Override public void onResult(LottieComposition result) {
                mLoadingDrawable = new LottieDrawable();
                mLoadingDrawable.setComposition(result);
                mLoadingDrawable.setRepeatCount(ValueAnimator.INFINITE);
                mLoadingDrawable.setSpeed(0.7f);
                mLoadingDrawable.playAnimation();
                // The "**" key path matches every layer, so the color filter tints the whole
                // animation. Text buttons use the custom color, then F1_4 for blue text, then
                // S1_1. Major buttons use S1_1, and minor buttons keep the composition's own
                // colors.
                if (btnType == TEXT_BTN_TYPE) {
                    if (btnTextColorResId != -1) {
                        mLoadingDrawable.addValueCallback(
                            new KeyPath("**"),
                            LottieProperty.COLOR_FILTER,
                            frameInfo -> new PorterDuffColorFilter(context.getResources().getColor(btnTextColorResId), PorterDuff.Mode.SRC_ATOP)
                        );
                    } else if (isBlueText) {
                        mLoadingDrawable.addValueCallback(
                            new KeyPath("**"),
                            LottieProperty.COLOR_FILTER,
                            frameInfo -> new PorterDuffColorFilter(context.getResources().getColor(R.color.F1_4), PorterDuff.Mode.SRC_ATOP)
                        );
                    } else {
                        mLoadingDrawable.addValueCallback(
                            new KeyPath("**"),
                            LottieProperty.COLOR_FILTER,
                            frameInfo -> new PorterDuffColorFilter(context.getResources().getColor(R.color.S1_1), PorterDuff.Mode.SRC_ATOP)
                        );
                    }
                }
                if (btnType == MAJOR_BTN_TYPE) {
                    // Resolved once here, whereas the text-button lambdas above resolve their
                    // color on each call.
                    int normalWhiteColor = context.getResources().getColor(R.color.S1_1);
                    mLoadingDrawable.addValueCallback(
                        new KeyPath("**"),
                        LottieProperty.COLOR_FILTER,
                        frameInfo -> new PorterDuffColorFilter(normalWhiteColor, PorterDuff.Mode.SRC_ATOP)
                    );
                }
                dealWithAnimButtonAttrs(context);//task异步,故在此处调用
            }
        });
        compositionTask.addFailureListener(new LottieListener<Throwable>() {
            @Override public void onResult(Throwable throwable) {
                // A failure is only logged. mLoadingDrawable keeps its previous value, and the
                // style is not applied by this load.
                Log.e(TAG, "Error loading lottie mLoadingDrawable" + throwable);
            }
        });
        animationLoaded = true;
        return mLoadingDrawable;
    }

    @Override
    public final void setTypeface(@Nullable Typeface tf) {
        super.setTypeface(tf);
    }

    @Override
    public final void setTypeface(@Nullable Typeface tf, int style) {
        super.setTypeface(tf, style);
    }

    public int getAliFontWeight() {
        return aliFontWeight;
    }

    public boolean isHandling() {
        return isHandling;
    }

    public void setIsHandling(boolean isHandling) {
        // Switching to handling starts a new animation load. Switching back restyles with the
        // static icons and makes the button clickable again.
        if (this.isHandling != isHandling) {
            this.isHandling = isHandling;
            invalidateAfterAttrsChanged(mContext);
        }
    }

    /**
     * Lottie资源加载完成后设置动画按钮的样式
     */
    public void dealWithAnimButtonAttrs(Context context) {
        try {
            // The button is made non-clickable after the loaded animation is styled, and its alpha
            // is set through the handling-specific helper.
            dealStyle(context, isHandling);
            setClickable(false);
            ButtonDPLAttrUtil.dealBtnIsHandlingSetAlpha(context, this, isHandling);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void invalidateAfterAttrsChanged(Context context) {
        // Picks the same branch as construction: an asynchronous Lottie load when handling,
        // otherwise immediate styling.
        if (isHandling) {
            initAnimationButton(context);
        } else {
            initRegularButton(context);
        }
    }

    @Override
    public void setBackgroundDrawable(@Nullable Drawable background) {
        // The first call records mXmlBackground and flips isInitXmlBackground, so later
        // backgrounds from styling never replace the recorded one.
        super.setBackgroundDrawable(background);
        if (!isInitXmlBackground) {
            mXmlBackground = background;
        }
        isInitXmlBackground = true;
    }

    public void dealBtnSize() {
        // Passes both weight values, the custom attribute and the platform textFontWeight, along
        // with the type and size.
        ButtonDPLAttrUtil.dealBtnSizeWithWeight(this, btnType, btnSize,  aliFontWeight, mFontWeight);
    }
}
