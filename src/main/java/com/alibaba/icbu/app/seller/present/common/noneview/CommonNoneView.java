/*
 * Shows a full-area placeholder with a default image and a message, for either an empty result or
 * a network error, and hides itself the rest of the time. Every constructor funnels into init,
 * which inflates the layout into this frame and leaves it hidden. Callers must call displayEmpty
 * or displayNetError to show it and dismiss to hide it again.
 */
package com.alibaba.icbu.app.seller.present.common.noneview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class CommonNoneView extends FrameLayout implements View.OnClickListener{

    private ImageView tipIv;

    private TextView tipTv;

    public CommonNoneView(Context context) {
        super(context);
        init();
    }

    public CommonNoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonNoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonNoneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Attaches the layout's children directly to this frame, so the two findViewById lookups
        // below succeed only after this call.
        inflate(getContext(), R.layout.common_none_view, this);
        tipIv = (ImageView) findViewById(R.id.common_none_view_tip_iv);
        tipTv = (TextView) findViewById(R.id.common_none_view_tip_tv);
        // Registering a listener makes the frame clickable, so taps land on this view and are
        // absorbed instead of reaching views beneath it.
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void displayEmpty(String tip) {
        tipIv.setImageResource(R.drawable.ic_none_view_default);
        tipTv.setText(tip);
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Resolves the string resource and delegates, so both overloads set the same image and
     * visibility.
     */
    public void displayEmpty(int tipResId){
        displayEmpty(getResources().getString(tipResId));
    }


    public void displayNetError() {
        tipIv.setImageResource(R.drawable.ic_none_view_default);
        tipTv.setText(getResources().getString(R.string.error_network));
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void dismiss() {
        if (GONE != getVisibility()) {
            setVisibility(GONE);
        }
    }

    /**
     * Returns false for INVISIBLE as well as for GONE.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {

    }
}
