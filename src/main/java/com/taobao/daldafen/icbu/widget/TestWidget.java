/*
 * A workbench block whose view is one inflated layout and which reports that it has content to
 * show no matter what state it is in.
 */
package com.taobao.daldafen.icbu.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TestWidget extends AbsWorkbenchBlock {
    static {
        ReportUtil.by(-1466466772);
    }

    public TestWidget(WorkbenchItem widget) {
        super(widget);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false the parent only supplies layout parameters, and the detached
        // root view of the inflated layout is returned.
        return inflater.inflate(R.layout.icbu_widget_test, parent, false);
    }

    @Override
    public boolean hasShowContent() {
        // Constant true, independent of any loaded data or refresh.
        return true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
