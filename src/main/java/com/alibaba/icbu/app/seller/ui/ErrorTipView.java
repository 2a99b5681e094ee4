/*
 * Lays a full-window error panel over an activity and fills it with an icon, a message and an
 * optional action button. buildInActivity must run before any other call: it inflates the panel,
 * adds it over the window content and hides it. The show methods then make it visible and set its
 * parts.
 */
package com.alibaba.icbu.app.seller.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class ErrorTipView {
    private View contentView;
    private ImageView icon;
    private View toolBarArea;
    private TextView errorTip;
    private Button actionBtn;


    public void ErrorTipLayout() {

    }

    /**
     * Inflates without a parent and adds the panel over the existing content at full width and
     * height, starting hidden.
     */
    public void buildInActivity(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.error_tip_layout, null);

        icon =  contentView.findViewById(R.id.tip_icon);
        toolBarArea = contentView.findViewById(R.id.tool_bar_area);
        errorTip = contentView.findViewById(R.id.tip_text);
        actionBtn = contentView.findViewById(R.id.tip_action);

        activity.getWindow().addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        hide();
    }

    public void show() {
        contentView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        contentView.setVisibility(View.GONE);
    }


    public void showNoContentErrorTip(boolean hasToolBar, String tip) {
        showErrorTip(hasToolBar, R.drawable.ic_no_content, tip, null, 0);
    }

    /**
     * The action button calls refreshRequest and then hides the panel, so action must be non-null
     * by the time it is clicked.
     */
    public void showNoNetworkErrorTip(boolean hasToolBar, final RefreshRequestAction action) {
        showErrorTip(hasToolBar, R.drawable.ic_no_network, R.string.network_not_avaliable,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.refreshRequest();
                        hide();
                    }
                }, R.string.click_and_refresh);
    }

    /**
     * With a null listener the button is hidden and actionTipRes is ignored; otherwise the button
     * shows that text and runs the listener.
     */
    public void showErrorTip(boolean hasToolBar, int iconRes, int errorTipRes, View.OnClickListener listener, int actionTipRes) {
        show();
        toolBarArea.setVisibility(hasToolBar ? View.VISIBLE : View.GONE);
        icon.setImageResource(iconRes);
        errorTip.setText(errorTipRes);

        if (listener != null) {
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setOnClickListener(listener);
            actionBtn.setText(actionTipRes);
        } else {
            actionBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the resource-id variant but takes the message as a string; showNoContentErrorTip
     * uses it with no button.
     */
    public void showErrorTip(boolean hasToolBar, int iconRes, String errorTip, View.OnClickListener listener, int actionTipRes) {
        show();
        toolBarArea.setVisibility(hasToolBar ? View.VISIBLE : View.GONE);
        icon.setImageResource(iconRes);
        this.errorTip.setText(errorTip);

        if (listener != null) {
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setOnClickListener(listener);
            actionBtn.setText(actionTipRes);
        } else {
            actionBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Callback the no-network tip runs to retry the failed request.
     */
    public interface RefreshRequestAction {
        void refreshRequest();
    }
}
