package com.taobao.qianniu.icbu.im.profile;

/**
 * Outcome of managing a contact from a profile: blocking, unblocking, adding as a friend and
 * removing. The failures carry the reason.
 */
public interface IcbuProfileUserManagerListener {
    void onAddBlackSuccess();

    void onAddBlackFail(String reason);

    void onRemoveBlackSuccess();

    void onRemoveBlackFail(String reason);

    void onAddFriendSuccess();

    void onAddFriendFail(String reason);

    void onDelFriendSuccess();

    void onDelFriendFail(String reason);
}
