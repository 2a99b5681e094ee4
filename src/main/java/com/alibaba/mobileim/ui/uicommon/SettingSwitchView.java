/*
 * Builds a settings row entirely in code: a vertical stack of an optional description line, a top
 * divider, a fixed-height row holding a single-line label with a CheckBox switch on the right, and
 * a bottom divider. The constructor first reads styled XML attributes into fields and only then
 * builds the child views from them, so initViews depends on init having run. After construction
 * the public setters act directly on the child views, changing visibility, checked state, label
 * text or the switch drawable, while most of the other fields are no longer read.
 */
package com.alibaba.mobileim.ui.uicommon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.utility.DensityUtil;

/**
 * 带开关状态的设置项.
 * 
 * 
 * <br>
 * XML文件使用方法：<br>
 * <br>
    <com.alibaba.mobileim.ui.uicommon.SettingSwitchView
	            android:id="@+id/setting_sound"
	            android:layout_width="match_parent"
	            android:layout_height="wrap_content" 
                android:layout_marginBottom="10dp"
	            yw:bottomLineColor="@color/white"
	            yw:needTopLine="false"
	            yw:topLineColor="@color/white"
	            yw:settingText="新消息声音提醒"
	            yw:switchDrawable="@drawable/aliwx_setting_cb_selector">
	        </com.alibaba.mobileim.ui.uicommon.SettingSwitchView>
 */
public class SettingSwitchView extends LinearLayout {
	
	public SettingSwitchView(Context context) {
		this(context, null);
	}

