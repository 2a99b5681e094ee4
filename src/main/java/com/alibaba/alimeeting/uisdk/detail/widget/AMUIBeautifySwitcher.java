/*
 * A horizontal row that inflates its own switch layout, applies padding and a background, and
 * listens to its own clicks. Each click flips a stored on/off flag and passes the new value to the
 * registered listener. Callers can also set the state directly through setSwitchState, which goes
 * through the same notification path.
 */
package com.alibaba.alimeeting.uisdk.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimeeting.uisdk.utils.AMUIContextEx;
import com.alibaba.icbu.app.seller.R;

public class AMUIBeautifySwitcher extends LinearLayout implements View.OnClickListener {
    TextView switchTxt;
    /**
     * Starts false, and only setSwitchState changes it, so the first click always reports true.
     */
    boolean isSwitchOn;
    IAMUISwitchStateChangeListener stateChangeListener;

    public AMUIBeautifySwitcher(Context context) {
        super(context);
        initView();
    }

    public AMUIBeautifySwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AMUIBeautifySwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_cloud_meeting_beauty_switch, this, true);
        switchTxt = findViewById(R.id.switchTxt);

        int paddingH = AMUIContextEx.toPx(4,getContext());
        int paddingV = AMUIContextEx.toPx(5,getContext());
        setPadding(paddingH,paddingV,paddingH,paddingV);

        setBackground(getContext().getResources().getDrawable(R.drawable.bg_cloud_meeting_beautify_switch));
        // The whole row is the click target, so a tap anywhere on it, padding included, toggles
        // the state.
        setOnClickListener(this);
    }

    public void setSwitchStateChangeListener(IAMUISwitchStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Notifies on every call, even when on equals the current state, so callers that echo a
     * listener's value back here will hear it again; without a listener, only the flag changes.
     */
    public void setSwitchState(boolean on) {
        isSwitchOn = on;
        if (stateChangeListener != null) {
            stateChangeListener.onSwitchStateChange(on);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks go through setSwitchState, so a click and a programmatic change notify in the
        // same way.
        setSwitchState(!isSwitchOn);
    }

    public interface IAMUISwitchStateChangeListener{
        void onSwitchStateChange(boolean on);
    }
}
