package com.taobao.daldafen.module.im.ui.widget;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.taobao.daldafen.module.im.domain.WWConversationType;

/**
 * The profile button of a chat's action bar: it opens the contact's or the group's profile. The
 * seller's own computer and the plain notice conversations have no profile, so there it does
 * nothing.
 */
public class WWChatCustomAction extends ActionBar.AbstractDrawableAction {

    public interface ActionListener {
        void onClickProfile();
    }

    private final WWConversationType conversationType;
    private final boolean isNormalConversation;
    private ActionListener actionListener;

    public WWChatCustomAction(Activity activity, WWConversationType conversationType, boolean isNormalConversation) {
        super(ContextCompat.getDrawable(activity, conversationType == WWConversationType.TRIBE_NORMAL
                ? android.R.drawable.ic_menu_agenda : android.R.drawable.ic_menu_info_details));
        this.conversationType = conversationType;
        this.isNormalConversation = isNormalConversation;
    }

    public void setWWChatCustomActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void performAction(View view) {
        if (isNormalConversation || conversationType == WWConversationType.MY_COMPUTER) {
            return;
        }
        if (actionListener != null) {
            actionListener.onClickProfile();
        }
    }
}
