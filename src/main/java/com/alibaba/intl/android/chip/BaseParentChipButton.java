/*
 * Draws a pill-shaped toggle chip whose look depends on the selected flag, the immersive flag, a
 * size code and optional start and end icons. The constructor reads XML attributes, then
 * buildChipButton works out the size, builds normal and selected color lists for text, fill and
 * stroke, and applies the background, the text style and the compound drawables, in that order.
 * Each public setter changes one flag and reruns that whole sequence through
 * invalidateAfterAttrsChanged. On API 29 and later, onMeasure works out the width from the
 * measured text, icon widths and padding, capped by CHIP_MAX_WIDTH, and the same widths decide
 * whether the text is ellipsized. On older APIs the width comes from padding and the suggested
 * minimum width.
 */
package com.alibaba.intl.android.chip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.header.shape.ShapeDrawable;
import com.alibaba.intl.android.header.utils.ScreenUtils;

import java.util.Objects;

/**
 * Chip 框架基类
 */
public class BaseParentChipButton extends AppCompatButton {

  public final static int NORMAL = 0;
  public final static int LARGE = 1;

  /**
   * This button defaults to LARGE, while BaseParentChip defaults to NORMAL.
   */
  private final static int DEFAULT_SIZE_TYPE = LARGE; //default is LARGE

  private final String TAG = "BaseParentChipButton";

  // CHIP最大长度，注意：该数值包括左右的padding
  public static int CHIP_MAX_WIDTH = (int) ((double) ScreenUtils.getScreenWidth() * 0.6);

  // Icon Params
  protected boolean mWithCloseIcon = true;
  protected boolean mWithIconStartLeft = false;
  /**
   * When the close icon is off, configEndDrawable keeps mIconEnd only if this flag is true and
   * otherwise clears it.
   */
  protected boolean mWithIconEndRight = false;
  protected Drawable mIconStart;
  protected Drawable mIconEnd;
  //背景是否沉浸式
  protected boolean isInImmersive = false;
  // Local fields
  private Context mContext;
  private Resources mResources;
  protected int mSizeType;
  private int mTextSize;
  private boolean initiatedSizeParams = false;
  private int mChipHeight;
  private int mPaddingH = 0;
  /**
   * The width fields are filled by initMeasureParams during measuring and read by
   * getCurrentContentRealWidth; they stay 0 until the first measure on API 29 and later.
   */
  private int mIconStartWidth = 0;
  private int mIconEndWidth = 0;
  private int mCpStart = 0;
  private int mCpEnd = 0;
  private int mTextWidth;
  /**
   * 0 textColorStateList, 1 solidColorStateList, 2 strokeColorStateList
   */
  private ColorStateList[] mNormalColorStateLists;
  /**
   * Each selected list has one empty state spec, so its color applies in every state.
   */
  private ColorStateList[] mSelectedColorStateLists;
  protected ShapeDrawable mBackgroundDrawable;
  /**
   * Selection is tracked by this flag, set through setChipSelected, and not through the View's
   * selected state.
   */
  protected boolean isSelected = false;

