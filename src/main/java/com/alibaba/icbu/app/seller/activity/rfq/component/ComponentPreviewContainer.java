/*
 * Fills a TableLayout with preview rows only; unlike the edit container, it adds no separators or
 * error rows and keeps no list of views. init must be called before addView.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TableLayout;

public class ComponentPreviewContainer implements ComponentContainer {

    private TableLayout mLayout;
    private LayoutInflater mInflater;

    public ComponentPreviewContainer(Context context) {
        mInflater = LayoutInflater.from(context.getApplicationContext());
    }

    @Override
    public void init(TableLayout layout) {
        mLayout = layout;
    }

    @Override
    public void addView(ComponentView view) {
        mLayout.addView(view.getView(mInflater));
    }
}
