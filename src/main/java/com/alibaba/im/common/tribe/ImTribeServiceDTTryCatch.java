/*
 * Wraps every group operation of ImTribeServiceDT so that a Throwable thrown while the parent call
 * runs reaches the caller through the callback's onError instead of propagating. Each of the nine
 * overrides forwards its arguments unchanged to super and adds only this catch. The constructor
 * forwards the engine. Callers can therefore use one error path, the callback, for failures raised
 * synchronously.
 */
package com.alibaba.im.common.tribe;

import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.openim.model.WxImTribeContact;

import java.util.List;

/**
 * 捕获群服务调用中抛出的异常，并通过回调的 onError 返回
 */
public class ImTribeServiceDTTryCatch extends ImTribeServiceDT {

    /**
     * Catching Throwable rather than Exception also turns Errors raised inside the parent call
     * into onError. Only what is thrown before super returns is caught, so failures raised later
     * on another thread do not pass through here.
     */
    @Override
    public void addMembers(final String tribeUserId, final List<String> listIds,
                           final ImCallback<List<WxImTribeContact>> callback) {
        try {
            super.addMembers(tribeUserId, listIds, callback);
        } catch (Throwable throwable) {
            // With a null callback the throwable is swallowed and the method returns normally, so
            // the caller never sees the failure. The message argument may be null when the
            // throwable carries none.
            if (callback != null) {
                // If onError itself throws, that exception escapes this method, because the call
                // sits outside the try block.
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void createTribe(final String title, final List<String> listIds, ImCallback<ImConversation> callback) {
        try {
            super.createTribe(title, listIds, callback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void dismiss(final String tribeUserId, final ImCallback<Boolean> callback) {
        try {
            super.dismiss(tribeUserId, callback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void getMembers(final String tribeUserId, final List<String> listIds,
                           final ImCallback<List<WxImTribeContact>> callback) {
        try {
            super.getMembers(tribeUserId, listIds, callback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void leave(final String tribeUserId, final String leaveMessage, final ImCallback<Boolean> callback) {
        try {
            super.leave(tribeUserId, leaveMessage, callback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    /**
     * The id and the manual flag are passed through untouched. This layer adds no checks on any
     * argument, so a null tribe id reaches the parent as is.
     */
    @Override
    public void listAllMembers(final String tribeUserId, final boolean manual,
                               final ImCallback<List<WxImTribeContact>> callback) {
        try {
            super.listAllMembers(tribeUserId, manual, callback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void removeMembers(final String tribeUserId, final List<String> listIds,
                              final ImCallback<Boolean> callback) {
        try {
            super.removeMembers(tribeUserId, listIds, callback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void updateIcon(final String iconUrl, final String tribeUserId, final String my,
                           final ImCallback<Boolean> callback) {
        try {
            super.updateIcon(iconUrl, tribeUserId, my, callback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void updateName(final String title, final String tribeUserId, final String my,
                           final ImCallback<Boolean> callback) {
        try {
            super.updateName(title, tribeUserId, my, callback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onError(throwable, throwable.getMessage());
            }
        }
    }

    /**
     * Passes the engine straight to ImTribeServiceDT and keeps no state of its own, so instances
     * differ from the parent only in how errors are handled.
     */
    public ImTribeServiceDTTryCatch(ImEngine imEngine) {
        super(imEngine);
    }
}
