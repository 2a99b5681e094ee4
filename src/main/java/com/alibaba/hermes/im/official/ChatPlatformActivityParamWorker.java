/*
 * Fills fields of a ChatPlatformActivity from its launching Intent, in the same way as the AI-mode
 * worker but with extra message, company and product keys. init passes the Intent's extras and
 * data Uri to registerParams, which resolves each key through getParam, stores non-empty values
 * and finally calls checkRequiredParam. A non-empty query parameter takes precedence over an extra
 * with the same key.
 */
package com.alibaba.hermes.im.official;

import android.net.Uri;
import android.os.Bundle;

public final class ChatPlatformActivityParamWorker {

	//检查必填参数
	public static final void checkRequiredParam(ChatPlatformActivity that) {
	}

	/**
	 * 参数获取优先级：Intent data Query String > Intent extras
	 * （Query String为空时才取extras）
	 */
	public static final void init(ChatPlatformActivity that) {
		registerParams(that,that.getIntent().getExtras(),that.getIntent().getData());
	}

	/**
	 * An extra replaces the query value only when that value is null or empty and the extras
	 * contain the key. A present but empty query value with no extra is returned as "" and is
	 * later treated as absent.
	 */
	private static final Object getParam(Bundle extras, Uri data, String key) {
		Object value = null;
		if (data != null) {
			value = data.getQueryParameter(key);
		}
		if (extras != null) {
			if (extras.containsKey(key)) {
				if (value == null) {
					value = extras.get(key);
				} else if("".equals(value)) {
					value = extras.get(key);
				}
			}
		}
		return value;
	}

	public static final void registerParams(ChatPlatformActivity that, Bundle extras, Uri data) {
		Object taget;

		that.mConversationId = null;
		taget = getParam(extras, data, "conversationId");
		if (taget != null && !"".equals(taget)) {
			that.mConversationId = String.valueOf(taget);
		}

		that.mTargetAliId = null;
		taget = getParam(extras, data, "targetAliId");
		if (taget != null && !"".equals(taget)) {
			that.mTargetAliId = String.valueOf(taget);
		}

		that.mSelfLoginId = null;
		taget = getParam(extras, data, "selfLoginId");
		if (taget != null && !"".equals(taget)) {
			that.mSelfLoginId = String.valueOf(taget);
		}

		that.mSelfAliId = null;
		taget = getParam(extras, data, "selfAliId");
		if (taget != null && !"".equals(taget)) {
			that.mSelfAliId = String.valueOf(taget);
		}

		that.mFromPage = null;
		taget = getParam(extras, data, "fromPage");
		if (taget != null && !"".equals(taget)) {
			that.mFromPage = String.valueOf(taget);
		}

		// bizType is read first and fromBizType second, so a non-empty fromBizType overrides
		// bizType.
		that.mFromBizType = null;
		taget = getParam(extras, data, "bizType");
		if (taget != null && !"".equals(taget)) {
			that.mFromBizType = String.valueOf(taget);
		}
		//另一个key同义，这里不使用else if
		taget = getParam(extras, data, "fromBizType");
		if (taget != null && !"".equals(taget)) {
			that.mFromBizType = String.valueOf(taget);
		}

		that.mMsgId = null;
		taget = getParam(extras, data, "msgId");
		if (taget != null && !"".equals(taget)) {
			that.mMsgId = String.valueOf(taget);
		}

		// msgTime defaults to 0. It accepts a Long extra, a decimal string (the query value "1500"
		// gives 1500) or any other Number, which is truncated by longValue. A non-numeric string
		// makes Long.valueOf throw NumberFormatException, and any other type leaves 0.
		that.mMsgTime = 0;
		taget = getParam(extras, data, "msgTime");
		if (taget != null && !"".equals(taget)) {
			if (taget instanceof Long) {
				that.mMsgTime = (Long)taget;
			} else if (taget instanceof String) {
				that.mMsgTime = Long.valueOf((String)taget);
			} else if (taget instanceof Number) {
				that.mMsgTime = ((Number)taget).longValue();
			}
		}

		that.mCompanyId = null;
		taget = getParam(extras, data, "companyId");
		if (taget != null && !"".equals(taget)) {
			that.mCompanyId = String.valueOf(taget);
		}

		that.mProductId = null;
		taget = getParam(extras, data, "productId");
		if (taget != null && !"".equals(taget)) {
			that.mProductId = String.valueOf(taget);
		}

		that.mChatToken = null;
		taget = getParam(extras, data, "chatToken");
		if (taget != null && !"".equals(taget)) {
			that.mChatToken = String.valueOf(taget);
		}

		checkRequiredParam(that);
	}

}
