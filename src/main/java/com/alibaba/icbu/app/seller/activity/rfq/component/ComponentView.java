/*
 * One displayed row: a main row, an optional error row, validation and a refresh hook.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.view.LayoutInflater;
import android.widget.TableRow;

public interface ComponentView {

    void updateViews();

    TableRow getView(LayoutInflater inflater);

    TableRow getErrorView(LayoutInflater inflater);

    boolean updateValues();
}
