/*
 * Extends the text node with a countdown. When enableCountDown is set and the view is a
 * DXCountDownView, onRenderView hands the end time, finish text and placeholder to the view and
 * starts its timer. Any text that reaches setNativeText has each occurrence of placeholderText
 * replaced with the remaining time, formatted by the view. The view's text-change listener feeds
 * updates back through the same path while the view is attached.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALICountDownTextViewWidgetNode extends DXALITextViewWidgetNode {

    public static final long DXALICOUNTDOWNTEXTVIEW_ALICOUNTDOWNTEXTVIEW = 4014619847490315467L;
    public static final long DXALICOUNTDOWNTEXTVIEW_ENABLECOUNTDOWN = -1256465919319670761L;
    public static final long DXALICOUNTDOWNTEXTVIEW_ENDTIME = 4804791587207965005L;
    public static final long DXALICOUNTDOWNTEXTVIEW_FINISHTEXT = -4880346584022148304L;
    public static final long DXALICOUNTDOWNTEXTVIEW_PLACEHOLDERTEXT = 7585756938648423703L;

    private boolean enableCountDown = false;
    /**
     * This is compared with the current time in whole seconds cast to int, so it is read as
     * seconds since the epoch.
     */
    private int endTime;
    private String finishText;
    private String placeHolderText;
    /**
     * Recomputed on each countdown render and used by setNativeText for the substituted time.
     */
    private int remainSeconds = 0;

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean isShallowClone) {
        if (!(dxWidgetNode instanceof DXALICountDownTextViewWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, isShallowClone);
        DXALICountDownTextViewWidgetNode countDownTextViewWidgetNode = (DXALICountDownTextViewWidgetNode) dxWidgetNode;
        this.enableCountDown = countDownTextViewWidgetNode.enableCountDown;
        this.remainSeconds = countDownTextViewWidgetNode.remainSeconds;
        this.finishText = countDownTextViewWidgetNode.finishText;
        this.placeHolderText = countDownTextViewWidgetNode.placeHolderText;
        this.endTime = countDownTextViewWidgetNode.endTime;
    }

    @Override
    public void onRenderView(Context context, View view) {
        // Without the flag, or with any other view type, the node renders as a plain text view.
        if (view instanceof DXCountDownView && enableCountDown) {
            DXCountDownView countDownView = (DXCountDownView) view;
            countDownView.setEndTime(endTime);
            // Clamped at zero. For example, endTime 1000 at a current time of 940 seconds gives
            // 60, and any end time already in the past gives 0.
            remainSeconds = Math.max(endTime - (int) (System.currentTimeMillis() / 1000), 0);
            countDownView.setFinishText(finishText);
            countDownView.setOnTextChangeListener(s -> {
                // Updates that arrive after the view has left the window are dropped.
                if (countDownView.isAttachedToWindow()) {
                    setNativeText(countDownView, s);
                }
            });
            countDownView.setPlaceHolderText(placeHolderText);
            countDownView.setOriginText(getText());
            // This runs after remainSeconds and the view's countdown settings are in place. The
            // view's text refresh and timer start follow it.
            super.onRenderView(context, view);
            countDownView.updateCountDownText();
            countDownView.startTimer();
        } else {
            super.onRenderView(context, view);
        }
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXALICOUNTDOWNTEXTVIEW_ENABLECOUNTDOWN) {
            enableCountDown = value != 0;
        } else if (key == DXALICOUNTDOWNTEXTVIEW_ENDTIME) {
            endTime = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (key == DXALICOUNTDOWNTEXTVIEW_FINISHTEXT) {
            finishText = value;
        } else if (key == DXALICOUNTDOWNTEXTVIEW_PLACEHOLDERTEXT) {
            placeHolderText = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    public void setNativeText(TextView view, CharSequence text) {
        // Replacement needs the flag, non-empty text, a non-empty placeholder and a countdown
        // view. For example, placeholder "%t" in "Ends in %t" becomes "Ends in " followed by
        // formatTime(remainSeconds), and every occurrence is replaced.
        if (enableCountDown && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(placeHolderText)
                && text.toString().contains(placeHolderText) && view instanceof DXCountDownView) {
            text = text.toString().replace(placeHolderText, ((DXCountDownView) view).formatTime(remainSeconds));
        }
        super.setNativeText(view, text);
    }

    public DXWidgetNode build(Object context) {
        return new DXALICountDownTextViewWidgetNode();
    }

    public int getDefaultValueForIntAttr(long key) {
        if (key == DXALICOUNTDOWNTEXTVIEW_ENABLECOUNTDOWN) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(key);
    }

    @Override
    public View onCreateView(Context context) {
        return new DXCountDownView(context);
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXALICountDownTextViewWidgetNode();
        }
    }
}
