package com.taobao.daldafen.controller.qtask;

import com.taobao.daldafen.core.account.manager.AccountManager;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.qtask.EventLoadCustomTask;
import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.api.qtask.QTaskComment;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.qtask.QTaskManager;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTaskList;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTaskMetaList;
import com.taobao.daldafen.controller.qtask.event.EventResetRemindAlarm;
import com.taobao.daldafen.domain.QTaskBizType;
import com.taobao.daldafen.domain.QTaskMeta;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QTaskListController extends BaseController {
    /**
     * Used only in submitGetCustomQTask to resolve the account id string into an IAccount whose
     * user id drives the customer-task calls.
     */
    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * Both customer-task refreshes request page 1 with this page size.
     */
    public static final int    CUSTOM_PAGE_SIZE          = 200;

    private static final String     sTAG                      = "QTaskListController";

    /**
     * PriviVel stores these keys per account, addressed by the user id as a string, so each user
     * has separate refresh timestamps.
     */
    private static final String TODO_TIME_KEY             = "last_time_todo";

    private static final String MY_ARRANGE_TIME_KEY       = "last_time_myarrange";

    private static final String CUSTOM_TIME_KEY           = "last_time_custom";

    /**
     * 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
     */
    private static final long TODO_REFRESH_INTERVAL       = 5 * 60 * 1000;

    /**
     * Also used by isCustomRefreshDue, so customer tasks share this five-minute interval.
     */
    private static final long MY_ARRANGE_REFRESH_INTERVAL = 5 * 60 * 1000;

    /**
     * The due checks read the timestamps back from PriviVel rather than from these fields, so the
     * intervals hold across controller instances.
     */
    private long                    lastTodoTime;

    private long                    lastMyArrangeTime;

    private long                    lastCustomTime;

    QTaskManager taskManager = new QTaskManager();

    static {
        ReportUtil.by(-89225487);
    }

    /**
     * When nothing is stored the time defaults to 0, so the first check is always due; with a
     * stored time t, the check is due from t + 300001 ms onward.
     */
    private boolean isTodoRefreshDue(long userId){
        return System.currentTimeMillis() - getTodoTime(userId) > TODO_REFRESH_INTERVAL;
    }

    private long getTodoTime(long userId){
        return PriviVel.account(String.valueOf(userId)).getLong(TODO_TIME_KEY, 0);
    }

    /**
     * Writes the same timestamp to the field and to this user's PriviVel entry.
     */
    private void updateTodoTime(long userId){
        this.lastTodoTime = System.currentTimeMillis();
        PriviVel.account(String.valueOf(userId)).putLong(TODO_TIME_KEY, lastTodoTime);
    }

    private boolean isMyArrangeRefreshDue(long userId){
        return System.currentTimeMillis() - getMyArrangeTime(userId) > MY_ARRANGE_REFRESH_INTERVAL;
    }

    private long getMyArrangeTime(long userId) {
        return PriviVel.account(String.valueOf(userId)).getLong(MY_ARRANGE_TIME_KEY, 0);
    }

    private void updateMyArrangeTime(long userId){
        this.lastMyArrangeTime = System.currentTimeMillis();
        PriviVel.account(String.valueOf(userId)).putLong(MY_ARRANGE_TIME_KEY, lastMyArrangeTime);
    }

    private boolean isCustomRefreshDue(long userId){
        return System.currentTimeMillis() - getCustomTime(userId) > MY_ARRANGE_REFRESH_INTERVAL;
    }

    private long getCustomTime(long userId) {
        return PriviVel.account(String.valueOf(userId)).getLong(CUSTOM_TIME_KEY, 0);
    }

    private void updateCustomTime(long userId){
        this.lastCustomTime = System.currentTimeMillis();
        PriviVel.account(String.valueOf(userId)).putLong(CUSTOM_TIME_KEY, lastCustomTime);
    }

    static class Event extends MsgRoot {
        static {
            ReportUtil.by(1365362439);
        }
    }

    /**
     * 获取普通任务列表的分页数据
     */
    public void requestQTaskList(final String status, final int currentPage, final int pageSize, final boolean lazy, final long userId) {
        // The try/finally posts the event even when refreshTaskList throws, carrying whatever
        // resultCode the event held at that moment.
        submitJob("RequestQTaskList", new Runnable() {
            public void run() {
                EventLoadQTaskList event = new EventLoadQTaskList();
                event.status = status;
                event.isLoadMore = lazy;
                try {
                    List<QTask> list = taskManager.refreshTaskList(userId, userId, true, pageSize, currentPage, status);
                    // The refresh time is saved and the remind alarm reset after every call that
                    // returns, even when the list is null.
                    updateTodoTime(userId);
                    MsgBus.postMsg(new EventResetRemindAlarm(userId));
                    // Only null counts as failure here; an empty list gives resultCode 1.
                    if (list == null) {
                        event.resultCode = 0;
                    } else {
                        event.resultCode = 1;
                        // Sorts the list in place before it is attached to the event.
                        sortQTaskList(list);
                        event.setObj(list);
                    }
                } finally {
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 搜索普通任务列表分页数据
     */
    public void queryQTaskList(final String status, final long createTime, final int pageSize, final boolean lazy, final long userId) {
        // Unlike requestQTaskList, this does not save a refresh time, does not reset the alarm and
        // does not sort, so the list is posted in the order the manager returns it.
        submitJob("QueryQTaskList", new Runnable() {
            public void run() {
                EventLoadQTaskList event = new EventLoadQTaskList();
                event.status = status;
                event.isLoadMore = lazy;
                try {
                    List<QTask> list = taskManager.listTasksBefore(userId, userId, status, createTime, pageSize);
                    if (list == null) {
                        event.resultCode = 0;
                    } else {
                        event.resultCode = 1;
                        event.setObj(list);
                    }
                } finally {
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 获取我的安排分页列表
     **/
    public void requestQTaskMetaList(final int currentPage, final int pageSize, final boolean lazy, final long userId) {
        submitJob("requestQTaskMetaList", new Runnable() {
            public void run() {
                EventLoadQTaskMetaList event = new EventLoadQTaskMetaList();
                event.isLoadMore = lazy;
                try {
                    List<QTaskMeta> list = taskManager.refreshTaskMetaList(userId, userId, pageSize, currentPage, -1);
                    // The refresh time is saved before the result is checked, so a null list still
                    // restarts the five-minute interval.
                    updateMyArrangeTime(userId);
                    if (list == null) {
                        event.resultCode = 0;
                    } else {
                        event.resultCode = 1;
                        sortQTaskMetaList(list);
                        event.taskMetas = list;
                    }
                } finally {
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 搜索任务我的安排列表分页数据
     */
    public void queryQTaskMetaList(final long createTime, final int pageSize, final boolean lazy, final long userId) {
        submitJob("queryQTaskMetaList", new Runnable() {
            public void run() {
                EventLoadQTaskMetaList event = new EventLoadQTaskMetaList();
                event.isLoadMore = lazy;
                try {
                    List<QTaskMeta> list = taskManager.listTaskMetasBefore(userId, userId, createTime, pageSize);
                    // Here an empty list also gives resultCode 0, unlike the other three loaders,
                    // where only null does.
                    if (list == null || list.size() == 0) {
                        event.resultCode = 0;
                    } else {
                        event.resultCode = 1;
                        event.taskMetas = list;
                    }
                } finally {
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 获取客户任务
     *
     * @param accountId 当前帐号ID
     */
    public void submitGetCustomQTask(final String accountId, final String userNick) {
        submitJob(new Runnable() {
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                // If the IM service is present and reports the account offline, the job returns
                // without posting any event; if the service is missing, loading continues.
                if (openImService != null && !openImService.isOnline(accountId)) {
                    return;
                }
                // A missing account maps to 0, so both a null account and a zero user id log an
                // error and return without posting an event.
                long myId = account == null ? 0 : account.getUserId();
                if (myId == 0) {
                    LogUtil.e(sTAG, "submitGetCustomQTask failed. userId = 0.");
                    return;
                }

                // 先刷新一遍当前登录用户的所有客户任务
                if (isCustomRefreshDue(myId)) {
                    // Gated by isCustomRefreshDue, this runs at most once per five minutes for
                    // this user, while the per-customer refresh below runs on every call; the time
                    // is saved only after this refresh returns.
                    taskManager.refreshTaskListByBiz(myId, true, QTaskBizType.CUSTOM.toString(), null, CUSTOM_PAGE_SIZE, 1, false);
                    updateCustomTime(myId);
                }

                // 刷新并读取该客户的任务，只保留待办
                String shortUserId = UserNickHelper.getShortUserId(userNick);
                taskManager.refreshTaskListByBiz(myId, true, QTaskBizType.CUSTOM.toString(), shortUserId, CUSTOM_PAGE_SIZE, 1, false);
                List<QTask> tasks = taskManager.listTasksByBiz(myId, QTaskBizType.CUSTOM.toString(), shortUserId);
                List<QTask> todos = new ArrayList<QTask>();
                for (QTask task : tasks) {
                    // Tasks with a null status are skipped before isTodo is called.
                    if (task.getStatus() != null && task.isTodo()) {
                        todos.add(task);
                    }
                }

                // 发事件
                EventLoadCustomTask event = new EventLoadCustomTask();
                if (!todos.isEmpty()) {
                    event.tasks = todos;
                    // 同时获取第一条任务的一条备注
                    APIResult<List<QTaskComment>> response = taskManager.requestMetaComments(myId, todos.get(0).getMetaId(), 1, 1, false);
                    // The comment is attached only when the request succeeds and returns a
                    // non-empty list; on any other outcome the event goes out without one.
                    if (response.isSuccess() && response.getResult() != null && !response.getResult().isEmpty()) {
                        event.comment = response.getResult().get(0);
                    }
                }

                // Unlike the other loaders, this posts on the default EventBus rather than MsgBus,
                // so listeners must be registered there.
                EventBus.getDefault().post(event);

            }
        });
    }

    /**
     * A null list is ignored. Otherwise the list is sorted in place in descending order, because
     * every comparison calls the second argument's compareTo with the first.
     */
    public static void sortQTaskList(List<QTask> qTaskList) {
        if (qTaskList == null) {
            return;
        }
        // 按照置顶标签、更新时间 和 创建时间进行排序
        Collections.sort(qTaskList, new Comparator<QTask>() {
            @Override
            public int compare(QTask o1, QTask o2) {
                int ret = compareTasks(o1, o2);
                return ret;
            }

            // Compares the overhead flag first, then modified time, then create time. Example:
            // with equal flags and modified times 100 and 200, the task modified at 200 sorts
            // first; if those are equal too, the later create time wins.
            public int compareTasks(QTask task1, QTask task2) {
                // b before a 置顶标签排在最上面，置顶标签相同的按照更新时间排序
                int ret = task2.getIsOverhead().compareTo(task1.getIsOverhead());
                if (ret == 0) {
                    // b before a 更新时间最晚的排在最上面
                    ret = task2.getModifedTime().compareTo(task1.getModifedTime());
                    if (ret == 0) {
                        // b before a 创建时间最晚的排在最上面
                        ret = task2.getCreateTime().compareTo(task1.getCreateTime());
                    }
                    return ret;
                } else {
                    return ret;
                }
            }
        });
    }

    /**
     * Applies the same three-key descending order as sortQTaskList to QTaskMeta;
     * QTaskSearchController also uses it for search results.
     */
    public static void sortQTaskMetaList(List<QTaskMeta> qTaskMetaList) {
        if (qTaskMetaList == null) {
            return;
        }
        // 按照置顶标签、更新时间 和 创建时间进行排序
        Collections.sort(qTaskMetaList, new Comparator<QTaskMeta>() {
            @Override
            public int compare(QTaskMeta o1, QTaskMeta o2) {
                int ret = compareMetas(o1, o2);
                return ret;
            }

            public int compareMetas(QTaskMeta meta1, QTaskMeta meta2) {
                // b before a 置顶标签排在最上面，置顶标签相同的按照更新时间排序
                int ret = meta2.getIsOverhead().compareTo(meta1.getIsOverhead());
                if (ret == 0) {
                    // b before a 更新时间最晚的排在最上面
                    ret = meta2.getModifedTime().compareTo(meta1.getModifedTime());
                    if (ret == 0) {
                        // b before a 创建时间最晚的排在最上面
                        ret = meta2.getCreateTime().compareTo(meta1.getCreateTime());
                    }
                    return ret;
                } else {
                    return ret;
                }
            }
        });
    }

}
