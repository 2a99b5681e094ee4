/*
 * Copies launch parameters from the launching Intent into fields of a ChatAIModeActivity. init
 * reads the Intent's extras and data Uri and passes them to registerParams, which resolves each
 * key through getParam, writes the activity's fields and then calls checkRequiredParam. For each
 * key a non-empty query parameter wins over an extra of the same name, and an empty result leaves
 * the field null.
 */
package com.alibaba.hermes.im.official;

import android.net.Uri;
import android.os.Bundle;

public final class ChatAIModeActivityParamWorker {

	//检查必填参数
	public static final void checkRequiredParam(ChatAIModeActivity that) {
	}

	/**
	 * 参数获取优先级：Intent data Query String > Intent extras
	 * （Query String为空时才取extras）
	 */
	public static final void init(ChatAIModeActivity that) {
		registerParams(that,that.getIntent().getExtras(),that.getIntent().getData());
	}

	/**
	 * Returns the query value unless it is null or empty; only then does an extra with the same
	 * key replace it. For example, query "chatToken=" with extra chatToken="t1" yields "t1". With
	 * no matching extra, an empty query value is returned as "" and registerParams treats it as
	 * absent.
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

	public static final void registerParams(ChatAIModeActivity that, Bundle extras, Uri data) {
		Object taget;

		// Each field is cleared before its lookup, so a repeated call drops values the new Intent
		// no longer carries. Non-empty values of any type are stored through String.valueOf.
		that.mConversationId = null;
		taget = getParam(extras, data, "conversationId");
		if (taget != null && !"".equals(taget)) {
			that.mConversationId = String.valueOf(taget);
		}

		that.mTargetLoginId = null;
		taget = getParam(extras, data, "targetLoginId");
		if (taget != null && !"".equals(taget)) {
			that.mTargetLoginId = String.valueOf(taget);
		}

		that.mTargetAliId = null;
		taget = getParam(extras, data, "targetAliId");
		if (taget != null && !"".equals(taget)) {
			that.mTargetAliId = String.valueOf(taget);
		}
		//另一个key同义，这里不使用else if
		taget = getParam(extras, data, "aliId");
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
		//另一个key同义，这里不使用else if
		taget = getParam(extras, data, "_from_page");
		// Later synonym keys override earlier ones, so when several are set, the last non-empty
		// one of fromPage, _from_page and entrance ends up in mFromPage.
		if (taget != null && !"".equals(taget)) {
			that.mFromPage = String.valueOf(taget);
		}
		//另一个key同义，这里不使用else if
		taget = getParam(extras, data, "entrance");
		if (taget != null && !"".equals(taget)) {
			that.mFromPage = String.valueOf(taget);
		}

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

		that.mChatToken = null;
		taget = getParam(extras, data, "chatToken");
		if (taget != null && !"".equals(taget)) {
			that.mChatToken = String.valueOf(taget);
		}

		checkRequiredParam(that);
	}

}
