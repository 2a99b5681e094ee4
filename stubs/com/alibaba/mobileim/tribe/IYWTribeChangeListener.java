// Stand-in for the OpenIM (mobileim) SDK: IYWTribeChangeListener, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public interface IYWTribeChangeListener {
    default void onActivityCreated(android.os.Bundle arg0) {}
    default void onAttach(android.content.Context arg0) {}
    default void onCreate(android.os.Bundle arg0) {}
    default android.view.View onCreateView(android.view.LayoutInflater arg0, android.view.ViewGroup arg1, android.os.Bundle arg2) { return null; }
    default void onDestroy() {}
    default void onInvite(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.gingko.model.tribe.YWTribeMember arg1) {}
    default void onSaveInstanceState(android.os.Bundle arg0) {}
    default void onTribeDestroyed(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0) {}
    default void onTribeInfoUpdated(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0) {}
    default void onTribeManagerChanged(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.gingko.model.tribe.YWTribeMember arg1) {}
    default void onTribeRoleChanged(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.gingko.model.tribe.YWTribeMember arg1) {}
    default void onUserJoin(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.gingko.model.tribe.YWTribeMember arg1) {}
    default void onUserQuit(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.gingko.model.tribe.YWTribeMember arg1) {}
    default void onUserRemoved(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.gingko.model.tribe.YWTribeMember arg1) {}
}
