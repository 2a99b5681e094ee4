/*
 * Turns a GET_QTASK_COMMENTS response into a list of QTaskComment objects. It walks from the
 * response key through "task_comment_paging" and "list" down to the "task_comment" array. Any of
 * those three objects missing throws JSONException. A missing array returns null rather than an
 * empty list.
 */
package com.taobao.daldafen.biz.qtask;

import com.alibaba.icbu.alisupplier.api.qtask.QTaskComment;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTaskCommentApiParser implements NetProvider.ApiResponseParser<List<QTaskComment>> {

    static {
        ReportUtil.by(-190254578);
        ReportUtil.by(-1807443882);
    }

    @Override
    public List<QTaskComment> parse(JSONObject jsonObject) throws JSONException {
        JSONObject resultJ = jsonObject.getJSONObject(TOP_API.GET_QTASK_COMMENTS.responseJsonKey);
        resultJ = resultJ.getJSONObject("task_comment_paging");
        resultJ = resultJ.getJSONObject("list");
        JSONArray taskCommentJA = resultJ.optJSONArray("task_comment");

        if (taskCommentJA != null) {
            // Presized to the array length, since each element yields exactly one comment.
            List<QTaskComment> taskComments = new ArrayList<QTaskComment>(taskCommentJA.length());
            for (int i = 0; i < taskCommentJA.length(); i++) {
                // getJSONObject throws on an element that is not an object, which aborts the whole
                // parse.
                JSONObject taskCommentJ = taskCommentJA.getJSONObject(i);
                QTaskComment taskComment = new QTaskComment();
                taskComment.setCommentId(taskCommentJ.optInt("id"));
                taskComment.setTaskId(taskCommentJ.optInt("task_id"));
                taskComment.setSenderUserId(taskCommentJ.optLong("user_id"));
                taskComment.setSenderNick(taskCommentJ.optString("user_nick"));
                taskComment.setContent(taskCommentJ.optString("content"));
                // The creation time is kept as the raw "gmt_create" string.
                taskComment.setCreateTime(taskCommentJ.optString("gmt_create"));
                taskComment.setAttachments(taskCommentJ.optString("attachments"));
                taskComments.add(taskComment);
            }
            return taskComments;
        }
        return null;
    }
}
