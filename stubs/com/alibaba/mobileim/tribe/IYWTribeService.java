// Stand-in for the OpenIM (mobileim) SDK: IYWTribeService, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public interface IYWTribeService {
    default void addTribeListener(Object arg0) {}
    default void blockAtMessage(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    default void blockAtMessage(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, Object arg1) {}
    default void blockTribe(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    default java.util.List getAllTribes() { return null; }
    default void getAllTribesFromServer(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    default Object getMembers(com.alibaba.mobileim.channel.event.IWxCallback arg0, long arg1) { return null; }
    default void getMembersFromServer(com.alibaba.mobileim.channel.event.IWxCallback arg0, long arg1) {}
    default com.alibaba.mobileim.gingko.model.tribe.YWTribe getTribe(long arg0) { return null; }
    default Object getTribeFromServer(com.alibaba.mobileim.channel.event.IWxCallback arg0, long arg1) { return null; }
    default void receiveNotAlertTribeMsg(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    default void removeTribeListener(Object arg0) {}
    default void unblockAtMessage(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    default void unblockTribe(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    /** Invites the contacts into the tribe; the IM server that does it is not linked here, so it ends through onError. */
    default void inviteMembers(long tribeId, java.util.List<com.alibaba.mobileim.contact.IYWContact> contacts, com.alibaba.mobileim.channel.event.IWxCallback callback, com.alibaba.mobileim.gingko.model.tribe.YWTribeType type) {
        if (callback != null) callback.onError(-1, "IM server not connected");
    }
    default void inviteMembers(long tribeId, java.util.List<com.alibaba.mobileim.contact.IYWContact> contacts, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        inviteMembers(tribeId, contacts, callback, null);
    }
    /** Creates a tribe; the IM server that does it is not linked here, so it ends through onError. */
    default void createTribe(com.alibaba.mobileim.channel.event.IWxCallback callback, com.alibaba.mobileim.tribe.YWTribeCreationParam param) {
        if (callback != null) callback.onError(-1, "IM server not connected");
    }
}
