/*
 * Draws a small badge (a dot, a number or a short text) as a text view on a pill-shaped
 * ShapeDrawable, and can attach itself to another view. Each constructor ends in init, which sets
 * defaults, overlays styled attributes, builds the badge, and then either wraps the given target
 * or shows itself in place. Each setter stores its value and calls invalidateAfterAttrsChanged,
 * which reruns buildBadge. buildBadge recomputes the size bounds, the background, the colors and
 * the text. onMeasure reports only the fixed sizes chosen by initBadgeSizeParams, using the larger
 * size when the number exceeds its maximum.
 */
package com.alibaba.intl.android.badge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.badge.enums.BadgePosition;
import com.alibaba.intl.android.badge.enums.BadgeSizeType;
import com.alibaba.intl.android.badge.enums.BadgeType;
import com.alibaba.intl.android.badge.enums.DotBadgeColorType;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.header.shape.ShapeDrawable;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;

/**
 * base class of badge
 */
public class BaseParentBadge extends AppCompatTextView {

    /** values of the badgeType attribute */
    public static final int DOT = 0;
    /**
     * getDefStyle maps these attribute integers to BadgeType values; an integer with no matching
     * case leaves the current type unchanged.
     */
    public static final int NUMBER = 1;
    public static final int TEXT = 2;

    /** values of the badgeSizeType attribute */
    public static final int NORMAL = 0;
    /**
     * Mapped to BadgeSizeType in getDefStyle the same way; other integers are ignored there.
     */
    public static final int LARGE = 1;

    /** values of the dotBadgeColorType attribute */
    public static final int GREEN = 0;
    /**
     * Mapped to DotBadgeColorType in getDefStyle; only dot badges use this color choice.
     */
    public static final int RED = 1;

    private final String TAG = "BaseParentBadge";

    private static final boolean mDebug = false;

    /**
     * Gravity for the badge (one of top left,top right,bottom left, and bottom right corners of the target view).
     */
    private BadgePosition mBadgePosition;

    /**
     * Margin of the badge from the target's edges, in pixels.
     */
    private int mBadgeMargin;

    /**
     * badge type (dot, number or text)
     */
    private BadgeType mBadgeType;

    /**
     * badge size type
     */
    private BadgeSizeType mSizeType;

    /**
     * dot badge color type
     */
    private DotBadgeColorType mDotBadgeColorType;

    /**
     * Is the badge shown or hide.
     */
    private boolean isShown;

    /**
     * Set from the constructor argument, then replaced by the chosen tab child when the target is
     * a TabWidget.
     */
    private View mTarget;

    /**
     * Used only when the target is a TabWidget, to pick which tab child receives the badge.
     */
    private int mTargetTabIndex;

    /**
     * Default text size for the badge in DIP.
     */
    private static final int DEFAULT_BADGE_TEXT_SIZE_DIP = 11;

    /**
     * Default margin of the badge in DIP.
     */
    private static final int DEFAULT_BADGE_MARGIN_DIP = 0;

    /**
     * init assigns these defaults before reading styled attributes, so any attribute that is
     * absent keeps them.
     */
    private static final BadgePosition DEFAULT_BADGE_POSITION = BadgePosition.FLAG_TOP_RIGHT;
    private static final BadgeType DEFAULT_BADGE_TYPE = BadgeType.DOT;
    private static final BadgeSizeType DEFAULT_BADGE_SIZE_TYPE = BadgeSizeType.NORMAL;
    private static final DotBadgeColorType DEFAULT_DOT_BADGE_COLOR_TYPE = DotBadgeColorType.FLAG_GREEN;

    /**
     * Used for color lookups in the color-list builder and to create the wrapping FrameLayout in
     * applyTo.
     */
    private Context mContext;
    private Resources mResources;

    /**
     * Both start at 0, and configTextStyle applies them as padding. initBadgeSizeParams resets
     * mPaddingH to 0 for number and text badges, and no shown code changes mPaddingV.
     */
    private int mPaddingH = 0,mPaddingV = 0;

    /**
     * Content bounds in pixels, before padding, written by initBadgeSizeParams and read only by
     * onMeasure.
     */
    private int mMaxWidth,mMaxHeight;
    private int mMinWidth,mMinHeight;
    /**
     * Starts at 11dp converted to pixels; number and text badges replace it with a dimension
     * resource in initBadgeSizeParams.
     */
    private int mTextSize;

