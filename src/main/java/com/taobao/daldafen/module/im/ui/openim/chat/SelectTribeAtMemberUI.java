/*
 * Supplies the title bar, search view and OK-button colour for the SDK's tribe member picker used
 * for @ mentions. The title is an ActionBar built in code whose home action finishes the picker
 * activity. The search view is inflated from a layout, and the button colour is left to the
 * superclass.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMSelectTribeAtMemeberPageUI;

/**
 * @ 群成员 界面的定制类（选人界面中）
 */
public class SelectTribeAtMemberUI extends IMSelectTribeAtMemeberPageUI {

    public SelectTribeAtMemberUI(Pointcut pc) {
        super(pc);
    }

    @Override
    public View getCustomTitle(final Activity activity, Context context, LayoutInflater inflater) {
        ActionBar mActionBar = new ActionBar(context, null);
        // Either branch ends with width MATCH_PARENT and height WRAP_CONTENT; a new params object
        // is created only when the bar has none yet.
        ViewGroup.LayoutParams params = mActionBar.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mActionBar.setLayoutParams(params);
        mActionBar.setTitle(R.string.ww_tribe_at_memberlist);
        // activity is final so the anonymous action can capture it; tapping home calls finish on
        // that activity.
        mActionBar.setHomeAction(new ActionBar.ReturnAction(activity) {

            @Override
            public void performAction(View view) {
                activity.finish();
            }
        });
        return mActionBar;
    }

    @Override
    public View getCustomSearchView(Context context) {
        // The view is inflated with a null parent, so its root gets no LayoutParams from a
        // container here.
        return LayoutInflater.from(context).inflate(R.layout.search_layout_mock, null);
    }

    @Override
    public int getCustomAtOkButtonColor(Context context) {
        // Returns whatever colour the superclass gives.
        return super.getCustomAtOkButtonColor(context);
    }

}
