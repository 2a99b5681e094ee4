/*
 * A text node that can read its text as HTML, with inline images fetched through HtmlImageGetterV2
 * and cached on this node by key. It stores the string attributes fontFamily, default "0", and
 * htmlHeading, and the int attribute supportHTMLStyle, true when nonzero, and copies them on
 * clone. When supportHTMLStyle is set, setNativeText matches the view's text size to the node's
 * and parses the text with Html.fromHtml. Its image getter uses this node as the bitmap store and
 * a callback that marks the root widget node for layout. The parsed Spanned then goes to the
 * superclass in place of the raw text.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.freeblock.util.HtmlImageGetterV2;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.HashMap;
import java.util.Map;

public class DXALITextViewV2WidgetNode extends TypefaceDXTextViewWidgetNode implements HtmlImageGetterV2.BitmapHolder {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXALITextViewV2WidgetNode();
        }
    }
    
    /**
     * Attribute key for fontFamily; in this class its value is only stored and copied.
     */
    public static final long DXALITEXTVIEWV2_FONTFAMILY = -1608910353835416797L;
    public static final long DXALITEXTVIEWV2_HTMLHEADING = 6632849618907174512L;
    
    public static final long DXALITEXTVIEWV2_SUPPORTHTMLSTYLE = 6050038355148685939L;

    public static final long DXALITEXTVIEWV2_ALITEXTVIEWV2 = 3463006842316789931L;

    private String fontFamily = "0";
    private String htmlHeading;
    private boolean supportHTMLStyle = false;
    /**
     * Created on the first saveBitmap call and null until then; a clone shares the same map as its
     * source.
     */
    Map<String, Bitmap> mBitmapCache;
    
    public DXALITextViewV2WidgetNode() {
        super();
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXALITextViewV2WidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oriNode, boolean isClone) {
        if (null != oriNode && oriNode instanceof DXALITextViewV2WidgetNode) {
            super.onClone(oriNode, isClone);
            DXALITextViewV2WidgetNode alitextView2WidgetNode = (DXALITextViewV2WidgetNode)oriNode;
            this.fontFamily = alitextView2WidgetNode.fontFamily;
            this.htmlHeading = alitextView2WidgetNode.htmlHeading;
            this.supportHTMLStyle = alitextView2WidgetNode.supportHTMLStyle;
            // The map is shared by reference, so a bitmap saved through either node can be read
            // from both.
            this.mBitmapCache = alitextView2WidgetNode.mBitmapCache;
        }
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
    public String getDefaultValueForStringAttr(long attrIndex) {
        if (DXALITEXTVIEWV2_FONTFAMILY == attrIndex) {
            return "0";
        }
        return super.getDefaultValueForStringAttr(attrIndex);
    }

    @Override
    public void onSetStringAttribute(long attrIndex, String value) {
        if (DXALITEXTVIEWV2_FONTFAMILY == attrIndex) {
            this.fontFamily = value;
        } else if (DXALITEXTVIEWV2_HTMLHEADING == attrIndex) {
            htmlHeading = value;
        } else {
            super.onSetStringAttribute(attrIndex, value);
        }
    }
    
    @Override
    public void onSetIntAttribute(long key, int value) {
        if (DXALITEXTVIEWV2_SUPPORTHTMLSTYLE == key) {
            // Any nonzero value turns HTML parsing on, and 0 turns it off.
            supportHTMLStyle = value != 0;
            return;
        }
        super.onSetIntAttribute(key, value);
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        if (DXALITEXTVIEWV2_SUPPORTHTMLSTYLE == key) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(key);
    }
    
    @Override
    public void saveBitmap(String key, Bitmap bitmap) {
        // An empty key or a null bitmap is ignored, so the map never holds null values and is
        // never created for them.
        if (!TextUtils.isEmpty(key) && bitmap != null) {
            if (mBitmapCache == null) {
                mBitmapCache = new HashMap<>();
            }
            mBitmapCache.put(key, bitmap);
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        // Returns null when the key is empty, when nothing has been cached yet, or when the key is
        // absent.
        if (!TextUtils.isEmpty(key) && mBitmapCache != null) {
            return mBitmapCache.get(key);
        }
        return null;
    }

    @Override
    public void setNativeText(TextView textView, CharSequence text) {
        // Empty or null text is passed straight to super, skipping the HTML handling below.
        if (TextUtils.isEmpty(text)) {
            super.setNativeText(textView, text);
            return;
        }
        Spanned spanned = null;
        if (supportHTMLStyle) {
            // Sets the view's size in pixels to the node's size before the image getter, which is
            // given the view, is built.
            if (textView.getTextSize() != getTextSize()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            }
            // The null tag handler leaves tags that Html does not know to its default handling.
            spanned  = Html.fromHtml(text.toString(),new HtmlImageGetterV2(textView, this, new HtmlImageGetterV2.Callback() {
                @Override
                public void onRefreshLayout() {
                    // Marks the root node for layout so it is laid out again; nothing happens if
                    // the runtime context or its root node is missing.
                    if (getDXRuntimeContext() != null) {
                        DXWidgetNode root = getDXRuntimeContext().getWidgetNode();
                        if (root != null) {
                            root.setNeedLayout();
                        }
                    }
                }
            }),null);
        }
        // With HTML off, spanned stays null and the original text is passed on unchanged.
        if (spanned != null) {
            text = spanned;
        }
        super.setNativeText(textView, text);
    }

}
