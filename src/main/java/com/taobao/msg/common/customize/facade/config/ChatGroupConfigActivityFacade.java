/*
 * Forwards group-settings page hooks to the facade held by the combo set through setCombo,
 * whenever that combo and its facade are non-null. The defaults differ by kind of hook: the four
 * isShow queries return true without a delegate, so add, code, id and notice entries stay shown.
 * Every click and action hook returns false in that case. Lifecycle events take a stricter path:
 * they reach the delegate only if it also implements ChatActivityLifecycle, and otherwise they are
 * dropped with no error.
 */
package com.taobao.msg.common.customize.facade.config;

import androidx.fragment.app.Fragment;

import com.taobao.msg.common.customize.facade.callback.ChatActivityLifecycle;
import com.taobao.msg.common.customize.model.ConversationModel;
import com.taobao.msg.common.customize.model.GroupModel;
import com.taobao.msg.common.customize.model.GroupUserModel;
import com.taobao.msg.common.type.PageLifecycle;

import java.util.List;

public class ChatGroupConfigActivityFacade<F extends Fragment> extends ChatCustomBaseFacade implements ChatActivityLifecycle {
    /**
     * Current delegate holder; null means all hooks use their defaults.
     */
    protected ChatGroupConfigActivityCombo<F> mCombo;

    /**
     * Defaults to true, unlike the click hooks, so the add entry is shown when no delegate decides
     * otherwise.
     */
    public boolean isShowAdd(GroupModel groupModel, GroupUserModel loginUser) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().isShowAdd(groupModel, loginUser);
        }

        return true;
    }

    public boolean isShowCode(GroupModel groupModel, GroupUserModel loginUser) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().isShowCode(groupModel, loginUser);
        }

        return true;
    }

    public boolean isShowId(GroupModel groupModel, GroupUserModel loginUser) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().isShowId(groupModel, loginUser);
        }

        return true;
    }

    public boolean isShowNotice(GroupModel groupModel, GroupUserModel loginUser) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().isShowNotice(groupModel, loginUser);
        }

        return true;
    }

    /**
     * Returns the delegate's answer, or false when no combo or facade is set.
     */
    public boolean onChatGoodWigetClick(GroupModel groupModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGoodWigetClick(groupModel);
        }

        return false;
    }

    public boolean onChatGroupCodeClick(GroupModel groupModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupCodeClick(groupModel);
        }

        return false;
    }

    public boolean onChatGroupNameClick(GroupModel groupModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupNameClick(groupModel);
        }

        return false;
    }

    /**
     * All three models go to the delegate unchanged; no null check is made on them here.
     */
    public boolean onChatGroupNoticeClick(GroupModel groupModel, GroupUserModel noticeUser, GroupUserModel loginUser) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupNoticeClick(groupModel, noticeUser, loginUser);
        }

        return false;
    }

    public boolean onChatGroupRemindClick(ConversationModel conversationModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupRemindClick(conversationModel);
        }

        return false;
    }

    /**
     * Argument order differs from the delegate's view only by name: loginUser comes before the
     * clicked user, and it is passed in that same order.
     */
    public boolean onChatGroupUserItemClick(GroupModel groupModel, GroupUserModel loginUser, GroupUserModel user) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupUserItemClick(groupModel, loginUser, user);
        }

        return false;
    }

    public boolean onChatGroupUserNameClick(GroupUserModel userModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupUserNameClick(userModel);
        }

        return false;
    }

    /**
     * The current member list is passed as given, so the delegate sees the caller's list object.
     */
    public boolean onChatGroupUserWidgetAddClick(GroupModel groupModel, List<GroupUserModel> currentUsers) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupUserWidgetAddClick(groupModel, currentUsers);
        }

        return false;
    }

    public boolean onChatGroupUserWidgetClick(GroupModel groupModel, List<GroupUserModel> currentUsers) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupUserWidgetClick(groupModel, currentUsers);
        }

        return false;
    }

    public boolean onChatGroupUserWidgetDeleteClick(GroupModel groupModel, List<GroupUserModel> currentUsers) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onChatGroupUserWidgetDeleteClick(groupModel, currentUsers);
        }

        return false;
    }

    /**
     * Falls back to false with no delegate, the same as onQuit below.
     */
    public boolean onClearMsg(ConversationModel conversationModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onClearMsg(conversationModel);
        }

        return false;
    }

    public boolean onQuit(GroupModel groupModel) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onQuit(groupModel);
        }

        return false;
    }

    /**
     * The instanceof test lets a delegate skip lifecycle handling; a facade that does not
     * implement ChatActivityLifecycle never receives page events.
     */
    @Override
    public void onLifecycleEvent(PageLifecycle lifecycleEvent) {
        if (mCombo != null && mCombo.getFacade() != null && mCombo.getFacade() instanceof ChatActivityLifecycle) {
            ((ChatActivityLifecycle) mCombo.getFacade()).onLifecycleEvent(lifecycleEvent);
        }
    }

    /**
     * Installs or replaces the delegate; with null, every visibility query returns true again and
     * every action returns false.
     */
    public void setCombo(ChatGroupConfigActivityCombo combo) {
        this.mCombo = combo;
    }
}
