/*
 * Implements ContactsService over a PaasImCore, with every method an empty body or a fixed return
 * value. No method calls its callback or stores a listener, and each query gives the same default
 * for any input. A caller that waits on a callback from this class gets no call back.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.service.ContactsService;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ContactsServicePaas implements ContactsService {

    /**
     * Set only by the constructor.
     */
    private PaasImCore mPaasImCore;

    public ContactsServicePaas(PaasImCore paasImCore) {
        mPaasImCore = paasImCore;
    }

    /**
     * Init does nothing, so no setup order is needed before the other methods.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * The callback is not called, here and in addUserAnswerQuestion.
     */
    @Override
    public void addUserNeedVerify(Object imUser, String trim, ImCallback callback) {

    }

    @Override
    public void addUserAnswerQuestion(Object imUser, String trim, ImCallback callback) {

    }

    /**
     * Every id reports receive state 0.
     */
    @Override
    public int getReceiveState(String id) {
        return 0;
    }

    /**
     * Nothing is updated and the callback gets no call.
     */
    @Override
    public void updateTribeReceiveState(ImUser imUser, int receiveState, ImCallback callback) {

    }

    @Override
    public void enableBlackList() {

    }

    @Override
    public void addContactListener(ImCallback callback) {

    }

    @Override
    public void removeContactListener(ImCallback callback) {

    }

    @Override
    public void changeContactRemark(String userId, String remark, String remarkPinYin, ImCallback
            imCallback) {

    }

    /**
     * Every user is reported as not blocked locally.
     */
    @Override
    public boolean isBlockContactInLocal(String userId) {
        return false;
    }

    /**
     * A new empty ArrayList is made on each call, so a caller that adds to it does not change
     * later results.
     */
    @Override
    public List<ImGroup> getGroupList() {
        return new ArrayList<>();
    }

    /**
     * Returns null rather than an empty list, and the callback gets no call, so callers must check
     * for null.
     */
    @Override
    public List<ImUser> listAll(ImUser.UserType userType, ImCallback<List<ImUser>> callback) {
        return null;
    }

    /**
     * The list and the callback are left untouched, and no profiles are fetched.
     */
    @Override
    public void fetchImUserProfile(List<ImUser> imUserList, final ImCallback<List<ImUser>>
            callback) {

    }

    @Override
    public void fetchImUser(ImUser imUser, ImCallback<List<ImUser>> callback) {

    }

    /**
     * No server request is made and the callback gets no tribe.
     */
    @Override
    public void getTribeFromServer(String id, ImCallback<ImUser> callback) {

    }

    @Override
    public void getTribeMembersFromServer(String id, ImCallback<List<ImUser>> callback) {

    }

    @Override
    public void updateUser(ImUser imUser, ImCallback callback) {

    }

    /**
     * Adding, deleting, blocking and unblocking users here and below change nothing, and their
     * callbacks get no call.
     */
    @Override
    public void addUser(ImUser imUser, String addMessage, ImCallback callback) {

    }

    @Override
    public void deleteUser(String id, ImCallback callback) {

    }

    @Override
    public void receiveUser(String id, boolean isReceive, String message, ImCallback callback) {

    }

    @Override
    public void ackAddContact(ImUser imUser, boolean agree, String customMessage, ImCallback
            callback) {

    }

    @Override
    public void blockUser(String userId, ImCallback callback) {

    }

    @Override
    public void unblockUser(String userId, ImCallback callback) {

    }

    /**
     * The callback gets no block list.
     */
    @Override
    public void listBlockAll(ImCallback<ArrayList<ImUser>> callback) {

    }

    @Override
    public void getTribeMembersFormLocal(String id, ImCallback<List<ImUser>> callback) {

    }

    /**
     * The listener is not stored, so removeImTribeListener has nothing to remove either.
     */
    @Override
    public void addImTribeListener(ImTribeListener l) {

    }

    @Override
    public void removeImTribeListener(ImTribeListener l) {

    }

    /**
     * The listener is not stored and gets no state change events.
     */
    @Override
    public void addUserStateChangedListener(ImUserStateChangedListener l) {

    }

    @Override
    public void removeUserStateChangedListener(ImUserStateChangedListener l) {

    }

    /**
     * The system message is ignored.
     */
    @Override
    public void updateContactSystemMessage(ImSystemMessage imSystemMessage) {

    }


}
