/*
 * Full-screen placeholder for when there is no connection. It inflates the no-network layout into
 * itself and optionally shows its toolbar area. When its refresh button is tapped, it asks a
 * listener or the hosting activity to reload, then removes itself from its parent.
 */
package com.alibaba.icbu.app.seller.ui;

import android.alibaba.support.hybird.ActivityHybridCommon;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

public class NoNetWorkView extends LinearLayout {

    /**
     * When set, this takes priority over the context when refresh is tapped.
     */
    private onRefreshViewListener listener;
    private boolean needToolBar;

    private BaseActivity activity;

    public NoNetWorkView(Context context, boolean needToolBar) {
        super(context);
        this.needToolBar = needToolBar;

        initView(context);
    }

    /**
     * Match-parent parameters for adding this view so it covers the whole parent.
     */
    public static LinearLayout.LayoutParams getParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    }

    private void initView(final Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this layout, so
        // contentView is this view.
        View contentView = mLayoutInflater.inflate(R.layout.ui_no_network_mask, this);

        Button btn = (Button) contentView.findViewById(R.id.refresh);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered listener is asked to refresh; otherwise a BaseActivity context is, and
                // a hybrid page reloads its web view. The view then leaves its parent in every case,
                // so it must be attached to a ViewGroup when clicked.
                if (listener != null) {
                    listener.onRefresh();
                } else if (context instanceof BaseActivity) {
                    ((BaseActivity) context).onRefresh();
                } else if (context instanceof ActivityHybridCommon
                        && ((ActivityHybridCommon) context).getHybridWebView() != null) {
                    ((ActivityHybridCommon) context).getHybridWebView().reload();
                }
                ((ViewGroup) getParent()).removeView(NoNetWorkView.this);
            }
        });
        // The toolbar area is shown only when needToolBar was passed as true at construction.
        contentView.findViewById(R.id.tool_bar_area).setVisibility(
                this.needToolBar ? View.VISIBLE : View.GONE);
    }

    public void setOnRefreshListener(onRefreshViewListener listener) {
        this.listener = listener;
    }

    public interface onRefreshViewListener {
        public void onRefresh();
    }

}
