/*
 * Builds its whole layout in code: a vertical column with the generating tip, a scrollable content
 * text, the error tip and a right-aligned row of three text actions. setState alone decides which
 * views are visible and what the shared use/retry action says. The setters only supply text, and
 * onClick reads the current state to route that shared action. The card starts in GENERATING,
 * applied from the constructor.
 */
package com.alibaba.hermes.im.ai.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.hermes.im.ai.newopportunity.model.AINewOppoGenerateModel;
import com.alibaba.icbu.app.seller.R;

/**
 * Card of the new-opportunity assistant in its generating, complete or error state: while
 * generating it shows a tip and a stop action; complete, the generated text with use and decline;
 * on error, the error tip with retry and decline. Clicks go to the ActionListener.
 */
public class AINewOppoGenerateView extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the card's actions; while no listener is set, clicks are dropped.
     */
    public interface ActionListener {

        void onDecline();

        /**
         * The card always passes true, from the retry action of the error state.
         */
        void onRetry(boolean isRetry);

        /**
         * Gets the text the content view shows, which may come from an earlier model if a newer
         * one had empty content.
         */
        void onUse(String content);

        /**
         * Fired by the stop action, which is visible only while generating.
         */
        void onCancel();
    }

    public enum State {
        COMPLETE,
        GENERATING,
        ERROR
    }

    private ActionListener mActionListener;
    /**
     * The constructor applies this value through setState, so the first layout is the generating
     * one.
     */
    private State mState = State.GENERATING;
    private AINewOppoGenerateModel mModel;
    /**
     * The use label for the complete state, kept apart from what the shared action currently
     * shows.
     */
    private String mUseTips;

    private TextView mTvGeneratingTips;
    private ScrollView mSvContent;
    private TextView mTvContent;
    private TextView mTvErrorTips;
    /**
     * One view serves as the use action when complete and the retry action on error; setState sets
     * its label and onClick picks the callback from mState.
     */
    private TextView mTvUseOrRetry;
    private TextView mTvDecline;
    private TextView mTvStop;

    public AINewOppoGenerateView(@NonNull Context context) {
        this(context, null);
    }

    public AINewOppoGenerateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AINewOppoGenerateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // Must follow initViews, since setState touches every child view.
        setState(mState, null);
    }

    private void initViews(Context context) {
        // 12 dp in pixels, e.g. 24 px at density 2.0; the cast truncates any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTvGeneratingTips = new TextView(context);
        root.addView(mTvGeneratingTips);

        mSvContent = new ScrollView(context);
        mTvContent = new TextView(context);
        mSvContent.addView(mTvContent);
        root.addView(mSvContent);

        mTvErrorTips = new TextView(context);
        root.addView(mTvErrorTips);

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.END);
        root.addView(actions);

        // Added in this order, so the row reads stop, decline, use/retry from left to right; the
        // third starts with the retry label until setState or setUseTips changes it.
        mTvStop = newAction(context, actions, R.string.ai_new_oppo_stop);
        mTvDecline = newAction(context, actions, R.string.ai_new_oppo_decline);
        mTvUseOrRetry = newAction(context, actions, R.string.asc_merchant_assistant_retry);
    }

    private TextView newAction(Context context, LinearLayout parent, int textRes) {
        TextView action = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        action.setPadding(padding, padding, padding, padding);
        action.setText(textRes);
        // The card listens to all three actions and onClick tells them apart by view identity.
        action.setOnClickListener(this);
        parent.addView(action);
        return action;
    }

    @Override
    public void onClick(View view) {
        if (mActionListener == null) {
            return;
        }
        if (view == mTvUseOrRetry) {
            if (mState == State.ERROR) {
                mActionListener.onRetry(true);
            } else {
                // Sends the text as displayed, not mModel.content.
                mActionListener.onUse(mTvContent.getText().toString());
            }
        } else if (view == mTvDecline) {
            mActionListener.onDecline();
        } else if (view == mTvStop) {
            mActionListener.onCancel();
        }
    }

    /**
     * Changes only visibility and the shared action's label; content and tip texts stay as the
     * setters left them.
     */
    public void setState(State state, @Nullable AiResponse aiResponse) {
        mState = state;
        switch (state) {
            case COMPLETE:
                mTvGeneratingTips.setVisibility(GONE);
                mSvContent.setVisibility(VISIBLE);
                mTvErrorTips.setVisibility(GONE);
                mTvStop.setVisibility(GONE);
                mTvDecline.setVisibility(VISIBLE);
                // Applied on every entry to complete; before setUseTips has run it is null, which
                // leaves the label empty.
                mTvUseOrRetry.setText(mUseTips);
                mTvUseOrRetry.setVisibility(VISIBLE);
                break;
            case GENERATING:
                mTvGeneratingTips.setVisibility(VISIBLE);
                mSvContent.setVisibility(GONE);
                mTvErrorTips.setVisibility(GONE);
                mTvStop.setVisibility(VISIBLE);
                mTvDecline.setVisibility(GONE);
                mTvUseOrRetry.setVisibility(GONE);
                break;
            case ERROR:
                mTvGeneratingTips.setVisibility(GONE);
                mSvContent.setVisibility(GONE);
                mTvErrorTips.setVisibility(VISIBLE);
                mTvStop.setVisibility(GONE);
                mTvDecline.setVisibility(VISIBLE);
                // Overwrites only the label, not mUseTips, so a later complete state can put the
                // use label back.
                mTvUseOrRetry.setText(R.string.asc_merchant_assistant_retry);
                mTvUseOrRetry.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * An empty content keeps the text shown before.
     */
    public void setModel(@NonNull AINewOppoGenerateModel model) {
        // Stored even when its content is empty, so getModel returns the newest model while the
        // view keeps the old text.
        mModel = model;
        if (!TextUtils.isEmpty(model.content)) {
            mTvContent.setText(model.content);
        }
    }

    @Nullable
    public AINewOppoGenerateModel getModel() {
        return mModel;
    }

    public void setGeneratingTips(String tips) {
        mTvGeneratingTips.setText(tips);
    }

    /**
     * Kept so the complete state can restore the label after an error state.
     */
    public void setUseTips(String useTips) {
        mUseTips = useTips;
        // Outside the error state the label updates at once, e.g. while generating the hidden
        // action already gets the use label.
        if (mState != State.ERROR) {
            mTvUseOrRetry.setText(useTips);
        }
    }

    public void setErrorTips(String tips) {
        mTvErrorTips.setText(tips);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }
}
