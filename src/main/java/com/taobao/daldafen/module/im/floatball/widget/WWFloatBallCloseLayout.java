/*
 * A close-target bubble built on the float-ball layout. It replaces the base init so that, instead
 * of the head image and text, it inflates the close layout under a full-size transparent touch
 * view. Taps on the touch view go to the head-click listener with this layout as the argument.
 */
package com.taobao.daldafen.module.im.floatball.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewConfigurationCompat;

import com.alibaba.icbu.app.seller.R;

public class WWFloatBallCloseLayout extends WWFloatBallFrameLayout {
    public WWFloatBallCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the superclass constructors, so it replaces the base setup entirely; no gesture
     * detector, head image view or head text view is created here.
     */
    @Override
    public void init(Context context) {
        ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        // Drag starts once the finger moves more than 20 pixels from the down position.
        mTouchSlop = 20;

        mTouchView = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mTouchView.setLayoutParams(layoutParams);

        mTouchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onHeadClick(WWFloatBallCloseLayout.this);
                }
            }
        });
        addView(mTouchView, 0);

        View view = View.inflate(context, R.layout.wx_chathead_close_layout, null);
        // Inserting at index 0 pushes the touch view, added first, to index 1, so it draws on top
        // and receives the taps.
        addView(view, 0);
    }

    public WWFloatBallCloseLayout(Context context) {
        super(context);
    }

    public WWFloatBallCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
