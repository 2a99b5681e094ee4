/*
 * Wraps the DT conversation service so that an exception or error thrown synchronously by a
 * wrapped call reaches the caller's callback instead of propagating. Each overridden method calls
 * the superclass inside a try block that catches Throwable. When a callback is present, it
 * forwards the throwable and its message to onError. Only throws made before the super call
 * returns are caught; anything thrown later on another thread is not. Methods that are not
 * overridden here run without this guard.
 */
package com.alibaba.im.common.conversation;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.BaseChatParam;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.im.common.conversation.model.RecentContactConv;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.openim.model.AllConvUnread;
import com.alibaba.openatm.openim.model.InputContent;

import java.util.List;

public class ImConversationServiceDTTryCatch extends ImConversationServiceDT {
    /**
     * Takes the engine only to pass it to the superclass constructor.
     */
    public ImConversationServiceDTTryCatch(ImEngine imEngine) {
        super(imEngine);
    }

    @Override
    public void createConversation(BaseChatParam param, ImCallback<ImConversation> callback, @Nullable TrackFrom trackFrom) {
        try {
            super.createConversation(param, callback, trackFrom);
        } catch (Throwable e) {
            // With a null callback the throwable is swallowed without any report.
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void listConversationAliIds(int limit, ImCallback<List<RecentContactConv>> callback, TrackFrom trackFrom) {
        try {
            super.listConversationAliIds(limit, callback, trackFrom);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void listConversations(LoadConvParam param, ImCallback<LoadConvResult> callback, @Nullable TrackFrom trackFrom) {
        try {
            super.listConversations(param, callback, trackFrom);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * The callback may be null, and the null check keeps the catch block itself from throwing.
     */
    @Override
    public void deleteConversation(String aliId, ImCallback<Boolean> callback, @Nullable TrackFrom from) {
        try {
            super.deleteConversation(aliId, callback, from);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * Guards the superclass's mute variant that takes the target state as a flag, rather than the
     * interface's mute and unmute.
     */
    @Override
    public void mute(String cid, boolean toMute, ImCallback<Boolean> callback) {
        try {
            super.mute(cid, toMute, callback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void pinConversation(String cid, ImCallback<Boolean> callback) {
        try {
            super.pinConversation(cid, callback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void unpinConversation(String cid, ImCallback<Boolean> callback) {
        try {
            super.unpinConversation(cid, callback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void removeLocalConversation(String cid, @Nullable ImCallback<Boolean> callback) {
        try {
            super.removeLocalConversation(cid, callback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * Reports through onResult with a null value; the throwable is wrapped in a new Exception with
     * the original as its cause, so even an Error fits that argument.
     */
    @Override
    public void createConversationDraft(String convId, InputContent draft, ImResult<Boolean> callback) {
        try {
            super.createConversationDraft(convId, draft, callback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onResult(null, new Exception(e));
            }
        }
    }

    @Override
    public void getConversationsUnreadCount(ImCallback<AllConvUnread> callback, @Nullable TrackFrom from) {
        try {
            super.getConversationsUnreadCount(callback, from);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void getUnreadNum(String conversationId, boolean includeMute, ImCallback<Integer> callback, @Nullable TrackFrom from) {
        try {
            super.getUnreadNum(conversationId, includeMute, callback, from);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * There is no callback here, so a failure is only printed and the caller sees a normal return.
     */
    @Override
    public void markConversationRead(String conversationId) {
        try {
            super.markConversationRead(conversationId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
