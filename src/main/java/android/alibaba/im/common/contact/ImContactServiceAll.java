/*
 * Implements ImContactService by forwarding each call, with the same arguments in the same order,
 * to one ImContactServiceImpl created for the given engine. Unlike the conversation service,
 * nothing here is routed or checked against a channel. Blocking, listeners, tribe queries and
 * remarks all go to that single delegate. Return values and callback results come straight from
 * the delegate.
 */
package android.alibaba.im.common.contact;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;

import java.util.ArrayList;
import java.util.List;

public class ImContactServiceAll implements ImContactService {

    /**
     * This is the single delegate. It is final and set once in the constructor, so an instance
     * stays bound to the engine it was built with.
     */
    private final ImContactServiceImpl mWxImpl;

    /**
     * The delegate is built immediately, and ImContactServiceImpl reads engine.getKey() in its own
     * constructor. The engine must therefore be able to supply its key at construction time.
     */
    public ImContactServiceAll(ImEngine engine) {
        mWxImpl = new ImContactServiceImpl(engine);
    }

    @Override
    public void blockUser(String userId, ImCallback callback) {
       mWxImpl.blockUser(userId, callback);
    }

    @Override
    public void unblockUser(String userId, ImCallback callback) {
        mWxImpl.unblockUser(userId, callback);
    }


    /**
     * The delegate's synchronous answer is returned as is.
     */
    @Override
    public boolean isBlock(String userId) {
        return mWxImpl.isBlock(userId);
    }

    @Override
    public void listBlockAll(ImCallback<ArrayList<ImUser>> callback) {
        mWxImpl.listBlockAll(callback);
    }

    @Override
    public void addUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener) {
        mWxImpl.addUserStateChangedListener(imUserStateChangedListener);
    }

    @Override
    public void removeUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener) {
        mWxImpl.removeUserStateChangedListener(imUserStateChangedListener);
    }

    @Override
    public void addImTribeListener(ImTribeListener imTribeListener) {
        mWxImpl.addImTribeListener(imTribeListener);
    }

    @Override
    public void removeImTribeListener(ImTribeListener imTribeListener) {
        mWxImpl.removeImTribeListener(imTribeListener);
    }

    @Override
    public void updateTribeReceiveState(String tribeId, int state, ImCallback callback) {
        mWxImpl.updateTribeReceiveState(tribeId, state, callback);
    }

    /**
     * Returns the delegate's list and also hands it the callback, so both the return value and the
     * callback follow the delegate.
     */
    @Override
    public List<ImUser> listAll(ImUser.UserType userType, ImCallback<List<ImUser>> imCallback) {
        return mWxImpl.listAll(userType, imCallback);
    }

    /**
     * Forwards the call even though the interface marks this method deprecated.
     */
    @Override
    public void fetchImUser(String userId, ImCallback<List<ImUser>> callback) {
        mWxImpl.fetchImUser(userId, callback);
    }

    @Override
    public void fetchImUserProfile(List<ImUser> imUsers, ImCallback<List<ImUser>> imCallback) {
        mWxImpl.fetchImUserProfile(imUsers, imCallback);
    }

    @Override
    public void addUser(String userId, String sayHi, ImCallback callback) {
        mWxImpl.addUser(userId, sayHi, callback);
    }

    /**
     * userObject is passed on without any type check.
     */
    @Override
    public void addUserNeedVerify(Object userObject, String sayHi, ImCallback imCallback) {
        mWxImpl.addUserNeedVerify(userObject, sayHi, imCallback);
    }

    @Override
    public void addUserAnswerQuestion(Object userObject, String answer, ImCallback imCallback) {
        mWxImpl.addUserAnswerQuestion(userObject, answer, imCallback);
    }

    @Override
    public void receiveUser(String userId, boolean isReceive, String reason, ImCallback callback) {
        mWxImpl.receiveUser(userId, isReceive, reason, callback);
    }

    @Override
    public void deleteUser(String userId, ImCallback callback) {
        mWxImpl.deleteUser(userId, callback);
    }

    @Override
    public void updateUser(String userId, ImCallback callback) {
        mWxImpl.updateUser(userId, callback);
    }

    @Override
    public void getTribeMembersFormLocal(String tribeId, ImCallback<List<ImUser>> callback) {
        mWxImpl.getTribeMembersFormLocal(tribeId, callback);
    }

    @Override
    public void getTribeMembersFromServer(String tribeId, ImCallback<List<ImUser>> callback) {
        mWxImpl.getTribeMembersFromServer(tribeId, callback);
    }

    @Override
    public void getTribeFromServer(String tribeId, ImCallback<ImUser> callback) {
        mWxImpl.getTribeFromServer(tribeId, callback);
    }

    @Override
    public List<ImGroup> getGroupList() {
        return mWxImpl.getGroupList();
    }

    /**
     * Contact listeners are registered on the delegate, and removeContactListener forwards to that
     * same delegate.
     */
    @Override
    public void addContactListener(ImCallback imCallback) {
        mWxImpl.addContactListener(imCallback);
    }

    @Override
    public void removeContactListener(ImCallback imCallback) {
        mWxImpl.removeContactListener(imCallback);
    }

    @Override
    public void ackAddContact(ImUser user, boolean isReceive, String reason, ImCallback imCallback) {
        mWxImpl.ackAddContact(user, isReceive, reason, imCallback);
    }

    @Override
    public void updateContactSystemMessage(ImSystemMessage systemMessage) {
        mWxImpl.updateContactSystemMessage(systemMessage);
    }

    /**
     * The remark name and info are forwarded unchanged, with no checks here.
     */
    @Override
    public void changeContactRemark(String userId, String remarkName, String remarkInfo, ImCallback imCallback) {
        mWxImpl.changeContactRemark(userId, remarkName, remarkInfo, imCallback);
    }
}
