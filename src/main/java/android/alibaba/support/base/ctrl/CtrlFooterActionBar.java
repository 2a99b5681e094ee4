package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar of two buttons at the foot of a page. A click reports the label of the clicked button to
 * the listener; a button with an empty label is hidden.
 */
public class CtrlFooterActionBar extends LinearLayout {

    public interface OnFooterBarClickListener {
        void onFooterActionBarClicked(String text);
    }

    private final TextView mLeftButton;
    private final TextView mRightButton;
    private OnFooterBarClickListener mListener;

    public CtrlFooterActionBar(Context context) {
        this(context, null);
    }

    public CtrlFooterActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLeftButton = createButton(context);
        mRightButton = createButton(context);
        addView(mLeftButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mRightButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(GONE);
        button.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onFooterActionBarClicked(((TextView) v).getText().toString());
            }
        });
        return button;
    }

    public void setOnFooterBarClickedListener(OnFooterBarClickListener listener) {
        mListener = listener;
    }

    /**
     * @param backgroundRes the button's background, or -1 to keep the current one
     */
    public void setLeftTextAndBackgroud(String text, int backgroundRes) {
        setButton(mLeftButton, text, backgroundRes);
    }

    public void setLeftTextAndBackgroud(int textRes, int backgroundRes) {
        setButton(mLeftButton, getResources().getString(textRes), backgroundRes);
    }

    /**
     * @param backgroundRes the button's background, or -1 to keep the current one
     */
    public void setRightTextAndBackgroud(String text, int backgroundRes) {
        setButton(mRightButton, text, backgroundRes);
    }

    public void setRightTextAndBackgroud(int textRes, int backgroundRes) {
        setButton(mRightButton, getResources().getString(textRes), backgroundRes);
    }

    private void setButton(TextView button, String text, int backgroundRes) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        if (backgroundRes != -1) {
            button.setBackgroundResource(backgroundRes);
        }
    }
}
