/*
 * Renders an e-mail address inside a chat message as a tappable link and passes taps to the
 * hosting chatting fragment. The fragment and the conversation are held weakly. If the host is
 * missing or is not an AspectChattingFragment, the text is drawn without underline. Link colour
 * depends on which side the message is on, sent by self or by the peer. A tap is ignored while the
 * message is in select mode.
 */
package com.alibaba.mobileim.kit.widget;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;

import java.lang.ref.WeakReference;

public class EmailClickSpan extends ClickableSpan {
    private static final String TAG = "EmailClickSpan";
    /**
     * Weak, so the span does not keep the fragment reachable; both callbacks handle a cleared
     * reference through the instanceof check.
     */
    private final WeakReference<Fragment> fragmentWeakReference;
    private final WeakReference<YWConversation> conversationWeakReference;
    private final boolean self;
    private final boolean isSelectMode;

    public EmailClickSpan(Fragment fragment, YWConversation conversationW, boolean self, boolean isSelectMode) {
        this.fragmentWeakReference = new WeakReference<Fragment>(fragment);
        this.conversationWeakReference = new WeakReference<>(conversationW);
        this.self = self;
        this.isSelectMode = isSelectMode;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        Fragment fragment = fragmentWeakReference.get();
        if(!(fragment instanceof AspectChattingFragment)){
            ds.setUnderlineText(false);
            return;
        }
        if(self){
            int color = ((AspectChattingFragment)fragment).getCustomTextColor(conversationWeakReference.get(),true, 2);
            // A value of zero or less means there is no custom colour for this conversation, so
            // the right-side link colour id is tried next. If that is not positive either, the
            // paint's default link colour is used.
            if(color <= 0) {
                color = ((AspectChattingFragment)fragment).getCustomRightLinkTextColorId();
            }
            if(color > 0) {
                ds.setColor(fragment.getResources().getColor(color));
            }else {
                ds.setColor(ds.linkColor);
            }
        }
        else{
            int color = ((AspectChattingFragment)fragment).getCustomTextColor(conversationWeakReference.get(),false, 2);
            if(color <= 0) {
                color = ((AspectChattingFragment)fragment).getCustomLeftLinkTextColorId();
            }
            if(color > 0) {
                ds.setColor(fragment.getResources().getColor(color));
            }else {
                ds.setColor(ds.linkColor);
            }
        }
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        if(isSelectMode){
            return;
        }
        // The span's own start and end in the widget's text give the clicked address; this expects
        // the TextView to hold a SpannableString with this span attached.
        SpannableString spannable = (SpannableString) ((TextView) widget).getText();
        String email = spannable.subSequence(spannable.getSpanStart(this), spannable.getSpanEnd(this)).toString();
        Fragment fragment = this.fragmentWeakReference.get();
        if ((fragment instanceof AspectChattingFragment)
                && ((AspectChattingFragment)fragment).onEmailClick(fragment.getActivity(), email, widget)) {
            WxLog.d(TAG, "开发者实现了number自定义点击功能");
        }

    }
}
