/*
 * Renders a phone number in a chat message as a tappable, underlined link and forwards taps to a
 * ChattingFragment. Colour is resolved per message side in the same order as for e-mail links: the
 * per-conversation custom colour, then the fragment's left or right link colour resource, then the
 * paint's link colour. The fragment and conversation are weak references; if the fragment is gone,
 * the text is drawn without underline. A tap in select mode does nothing, and the tapped text is
 * checked for a mobile-number shape before being passed on.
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
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment;

import java.lang.ref.WeakReference;

public class PhoneNumClickSpan extends ClickableSpan {
    private static final String TAG = "PhoneNumClickSpan";
    private WeakReference<Fragment> fragmentWeakReference;
    private WeakReference<YWConversation> conversationWeakReference;
    boolean self;
    /**
     * Text of the most recently clicked span, overwritten on each click.
     */
    String clickString;
    private boolean isSelectMode = false;

    public PhoneNumClickSpan(Fragment fragment, YWConversation conversation, boolean self, boolean isSelectMode) {
        this.fragmentWeakReference = new WeakReference<>(fragment);
        this.conversationWeakReference = new WeakReference<>(conversation);
        this.self = self;
        this.isSelectMode = isSelectMode;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Fragment fragment = fragmentWeakReference.get();
        if (fragment == null) {
            ds.setUnderlineText(false);
            return;
        }
        AspectChattingFragment chattingFragment;
        // Any host other than ChattingFragment is treated as ChattingHistoryFragment; both are
        // used through AspectChattingFragment for the colour lookups.
        if(fragment instanceof ChattingFragment){
            chattingFragment=((ChattingFragment)fragment);
        }else{
            chattingFragment=((ChattingHistoryFragment)fragment);
        }
        if (self) {
            int color = chattingFragment.getCustomTextColor(conversationWeakReference.get(), true, 3);
            if (color <= 0) {
                color = chattingFragment.getCustomRightLinkTextColorId();
            }
            if (color > 0) {
                ds.setColor(fragment.getResources().getColor(color));
            } else {
                ds.setColor(ds.linkColor);
            }
        } else {
            int color = chattingFragment.getCustomTextColor(conversationWeakReference.get(), false, 3);
            if (color <= 0) {
                color = chattingFragment.getCustomLeftLinkTextColorId();
            }
            if (color > 0) {
                ds.setColor(fragment.getResources().getColor(color));
            } else {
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
        SpannableString spannable = (SpannableString) ((TextView) widget).getText();
        clickString = spannable.subSequence(spannable.getSpanStart(this), spannable.getSpanEnd(this)).toString();
        Fragment fragment = this.fragmentWeakReference.get();
        // Only ChattingFragment receives the click; other hosts still get the link colours but no
        // tap handling.
        if (fragment != null && (fragment instanceof ChattingFragment)) {
            ChattingFragment chattingFragment=(ChattingFragment)fragment;
            if (chattingFragment.onNumberClick(fragment.getActivity(), clickString, widget, isMobilePhone(clickString))) {
                WxLog.d(TAG, "开发者实现了number自定义点击功能");
            }
        }
    }

    /**
     * True only for an 11-character string starting with '1'. For example, "13812345678" gives
     * true, while "010-1234567" or a 10-digit number gives false; the other characters are not
     * checked.
     */
    private boolean isMobilePhone(String phoneNumber){
        if(phoneNumber.startsWith("1") && phoneNumber.length() == 11){
            return true;
        }
        return false;
    }
}
