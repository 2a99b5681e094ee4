/*
 * Implements a widget node that lays out a price, a MOQ text and a recommend tag on one line,
 * hiding the MOQ and tag when they do not fit. onMeasure measures all three texts with one shared
 * paint, decides the mMoqVisible and mRecommendTagVisible flags against the available width, and
 * sizes the height to the tallest visible part. onRenderView then passes the texts, styles, those
 * flags and the divider color to the native DXNativeSRComplexPrice view, so measurement must run
 * before rendering for the flags to be current.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.font.FontCompat;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALISRComplexPriceWidgetNode extends DXWidgetNode {

  public static final long DXALISRCOMPLEXPRICE_MOQ = 523365840L;
  public static final long DXALISRCOMPLEXPRICE_ALISRCOMPLEXPRICE = 5899863427399858519L;
  public static final long DXALISRCOMPLEXPRICE_DIVIDERCOLOR = 368173087459736818L;

  public static final long DXALISRCOMPLEXPRICE_MOQTEXTCOLOR = -4407449065454208515L;
  public static final long DXALISRCOMPLEXPRICE_MOQTEXTSIZE = -8998643305162275432L;
  public static final long DXALISRCOMPLEXPRICE_PRICETEXTCOLOR = 8853370683985696453L;

  public static final long DXALISRCOMPLEXPRICE_PRICE = 19050247891224L;
  public static final long DXALISRCOMPLEXPRICE_PRICETEXTSIZE = 9033871006187825248L;

  public static final long DXALISRCOMPLEXPRICE_RECOMMENDTAGTEXTCOLOR = -1720145464565720945L;

  public static final long DXALISRCOMPLEXPRICE_RECOMMENDTAG = 9078822934856527586L;


  public static final long DXALISRCOMPLEXPRICE_RECOMMENDTAGTEXTSIZE = 3625763778185959722L;



  private String moq;
  private int moqTextSize;
  private int moqTextColor;
  private String price;
  private int priceTextSize;
  private int priceTextColor;
  /**
   * Never changed in the shown code, so the price is always reported as visible.
   */
  private boolean mPriceVisible = true;
  private String recommendTag;
  private int recommendTagTextSize;
  private int recommendTagTextColor;
  private int dividerColor;

  /**
   * Computed in onMeasure and read in onRenderView; these are not copied in onClone.
   */
  private boolean mMoqVisible;
  private boolean mRecommendTagVisible;

  /**
   * Reused for all three texts, so each section must reset typeface or fake bold, size and color
   * before reading metrics.
   */
  @NonNull
  private final TextPaint mTextPaint = new TextPaint();
  @NonNull
  private final Paint.FontMetricsInt mFontMetrics = new Paint.FontMetricsInt();

  public DXALISRComplexPriceWidgetNode(){}

  @Override
  public void onClone(DXWidgetNode widgetNode, boolean isClone) {
    if (widgetNode == null || !(widgetNode instanceof DXALISRComplexPriceWidgetNode)) {
      return;
    }
    super.onClone(widgetNode, isClone);
    DXALISRComplexPriceWidgetNode raw = (DXALISRComplexPriceWidgetNode) widgetNode;
    dividerColor = raw.dividerColor;
    moq = raw.moq;
    moqTextColor = raw.moqTextColor;
    moqTextSize = raw.moqTextSize;
    price = raw.price;
    priceTextColor = raw.priceTextColor;
    priceTextSize = raw.priceTextSize;
    recommendTag = raw.recommendTag;
    recommendTagTextColor = raw.recommendTagTextColor;
    recommendTagTextSize = raw.recommendTagTextSize;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      try {
        Context context = null;
        if (getDXRuntimeContext() != null) {
          context = getDXRuntimeContext().getContext();
        }
        // Without a context the method returns from inside the try, before super.onMeasure is
        // reached.
        if (context == null) {
          return;
        }
        // One dip and a 4 dip gap converted to pixels, used as the divider width and the spacing
        // around it.
        int _1px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
          context.getResources().getDisplayMetrics());
        int _6px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
          context.getResources().getDisplayMetrics());
        // The width the content must fit in, based on the width spec and the suggested minimum
        // width.
        int defaultWidth = DXWidgetNode.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);

        // 计算价格
        if (FontCompat.isEnableFontCompat()) {
          mTextPaint.setTypeface(FontCompat.getBoldTypeface());
        } else {
          mTextPaint.setFakeBoldText(true);
        }
        mTextPaint.setTextSize(priceTextSize);
        mTextPaint.setColor(priceTextColor);
        mTextPaint.getFontMetricsInt(mFontMetrics);
        int priceWidth = TextUtils.isEmpty(price) ? 0 : (int) mTextPaint.measureText(price);
        // Line height from the font metrics, counted even when the price text is empty.
        int priceHeight = mFontMetrics.bottom - mFontMetrics.top + mFontMetrics.leading;

        // 计算MOQ
        if (FontCompat.isEnableFontCompat()) {
          mTextPaint.setTypeface(FontCompat.getRegularTypeface());
        } else {
          mTextPaint.setFakeBoldText(false);
        }
        mTextPaint.setTextSize(moqTextSize);
        mTextPaint.setColor(moqTextColor);
        mTextPaint.getFontMetricsInt(mFontMetrics);
        int moqWidth = TextUtils.isEmpty(moq) ? 0 : (int) mTextPaint.measureText(moq);
        int moqHeight = mFontMetrics.bottom - mFontMetrics.top + mFontMetrics.leading;

        // 计算RecommendTag
        if (FontCompat.isEnableFontCompat()) {
          mTextPaint.setTypeface(FontCompat.getRegularTypeface());
        } else {
          mTextPaint.setFakeBoldText(false);
        }
        mTextPaint.setTextSize(recommendTagTextSize);
        mTextPaint.setColor(recommendTagTextColor);
        mTextPaint.getFontMetricsInt(mFontMetrics);
        int recommendTagWidth = TextUtils.isEmpty(recommendTag) ? 0 : (int) mTextPaint.measureText(recommendTag);
        int recommendTagHeight = mFontMetrics.bottom - mFontMetrics.top + mFontMetrics.leading;

        // Horizontal layout is price, gap, MOQ, gap, divider, gap, tag; moqLeft is where the MOQ
        // ends.
        int priceLeft = priceWidth + _6px;
        int moqLeft = priceLeft + moqWidth;
        // 计算moq,tag能否展示
        if (moqLeft > defaultWidth) {
          mMoqVisible = false;
          mRecommendTagVisible = false;
        } else {
          mMoqVisible = moqWidth > 0;
          if (recommendTagWidth <= 0) {
            mRecommendTagVisible = false;
          } else {// 计算tag能否展示
            // The divider sits one gap after the MOQ and is one dip wide; the tag starts one more
            // gap after it.
            int dividerRight = moqLeft + _6px + _1px;
            int recommendTagRight = dividerRight + _6px + recommendTagWidth;
            // Example with a width of 200, a gap of 8 and a divider of 2: price 100 and MOQ 50 end
            // at 158, and a 30-wide tag would end at 206, so it is hidden; with an empty MOQ, 108
            // + 30 = 138 fits, so it is shown.
            if (recommendTagRight <= defaultWidth || (moqWidth == 0 && priceLeft + recommendTagWidth <= defaultWidth)) {
              mRecommendTagVisible = true;
            } else {
              mRecommendTagVisible = false;
            }
          }
        }
        // A non-exact height becomes exact at the tallest of the price line and the visible MOQ
        // and tag lines.
        if (DXMeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
          // 高度自适应 - 取三者较大值
          int heightMax = Math.max(mMoqVisible ? moqHeight : 0, mRecommendTagVisible ? recommendTagHeight : 0);
          heightMeasureSpec = DXMeasureSpec.makeMeasureSpec(
            Math.max(priceHeight, heightMax),
            View.MeasureSpec.EXACTLY
          );
        }
      } catch (Exception e) {
      }
    // Runs even after an exception, with whatever specs were set by then.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onRenderView(Context context, View view) {
    super.onRenderView(context, view);

    // Passes the measured visibility flags along with the raw attributes; any other view type is
    // left untouched.
    if (view instanceof DXNativeSRComplexPrice) {
      ((DXNativeSRComplexPrice) view).updateContent(price, priceTextSize, priceTextColor, mPriceVisible,
        moq, moqTextSize, moqTextColor, mMoqVisible,
        recommendTag, recommendTagTextSize, recommendTagTextColor, mRecommendTagVisible,
        dividerColor);
    }
  }

  @Override
  public void onSetIntAttribute(long attrId, int value) {
    if (attrId == DXALISRCOMPLEXPRICE_DIVIDERCOLOR) {
      this.dividerColor = value;
    } else if (attrId == DXALISRCOMPLEXPRICE_MOQTEXTCOLOR) {
      this.moqTextColor = value;
    } else if (attrId == DXALISRCOMPLEXPRICE_MOQTEXTSIZE) {
      this.moqTextSize = value;
    } else if (attrId == DXALISRCOMPLEXPRICE_PRICETEXTCOLOR) {
      this.priceTextColor = value;
    } else if (attrId == DXALISRCOMPLEXPRICE_PRICETEXTSIZE) {
      this.priceTextSize = value;
    } else if (attrId == DXALISRCOMPLEXPRICE_RECOMMENDTAGTEXTCOLOR) {
      this.recommendTagTextColor = value;
    } else if (attrId == DXALISRCOMPLEXPRICE_RECOMMENDTAGTEXTSIZE) {
      this.recommendTagTextSize = value;
    } else {
      super.onSetIntAttribute(attrId, value);
    }
  }

  @Override
  public void onSetStringAttribute(long attrId, String value) {
    if (attrId == DXALISRCOMPLEXPRICE_MOQ) {
      this.moq = value;
    } else if (attrId == DXALISRCOMPLEXPRICE_PRICE) {
      this.price = value;
    } else if (attrId == DXALISRCOMPLEXPRICE_RECOMMENDTAG) {
      this.recommendTag = value;
    } else {
      super.onSetStringAttribute(attrId, value);
    }
  }

  @Override
  public DXWidgetNode build(Object nodeInfo) {
    return new DXALISRComplexPriceWidgetNode();
  }

  @Override
  public void onBindEvent(Context context, View view, long eventId) {
    super.onBindEvent(context, view, eventId);
  }

  @Override
  public View onCreateView(Context context) {
    return new DXNativeSRComplexPrice(context);
  }

  /**
   * Factory used by the DX engine to create fresh instances of this node.
   */
  public static class Builder implements IDXBuilderWidgetNode {
    @Override
    public DXWidgetNode build(Object node) {
        return new DXALISRComplexPriceWidgetNode();
    }
  }
}
