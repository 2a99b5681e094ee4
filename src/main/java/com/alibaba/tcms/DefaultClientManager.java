/*
 * Handles pass-through push messages. onPushData reads the outer type/data wrapper, and
 * convert2NtfVO turns the data string into an NtfCommandVO. The command then goes either to the
 * app named by its appkey or, on the default channel, is acted on here. The only default command
 * handled is uploadLog, which dumps the log to a timestamped file on a background task and uploads
 * it for the current push client id. One eagerly created instance holds the time of the last
 * accepted upload request.
 */
package com.alibaba.tcms;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理插件自定义命令等。
 */
public class DefaultClientManager {

	private static final String TAG = "DefaultClientManager";

	/**
	 * Keys of the command JSON; only V must be present, and the others are read when they exist.
	 */
	private static final String V = "v";
	private static final String APPKEY = "appkey";
	private static final String F = "f";
	private static final String P1 = "p1";
	private static final String P2 = "p2";
	private static final String P3 = "p3";

	private static DefaultClientManager instance = new DefaultClientManager();

	public static DefaultClientManager getInstance() {
		return instance;
	}

	/**
	 * Zero at start, so the first uploadLog always passes the 5-second check.
	 */
	private long lastRecvTime;

	private Context context;

	public void init(Context context) {
		this.context = context;
	}

	public void onPushData(final long pushId, String extra,
			String message, String msgNotification,
			boolean isOnlyRmdNtf) {

		// 透传数据包括{"type":0,"data":"实际数据"}和{"type":1}两种
		int type;
		String data = null;
		try {
			JSONObject jsonObj = new JSONObject(message);
			// A message without an integer type is logged and dropped; data stays null when that
			// key is absent.
			type = jsonObj.getInt("type");
			if (jsonObj.has("data")) {
				data = jsonObj.getString("data");
			}
		} catch (JSONException e) {
			PushLog.e(TAG, e);
			return;
		}

		// Type 1 messages, and type 0 messages with empty data, are ignored.
		if (!TextUtils.isEmpty(data) && type == 0) {
			NtfCommandVO commandVO = convert2NtfVO(data);
			if (commandVO != null) {
				// 该部分消息不是给默认通道处理
				if (!TextUtils.isEmpty(commandVO.appkey)
						&& !"1".equals(commandVO.appkey)) {

					// 把消息重新转给客户端，有客户端根据自定义协议自行处理逻辑。
					String protocol = commandVO.f;
					// A non-empty appkey other than "1" belongs to a client app; its f value is
					// passed on as the protocol, and the app interprets the command itself.
					TCMPushIO.getInstance().dispatchToApp(pushId,
							commandVO.appkey, protocol,
							msgNotification, isOnlyRmdNtf);

				} else { // 该通道消息默认处理manager=1，即消息平台服务器发出的指令
					String f = commandVO.f;
					if ("uploadLog".equals(f)) {// 服务器要求上传log
						long currentTime = System.currentTimeMillis();
						// Example: requests at 0 ms, 3000 ms and 6000 ms after the first accepted
						// one; the second is skipped and the third runs, since only the gap to the
						// last accepted request counts. The time is recorded before the client id
						// check, so a request dropped for a missing id still starts the window.
						if (currentTime - lastRecvTime > 5000) { // 触发上传log功能，5秒内不处理第二次
							lastRecvTime = currentTime;
							if (!TextUtils
									.isEmpty(TCMPushIO.getInstance().mXpushCid)) {
								// Runs off the calling thread. The file is named log_, then the
								// local time as yyyyMMdd_HHmmss, then .txt, under
								// SysUtil.getLogPath(), and is then uploaded for mXpushCid.
								LogHelper.asyncRun(new Runnable() {

									@Override
									public void run() {
										SimpleDateFormat df = new SimpleDateFormat(
												"yyyyMMdd_HHmmss",
												Locale.getDefault());
										String fileSuffix = df
												.format(new Date());
										LogUpload
												.writeFileOfDumpAndLog(SysUtil
														.getLogPath() + "log_"
														+ fileSuffix + ".txt");

										LogUpload
												.checkUploadFile(TCMPushIO
														.getInstance().mXpushCid);
									}

								});
							}
						}
					}
				}
			}
		}
	}

	private void processNtfCommand(NtfCommandVO commandVO) {
	}

	/**
	 * Returns null when the JSON is invalid or lacks the v key; otherwise returns a VO whose
	 * fields stay null for each missing key. Example: {"v":1,"f":"uploadLog"} gives appkey null
	 * and f "uploadLog", which onPushData treats as a default-channel command.
	 */
	public NtfCommandVO convert2NtfVO(String commandContent) {
		NtfCommandVO commandVO = new NtfCommandVO();
		try {
			JSONObject jsonObj = new JSONObject(commandContent);
			if (jsonObj.has(V)) { // 有指令内容
				if (jsonObj.has(APPKEY)) {
					commandVO.appkey = jsonObj.getString(APPKEY);
				}
				if (jsonObj.has(F)) {
					commandVO.f = jsonObj.getString(F);
				}
				if (jsonObj.has(P1)) {
					commandVO.p1 = jsonObj.getString(P1);
				}
				if (jsonObj.has(P2)) {
					commandVO.p2 = jsonObj.getString(P2);
				}
				if (jsonObj.has(P3)) {
					commandVO.p3 = jsonObj.getString(P3);
				}
			} else {
				commandVO = null;
			}
		} catch (JSONException e) {
			PushLog.e(TAG, e);
			return null;
		}

		return commandVO;
	}
}
