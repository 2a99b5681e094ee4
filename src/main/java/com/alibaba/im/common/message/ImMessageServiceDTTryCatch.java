/*
 * Decorates ImMessageServiceDT so that an exception thrown synchronously by any overridden call is
 * caught instead of reaching the caller. Where the call takes a callback, the failure goes to that
 * callback's error method with the throwable and its message, which may be null. Listener
 * registration and setInputStatus have no callback and only print the stack trace. Failures the
 * base class reports later through the callback pass through untouched, and with a null callback
 * the exception is swallowed.
 */
package com.alibaba.im.common.message;

import android.alibaba.track.base.model.TrackFrom;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.model.load.LoadMessageArgs;
import com.alibaba.im.common.message.model.load.LoadMessageResult;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.openim.model.IMsgStructElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;

/**
 * Every override calls super inside the try, so on success the behaviour is exactly the base
 * class's.
 */
public class ImMessageServiceDTTryCatch extends ImMessageServiceDT {

    /**
     * Passes the engine straight to the base class and keeps no extra state.
     */
    public ImMessageServiceDTTryCatch(ImEngine engine) {
        super(engine);
    }

    /**
     * The caller gets no signal when registration throws; only the stack trace is printed.
     */
    @Override
    public void addMessageChangedListener(String key, MessageChangeListener listener) {
        try {
            super.addMessageChangedListener(key, listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The error reaches callback.onError on the calling thread, before this method returns.
     */
    @Override
    public void deleteMessage(final ImMessage message, final ImCallback callback) {
        try {
            super.deleteMessage(message, callback);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * The typed ImCallback<ImMessage> receives only onError from here; onSuccess is left to the
     * base class.
     */
    @Override
    public void forwardMessageWithCallback(ImMessage message, ImTarget target, ImCallback<ImMessage> callback, @Nullable TrackFrom trackFrom) {
        try {
            super.forwardMessageWithCallback(message, target, callback, trackFrom);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * A lookup that throws is reported to the callback like a failed fetch.
     */
    @Override
    public void getMessage(String conversationId, String serverId, String clientId, final ImCallback<ImMessage> callback) {
        try {
            super.getMessage(conversationId, serverId, clientId, callback);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * Unlike the other wrappers, this one delivers the error later. The catch posts a task to the
     * main looper and returns at once, so onError runs after this method has returned, even when
     * it is called from the main thread.
     */
    @Override
    public void loadMessageList(String startPoint, ImConversation conversation, @Nullable ChatSearchArgs searchArgs,
                                final ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom) {
        try {
            super.loadMessageList(startPoint, conversation, searchArgs, callback, trackFrom);
        } catch (Throwable e) {
            if (null != callback) {
                // report the failure on the main thread
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(e, e.getMessage()));
            }
        }
    }

    /**
     * This is the argument-object form; loadMessageArgs is passed through unchanged.
     */
    @Override
    public void loadMessagesContinuously(final LoadMessageArgs loadMessageArgs, final ImCallback<LoadMessageResult> callback) {
        try {
            super.loadMessagesContinuously(loadMessageArgs, callback);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * A synchronous failure reaches onError on the caller's thread, with no main-thread hop as in
     * loadMessageList.
     */
    @Override
    public void loadMoreMessages(String converId,
                                 final ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom) {
        try {
            super.loadMoreMessages(converId, callback, trackFrom);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * Handled like loadMoreMessages: the failure is reported directly on the current thread.
     */
    @Override
    public void loadNewMessage(String conversationId,
                               final ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom) {
        try {
            super.loadNewMessage(conversationId, callback, trackFrom);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void loadNextMessage(String converId, long startPoint, int after,
                                final ImCallback<ArrayList<ImMessage>> callback, @NonNull TrackFrom trackFrom) {
        try {
            super.loadNextMessage(converId, startPoint, after, callback, trackFrom);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * messageIds is passed through as given, including null or empty lists, and a throw goes to
     * the raw ImCallback.
     */
    @Override
    public void markMessageRead(
            String conversationId, List<String> messageIds,
            final ImCallback callback
    ) {
        try {
            super.markMessageRead(conversationId, messageIds, callback);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void recallMessage(ImMessage message, @Nullable final ImCallback<Boolean> callback) {
        try {
            super.recallMessage(message, callback);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * Mirrors addMessageChangedListener: a throw is printed and otherwise ignored.
     */
    @Override
    public void removeMessageChangedListener(String key, MessageChangeListener listener) {
        try {
            super.removeMessageChangedListener(key, listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * onSendMsgError takes a message as its first argument; null is passed because no message for
     * localMsgId is at hand at this level.
     */
    @Override
    public void resendMessage(String localMsgId, ImTarget target, MessageSendCallback sendCallback, @Nullable TrackFrom trackFrom) {
        try {
            super.resendMessage(localMsgId, target, sendCallback, trackFrom);
        } catch (Throwable e) {
            if (null != sendCallback) {
                sendCallback.onSendMsgError(null, e, e.getMessage());
            }
        }
    }

    /**
     * searchContext is not checked here; a throw from the base search becomes onError with the
     * exception's message.
     */
    @Override
    public void searchMessage(String conversationId, String searchContext, final ImCallback<ArrayList<ImMessage>> callback) {
        try {
            super.searchMessage(conversationId, searchContext, callback);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * No message object exists when the throw is caught, so onSendMsgError receives null as the
     * message and implementations must accept that. The same holds for every send method here that
     * takes a MessageSendCallback.
     */
    @Override
    public void sendAssets(MediaAsset mediaPath, boolean original, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        try {
            super.sendAssets(mediaPath, original, target, msgInfo, sendCallback);
        } catch (Throwable e) {
            if (null != sendCallback) {
                sendCallback.onSendMsgError(null, e, e.getMessage());
            }
        }
    }

    /**
     * A failure while building or sending the @-mention message is reported with a null message,
     * as in sendAssets.
     */
    @Override
    public void sendAtMsg(List<IMsgStructElement> elements, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        try {
            super.sendAtMsg(elements, target, msgInfo, sendCallback);
        } catch (Throwable e) {
            if (null != sendCallback) {
                sendCallback.onSendMsgError(null, e, e.getMessage());
            }
        }
    }

    /**
     * This is the template-string form of sendCard; the map-based overload further down is wrapped
     * the same way.
     */
    @Override
    public void sendCard(String cardTpl, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        try {
            super.sendCard(cardTpl, target, msgInfo, sendCallback);
        } catch (Throwable e) {
            if (null != sendCallback) {
                sendCallback.onSendMsgError(null, e, e.getMessage());
            }
        }
    }

    /**
     * Uses the plain ImCallback, so the failure is reported through onError rather than
     * onSendMsgError.
     */
    @Override
    public void sendLocalMessage(final ImMessage message, final ImCallback callback, @Nullable TrackFrom trackFrom) {
        try {
            super.sendLocalMessage(message, callback, trackFrom);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * Wrapped like sendLocalMessage, for an already built ImMessage.
     */
    @Override
    public void sendMessage(ImMessage message, ImCallback callback, @Nullable TrackFrom trackFrom) {
        try {
            super.sendMessage(message, callback, trackFrom);
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * The text path reports a synchronous throw with a null message, like the other send methods.
     */
    @Override
    public void sendText(String content, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        try {
            super.sendText(content, target, msgInfo, sendCallback);
        } catch (Throwable e) {
            if (null != sendCallback) {
                sendCallback.onSendMsgError(null, e, e.getMessage());
            }
        }
    }

    /**
     * There is no callback, so a failure to set the typing status is only printed.
     */
    @Override
    public void setInputStatus(
            String conversationId, String fullLongLoginName, int type
    ) {
        try {
            super.setInputStatus(conversationId, fullLongLoginName, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateMessageLocalExt(
            ImMessage message, HashMap<String, String> localExt,
            @Nullable final ImCallback<Boolean> callback
    ) {
        // A callback is given here, so a synchronous failure is printed and also passed to the
        // callback when one is supplied.
        try {
            super.updateMessageLocalExt(message, localExt, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    /**
     * This map-and-cardId overload of sendCard handles errors like the template overload,
     * reporting a null message to sendCallback.
     */
    @Override
    public void sendCard(Map<String, String> map, int cardId, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        try {
            super.sendCard(map, cardId, target, msgInfo, sendCallback);
        } catch (Throwable e) {
            if (null != sendCallback) {
                sendCallback.onSendMsgError(null, e, e.getMessage());
            }
        }
    }
}
