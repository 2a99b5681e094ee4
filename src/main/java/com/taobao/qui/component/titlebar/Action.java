package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * One item of a {@link CoTitleBar}. A subclass builds its view in {@link #buildContentView}; the
 * title bar asks for it when the action is added. State set before that (listener, enabled,
 * visibility, text colour) is applied to the view once it exists.
 */
public class Action {
    private View view;
    private View.OnClickListener actionListener;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean hasTextColor;
    private int textColor;
    private int resId = View.NO_ID;

    public Action() {
    }

    protected View buildContentView(Context context) {
        return null;
    }

    public View getView() {
        return view;
    }

    /** The id the action's view gets, so tests and callers can find it. */
    public void setResId(int resId) {
        this.resId = resId;
        if (view != null) {
            view.setId(resId);
        }
    }

    /** The view of this action, built on first use for the given context. */
    View obtainView(Context context) {
        View v = getView();
        if (v == null) {
            v = buildContentView(context);
        }
        if (v != null && v != view) {
            view = v;
            if (actionListener != null) {
                v.setOnClickListener(actionListener);
            }
            v.setEnabled(enabled);
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (resId != View.NO_ID) {
                v.setId(resId);
            }
            if (hasTextColor && v instanceof TextView) {
                ((TextView) v).setTextColor(textColor);
            }
        }
        return v;
    }

    public void setActionListener(View.OnClickListener listener) {
        this.actionListener = listener;
        View v = getView();
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    View.OnClickListener getActionListener() {
        return actionListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        View v = getView();
        if (v != null) {
            v.setEnabled(enabled);
        }
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
        View v = getView();
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.hasTextColor = true;
        View v = getView();
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }
    }
}
