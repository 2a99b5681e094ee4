/*
 * Turns a GET_QTASKS response into a list of QTask objects. Every task is given the userId passed
 * to the constructor rather than a value from the response. Content, attachments and voice details
 * come from the task entry for subtasks (parent_task_id > 0), and from its "meta" object for main
 * tasks. Array entries that are not objects are skipped, and missing fields take the optX defaults
 * of 0 or an empty string.
 */
package com.taobao.daldafen.biz.qtask;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TOP_API.GET_QTASKS返回response的解析器
 * 
 */
public class QTaskApiParser implements NetProvider.ApiResponseParser<List<QTask>>{
	
	/**
	 * The owner id stamped on every parsed task, since the task entries are not read for it.
	 */
	private long userId = 0;

	static {
		ReportUtil.by(1365806725);
		ReportUtil.by(-1807443882);
	}

	public QTaskApiParser(long userId) {
		this.userId = userId;
	}

	@Override
	public List<QTask> parse(JSONObject json) throws JSONException {
		// getJSONObject throws JSONException when the response key or "tasks" is missing, and
		// parse lets that exception reach its caller.
		JSONObject jListObject = json.getJSONObject(TOP_API.GET_QTASKS.responseJsonKey);
		jListObject = jListObject.getJSONObject("tasks");
		if (jListObject == null) {
			return null;
        }
		
		List<QTask> qTasks = new ArrayList<QTask>();
		// With no "q_task" array, the loop is skipped and an empty list is returned, not null.
		JSONArray jArray = jListObject.optJSONArray("q_task");
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				if (jObj == null)
					continue;

				QTask qTask = new QTask();
				qTask.setTaskId(jObj.optInt("id"));
				qTask.setUserId(userId);
				qTask.setReceiverUid(jObj.optLong("receiver_uid"));
				qTask.setReceiverNick(jObj.optString("receiver_nick"));
				qTask.setBizType(jObj.optString("biz_type"));
				qTask.setBizSubType(jObj.optString("sub_biz_type"));
				qTask.setBizTypeStr(jObj.optString("biz_type_str"));
				qTask.setBizId(jObj.optString("biz_id"));
				qTask.setTag(jObj.optString("tag"));
				qTask.setFinishFlag(jObj.optInt("finish_flag"));
				qTask.setStatus(jObj.optInt("status"));
				qTask.setRemindFlag(jObj.optInt("remind_flag"));
				qTask.setRemindTime(jObj.optLong("remind_time_long"));
				// The server's "priority" value is stored as the overhead (pinned) flag.
				qTask.setIsOverhead(jObj.optInt("priority"));
				qTask.setAction(jObj.optString("action"));
				qTask.setBizIdAction(jObj.optString("biz_id_action"));
				qTask.setBizIdName(jObj.optString("biz_id_name"));
				qTask.setCommentCount(jObj.optInt("comment_count"));
				//服务端没返回这个字段的时候，就需要默认为已读
				qTask.setReadStatus(jObj.optInt("read_status", 1));
				qTask.setModifedTime(jObj.optLong("gmt_modified_long"));
				qTask.setIsDeleted(jObj.optInt("is_deleted"));
				
				// A missing parent_task_id reads as 0, so that entry is handled as a main task.
				int parentTaskId = jObj.optInt("parent_task_id");
				qTask.setParentTaskId(parentTaskId);
				
				//如果是子任务，那么content放在子任务本身
				if(parentTaskId > 0) {
					qTask.setContent(jObj.optString("content"));
					qTask.setAttachments(jObj.optString("attachments"));
					String voiceFile = jObj.optString("voice_file");
					if (!StringUtils.isBlank(voiceFile)) {
						try {
							// voice_file is itself a JSON string, so it is parsed again to read
							// key, size, duration and name.
							JSONObject voice = new JSONObject(voiceFile);
							qTask.setVoiceKey(voice.optString("key"));
							qTask.setVoiceSize(voice.optLong("size"));
							qTask.setVoiceDuration(voice.optLong("duration"));
							qTask.setVoiceFileName(voice.optString("name"));
						} catch (Exception e) {
							// continue skips the add at the end of the loop, so a voice_file that
							// is not valid JSON drops the whole task from the result.
							continue;
						}
					}
				}
					
				// Without a "meta" object, a main task keeps no content, title or sender, because
				// those are read only from meta.
				JSONObject jMetaObj = jObj.optJSONObject("meta");
				if (jMetaObj != null) {
					qTask.setTitle(jMetaObj.optString("title"));
					qTask.setSenderUid(jMetaObj.optLong("sender_uid"));
					qTask.setSenderNick(jMetaObj.optString("sender_nick"));
					qTask.setMetaId(jMetaObj.optInt("id"));
					qTask.setTaskCount(jMetaObj.optInt("task_count"));
					qTask.setMetaStatus(jMetaObj.optInt("status"));
					qTask.setCreateTime(jMetaObj.optLong("gmt_create_long"));
					qTask.setReceivers(jMetaObj.optString("receiver"));
					
					//如果是主任务，那么content放在metaJ中
					if(parentTaskId <= 0) {
						qTask.setContent(jMetaObj.optString("content"));
						qTask.setAttachments(jMetaObj.optString("attachments"));
						String voiceFile = jMetaObj.optString("voice_file");
						if (!StringUtils.isBlank(voiceFile)) {
							try {
								JSONObject voice = new JSONObject(voiceFile);
								qTask.setVoiceKey(voice.optString("key"));
								qTask.setVoiceSize(voice.optLong("size"));
								qTask.setVoiceDuration(voice.optLong("duration"));
								qTask.setVoiceFileName(voice.optString("name"));
							} catch (Exception e) {
								// As for subtasks, a main task whose meta voice_file fails to
								// parse is left out of the list.
								continue;
							}
						}
					}
				}
				qTasks.add(qTask);
			}
		}
		return qTasks;
	}
	
}
