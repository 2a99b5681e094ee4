/*
 * Defines an event that carries a DNS message type together with either a resolve time or an extra
 * object, plus a user-data string. The user data can be replaced or built up by appending.
 * report() turns only the IPERROR, RESLOVERROR and DNSFAIL types into a text line; for any other
 * type it returns null. Setting a resolve time also switches the type to DNSTIME.
 */
package anet.channel.strategy.httpdns;

import java.util.EventObject;

import pnf.this_.object.does.not.Exist;

public class DnsEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private MessageType type;

	private long dnsResolveTime;

	private Object extra;

	private String userData;

	public DnsEvent(Object obj, MessageType messagetype, long dnsResolveTime) {
		super(obj);
		this.type = messagetype;
		this.dnsResolveTime = dnsResolveTime;
	}

	public DnsEvent(Object obj, MessageType messagetype, Object extra) {
		super(obj);
		this.type = messagetype;
		this.extra = extra;
	}

	public void appendUserData(String userData) {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		// The first append stores the text as it is. Later appends concatenate with no separator,
		// so appending "a" and then "b" gives "ab".
		this.userData = this.userData == null ? userData : this.userData + userData;
	}

	public long getDnsResolveTime() {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		return dnsResolveTime;
	}

	public Object getExtraObject() {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		return extra;
	}

	public MessageType getMessageType() {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		return type;
	}

	public String getUserData() {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		return userData;
	}

	public String report() {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		String report = null;
		// A null type makes this switch throw NullPointerException. That happens when an instance
		// is constructed with a null message type and never set afterwards.
		switch(type) {
		case IPERROR: {
			report = "type: IPERROR, value: " + getUserData();
			break;
		}

		case RESLOVERROR: {
			report = "type: RESLOVERROR, value: " + getUserData();
			break;
		}

		case DNSFAIL: {
			report = "type: DNSFAIL, value: " + getUserData();
			break;
		}
		}
		return report;
	}

	public void setDnsResolveTime(long dnsResolveTime) {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		// Because the type is forced to DNSTIME, a later report() on this event returns null.
		setMessageType(MessageType.DNSTIME);
		this.dnsResolveTime = dnsResolveTime;
	}

	public void setExtraObject(Object extra) {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		this.extra = extra;
	}

	public void setMessageType(MessageType type) {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		this.type = type;
	}

	public void setUserData(String userData) {
		Exist.mark(Exist.isFlagged() ? 1 : 0);
		this.userData = userData;
	}
}
