/*
 * Describes one business domain available to the user: opened and visible flags, plus a DomainDesc
 * with id, name, code, login site, its Position list and an AvailableProtocolAction. The nested
 * objects start non-null (an empty DomainDesc, an empty list, and an action with empty strings),
 * so chained getters after construction yield values unless a setter stores null. The trailing
 * string constants hold key names matching these fields; nothing in this file reads them.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAvaiBizEntity implements Serializable{
	/**
	 * Fixed so that serialized instances still load while this value stays unchanged.
	 */
	private static final long serialVersionUID = -1529740158345435433L;
	
	private boolean isOpened = false;
	
	private boolean isVisible = false;
	
	private DomainDesc mDomainDesc = new DomainDesc();

	static {
		ReportUtil.by(721196844);
		ReportUtil.by(1028243835);
	}
	
	public static class DomainDesc implements Serializable{
		
		private int id;
		
		private String name;
		
		private String code;
		
		private String loginWwsite;
		
		/**
		 * Reuses QnUserDomain.Position, so its chosen, approval and description fields come with
		 * each entry.
		 */
		private ArrayList<QnUserDomain.Position> mPositions = new ArrayList<QnUserDomain.Position>();
		
		private AvailableProtocolAction mProtocolAction = new AvailableProtocolAction();

		static {
			ReportUtil.by(-1754875379);
		}

		public ArrayList<QnUserDomain.Position> getmPositions() {
			return mPositions;
		}

		public void setmPositions(ArrayList<QnUserDomain.Position> mPositions) {
			this.mPositions = mPositions;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getLoginWwsite() {
			return loginWwsite;
		}

		public void setLoginWwsite(String loginWwsite) {
			this.loginWwsite = loginWwsite;
		}
		
		public void setmProtocolAction(AvailableProtocolAction action){
			this.mProtocolAction = action;
		}
		
		public AvailableProtocolAction getmProtocolAction() {
			return mProtocolAction;
		}
		
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public DomainDesc getmDomainDesc() {
		return mDomainDesc;
	}

	public void setmDomainDesc(DomainDesc mDomainDesc) {
		this.mDomainDesc = mDomainDesc;
	}
	
	public static class AvailableProtocolAction implements Serializable{
		private static final String PARAM = "category";
		private String from;
		private String mParameters;
		private String eventName;

		static {
			ReportUtil.by(-1514230657);
		}
		
		/**
		 * The no-argument form uses empty strings, not null, so callers of the getters get "" by
		 * default.
		 */
		public AvailableProtocolAction(){
			from = "";
			mParameters = "";
			eventName = "";
		}
		
		/**
		 * Values are stored as passed, so null arguments give null getters.
		 */
		public AvailableProtocolAction(String from, String parameters, String eventName){
			this.from = from;
			this.mParameters = parameters;
			this.eventName = eventName;
		}
		
		public String getFrom() {
			return from;
		}

		public String getEventName() {
			return eventName;
		}

		/**
		 * Returns the parameters string passed to the constructor under the name getParam.
		 */
		public String getParam() {
			return mParameters;
		}
	}
	
	public static final String OPENED = "opened";
	public static final String VISIBLE = "visible";
	public static final String DOMAIN_DESC = "domain_desc";
	public static final String PROTOCOL_ACTION_FROM = "from";
	public static final String PROTOCOL_ACTION_PARAMETERS = "parameters";
	public static final String PROTOCOL_ACTION_EVENT_NAME = "event_name";
	public static final String DOMAIN_DESC_POST_LIST = "post_list";
	public static final String DOMAIN_DESC_ID = "id";
	public static final String DOMAIN_DESC_NAME = "name";
	public static final String DOMAIN_DESC_CODE = "code";
	public static final String DOMAIN_DESC_LOGIN_WEBSITE = "login_wwsite";
	public static final String DOMAIN_DESC_NEED_APPROVE = "need_approve";
	public static final String DOMAIN_DESC_DESC = "desc";
	public static final String DOMAIN_DESC_PROTOCOL_ACTION = "protocol_action";
	/**
	 * Has the same value, "name", as DOMAIN_DESC_NAME; the two are told apart only by where they
	 * are used.
	 */
	public static final String DOMAIN_DESC_PISITION_NAME = "name";

}
