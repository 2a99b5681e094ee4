/*
 * Custom view on the view_dm_staff_add layout that shows a title, a unit beside it and a content
 * line in three text views. initBind looks the views up, so every setter relies on it having run.
 * The setInfo overloads set the title, an optional unit and the content in one call.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.view.BaseCustomView;

public class DmStaffAddView extends BaseCustomView {
    private TextView mTitleTV;
    private TextView mTitleUnitTV;
    private TextView mContentTV;

    public DmStaffAddView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DmStaffAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DmStaffAddView(Context context) {
        super(context);
    }

    @Override
    public int getInnerViewId() {
        return R.layout.view_dm_staff_add;
    }

    @Override
    public void initBind(Context context) {
        mTitleTV = findTextView(R.id.view_dm_staff_add_title_tv);
        mTitleUnitTV = findTextView(R.id.view_dm_staff_add_title_unit_tv);
        mContentTV = findTextView(R.id.view_dm_staff_content);
    }

    @Override
    public void setCustomAttributes(Context context, AttributeSet attrs) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Leaves the unit text as it was.
     */
    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    public void setTitle(String title, String unit) {
        mTitleTV.setText(title);
        mTitleUnitTV.setText(unit);
    }

    public void setContent(String content) {
        mContentTV.setText(content);
    }

    public void setInfo(String title, String unit, String content) {
        setTitle(title, unit);
        setContent(content);
    }

    /**
     * Leaves the unit text unchanged, unlike the three-argument form.
     */
    public void setInfo(String title, String content) {
        setTitle(title);
        setContent(content);
    }

}
