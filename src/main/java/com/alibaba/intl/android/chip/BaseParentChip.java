/*
 * Shows a small single-line label whose height, text size, padding and text and background colors
 * come from two integer codes: a size code and a color code. The constructor reads any XML values
 * for those codes, then runs buildChip, which turns the codes into pixel sizes and colors and
 * applies them. setColorType and setSizeType change a code and run the same rebuild. onMeasure
 * leaves width to the text view and replaces only the height with the fixed chip height.
 */
package com.alibaba.intl.android.chip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.header.shape.ShapeDrawable;
import com.alibaba.intl.android.header.utils.ScreenUtils;

/**
 * Chip 框架基类
 */
public class BaseParentChip extends AppCompatTextView {

  /**
   * Size codes kept in mSizeType; getDefStyle reads chipSizeType as a plain integer, so XML values
   * must use these same numbers.
   */
  public final static int NORMAL = 0;
  public final static int LARGE = 1;

  // 不同颜色code
  public final static int BLACK = 0;
  /**
   * Color codes kept in mColorType; in configChipColors, BLACK and any code not listed here both
   * use the default palette.
   */
  public final static int RED = 1;
  public final static int GREEN = 2;
  public final static int BLUE = 3;

  /**
   * These defaults equal NORMAL and BLACK, and hold whenever XML leaves the attributes out.
   */
  private final static int DEFAULT_SIZE_TYPE = 0;
  private final static int DEFAULT_COLOR_TYPE = 0;

  // 默认字体大小 11dip
  private final static int DEFAULT_TEXT_SIZE_DIP = 11;

  private final String TAG = "BaseParentChip";

  //显示背景/边框等颜色模式
  private int mColorType;
  //尺寸模式
  private int mSizeType;

  // Local fields
  private Context mContext;
  private Resources mResources;
  private int mTextColor;
  private int mBackgroundColor;
  private int mTextSize;
  private int mPaddingH;
  /**
   * Set by initChipSizeParams, which buildChip runs inside the constructor, so after construction
   * onMeasure takes the fixed-height branch.
   */
  private boolean initiatedSizeParams = false;
  private int mChipHeight;

  /**
   * Declared final, so the setTypeface call that configChipSize makes while the constructor runs
   * can't reach a subclass override whose fields aren't set yet.
   */
  @Override
  public final void setTypeface(@Nullable Typeface tf) {
    super.setTypeface(tf);
  }

  @Override
  public final void setTypeface(@Nullable Typeface tf, int style) {
    super.setTypeface(tf, style);
  }


  // Constructors
  public BaseParentChip(@NonNull Context context) {
    this(context, null);
  }

  public BaseParentChip(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public BaseParentChip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  // Init custom attr
  private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
    mContext = getContext();
    mResources = mContext.getResources();
    mColorType = DEFAULT_COLOR_TYPE;
    mSizeType = DEFAULT_SIZE_TYPE;
    // Pixel value; initChipSizeParams replaces it for NORMAL and LARGE, so it lasts only when the
    // size code is some other number.
    mTextSize = ScreenUtils.dp2px(DEFAULT_TEXT_SIZE_DIP);
    // 先获取预设置属性，在有预设置属性的情况下，将使用已设置优先
    getDefStyle(context, attributeSet, defStyleAttr);
    buildChip();
  }

