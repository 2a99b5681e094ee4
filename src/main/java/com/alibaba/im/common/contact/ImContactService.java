/*
 * Declares the contact operations of one account. Three calls answer at once: getSelfUser, getUser
 * by id and isBlock by id. Every other call returns nothing and reports through a callback, typed
 * ImCallback or ImResult depending on the method. Where a callback is marked @Nullable, the caller
 * may pass null and receive no result. Several operations come as overload pairs, one synchronous
 * and one callback-based, or one with an extra confirm flag.
 */
package com.alibaba.im.common.contact;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.track.base.model.TrackFrom;
import androidx.annotation.Nullable;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.contact.model.ContactRequestId;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.callback.ImUserStateChangedListener;
import java.util.List;
import java.util.Map;

/**
 * Contacts of one account: users and their profiles, adding, deleting, blocking and remarks, and
 * the listeners told of contact and user state changes. Results come through the callbacks.
 */
public interface ImContactService {

    void addContactListener(ImCallback<Map<String, NContact>> listener);

    void removeContactListener(ImCallback<Map<String, NContact>> listener);

    void addUser(String targetAliId, ApiTokenParam params, @Nullable ImResult<Boolean> callback);

    void deleteUser(String targetAliId, @Nullable ImResult<Boolean> callback);

    ImUser getSelfUser();

    void getTargetUser(String targetAliId, ApiTokenParam params, @Nullable ImResult<ImUser> callback);

    void getUser(String targetAliId, ImCallback<ImUser> callback);

    boolean isBlock(String aliId);

    void isBlock(String aliId, @Nullable ImResult<Boolean> callback);

    void listAll(ImCallback<List<ImUser>> callback);

    void requestUserProfile(String aliId, ApiTokenParam params, @Nullable ImCallback<List<ImUser>> callback);

    ImUser getUser(String aliId);

    void requestUserProfile(List<ContactRequestId> ids, @Nullable String conversationId, ImCallback<List<ImUser>> callback, @Nullable TrackFrom trackFrom);

    /**
     * Overload of addUser with an extra confirm flag; the callback stays optional.
     */
    void addUser(String targetAliId, boolean confirm, ApiTokenParam inputParams, @Nullable ImResult<Boolean> callback);

    void deleteUser(String targetAliId, boolean confirm, @Nullable ImResult<Boolean> callback);

    void addUserStateChangedListener(ImUserStateChangedListener listener);

    void blockUser(String targetAliId, @Nullable ImResult<Boolean> callback);

    void changeContactRemark(String aliId, String memo, String memoExt, ImCallback<Boolean> callback, String labelJson);

    void changeContactRemarkForSeller(String aliId, String memo, String memoExt, ApiTokenParam inputParams, ImResult<Boolean> callback);

    void removeUserStateChangedListener(ImUserStateChangedListener listener);

    void unblockUser(String targetAliId, @Nullable ImResult<Boolean> callback);
}