	public SettingSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Both shorter constructors end here, and the order of the two calls matters because initViews
	 * reads every field that init fills.
	 */
	public SettingSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
		initViews();
	}
	
	private void init(Context context, AttributeSet attrs){
		// Each attribute falls back to the default passed to its getter, so the pixel defaults are
		// computed first and then overridden only by attributes present in XML; the array must be
		// recycled once reading is done.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingSwitchView);
		
		mItemHeight = DensityUtil.dip2px(context, 44);
		mDescTextSize = DensityUtil.sp2px(context, 12);
		mTextSize = DensityUtil.sp2px(context, 16);
		mDescTextMarginTop = DensityUtil.dip2px(context, 16);
		mDescTextMarginBottom = DensityUtil.dip2px(context, 8);
		mDescTextMarginLeft = DensityUtil.dip2px(context, 8);
		mDescTextMarginRight = DensityUtil.dip2px(context, 8);
		// Divider heights default to raw pixels, not dp, so a default line is one physical pixel
		// thick on every screen.
		mBottomLineHeight = 1;
		mTopLineHeight = 1;
		mItemPaddingLeft = DensityUtil.dip2px(context, 8);
		mItemPaddingRight = mItemPaddingLeft;
		// The switch size is never read from XML; it always wraps its content.
		mSwitchHeight = LayoutParams.WRAP_CONTENT;
		mSwitchWidth = LayoutParams.WRAP_CONTENT;
		
		mDescText = typedArray.getString(R.styleable.SettingSwitchView_descText);
		mDescTextColor = typedArray.getColor(R.styleable.SettingSwitchView_descTextColor, Color.GRAY);
		mDescTextSize = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_descTextSize, mDescTextSize);
		mDescTextMarginTop = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_descTextMarginTop, mDescTextMarginTop);
		mDescTextMarginBottom = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_descTextMarginBottom, mDescTextMarginBottom);
		mDescTextMarginLeft = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_descTextMarginLeft, mDescTextMarginLeft);
		mDescTextMarginRight = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_descTextMarginRight, mDescTextMarginRight);
		
		mNeedTopLine = typedArray.getBoolean(R.styleable.SettingSwitchView_needTopLine, true);
		mTopLineColor = typedArray.getColor(R.styleable.SettingSwitchView_topLineColor, Color.BLACK);
		// The fallback is mBottomLineHeight, which still holds 1 here because the bottom height is
		// read later, so the default top height is also 1 px.
		mTopLineHeight = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_topLineHeight, mBottomLineHeight);
		mTopLineMarginLeft = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_topLineMarginLeft, 0);
		mTopLineMarginRight = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_topLineMarginRight, 0);
		
		mNeedBottomLine = typedArray.getBoolean(R.styleable.SettingSwitchView_needBottomLine, true);
		mBottomLineColor = typedArray.getColor(R.styleable.SettingSwitchView_bottomLineColor, Color.BLACK);
		mBottomLineHeight = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_bottomLineHeight, mBottomLineHeight);
		mBottomLineMarginLeft = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_bottomLineMarginLeft, 0);
		mBottomLineMarginRight = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_bottomLineMarginRight, 0);
		
		mItemHeight = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_itemHeight, mItemHeight);
		mItemBackgroundDrawable = typedArray.getDrawable(R.styleable.SettingSwitchView_itemBackgroundDrawable);
		mItemPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_itemPaddingLeft, mItemPaddingLeft);
		mItemPaddingRight = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_itemPaddingRight, mItemPaddingRight);
		mItemPaddingTop = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_itemPaddingTop, 0);
		mItemPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_itemPaddingBottom, 0);
		
		mText = typedArray.getString(R.styleable.SettingSwitchView_settingText);
		mTextColor = typedArray.getColor(R.styleable.SettingSwitchView_settingTextColor, Color.BLACK);
		mTextSize = typedArray.getDimensionPixelSize(R.styleable.SettingSwitchView_settingTextSize, mTextSize);
		mSwitchDrawable = typedArray.getDrawable(R.styleable.SettingSwitchView_switchDrawable);

		typedArray.recycle();
	}
	private void initViews(){
		setOrientation(LinearLayout.VERTICAL);
		//显示描述Text
		mDescTextView = new TextView(getContext());
		mDescTextView.setText(mDescText);
		mDescTextView.setTextColor(mDescTextColor);
		// Sizes were already converted to pixels in init, so they are applied as PX; the plain
		// setTextSize overload would treat the number as sp and scale it a second time.
		mDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescTextSize);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = mDescTextMarginTop;
		params.bottomMargin = mDescTextMarginBottom;
		params.leftMargin = mDescTextMarginLeft;
		params.rightMargin = mDescTextMarginRight;
		addView(mDescTextView, params);
		// The description view is added even when it has no text and is only hidden, so
		// showDescText can reveal it later; null or empty text gives GONE.
		if(!TextUtils.isEmpty(mDescText)){
			mDescTextView.setVisibility(VISIBLE);
		} else {
			mDescTextView.setVisibility(GONE);
		}
		//显示顶部分割线
		// The top line is always added and only hidden, so setNeedTopLine works at any time.
		mTopLineView = new View(getContext());
		mTopLineView.setBackgroundColor(mTopLineColor);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, mTopLineHeight);
		params.leftMargin = mTopLineMarginLeft;
		params.rightMargin = mTopLineMarginRight;
		addView(mTopLineView, params);
		mTopLineView.setVisibility(mNeedTopLine ? VISIBLE : GONE);
		//显示RelativeLayout布局
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		// The row height is fixed to mItemHeight (44 dp unless itemHeight is set), so the row does
		// not grow with its content.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
		relativeLayout.setBackgroundDrawable(mItemBackgroundDrawable);
		relativeLayout.setPadding(mItemPaddingLeft, mItemPaddingTop, mItemPaddingRight, mItemPaddingBottom);
		addView(relativeLayout, params);
		relativeLayout.setVerticalGravity(RelativeLayout.CENTER_VERTICAL);
		//显示Text
		mTextView = new TextView(getContext());
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTextView.setText(mText);
		mTextView.setSingleLine(true);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mTextView.setTextColor(mTextColor);
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The margin goes through dp2px: at density 2.0, 16 dp becomes 32 px; at density 1.33125,
		// 16 dp is 21.3 and the cast truncates it to 21 px.
		textLayoutParams.rightMargin = dp2px(16);
		relativeLayout.addView(mTextView, textLayoutParams);
		//显示Switch
		mSwitch = new CheckBox(getContext());
		mSwitch.setButtonDrawable(mSwitchDrawable);
		RelativeLayout.LayoutParams switchLayoutParams = new RelativeLayout.LayoutParams(mSwitchWidth, mSwitchHeight);
		// The switch is pinned to the right edge while the label sits at the left, both centred
		// vertically inside the row's padding.
		switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		switchLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayout.addView(mSwitch, switchLayoutParams);
		//显示底部分割线
		// Like the top line, the bottom line is always added and only hidden.
		mBottomLineView = new View(getContext());
		mBottomLineView.setBackgroundColor(mBottomLineColor);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, mBottomLineHeight);
		params.leftMargin = mBottomLineMarginLeft;
		params.rightMargin = mBottomLineMarginRight;
		addView(mBottomLineView, params);
		mBottomLineView.setVisibility(mNeedBottomLine ? VISIBLE : GONE);
	}
	
	/**
	 * 点击的时候通过此方法设置响应
	 */
	@Override
	public void setOnClickListener(OnClickListener listener){
		//设置在开关上的点击，才能有响应
		if(mSwitch != null){
			// Before initViews has run, mSwitch is null and the listener is dropped; the row
			// itself never receives the listener.
			mSwitch.setOnClickListener(listener);
		}
	}
	
	public boolean isChecked(){
		if(mSwitch != null){
			// Reads the CheckBox state directly, so it reflects user taps as well as setChecked;
			// it is false only while the switch does not exist yet.
			return mSwitch.isChecked();
		}
		return false;
	}
	
	public void setChecked(boolean checked){
		if(mSwitch != null){
			mSwitch.setChecked(checked);
		}
	}
	
	public void setText(String text){
		// mText is kept in step with the label so the field matches what is shown.
		mText = text;
		if(mTextView != null){
			mTextView.setText(mText);
		}
	}
	
	public void showDescText(){
		if(mDescTextView != null){
			mDescTextView.setVisibility(VISIBLE);
		}
	}
	
	public void hideDescText(){
		if(mDescTextView != null){
			mDescTextView.setVisibility(GONE);
		}
	}
	
	public void setButtonDrawable(Drawable d){
		if(mSwitch != null){
			mSwitch.setButtonDrawable(d);
		}
	}
	
	public void setButtonDrawable(int resId){
		if(mSwitch != null){
			// The id must name a drawable resource; Resources.getDrawable throws
			// Resources.NotFoundException for an unknown id.
			mSwitch.setButtonDrawable(getResources().getDrawable(resId));
		}
	}
	
	public void setNeedTopLine(boolean needTopLine){
		mNeedTopLine = needTopLine;
		if(mNeedTopLine){
			mTopLineView.setVisibility(VISIBLE);
		} else {
			mTopLineView.setVisibility(GONE);
		}
	}
	
	public void setNeedBottomLine(boolean needBottomLine){
		// Mirrors setNeedTopLine: the divider keeps its height and margins and only its visibility
		// changes.
		mNeedBottomLine = needBottomLine;
		if(mNeedBottomLine){
			mBottomLineView.setVisibility(VISIBLE);
		} else {
			mBottomLineView.setVisibility(GONE);
		}
	}
	
	/**
	 * Converts using the current display density and truncates toward zero, so fractional pixels
	 * are dropped rather than rounded.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}
	
	private int sp2px(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp, getResources()
				.getDisplayMetrics());
	}
	/**
	 * Settings resolved by init; initViews reads them once, so changing a field afterwards alters
	 * nothing on screen unless a setter also updates the matching view.
	 */
	private String mDescText;
	private int mDescTextColor = Color.BLACK;
	private int mDescTextSize;
	private int mDescTextMarginTop;
	private int mDescTextMarginBottom;
	private int mDescTextMarginLeft;
	private int mDescTextMarginRight;
	private boolean mNeedTopLine;
	private int mTopLineColor = Color.BLACK;
	private int mTopLineHeight;
	private int mTopLineMarginLeft;
	private int mTopLineMarginRight;
	private boolean mNeedBottomLine;
	private int mBottomLineColor = Color.BLACK;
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
	private int mTextColor = Color.BLACK;
	private int mTextSize;
	private Drawable mSwitchDrawable;
	private int mSwitchHeight;
	private int mSwitchWidth;
	
	/**
	 * Child views created by initViews; they stay null until it runs, which is why most public
	 * methods check them first.
	 */
	private TextView mDescTextView;
	private View mTopLineView;
	private View mBottomLineView;
	private TextView mTextView;
	private CheckBox mSwitch;
}
