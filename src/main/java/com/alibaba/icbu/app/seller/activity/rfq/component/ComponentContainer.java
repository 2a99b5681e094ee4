/*
 * A table that components fill with rows; init must come before addView.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.widget.TableLayout;

public interface ComponentContainer {

    public void init(TableLayout layout);
    public void addView(ComponentView view);
}
