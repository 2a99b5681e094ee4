/*
 * Displays streaming caption text that grows as partial results arrive. appendTip joins the last
 * finished text with the newest piece and stores the result in lastFinishedText only when the
 * piece is finished, so later pieces build on it. Unfinished pieces are only shown, and the next
 * call replaces them. After each update, leading lines beyond getMaxLines are cut from the
 * displayed text.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.icbu.cloudmeeting.inner.utils.TranslatePluginUtils;

/**
 * <p>
 *  追加文本后只保留最后若干行显示的文本控件.
 *      a. 初始化 -> 设置滚动条自动隐藏
 *      b. 追加新的提示 -> 拼接文本, 超过最大行数时去掉前面多出的行
 *      c. 清除 -> 重置并滚动到首页
 * </p>
 */
public class AutoScrollTextView extends TypefaceTextView {

    /**
     * 最大保留的字的个数
     */
    private static final int MAX_COUNTS = 300;

    /**
     * 保存已处理好最后完成的文字
     */
    private String lastFinishedText = "";

    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
        }
    };

    private final OnLayoutChangeListener mOnLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
        init();
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 拼接文本并去除多余的符号
     */
    public static String getHandledText(String lastText, String newText) {
        String thisText = lastText + newText;
        return TranslatePluginUtils.removeRedundantSymbol(thisText);
    }

    private void init() {
        setScrollbarFadingEnabled(true);
    }

    /**
     * 追加新的提示信息.
     * isFinished 为 true 时, 拼接后的文本会被保存为已完成的文字.
     */
    public void appendTip(String text, boolean isFinished) {
        // 保存的字超过最大值时只保留末尾部分
        if (lastFinishedText != null && lastFinishedText.length() > MAX_COUNTS) {
            // The stored text is cut before joining, keeping its last 300 characters; e.g. a
            // length of 350 gives substring(50). A finished result is stored after this cut, so
            // the stored text can exceed 300 until the next call.
            lastFinishedText = lastFinishedText.substring(lastFinishedText.length() - MAX_COUNTS);
        }
        // Every unfinished piece is joined to the same finished prefix, so each newer partial
        // result replaces the previous one instead of piling up.
        String newText = getHandledText(lastFinishedText, text);
        // 本句已结束时保存
        if (isFinished) {
            lastFinishedText = newText;
        }
        setText(newText);
        Layout layout = getLayout();
        // Trimming needs the line breaks of a layout; without one, the full joined text stays
        // shown.
        if (layout == null) {
            return;
        }
        if (getLineCount() <= getMaxLines()) {
            return;
        }
        // 去掉超出最大行数的前面几行
        int lineIndex = getLineCount() - getMaxLines() - 1;
        int curTextLastIndex = layout.getLineEnd(lineIndex);
        setText(getText().subSequence(curTextLastIndex, getText().length()));
    }

    /**
     * 清除并重置所有内容
     */
    public void clear() {
        lastFinishedText = "";
        setText("");
        //回到顶部
        scrollTo(0, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility change of this view or an ancestor returns the scroll position to the
        // top.
        scrollTo(0, 0);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Changing the line limit also discards both the displayed and the stored text.
        clear();
    }
}
