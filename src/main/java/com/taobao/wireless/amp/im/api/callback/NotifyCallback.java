/*
 * Declares one notify overload per pushed notice type. Each is a default method with an empty
 * body, so an implementer overrides only the kinds it handles. The overloads differ only in
 * parameter type, so a direct Java call chooses its overload by the argument's static type at
 * compile time.
 */
package com.taobao.wireless.amp.im.api.callback;

import com.taobao.wireless.amp.im.api.model.AMPBizNotify;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessageList;
import com.taobao.wireless.amp.im.api.model.AMPNotifyAddFriend;
import com.taobao.wireless.amp.im.api.model.AMPNotifyBizCount;
import com.taobao.wireless.amp.im.api.model.AMPNotifyCheck;
import com.taobao.wireless.amp.im.api.model.AMPNotifyContent;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupSync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifySync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyTrigger;
import com.taobao.wireless.amp.im.api.model.AMPNotifyUpdate;
import com.taobao.wireless.amp.im.api.model.AMPPushNotify;

/**
 * Handlers for the pushed notices. A receiver overrides the kinds it handles; only overridden
 * methods are found by the dispatcher, so a kind left out ends in onException(NOT_FOUND_METHOD).
 */
public interface NotifyCallback extends BaseCallback {

    default void notify(AMPNotifySync notifySync) {
    }

    default void notify(AMPNotifyGroupSync notifyGroupSync) {
    }

    default void notify(AMPNotifyTrigger notifyTrigger) {
    }

    default void notify(AMPBizNotify bizNotify) {
    }

    default void notify(AMPNotifyAddFriend notifyAddFriend) {
    }

    default void notify(AMPNotifyGroupUpdate notifyGroupUpdate) {
    }

    default void notify(AMPNotifyGroupUserUpdate notifyGroupUserUpdate) {
    }

    default void notify(AMPNotifyUpdate notifyUpdate) {
    }

    default void notify(AMPNotifyContent notifyContent) {
    }

    /**
     * A subclass of AMPMessage, such as AMPStringMessage or AMPStudioMessage, matches this
     * overload when called directly, because no overload takes a subclass.
     */
    default void notify(AMPMessage message) {
    }

    default void notify(AMPMessageList messageList) {
    }

    /**
     * AMPNotifyCheck declares no members, so an override learns only that a check notice came.
     */
    default void notify(AMPNotifyCheck notifyCheck) {
    }

    default void notify(AMPNotifyBizCount notifyBizCount) {
    }

    default void notify(AMPPushNotify pushNotify) {
    }
}
