/*
 * Shows a status text line that fades and slides into place and back out. It starts with a text,
 * color and size from resources, and callers can replace the text through setLoadingText.
 */
package com.alibaba.ai.ui.options;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.ai.ui.base.AiAnimated;
import com.alibaba.icbu.app.seller.R;


public class AiOptionsLoadingView extends AppCompatTextView implements AiAnimated {
    private static final String TAG = "AiOptionsLoadingView";

    public AiOptionsLoadingView(Context context) {
        super(context);
        initView();
    }

    public AiOptionsLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AiOptionsLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public Animator animatorOfShow() {
        // Over 500 ms, alpha goes from 0 to 1 while translationY falls from 30 px to 0, so the
        // text rises into place. The view is made visible at the start so the fade can be seen.
        ObjectAnimator translationXChange = ObjectAnimator.ofFloat(this, "alpha", 0f, 1);
        ObjectAnimator translationYChange = ObjectAnimator.ofFloat(this, "translationY", 30, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXChange, translationYChange);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        return animatorSet;
    }

    @Override
    public Animator animatorOfHide() {
        // Reverses the show animation, fading out while dropping 30 px. It then turns INVISIBLE,
        // which keeps the layout space so a later show runs from the same spot.
        ObjectAnimator translationXChange = ObjectAnimator.ofFloat(this, "alpha", 1, 0f);
        ObjectAnimator translationYChange = ObjectAnimator.ofFloat(this, "translationY", 0f, 30);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXChange, translationYChange);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        });
        return animatorSet;
    }

    @Override
    public Animator animatorOfLoading() {
        return AiAnimated.super.animatorOfLoading();
    }

    public void setLoadingText(String text) {
        setText(text);
    }

    /**
     * Every constructor calls this, and calling it again resets the text, the color and the 12 sp
     * size.
     */
    public void initView() {
        setText(R.string.asc_ai_assist_question_generating);
        setTextColor(getResources().getColor(R.color.ai_options_primary));
        setTextSize(12);
    }
}
