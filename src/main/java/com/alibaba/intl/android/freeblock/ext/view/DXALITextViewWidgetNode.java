/*
 * A text widget node that adds three template attributes to a typeface-aware text node and, when
 * HTML styling is on, parses the text as HTML before handing it to the base setter. Attribute
 * values arrive through the int and string setters, keyed by long IDs, and onClone copies them to
 * the new instance. The node also serves as the BitmapHolder passed to HtmlImageGetterV2, backed
 * by a lazily created URL-to-bitmap map. When the image getter reports a layout refresh, the
 * runtime context's widget node is marked as needing layout.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.freeblock.util.HtmlImageGetterV2;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.HashMap;
import java.util.Map;

public class DXALITextViewWidgetNode extends TypefaceDXTextViewWidgetNode implements HtmlImageGetterV2.BitmapHolder{

  /**
   * Keys compared against attrId in the setter and default-value methods below. The numbers serve
   * only as identifiers.
   */
  public static final long DXALITEXTVIEW_IMAGEGRAVITYCENTER = -7335522837840628644L;

  public static final long DXALITEXTVIEW_ALITEXTVIEW = 5490331406428802593L;

  public static final long DXALITEXTVIEW_FONTFAMILY = -1608910353835416797L;

  public static final long DXALITEXTVIEW_SUPPORTHTMLSTYLE = 6050038355148685939L;

  /** imageGravityCenter.*/
  private boolean imageGravityCenter = false;

  /** fontFamily.*/
  private String fontFamily = "0";

  /** supportHTMLStyle.*/
  private boolean supportHTMLStyle = false;

  /** bitmapCache for html image.*/
  Map<String, Bitmap> mBitmapCache;


  @Override
  public DXWidgetNode build(Object object) {
    return new DXALITextViewWidgetNode();
  }

  @Override
  public void onClone(DXWidgetNode oldWidgetNode, boolean isClone) {
    // The instanceof test also rejects null. When the old node is of another type, nothing is
    // copied, not even the base fields handled by super.
    if (oldWidgetNode != null && oldWidgetNode instanceof DXALITextViewWidgetNode) {
      super.onClone(oldWidgetNode, isClone);
      DXALITextViewWidgetNode oldALITextViewWidgetNode = (DXALITextViewWidgetNode) oldWidgetNode;
      imageGravityCenter = oldALITextViewWidgetNode.imageGravityCenter;
      fontFamily = oldALITextViewWidgetNode.fontFamily;
      supportHTMLStyle = oldALITextViewWidgetNode.supportHTMLStyle;
      // Only the map reference is copied, so the original and the clone share one bitmap cache and
      // see each other's saved images.
      mBitmapCache = oldALITextViewWidgetNode.mBitmapCache;
    }
  }

  @Override
  public int getDefaultValueForIntAttr(long attrId) {
    // A default of 0 reads as false once it reaches onSetIntAttribute.
    if (attrId == DXALITEXTVIEW_IMAGEGRAVITYCENTER) {
      return 0;
    } else if (attrId == DXALITEXTVIEW_SUPPORTHTMLSTYLE) {
      return 0;
    }
    return super.getDefaultValueForIntAttr(attrId);
  }

  @Override
  public String getDefaultValueForStringAttr(long attrId) {
    if (attrId == DXALITEXTVIEW_FONTFAMILY) {
      return "0";
    }
    return super.getDefaultValueForStringAttr(attrId);
  }

  @Override
  public void onBindEvent(Context context, View view, long eventId) {
    super.onBindEvent(context, view, eventId);
  }

  @Override
  public View onCreateView(Context context) {

    return super.onCreateView(context);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

  }

  @Override
  public void onRenderView(Context context, View view) {
    super.onRenderView(context, view);
  }


  @Override
  public void onSetIntAttribute(long attrId, int value) {
    if (attrId == DXALITEXTVIEW_IMAGEGRAVITYCENTER) {
      // Any non-zero value enables the flag, so 1 and 2 both give true.
      imageGravityCenter = (value != 0);

    } else if (attrId == DXALITEXTVIEW_SUPPORTHTMLSTYLE) {
      supportHTMLStyle = (value != 0);
    } else {
      super.onSetIntAttribute(attrId, value);
    }
  }

  @Override
  public void onSetStringAttribute(long attrId, String value) {
    if (attrId == DXALITEXTVIEW_FONTFAMILY) {
      fontFamily = value;
    } else {
      super.onSetStringAttribute(attrId, value);
    }
  }

  @Override
  public void saveBitmap(String url, Bitmap bitmap) {
    // An empty URL or a null bitmap is dropped silently. The map is created only on the first
    // valid save.
    if (TextUtils.isEmpty(url) || bitmap == null) {
      return;
    }

    if (mBitmapCache == null) {
      mBitmapCache = new HashMap<>();
    }

    // Saving a URL that is already present replaces its earlier bitmap.
    mBitmapCache.put(url, bitmap);

  }

  @Override
  public Bitmap getBitmap(String url) {
    // Returns null when the URL is empty, when nothing has been saved yet, or when this URL was
    // never saved.
    if (!TextUtils.isEmpty(url) && mBitmapCache != null) {
      return mBitmapCache.get(url);
    }

    return null;

  }
  @Override
  public void setNativeText(TextView nativeView, CharSequence text) {
    // Null or empty text is passed straight to super, skipping the HTML handling below.
    if(TextUtils.isEmpty(text)){
      super.setNativeText(nativeView, text);
      return;
    }
    // 是否支持HTML标签
    if (supportHTMLStyle) {
      // Before parsing, the view's text size is set in pixels to the node's value, because the
      // image getter receives this view.
      if (nativeView.getTextSize() != getTextSize()) {
        nativeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getTextSize());
      }
      // The tag handler is null, so Html.fromHtml ignores tags it does not know and keeps their
      // inner text.
      text = Html.fromHtml(text.toString(),
            new HtmlImageGetterV2(nativeView, DXALITextViewWidgetNode.this, new HtmlImageGetterV2.Callback() {
              @Override
              public void onRefreshLayout() {
                // If there is no runtime context or no widget node, the refresh request is
                // dropped.
                if(getDXRuntimeContext() != null){
                  DXWidgetNode node = getDXRuntimeContext().getWidgetNode();
                  if(node != null){
                    node.setNeedLayout();
                  }
                }
              }
            }), null);
    }
    // Plain text and the parsed HTML both end up in the base setter.
    super.setNativeText(nativeView, text);

  }

  /**
   * 构造器.
   */
  public static class Builder implements IDXBuilderWidgetNode {
    @Override
    public DXWidgetNode build(Object object) {
      return new DXALITextViewWidgetNode();
    }
  }
}
