/*
 * Searches arrangements and tasks by keyword on a background job and posts up to two
 * QTaskSearchEvent messages on MsgBus. The arrangements come first, with listType LIST_TYPE_META.
 * The tasks follow with LIST_TYPE_TASK, minus any task whose metaId matches an arrangement already
 * posted. Each list is sorted in place by QTaskListController's helpers, and a list that comes
 * back null is not posted.
 */
package com.taobao.daldafen.controller.qtask;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.qtask.QTaskManager;
import com.taobao.daldafen.domain.QTaskMeta;

import java.util.Iterator;
import java.util.List;

public class QTaskSearchController extends BaseController {

    /**
     * These values go into QTaskSearchEvent.listType so that listeners can tell the two posts of
     * one search apart.
     */
    public static final int           LIST_TYPE_META = 0;

    public static final int           LIST_TYPE_TASK = 1;

    QTaskManager taskManager = new QTaskManager();

    static {
        ReportUtil.by(2009484731);
    }

    /**
     * Carries the result list through setObj and uses listType to say whether that list holds
     * QTaskMeta or QTask items.
     */
    static public class QTaskSearchEvent extends MsgRoot {
        public int listType;

        static {
            ReportUtil.by(714360389);
        }
    }

    /**
     * 搜索just me关键字筛选任务
     *
     * @param accountUserId 账户ID
     * @param keyword       关键字
     */
    public void searchQTasks(final long accountUserId, final String keyword) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {

                QTaskSearchEvent event = new QTaskSearchEvent();

                List<QTaskMeta> list = taskManager.searchTaskMetas(accountUserId, keyword);
                // A null result skips the arrangement post, but an empty list is still posted.
                if (list != null) {
                    QTaskListController.sortQTaskMetaList(list);
                    event.listType = LIST_TYPE_META;
                    event.setObj(list);
                    MsgBus.postMsg(event);
                }

                List<QTask> taskList = taskManager.searchTasks(accountUserId, keyword);
                if (taskList != null) {
                    // Tasks are removed only when the arrangement list is non-null. Example:
                    // arrangement metaIds {5, 7} and tasks with metaIds 5 and 9 leave only the
                    // task with 9.
                    if (list != null) {
                        // 过滤掉已有的我的安排
                        Iterator<QTask> iterator = taskList.iterator();
                        while (iterator.hasNext()) {
                            QTask task = iterator.next();
                            for (QTaskMeta meta : list) {
                                if (meta.getMetaId().equals(task.getMetaId())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }

                    // A fresh event is created so that the listType and list of the already posted
                    // arrangement event are not overwritten.
                    event = new QTaskSearchEvent();
                    // Sorting happens after filtering, on the reduced list.
                    QTaskListController.sortQTaskList(taskList);
                    event.listType = LIST_TYPE_TASK;
                    event.setObj(taskList);
                    MsgBus.postMsg(event);
                }
            }
        });
    }
}