  private void initChipSizeParams() {
    // An unknown size code keeps the previous height and text size; on the first build mChipHeight
    // is still 0.
    switch (mSizeType) {
      case LARGE:
        // 20dp
        mChipHeight = ScreenUtils.dp2px(20);
        mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_body2);
        break;
      case NORMAL:
        // 16dp
        mChipHeight = ScreenUtils.dp2px(16);
        mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_caption1);
        break;
      default:
        break;
    }
    // Padding 3dp
    mPaddingH = ScreenUtils.dp2px(3);
    initiatedSizeParams = true;
  }

  /**
   * 构建stateListDrawable的前置步骤，数据依据state初始化
   */
  private void buildChip() {
    setGravity(Gravity.CENTER);
    initChipSizeParams();
    configChipSize();
    configChipColors();
  }

  /**
   * 部分属性需要在这里进行操作，例如MeasureText（测量前的TypeFace改动）
   */
  private void configChipSize() {
    // The unit is pixels because mTextSize already holds pixels; the default sp unit would scale
    // it a second time.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    setTypeface(FontCompat.getTextViewTypeface(null, Typeface.NORMAL, 0, -1));
    setAllCaps(false);
    setMaxLines(1);
    setEllipsize(TextUtils.TruncateAt.END);
    // Vertical padding is 0 because onMeasure fixes the height and centered gravity places the
    // text.
    setPaddingRelative(mPaddingH, 0, mPaddingH, 0);
  }

  /**
   * 依据UI模板进行颜色配置
   */
  private void configChipColors() {
    switch (mColorType) {
      case GREEN:
        mTextColor = ContextCompat.getColor(mContext, R.color.F1_2);
        mBackgroundColor = ContextCompat.getColor(mContext, R.color.FB1_2);
        break;
      case RED:
        mTextColor = ContextCompat.getColor(mContext, R.color.F1_1);
        mBackgroundColor = ContextCompat.getColor(mContext, R.color.FB1_1);
        break;
      case BLUE:
        mTextColor = ContextCompat.getColor(mContext, R.color.F1_4);
        mBackgroundColor = ContextCompat.getColor(mContext, R.color.FB1_4);
        break;
      case BLACK:
      default:
        mTextColor = ContextCompat.getColor(mContext, R.color.L1_2);
        mBackgroundColor = ContextCompat.getColor(mContext, R.color.S1_2_FF);
        break;

    }
    // Single-entry lists keyed only on state_enabled, which give one text color and one fill color
    // for the whole chip.
    final int[] textColors = { mTextColor };
    final int[] bgColors = { mBackgroundColor };

    final int[][] tEs = new int[1][];
    tEs[0] = new int[] { android.R.attr.state_enabled };
    ColorStateList textColorStateList = new ColorStateList(tEs, textColors);
    setTextColor(textColorStateList);
    ColorStateList bgColorStateList = new ColorStateList(tEs, bgColors);
    ShapeDrawable sd = new ShapeDrawable();
    sd.setSolidData(bgColorStateList);
    sd.setCornerRadius(ScreenUtils.dp2px(4.0f));
    setBackgroundDrawable(sd);
  }

  /**
   * 获取预设置属性
   */
  @SuppressLint("CustomViewStyleable")
  private void getDefStyle(Context context, AttributeSet attrs, int defStyleAttr) {

    // defStyleRes is 0, so only inline attributes and the theme style named by defStyleAttr can
    // supply values.
    TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.BaseParentChip, defStyleAttr, 0);
    try {
      if (arr.hasValue(R.styleable.BaseParentChip_colorType)) {
        mColorType = arr.getInteger(R.styleable.BaseParentChip_colorType, DEFAULT_COLOR_TYPE);
      }
      if (arr.hasValue(R.styleable.BaseParentChip_chipSizeType)) {
        mSizeType = arr.getInteger(R.styleable.BaseParentChip_chipSizeType, DEFAULT_SIZE_TYPE);
      }
    } finally {
      // Recycling in finally returns the TypedArray even if a read throws.
      arr.recycle();
    }
  }

  /**
   * 定制属性变化更新
   */
  public void invalidateAfterAttrsChanged() {
    // Rebuilds every derived value, then redraws; requestLayout is needed because a size change
    // alters the height and text size.
    try {
      buildChip();
      invalidate();
      requestLayout();
    } catch (Exception e) {
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is measured by the text view from the text, horizontal padding and minimum width.
    // Height is the fixed chip height.
    if (initiatedSizeParams) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Keeps the width and state that the text view measured and replaces only the height; for
      // example, with mChipHeight at 60 px, an AT_MOST 100 spec gives 60 and an EXACTLY 40 spec
      // gives 40.
      setMeasuredDimension(
              getMeasuredWidthAndState(),
              resolveSizeAndState(mChipHeight, heightMeasureSpec, 0)
      );
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }


  /**
   * 获取chip模式码
   */
  public int getColorType() {
    return mColorType;
  }

  /**
   * 获取chip尺寸码
   */
  public int getSizeType() {
    return mSizeType;
  }


  /**
   * 设置chip模式颜色
   */
  public void setColorType(int colorType) {
    // Setting the current value does nothing, which avoids a needless rebuild; any integer is
    // stored, and unknown color codes get the default palette.
    if (mColorType != colorType) {
      mColorType = colorType;
      invalidateAfterAttrsChanged();
    }
  }

  /**
   * 设置chip尺寸
   */
  public void setSizeType(int sizeType) {
    if (mSizeType != sizeType) {
      mSizeType = sizeType;
      invalidateAfterAttrsChanged();
    }
  }


}
