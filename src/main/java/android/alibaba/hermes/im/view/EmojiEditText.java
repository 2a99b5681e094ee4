/*
 * Edit text that keeps animated drawables inside ImageSpans running and reports paste actions. It
 * registers itself as its own TextWatcher: before each change every ImageSpan drawable in the
 * current text has its callback cleared, and after the change every span drawable in the new text
 * gets this view as its callback. When such a drawable invalidates, invalidateDrawable re-sets its
 * span so the text is laid out and redrawn again.
 */
package android.alibaba.hermes.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.WorkaroundAppCompatEditText;

public class EmojiEditText extends WorkaroundAppCompatEditText implements TextWatcher {
    /**
     * Guards init so this view is added as its own TextWatcher only once.
     */
    private boolean mNeedInited = true;

    public EmojiEditText(Context context) {
        super(context);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (mNeedInited) {
            this.mNeedInited = false;
            addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, int start, final int count, final int after) {
        try {
            // Clearing callbacks here stops drawables whose spans the edit removes from
            // invalidating this view; afterTextChanged reattaches the ones that remain.
            this.setImageSpanCallback(this.getText(), null);
        } catch(final Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
    @Override
    public void afterTextChanged(final Editable s) {
        try {
            // Reattaches every span now in the text, including spans inserted by this edit.
            this.setImageSpanCallback(s, this);
        } catch(final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        // The base result is discarded and true is always returned, so invalidations from span
        // drawables the base view does not track are not dropped.
        super.verifyDrawable(who);
        // 保证 Drawable 动画能够执行
        return true;
    }

    @Override
    public void invalidateDrawable(final Drawable who) {
        super.invalidateDrawable(who);

        final CharSequence text = getText();
        // 保证使用了 spannable 的 EditText 中动画 Drawble 能够执行
        if(text != null && text instanceof Spannable) {
            final Spannable spannable = (Spannable)text;
            final ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
            if(spans != null) {
                for(final ImageSpan span : spans) {
                    // Only spans whose drawable is the invalidated instance are re-set, keeping
                    // their original range and flags.
                    if(span != null && span.getDrawable() != null && span.getDrawable() == who) {
                        // Attempt to re-set the Span. This change is seen by TextView's ChangeWatcher and triggers
                        // the layout to be recalculated. From there, the draw will eventually call through to
                        // the EditText's onDraw, which will ultimately draw the span from the spannable.
                        spannable.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), spannable.getSpanFlags(span));
                    }
                }
            }
        }

        invalidate();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The listener runs before the base class performs the paste, so it sees the text as it
        // was before the insertion.
        if (id == android.R.id.paste && mOnClipPasteListener != null) {
            mOnClipPasteListener.onPaste();
        }

        return super.onTextContextMenuItem(id);
    }

    /**
     * A null callback detaches and this view attaches; text that is not Spannable has no spans and
     * is left alone.
     */
    private void setImageSpanCallback(final CharSequence charSequence, final Drawable.Callback callback) {
        if(charSequence != null && charSequence instanceof Spannable) {
            final Spannable spannable = (Spannable)charSequence;
            final ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
            if(spans != null) {
                for(final ImageSpan span : spans) {
                    if(span != null && span.getDrawable() != null) {
                        span.getDrawable().setCallback(callback);
                    }
                }
            }
        }

    }

    private OnClipPasteListener mOnClipPasteListener;

    public void setOnClipPasteListener(OnClipPasteListener mOnClipPasteListener) {
        this.mOnClipPasteListener = mOnClipPasteListener;
    }

    public interface OnClipPasteListener {
        void onPaste();
    }
}
