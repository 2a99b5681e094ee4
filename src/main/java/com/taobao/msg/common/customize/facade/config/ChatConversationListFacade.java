/*
 * Forwards each conversation-list hook to the facade held by the combo installed through setCombo,
 * but only when both the combo and its facade are non-null. Without a delegate, each hook falls
 * back to a fixed default: false for the boolean hooks, null for onCreateViewHolder, and nothing
 * at all for onGetConversations. Until setCombo is called with a combo, every hook takes its
 * fallback. The combo can be replaced at any time, and each call reads the current one.
 */
package com.taobao.msg.common.customize.facade.config;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.msg.common.customize.model.ConversationModel;

import java.util.List;

public class ChatConversationListFacade<P, V extends View> extends ChatCustomBaseFacade {
    /**
     * Delegate holder shared by all hooks; null until setCombo runs.
     */
    protected ChatConversationListCombo<P, V> mCombo;

    /**
     * Returns the delegate's result, or false when there is no combo or its facade is null.
     */
    public boolean onBindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationModel conversation) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onBindViewHolder(viewHolder, conversation);
        }

        return false;
    }

    /**
     * Without a delegate this returns null, so a caller relying on it must be ready to build the
     * holder itself.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onCreateViewHolder(parent, viewType);
        }

        return null;
    }

    public void onGetConversations(List<ConversationModel> conversations) {
        if (mCombo != null && mCombo.getFacade() != null) {
            mCombo.getFacade().onGetConversations(conversations);
        }
    }

    public boolean onItemClick(View itemView, ConversationModel conversation) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onItemClick(itemView, conversation);
        }

        return false;
    }

    public boolean onItemLongClick(View itemView, ConversationModel conversation) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onItemLongClick(itemView, conversation);
        }

        return false;
    }

    public boolean onSetToRead(ConversationModel conversation) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onSetToRead(conversation);
        }

        return false;
    }

    /**
     * The listener is only passed on; this class never calls onFinish or onError itself, so with
     * no delegate the method returns false and the listener stays silent.
     */
    public boolean onRefresh(int code, ConversationStateListener listener) {
        if (mCombo != null && mCombo.getFacade() != null) {
            return mCombo.getFacade().onRefresh(code, listener);
        }

        return false;
    }

    /**
     * Replaces the delegate; passing null switches every hook back to its fallback.
     */
    public void setCombo(ChatConversationListCombo combo) {
        this.mCombo = combo;
    }

    /**
     * Outcome callback handed to a delegate's onRefresh, reporting a code on finish or a code and
     * message on error.
     */
    public interface ConversationStateListener {
        void onFinish(int code);

        void onError(int code, String message);
    }
}
