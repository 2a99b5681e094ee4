/*
 * Wires the drawables of image spans in the edited text to this view, so that when one of them
 * invalidates, its span is set again and the text redraws. Before each edit, the callbacks on the
 * current text's spans are cleared. After the edit, they are set on every span in the new text.
 * Selection changes and paste menu actions are reported to optional listeners. Each selection
 * report is flagged as manual when it matches the last range passed to setSelection.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.WorkaroundAppCompatEditText;

public class EmojiEditText extends WorkaroundAppCompatEditText implements TextWatcher {
    /**
     * Guards init so the view registers itself as its own text watcher at most once.
     */
    private boolean mNeedInited = true;

    public interface OnClipPasteListener {
        // 此EditText的paste事件监听器
        public void onPaste();
    }

    public EmojiEditText(Context context) {
        super(context);
        init();
    }


    public EmojiEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (mNeedInited) {

            mNeedInited = false;
            // Registering itself makes beforeTextChanged and afterTextChanged below run on every
            // edit, which keeps the span callbacks in step with the text.
            addTextChangedListener(this);

        }
    }

    /**
     * 为文本中ImageSpan的Drawable设置回调
     * @param text
     * @param callback
     */
    private void setImageSpanCallback(CharSequence text, Drawable.Callback callback) {
        // Only Spannable text can carry spans. Plain strings are left alone.
        if (text instanceof Spannable) {
            final Spannable editable = (Spannable) text;
            final ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);

            if (spans != null) {
                for (final ImageSpan span : spans) {
                    if (span != null && span.getDrawable() != null) {
                        // With a null callback the drawable is detached from this view. With this
                        // view as the callback, the drawable's invalidations reach
                        // invalidateDrawable.
                        span.getDrawable().setCallback(callback);
                    }
                }
            }
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Attaches this view to the drawables of all spans in the edited text, including spans
            // just inserted. Any exception is printed and swallowed so that a span problem does
            // not interrupt typing.
            setImageSpanCallback(s, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        try {
            // Detaches the callbacks from the text as it is before the edit, so a span being
            // removed stops reporting here. Spans that survive the edit are attached again in
            // afterTextChanged.
            setImageSpanCallback(getText(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新设置持有该Drawable的ImageSpan以刷新显示
     * @param who
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        super.invalidateDrawable(who);

        final Editable editable = getText();
        if (editable != null) {
            // Several spans may share one drawable, so every span holding it is checked.
            final ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
            if (spans != null) {
                for (final ImageSpan span : spans) {
                    if (span != null && span.getDrawable() != null && span.getDrawable() == who) {
                        // Setting a span again with its own start, end and flags makes the
                        // Editable notify its span watchers, which marks that region of the layout
                        // for redrawing with the drawable's new state.
                        editable.setSpan(span, editable.getSpanStart(span), editable.getSpanEnd(span), editable.getSpanFlags(span));
                    }
                }
            }
        }

        // Forces a redraw of the whole view after the matching spans have been refreshed.
        invalidate();
    }

    /**
     * 接受所有Drawable
     * @param who
     */
    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        super.verifyDrawable(who);

        // The base result is ignored. Returning true lets drawables owned by spans, not just the
        // background, invalidate and schedule through this view.
        return true;
    }

    /**
     * The last range passed to either setSelection overload. Both start at 0, so a change to (0,0)
     * before any such call is also reported as manual.
     */
    private int manualSelStart;
    private int manualSelEnd;

    private OnSelectionChangedListener mOnSelectionChangedListener;

    public interface OnSelectionChangedListener {
        public void onSelectionChanged(int selStart, int selEnd, boolean selectionManual);
    }
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        boolean selectionManual = false;

        // For example, after setSelection(3) both fields are 3. A later change to (3,3) reports
        // manual as true, and a change to (5,5) reports false.
        if (selStart == manualSelStart && selEnd == manualSelEnd) {
            selectionManual = true;
        }

        if (mOnSelectionChangedListener != null) {
            mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd, selectionManual);
        }
    }

    private OnClipPasteListener mOnClipPasteListener;

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The listener runs before the base class pastes, so it sees the text as it was. The paste
        // itself still happens, and every other menu id passes straight through.
        if (id == android.R.id.paste && mOnClipPasteListener != null) {
            mOnClipPasteListener.onPaste();
        }

        return super.onTextContextMenuItem(id);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        mOnSelectionChangedListener = onSelectionChangedListener;
    }


    @Override
    public void setSelection(int start, int stop) {
        // The range is recorded before super is called, because super can call onSelectionChanged
        // during the call, and that report must already compare equal.
        manualSelStart = start;
        manualSelEnd = stop;
        super.setSelection(start, stop);
    }

    @Override
    public void setSelection(int index) {
        manualSelStart = index;
        manualSelEnd = index;
        super.setSelection(index);
    }

    public void setOnClipPasteListener(OnClipPasteListener onClipPasteListener) {
        mOnClipPasteListener = onClipPasteListener;
    }
}
