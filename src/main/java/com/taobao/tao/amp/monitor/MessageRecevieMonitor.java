/*
 * Traces each received message through numbered stages and reports the outcome to AmpTracker under
 * the "im_amp" module. createTrace makes an id and a Status entry in a static concurrent map. The
 * mark and record methods append stage digits to that entry's path and fill in notify details.
 * success or failTrace then commits the collected dimensions and the elapsed time and removes the
 * entry. Every createTrace also sweeps the map and fails entries older than two minutes, so traces
 * that never finish are still reported.
 */
package com.taobao.tao.amp.monitor;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessageList;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupSync;
import com.taobao.wireless.amp.im.api.model.AMPNotifySync;
import com.taobao.wireless.amp.im.api.model.BaseNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessageRecevieMonitor {

	public static final String APPMONITOR_MODULE = "im_amp";
	/**
	 * appmonitor-成功链路跟踪警戒线trace
	 */
	public static final String APPMONITOR_CHAIN_POINT = "chain_recevie_msg";
	/**
	 * appmonitor-失败链路跟踪警戒线trace
	 */
	public static final String APPMONITOR_ERROR_POINT = "chain_recevie_msg_error";

	/**
	 * appmonitor-服务器ID
	 */
	public static final String SERVER_ID_KEY = "server_id";
	/**
	 * appmonitor-用户ID
	 */
	public static final String USER_ID_KEY = "user_id";
	/**
	 * appmonitor-数据ID
	 */
	public static final String DATA_ID_KEY = "data_id";
	/**
	 * appmonitor-消息接收到完成的完整路径
	 */
	public static final String PATH_KEY = "path";
	/**
	 * appmonitor-最后一次状态
	 */
	public static final String LAST_STATUS_KEY = "last_status";
	/**
	 * appmonitor-异步任务成功失败的路径
	 */
	public static final String TASK_PATH_KEY = "task_path";
	/**
	 * appmonitor-错误码
	 */
	public static final String CODE_KEY = "code";
	/**
	 * appmonitor-子错误码
	 */
	public static final String SUB_CODE_KEY = "sub_code";
	/**
	 * appmonitor-错误信息
	 */
	public static final String INFO_KEY = "info";
	/**
	 * appmonitor-消息类型
	 */
	public static final String CVS_TYPE_KEY = "cvs_type";
	/**
	 * appmonitor-通知类型
	 */
	public static final String NOTIFY_TYPE_KEY = "notify_type";
	/**
	 * appmonitor-通知错误码
	 */
	public static final String NOTIFY_CODE_KEY = "notify_code";
	/**
	 * appmonitor-是否在线消息
	 */
	public static final String ONLINE_KEY = "online";
	/**
	 * appmonitor-MessageSet
	 */
	public static final String MESSAGE_SET_KEY = "message_set";
	/**
	 * appmonitor-成功数
	 */
	public static final String SUCCESS_COUNT_KEY = "successCount";
	/**
	 * appmonitor-失败数
	 */
	public static final String FAIL_COUNT_KEY = "failCount";
	/**
	 * appmonitor-接收到处理完成的时间
	 */
	public static final String RECEVIE_TIME_KEY = "recevie_time";

	public static final String NORMAL_VALUE = "normal";

	public static final String NOT_NEED_SYNC_KEY = "not_need_sync";

	/**
	 * In the code shown, used as the sub-code for every failure raised by the timeout sweep.
	 */
	public static final String CODE_0101 = "0101";
	public static final String CODE_1101 = "1101";
	public static final String CODE_3101 = "3101";
	public static final String CODE_3102 = "3102";
	public static final String CODE_3103 = "3103";
	public static final String CODE_3104 = "3104";
	public static final String CODE_3105 = "3105";
	public static final String CODE_3106 = "3106";
	public static final String CODE_3107 = "3107";
	public static final String CODE_3108 = "3108";
	public static final String CODE_3109 = "3109";
	public static final String CODE_3110 = "3110";
	public static final String CODE_3111 = "3111";
	public static final String CODE_2101 = "2101";
	public static final String CODE_2102 = "2102";
	public static final String CODE_2103 = "2103";
	public static final String CODE_4101 = "4101";
	public static final String CODE_4102 = "4102";
	public static final String CODE_4103 = "4103";
	public static final String CODE_4104 = "4104";
	public static final String CODE_4105 = "4105";
	public static final String CODE_4106 = "4106";

	/**
	 * Each stage number is appended as a digit to Status.path. For example, createTrace, then
	 * markReceived, then recordNotify gives path "123" and lastStatus 3.
	 */
	public static final int CREATED = 1;
	public static final int STAGE_2 = 2;
	public static final int STAGE_3 = 3;
	public static final int STAGE_4 = 4;
	public static final int STAGE_5 = 5;
	public static final int STAGE_6 = 6;
	public static final int STAGE_7 = 7;
	public static final int STAGE_8 = 8;
	public static final int STAGE_9 = 9;

	static {
		ReportUtil.by(-903727932);
	}

	/**
	 * Set only by init; commitReceiveCounter checks it so that the stat points are registered
	 * before its first counter.
	 */
	private static boolean isInit = false;

	/**
	 * Registers the chain and error points, both with key lists filled by fillStatKeys.
	 */
	public static void init() {
		isInit = true;
		registerChainStat();
		registerChainErrorStat();
	}

	private static void registerChainStat() {
		List<String> dimensions = new ArrayList<String>();
		List<String> measures = new ArrayList<String>();
		fillStatKeys(measures, dimensions);
		AmpTracker.registerStat(APPMONITOR_MODULE, APPMONITOR_CHAIN_POINT,
				dimensions, measures, true);
	}

	private static void registerChainErrorStat() {
		List<String> dimensions = new ArrayList<String>();
		List<String> measures = new ArrayList<String>();
		fillStatKeys(measures, dimensions);
		AmpTracker.registerStat(APPMONITOR_MODULE, APPMONITOR_ERROR_POINT,
				dimensions, measures, true);
	}

	/**
	 * Adds twelve dimension keys and three measure keys; a null list is skipped.
	 */
	private static void fillStatKeys(List<String> dimensions,
			List<String> measures) {
		if (dimensions != null) {
			dimensions.add(SERVER_ID_KEY);
			dimensions.add(USER_ID_KEY);
			dimensions.add(DATA_ID_KEY);
			dimensions.add(PATH_KEY);
			dimensions.add(LAST_STATUS_KEY);
			dimensions.add(TASK_PATH_KEY);
			dimensions.add(CODE_KEY);
			dimensions.add(SUB_CODE_KEY);
			dimensions.add(NOTIFY_CODE_KEY);
			dimensions.add(NOTIFY_TYPE_KEY);
			dimensions.add(INFO_KEY);
			dimensions.add(ONLINE_KEY);
		}

		if (measures != null) {
			measures.add(SUCCESS_COUNT_KEY);
			measures.add(FAIL_COUNT_KEY);
			measures.add(RECEVIE_TIME_KEY);
		}
	}

	/**
	 * Adds 1.0 to the "recevieMsgCount" counter, running init first if it has not run yet.
	 */
	public static void commitReceiveCounter() {
		if (!isInit) {
			init();
		}
		AmpTracker.commitCounter(APPMONITOR_MODULE, "recevieMsgCount", null,
				1.0);
	}

	/**
	 * The id is the current millisecond time with a random suffix appended as text; for example,
	 * 1000 and suffix 7 give "10007". The sweep runs after the new entry is stored, and that
	 * entry's age is about zero, so it is not timed out.
	 */
	public static String createTrace(String serverId, String userId,
			String dataId) {
		String monitorId = System.currentTimeMillis()
				+ String.valueOf(AmpSdkUtil.nextRandomSuffix());
		AmpLog.debug("chain_recevie_msg", "created:" + serverId + "|" + userId
				+ "|" + dataId);
		createStatus(monitorId, CREATED, serverId, userId, dataId,
				System.currentTimeMillis());
		checkTimeouts();
		return monitorId;
	}

	/**
	 * A null id is ignored. An id not in the map gets a new Status whose startTime stays 0, so the
	 * next sweep fails it as timed out.
	 */
	public static void markReceived(String monitorId) {
		if (monitorId == null) {
			return;
		}
		getOrCreateStatus(monitorId, STAGE_2);
	}

	/**
	 * notifyType is the notify's simple class name. AMPMessage sets cvsType to its own type and
	 * online to 1, and AMPMessageList sets online to 1 but keeps cvsType. AMPNotifySync and
	 * AMPNotifyGroupSync use the user or group type code with online 0. Any other type leaves
	 * online at -1.
	 */
	public static void recordNotify(String monitorId, BaseNotify notify) {
		if (monitorId == null) {
			return;
		}
		Status status = getOrCreateStatus(monitorId, STAGE_3);
		if (status != null) {
			if (notify != null) {
				status.notifyCode = notify.getCode();
				status.notifyType = notify.getClass().getSimpleName();
				if (notify instanceof AMPMessage) {
					status.cvsType = ((AMPMessage) notify).getType();
					status.online = 1;
				} else if (notify instanceof AMPMessageList) {
					status.online = 1;
				} else if (notify instanceof AMPNotifySync) {
					status.cvsType = MessageType.user.code();
					status.online = 0;
				} else if (notify instanceof AMPNotifyGroupSync) {
					status.cvsType = MessageType.group.code();
					status.online = 0;
				}
			}
		}
	}

	/**
	 * Each call appends 6 to the path and one digit to taskPath. For example, success, failure,
	 * success gives "101".
	 */
	public static void recordTaskResult(String monitorId, boolean success) {
		if (monitorId == null) {
			return;
		}
		Status status = getOrCreateStatus(monitorId, STAGE_6);
		if (status != null) {
			status.taskPath = status.taskPath + (success ? "1" : "0");
		}
	}

	/**
	 * Appends 7 and sets lastStatus; the info argument is not stored.
	 */
	public static void markStageSeven(String monitorId, String info) {
		if (monitorId == null) {
			return;
		}
		getOrCreateStatus(monitorId, STAGE_7);
	}

	/**
	 * Appends 8 and sets lastStatus; the value argument is not stored.
	 */
	public static void markStageEight(String monitorId, int value) {
		if (monitorId == null) {
			return;
		}
		getOrCreateStatus(monitorId, STAGE_8);
	}

	/**
	 * Appends 9 and sets lastStatus; the stage argument is not stored.
	 */
	public static void markStageNine(String monitorId, int stage) {
		if (monitorId == null) {
			return;
		}
		getOrCreateStatus(monitorId, STAGE_9);
	}

	/**
	 * Live traces keyed by monitor id. ConcurrentHashMap lets the sweep iterate keys while entries
	 * are removed, with no ConcurrentModificationException.
	 */
	private static Map<String, Status> statusByKey = new ConcurrentHashMap<String, MessageRecevieMonitor.Status>();

	/**
	 * Creates the entry on first use, then appends newStatus in decimal to path and overwrites
	 * lastStatus. Stages are never checked for order, so repeats show up in the path, as in
	 * "1226".
	 */
	private static Status getOrCreateStatus(String monitorId, int newStatus) {
		Status status = statusByKey.get(monitorId);
		if (status == null) {
			status = new Status();
			statusByKey.put(monitorId, status);
		}
		status.path = status.path + newStatus;
		status.lastStatus = newStatus;
		return status;
	}

	/**
	 * If the id already exists, its path keeps the earlier digits, and its ids and startTime are
	 * overwritten.
	 */
	private static Status createStatus(String monitorId, int newStatus,
			String serverId, String userId, String dataId, long timestamp) {
		Status status = getOrCreateStatus(monitorId, newStatus);
		status.serverId = serverId;
		status.userId = userId;
		status.dataId = dataId;
		status.startTime = timestamp;
		return status;
	}

	/**
	 * The threshold is 2 * 60 * 1000 = 120000 ms. For example, with startTime 10000 and the
	 * current time 140000, the age is 130000, so the entry fails. failTrace removes entries while
	 * the loop runs. A key whose value has already gone reaches failTrace, which finds no status
	 * and returns.
	 */
	private static void checkTimeouts() {
		if (statusByKey == null) {
			return;
		}
		if (statusByKey.isEmpty()) {
			return;
		}
		Set<String> keys = statusByKey.keySet();
		for (String key : keys) {
			Status status = statusByKey.get(key);
			if (status != null) {
				if (System.currentTimeMillis() - status.startTime > 2 * 60 * 1000) {
					failTrace(key, "0000", CODE_0101, "timeout 5min");
				}
			} else {
				failTrace(key, "0000", CODE_0101, "status null");
			}
		}
	}

	/**
	 * A null, empty or unknown id does nothing. Otherwise one success with fail count 0 and the
	 * elapsed time goes to the chain point, and the entry is removed so it cannot also be timed
	 * out.
	 */
	public static void success(String monitorId) {
		if (monitorId == null) {
			return;
		}
		if (TextUtils.isEmpty(monitorId)) {
			return;
		}
		Status status = statusByKey.get(monitorId);
		if (status == null) {
			return;
		}
		Map<String, String> dimensionValueSet = new HashMap<String, String>();
		Map<String, Double> measureValueSet = new HashMap<String, Double>();
		fillStatusMaps(monitorId, status, dimensionValueSet, measureValueSet);
		measureValueSet.put(SUCCESS_COUNT_KEY, 1.0);
		measureValueSet.put(FAIL_COUNT_KEY, 0.0);
		AmpTracker.commitStat(APPMONITOR_MODULE, APPMONITOR_CHAIN_POINT,
				dimensionValueSet, measureValueSet);
		AmpLog.debug("chain_recevie_msg", "success:" + monitorId);
		clear(monitorId);
	}

	/**
	 * The same values are committed twice: to the chain point, so the failure counts in the
	 * overall totals, and to the error point. The entry is then cleared, so a second call with the
	 * same id returns early.
	 */
	public static void failTrace(String monitorId, String code,
			String subCode, String info) {
		if (monitorId == null) {
			return;
		}
		if (TextUtils.isEmpty(monitorId)) {
			return;
		}
		Status status = statusByKey.get(monitorId);
		if (status == null) {
			return;
		}
		Map<String, String> summaryDimensionValueSet = new HashMap<String, String>();
		Map<String, Double> summaryMeasureValueSet = new HashMap<String, Double>();
		fillStatusMaps(monitorId, status, summaryDimensionValueSet,
				summaryMeasureValueSet);
		summaryDimensionValueSet.put(CODE_KEY, code);
		summaryDimensionValueSet.put(SUB_CODE_KEY, subCode);
		summaryDimensionValueSet.put(INFO_KEY, info);
		summaryMeasureValueSet.put(SUCCESS_COUNT_KEY, 0.0);
		summaryMeasureValueSet.put(FAIL_COUNT_KEY, 1.0);
		AmpTracker.commitStat(APPMONITOR_MODULE, APPMONITOR_CHAIN_POINT,
				summaryDimensionValueSet, summaryMeasureValueSet);

		Map<String, String> errorDimensionValueSet = new HashMap<String, String>();
		Map<String, Double> errorMeasureValueSet = new HashMap<String, Double>();
		fillStatusMaps(monitorId, status, errorDimensionValueSet,
				errorMeasureValueSet);
		errorDimensionValueSet.put(CODE_KEY, code);
		errorDimensionValueSet.put(SUB_CODE_KEY, subCode);
		errorDimensionValueSet.put(INFO_KEY, info);
		errorMeasureValueSet.put(SUCCESS_COUNT_KEY, 0.0);
		errorMeasureValueSet.put(FAIL_COUNT_KEY, 1.0);
		AmpTracker.commitStat(APPMONITOR_MODULE, APPMONITOR_ERROR_POINT,
				errorDimensionValueSet, errorMeasureValueSet);
		AmpLog.debug("chain_recevie_msg", "code:" + monitorId + "|"
				+ summaryDimensionValueSet.toString() + "|"
				+ summaryMeasureValueSet.toString());
		clear(monitorId);
	}

	/**
	 * lastStatus, notifyType and online are turned into text through String.valueOf. Receive time
	 * is the current time minus startTime in milliseconds; for example, start 1000 and now 4500
	 * give 3500.0.
	 */
	private static void fillStatusMaps(String monitorId, Status status,
			Map<String, String> dimensionValueSet,
			Map<String, Double> measureValueSet) {
		if (status == null) {
			return;
		}
		if (dimensionValueSet != null) {
			dimensionValueSet.put(SERVER_ID_KEY, status.serverId);
			dimensionValueSet.put(USER_ID_KEY, status.userId);
			dimensionValueSet.put(DATA_ID_KEY, status.dataId);
			dimensionValueSet.put(PATH_KEY, status.path);
			dimensionValueSet.put(LAST_STATUS_KEY,
					String.valueOf(status.lastStatus));
			dimensionValueSet.put(TASK_PATH_KEY, status.taskPath);
			dimensionValueSet.put(NOTIFY_TYPE_KEY,
					String.valueOf(status.notifyType));
			dimensionValueSet.put(NOTIFY_CODE_KEY, status.notifyCode);
			dimensionValueSet.put(CVS_TYPE_KEY, status.cvsType);
			dimensionValueSet.put(ONLINE_KEY, String.valueOf(status.online));
		}

		if (measureValueSet != null) {
			measureValueSet.put(RECEVIE_TIME_KEY,
					(double) (System.currentTimeMillis() - status.startTime));
		}
	}

	/**
	 * Ends the trace. A later stage call with this id starts a new Status with startTime 0.
	 */
	private static void clear(String monitorId) {
		if (monitorId == null) {
			return;
		}
		statusByKey.remove(monitorId);
	}

	/**
	 * Per-trace record. path holds stage digits, taskPath holds task results as 1 or 0, online is
	 * -1 until recordNotify sets it, and startTime is set only by createStatus.
	 */
	private static class Status {
		public String serverId;
		public String userId;
		public String dataId;
		public boolean pending;
		public long startTime;
		public int lastStatus;
		public String path = "";
		public String taskPath = "";
		public String extraInfo = "";
		public String extraCode;
		public BaseNotify notify;
		public String notifyType = "";
		public String cvsType = "";
		public String notifyCode = "";
		public int online = -1;

		static {
			ReportUtil.by(901036018);
		}
	}
}
