/*
 * A text action for the title bar. It holds either a String or a string resource id and builds a
 * centred TextView with that text when the title bar first asks for its view. Text and selected
 * state set before that point are applied when the view is built, and set at once on the view
 * after it exists.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A title bar action shown as text. */
public class TextAction extends Action {
    private String text;
    /**
     * 0 means no resource is set.
     */
    private int textResId;
    private boolean selected;

    public TextAction(String text) {
        this(text, null);
    }

    public TextAction(String text, View.OnClickListener listener) {
        this.text = text;
        this.textResId = 0;
        if (listener != null) {
            setActionListener(listener);
        }
    }

    public TextAction(int textResId) {
        this(textResId, null);
    }

    /** The text is the string resource, read when the view is built. */
    public TextAction(int textResId, View.OnClickListener listener) {
        // Setting the text to null lets buildContentView read the resource id instead.
        this.text = null;
        this.textResId = textResId;
        if (listener != null) {
            setActionListener(listener);
        }
    }

    @Override
    protected View buildContentView(Context context) {
        TextView view = new TextView(context);
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        // The resource id is used only when the text is null and the id is not 0. Otherwise the
        // text is set as it is, which may be null.
        if (text == null && textResId != 0) {
            view.setText(textResId);
        } else {
            view.setText(text);
        }
        // Applies a selected state set before the view existed.
        view.setSelected(selected);
        return view;
    }

    /** Replaces the text; a view already built shows it at once. */
    public void setText(String text) {
        this.text = text;
        // Clearing the resource id lets a view built later show this text.
        this.textResId = 0;
        View v = getView();
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        View v = getView();
        if (v != null) {
            v.setSelected(selected);
        }
    }
}
