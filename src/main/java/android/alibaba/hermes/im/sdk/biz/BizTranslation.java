/*
 * Reads and writes per-message translation rows in the _tb_im_translation table through
 * SQLiteOpenManager, and sends switch, target-language and translation requests through a
 * TranslationApi worker. One shared instance comes from getInstance, while the row writer is
 * static and needs none. Remote setters report success as a boolean, the message query returns a
 * parsed result or null, and translate turns each failure into an MtopException.
 */
package android.alibaba.hermes.im.sdk.biz;

import android.alibaba.hermes.im.sdk.api.TranslationApi;
import android.alibaba.hermes.im.sdk.api.TranslationApi_ApiWorker;
import android.alibaba.hermes.im.sdk.pojo.translate.TranslateData;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.model.translate.TranslateResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.List;

public class BizTranslation {

	public static final String FORMAT_TEXT = "text";
	public static final String BIZ = "sc";
	public static final String LANG_CODE_AUTO = "auto";

	private String mTranslateInfoSQL;

	private TranslationApi mTranslationApi;

	private BizTranslation() {
		mTranslationApi = new TranslationApi_ApiWorker();
	}

	/**
	 * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
	 * initialization runs it once.
	 */
	private static class SingletonHolder {
		private static final BizTranslation INSTANCE = new BizTranslation();
	}

	public static BizTranslation getInstance() {
		return SingletonHolder.INSTANCE;
	}


	/**
	 * State, content and message id go into one set of values, and the where clause matches rows
	 * whose _message_id equals creativeId. Any exception is printed and swallowed, so callers get
	 * no sign of failure.
	 */
	public static void updateMessageTranslateInfo(String creativeId, int tranlateState, String translatedContent) {
		ContentValues values = new ContentValues();
		values.put("_translated_state", tranlateState);
		values.put("_translated_content", translatedContent);
		values.put("_message_id", creativeId);

		try {
			SQLiteOpenManager.getInstance().doSaveDataAction("_tb_im_translation",
					values, "_message_id=?",
					new String[]{creativeId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an empty id, when no row matches, or when anything thrown during the query
	 * or read is caught; a cursor that was opened is closed in finally.
	 */
	public TranslateInfo getMessageTranslateInfo(String creativeId) {
		if (TextUtils.isEmpty(creativeId)) {
			return null;
		}

		String sql = getTranslateInfoSQL();
		Cursor cursor = null;
		try {
			cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql, new String[]{creativeId});
			// Only the first row is read: column 0 is the state and column 1 the content, in the
			// order getTranslateInfoSQL selects them.
			if (cursor.moveToNext()) {
				int tranlateState = cursor.getInt(0);
				String translatedContent = cursor.getString(1);
				return new TranslateInfo(tranlateState, translatedContent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public boolean setSendMsgTranslateSwitchConfig(boolean on) throws Exception {
		return mTranslationApi.setSendMsgTranslateSwitchConfig(on ? 1 : 0).isApiSuccess();
	}

	public boolean setReceiveMsgTranslateSwitchConfig(boolean on) throws Exception {
		return mTranslationApi.setReceiveMsgTranslateSwitchConfig(on ? 1 : 0).isApiSuccess();
	}

	/**
	 * A blank language or country returns false without a request, so false means either rejected
	 * input or an unsuccessful call.
	 */
	public boolean setSendMsgLanguageTranslateTarget(String language, String country) throws Exception {
		if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
			return false;
		}

		return mTranslationApi.setSendMsgLanguageTranslateTarget(language, country).isApiSuccess();
	}

	public boolean setReceiveMsgLanguageTranslateTarget(String country) throws Exception {
		if (TextUtils.isEmpty(country)) {
			return false;
		}

		return mTranslationApi.setReceiveMsgLanguageTranslateTarget(country).isApiSuccess();
	}

	/**
	 * A null or empty id list returns null without a request, and a null or unsuccessful response
	 * also yields null, while exceptions from the API call propagate.
	 */
	public TranslateResult getTranslateMessageNew(List<String> msgCids, String targetLang, String lang, String bizCode) throws Exception {
		if (msgCids == null || msgCids.isEmpty()) {
			return null;
		}

		String cids = JsonMapper.getJsonString(msgCids);

		MtopResponseWrapper responseWrapper = mTranslationApi.getTranslateMessageNew(cids, targetLang, lang, bizCode);
		if (responseWrapper != null && responseWrapper.isApiSuccess()) {
			TranslateResult translateResult = responseWrapper.parseResponseDataAsObject(TranslateResult.class);
			return translateResult;
		}

		return null;
	}

	public TranslateData translate(String sourceLang, String targetLang, String text, String usage) throws Exception {

		// A null or empty source language becomes "auto". For example, sourceLang null with
		// targetLang "en" sends "auto" to "en", always with format "text" and BIZ "sc".
		String srcLang = TextUtils.isEmpty(sourceLang) ? LANG_CODE_AUTO : sourceLang;

		MtopResponseWrapper responseWrapper = mTranslationApi.getTranslate(srcLang, targetLang, text, FORMAT_TEXT, usage, BIZ);

		if (responseWrapper != null && responseWrapper.isApiSuccess()) {
			TranslateData translateData = responseWrapper.parseResponseDataAsObject(TranslateData.class);
			if (translateData == null) {
				throw new MtopException("result is null");
			}
			return translateData;
		} else if (responseWrapper != null && responseWrapper.getRetCode() != null) {
			throw new MtopException(responseWrapper.getRetCode());
		} else {
			throw new MtopException("response is failed");
		}
	}

	private String getTranslateInfoSQL() {
		if (mTranslateInfoSQL == null) {
			StringBuilder builder = new StringBuilder();
			builder.append("SELECT ").append("_translated_state");
			builder.append(", ").append("_translated_content");
			builder.append(" FROM ").append("_tb_im_translation");
			builder.append(" WHERE ").append("_message_id").append(" = ?");
			// LIMIT 0, 1 skips no rows and returns at most one, and the string is built once and
			// then reused from mTranslateInfoSQL.
			builder.append(" LIMIT 0, 1");
			mTranslateInfoSQL = builder.toString();
		}

		return mTranslateInfoSQL;
	}

}
