/*
 * A settings row assembled in code from XML attributes: an optional description on top, a top
 * divider, a fixed-height row with a title and subtitle on the left and a value text, nav image
 * and side image on the right, then a bottom divider. The constructor first reads every attribute
 * into fields in init, then initViews builds the children from those fields, so initViews relies
 * on init having run. Public setters then change single parts of the row after construction.
 */
package com.alibaba.mobileim.ui.uicommon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class SettingNavView extends LinearLayout {

	public SettingNavView(Context context) {
		this(context, null);
	}
	
	public SettingNavView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Field initialisers run after super returns and before this body, so init can overwrite their
	 * values.
	 */
	public SettingNavView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context, attrs);
		initViews();
	}
	
	
	//属性
	private String mDescText;
	/**
	 * All sizes held below are pixels and all colours are ARGB ints; the values set in init
	 * replace these initialisers.
	 */
	private int mDescTextColor = 0xFF000000;
	private int mDescTextSize;
	private int mDescTextMarginTop;
	private int mDescTextMarginBottom;
	private int mDescTextMarginLeft;
	private int mDescTextMarginRight;
	
	private boolean mNeedTopLine;
	private int mTopLineColor = 0xFF000000;
	private int mTopLineHeight;
	private int mTopLineMarginLeft;
	private int mTopLineMarginRight;
	
	private boolean mNeedBottomLine;
	private int mBottomLineColor = 0xFF000000;
	private int mBottomLineHeight;
	private int mBottomLineMarginLeft;
	private int mBottomLineMarginRight;
	
	private int mItemHeight;
	private Drawable mItemBackgroundDrawable;
	private int mItemPaddingLeft;
	private int mItemPaddingRight;
	private int mItemPaddingTop;
	private int mItemPaddingBottom;
	
	private String mText;
	private int mTextColor = 0xFF000000;
	private int mTextSize;
	
	private String mSubText;
	private int mSubTextColor;
	private int mSubTextSize;
	
	private String mRightText;
	private int mRightTextColor;
	private int mRightTextSize;
	private Drawable mRightImageDrawable;
	private int mRightImageWidth;
	private int mRightImageHeight;
	
	private Drawable mNavDrawable;
	private int mNavDrawableWidth;
	private int mNavDrawableHeight;
	
	//子view
	private TextView mDescTextView;
	/**
	 * These views are created in initViews and are never null afterwards, so the divider setters
	 * use them without a check.
	 */
	private View mTopLineView;
	private View mBottomLineView;
	private ImageView mNavImage;
	private ImageView mRightImageView;
	private TextView mRightTextView;
	private TextView mSubTextView;
	private TextView mTextView;
	
	private void init(Context context, AttributeSet attrs){
		// No default style is given, so any attribute missing from the XML falls back to the
		// default passed to its getter below.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingNavView);
		
		// Built-in defaults are worked out first so the getters below can use them as fallbacks.
		mTextSize = sp2px(16);
		mTextColor = 0xFF000000;
		
		mDescTextColor = 0xFF888888;
		// sp2px(12) at density 2 gives 24 px, and the subtitle and right text reuse this size and
		// the grey colour.
		mDescTextSize = sp2px(12);
		mDescTextMarginTop = dp2px(16);
		mDescTextMarginBottom = dp2px(8);
		mDescTextMarginLeft = dp2px(8);
		mDescTextMarginRight = dp2px(8);
		
		mSubTextSize = mDescTextSize;
		mSubTextColor = mDescTextColor;
		
		mRightTextSize = sp2px(14);
		mRightTextColor = mDescTextColor;
		
		mBottomLineColor = 0xFF000000;
		mTopLineColor = 0xFF000000;
		// Divider heights default to 1 raw pixel, not 1dp.
		mBottomLineHeight = 1;
		mTopLineHeight = 1;
		mItemHeight = dp2px(44);
		mItemPaddingLeft = mItemPaddingRight = dp2px(8);
		
		// WRAP_CONTENT, which is -2, is passed as the fallback to getDimensionPixelSize below, so
		// an unset size comes back as -2 and the image wraps its drawable.
		mRightImageWidth = LayoutParams.WRAP_CONTENT;
		mRightImageHeight = LayoutParams.WRAP_CONTENT;
		
		mNavDrawableWidth = LayoutParams.WRAP_CONTENT;
		mNavDrawableHeight = LayoutParams.WRAP_CONTENT;
		
		mDescText = ta.getString(R.styleable.SettingNavView_descText);
		mDescTextColor = ta.getColor(R.styleable.SettingNavView_descTextColor, 0xFF888888);
		mDescTextSize = ta.getDimensionPixelSize(R.styleable.SettingNavView_descTextSize, mDescTextSize);
		mDescTextMarginTop = ta.getDimensionPixelSize(R.styleable.SettingNavView_descTextMarginTop, mDescTextMarginTop);
		mDescTextMarginBottom = ta.getDimensionPixelSize(R.styleable.SettingNavView_descTextMarginBottom, mDescTextMarginBottom);
		mDescTextMarginLeft = ta.getDimensionPixelSize(R.styleable.SettingNavView_descTextMarginLeft, mDescTextMarginLeft);
		mDescTextMarginRight = ta.getDimensionPixelSize(R.styleable.SettingNavView_descTextMarginRight, mDescTextMarginRight);
		
		
		mNeedTopLine = ta.getBoolean(R.styleable.SettingNavView_needTopLine, true);
		mTopLineColor = ta.getColor(R.styleable.SettingNavView_topLineColor, 0xFF000000);
		// The fallback is mBottomLineHeight, which is still 1 here because the bottom line height
		// is read later.
		mTopLineHeight = ta.getDimensionPixelSize(R.styleable.SettingNavView_topLineHeight, mBottomLineHeight);
		mTopLineMarginLeft = ta.getDimensionPixelSize(R.styleable.SettingNavView_topLineMarginLeft, 0);
		mTopLineMarginRight = ta.getDimensionPixelSize(R.styleable.SettingNavView_topLineMarginRight, 0);
		
		mNeedBottomLine = ta.getBoolean(R.styleable.SettingNavView_needBottomLine, true);
		mBottomLineColor = ta.getColor(R.styleable.SettingNavView_bottomLineColor, 0xFF000000);
		mBottomLineHeight = ta.getDimensionPixelSize(R.styleable.SettingNavView_bottomLineHeight, mBottomLineHeight);
		mBottomLineMarginLeft = ta.getDimensionPixelSize(R.styleable.SettingNavView_bottomLineMarginLeft, 0);
		mBottomLineMarginRight = ta.getDimensionPixelSize(R.styleable.SettingNavView_bottomLineMarginRight, 0);
		
		mItemHeight = ta.getDimensionPixelSize(R.styleable.SettingNavView_itemHeight, mItemHeight);
		// This is null when unset, and the container then gets no background.
		mItemBackgroundDrawable = ta.getDrawable(R.styleable.SettingNavView_itemBackgroundDrawable);
		mItemPaddingLeft = ta.getDimensionPixelSize(R.styleable.SettingNavView_itemPaddingLeft, mItemPaddingLeft);
		mItemPaddingRight = ta.getDimensionPixelSize(R.styleable.SettingNavView_itemPaddingRight, mItemPaddingRight);
		mItemPaddingTop = ta.getDimensionPixelSize(R.styleable.SettingNavView_itemPaddingTop, 0);
		mItemPaddingBottom = ta.getDimensionPixelSize(R.styleable.SettingNavView_itemPaddingBottom, 0);
		
		
		// getString returns null for unset text; initViews treats null and empty alike for the
		// description, subtitle and right text.
		mText = ta.getString(R.styleable.SettingNavView_settingText);
		mTextColor = ta.getColor(R.styleable.SettingNavView_settingTextColor, 0xFF000000);
		mTextSize = ta.getDimensionPixelSize(R.styleable.SettingNavView_settingTextSize, mTextSize);
		
		mSubText = ta.getString(R.styleable.SettingNavView_subText);
		mSubTextSize = ta.getDimensionPixelSize(R.styleable.SettingNavView_subTextSize, mSubTextSize);
		mSubTextColor = ta.getColor(R.styleable.SettingNavView_subTextColor, mSubTextColor);
		
		
		mRightText = ta.getString(R.styleable.SettingNavView_settingRightText);
		mRightTextSize = ta.getDimensionPixelSize(R.styleable.SettingNavView_settingRightTextSize, mRightTextSize);
		mRightTextColor = ta.getColor(R.styleable.SettingNavView_settingRightTextColor, mRightTextColor);
		
		mRightImageDrawable = ta.getDrawable(R.styleable.SettingNavView_settingRightImageDrawable);
		mRightImageWidth = ta.getDimensionPixelSize(R.styleable.SettingNavView_rightImageWidth, mRightImageWidth);
		mRightImageHeight = ta.getDimensionPixelSize(R.styleable.SettingNavView_rightImageHeight, mRightImageHeight);
		
		mNavDrawable = ta.getDrawable(R.styleable.SettingNavView_navDrawable);
		mNavDrawableWidth = ta.getDimensionPixelSize(R.styleable.SettingNavView_navDrawableWidth, mNavDrawableWidth);
		mNavDrawableHeight = ta.getDimensionPixelSize(R.styleable.SettingNavView_navDrawableHeight, mNavDrawableHeight);
		
		// The TypedArray is recycled only after its last read.
		ta.recycle();
	}
	
	private void initViews(){
		// Children stack top to bottom: description, top line, row container, bottom line.
		setOrientation(VERTICAL);
		
		//描述文字,默认不显示
		if(!TextUtils.isEmpty(mDescText)){
			// The description view is created only when text was supplied, so mDescTextView stays
			// null otherwise.
			mDescTextView = new TextView(getContext());
			mDescTextView.setText(mDescText);
			mDescTextView.setTextColor(mDescTextColor);
			mDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescTextSize);
			
			LinearLayout.LayoutParams descTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			descTextParams.topMargin = mDescTextMarginTop;
			descTextParams.bottomMargin = mDescTextMarginBottom;
			descTextParams.leftMargin = mDescTextMarginLeft;
			descTextParams.rightMargin = mDescTextMarginRight;
			addView(mDescTextView, descTextParams);
		}
		
		//top title line
		mTopLineView = new View(getContext());
		mTopLineView.setBackgroundColor(mTopLineColor);
		// The height is the pixel value from init, for example 1 px when no topLineHeight is set.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mTopLineHeight);
		lineParams.leftMargin = mTopLineMarginLeft;
		lineParams.rightMargin = mTopLineMarginRight;
		addView(mTopLineView, lineParams);
		// The line is always added and only hidden, so setNeedTopLine can show it again later.
		if(mNeedTopLine){
			mTopLineView.setVisibility(VISIBLE);
		}else{
			mTopLineView.setVisibility(GONE);
		}
		
		//middle container
		RelativeLayout container = new RelativeLayout(getContext());
		// The row keeps the fixed height from init, 44dp by default, whatever its content.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
		container.setBackgroundDrawable(mItemBackgroundDrawable);
		container.setPadding(mItemPaddingLeft, mItemPaddingTop, mItemPaddingRight, mItemPaddingBottom);
		addView(container, containerParams);
		
		//container
		//left -- text & text2
		mTextView = new TextView(getContext());
		mTextView.setText(mText);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mTextView.setTextColor(mTextColor);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The rule sits on the left column's params and centres the title-and-subtitle column
		// vertically in the row.
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		LinearLayout leftLayout = new LinearLayout(getContext());
		leftLayout.setOrientation(VERTICAL);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.addView(mTextView);
		
		mSubTextView = new TextView(getContext());
		mSubTextView.setText(mSubText);
		mSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTextSize);
		mSubTextView.setTextColor(mSubTextColor);
		leftLayout.addView(mSubTextView);
		
		container.addView(leftLayout, textParams);
		// An empty subtitle is set to GONE, so the title alone sits centred in the column.
		if(TextUtils.isEmpty(mSubText)){
			mSubTextView.setVisibility(GONE);
		}else{
			mSubTextView.setVisibility(VISIBLE);
		}
		
		//right -- imageview
		mNavImage = new ImageView(getContext());
		mNavImage.setImageDrawable(mNavDrawable);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(mNavDrawableWidth, mNavDrawableHeight);
		// The nav image is pinned to the right edge and centred vertically; it is hidden when no
		// drawable was given.
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		container.addView(mNavImage, imageLayoutParams);
		if(mNavDrawable != null){
			mNavImage.setVisibility(VISIBLE);
		}else{
			mNavImage.setVisibility(GONE);
		}
		
		//center -- right textview
		RelativeLayout.LayoutParams rightTextLayoutParmas = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The value text also aligns to the parent's right edge and centres vertically.
		rightTextLayoutParmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightTextLayoutParmas.addRule(RelativeLayout.CENTER_VERTICAL);
		
		
		mRightTextView = new TextView(getContext());
		mRightTextView.setText(mRightText);
		mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
		mRightTextView.setTextColor(mRightTextColor);
		if(mRightImageDrawable != null){  //Drawable 向文字右侧缩进
			// setCompoundDrawables draws only within bounds already set, so they come from the
			// drawable's minimum size, and the drawable then sits to the right of the text with
			// 6dp padding.
			mRightImageDrawable.setBounds(0, 0, mRightImageDrawable.getMinimumWidth(), mRightImageDrawable.getMinimumHeight());
			mRightTextView.setCompoundDrawables(null, null, mRightImageDrawable, null);
			mRightTextView.setCompoundDrawablePadding(dp2px(6));
		}
		mRightTextView.setGravity(Gravity.RIGHT);
		if(TextUtils.isEmpty(mRightText)){//文字默认不显示
			mRightTextView.setVisibility(GONE);
		}else{
			mRightTextView.setVisibility(VISIBLE);
		}
		container.addView(mRightTextView, rightTextLayoutParmas);
		
		
		//right right --  imageview 
		mRightImageView = new ImageView(getContext());
		RelativeLayout.LayoutParams rightImageLayoutParams = new RelativeLayout.LayoutParams(mRightImageWidth, mRightImageHeight);
		rightImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The side image sits 30dp in from the right edge and has no vertical centring rule.
		rightImageLayoutParams.rightMargin = dp2px(30);
		container.addView(mRightImageView, rightImageLayoutParams);
		// The right drawable is shown on its own only when there is no right text. With a drawable
		// and right text set, it is already attached beside the text above; with a drawable and no
		// text, it appears here.
		if(mRightImageDrawable == null || !TextUtils.isEmpty(mRightText)){
			mRightImageView.setVisibility(GONE);
		}else{
			mRightImageView.setImageDrawable(mRightImageDrawable);
			mRightImageView.setVisibility(VISIBLE);
		}
		
		
		//bottom title line
		mBottomLineView = new View(getContext());
		mBottomLineView.setBackgroundColor(mBottomLineColor);
		// The bottom line is built like the top one, from its own colour, height and margins.
		LinearLayout.LayoutParams lineParamsBottom = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mBottomLineHeight);
		lineParamsBottom.leftMargin = mBottomLineMarginLeft;
		lineParamsBottom.rightMargin = mBottomLineMarginRight;
		addView(mBottomLineView, lineParamsBottom);
		if(mNeedBottomLine){
			mBottomLineView.setVisibility(VISIBLE);
		}else{
			mBottomLineView.setVisibility(GONE);
		}
	}

	
	public void setDescText(String descText){
		// The text is stored even when no description view exists, and then nothing appears, since
		// that view is only created during construction.
		this.mDescText = descText;
		if(mDescTextView != null){
			mDescTextView.setText(descText);
			mDescTextView.setVisibility(VISIBLE);
		}
	}
	
	
	public void setText(String text){
		this.mText = text;
		if(mTextView != null){
			mTextView.setText(text);
			mTextView.setVisibility(VISIBLE);
		}
	}
	
	
	public void setSubText(String subText){
		this.mSubText = subText;
		// The subtitle is made visible even when the new text is empty.
		if(mSubTextView != null){
			mSubTextView.setText(subText);
			mSubTextView.setVisibility(VISIBLE);
		}
	}
	
	
	public void setRightText(String rightText){
		this.mRightText = rightText;
		// Only the text view is shown here; the side image view keeps its current visibility.
		if(mRightTextView != null){
			mRightTextView.setText(mRightText);
			mRightTextView.setVisibility(VISIBLE);
		}
	}
	
	public void setRightImageDrawable(Drawable drawable){
		// The drawable's place depends on the right text's current visibility: beside a visible
		// right text, otherwise in the side image view. In the second case the stored
		// mRightImageDrawable field is not changed.
		if(mRightTextView != null && mRightTextView.getVisibility() == VISIBLE){
			this.mRightImageDrawable = drawable;
			if(mRightImageDrawable != null){
				mRightImageDrawable.setBounds(0, 0, mRightImageDrawable.getMinimumWidth(), mRightImageDrawable.getMinimumHeight());
			}
			mRightTextView.setCompoundDrawables(null, null, mRightImageDrawable, null);
			mRightTextView.setVisibility(VISIBLE);
		}else{
			mRightImageView.setImageDrawable(drawable);
			// The side image view is made visible even when the drawable is null.
			mRightImageView.setVisibility(VISIBLE);
		}
	}
	
	
	public void setNavDrawable(Drawable navDrawable){
		this.mNavDrawable = navDrawable;
		if(mNavImage != null){
			mNavImage.setImageDrawable(navDrawable);
			// The nav image is made visible even when the drawable is null.
			mNavImage.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * 设置TopLine是否显示
	 * @param needTopLine 是否显示
	 */
	public void setNeedTopLine(boolean needTopLine){
		this.mNeedTopLine = needTopLine;
		// No null check is needed because the top line view always exists once construction has
		// finished.
		if(needTopLine){
			mTopLineView.setVisibility(VISIBLE);
		}else{
			mTopLineView.setVisibility(GONE);
		}
	}
	
	/**
	 * 设置BottomLine是否显示
	 * @param needBottomLine 是否显示
	 */
	public void setNeedBottomLine(boolean needBottomLine){
		this.mNeedBottomLine = needBottomLine;
		if(needBottomLine){
			mBottomLineView.setVisibility(VISIBLE);
		}else{
			mBottomLineView.setVisibility(GONE);
		}
	}
	
	
	private int dp2px(int dp){
		// The float result is truncated, so 8dp at density 1.33 gives 10.64 and then 10 px.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	// Converts with the density scale, not the font scale
	private int sp2px(int sp){
		// So sp2px(16) at density 3 returns 48 whatever the user's font size setting is.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp, getResources().getDisplayMetrics());
	}
}
