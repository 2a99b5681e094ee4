/*
 * Forwards each ImContactService call to one ImContactServicePaaS object, with the arguments
 * unchanged and in the same order, and returns that object's result as is. It adds no checks,
 * caching, threading or error handling, so nulls, exceptions and callback timing all come from the
 * PaaS class. A new interface method has to be added here as well, since nothing forwards
 * automatically.
 */
package com.alibaba.im.common.contact;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.track.base.model.TrackFrom;
import androidx.annotation.Nullable;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.contact.model.ContactRequestId;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.callback.ImUserStateChangedListener;
import java.util.List;
import java.util.Map;

/**
 * The contact service ImEngine hands out: every call goes to the IM PaaS implementation of the
 * engine's account.
 */
public class ImContactServiceAll implements ImContactService {

    /**
     * Created once in the constructor and never replaced. Every call on this wrapper, including
     * adding a listener and later removing it, therefore reaches the same implementation object.
     */
    private final ImContactServicePaaS mImpl;

    public ImContactServiceAll(ImEngine engine) {
        // Each wrapper builds its own implementation from the engine, so two wrappers for one
        // engine do not share that object.
        mImpl = new ImContactServicePaaS(engine);
    }

    @Override
    public void addContactListener(ImCallback<Map<String, NContact>> listener) {
        mImpl.addContactListener(listener);
    }

    @Override
    public void removeContactListener(ImCallback<Map<String, NContact>> listener) {
        mImpl.removeContactListener(listener);
    }

    @Override
    public void addUser(String targetAliId, ApiTokenParam params, @Nullable ImResult<Boolean> callback) {
        mImpl.addUser(targetAliId, params, callback);
    }

    @Override
    public void deleteUser(String targetAliId, @Nullable ImResult<Boolean> callback) {
        mImpl.deleteUser(targetAliId, callback);
    }

    @Override
    public ImUser getSelfUser() {
        return mImpl.getSelfUser();
    }

    @Override
    public void getTargetUser(String targetAliId, ApiTokenParam params, @Nullable ImResult<ImUser> callback) {
        mImpl.getTargetUser(targetAliId, params, callback);
    }

    @Override
    public void getUser(String targetAliId, ImCallback<ImUser> callback) {
        // Callback form of getUser; the single-argument overload further down returns the ImUser
        // directly.
        mImpl.getUser(targetAliId, callback);
    }

    @Override
    public boolean isBlock(String aliId) {
        // Synchronous block check; its callback twin follows and passes a possibly null ImResult
        // through.
        return mImpl.isBlock(aliId);
    }

    @Override
    public void isBlock(String aliId, @Nullable ImResult<Boolean> callback) {
        mImpl.isBlock(aliId, callback);
    }

    @Override
    public void listAll(ImCallback<List<ImUser>> callback) {
        mImpl.listAll(callback);
    }

    @Override
    public void requestUserProfile(String aliId, ApiTokenParam params, @Nullable ImCallback<List<ImUser>> callback) {
        mImpl.requestUserProfile(aliId, params, callback);
    }

    @Override
    public ImUser getUser(String aliId) {
        return mImpl.getUser(aliId);
    }

    @Override
    public void requestUserProfile(List<ContactRequestId> ids, @Nullable String conversationId, ImCallback<List<ImUser>> callback, @Nullable TrackFrom trackFrom) {
        mImpl.requestUserProfile(ids, conversationId, callback, trackFrom);
    }

    @Override
    public void addUser(String targetAliId, boolean confirm, ApiTokenParam inputParams, @Nullable ImResult<Boolean> callback) {
        // The confirm flag goes through untouched; this wrapper never chooses its value.
        mImpl.addUser(targetAliId, confirm, inputParams, callback);
    }

    @Override
    public void deleteUser(String targetAliId, boolean confirm, @Nullable ImResult<Boolean> callback) {
        mImpl.deleteUser(targetAliId, confirm, callback);
    }

    @Override
    public void addUserStateChangedListener(ImUserStateChangedListener listener) {
        mImpl.addUserStateChangedListener(listener);
    }

    @Override
    public void blockUser(String targetAliId, @Nullable ImResult<Boolean> callback) {
        mImpl.blockUser(targetAliId, callback);
    }

    @Override
    public void changeContactRemark(String aliId, String memo, String memoExt, ImCallback<Boolean> callback, String labelJson) {
        // The callback sits before labelJson in this signature, and forwarding keeps that order
        // exactly.
        mImpl.changeContactRemark(aliId, memo, memoExt, callback, labelJson);
    }

    @Override
    public void changeContactRemarkForSeller(String aliId, String memo, String memoExt, ApiTokenParam inputParams, ImResult<Boolean> callback) {
        // The seller variant takes token parameters and an ImResult in place of labelJson and an
        // ImCallback.
        mImpl.changeContactRemarkForSeller(aliId, memo, memoExt, inputParams, callback);
    }

    @Override
    public void removeUserStateChangedListener(ImUserStateChangedListener listener) {
        mImpl.removeUserStateChangedListener(listener);
    }

    @Override
    public void unblockUser(String targetAliId, @Nullable ImResult<Boolean> callback) {
        // Like every other method here, this returns as soon as the implementation call returns.
        mImpl.unblockUser(targetAliId, callback);
    }
}
