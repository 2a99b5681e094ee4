package com.alibaba.im.common.tribe;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;

import com.alibaba.openatm.callback.ImTribeChangeListener;
import com.alibaba.openatm.openim.model.WxImTribeContact;

import java.util.List;

/**
 * Tribe (group chat) operations of one account: create, dismiss, leave, members, name and icon,
 * and the listeners told of tribe changes. Results come through the callbacks.
 */
public interface ImTribeService {

    void addMembers(String cId, List<String> aliIds, ImCallback<List<WxImTribeContact>> callback);

    void createTribe(String tribeTitle, List<String> aliIds, ImCallback<ImConversation> callback);

    void dismiss(String cId, ImCallback<Boolean> callback);

    void getMembers(String cId, List<String> aliIds, ImCallback<List<WxImTribeContact>> callback);

    void leave(String cId, String operatorNick, ImCallback<Boolean> callback);

    void listAllMembers(String cId, boolean excludeSelf, ImCallback<List<WxImTribeContact>> callback);

    /**
     * Reads members from the local store only, a page of count members from cursor.
     */
    @Deprecated
    void listLocalMembers(String cId, long cursor, long count, ImCallback<List<WxImTribeContact>> callback);

    void registerTribeChangeListener(ImTribeChangeListener listener);

    void registerTribeListener();

    void removeMembers(String cId, List<String> aliIds, ImCallback<Boolean> callback);

    void unregisterTribeChangeListener(ImTribeChangeListener listener);

    void updateIcon(String cId, String operatorNick, String icon, ImCallback<Boolean> callback);

    void updateName(String cId, String operatorNick, String title, ImCallback<Boolean> callback);
}
