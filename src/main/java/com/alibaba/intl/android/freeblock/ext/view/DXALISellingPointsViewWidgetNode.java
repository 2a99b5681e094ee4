/*
 * Shows a list of selling points as one coloured line, joined by separators and cut off at whole
 * entries so that it fits the width measured for it. onSetListAttribute stores the array and drops
 * any text built earlier. onMeasure drops that text when the width in the spec changes, rebuilds
 * it through buildContentIfNeeded and passes it to setText before the superclass measures. The
 * text is built once and reused until the array or the width changes. onClone copies the array,
 * the built text and the width by reference, so a clone and its source hold the same builder
 * object.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.view.DXMeasuredTextView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALISellingPointsViewWidgetNode extends TypefaceDXTextViewWidgetNode {


    /**
     * Attribute key that onSetListAttribute matches to take the selling-point array.
     */
    public static final long DXALISELLINGPOINTSVIEW_SELLPOINTS = -7050743800509445577L;
    public static final long DXALISELLINGPOINTSVIEW_ALISELLINGPOINTSVIEW = 8539138247367183056L;

    /**
     * Each element is read as a JSONObject with a string "value" and an optional boolean
     * "isHighlight".
     */
    private JSONArray sellPoints;

    /**
     * Cached result of buildContentIfNeeded; null means it must be rebuilt at the next measure.
     */
    private SpannableStringBuilder spannableStringBuilder;

    /**
     * Width from the last measure spec, and -1 until the first one; nothing fits while it is zero
     * or negative.
     */
    private int maxWidth = -1;

    /**
     * Holds one measuring view per thread, used only for its Paint, so each node does not create
     * its own view.
     */
    private static final ThreadLocal<DXMeasuredTextView> measuredTextViewThreadLocal = new ThreadLocal<>();

    @Override
    public DXWidgetNode build(Object o) {
        return new DXALISellingPointsViewWidgetNode();
    }

    public DXALISellingPointsViewWidgetNode(){
        super();
        try{
            // Only the first node built on a thread creates the view; if creating it throws, the
            // exception is printed and the slot stays null, and buildContentIfNeeded then leaves
            // the text empty.
            if(measuredTextViewThreadLocal.get() == null){
                measuredTextViewThreadLocal.set(new TypefaceDXMeasuredTextView(DinamicXEngine.getApplicationContext()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClone(DXWidgetNode oriNode, boolean isClone) {
        // A source of any other type copies nothing, and the superclass clone is skipped as well.
        if (!(oriNode instanceof DXALISellingPointsViewWidgetNode)) {
            return ;
        }
        super.onClone(oriNode, isClone);
        DXALISellingPointsViewWidgetNode node = (DXALISellingPointsViewWidgetNode) oriNode;
        this.sellPoints = node.sellPoints;
        this.spannableStringBuilder = node.spannableStringBuilder;
        this.maxWidth = node.maxWidth;
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }


    @Override
    public void onSetListAttribute(long key, JSONArray value) {
        if(key == DXALISELLINGPOINTSVIEW_SELLPOINTS){
            this.sellPoints = value;
            // Clearing the cache makes the next onMeasure rebuild the text from the new array.
            this.spannableStringBuilder = null;
        }
        else {
            super.onSetListAttribute(key, value);
        }
    }


    // Appends selling points one by one until the text would no longer fit into maxWidth.
    private void buildContentIfNeeded(){

        if(spannableStringBuilder != null){
            return;
        }

        // An empty builder is cached even when the method returns early below, so a missing array
        // or measuring view gives empty text until the cache is cleared.
        spannableStringBuilder = new SpannableStringBuilder();

        if(sellPoints == null){
            return ;
        }

        DXMeasuredTextView measuredTextView = measuredTextViewThreadLocal.get();
        if(measuredTextView == null){
            return ;
        }
        // Lets the node set up the shared measuring view before its Paint is read, so that width
        // checks use the paint of that view.
        onBeforeMeasure(measuredTextView);
        Paint textPaint = measuredTextView.getPaint();

        for(int i=0; i<sellPoints.size(); i++){

            JSONObject obj = (JSONObject) sellPoints.get(i);

            Boolean isHighLight = obj.getBoolean("isHighlight");
            String value = obj.getString("value");

            // An entry with no value is skipped and adds no separator.
            if(value == null){
                continue;
            }

            // The candidate is the committed text plus the separator and the new entry; the
            // committed builder changes only when the candidate fits.
            SpannableStringBuilder toAdd = new SpannableStringBuilder(spannableStringBuilder);

            // A grey separator goes before every item except the first one shown.
            if(spannableStringBuilder.length() > 0){

                SpannableString pointStr = new SpannableString(" · ");
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#767676"));
                pointStr.setSpan(span, 0, pointStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toAdd.append(pointStr);
            }

            SpannableString textStr = new SpannableString(value);
            // A missing or false isHighlight gives the same grey as the separator; only true picks
            // the other colour.
            ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.parseColor(isHighLight!= null && isHighLight? "#D04A0A":"#767676"));
            textStr.setSpan(textSpan, 0, textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toAdd.append(textStr);

            int measureWidth = (int) Math.ceil(textPaint.measureText(toAdd, 0, toAdd.length()));

            // For example, with maxWidth 200 and "A · B" already committed, a candidate "A · B ·
            // C" measured at 200 stops the loop, because 200 >= 200, and "A · B" is kept. The
            // return also stops every later entry, even a shorter one.
            if(measureWidth >= maxWidth)
                return;
            spannableStringBuilder.clear();
            spannableStringBuilder.append(toAdd);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = DXWidgetNode.DXMeasureSpec.getSize(widthMeasureSpec);
        // A new width invalidates the cached text, because truncation depends on it.
        if(maxWidth != maxW)
        {
            maxWidth = maxW;
            spannableStringBuilder = null;
        }
        buildContentIfNeeded();
        // The text must be set before super.onMeasure so the size is measured from the cut text.
        setText(spannableStringBuilder);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object o) {
            return new DXALISellingPointsViewWidgetNode();
        }
    }
}
