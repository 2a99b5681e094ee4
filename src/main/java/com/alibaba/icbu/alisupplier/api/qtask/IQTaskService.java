/*
 * Task service contract for creating a trade task from a context plus a business id, type and
 * nick, creating a permission task, marking a task read with a check, and loading a custom task by
 * entity ids.
 */
package com.alibaba.icbu.alisupplier.api.qtask;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

public interface IQTaskService extends IService{
    void newTradeTask(Context context, long bizId, String bizType, String bizNick);
    void createPermissionQTask(long uid, String openNick);
    void submitMarkReadWithCheck(int taskId, long uid);
    void submitGetCustomQTask(String qtaskTaskEntityId, String qtaskCommentEntityId);
}