    /**
     * Cached so show() can restore the same drawable if the background was cleared after building.
     */
    private ShapeDrawable mBadgeBackgroundDrawable;

    /**
     * Index 0 is the text color, 1 the fill and 2 the border. It is rebuilt with every new
     * background, and configTextStyle reads index 0.
     */
    private ColorStateList[] mColorStateLists;

    /**
     * For a number badge that is not over the maximum, buildBadge turns a value of 0 into 1, so
     * setNumber(0) displays "1".
     */
    private int mCurrentNumber;
    private CharSequence mCurrentText;
    /**
     * Stays false until the first initBadgeSizeParams call; until then onMeasure falls back to
     * TextView's own measuring.
     */
    private boolean initiatedSizeParams = false;

    /** whether current number is over max number */
    private boolean isOverMaxValue;

    /** badge margin in both sides **/
    private int mBadgeMarginSide = -1;

    /** badge number max value, default value is 99, or use customer value **/
    private int mRealNumberMaxValue = mDefaultNumberMaxValue;

    /** Default value of mRealNumberMaxValue **/
    private static int mDefaultNumberMaxValue = 99;

    /**
     * Each field is written only when its attribute is present and its integer matches a case, so
     * defaults from init survive. It must run after init assigns those defaults. The TypedArray is
     * recycled in finally even if a lookup throws.
     */
    private void getDefStyle(Context context, AttributeSet attrs, int defStyle){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseParentBadge, defStyle, 0);

