/*
 * Checkbox for the chat screen that plays a rotation animator whenever its checked state actually
 * flips. initView loads one animator for each direction and targets this view. setChecked starts
 * the matching animator before handing the new state to the base class.
 */
package android.alibaba.hermes.im.control;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alibaba.icbu.app.seller.R;

/**
 * 覆写checked 样式改变
 */
public class ChatCompoundButton extends AppCompatCheckBox {

    Animator animatorChecked;
    Animator animatorUnChecked;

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

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state again plays nothing, and the null checks cover calls made before
        // initView has loaded the animators.
        if (isChecked() != checked) {
            if (checked && animatorChecked != null) {
                animatorChecked.start();
            } else if (!checked && animatorUnChecked != null) {
                animatorUnChecked.start();
            }
        }
        super.setChecked(checked);
    }

    public void initView() {
        // Each animator targets this button, so the rotation is applied to the checkbox itself.
        animatorChecked = AnimatorInflater.loadAnimator(getContext(),R.animator.chatting_cb_rotate_checked);
        animatorChecked.setTarget(this);
        animatorUnChecked = AnimatorInflater.loadAnimator(getContext(),R.animator.chatting_cb_rotate_unchecked);
        animatorUnChecked.setTarget(this);
    }
}
