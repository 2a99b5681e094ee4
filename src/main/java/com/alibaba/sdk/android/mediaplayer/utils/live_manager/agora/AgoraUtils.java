/*
 * Static helpers for live sessions: building a 9-digit viewer uid from a hash padded with random
 * digits, checking that the RTC native library and the SDK classes are both present, and fetching
 * a fresh channel token from a server API.
 */
package com.alibaba.sdk.android.mediaplayer.utils.live_manager.agora;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.ta.utdid2.device.UTUtdid;

import java.util.Random;

public class AgoraUtils {

	private static final String TAG = "AgoraUtils";

	private static final Random random = new Random();

	/**
	 * Integer.MIN_VALUE maps to 0 because Math.abs leaves it negative. Example: hash -12345 gives
	 * "12345" plus four random digits; hash 2147483647 is cut to "214748364". Lengths up to 9
	 * always parse, since 999999999 is below Integer.MAX_VALUE.
	 */
	private static int generateUniqueUid(String baseString, int length) {
		int baseHash = baseString.hashCode();
		String uidStr = String.valueOf(baseHash == Integer.MIN_VALUE ? 0 : Math.abs(baseHash));
		StringBuilder uidBuilder = new StringBuilder(uidStr);
		while (uidBuilder.length() < length) {
			uidBuilder.append(random.nextInt(10));
		}
		if (uidBuilder.length() > length) {
			uidBuilder.setLength(length);
		}
		return Integer.parseInt(uidBuilder.toString());
	}

	/**
	 * 生成来访者pull用户ID,uid
	 */
	public static int generateVisitorUid(String channelName) {
		String utdid = UTUtdid.instance(SourcingBase.getInstance().getApplicationContext()).getValue();
		// The current time is part of the hashed string, so repeated calls for the same device and
		// channel give different uids.
		String monoTime = utdid+"-"+channelName+"-"+System.currentTimeMillis();
		return generateUniqueUid(monoTime, 9);
	}

	/**
	 * Only a successful class lookup is cached, so a failed lookup is retried on each call; the
	 * native library check is never cached.
	 */
	private static boolean isJarInstalled = false;

	public static boolean isAgoraSdkInstalled() {

		boolean isSoInstalled = CloudMeetingInterface.getInstance().isRtcSoInstalled();
		if (!isJarInstalled) {
			try {
				Class.forName("io.agora.rtc2.IRtcEngineEventHandler");
				isJarInstalled = true;
			} catch (Throwable e) {
				DoveLogUtil.logE(TAG, "isAgoraSdkInstalled,error e=" + e);
				isJarInstalled = false;
			}
		}
		return isSoInstalled && isJarInstalled;
	}

	/**
	 * Returns the "result" string from the response data, or null when the response is missing,
	 * the API call failed, or an exception was thrown.
	 */
	public static String refreshToken(String channelName) {
		try {
			final MtopResponseWrapper mtopResponseWrapper = new AgoraLiveApi_ApiWorker().refreshToken(channelName);
			if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
				return mtopResponseWrapper.getDataJsonObject().getString("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
