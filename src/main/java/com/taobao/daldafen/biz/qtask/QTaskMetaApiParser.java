/*
 * Turns a GET_QTASKMETAS response into a list of QTaskMeta objects, each stamped with the
 * constructor's userId. Every field, including content, attachments and voice details, is read
 * from the entry itself. Entries that are not objects are skipped, and missing fields take the
 * optX defaults.
 */
package com.taobao.daldafen.biz.qtask;

import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.QTaskMeta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TOP_API.GET_QTASKMETAS返回response的解析器
 * 
 */
public class QTaskMetaApiParser implements NetProvider.ApiResponseParser<List<QTaskMeta>>{
	
	private long userId = 0;

	static {
		ReportUtil.by(538695680);
		ReportUtil.by(-1807443882);
	}

	public QTaskMetaApiParser(long userId) {
		this.userId = userId;
	}

	@Override
	public List<QTaskMeta> parse(JSONObject json) throws JSONException {
		// A missing response key or "taskmetas" object throws JSONException out of parse.
		JSONObject jListObject = json.getJSONObject(TOP_API.GET_QTASKMETAS.responseJsonKey);
		jListObject = jListObject.getJSONObject("taskmetas");
		if (jListObject == null) {
			return null;
        }
		
		List<QTaskMeta> qTaskMetas = new ArrayList<QTaskMeta>();
		// With no "q_task_metadata" array, an empty list is returned.
		JSONArray jArray = jListObject.optJSONArray("q_task_metadata");
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				if (jObj == null)
					continue;

				QTaskMeta qTaskMeta = new QTaskMeta();
				qTaskMeta.setUserId(userId);
				qTaskMeta.setMetaId(jObj.optInt("id"));
				qTaskMeta.setTitle(jObj.optString("title"));
				qTaskMeta.setContent(jObj.optString("content"));
				qTaskMeta.setSenderUid(jObj.optLong("sender_uid"));
				qTaskMeta.setSenderNick(jObj.optString("sender_nick"));
				qTaskMeta.setStatus(jObj.optInt("status"));
				qTaskMeta.setBizType(jObj.optString("biz_type"));
				qTaskMeta.setBizTypeStr(jObj.optString("biz_type_str"));
				qTaskMeta.setCreateTime(jObj.optLong("gmt_create_long"));
				// The server's "priority" value is stored as the overhead flag, the same mapping
				// the task parser uses.
				qTaskMeta.setIsOverhead(jObj.optInt("priority"));
				qTaskMeta.setAction(jObj.optString("action"));
				qTaskMeta.setCommentCount(jObj.optInt("comment_count"));
				qTaskMeta.setModifedTime(jObj.optLong("gmt_modified_long"));
				qTaskMeta.setIsDeleted(jObj.optInt("is_deleted"));
				qTaskMeta.setReceivers(jObj.optString("receiver"));
				qTaskMeta.setAttachments(jObj.optString("attachments"));
				// voice_file holds a JSON string of key, size, duration and name, and is parsed
				// only when it is not blank.
				String voiceFile = jObj.optString("voice_file");
				if (!StringUtils.isBlank(voiceFile)) {
					try {
						JSONObject voice = new JSONObject(voiceFile);
						qTaskMeta.setVoiceKey(voice.optString("key"));
						qTaskMeta.setVoiceSize(voice.optLong("size"));
						qTaskMeta.setVoiceDuration(voice.optLong("duration"));
						qTaskMeta.setVoiceFileName(voice.optString("name"));
					} catch (Exception e) {
						// Skipping to the next entry means a meta whose voice_file is not valid
						// JSON is left out of the result.
						continue;
					}
				}

				qTaskMetas.add(qTaskMeta);
			}
		}
		return qTaskMetas;
	}
}
