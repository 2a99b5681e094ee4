/*
 * Builds a read-only title/value table row for preview screens; the value is either literal text
 * or a string resource id.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class ComponentCommonPreview implements ComponentView {

    ComponentCommonPreview(String title, String value) {
        this.mTitle = title;
        this.mValue = value;
    }

    ComponentCommonPreview(String title, int valueId) {
        this.mTitle = title;
        this.mValueId = valueId;
    }

    private final String mTitle;
    private String mValue;
    private int mValueId;

    @Override
    public void updateViews() {
    }

    @SuppressLint("InflateParams")
    @Override
    public TableRow getView(LayoutInflater inflater) {
        TableRow row = (TableRow) inflater.inflate(R.layout.rfq_component_common_preview, null);
        TextView tv = (TextView) row.findViewById(R.id.title);
        tv.setText(mTitle);
        tv = (TextView) row.findViewById(R.id.value);
        // getView shows the text when mValue is non-null and the resource id otherwise.
        if (mValue != null) {
            tv.setText(mValue);
        } else {
            tv.setText(mValueId);
        }

        return row;
    }

    /**
     * Returning null tells ComponentEditContainer.addView to add no error row.
     */
    @Override
    public TableRow getErrorView(LayoutInflater inflater) {
        // 没有错误
        return null;
    }

    /**
     * A preview holds no user input, so nothing here can fail.
     */
    @Override
    public boolean updateValues() {
        return true;
    }
}
