/*
 * Adapts ImContactService to a ContactsService taken from an ImContextWx, which is looked up by
 * the engine's key. The constructor resolves the context and the contacts service once, and every
 * later call uses these two cached objects. Most methods pass their arguments straight to
 * ContactsService. updateTribeReceiveState, fetchImUser, addUser and updateUser first turn the id
 * string into an ImUser through the context's getTribe or getUser, because the ContactsService
 * versions of those calls take an ImUser. isBlock is answered from
 * ContactsService.isBlockContactInLocal.
 */
package android.alibaba.im.common.contact;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.ImContextWx;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.ContactsService;

import java.util.ArrayList;
import java.util.List;

public class ImContactServiceImpl implements ImContactService {

    /**
     * This context resolves id strings into ImUser objects and supplies the contacts service.
     */
    private final ImContextWx mImContext;
    /**
     * Cached from mImContext in the constructor, so later calls skip the lookup.
     */
    private final ContactsService mContactsService;

    public ImContactServiceImpl(ImEngine engine) {
        // The key is the only value read from the engine. It selects the ImContextWx that
        // ImContextFactory.withWx returns.
        final String key = engine.getKey();
        mImContext = ImContextFactory.getInstance().withWx(key);
        // This line depends on mImContext being assigned first, because the service is read from
        // it.
        mContactsService = mImContext.getContactsService();
    }

    @Override
    public void blockUser(String userId, ImCallback callback) {
      mContactsService.blockUser(userId, callback);
    }

    @Override
    public void unblockUser(String userId, ImCallback callback) {
       mContactsService.unblockUser(userId, callback);
    }

    @Override
    public boolean isBlock(String userId) {
        // Calls ContactsService.isBlockContactInLocal instead of a callback-based method, so the
        // answer comes back synchronously.
        return mContactsService.isBlockContactInLocal(userId);
    }

    @Override
    public void listBlockAll(ImCallback<ArrayList<ImUser>> callback) {
        mContactsService.listBlockAll(callback);
    }

    @Override
    public void addUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener) {
        mContactsService.addUserStateChangedListener(imUserStateChangedListener);
    }

    @Override
    public void removeUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener) {
        mContactsService.removeUserStateChangedListener(imUserStateChangedListener);
    }

    @Override
    public void addImTribeListener(ImTribeListener imTribeListener) {
        mContactsService.addImTribeListener(imTribeListener);
    }

    @Override
    public void removeImTribeListener(ImTribeListener imTribeListener) {
        mContactsService.removeImTribeListener(imTribeListener);
    }

    @Override
    public void updateTribeReceiveState(String tribeId, int state, ImCallback callback) {
        // The tribe id is resolved to an ImUser first because
        // ContactsService.updateTribeReceiveState takes the ImUser, not the id. Whatever getTribe
        // returns is passed on without a check.
        ImUser user = mImContext.getTribe(tribeId);
        mContactsService.updateTribeReceiveState(user, state, callback);
    }

    @Override
    public List<ImUser> listAll(ImUser.UserType userType, ImCallback<List<ImUser>> imCallback) {
        return mContactsService.listAll(userType, imCallback);
    }

    @Override
    public void fetchImUser(String userId, ImCallback<List<ImUser>> callback) {
        // Resolves the id through getUser, as addUser and updateUser do. The resulting ImUser is
        // passed on without a null check.
        ImUser user = mImContext.getUser(userId);
        mContactsService.fetchImUser(user, callback);
    }

    @Override
    public void fetchImUserProfile(List<ImUser> imUsers, ImCallback<List<ImUser>> imCallback) {
        mContactsService.fetchImUserProfile(imUsers, imCallback);
    }

    @Override
    public void addUser(String userId, String sayHi, ImCallback callback) {
        ImUser user = mImContext.getUser(userId);
        mContactsService.addUser(user, sayHi, callback);
    }

    @Override
    public void addUserNeedVerify(Object userObject, String sayHi, ImCallback imCallback) {
        // userObject is forwarded untyped.
        mContactsService.addUserNeedVerify(userObject, sayHi, imCallback);
    }

    @Override
    public void addUserAnswerQuestion(Object userObject, String answer, ImCallback imCallback) {
        mContactsService.addUserAnswerQuestion(userObject, answer, imCallback);
    }

    @Override
    public void receiveUser(String userId, boolean isReceive, String reason, ImCallback callback) {
        // receiveUser passes the raw id string; only some contact calls resolve the id to an
        // ImUser first.
        mContactsService.receiveUser(userId, isReceive, reason, callback);
    }

    @Override
    public void deleteUser(String userId, ImCallback callback) {
        // deleteUser also passes the raw id, unlike updateUser below.
        mContactsService.deleteUser(userId, callback);
    }

    @Override
    public void updateUser(String userId, ImCallback callback) {
        ImUser user = mImContext.getUser(userId);
        mContactsService.updateUser(user, callback);
    }

    @Override
    public void getTribeMembersFormLocal(String tribeId, ImCallback<List<ImUser>> callback) {
        // Forwards the id unchanged. The local and server variants differ only in which
        // ContactsService method they call.
        mContactsService.getTribeMembersFormLocal(tribeId, callback);
    }

    @Override
    public void getTribeMembersFromServer(String tribeId, ImCallback<List<ImUser>> callback) {
        mContactsService.getTribeMembersFromServer(tribeId, callback);
    }

    @Override
    public void getTribeFromServer(String tribeId, ImCallback<ImUser> callback) {
        mContactsService.getTribeFromServer(tribeId, callback);
    }

    @Override
    public List<ImGroup> getGroupList() {
        return mContactsService.getGroupList();
    }

    @Override
    public void addContactListener(ImCallback imCallback) {
        mContactsService.addContactListener(imCallback);
    }

    @Override
    public void removeContactListener(ImCallback imCallback) {
        mContactsService.removeContactListener(imCallback);
    }

    @Override
    public void ackAddContact(ImUser user, boolean isReceive, String reason, ImCallback imCallback) {
        mContactsService.ackAddContact(user, isReceive, reason, imCallback);
    }

    @Override
    public void updateContactSystemMessage(ImSystemMessage systemMessage) {
        mContactsService.updateContactSystemMessage(systemMessage);
    }

    @Override
    public void changeContactRemark(String userId, String remarkName, String remarkInfo, ImCallback imCallback) {
        mContactsService.changeContactRemark(userId, remarkName, remarkInfo, imCallback);
    }
}
