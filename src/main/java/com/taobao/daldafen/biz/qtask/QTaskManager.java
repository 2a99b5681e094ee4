/*
 * Keeps a per-user local cache of tasks (QTask rows) and task metas (QTaskMeta rows) in step with
 * a remote task service reached through TOP API calls. The request methods only build a parameter
 * map and call mNetProvider.requestTopApi with a parser. The refresh methods call a request method
 * and, on success, replace the matching local rows with deleteAndInsert. The action methods
 * (transfer, reminder, importance) change local columns only after the server answers true. Every
 * local query is scoped by USER_ID, and a parseInUIThread flag picks which requestTopApi overload
 * is used.
 */
package com.taobao.daldafen.biz.qtask;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.api.qtask.QTaskComment;
import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.network.net.parser.BooleanApiParser;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.QTaskMeta;
import com.taobao.steelorm.dao.DBProvider;
import com.taobao.steelorm.dao.utils.ContentOpBuilder;
import com.taobao.top.android.TopAndroidClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTaskManager {

    /**
     * Comma-separated column list sent verbatim as the "fields" parameter of every GET_QTASKS
     * request here; META_FIELDS below plays the same role for GET_QTASKMETAS requests.
     */
    public static final String TASK_FIELDS = "id,receiver_uid,receiver_nick,status,biz_type,sub_biz_type,biz_id,tag,finish_flag,remind_time,remind_flag,remind_time_long,priority,action,biz_id_action,biz_id_name,newtask_flag,comment_count,read_status,gmt_modified,gmt_modified_long,is_deleted,voice_file,parent_task_id,content,attachments,voice_file,receiver";
    public static final String META_FIELDS = "id,title,content,sender_uid,sender_nick,biz_type,biz_type_str,status,gmt_create,gmt_create_long,priority,action,comment_count,gmt_modified_long,is_deleted,voice_file,attachments,parent_task_id,receiver";
    public static final String sTAG = "QTaskManager";
    /**
     * DBProvider taken from DBManager in the constructor; every local read, update, delete and
     * batch in this class goes through it.
     */
    private DBProvider mDaldafenDAO;
    /**
     * Network entry point for all remote calls; each request method passes it a TOP_API constant,
     * a parameter map and a response parser.
     */
    NetProviderProxy mNetProvider;
    private AccountManager mAccountManager;

    static {
        ReportUtil.by(-1437633959);
    }

    public QTaskManager() {
        mDaldafenDAO = DBManager.getDBProvider();
        mNetProvider = NetProviderProxy.getInstance();
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * Fetches the per-user client from TopClient with the flag true. It is used whenever
     * parseInUIThread is true, and it is always used by the action methods, which have no such
     * flag.
     */
    private TopAndroidClient getTopAndroidClient2(long userId) {
        return TopClient.getInstance().getTopAndroidClient(userId, true);
    }

    //db
    public List<QTask> listTasksBefore(long userId, long receiver_uid, String statusStr, long createTime, int count) {
        // Builds the query by hand so the optional status filter can be prepended. statusStr is
        // spliced in as raw SQL text, so it must already be a list such as "0,1"; null drops the
        // filter. Rows with a higher IS_OVERHEAD come first (setImportant writes 1 there), then
        // the newest MODIFIED_TIME, then the newest CREATE_TIME.
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ")
            .append("Q_TASK").append(" where ")
            .append(statusStr == null ? "" : "STATUS" + " in(" + statusStr + ") and ")
            .append("USER_ID").append("=? and ")
            .append("RECEIVER_UID").append("=? and ")
            .append("CREATE_TIME").append("<=? ")
            .append("order by ").append("IS_OVERHEAD").append(" desc, ").append("MODIFIED_TIME")
            .append(" desc, ").append("CREATE_TIME").append(" desc ")
            .append("limit ? ");
        // The bound values must follow the placeholder order: user, receiver, the inclusive
        // CREATE_TIME upper bound, then the row limit. A row whose CREATE_TIME equals createTime
        // is returned again, so a caller paging by the last row's time sees that row twice.
        String[] selectionArgs = {
            String.valueOf(userId),
            String.valueOf(receiver_uid),
            String.valueOf(createTime),
            String.valueOf(count)
        };
        return mDaldafenDAO.rawQueryForList(QTask.class, sql.toString(), selectionArgs);
    }

    /**
     * Paged read of cached metas sent by sender_uid, with the same inclusive createTime bound and
     * the same IS_OVERHEAD / modified / created ordering as listTasksBefore, but with no status
     * filter.
     */
    public List<QTaskMeta> listTaskMetasBefore(long userId, long sender_uid, long createTime, int count) {
        String[] selectionArgs = {
            String.valueOf(userId),
            String.valueOf(sender_uid),
            String.valueOf(createTime),
            String.valueOf(count)
        };
        return mDaldafenDAO.rawQueryForList(QTaskMeta.class,
            "select * from Q_TASK_META where USER_ID=? and "
                + "SENDER_UID=? and CREATE_TIME<=? "
                + "order by IS_OVERHEAD desc, MODIFIED_TIME desc, "
                + "CREATE_TIME desc " + "limit ? ", selectionArgs);
    }

    /**
     * All cached tasks of one receiver, newest TASK_ID first; the selection values follow the
     * column order given to buildAnd.
     */
    public List<QTask> listTasksByReceiver(long userId, long receiver_uid) {
        String[] selectionArgs = {String.valueOf(userId), String.valueOf(receiver_uid)};
        return mDaldafenDAO.queryForList(QTask.class, SqlUtils.buildAnd("USER_ID", "RECEIVER_UID"), selectionArgs,
            "TASK_ID DESC");
    }

    /**
     * biz_type and biz_id are matched by equality, so a null value would be bound as a parameter
     * rather than turned into an IS NULL test.
     */
    public List<QTask> listTasksByBiz(long userId, String biz_type, String biz_id) {
        String[] selectionArgs = {String.valueOf(userId), biz_type, biz_id};
        return mDaldafenDAO.queryForList(QTask.class,
            SqlUtils.buildAnd("USER_ID", "BIZ_TYPE", "BIZ_ID"), selectionArgs,
            "TASK_ID DESC");
    }

    /**
     * Looks for a task in status 0 or 1 that matches the given task on sender, receiver, biz id,
     * biz type, sub type and content. Unlike the other queries it is not scoped by USER_ID. A task
     * closed to status 4 by markMetaTasksClosed, or moved to 6 by transferTaskToReceivers, is
     * never matched.
     */
    public QTask findUnfinishedTask(QTask task) {
        String[] selectionArgs = {String.valueOf(task.getSenderUid()), String.valueOf(task.getReceiverUid()), task.getBizId(),
            task.getBizType(), task.getBizSubType(), task.getContent()};
        return mDaldafenDAO.rawQueryForObject(QTask.class, "select * from Q_TASK where SENDER_UID"
            + "=? and RECEIVER_UID=? and BIZ_ID=? and "
            + "BIZ_TYPE=? and BIZ_SUB_TYPE=? and CONTENT"
            + "=? and STATUS in(0,1)", selectionArgs);

    }

    /**
     * 获取具体类型的所有任务
     */
    public List<QTask> listTasksByType(long userId, String biz_type) {
        // Same shape as listTasksByBiz without the biz id, so every cached task of that type for
        // the user is returned, newest TASK_ID first.
        String[] selectionArgs = {String.valueOf(userId), biz_type};
        return mDaldafenDAO.queryForList(QTask.class, SqlUtils.buildAnd("USER_ID", "BIZ_TYPE"), selectionArgs,
            "TASK_ID DESC");
    }

    public QTask getTask(long userId, int taskId) {
        String[] selectionArgs = {String.valueOf(userId), String.valueOf(taskId)};
        // The where clause is written out instead of built with buildAnd; the two values bind
        // USER_ID and TASK_ID in that order.
        return mDaldafenDAO.queryForObject(QTask.class, "USER_ID=? and TASK_ID=? ", selectionArgs);
    }

    public QTaskMeta getTaskMeta(long userId, int metaId) {
        String[] selectionArgs = {String.valueOf(userId), String.valueOf(metaId)};
        return mDaldafenDAO
            .queryForObject(QTaskMeta.class, SqlUtils.buildAnd("USER_ID", "META_ID"), selectionArgs);
    }

    /**
     * Updates only the existing row that matches user, task and meta id together. No row is
     * inserted when none matches, so a task never loaded by a refresh is not saved by this call.
     */
    public void saveTask(QTask task) {
        String where = SqlUtils.buildAnd("USER_ID", "TASK_ID", "META_ID");
        String[] whereArgs = {String.valueOf(task.getUserId()), String.valueOf(task.getTaskId()), String.valueOf(task.getMetaId())};
        mDaldafenDAO.updateEntity(QTask.class, task, where, whereArgs);
    }

    /**
     * Closes a meta and all of its cached tasks locally by setting status 4. The tasks are first
     * loaded and changed in memory, then a meta update and a task list update are queued with the
     * same USER_ID/META_ID filter and applied in one batch.
     */
    public void markMetaTasksClosed(long userId, int metaId) {
        String where = SqlUtils.buildAnd("USER_ID", "META_ID");
        String[] whereArgs = {String.valueOf(userId), String.valueOf(metaId)};
        // A null order argument leaves row order unspecified; the order does not matter here
        // because every row is rewritten.
        List<QTask> taskList = mDaldafenDAO.queryForList(QTask.class, where, whereArgs, null);
        for (QTask task : taskList) {
            task.setStatus(4);
        }

        // The batch builder is created for the app's content authority; applyBatch below runs the
        // operations it collects.
        ContentOpBuilder contentOpBuilder = ContentOpBuilder.create("com.alibaba.icbu.app.seller");

        //meta表
        ContentValues values = new ContentValues();
        values.put("STATUS", 4);
        // The meta update reuses the task filter, so Q_TASK_META has to carry USER_ID and META_ID
        // columns for this to hit the meta row.
        contentOpBuilder.update(QTaskMeta.class, values, where, whereArgs);
        contentOpBuilder.updateList(QTask.class, taskList, where, whereArgs);
        // Both the meta row and the task rows are written by this single applyBatch call instead
        // of two separate updates.
        mDaldafenDAO.applyBatch(contentOpBuilder.build());
    }

    /**
     * 删除唯一确定一个meta的所有tasks
     */
    public void deleteTasksByMeta(long userId, int metaId) {
        // Deletes only the Q_TASK rows of the meta; the meta row itself stays until deleteTaskMeta
        // is called.
        String where = SqlUtils.buildAnd("USER_ID", "META_ID");
        String[] whereArgs = {String.valueOf(userId), String.valueOf(metaId)};
        mDaldafenDAO.delete(QTask.class, where, whereArgs);
    }

    public void deleteTask(long userId, int taskId) {
        String where = SqlUtils.buildAnd("USER_ID", "TASK_ID");
        String[] whereArgs = {String.valueOf(userId), String.valueOf(taskId)};
        mDaldafenDAO.delete(QTask.class, where, whereArgs);
    }

    public void deleteTaskMeta(long userId, int metaId) {
        String where = SqlUtils.buildAnd("USER_ID", "META_ID");
        String[] whereArgs = {String.valueOf(userId), String.valueOf(metaId)};
        mDaldafenDAO.delete(QTaskMeta.class, where, whereArgs);
    }

    /**
     * Fetches one meta by id from the server. On success with at least one item, the cached row
     * for that id is replaced and the first item is returned. A failed call, a null list or an
     * empty list all log a warning and return null, and the cache is left untouched.
     */
    public QTaskMeta refreshTaskMeta(long userId, int metaId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", META_FIELDS);
        params.put("meta_ids", String.valueOf(metaId));
        APIResult<List<QTaskMeta>> result = mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId,
            TOP_API.GET_QTASKMETAS, params, new QTaskMetaApiParser(userId));
        if (result.isSuccess() && result.getResult() != null && result.getResult().size() > 0) {
            String where = SqlUtils.buildAnd("USER_ID", "META_ID");
            String[] selectionArgs = {String.valueOf(userId), String.valueOf(metaId)};
            // deleteAndInsert removes the rows matching the filter and then inserts the fetched
            // list, so the cache ends up holding exactly what the server sent for this meta id.
            mDaldafenDAO.deleteAndInsert(QTaskMeta.class, result.getResult(), where, selectionArgs);
            return result.getResult().get(0);
        }
        LogUtil.w(sTAG, "refreshQTaskMetaList failed. requestQTaskMetaList result null.");
        return null;

    }

    public BizResult<Integer> createTask(long userId, QTask task, List<SubuserEntity> receivers, boolean parseInUIThread) {
        // Builds the two JSON payloads for task creation, then copies the network outcome into a
        // BizResult. Any exception while building or sending is caught and turned into success
        // false with no result, and nothing is written to the local cache.
        BizResult<Integer> ret = new BizResult<>();
        JSONObject jsonMeta = new JSONObject();
        JSONArray jsonReceivers = new JSONArray();
        try {

            jsonMeta.put("title", task.getTitle());
            jsonMeta.put("content", task.getContent());
            jsonMeta.put("sender_uid", task.getSenderUid());
            jsonMeta.put("sender_nick", task.getSenderNick());
            jsonMeta.put("biz_type", task.getBizType());

            // These three meta values are fixed for every created task; the caller's task cannot
            // override them.
            jsonMeta.put("reminder_flag", 1);
            jsonMeta.put("finish_strategy", 0);
            jsonMeta.put("priority", 0);

            // voice_file is always sent, as a JSON object serialised to a string, even when the
            // task carries no voice data.
            JSONObject job = new JSONObject();
            job.put("key", task.getVoiceKey());
            job.put("size", task.getVoiceSize());
            job.put("duration", task.getVoiceDuration());
            job.put("name", task.getVoiceFileName());
            jsonMeta.put("voice_file", job.toString());

            // Attachments are sent only when the string is not blank.
            if (!StringUtils.isBlank(task.getAttachments())) {
                jsonMeta.put("attachments", task.getAttachments());
            }

            // One receiver object per subuser, each repeating the task's biz fields and reminder
            // settings. An empty receivers list still sends "[]" as tasks.
            for (SubuserEntity recv : receivers) {
                JSONObject jo = new JSONObject();
                jo.put("receiver_uid", recv.getSubId());
                jo.put("receiver_nick", recv.getNick());
                jo.put("biz_type", task.getBizType());
                jo.put("sub_biz_type", task.getBizSubType());
                jo.put("biz_id", task.getBizId());
                jo.put("biz_nick", task.getBizNick());
                jo.put("tag", task.getTag());
                jo.put("remind_flag", task.getRemindFlag());
                jo.put("remind_time", task.getRemindTime());
                jsonReceivers.put(jo);
            }

            // The server-assigned task id, or null on failure, together with the error text, is
            // copied unchanged into the returned BizResult.
            APIResult<Integer> apiResult = requestCreateTask(userId, jsonMeta.toString(), jsonReceivers.toString(), parseInUIThread);
            ret.setSuccess(apiResult.isSuccess());
            ret.setResult(apiResult.getResult());
            ret.setErrorMsg(apiResult.getErrorString());
        } catch (Exception e) {
            LogUtil.e(sTAG, "创建任务出现异常", e);
            ret.setSuccess(false);
        }
        return ret;
    }

    /**
     * 创建任务不入库
     */
    public APIResult<Integer> requestCreateTask(long userId, String meta, String receivers, boolean parseInUIThread) {
        // Sends the prepared meta and tasks JSON strings under the keys "meta" and "tasks"; the
        // caller is responsible for their shape.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("meta", meta);
        params.put("tasks", receivers);
        NetProvider.ApiResponseParser<Integer> parser = new NetProvider.ApiResponseParser<Integer>() {
            @Override
            public Integer parse(JSONObject topApiResult) throws JSONException {
                return parseCreateResponse(topApiResult);
            }

            public Integer parseCreateResponse(JSONObject topApiResult) throws JSONException {
                // getJSONObject throws JSONException when the wrapper or "result" object is
                // missing, while optInt yields 0 when "id" is absent. A 0 id therefore means the
                // server response had no id, not that the call failed.
                JSONObject result = topApiResult.getJSONObject(TOP_API.POST_QTASK_CREATE.responseJsonKey);
                return result.getJSONObject("result").optInt("id");
            }
        };

        // Both branches send the same request; true passes the explicit client from
        // getTopAndroidClient2, and false lets the provider pick the client from userId alone.
        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.POST_QTASK_CREATE, params, parser);
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.POST_QTASK_CREATE, params, parser);
        }

    }

    public List<QTask> refreshTaskList(long userId, long receiver_uid, boolean isNeedMeta, int pageSize, int curPage, String status) {
        // Always uses the explicit-client path. Only the cached rows of this receiver whose status
        // appears in the status list are replaced. For example, with status "0,1" a cached task in
        // status 4 survives, while tasks in 0 or 1 that are missing from the result are removed.
        APIResult<List<QTask>> result = requestTaskList(userId, receiver_uid, isNeedMeta, pageSize, curPage, status, true);
        if (result.isSuccess() && result.getResult() != null) {
            String where = SqlUtils.buildAnd("USER_ID", "RECEIVER_UID");
            where += " AND STATUS IN (" + status + ")";
            String[] selectionArgs = {String.valueOf(userId), String.valueOf(receiver_uid)};
            mDaldafenDAO.deleteAndInsert(QTask.class, result.getResult(), where, selectionArgs);
            return result.getResult();
        }
        LogUtil.w(sTAG, "refreshQTaskList failed. requestQTaskList result null.");
        return null;
    }

    public APIResult<List<QTask>> requestTaskList(long userId, long receiver_uid, boolean isNeedMeta, int pageSize, int curPage,
                                                  String status, boolean parseInUIThread) {

        // need_meta, fields, receiver_uid and status are always sent. Paging values are added only
        // when positive, so 0 or a negative value leaves the server's default page in effect.
        HashMap<String, String> params = new HashMap<>();
        params.put("need_meta", String.valueOf(isNeedMeta));
        params.put("fields", TASK_FIELDS);
        params.put("receiver_uid", String.valueOf(receiver_uid));
        params.put("status", status);
        if (pageSize > 0) {
            params.put("page_size", String.valueOf(pageSize));
        }
        if (curPage > 0) {
            params.put("current_page", String.valueOf(curPage));
        }

        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(
                userId));
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(userId));
        }

    }

    public APIResult<Integer> requestTaskCount(long userId, long receiver_uid, String status, boolean parseInUIThread) {
        HashMap<String, String> params = new HashMap<>();
        params.put("receiver_uid", String.valueOf(receiver_uid));
        params.put("status", status);
        // The count parser reads "result" with optInt, so a missing value comes back as 0 rather
        // than as an error.
        NetProvider.ApiResponseParser<Integer> parser = new NetProvider.ApiResponseParser<Integer>() {
            @Override
            public Integer parse(JSONObject topApiResult) throws JSONException {
                return parseCountResponse(topApiResult);
            }

            public Integer parseCountResponse(JSONObject topApiResult) throws JSONException {
                JSONObject result = topApiResult.getJSONObject(TOP_API.GET_QTASKS_COUNT.responseJsonKey);
                return result.optInt("result");
            }
        };
        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASKS_COUNT, params, parser);
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASKS_COUNT, params, parser);
        }
    }

    public APIResult<Integer> requestTaskMetaCount(long userId, long sender_uid, boolean parseInUIThread) {
        // Counts metas by sender only; no status filter is sent, unlike requestTaskCount.
        HashMap<String, String> params = new HashMap<>();
        params.put("sender_uid", String.valueOf(sender_uid));
        NetProvider.ApiResponseParser<Integer> parser = new NetProvider.ApiResponseParser<Integer>() {
            @Override
            public Integer parse(JSONObject topApiResult) throws JSONException {
                return parseMetaCountResponse(topApiResult);
            }

            public Integer parseMetaCountResponse(JSONObject topApiResult) throws JSONException {
                JSONObject result = topApiResult.getJSONObject(TOP_API.GET_QTASKMETAS_COUNT.responseJsonKey);
                return result.optInt("result");
            }
        };

        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASKMETAS_COUNT, params, parser);
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASKMETAS_COUNT, params, parser);
        }
    }

    /**
     * 根据meta_id获得任务列表，不入库
     */
    public APIResult<List<QTask>> requestTasksOfMeta(long userId, int meta_id, boolean isNeedMeta, boolean isIncludeDeleted, int pageSize,
                                                     int curPage, boolean parseInUIThread) {
        // Differs from requestTasksByMetaId only by the need_deleted flag, which lets callers ask
        // the server to include tasks marked deleted.
        HashMap<String, String> params = new HashMap<>();
        params.put("need_meta", String.valueOf(isNeedMeta));
        params.put("need_deleted", String.valueOf(isIncludeDeleted));
        params.put("metadata_ids", String.valueOf(meta_id));
        params.put("fields", TASK_FIELDS);
        if (pageSize > 0) {
            params.put("page_size", String.valueOf(pageSize));
        }
        if (curPage > 0) {
            params.put("current_page", String.valueOf(curPage));
        }

        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(
                userId));
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(userId));
        }

    }

    /**
     * 根据业务类型刷新任务列表
     */
    public List<QTask> refreshTaskListByBiz(long userId, boolean isNeedMeta, String biz_type, String biz_ids, int pageSize, int curPage,
                                            boolean parseInUIThread) {
        // The status is fixed to "0,1", open tasks only, both in the request and in the local
        // filter. The local delete therefore never touches cached tasks in other states.
        APIResult<List<QTask>> result = requestTaskListByBiz(userId, isNeedMeta, biz_type, biz_ids, "0,1", pageSize, curPage, parseInUIThread);
        if (result.isSuccess() && result.getResult() != null) {
            String where;
            String[] selectionArgs;
            // With biz_ids given, the local filter binds the whole biz_ids string as one BIZ_ID
            // value. With null, every cached 0/1 task of the biz type is replaced by the result.
            if (biz_ids != null) {
                where = SqlUtils.buildAnd("USER_ID", "BIZ_TYPE", "BIZ_ID") + " and "
                    + SqlUtils.buildIn("STATUS", 2);
                // The values match the placeholders in order: user, type, id, and then the two IN
                // slots that buildIn("STATUS", 2) adds, bound to "0" and "1".
                selectionArgs = new String[] {String.valueOf(userId), biz_type, biz_ids, "0", "1"};
            } else {
                where = SqlUtils.buildAnd("USER_ID", "BIZ_TYPE") + " and "
                    + SqlUtils.buildIn("STATUS", 2);
                selectionArgs = new String[]{String.valueOf(userId), biz_type, "0", "1"};
            }
            mDaldafenDAO.deleteAndInsert(QTask.class, result.getResult(), where, selectionArgs);
            return result.getResult();
        }
        LogUtil.w(sTAG, "refreshQTaskList failed. requestQTaskList result null.");
        return null;
    }

    public APIResult<List<QTask>> requestTaskListByBiz(long userId, boolean isNeedMeta, String biz_type, String biz_ids,
                                                       String statusStr, int pageSize, int curPage, boolean parseInUIThread) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", TASK_FIELDS);
        params.put("need_meta", String.valueOf(isNeedMeta));
        params.put("biz_type", biz_type);
        params.put("status", statusStr);
        // biz_ids is sent only when non-null, so a null asks the server for every task of the biz
        // type.
        if (biz_ids != null) {
            params.put("biz_ids", biz_ids);

        }
        if (pageSize > 0) {
            params.put("page_size", String.valueOf(pageSize));
        }
        if (curPage > 0) {
            params.put("current_page", String.valueOf(curPage));
        }

        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(
                userId));
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(userId));
        }

    }

    /**
     * 根据id查询任务列表，不入库
     */
    public APIResult<List<QTask>> requestTasksByIds(long userId, String task_ids, boolean isNeedMeta, boolean parseInUIThread) {
        // task_ids is sent exactly as given; nothing is cached, and the caller gets the raw
        // APIResult.
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", TASK_FIELDS);
        params.put("need_meta", String.valueOf(isNeedMeta));
        params.put("task_ids", task_ids);
        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(
                userId));
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(userId));
        }
    }

    public List<QTaskMeta> refreshTaskMetaList(long userId, long sender_uid, int pageSize, int curPage, int status) {
        // The local delete is scoped only by user and sender. Every cached meta of that sender is
        // replaced by this one page of results, whatever page or status was requested; for
        // example, a page-2 refresh leaves only page-2 metas cached.
        APIResult<List<QTaskMeta>> result = requestTaskMetaList(userId, sender_uid, pageSize, curPage, status, true);
        if (result.isSuccess() && result.getResult() != null) {
            String where = SqlUtils.buildAnd("USER_ID", "SENDER_UID");
            String[] selectionArgs = {String.valueOf(userId), String.valueOf(sender_uid)};
            mDaldafenDAO.deleteAndInsert(QTaskMeta.class, result.getResult(), where, selectionArgs);
            return result.getResult();
        }
        LogUtil.w(sTAG, "refreshQTaskMetaList failed. requestQTaskMetaList result null.");
        return null;
    }

    public APIResult<List<QTaskMeta>> requestTaskMetaList(long userId, long sender_uid, int pageSize, int curPage, int status,
                                                          boolean parseInUIThread) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", META_FIELDS);
        params.put("sender_uid", String.valueOf(sender_uid));
        if (pageSize > 0) {
            params.put("page_size", String.valueOf(pageSize));
        }
        if (curPage > 0) {
            params.put("current_page", String.valueOf(curPage));
        }

        // A negative status such as -1 omits the filter, so metas in every status are returned.
        if (status >= 0) {
            params.put("status", String.valueOf(status));
        }

        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASKMETAS, params,
                new QTaskMetaApiParser(userId));
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASKMETAS, params, new QTaskMetaApiParser(userId));
        }
    }

    public List<QTask> refreshTasksByMetaId(long userId, int meta_id, boolean isNeedMeta, int pageSize, int curPage,
                                            boolean parseInUIThread) {
        // Replaces all cached tasks of the meta with this page of results; pages beyond the one
        // fetched are dropped from the cache.
        APIResult<List<QTask>> result = requestTasksByMetaId(userId, meta_id, isNeedMeta, pageSize, curPage, parseInUIThread);
        if (result.isSuccess() && result.getResult() != null) {
            String where = SqlUtils.buildAnd("USER_ID", "META_ID");
            String[] selectionArgs = {String.valueOf(userId), String.valueOf(meta_id)};
            mDaldafenDAO.deleteAndInsert(QTask.class, result.getResult(), where, selectionArgs);
            return result.getResult();
        }
        LogUtil.w(sTAG, "refreshQTasksByMetaId failed. net result is null.");
        return null;
    }

    public APIResult<List<QTask>> requestTasksByMetaId(long userId, int meta_id, boolean isNeedMeta, int pageSize, int curPage,
                                                       boolean parseInUIThread) {
        HashMap<String, String> params = new HashMap<>();
        params.put("need_meta", String.valueOf(isNeedMeta));
        // The single meta id is sent under "metadata_ids", which the server also accepts for the
        // other meta-scoped task reads in this class.
        params.put("metadata_ids", String.valueOf(meta_id));
        params.put("fields", TASK_FIELDS);
        if (pageSize > 0) {
            params.put("page_size", String.valueOf(pageSize));
        }
        if (curPage > 0) {
            params.put("current_page", String.valueOf(curPage));
        }

        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(
                userId));
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASKS, params, new QTaskApiParser(userId));
        }

    }

    public APIResult<List<QTaskComment>> requestMetaComments(long userId, int metaId, int page, int pageSize, boolean parseInUIThread) {
        // Page and page size are always sent here, even when zero, unlike the task list requests,
        // which omit non-positive paging values.
        HashMap<String, String> params = new HashMap<>();
        params.put("meta_id", String.valueOf(metaId));
        params.put("current_page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));

        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASK_COMMENTS, params,
                new QTaskCommentApiParser());
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASK_COMMENTS, params, new QTaskCommentApiParser());
        }
    }

    public APIResult<List<QTaskComment>> requestTaskComments(long userId, int task_id, int page, int pageSize, boolean parseInUIThread) {
        // Same request as requestMetaComments, keyed by task_id instead of meta_id, with the same
        // comment parser.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(task_id));
        params.put("current_page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));

        if (parseInUIThread) {
            return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.GET_QTASK_COMMENTS, params,
                new QTaskCommentApiParser());
        } else {
            return mNetProvider.requestTopApi(userId, TOP_API.GET_QTASK_COMMENTS, params, new QTaskCommentApiParser());
        }
    }

    public APIResult<Boolean> createTaskComment(long userId, int task_id, String content, String attachments) {
        // String.valueOf turns a null content into the text "null"; attachments are sent only when
        // not blank. The result is the Boolean flag read by BooleanApiParser under the API's
        // response key.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(task_id));
        params.put("content", String.valueOf(content));
        if (!StringUtils.isBlank(attachments)) {
            params.put("attachments", String.valueOf(attachments));
        }

        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.POST_QTASK_CREATE_COMMENTS, params,
            new BooleanApiParser(TOP_API.POST_QTASK_CREATE_COMMENTS.responseJsonKey));
    }

    public APIResult<Boolean> promoteTask(long userId, int task_id) {
        HashMap<String, String> params = new HashMap<>();
        // Promotes one task by task_id; promoteTaskMeta sends the same API with metadata_id
        // instead.
        params.put("task_id", String.valueOf(task_id));
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.PROMOTE_QTASK, params,
            new BooleanApiParser(TOP_API.PROMOTE_QTASK.responseJsonKey));
    }

    public APIResult<Boolean> promoteTaskMeta(long userId, int meta_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("metadata_id", String.valueOf(meta_id));
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.PROMOTE_QTASK, params,
            new BooleanApiParser(TOP_API.PROMOTE_QTASK.responseJsonKey));
    }

    public APIResult<Boolean> transferTask(long userId, int task_id, String receivers, String json_content) {
        // receivers and json_content are sent as already-built JSON strings;
        // transferTaskToReceivers shows the expected shapes.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(task_id));
        params.put("receivers", receivers);
        params.put("json_content", json_content);
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.TRANSFER_QTASK, params,
            new BooleanApiParser(TOP_API.TRANSFER_QTASK.responseJsonKey));
    }

    public boolean transferTaskToReceivers(long userId, int taskId, List<SubuserEntity> receivers, String content,
                                           String attachments, JSONObject voiceFile) {
        //构造接收人列表
        JSONArray jsonReceivers = new JSONArray();
        // Builds a receivers array of uid and nick pairs and a content object. A JSON error while
        // adding receivers aborts with false before any request is made. An error while filling
        // content is only printed, and the transfer goes ahead with whatever fields were added.
        JSONObject jsonContent = new JSONObject();
        try {
            for (SubuserEntity recv : receivers) {
                JSONObject jo = new JSONObject();
                jo.put("receiver_uid", recv.getSubId());
                jo.put("receiver_nick", recv.getNick());
                jsonReceivers.put(jo);
            }

            try {
                jsonContent.put("content", content);
                jsonContent.put("attachments", attachments);
                if (voiceFile != null) {
                    // The voice file is nested as a serialised string, not as a JSON object,
                    // matching how createTask sends voice_file.
                    jsonContent.put("voice_file", voiceFile.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            LogUtil.e(sTAG, "create receiver param failed.", e);
            return false;
        }

        APIResult<Boolean> result = transferTask(userId, taskId, jsonReceivers.toString(), jsonContent.toString());
        // The local row is changed only when the call succeeded and the parsed flag is true; a
        // null flag counts as failure.
        if (result.isSuccess() && result.getResult() != null && result.getResult().booleanValue()) {
            String where = SqlUtils.buildAnd("USER_ID", "TASK_ID");
            String[] selectionArgs = {String.valueOf(userId), String.valueOf(taskId)};
            ContentValues values = new ContentValues();
            // Status 6 is written only to the local row, and no refresh follows, so the cache
            // holds 6 until the next refresh overwrites it.
            values.put("STATUS", 6);
            mDaldafenDAO.update(QTask.class, values, where, selectionArgs);
            return true;
        }

        return false;
    }

    public List<QTask> refreshTaskListByMeta(long userId, int metaId, int pageSize, int curPage, boolean parseInUIThread) {
        // Asks for metas (true) and excludes deleted tasks (false), then replaces every cached
        // task of the meta with the fetched page.
        APIResult<List<QTask>> result = requestTasksOfMeta(userId, metaId, true, false, pageSize, curPage, parseInUIThread);
        if (result.isSuccess() && result.getResult() != null) {
            String where = SqlUtils.buildAnd("USER_ID", "META_ID");
            String[] selectionArgs = {String.valueOf(userId), String.valueOf(metaId)};
            mDaldafenDAO.deleteAndInsert(QTask.class, result.getResult(), where, selectionArgs);
            return result.getResult();
        }
        LogUtil.w(sTAG, "refreshQTaskList failed. requestQTaskList result null.");
        return null;
    }

    public APIResult<Boolean> finishTask(long userId, int task_id, String memo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(task_id));
        params.put("memo", memo);
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.POST_QTASK_FINISH, params,
            new BooleanApiParser(TOP_API.POST_QTASK_FINISH.responseJsonKey));
    }

    /**
     * 参数meta_id，刷新任务
     */
    public APIResult<Boolean> finishTaskAndRefresh(long userId, int task_id, int meta_id, String memo) {
        // After a true finish, re-reads up to 200 tasks of the meta from page 1 through the
        // non-explicit-client path. The refresh outcome is ignored, and the finish result is
        // returned whether or not the refresh worked.
        APIResult<Boolean> result = finishTask(userId, task_id, memo);
        if (result.isSuccess() && result.getResult() != null && result.getResult().booleanValue()) {
            refreshTaskListByMeta(userId, meta_id, 200, 1, false);
        }
        return result;
    }

    public APIResult<Boolean> reopenTask(long userId, int task_id, int meta_id) {
        // Sends both task and meta id; no local row is changed, so callers need a refresh to see
        // the reopened state.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(task_id));
        params.put("meta_id", String.valueOf(meta_id));
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.POST_QTASK_REOPEN, params,
            new BooleanApiParser(TOP_API.POST_QTASK_REOPEN.responseJsonKey));
    }

    public APIResult<Boolean> removeTaskMeta(long userId, int meta_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("metadata_id", String.valueOf(meta_id));
        // Removal uses "metadata_id" while cancelTaskMeta uses "meta_id"; neither call touches the
        // local cache.
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.REMOVE_QTASKMETA, params,
            new BooleanApiParser(TOP_API.REMOVE_QTASKMETA.responseJsonKey));
    }

    public APIResult<Boolean> cancelTaskMeta(long userId, int meta_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("meta_id", String.valueOf(meta_id));
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.CANCEL_QTASKMETA, params,
            new BooleanApiParser(TOP_API.CANCEL_QTASKMETA.responseJsonKey));
    }

    public APIResult<Boolean> updateTask(long userId, int taskId, String status, int is_deleted, int remind_flag, long remind_time) {
        // status is always put in the map, even when null. is_deleted and remind_flag are sent
        // only when >= 0, and remind_time only alongside a sent remind_flag and when nonzero.
        // Example: updateTask(u, t, null, -1, 1, 0) sends task_id, status and remind_flag=1 only.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        params.put("status", status);
        if (is_deleted >= 0) {
            params.put("is_deleted", String.valueOf(is_deleted));
        }
        if (remind_flag >= 0) {
            params.put("remind_flag", String.valueOf(remind_flag));
            if (remind_time != 0) {
                params.put("remind_time", String.valueOf(remind_time));
            }
        }
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.UPDATE_QTASK, params,
            new BooleanApiParser(TOP_API.UPDATE_QTASK.responseJsonKey));
    }

    public APIResult<Boolean> removeTaskRemote(long userId, int taskId, int remind_flag, long remind_time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        // Marks the task deleted on the server only; the cached row stays until deleteTask or a
        // refresh removes it.
        params.put("is_deleted", "1");
        if (remind_flag >= 0) {
            params.put("remind_flag", String.valueOf(remind_flag));
            if (remind_time != 0) {
                params.put("remind_time", String.valueOf(remind_time));
            }
        }
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.UPDATE_QTASK, params,
            new BooleanApiParser(TOP_API.UPDATE_QTASK.responseJsonKey));
    }

    public boolean updateRemindLocal(long userId, int taskId, int remindFlag, long remindTime) {
        // Passes a null status and -1 for is_deleted, so only the reminder fields are sent.
        APIResult<Boolean> result = updateTask(userId, taskId, null, -1,
            remindFlag, remindTime);
        if (result.isSuccess() && result.getResult() != null && result.getResult().booleanValue()) {
            String where = SqlUtils.buildAnd("USER_ID", "TASK_ID");
            String[] selectionArgs = {String.valueOf(userId), String.valueOf(taskId)};
            ContentValues contentValues = new ContentValues();
            // REMIND_FLAG is always written, but REMIND_TIME only when the flag is nonzero. For
            // example, turning a reminder off with flag 0 leaves the old cached time in place.
            contentValues.put("REMIND_FLAG", remindFlag);
            if (remindFlag != 0) {
                contentValues.put("REMIND_TIME", remindTime);
            }
            mDaldafenDAO.update(QTask.class, contentValues, where, selectionArgs);
            return true;
        }
        return false;

    }

    public APIResult<Boolean> setTaskPriority(long userId, int taskId, boolean flag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        // The boolean is sent as "1" or "0"; setImportant mirrors the same value into the local
        // IS_OVERHEAD column.
        params.put("priority", flag ? "1" : "0");
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.UPDATE_QTASK, params,
            new BooleanApiParser(TOP_API.UPDATE_QTASK.responseJsonKey));
    }

    public APIResult<Boolean> updateTaskMeta(long userId, String meta) {
        HashMap<String, String> params = new HashMap<>();
        // meta must be a JSON string carrying the meta's id plus the fields to change, as
        // setImportant builds it.
        params.put("meta", meta);
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.UPDATE_QTASK_META, params,
            new BooleanApiParser(TOP_API.UPDATE_QTASK_META.responseJsonKey));

    }

    public boolean setImportant(long userId, int taskId, boolean isMeta, boolean isImportant) {
        // With isMeta true, taskId is treated as a meta id. The server gets {id, priority} through
        // updateTaskMeta, and IS_OVERHEAD is set on the cached meta row. Otherwise the task
        // priority is updated and IS_OVERHEAD is set on the cached task row. Either way, the row
        // then sorts first in listTasksBefore and listTaskMetasBefore.
        if (isMeta) {
            JSONObject jsonMeta = new JSONObject();
            try {
                jsonMeta.put("id", taskId);
                jsonMeta.put("priority", isImportant ? 1 : 0);
            } catch (JSONException e) {
                LogUtil.e(sTAG, "markImportant param failed.", e);
                return false;
            }
            APIResult<Boolean> result = updateTaskMeta(userId, jsonMeta.toString());
            if (result.isSuccess() && result.getResult().booleanValue()) {
                String where = SqlUtils.buildAnd("USER_ID", "META_ID");
                String[] selectionArgs = {String.valueOf(userId), String.valueOf(taskId)};
                ContentValues values = new ContentValues();
                values.put("IS_OVERHEAD", isImportant ? 1 : 0);
                mDaldafenDAO.update(QTaskMeta.class, values, where, selectionArgs);
                return true;
            }
        } else {
            // The task branch writes the same 1/0 flag to Q_TASK, keyed by TASK_ID instead of
            // META_ID.
            APIResult<Boolean> result = setTaskPriority(userId, taskId, isImportant);
            if (result.isSuccess() && result.getResult().booleanValue()) {
                String where = SqlUtils.buildAnd("USER_ID", "TASK_ID");
                String[] selectionArgs = {String.valueOf(userId), String.valueOf(taskId)};
                ContentValues values = new ContentValues();
                values.put("IS_OVERHEAD", isImportant ? 1 : 0);
                mDaldafenDAO.update(QTask.class, values, where, selectionArgs);
                return true;
            }
        }
        // Reached when the server call fails or returns false; the cache is left unchanged in that
        // case.
        return false;
    }

    public APIResult<Boolean> markTasksRead(long userId, String task_ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_ids", task_ids);
        // Marks tasks read on the server only; updateReadStatus is the separate local step that
        // changes READ_STATUS.
        return mNetProvider.requestTopApi(getTopAndroidClient2(userId), userId, TOP_API.MARK_QTASK_READ, params,
            new BooleanApiParser(TOP_API.MARK_QTASK_READ.responseJsonKey));
    }

    /**
     * 更新任务读状态
     */
    public void updateReadStatus(long userId, int taskId, int readStatus) {
        // Writes only the local READ_STATUS column, with no server call.
        String where = SqlUtils.buildAnd("USER_ID", "TASK_ID");
        String[] selectionArgs = {String.valueOf(userId), String.valueOf(taskId)};

        ContentValues values = new ContentValues();
        values.put("READ_STATUS", readStatus);
        mDaldafenDAO.update(QTask.class, values, where, selectionArgs);
    }

    /**
     * 更新任务评论条数
     */
    public void updateCommentCount(long userId, int taskId, int commentCount) {
        // Overwrites the cached comment count with the given value; it does not add to the stored
        // count.
        String where = SqlUtils.buildAnd("USER_ID", "TASK_ID");
        String[] selectionArgs = {String.valueOf(userId), String.valueOf(taskId)};

        ContentValues values = new ContentValues();
        values.put("COMMENT_COUNT", commentCount);

        mDaldafenDAO.update(QTask.class, values, where, selectionArgs);
    }

    public List<QTask> searchTasks(long userId, String queryString) {
        // A null or empty query returns null, not an empty list, so callers must handle null.
        if(TextUtils.isEmpty(queryString)){
            return null;
        }

        // Matches the query as a substring of CONTENT or SENDER_NICK. Any % or _ inside
        // queryString keeps its LIKE wildcard meaning, because the text is wrapped in % but not
        // escaped.
        String where = "USER_ID" + " = ? and (" + "CONTENT" + " like ?" + " or " + "SENDER_NICK" + " like ?" + " )";
        final String likeArg = "%" + queryString + "%";
        final String[] selectionArgs = {String.valueOf(userId), likeArg, likeArg};
        return mDaldafenDAO
            .queryForList(QTask.class, where, selectionArgs, null);
    }

    public List<QTaskMeta> searchTaskMetas(long userId, String queryString) {
        // Same null-on-empty rule as searchTasks; metas are matched on CONTENT only, with no
        // sender nick search.
        if(TextUtils.isEmpty(queryString)){
            return null;
        }
        String where = "USER_ID" + " = ? and " + "CONTENT" + " like ?";
        final String[] selectionArgs = {String.valueOf(userId), "%" + queryString + "%"};
        return mDaldafenDAO
            .queryForList(QTaskMeta.class, where, selectionArgs, null);
    }
}
