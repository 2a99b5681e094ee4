/*
 * A guide dialog that stacks three tappable regions by absolute position: a top area of height
 * topY, a tips area of the given height starting at topY, and a bottom area and message starting
 * at topY plus that height. Tapping any region dismisses the dialog and calls the listener's
 * onDismiss. Back also calls onDismiss, and show calls onShow. Touching outside cancels the dialog
 * without calling the listener.
 */
package com.daldafen.workbench.business.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;

public class HomeGuideDialog extends Dialog implements View.OnClickListener {

    private int height;
    private int topY;
    private DialogStatusListener dialogStatusListener;

    public HomeGuideDialog(@NonNull Context context, int tipsHeight, int topY, DialogStatusListener dialogStatusListener) {
        super(context, R.style.Dialog_NoPadding);
        this.height = tipsHeight;
        this.topY = topY;
        this.dialogStatusListener = dialogStatusListener;
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, and the listener is told afterwards.
        super.onBackPressed();
        if (dialogStatusListener != null) {
            dialogStatusListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (dialogStatusListener != null) {
            dialogStatusListener.onDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_guide_layout);
        setCanceledOnTouchOutside(true);

        View topContent = findViewById(R.id.top_content);
        ViewGroup.LayoutParams layoutParams = topContent.getLayoutParams();
        // A topY of 0 gives the top area a height of 1 pixel instead of 0, while the tips area
        // still starts at Y 0.
        if (topY == 0) {
            layoutParams.height = 1;
        } else {
            layoutParams.height = topY;
        }
        topContent.setLayoutParams(layoutParams);
        topContent.setX(0);
        topContent.setY(0);
        View tipsContent = findViewById(R.id.tips_content);
        ViewGroup.LayoutParams layoutParams1 = tipsContent.getLayoutParams();
        layoutParams1.height = height;
        tipsContent.setLayoutParams(layoutParams1);
        tipsContent.setX(0);
        tipsContent.setY(topY);
        View bottomContent = findViewById(R.id.bottom_content);
        bottomContent.setX(0);
        // With topY 300 and height 120, the bottom area and the message both start at Y 420.
        bottomContent.setY(topY + height);
        View tipsMessage = findViewById(R.id.tips_message);
        tipsMessage.setX(0);
        tipsMessage.setY(topY + height);
        topContent.setOnClickListener(this);
        tipsContent.setOnClickListener(this);
        bottomContent.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        if (dialogStatusListener != null) {
            dialogStatusListener.onShow();
        }
    }

    public interface DialogStatusListener {
        void onDismiss();

        void onShow();
    }
}
