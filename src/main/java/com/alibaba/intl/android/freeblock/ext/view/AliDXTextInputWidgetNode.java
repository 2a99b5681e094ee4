/*
 * DinamicX text-input widget node that builds a single-line editor view and keeps the latest typed
 * text in a public field for other code to read. onCreateView makes the view and attaches a
 * watcher whose afterTextChanged stores the text; onRenderView applies the node's padding after
 * the base rendering. Both build and the nested Builder produce fresh nodes.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceEditText;

import com.taobao.android.dinamicx.widget.DXTextInputWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class AliDXTextInputWidgetNode extends DXTextInputWidgetNode {

    /**
     * Null until the watcher sees its first text change.
     */
    public String currentText;

    @Override
    public View onCreateView(Context context) {
        TypefaceEditText editText = new TypefaceEditText(context);
        editText.setLines(1);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // With no ellipsis set, overflowing text is not replaced by a trailing ellipsis.
        editText.setEllipsize(null);
        editText.addTextChangedListener(new InputTextWatcher());
        return editText;
    }

    @Override
    public void onRenderView(Context context, View view) {
        // The padding is set after super, so these start/top/end/bottom values are applied last.
        super.onRenderView(context, view);

        if (view != null && (view instanceof EditText)) {
            ((EditText) view).setPaddingRelative(getPaddingLeftWithDirection(), getPaddingTop(),
                    getPaddingRightWithDirection(), getPaddingBottom());
        }
    }

    @Override
    public DXWidgetNode build(@Nullable Object node) {
        return new AliDXTextInputWidgetNode();
    }

    public String getCurrentText() {
        return currentText;
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(@Nullable Object o) {
            return new AliDXTextInputWidgetNode();
        }
    }

    /**
     * Non-static inner class, so each watcher writes currentText on the node that created its
     * view.
     */
    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            currentText = s.toString();
        }
    }
}
