package com.taobao.daldafen.module.im.ui.widget;

import android.app.Activity;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;

/**
 * The back button of a chat's action bar; what it does is set with setOnClickListener.
 */
public class WWNewMsgReturnAction extends ActionBar.ReturnAction {

    private View.OnClickListener onClickListener;

    public WWNewMsgReturnAction(Activity activity) {
        super(activity);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void performAction(View view) {
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
