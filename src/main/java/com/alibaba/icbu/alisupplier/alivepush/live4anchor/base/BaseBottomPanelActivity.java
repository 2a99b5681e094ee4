/*
 * Base activity that shows a subclass layout as a bottom panel. onCreate inflates getContentResId
 * into a vertical LinearLayout, below a tinted mask that fills the remaining height, and tapping
 * the mask closes the screen. The panel slides in on open and slides out on finish.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

/**
 * @Description 主播端底部面板的基类Activity
 */
public abstract class BaseBottomPanelActivity extends BaseLiveActivity {

    public abstract @LayoutRes
    int getContentResId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 as the exit animation keeps the previous screen still while the panel slides in.
        overridePendingTransition(R.anim.activity_bottom_in,0);
        int resId = getContentResId();
        // The layout is inflated with no parent, so its own root layout params are dropped and
        // contentParams below decides its size.
        View root = LayoutInflater.from(this).inflate(resId, null, false);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout layout = new FrameLayout(this);
        LinearLayout.LayoutParams maskParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT height and weight 1, the mask takes whatever height the content
        // leaves, which pushes the content to the bottom.
        maskParams.weight = 1;
        layout.setBackgroundColor(getBackGroundColor());
        layout.setOnClickListener(v -> finish());
        linearLayout.addView(layout, maskParams);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;
        linearLayout.addView(root, contentParams);
        setContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Subclasses can override this to change the mask tint; the default is translucent black.
     */
    public int getBackGroundColor(){
        return Color.parseColor("#4D000000");
    }

    @Override
    public void finish() {
        super.finish();
        // Must run after super.finish() so the slide-out animation applies to this closing
        // activity.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }
}
