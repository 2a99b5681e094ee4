/*
 * Declares the contact and tribe operations of the IM layer: adding, verifying, blocking, deleting
 * and remarking users, reading tribe members from local storage or from the server, per-group
 * receive states, and listener registration for contact, user-state and tribe changes. Most
 * operations report through an ImCallback. isBlockContactInLocal, getReceiveState and getGroupList
 * answer synchronously. Each listener kind has matching add and remove methods taking the same
 * type.
 */
package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public interface ContactsService {

    void init(Context context);

    /**
     * 是否在本地黑名单中.
     */
    boolean isBlockContactInLocal(String userId);

    void ackAddContact(ImUser user, boolean isAgree, String reason, ImCallback callback);

    void addUser(ImUser user, String reason, ImCallback callback);

    void addUserAnswerQuestion(Object question, String answer, ImCallback callback);

    void addUserNeedVerify(Object question, String answer, ImCallback callback);

    @Deprecated
    void fetchImUser(ImUser user, ImCallback<List<ImUser>> callback);

    void fetchImUserProfile(List<ImUser> users, ImCallback<List<ImUser>> callback);

    void updateUser(ImUser user, ImCallback callback);

    /**
     * listAll both returns a list and takes a callback, so a caller may get a result immediately,
     * through the callback, or both.
     */
    List<ImUser> listAll(ImUser.UserType userType, ImCallback<List<ImUser>> callback);

    /**
     * Tribe members come from two sources, the local copy here and a server fetch below, and both
     * deliver through the callback.
     */
    void getTribeMembersFormLocal(String tribeId, ImCallback<List<ImUser>> callback);

    void getTribeMembersFromServer(String tribeId, ImCallback<List<ImUser>> callback);

    int getReceiveState(String groupId);

    /**
     * 返回自己的群
     */
    List<ImGroup> getGroupList();

    void getTribeFromServer(String userId, ImCallback<ImUser> callback);

    void addContactListener(ImCallback callback);

    void removeContactListener(ImCallback callback);

    void addUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener);

    void removeUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener);

    void addImTribeListener(ImTribeListener tribeListener);

    void removeImTribeListener(ImTribeListener tribeListener);

    /**
     * 更新系统消息的状态。
     */
    void updateContactSystemMessage(ImSystemMessage imSystemMessage);

    /**
     * receiveState is a plain int, the same kind of value getReceiveState returns for a group id.
     */
    void updateTribeReceiveState(ImUser user, int receiveState, ImCallback callback);

    void deleteUser(String userId, ImCallback callback);

    void blockUser(String userId, ImCallback callback);

    void unblockUser(String userId, ImCallback callback);

    /**
     * Blocked users arrive as an ArrayList through the callback, not as a return value.
     */
    void listBlockAll(ImCallback<ArrayList<ImUser>> callback);

    void receiveUser(String userId, boolean isAgree, String reason, ImCallback callback);

    void changeContactRemark(String userId, String nickName, String remark, ImCallback callback);

    void enableBlackList();
}
