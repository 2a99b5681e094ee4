/*
 * Declares the contact operations of the IM layer: blocking, adding, accepting and deleting
 * contacts, listeners for user state, tribe and contact events, tribe and member lookups, and
 * remarks. Most operations report through an ImCallback instead of a return value. isBlock,
 * listAll and getGroupList return a value directly.
 */
package android.alibaba.im.common.contact;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;

import java.util.ArrayList;
import java.util.List;

public interface ImContactService {
    void blockUser(String userId, ImCallback callback);

    void unblockUser(String userId, ImCallback callback);

    /**
     * isBlock returns its answer synchronously, while blockUser and unblockUser complete through
     * their callbacks.
     */
    boolean isBlock(String userId);

    void listBlockAll(ImCallback<ArrayList<ImUser>> callback);

    void addUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener);

    void removeUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener);

    void addImTribeListener(ImTribeListener imTribeListener);

    void removeImTribeListener(ImTribeListener imTribeListener);

    void updateTribeReceiveState(String tribeId, int state, ImCallback callback);

    /**
     * listAll both returns a list and takes a callback, so callers may use either one. The
     * implementations shown pass both through unchanged.
     */
    List<ImUser> listAll(ImUser.UserType userType, ImCallback<List<ImUser>> imCallback);

    @Deprecated
    void fetchImUser(String userId, final ImCallback<List<ImUser>> callback);

    void fetchImUserProfile(final List<ImUser> imUsers, final ImCallback<List<ImUser>> imCallback);

    void addUser(String userId, String sayHi, ImCallback callback);

    /**
     * addUserNeedVerify and addUserAnswerQuestion take the user as a plain Object, so the compiler
     * cannot check what is passed. The implementation shown hands it on unchanged.
     */
    void addUserNeedVerify(Object userObject, String sayHi, ImCallback imCallback);

    void addUserAnswerQuestion(Object userObject, String answer, ImCallback imCallback);

    void receiveUser(String userId, boolean isReceive, String reason, ImCallback callback);

    void deleteUser(String userId, ImCallback callback);

    void updateUser(String userId, ImCallback callback);

    void getTribeMembersFormLocal(String tribeId, ImCallback<List<ImUser>> callback);

    void getTribeMembersFromServer(String tribeId, ImCallback<List<ImUser>> callback);

    void getTribeFromServer(String tribeId, ImCallback<ImUser> callback);

    List<ImGroup> getGroupList();

    void addContactListener(ImCallback imCallback);

    void removeContactListener(ImCallback imCallback);

    void ackAddContact(ImUser user, boolean isReceive, String reason, ImCallback imCallback);

    void updateContactSystemMessage(ImSystemMessage systemMessage);

    void changeContactRemark(String userId, String remarkName, String remarkInfo, ImCallback imCallback);
}
