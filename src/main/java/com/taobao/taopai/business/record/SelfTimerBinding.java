/*
 * Handles the self-timer toggle button and the on-screen countdown for recording. Toggling flips
 * the button's activated state, stores the choice in RecorderModel and reports it to tracking. The
 * countdown forms a loop with the model: onSelfTimerStart shows the first number and plays one
 * step animation; when a step ends, onAnimationEnd calls model.countdown(); when
 * onSelfTimerCountdown is called, it posts restartAnimator, which reads the current count from the
 * model and plays the next step. onSelfTimerStop hides the countdown, restores the HUD and removes
 * any pending restart.
 */
package com.taobao.taopai.business.record;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.Map;

public class SelfTimerBinding implements View.OnClickListener, Animator.AnimatorListener {

    private final View ivRecord;
    private final View viewHUD;
    private final ImageView ivSelfTimer;
    /**
     * One animation per countdown step, targeting tvCountdown, with this binding as its listener
     * so a step's end drives the model's countdown.
     */
    final Animator animCountdownStep;
    protected final RecorderModel modelRecorder;

    private SelfTimerBindingCallback selfTimerBindingCallback;

    /**
     * Set only by the three-argument constructor; it makes startSelfTimer skip the countdown
     * tracking call.
     */
    private boolean faceDanceFlag = false;
    private TextView tvCountdown;

    public SelfTimerBinding(RecorderModel model, View root) {
        modelRecorder = model;
        // Registers with the model so the model can call the onSelfTimer methods back.
        model.setSelfTimerBinding(this);
        ivSelfTimer = root.findViewById(R.id.taopai_recorder_self_timer_img);
        ivSelfTimer.setOnClickListener(this);

        ivRecord = root.findViewById(R.id.btn_record);
        viewHUD = root.findViewById(R.id.hud);

        tvCountdown = root.findViewById(R.id.taopai_record_self_timer_countdown_text);
        tvCountdown.setVisibility(View.GONE);

        animCountdownStep = AnimatorInflater.loadAnimator(root.getContext(),
                R.animator.taopai_recorder_self_timer_countdown);
        animCountdownStep.setTarget(tvCountdown);
        animCountdownStep.addListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button's activated state holds the current toggle, so a click inverts it.
        boolean isTimerOn = !ivSelfTimer.isActivated();
        modelRecorder.setSelfTimeOpen(isTimerOn);
        if (isTimerOn) {
            ivSelfTimer.setImageResource(R.drawable.taopai_recorder_self_timer_on);
        } else {
            ivSelfTimer.setImageResource(R.drawable.taopai_recorder_self_timer_off);
        }
        ivSelfTimer.setActivated(isTimerOn);

        // ICBU
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        args.put("isSwitchOn", (isTimerOn ? "on" : "off"));
        TaopaiParams taopaiParams = modelRecorder.getTaopaiParams();
        args.put("icbuScene", taopaiParams.icbuScene);
        IcbuHookWrapper.ctrlClick("Page_Taopai_Record", "selfTimer", args);

        // Reports the new state as 1 for on and 0 for off.
        SocialRecordTracker.recordCountdown(modelRecorder.getTaopaiParams(), isTimerOn ? 1 : 0);
    }


    public void onSelfTimerReady() {
        if (null != selfTimerBindingCallback) {
            selfTimerBindingCallback.onSelfTimerReady();
        }
    }

    public void onSelfTimerStart(int second) {
        tvCountdown.setText(Integer.toString(second));

        // start animation
        animCountdownStep.start();

        // show feed back controls
        tvCountdown.setVisibility(View.VISIBLE);
        // The HUD is hidden while the number counts down and is shown again in onSelfTimerStop.
        viewHUD.setVisibility(View.INVISIBLE);
    }

    public void onSelfTimerStop() {
        // hide feedback controls
        tvCountdown.setVisibility(View.GONE);
        viewHUD.setVisibility(View.VISIBLE);
        // cancel possible scheduled tasks
        tvCountdown.removeCallbacks(restartAnimator);
    }

    /**
     * Sets the toggle from code; unlike onClick, it reports through RecordPageTracker rather than
     * the click trackers.
     */
    public void setTimer(boolean isTimerOn) {
        ivSelfTimer.setActivated(isTimerOn);
        if (isTimerOn) {
            ivSelfTimer.setImageResource(R.drawable.taopai_recorder_self_timer_on);
        } else {
            ivSelfTimer.setImageResource(R.drawable.taopai_recorder_self_timer_off);
        }

        RecordPageTracker.TRACKER.onToggleTimer(isTimerOn);
        modelRecorder.setSelfTimeOpen(isTimerOn);
    }

    public void hide() {
        ivSelfTimer.setVisibility(View.GONE);
    }

    public void show() {
        ivSelfTimer.setVisibility(View.VISIBLE);
    }

    /**
     * Both branches start the model's timer; only the tracking call depends on faceDanceFlag.
     */
    public void startSelfTimer() {
        // countdown tracking is skipped in face dance mode
        if (!faceDanceFlag) {
            TPUTUtil.onVideoRecordingCountdown();
            modelRecorder.startSelfTimer();
        } else {
            modelRecorder.startSelfTimer();
        }
    }


    public interface SelfTimerBindingCallback {
        void onSelfTimerReady();
    }

    public void setSelfTimerBindingCallback(SelfTimerBindingCallback selfTimerBindingCallback) {
        this.selfTimerBindingCallback = selfTimerBindingCallback;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each finished step advances the model's countdown.
        modelRecorder.countdown();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Reads the count from the model at run time rather than taking it as an argument, so the text
     * shows the model's current value.
     */
    private final Runnable restartAnimator = new Runnable() {
        @Override
        public void run() {
            int second = modelRecorder.getCountdown();
            tvCountdown.setText(Integer.toString(second));

            // start new animation
            animCountdownStep.start();
        }
    };

    public void onSelfTimerCountdown(int remaining) {
        // The remaining argument is not used; posting defers the restart to the view's message
        // queue, which lets onSelfTimerStop cancel it.
        tvCountdown.post(restartAnimator);
    }

    /**
     * Builds a binding with no toggle in the layout: it sets faceDanceFlag, does not register with
     * the model, and creates detached views so the final view fields are non-null.
     */
    public SelfTimerBinding(RecorderModel model, View root, boolean faceDance) {
        modelRecorder = model;
        faceDanceFlag = true;
        tvCountdown = root.findViewById(R.id.taopai_record_self_timer_countdown_text);
        tvCountdown.setVisibility(View.GONE);

        Context context = root.getContext();
        animCountdownStep = AnimatorInflater
                .loadAnimator(context, R.animator.taopai_recorder_self_timer_countdown);
        animCountdownStep.setTarget(tvCountdown);
        animCountdownStep.addListener(this);

        ivSelfTimer = new ImageView(context);
        ivRecord = new ImageView(context);
        viewHUD = new View(context);
    }

    /**
     * Cancels a running countdown through the model so that it does not continue while the page is
     * paused.
     */
    public void onPause() {
        // stop any running countdown
        modelRecorder.cancelSelfTimerIfActive();
    }

}
