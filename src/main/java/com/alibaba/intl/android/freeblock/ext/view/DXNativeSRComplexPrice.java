/*
 * Lays out a single horizontal row of four children that share a text baseline: a bold price, a
 * moq text, a thin divider and a recommend tag. Every constructor runs init, which creates the
 * children in that fixed order and gives each one after the price a 4dp start margin.
 * updateContent then sets the size, weight, colour, text and visibility of each child on every
 * call. The divider shows only when both the moq text and the tag are visible, and its height
 * follows the moq font size.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.intl.android.font.FontCompat;

public class DXNativeSRComplexPrice extends LinearLayout {

    /**
     * These stay null if init throws before creating them, so updateContent checks each one before
     * touching it.
     */
    @Nullable
    private TextView mPriceView;

    @Nullable
    private TextView mMoqView;

    @Nullable
    private View mDividerView;

    @Nullable
    private TextView mRecommendTagView;

    public DXNativeSRComplexPrice(@NonNull Context context) {
        this(context, null);
    }

    public DXNativeSRComplexPrice(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXNativeSRComplexPrice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all delegate here, so init runs exactly once for each instance,
     * whichever constructor is used.
     */
    public DXNativeSRComplexPrice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        try {
            setOrientation(LinearLayout.HORIZONTAL);
            // Align children along their text baselines
            setBaselineAligned(true);

            // Only the price gets an end ellipsis, so a long price is cut with "…" on its single
            // line. The moq text and tag are also limited to one line but get no ellipsis.
            mPriceView = new TypefaceTextView(getContext());
            mPriceView.setEllipsize(TextUtils.TruncateAt.END);
            mPriceView.setMaxLines(1);
            mPriceView.setIncludeFontPadding(false);

            mMoqView = new TypefaceTextView(getContext());
            mMoqView.setMaxLines(1);
            mMoqView.setIncludeFontPadding(false);

            // A plain View has no baseline, so this one reports its measured height minus 1.5dp.
            // Under baseline alignment the divider's bottom then sits 1.5dp below the text
            // baseline. For example, a 20px-high divider at density 2 reports 20 - 3 = 17.
            mDividerView = new View(getContext()) {
                @Override
                public int getBaseline() {
                    return (int) (getMeasuredHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5F, getResources().getDisplayMetrics()));
                }
            };

            mRecommendTagView = new TypefaceTextView(getContext());
            mRecommendTagView.setMaxLines(1);
            mRecommendTagView.setIncludeFontPadding(false);

            // The dp values are converted to pixels and truncated by the int cast. For example,
            // 1dp at density 2.625 gives 2.625, which becomes 2px.
            int dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics());
            int marginSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
            int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, getResources().getDisplayMetrics());

            // Children are added in display order, so their index in the row is price, moq,
            // divider, tag.
            addView(mPriceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            LayoutParams moqLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moqLayoutParams.setMarginStart(marginSize);
            addView(mMoqView, moqLayoutParams);

            LayoutParams dividerLayoutParams = new LayoutParams(
                    MeasureSpec.makeMeasureSpec(dividerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY)
            );
            dividerLayoutParams.setMarginStart(marginSize);
            addView(mDividerView, dividerLayoutParams);

            LayoutParams recommendTagLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recommendTagLayoutParams.setMarginStart(marginSize);
            addView(mRecommendTagView, recommendTagLayoutParams);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Font sizes are raw pixels, because each one is applied with COMPLEX_UNIT_PX. Each display
     * flag maps to VISIBLE or GONE, so a hidden child takes no space in the row.
     */
    public void updateContent(@Nullable String priceString, @Px int priceFontSize, @ColorInt int priceColor, boolean displayPrice,
                              @Nullable String moqString, @Px int moqFontSize, @ColorInt int moqColor, boolean displayMoq,
                              @Nullable String recommendTagString, @Px int recommendFontSize, @ColorInt int recommendTagColor, boolean displayRecommendTag,
                              @ColorInt int dividerBgColor) {
        try {
            if (mPriceView != null) {
                mPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceFontSize);
                // The price is made bold with the FontCompat bold typeface when that is enabled.
                // Otherwise it is drawn with fake bold on the default paint.
                if (FontCompat.isEnableFontCompat()) {
                    mPriceView.setTypeface(FontCompat.getBoldTypeface());
                } else {
                    mPriceView.getPaint().setFakeBoldText(true);
                }
                mPriceView.setTextColor(priceColor);
                mPriceView.setText(priceString);
                mPriceView.setVisibility(displayPrice ? View.VISIBLE : View.GONE);
            }

            if (mMoqView != null) {
                mMoqView.setTextSize(TypedValue.COMPLEX_UNIT_PX, moqFontSize);
                if (FontCompat.isEnableFontCompat()) {
                    mMoqView.setTypeface(FontCompat.getRegularTypeface());
                } else {
                    // Fake bold is cleared explicitly, so the moq text is drawn at normal weight
                    // whenever the FontCompat path is off.
                    mMoqView.getPaint().setFakeBoldText(false);
                }
                mMoqView.setTextColor(moqColor);
                mMoqView.setText(moqString);
                mMoqView.setVisibility(displayMoq ? View.VISIBLE : View.GONE);
            }

            if (mDividerView != null) {
                if (mDividerView.getLayoutParams() instanceof LayoutParams) {
                    LayoutParams dividerLayoutParams = (LayoutParams) mDividerView.getLayoutParams();
                    // This replaces the divider height set in init with the moq font size in
                    // pixels, so the divider scales with the moq text beside it.
                    dividerLayoutParams.height = moqFontSize;
                    mDividerView.setLayoutParams(dividerLayoutParams);
                }
                mDividerView.setBackgroundColor(dividerBgColor);
                // The divider separates only the moq text from the tag. If either of them is
                // hidden, the divider is hidden too, even when the price is shown.
                boolean showDivider = displayMoq && displayRecommendTag;
                mDividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            }

            if (mRecommendTagView != null) {
                mRecommendTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, recommendFontSize);
                if (FontCompat.isEnableFontCompat()) {
                    mRecommendTagView.setTypeface(FontCompat.getRegularTypeface());
                } else {
                    // As with the moq text, the tag's paint flag is reset to normal weight when
                    // FontCompat is disabled.
                    mRecommendTagView.getPaint().setFakeBoldText(false);
                }
                mRecommendTagView.setTextColor(recommendTagColor);
                mRecommendTagView.setText(recommendTagString);
                mRecommendTagView.setVisibility(displayRecommendTag ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ignore) {
        }

    }
}
