/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.view.DXMeasuredTextView;

public class DXTextViewWidgetNode {
    private SpannableStringBuilder mText;

    public void onClone(DXWidgetNode p0, boolean p1) {
    }

    public void onRenderView(Context p0, View p1) {
    }

    public Object getDXRuntimeContext() {
        return null;
    }

    public void setText(SpannableStringBuilder p0) {
        this.mText = p0;
    }

    public void onBindEvent(Context p0, View p1, long p2) {
    }

    public void onMeasure(int p0, int p1) {
    }

    public void onSetListAttribute(long p0, JSONArray p1) {
    }

    public void onSetIntAttribute(long p0, int p1) {
    }

    public int getDefaultValueForIntAttr(long p0) {
        return 0;
    }

    public void onSetStringAttribute(long p0, String p1) {
    }

    public Object getFontWeightValue() {
        return null;
    }

    public void setNativeTextStyle(TextView p0, int p1) {
    }

    public int getMeasuredWidth() {
        return 0;
    }

    public Object getPaddingLeftWithDirection() {
        return null;
    }

    public Object getPaddingRightWithDirection() {
        return null;
    }

    public int getMeasuredHeight() {
        return 0;
    }

    public Object getPaddingTop() {
        return null;
    }

    public Object getPaddingBottom() {
        return null;
    }

    public String getDefaultValueForStringAttr(long p0) {
        return null;
    }

    public View onCreateView(Context p0) {
        return null;
    }

    public int getTextSize() {
        return 0;
    }

    public void setNativeText(TextView p0, CharSequence p1) {
    }

    public SpannableStringBuilder getText() {
        return mText;
    }

    public void onBeforeMeasure(DXMeasuredTextView p0) {
    }
}