  /**
   * Final, so constructor-time calls from configTextStyle can't reach a subclass override.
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
  public BaseParentChipButton(@NonNull Context context) {
    this(context, null);
  }

  public BaseParentChipButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public BaseParentChipButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  // Init custom attr
  private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
    mContext = getContext();
    mResources = mContext.getResources();
    mSizeType = DEFAULT_SIZE_TYPE;
    // 先获取预设置属性，在有预设置属性的情况下，将使用已设置优先
    getDefStyle(context, attributeSet, defStyleAttr);
    buildChipButton();
  }

  /**
   * An unknown size code keeps the previous height and padding; on the first build these are 0.
   */
  private void initChipSizeParams() {
    switch (mSizeType) {
      case LARGE:
        // 36dp
        mChipHeight = ScreenUtils.dp2px(36);
        mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_body2);
        // Padding 16dp
        mPaddingH = ScreenUtils.dp2px(16);
        break;
      case NORMAL:
        // 32dp
        mChipHeight = ScreenUtils.dp2px(32);
        mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_body2);
        // Padding 12dp
        mPaddingH = ScreenUtils.dp2px(12);
        break;
      default:
        break;
    }
    initiatedSizeParams = true;
  }

  private void buildChipButton() {
    // Sizes come first because configTextStyle reads mTextSize and mPaddingH; both color lists
    // must exist before configBackGround and configTextStyle read them.
    initChipSizeParams();
    mNormalColorStateLists = buildNormalChipButtonColorStateList();
    mSelectedColorStateLists = buildSelectedChipButtonColorStateLists();
    // 配置背景
    configBackGround();
    // 配置文字显示
    configTextStyle();
    // 配置首尾Drawable大小（position/width/height）
    configEndDrawable();
  }

  /**
   * 构建未选中时的color list
   * ColorStateList[0] textColor, [1] solidColor, [2] strokeColor
   */
  private ColorStateList[] buildNormalChipButtonColorStateList() {
    int[] textColors = new int[4];
    int[] solidColors = new int[4];
    int[] strokeColors = new int[4];
    // ColorStateList uses the first spec that matches, so pressed wins over active, then disabled;
    // the empty last spec catches every other state. Each index lines up with the same index in
    // the three color arrays.
    int[][] tES = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_active }, new int[] { -android.R.attr.state_enabled }, new int[] {} };
    if (isInImmersive) {
      textColors[0] = ContextCompat.getColor(mContext, R.color.S1_1_FF);
      solidColors[0] = ContextCompat.getColor(mContext, R.color.M1_1);
      strokeColors[0] = ContextCompat.getColor(mContext, R.color.L1_1);

      textColors[1] = ContextCompat.getColor(mContext, R.color.S1_1_FF);
      solidColors[1] = ContextCompat.getColor(mContext, R.color.M1_1);
      strokeColors[1] = ContextCompat.getColor(mContext, R.color.L1_1);

      textColors[2] = ContextCompat.getColor(mContext, R.color.T1_2);
      solidColors[2] = Color.TRANSPARENT;
      strokeColors[2] = ContextCompat.getColor(mContext, R.color.T1_2);

      textColors[3] = ContextCompat.getColor(mContext, R.color.S1_1);
      solidColors[3] = Color.TRANSPARENT;
      strokeColors[3] = ContextCompat.getColor(mContext, R.color.S1_1);
    } else {
      textColors[0] = ContextCompat.getColor(mContext, R.color.T1_1);
      solidColors[0] = ContextCompat.getColor(mContext, R.color.S1_2_FF);
      strokeColors[0] = ContextCompat.getColor(mContext, R.color.L1_1);

      textColors[1] = ContextCompat.getColor(mContext, R.color.L1_2);
      solidColors[1] = ContextCompat.getColor(mContext, R.color.S1_2_FF);
      strokeColors[1] = ContextCompat.getColor(mContext, R.color.L1_1);

      textColors[2] = ContextCompat.getColor(mContext, R.color.T1_2);
      solidColors[2] = ContextCompat.getColor(mContext, R.color.S1_2_FF);
      strokeColors[2] = ContextCompat.getColor(mContext, R.color.L1_1);

      textColors[3] = ContextCompat.getColor(mContext, R.color.T1_1);
      solidColors[3] = ContextCompat.getColor(mContext, R.color.S1_1_FF);
      strokeColors[3] = ContextCompat.getColor(mContext, R.color.L1_1);
    }
    ColorStateList textColorSList = new ColorStateList(tES, textColors);
    ColorStateList solidColorSList = new ColorStateList(tES, solidColors);
    ColorStateList strokeColorSList = new ColorStateList(tES, strokeColors);
    return new ColorStateList[] { textColorSList, solidColorSList, strokeColorSList };
  }

  /**
   * 构建选中时的color list
   * ColorStateList[0] textColor, [1] solidColor, [2] strokeColor
   */
  private ColorStateList[] buildSelectedChipButtonColorStateLists() {
    int[] textSelectedColors = new int[1];
    int[] solidSelectedColors = new int[1];
    int[] strokeSelectedColors = new int[1];
    // One empty spec matches any state, so the selected look ignores pressed and disabled.
    int[][] tES = new int[][] { new int[] {} };
    if (isInImmersive) {
      textSelectedColors[0] = ContextCompat.getColor(mContext, R.color.S1_1_FF);
      solidSelectedColors[0] = Color.TRANSPARENT;
      strokeSelectedColors[0] = ContextCompat.getColor(mContext, R.color.S1_1_FF);
    } else {
      textSelectedColors[0] = ContextCompat.getColor(mContext, R.color.T1_1);
      solidSelectedColors[0] = ContextCompat.getColor(mContext, R.color.S1_2_FF);
      strokeSelectedColors[0] = ContextCompat.getColor(mContext, R.color.T1_1);
    }
    ColorStateList textSelectedColorSList = new ColorStateList(tES, textSelectedColors);
    ColorStateList solidSelectedColorSList = new ColorStateList(tES, solidSelectedColors);
    ColorStateList strokeSelectedColorSList = new ColorStateList(tES, strokeSelectedColors);
    return new ColorStateList[] { textSelectedColorSList, solidSelectedColorSList, strokeSelectedColorSList };
  }

  /**
   * 依据UI模板进行颜色配置
   */
  private void configBackGround() {
    //去除默认点击态样式
    setStateListAnimator(null);

    // A new drawable is made on each rebuild, and the field always points to the one currently
    // shown.
    mBackgroundDrawable = new ShapeDrawable();
    // Falls back to drawable resources only if either list is missing or doesn't hold the three
    // entries: text, fill and stroke.
    if ((mSelectedColorStateLists != null) && (mNormalColorStateLists != null)
            && (mSelectedColorStateLists.length == 3) && (mNormalColorStateLists.length == 3)) {
      // The selected look uses a 2dp stroke and the normal look a 1dp stroke; both have
      // semicircular ends.
      if (isSelected) {
        mBackgroundDrawable.setSolidData(mSelectedColorStateLists[1]);
        mBackgroundDrawable.setIsSemicircle(true);
        int strokeWidth = ScreenUtils.dp2px(2);
        mBackgroundDrawable.setStrokeData(strokeWidth, mSelectedColorStateLists[2], 0, 0);
      } else {
        mBackgroundDrawable.setSolidData(mNormalColorStateLists[1]);
        mBackgroundDrawable.setIsSemicircle(true);
        int strokeWidth = ScreenUtils.dp2px(1);
        mBackgroundDrawable.setStrokeData(strokeWidth, mNormalColorStateLists[2], 0, 0);
      }
      setBackground(mBackgroundDrawable);
    } else {
      if (isSelected) {
        if (isInImmersive) {
          setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_chip_button_immersive_selected));
        } else {
          setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_chip_button_normal_selected));
        }
      } else {
        if (isInImmersive) {
          setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_chip_button_immersive));
        }
        setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_chip_button_normal));
      }
    }
  }

  /**
   * 配置首尾Icon
   * 依据是否显示关闭图标及选中状态
   */
  private void configEndDrawable() {

    // An 8dp gap between icon and text, and 20dp square icons. Bounds are set by hand because
    // setCompoundDrawablesRelative draws each drawable with its existing bounds.
    int cp = ScreenUtils.dp2px(8);
    int squareSize = ScreenUtils.dp2px(20);

    // With the close icon on, mIconEnd is replaced by the close drawable, so any custom end icon
    // is lost; the close icon is attached only while the chip is selected.
    if (mWithCloseIcon) {
      if (isInImmersive) {
        mIconEnd = ContextCompat.getDrawable(mContext, R.drawable.immclose3x);
      } else {
        mIconEnd = ContextCompat.getDrawable(mContext, R.drawable.normalclose3x);
      }
      if (mIconEnd != null) {
        mIconEnd.setBounds(0, 0, squareSize, squareSize);
      }
      if (mIconStart != null) {
        mIconStart.setBounds(0, 0, squareSize, squareSize);
      }
      if (isSelected) {
        setCompoundDrawablesRelative(mIconStart, null, mIconEnd, null);
      } else {
        setCompoundDrawablesRelative(mIconStart, null, null, null);
      }
      setCompoundDrawablePadding(cp);
    } else {
      if (!mWithIconEndRight) {
        mIconEnd = null;
      }
      if (mIconEnd != null) {
        mIconEnd.setBounds(0, 0, squareSize, squareSize);
      }
      if (mIconStart != null) {
        mIconStart.setBounds(0, 0, squareSize, squareSize);
      }
      setCompoundDrawablesRelative(mIconStart, null, mIconEnd, null);
      setCompoundDrawablePadding(cp);
    }
  }

  /**
   * 部分属性需要在这里进行操作，例如MeasureText（测量前的TypeFace改动）
   */
  private void configTextStyle() {
    // Falls back to the body2 dimension when the size fields haven't been set yet.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, initiatedSizeParams ? mTextSize : mResources.getDimensionPixelSize(R.dimen.dimen_font_size_body2));
    setPaddingRelative(mPaddingH, 0, mPaddingH, 0);
    if (isSelected) {
      // Bold text marks the selected state; unselected text uses a normal weight.
      setTypeface(FontCompat.getTextViewTypeface(null, Typeface.BOLD, 1, Typeface.NORMAL));
      if ((mSelectedColorStateLists != null) && (mSelectedColorStateLists.length == 3)) {
        setTextColor(mSelectedColorStateLists[0]);
      } else {
        if (isInImmersive) {
          setTextColor(ContextCompat.getColor(mContext, R.color.S1_1_FF));
        } else {
          setTextColor(ContextCompat.getColor(mContext, R.color.T1_1));
        }
      }
    } else {
      //未选中时一律走NORMAL模式
      setTypeface(FontCompat.getTextViewTypeface(null, Typeface.NORMAL, 0, Typeface.NORMAL));
      if ((mNormalColorStateLists != null) && (mNormalColorStateLists.length == 3)) {
        setTextColor(mNormalColorStateLists[0]);
      } else {
        if (isInImmersive) {
          if (isEnabled()) {
            setTextColor(ContextCompat.getColor(mContext, R.color.S1_1_FF));
          } else {
            setTextColor(ContextCompat.getColor(mContext, R.color.T1_2));
          }
        } else {
          if (isEnabled()) {
            setTextColor(ContextCompat.getColor(mContext, R.color.T1_1));
          } else {
            setTextColor(ContextCompat.getColor(mContext, R.color.T1_2));
          }
        }
      }
    }
    setAllCaps(false);
    setMaxLines(1);
    // Depends on widths from the most recent measure, so before the first measure on API 29 and
    // later it sees only the padding.
    if (isContentEllipsize()) {
      setEllipsize(TextUtils.TruncateAt.END);
    } else {
      setEllipsize(null);
    }
  }

  /**
   * 获取chip state
   */
  public boolean isChipSelected() {
    return isSelected;
  }

  /**
   * 默认 true
   */
  public boolean isWithCloseIcon() {
    return mWithCloseIcon;
  }

  /**
   * 检查该Chip是否已经显示省略号，即宽度达到CHIP_MAX_WIDTH
   * 整体 chip宽度=paddingStart+IconStart+cpStart+Text+cpEnd+IconEnd+paddingEnd，目前paddingStart与paddingEnd一致
   */
  public boolean isContentEllipsize() {
    // For example, on a 1080 px wide screen CHIP_MAX_WIDTH is 648. With 48 px padding on each side
    // and 600 px of content, the capped width is 552, and 552 + 96 = 648 reaches the limit, so
    // this returns true.
    return getCurrentContentRealWidth() + mPaddingH * 2 >= CHIP_MAX_WIDTH;
  }

  /**
   * 获取本项内容宽度，包括drawable，不包括左右边的padding，有最大值，超出则以最大值计
   */
  private int getCurrentContentRealWidth() {
    // While the chip isn't selected, only the start icon, its gap and the text are counted.
    int contentWidth = mIconStartWidth + mCpStart + mTextWidth + mCpEnd + mIconEndWidth;

    if (!isSelected) {
      contentWidth = mIconStartWidth + mCpStart + mTextWidth;
    }
    // Caps the width so that content plus both paddings never goes past CHIP_MAX_WIDTH.
    return (mPaddingH * 2 + contentWidth) >= CHIP_MAX_WIDTH ? CHIP_MAX_WIDTH - (mPaddingH * 2) : contentWidth;
  }

  /**
   * 获取预设置属性
   */
  @SuppressLint("CustomViewStyleable")
  private void getDefStyle(Context context, AttributeSet attrs, int defStyleAttr) {
    // Each field is changed only when its attribute is present, so absent attributes keep the
    // field defaults.
    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BaseParentChipButton, defStyleAttr, 0);
    try {
      if (arr.hasValue(R.styleable.BaseParentChipButton_withCloseIcon)) {
        mWithCloseIcon = arr.getBoolean(R.styleable.BaseParentChipButton_withCloseIcon, true);
      }
      if (arr.hasValue(R.styleable.BaseParentChipButton_drawableStart)) {
        // A non-null drawable also sets its flag; mWithIconEndRight keeps the end icon when the
        // close icon is off.
        mIconStart = arr.getDrawable(R.styleable.BaseParentChipButton_drawableStart);
        if (mIconStart != null) {
          mWithIconStartLeft = true;
        }
      }
      if (arr.hasValue(R.styleable.BaseParentChipButton_drawableEnd)) {
        mIconEnd = arr.getDrawable(R.styleable.BaseParentChipButton_drawableEnd);
        if (mIconEnd != null) {
          mWithIconEndRight = true;
        }
      }
      if (arr.hasValue(R.styleable.BaseParentChipButton_isInImmersive)) {
        isInImmersive = arr.getBoolean(R.styleable.BaseParentChipButton_isInImmersive, false);
      }
      if (arr.hasValue(R.styleable.BaseParentChipButton_chipSizeType)) {
        mSizeType = arr.getInteger(R.styleable.BaseParentChipButton_chipSizeType, DEFAULT_SIZE_TYPE);
      }
    } finally {
      arr.recycle();
    }
  }

  /**
   * 定制属性变化更新
   */
  public final void invalidateAfterAttrsChanged() {
    // Only Resources.NotFoundException is caught; it is logged, and the chip stays partly rebuilt.
    try {
      buildChipButton();
      invalidate();
      requestLayout();
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * 确立 #getCurrentContentRealWidth() 所使用到的 mPaddingH(paddingStart与paddingEnd一致)、mTextWidth
   */
  @RequiresApi(api = Build.VERSION_CODES.Q)
  private void initMeasureParams() {
    // Applies the current size and typeface to the paint before the text is measured.
    configTextStyle();
    Rect bounds = new Rect();
    // getTextBounds with a CharSequence needs API 29, which is why this method carries
    // @RequiresApi(Q).
    getPaint().getTextBounds(getText(), 0, getText().length(), bounds);
    // Adds 3dp of slack to the measured glyph bounds.
    mTextWidth = bounds.width() + ScreenUtils.dp2px(3);
    int cp = getCompoundDrawablePadding();
    if (mIconEnd != null) {
      // The 20dp width matches the square bounds set in configEndDrawable; the gap is the 8dp
      // compound padding.
      mIconEndWidth = ScreenUtils.dp2px(20);
      mCpEnd = cp;
    } else {
      mIconEndWidth = 0;
      mCpEnd = 0;
    }
    if (mIconStart != null) {
      mIconStartWidth = ScreenUtils.dp2px(20);
      mCpStart = cp;
    } else {
      mIconStartWidth = 0;
      mCpStart = 0;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Set on every measure, so gravity stays centered even if something else changed it.
    setGravity(Gravity.CENTER);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      initMeasureParams();
      if (initiatedSizeParams) {
        // For example, 48 + 48 padding and 400 content give 496, which an AT_MOST 1000 spec keeps
        // as 496.
        setMeasuredDimension(resolveSizeAndState(getPaddingEnd() + getPaddingStart() + getCurrentContentRealWidth(), widthMeasureSpec, 1), resolveSizeAndState(mChipHeight, heightMeasureSpec, 0));
      }
    } else {
      // Before API 29 the text width isn't measured, so the width is only the padding plus the
      // suggested minimum width.
      setMeasuredDimension(resolveSizeAndState(getPaddingStart() + getPaddingEnd() + getSuggestedMinimumWidth(), widthMeasureSpec, 1), resolveSizeAndState(mChipHeight, heightMeasureSpec, 0));
    }
  }

  /**
   * 设置chip是否被点击选中
   */
  public void setChipSelected(boolean selected) {
    // The selected flag changes colors, stroke width, typeface and the close icon, so the whole
    // chip is rebuilt.
    if (isSelected != selected) {
      isSelected = selected;
      invalidateAfterAttrsChanged();
    }
  }

  /**
   * 设置chip尾部Icon
   */
  public void setIconEnd(Drawable iconEnd) {
    // The end flag is set to true even when null is passed.
    if (!Objects.equals(mIconEnd, iconEnd)) {
      mIconEnd = iconEnd;
      mWithIconEndRight = true;
      invalidateAfterAttrsChanged();
    }
  }

  /**
   * 设置chip首部Icon
   */
  public void setIconStart(Drawable iconStart) {
    if (!Objects.equals(mIconStart, iconStart)) {
      mIconStart = iconStart;
      mWithIconStartLeft = true;
      invalidateAfterAttrsChanged();
    }
  }

  /**
   * 设置chip 尾部关闭Icon是否显示
   */
  public void setWithCloseIcon(boolean withIcon) {
    // Turning the close icon off lets a custom end icon show only if mWithIconEndRight is set.
    if (mWithCloseIcon != withIcon) {
      mWithCloseIcon = withIcon;
      invalidateAfterAttrsChanged();
    }
  }

  /**
   * 设置chip是否在沉浸色背景（沉浸式）中使用
   */
  public void setIsInImmersive(boolean isInImmersive) {
    // The immersive flag picks between two palettes and two close-icon drawables, so both color
    // lists are rebuilt.
    if (this.isInImmersive != isInImmersive) {
      this.isInImmersive = isInImmersive;
      invalidateAfterAttrsChanged();
    }
  }
}
