/*
 * Implements a frame-layout widget node that keeps a fixed height-to-width ratio. When the ratio
 * is positive, onMeasure turns whichever side is constrained into an exact size for the other side
 * before the normal frame-layout measurement runs.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.view.View;

import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALIRatioFrameLayoutWidgetNode extends DXFrameLayoutWidgetNode {


  public static final long DXALIRATIOFRAMELAYOUT_RATIO = 19328672218020L;
  public static final long DXALIRATIOFRAMELAYOUT_ALIRATIOFRAMELAYOUT = 6657832398189636689L;

  /**
   * Height divided by width; zero or negative turns the ratio logic off.
   */
  private double ratio = 0.0;

  @Override
  public void onClone(DXWidgetNode widgetNode, boolean isClone) {
    if (!(widgetNode instanceof DXALIRatioFrameLayoutWidgetNode)) {
      return;
    }
    super.onClone(widgetNode, isClone);
    DXALIRatioFrameLayoutWidgetNode raw = (DXALIRatioFrameLayoutWidgetNode) widgetNode;
    ratio = raw.ratio;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 没设置宽高比，按普通fl处理
    if (ratio <= 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    int widthMode = DXWidgetNode.DXMeasureSpec.getMode(widthMeasureSpec);
    int heightMode = DXWidgetNode.DXMeasureSpec.getMode(heightMeasureSpec);
    int widthSize = DXWidgetNode.DXMeasureSpec.getSize(widthMeasureSpec);
    int heightSize = DXWidgetNode.DXMeasureSpec.getSize(heightMeasureSpec);

    // 横向已限定，纵向非Exactly：按宽度计算高度
    if (widthMode != View.MeasureSpec.UNSPECIFIED && heightMode != View.MeasureSpec.EXACTLY) {
      heightMeasureSpec = DXMeasureSpec.makeMeasureSpec((int) (widthSize * ratio), View.MeasureSpec.EXACTLY);
    }
    // 纵向已限定，横向非Exactly：按高度计算宽度
    else if (heightMode != View.MeasureSpec.UNSPECIFIED && widthMode != View.MeasureSpec.EXACTLY) {
      widthMeasureSpec = DXMeasureSpec.makeMeasureSpec((int)(heightSize / ratio), View.MeasureSpec.EXACTLY);
    }
    // When both sides are exact, or both are unspecified, neither branch runs and the specs pass
    // through unchanged.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onSetDoubleAttribute(long attrId, double value) {
    if (attrId == DXALIRATIOFRAMELAYOUT_RATIO) {
      this.ratio = value;
    } else {
      super.onSetDoubleAttribute(attrId, value);
    }
  }

  @Override
  public DXWidgetNode build(Object nodeInfo) {
    return new DXALIRatioFrameLayoutWidgetNode();
  }

  @Override
  public double getDefaultValueForDoubleAttr(long attrId) {
    // A default of 0.0 means an unset or reset ratio measures as a plain frame layout.
    if (attrId == DXALIRATIOFRAMELAYOUT_RATIO) {
      return 0.0;
    }
    return super.getDefaultValueForDoubleAttr(attrId);
  }

  public static class Builder implements IDXBuilderWidgetNode {
    @Override
    public DXWidgetNode build(Object node) {
      return new DXALIRatioFrameLayoutWidgetNode();
    }
  }
}
