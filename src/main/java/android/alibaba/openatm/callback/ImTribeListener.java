package android.alibaba.openatm.callback;

import android.alibaba.openatm.model.ImUser;

/**
 * 群组信息变换监听器
 */
public interface ImTribeListener {
    /**
     * 群成员主动退出
     *
     * @param tribeUser 当前群信息
     * @param eventUser 事件关联用户信息
     */
    void onUserQuit(ImUser tribeUser, ImUser eventUser);

    /**
     * 群成员被踢出
     *
     * @param tribeUser 当前群信息
     * @param eventUser 事件关联用户信息
     */
    void onUserRemoved(ImUser tribeUser, ImUser eventUser);

    /**
     * 群信息被更新，如：群昵称，群名称，群标签，群简介，备注名等等
     *
     * @param tribeUser 当前群信息
     */
    void onTribeInfoUpdated(ImUser tribeUser);

    /**
     * 群被拆分（解散）
     *
     * @param tribeUser 当前群信息
     */
    void onTribeDestroyed(ImUser tribeUser);
}
