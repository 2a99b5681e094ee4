/*
 * Wires a search EditText to its clear icon: the icon is shown only while the field has text, and
 * clicking it empties the field and puts focus back on it. A single shared Runnable performs the
 * visibility sync. It runs after every text change and once at bind time, so the icon is correct
 * even for text that was already in the field.
 */
package com.alibaba.hermes.im.tribe.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * 搜索框公共交互：监听输入、清空按钮显隐与点击。
 */
public final class TribeSearchFieldBinder {

    private TribeSearchFieldBinder() {
    }

    /**
     * 绑定搜索 {@link EditText} 与清空 {@link ImageView}。
     * 调用后会立即执行一次显隐同步。
     */
    public static void bind(@NonNull EditText editText, @NonNull ImageView clearIcon) {
        final Runnable syncClearVisibility = () -> {
            boolean hasText = editText.getText() != null && editText.getText().length() > 0;
            clearIcon.setVisibility(hasText ? View.VISIBLE : View.GONE);
        };

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing through the icon also arrives here, because setText("") fires the
                // watcher, so the icon hides itself with no extra call.
                syncClearVisibility.run();
            }
        });

        clearIcon.setOnClickListener(v -> {
            editText.setText("");
            editText.requestFocus();
        });

        // Without this first run the icon would keep its layout visibility until the user typed
        // something.
        syncClearVisibility.run();
    }
}
