/*
 * A RecyclerView that behaves like the base class except when it is detached from its window.
 * Every constructor and the attach hook simply pass through to RecyclerView.
 */
package com.daldafen.mc.bussiness.subscript.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    private static final String TAG = "MyRecyclerView";

    public MyRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onDetachedFromWindow() {
        // Any exception thrown by the base class while detaching is caught and dropped here, so it
        // never reaches the caller that removes this view.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
