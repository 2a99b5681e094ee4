/*
 * Weex module, marked deprecated, that gives JS read access to user profiles through UserTools.
 * getProfile and batchGetProfile build a DtProfileModel per login id against the current long user
 * id and run off the UI thread. The display-name lookups and listener registration only log. The
 * two enums map display scenes and user kinds to fixed integer codes.
 */
package com.alibaba.icbu.tango.module.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.tango.model.DtProfileModel;
import com.alibaba.icbu.tango.module.DTBaseModule;
import com.alibaba.icbu.tango.user.UserTools;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Arrays;

/**
 * 提供一个访问profile的入口
 */
@Deprecated
public class DTProfileModule extends DTBaseModule {

	private static final String TAG = "tango_DTProfileModule";

	private static final String EVENT_ALIAS_CHANGE = "im.user.aliasChange";

	private static final String EVENT_FOLLOW_CHANGE = "im.user.followChange";

	private static final String EVENT_GROUPNICK_CHANGE = "im.user.groupNickChange";

	/**
	 * Scenes in which a display name is shown, each carrying a code from 1 to 10 in declaration
	 * order.
	 */
	public enum DisplayNameScene {
		UNKNOWN(0x00000001),
		CHAT(0x00000002),
		GROUPSETTING(0x00000003),
		SYSMSG(0x00000004),
		ATCONTENT(0x00000005),
		RECEIVERLIST(0x00000006),
		DING(0x00000007),
		CHATFILES(0x00000008),
		FRIENDANDFOLLOW(0x00000009),
		ENVELOPE(0x0000000A);

		private int type;

		DisplayNameScene(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * Kinds of user with their integer codes; getType returns the code given at declaration, for
	 * example 3 for OA_USER.
	 */
	public enum UserType {
		ORDINARY_USER(0x00000000),
		SPECIAL_USER(0x00000001),
		OA_USER(0x00000003),
		DING_BOX(0x00000004),
		ROBOT(0x00000005);

		private int type;

		UserType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}


	@JSMethod(uiThread = false)
	public void getProfile(String loginId, JSCallback callback) {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "getProfile loginId: " + loginId);
		}

		if (callback == null) {
			return;
		}

		// When UserTools returns null, the callback is never invoked.
		DtProfileModel model = UserTools.buildUserProfile(loginId, getLongUserId());

		if (model != null) {
			callback.invoke(JsCallbackUtils.buildCallbackData(model));
		}

	}

	@JSMethod(uiThread = false)
	public void batchGetProfile(String[] loginIds, JSONObject option, JSCallback callback) {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "batchGetProfile loginIds: " + Arrays.toString(loginIds));
		}

		if (callback == null) {
			return;
		}

		JSONArray array = new JSONArray();
		// Each login id is looked up on its own and null models are left out, so the array can be
		// shorter than loginIds; for example, three ids with one null result give two entries. A
		// null loginIds array throws here.
		for (String loginId : loginIds) {
			DtProfileModel model = UserTools.buildUserProfile(loginId, getLongUserId());
			if (model != null) {
				array.add(model);
			}
		}
		// The callback gets the array even when it is empty.
		callback.invoke(JsCallbackUtils.buildCallbackData(array));
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "batchGetProfile: " + JSON.toJSONString(array));
		}

	}

	@JSMethod(uiThread = false)
	public void getDisplayName(String loginId, String cid, DisplayNameScene scene, JSCallback callback) {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "getDisplayName: " );
		}

	}

	@JSMethod(uiThread = false)
	public void batchGetDisplayName(String[] loginIds, String cid, DisplayNameScene scene, JSONObject option, JSCallback callback) {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "batchGetDisplayName loginIds: " + Arrays.toString(loginIds) + " cid: " + cid + " scene: " + scene + " option: " + option);
		}

		if (callback != null) {
			// The callback is invoked with null rather than with wrapped callback data.
			callback.invoke(null);
		}

	}

	@Override
	public void destroy() {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "destroy: ");
		}

	}

	private void registerAliasListener() {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "registerAliasListener: ");
		}

	}

	private void registerFollowListener() {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "registerFollowListener: ");
		}

	}

	private void registerGroupNickListener() {
		if (TangoLog.isLogging) {
			TangoLog.d(TAG, "registerGroupNickListener: ");
		}

	}
}
