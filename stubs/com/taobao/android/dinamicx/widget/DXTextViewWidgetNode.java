/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the text node; a plain
 * replacement that lets the program's code run; written from what its callers use. It keeps the text and
 * shows it in a TextView.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.view.DXMeasuredTextView;

/**
 * Keeps a node's text, pixel text size and a style value, copies them on clone, and on render
 * writes them to a plain TextView. A size of zero or less leaves the view's own size unchanged,
 * and the style value goes straight to Typeface.defaultFromStyle.
 */
public class DXTextViewWidgetNode extends DXWidgetNode {
    private SpannableStringBuilder mText;
    protected int textSize;
    protected int fontWeight;

    @Override
    public DXWidgetNode build(Object context) {
        return new DXTextViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        super.onClone(widgetNode, deepClone);
        if (widgetNode instanceof DXTextViewWidgetNode) {
            DXTextViewWidgetNode other = (DXTextViewWidgetNode) widgetNode;
            mText = other.mText == null ? null : new SpannableStringBuilder(other.mText);
            textSize = other.textSize;
            fontWeight = other.fontWeight;
        }
    }

    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        if (view instanceof TextView) {
            setNativeText((TextView) view, mText);
            if (textSize > 0) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            setNativeTextStyle((TextView) view, fontWeight);
        }
    }

    public void setText(SpannableStringBuilder text) {
        this.mText = text;
    }

    public SpannableStringBuilder getText() {
        return mText;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getFontWeightValue() {
        return fontWeight;
    }

    public void setNativeText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setNativeTextStyle(TextView textView, int style) {
        if (textView != null) {
            textView.setTypeface(Typeface.defaultFromStyle(style));
        }
    }

    public int getPaddingLeftWithDirection() {
        return getPaddingLeft();
    }

    public int getPaddingRightWithDirection() {
        return getPaddingRight();
    }

    public void onBeforeMeasure(DXMeasuredTextView textView) {
    }
}
