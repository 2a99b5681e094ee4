/*
 * Check box that plays a rotate animation when its checked state really changes. Construction
 * loads one animator for checking and one for unchecking, both aimed at this view. setChecked
 * starts the one that matches the new state, then applies the state.
 */
package com.alibaba.hermes.im.control;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alibaba.icbu.app.seller.R;

public class ChatCompoundButton extends AppCompatCheckBox {

    public ChatCompoundButton(Context context) {
        this(context, null);
    }

    public ChatCompoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    Animator  animatorChecked;
    Animator  animatorUnChecked;

    public void initView(){
        animatorChecked = AnimatorInflater.loadAnimator(getContext(),R.animator.chatting_cb_rotate_checked);
        animatorChecked.setTarget(this);
        animatorUnChecked = AnimatorInflater.loadAnimator(getContext(),R.animator.chatting_cb_rotate_unchecked);
        animatorUnChecked.setTarget(this);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the state it already has starts no animation, but super.setChecked still runs.
        boolean isChanged = (isChecked() != checked);
        if(isChanged){
            // setChecked can run before initView has loaded the animators, such as during
            // superclass construction, so each start is guarded by a null check.
            if(checked && animatorChecked != null) animatorChecked.start();
            else if(!checked && animatorUnChecked != null) animatorUnChecked.start();
        }
        super.setChecked(checked);
    }
}
