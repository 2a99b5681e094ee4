/*
 * Forwards message-list events for group chats to the facade held by the combo set through
 * setCombo, only when that combo and its facade are non-null. Every method returns void, so with
 * no delegate each call is a no-op and the caller gets no sign that nothing ran. The four type
 * parameters pass through to the combo unchanged, so one facade instance is bound to one set of
 * flow and panel types.
 */
package com.taobao.msg.common.customize.facade.config;

import com.taobao.msg.common.customize.model.GroupModel;
import com.taobao.msg.common.customize.model.GroupUserModel;
import com.taobao.msg.common.customize.model.MenuItem;
import com.taobao.msg.common.customize.model.MessageModel;
import com.taobao.msg.common.customize.model.NoticeInfo;
import com.taobao.msg.common.listener.EventListener;

import java.util.List;

public class ChatMessageListGroupFacade<FLOW, FLOWP, PANEL, PANELP> extends ChatCustomBaseFacade {
    /**
     * Delegate holder read by every method; null until setCombo is called.
     */
    protected ChatMessageListCombo<FLOW, FLOWP, PANEL, PANELP> mCombo;

    /**
     * The message list reaches the delegate as given; an empty or null list is not filtered here.
     */
    public void addMessage(List<MessageModel> messages) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().addMessage(messages);
        }
    }

    /**
     * The target type, id and url are forwarded together; none is checked here.
     */
    public void customTargetIcon(String targetType, String targetId, String targetUrl) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().customTargetIcon(targetType, targetId, targetUrl);
        }
    }

    /**
     * Pairs with notice below; both hand the NoticeInfo to the delegate without looking at it.
     */
    public void dismissNotice(NoticeInfo noticeInfo) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().dismissNotice(noticeInfo);
        }
    }

    public void notice(NoticeInfo noticeInfo) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().notice(noticeInfo);
        }
    }

    /**
     * Group, login-user and owner info each arrive by their own method, so a delegate may get them
     * in any order the caller chooses.
     */
    public void onGetGroupInfo(GroupModel groupModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().onGetGroupInfo(groupModel);
        }
    }

    public void onGetLoginUserInfo(GroupUserModel userModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().onGetLoginUserInfo(userModel);
        }
    }

    public void onGetOwnerUserInfo(GroupUserModel userModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().onGetOwnerUserInfo(userModel);
        }
    }

    /**
     * The listener goes to the delegate only; with no delegate it is never called.
     */
    public void prepareNotice(NoticeInfo noticeInfo, EventListener listener) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().prepareNotice(noticeInfo, listener);
        }
    }

    /**
     * The menu list goes to the delegate as given.
     */
    public void refreshMenu(List<MenuItem> menus) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().refreshMenu(menus);
        }
    }

    /**
     * Typed with the class's own parameters, so only a combo of matching flow and panel types can
     * be installed; null turns every method back into a no-op.
     */
    public void setCombo(ChatMessageListCombo<FLOW, FLOWP, PANEL, PANELP> combo) {
        this.mCombo = combo;
    }
}
