/*
 * Shows a wrap-content guide bubble for the filter upgrade on a transparent background. It ignores
 * outside touches and closes only through its close button or other dismiss calls.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;

public class ClNewGuideFilterUpgradePopWindow extends SafePopupWindow {
    private Context context;
    private View contentView;

    public ClNewGuideFilterUpgradePopWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.hermes_cl_message_filter_upgrade_guide, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentView.findViewById(R.id.cl_message_filter_upgrade_close).setOnClickListener(v -> {
            dismiss();
        });

    }


    /**
     * Delegates unchanged, so it is placed at PopupWindow's default drop-down position with no
     * animation.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }
}