        try{
            if (a.hasValue(R.styleable.BaseParentBadge_badgeType)) {
                switch (a.getInteger(R.styleable.BaseParentBadge_badgeType, 0)){
                    case DOT:
                        mBadgeType = BadgeType.DOT;
                        break;
                    case NUMBER:
                        mBadgeType = BadgeType.NUMBER;
                        break;
                    case TEXT:
                        mBadgeType = BadgeType.TEXT;
                        break;
                }
            }

            if (a.hasValue(R.styleable.BaseParentBadge_badgeSizeType)) {
                switch (a.getInteger(R.styleable.BaseParentBadge_badgeSizeType, 0)){
                    case NORMAL:
                        mSizeType = BadgeSizeType.NORMAL;
                        break;
                    case LARGE:
                        mSizeType = BadgeSizeType.LARGE;
                        break;
                }
            }

            if (a.hasValue(R.styleable.BaseParentBadge_dotBadgeColorType)) {
                switch (a.getInteger(R.styleable.BaseParentBadge_dotBadgeColorType, 0)){
                    case GREEN:
                        mDotBadgeColorType = DotBadgeColorType.FLAG_GREEN;
                        break;
                    case RED:
                        mDotBadgeColorType = DotBadgeColorType.FLAG_RED;
                        break;
                }
            }

            if (a.hasValue(R.styleable.BaseParentBadge_badgeNumber)) {
                mCurrentNumber = a.getInteger(R.styleable.BaseParentBadge_badgeNumber, 1);
            }
        }
        finally {
            a.recycle();
        }
    }

    public BaseParentBadge(@NonNull Context context) {
        // Using textViewStyle as the default style attribute lets the theme's text view style also
        // supply badge attributes.
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public BaseParentBadge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BaseParentBadge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        // No target is passed, so init ends by showing the badge wherever it was inflated.
        init(context,attrs,defStyleAttr,null,0);
    }


    public BaseParentBadge(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }


    public BaseParentBadge(Context context, TabWidget target, int index) {
        this(context, null, android.R.attr.textViewStyle, target, index);
    }

    public BaseParentBadge(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, target, tabIndex);
    }

    /**
     * The order matters. Defaults come first, then styled attributes, and buildBadge reads both.
     * Attaching or showing comes last, so the view already has its background and text when it is
     * placed.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, View target, int tabIndex) {
        this.mContext = context;
        this.mTarget = target;
        this.mResources = context.getResources();
        this.mTargetTabIndex = tabIndex;

        mBadgePosition = DEFAULT_BADGE_POSITION;
        mBadgeType = DEFAULT_BADGE_TYPE;
        mSizeType = DEFAULT_BADGE_SIZE_TYPE;
        mTextSize = ScreenUtils.dp2px(DEFAULT_BADGE_TEXT_SIZE_DIP);
        mDotBadgeColorType = DEFAULT_DOT_BADGE_COLOR_TYPE;
        mBadgeMargin = ScreenUtils.dp2px(DEFAULT_BADGE_MARGIN_DIP);
        isShown = false;

        getDefStyle(mContext,attrs,defStyleAttr);

        buildBadge();

        if (target != null) {
            // applyTo leaves the badge GONE in every branch, so a badge built around a target
            // stays hidden until show() or toggle() is called.
            applyTo(target);
        } else {
            show();
        }
    }

    /**
     * Size params are computed first because initBadgeSizeParams sets isOverMaxValue, which picks
     * the number text below. The background is rebuilt on every call because its colors depend on
     * the type and the dot color. A dot badge skips the text setup entirely.
     */
    private void buildBadge() {
        initBadgeSizeParams();

        setBackgroundDrawable(mBadgeBackgroundDrawable = getStyledBackGround());
        // Clears any state list animator the style may have set, so the badge does not animate on
        // state changes.
        setStateListAnimator(null);

        if (mBadgeType == BadgeType.NUMBER)
        {
            if (isOverMaxValue) {
                // With the default maximum of 99 and a number of 150, the text becomes "99+".
                setText(mRealNumberMaxValue + "+");
            } else {
                if (mCurrentNumber == 0) {
                    //default value
                    mCurrentNumber = 1;
                }

                setText(String.valueOf(mCurrentNumber));
            }

            configTextStyle();
        } else if (mBadgeType == BadgeType.TEXT)
        {
            if (mCurrentText != null) {
                setText(mCurrentText);
            }
            configTextStyle();
        }
    }

    /**
     * Each list holds a single empty state set, which matches every state, so each list is one
     * constant color. A green dot gets a fully transparent text color (ARGB 0). All other badges
     * share the F1_1 fill, and the border color is the same for every type.
     */
    private ColorStateList[] buildBadgeChipColorStateLists() {
        int[][] statesList = new int[][] {
                new int[0]
        };

        ColorStateList[] colorStateLists;
        int[] colors,bgColors;

        if (mBadgeType == BadgeType.DOT)
        {
            if (mDotBadgeColorType == DotBadgeColorType.FLAG_GREEN) {
                // transparent text color
                colors = new int[]{0};
                bgColors = new int[]{ContextCompat.getColor(mContext, R.color.F1_2)};
            } else {
                colors = new int[]{ContextCompat.getColor(mContext, R.color.S1_1)};
                bgColors = new int[]{ContextCompat.getColor(mContext, R.color.F1_1)};
            }
        } else
        {
            colors = new int[]{ContextCompat.getColor(mContext, R.color.S1_1_FF)};
            bgColors = new int[]{ContextCompat.getColor(mContext, R.color.F1_1)};
        }

        int[] borderColors = new int[]{ContextCompat.getColor(mContext, R.color.S1_1_FF)};

        colorStateLists = new ColorStateList[]{
                new ColorStateList(statesList, colors),
                new ColorStateList(statesList, bgColors),
                new ColorStateList(statesList, borderColors)};

        return colorStateLists;
    }

    /**
     * Besides returning the drawable, this refreshes mColorStateLists as a side effect, which
     * configTextStyle then reads. The background must therefore be built before the text is
     * styled, as buildBadge does. The semicircle flag gives rounded ends, and the stroke is 1dp
     * wide.
     */
    private ShapeDrawable getStyledBackGround() {
        ShapeDrawable drawable = new ShapeDrawable();

        mColorStateLists = buildBadgeChipColorStateLists();

        if (mColorStateLists != null && mColorStateLists.length >= 3)
        {
            drawable.setSolidData(mColorStateLists[1]);
            drawable.setIsSemicircle(true);

            drawable.setStrokeData(ScreenUtils.dp2px(1), mColorStateLists[2], 0,0);
        }

        return drawable;
    }

    /**
     * The text size is set in pixels because mTextSize already holds a pixel value. The later
     * setPadding call overrides the vertical padding with 0. Whatever padding remains is added to
     * the fixed bounds in onMeasure.
     */
    private void configTextStyle() {
        setGravity(Gravity.CENTER);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        setPaddingRelative(mPaddingH, mPaddingV, mPaddingH, mPaddingV);

        setTypeface(FontCompat.getTextViewTypeface(null, Typeface.NORMAL));

        setTextColor(mColorStateLists[0]);

        setPadding(mPaddingH, 0, mPaddingH,0);

        setAllCaps(false);
        // Keeps the badge text on one line, since the height from onMeasure is fixed to a single
        // row.
        setMaxLines(1);
        setEllipsize(null);
    }

    public void hide() {
        hide(false, null);
    }

    public void hide(boolean animate) {
        // A 200 ms fade from opaque to transparent that speeds up as it goes. It is built even
        // when animate is false, but it is only started when animate is true.
        final Animation anim = new AlphaAnimation(1, 0);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(200);
        hide(animate, anim);
    }

    /**
     * The view is set to GONE before the animation starts, and the shown flag is cleared whether
     * or not the animation runs.
     */
    private void hide(boolean animate, Animation anim) {
        this.setVisibility(View.GONE);
        if (animate) {
            this.startAnimation(anim);
        }
        this.isShown = false;
    }

    public void show() {
        show(false, null);
    }

    public void show(boolean animate) {
        // A 200 ms fade-in that slows down at the end; it is started only when animate is true.
        final Animation anim = new AlphaAnimation(0, 1);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(200);
        show(animate, anim);
    }

    private void show(boolean animate, Animation anim) {
        // Restores the cached background if it was removed. The drawable is built only if no
        // background was ever created.
        if(getBackground() == null){
            if(mBadgeBackgroundDrawable == null){
                mBadgeBackgroundDrawable = getStyledBackGround();
            }
            setBackgroundDrawable(mBadgeBackgroundDrawable);
        }

        // Layout params are replaced on every show, using mBadgePosition and the current margins,
        // unless the badge already sits in a parent that is not a FrameLayout.
        applyLayoutParams();
        if (animate) {
            this.startAnimation(anim);
        }
        this.setVisibility(View.VISIBLE);
        this.isShown = true;
    }

    public void toggle() {
        toggle(false, null, null);
    }

    public void toggle(boolean animate) {
        final Animation animIn = new AlphaAnimation(0, 1);
        animIn.setInterpolator(new DecelerateInterpolator());
        animIn.setDuration(200);
        final Animation animOut = new AlphaAnimation(1, 0);
        animOut.setInterpolator(new AccelerateInterpolator());
        animOut.setDuration(200);
        toggle(animate, animIn, animOut);
    }

    public void toggle(Animation animIn, Animation animOut) {
        // Always requests animation, but a null argument disables the animation for that
        // direction.
        toggle(true, animIn, animOut);
    }

    /**
     * The choice follows the isShown flag, not the actual visibility, so direct setVisibility
     * calls can put the two out of step. A null animation for a direction turns that direction
     * into a plain, unanimated switch.
     */
    private void toggle(boolean animate, Animation animIn, Animation animOut) {
        if (isShown) {
            hide(animate && animOut != null, animOut);
        } else {
            show(animate && animIn != null, animIn);
        }
    }

    /**
     * New FrameLayout params are built only when the badge has no parent or sits in a FrameLayout.
     * A negative mBadgeMarginSide means the horizontal margin falls back to mBadgeMargin. For
     * example, with FLAG_TOP_RIGHT, margin 0 and side -1, the margins are (0, 0, 0, 0) and the
     * badge sits in the top-right corner. The default case leaves the gravity unset and the
     * margins at zero.
     */
    private void applyLayoutParams() {
        if (getParent() != null && !(getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (mBadgePosition) {
            case FLAG_TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(mBadgeMarginSide < 0 ? mBadgeMargin : mBadgeMarginSide, mBadgeMargin, 0, 0);
                break;
            case FLAG_TOP_RIGHT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, mBadgeMargin, mBadgeMarginSide < 0 ? mBadgeMargin : mBadgeMarginSide, 0);
                break;
            case FLAG_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(mBadgeMarginSide < 0 ? mBadgeMargin : mBadgeMarginSide,0,0,mBadgeMargin);
                break;
            case FLAG_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0,0,mBadgeMarginSide < 0 ? mBadgeMargin : mBadgeMarginSide, mBadgeMargin);
                break;
            default:
                break;
        }
        this.setLayoutParams(lp);
    }

    /**
     * Handles three cases. A TabWidget gets a MATCH_PARENT container added inside the chosen tab
     * child, so that child must be a ViewGroup. A BottomNavigationItemView receives the badge
     * directly. Any other target must have a ViewGroup parent.
     */
    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(mContext);

        if (target instanceof TabWidget) {

            target = ((TabWidget) target).getChildTabViewAt(mTargetTabIndex);
            mTarget = target;

            if (container.getParent() != null) {
                ((ViewGroup)container.getParent()).removeView(container);
            }
            ((ViewGroup)target).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            this.setVisibility(View.GONE);
            if (this.getParent() != null) {
                ((ViewGroup)this.getParent()).removeView(this);
            }
            container.addView(this);
            return;
        }

        if (target instanceof BottomNavigationItemView)
        {
            this.setVisibility(View.GONE);
            if (this.getParent() != null) {
                ((ViewGroup)this.getParent()).removeView(this);
            }

            ((BottomNavigationItemView)target).addView(this);
            target.invalidate();
            return;
        }

        // The target is swapped out for the container at the same index, using the target's
        // original params. For example, a target at index 2 of a LinearLayout leaves the container
        // at index 2 with the target's LinearLayout params.
        ViewGroup group = ((ViewGroup) parent);
        int index = group.indexOfChild(target);

        group.removeView(target);
        if(container.getParent() != null){
            ((ViewGroup)container.getParent()).removeView(container);
        }

        group.addView(container, index, lp);
        if(target.getParent() != null){
            ((ViewGroup)target.getParent()).removeView(target);
        }

        // The target goes in first and the badge last, so the badge is drawn above the target
        // inside the container.
        container.addView(target);
        this.setVisibility(View.GONE);

        if (this.getParent() != null) {
            ((ViewGroup)this.getParent()).removeView(this);
        }

        container.addView(this);
        group.invalidate();
    }

    /**
     * refresh badge if the attributes are changed
     */
    public void invalidateAfterAttrsChanged() {
        try {
            buildBadge();
            invalidate();
            requestLayout();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Increase or decrease the current budged value with the given amount.
     *
     * @param offset
     *            can be positive or negative number
     * @return the increased or decreased value
     */
    public int increment(int offset) {
        // The count comes from the displayed text, or from mCurrentNumber when the over-max text
        // is shown. Text that is empty or not a plain integer counts as 0.
        CharSequence text = getText();
        // With text "5" and offset 3, the result is 8. If "99+" is showing for a stored 150,
        // increment(-100) gives 50. Text such as "New" counts as 0, so the result equals the
        // offset.
        int i = 0;

        if (isOverMaxValue) {
            i = mCurrentNumber;
        } else if(text != null) {
            try {
                i = Integer.parseInt(text.toString());
            } catch (NumberFormatException e) {
            }
        }

        i = i + offset;
        setNumber(i);

        // Returns the raw sum, which can differ from the display: a result of 0 on a number badge
        // displays "1".
        return i;
    }

    public void setBadgeType(BadgeType type) {
        // Each case stores the matching constant and then rebuilds. A null type would throw a
        // NullPointerException in the enum switch.
        switch (type) {
            case DOT:
                mBadgeType = BadgeType.DOT;
                break;
            case NUMBER:
                mBadgeType = BadgeType.NUMBER;
                break;
            case TEXT:
                mBadgeType = BadgeType.TEXT;
                break;
        }
        invalidateAfterAttrsChanged();
    }

    public void setDotBadgeColorType(DotBadgeColorType colorType) {
        switch (colorType) {
            case FLAG_GREEN:
                mDotBadgeColorType = DotBadgeColorType.FLAG_GREEN;
                break;
            case FLAG_RED:
                mDotBadgeColorType = DotBadgeColorType.FLAG_RED;
                break;
        }
        invalidateAfterAttrsChanged();
    }

    /**
     * 0 means NORMAL and 1 means LARGE. Any other value leaves the size unchanged but still
     * rebuilds. The early return avoids rebuilding twice.
     */
    public void setBadgeSize(int sizeType) {
        if (sizeType == 0 && mSizeType != BadgeSizeType.NORMAL) {
            mSizeType = BadgeSizeType.NORMAL;
            invalidateAfterAttrsChanged();
            return;
        }

        if (sizeType == 1 && mSizeType != BadgeSizeType.LARGE) {
            mSizeType = BadgeSizeType.LARGE;
        }

        invalidateAfterAttrsChanged();
    }

    public void setSizeType(BadgeSizeType sizeType) {
        switch (sizeType) {
            case NORMAL:
                mSizeType = BadgeSizeType.NORMAL;
                break;
            case LARGE:
                mSizeType = BadgeSizeType.LARGE;
                break;
        }
        invalidateAfterAttrsChanged();
    }

    public void setNumber(int num) {
        // The value is not clamped; whether it is over the maximum is decided during the rebuild.
        mCurrentNumber = num;
        invalidateAfterAttrsChanged();
    }

    public void setNumberMaxValue(int maxValue) {
        // With a maximum of 9 and a stored number of 12, the badge shows "9+" and is measured at
        // its maximum bounds.
        mRealNumberMaxValue = maxValue;
        invalidateAfterAttrsChanged();
    }

    public void setBadgeText(CharSequence value) {
        // Kept even for non-text badges, so switching the type to TEXT later displays it.
        mCurrentText = value;
        if (mBadgeType == BadgeType.TEXT) {
            setText(value);
        }
        invalidateAfterAttrsChanged();
    }

    /**
     * Returns the type of this badge
     */
    public BadgeType getBadgeType() {
        return mBadgeType;
    }

    /**
     * Returns the badge size
     */
    public BadgeSizeType getSizeType() {
        return mSizeType;
    }

    /**
     * Returns the dot badge color
     */
    public DotBadgeColorType getDotBadgeColorType() {
        return mDotBadgeColorType;
    }

    /**
     * Returns the number badge number
     */
    public int getBadgeCurrentNumber() {
        // Returns the stored value, which buildBadge may already have changed from 0 to 1.
        return mCurrentNumber;
    }

    /**
     * Returns the number badge real max value
     */
    public int getBadgeRealNumberMaxValue() {
        return mRealNumberMaxValue;
    }

    /**
     * Initiate all badge size params
     */
    private void initBadgeSizeParams() {
        // A dot badge is a square with equal minimum and maximum, 8dp for NORMAL or 12dp for
        // LARGE. Number and text badges get a fixed height and two candidate widths: 23–30dp wide
        // at NORMAL and 25–33dp at LARGE.
        if (mBadgeType == BadgeType.DOT)
        {
            if (mSizeType == BadgeSizeType.NORMAL)
            {
                mMinWidth = mMaxWidth = mMinHeight = mMaxHeight = ScreenUtils.dp2px(8);
            } else if (mSizeType == BadgeSizeType.LARGE)
            {
                mMinWidth = mMaxWidth = mMinHeight = mMaxHeight = ScreenUtils.dp2px(12);
            }
        } else
        {
            if (mSizeType == BadgeSizeType.NORMAL)
            {
                mMinWidth = ScreenUtils.dp2px(23);
                mMaxWidth = ScreenUtils.dp2px(30);
                mMinHeight = mMaxHeight = ScreenUtils.dp2px(16);
                mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_caption1);
            } else if (mSizeType == BadgeSizeType.LARGE)
            {
                mMinWidth = ScreenUtils.dp2px(25);
                mMaxWidth = ScreenUtils.dp2px(33);
                mMinHeight = mMaxHeight = ScreenUtils.dp2px(20);
                mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_body2);
            }

            mPaddingH = 0;
        }

        // This is computed for every badge type, so a text or dot badge still depends on the
        // stored number when measured.
        isOverMaxValue = getBadgeCurrentNumber() > getBadgeRealNumberMaxValue();

        initiatedSizeParams = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the size params exist, the parent's measure specs are ignored and one of exactly
        // two sizes is reported, whatever the text length.
        if (!initiatedSizeParams) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthPadding = getPaddingEnd() + getPaddingStart();
        int heightPadding = getPaddingBottom() + getPaddingTop();

        int widthPaddingMin = mMinWidth + widthPadding;
        int widthPaddingMax = mMaxWidth + widthPadding;
        int heightPaddingMin = mMinHeight + heightPadding;
        int heightPaddingMax = mMaxHeight + heightPadding;

        // With zero padding, a NORMAL number badge showing "7" measures 23dp by 16dp, and one
        // showing "99+" measures 30dp by 16dp. A dot has equal bounds, so it is always square.
        if (isOverMaxValue) {
            setMeasuredDimension(widthPaddingMax, heightPaddingMax);
        } else
            setMeasuredDimension(widthPaddingMin, heightPaddingMin);
    }
}
