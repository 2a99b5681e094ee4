/*
 * Diagnostic event with a TestCaseType and free-text content. AmpEventPostHelper.postTestCase
 * creates and posts it only when AmpLog reports debug mode.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AmpTestCaseEvent extends BaseEvent {

	private TestCaseType type;

	private String content;

	static {
		ReportUtil.by(1040037524);
	}

	public AmpTestCaseEvent(TestCaseType type, String content, String ownerId) {
		super(ownerId);
		this.type = type;
		this.content = content;
	}

	public TestCaseType getType() {
		return type;
	}

	/**
	 * Unlike the other events, type and content have setters, so any holder of the event can
	 * change them after it is posted.
	 */
	public void setType(TestCaseType type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public enum TestCaseType {

		MESSAGE_CHECK_OCCURED("check_occured"),

		MESSAGE_DB_BATCH_ERROR("db_batch_error");

		private String code;

		private TestCaseType(String code) {
			this.code = code;
		}

		public String code() {
			return this.code;
		}
	}

}
