/*
 * Describes one conversation between a user and a target user, identified by ccode, with its type,
 * a block flag, reminder settings and a modification time. Fields are private and exposed through
 * getter/setter pairs. The class is Serializable and is the element type of the batch conversation
 * result and the payload of the create-conversation response.
 */
package com.taobao.tao.amp.remote.mtop.conversation;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RemoteConversationData implements Serializable, IMTOPDataObject {

    private long userId;

    private long targetUserId;

    private String ccode;

    private String type;

    /**
     * Stored as a primitive, so it defaults to false and can never hold null.
     */
    private boolean isBlack;
    
    /**
     * The three reminder flags are boxed Booleans, so unlike isBlack they stay null until set and
     * their getters can return null.
     */
    private Boolean isRemind;
    
    private String remindType;
    
    private Boolean isATRemind;
    
    private Boolean isManagerRemind;
    
    /**
     * Defaults to 0 when never set.
     */
    private long modifyTime;

    static {
        ReportUtil.by(-237629066);
        ReportUtil.by(-350052935);
        ReportUtil.by(1028243835);
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getter boxes the primitive and never returns null; the setter unboxes its argument, so
     * passing null throws NullPointerException.
     */
    public Boolean getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(Boolean isBlack) {
        this.isBlack = isBlack;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

	public Boolean getIsRemind() {
		return isRemind;
	}

	public void setIsRemind(Boolean isRemind) {
		this.isRemind = isRemind;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getRemindType() {
		return remindType;
	}

	public void setRemindType(String remindType) {
		this.remindType = remindType;
	}

	public Boolean getIsATRemind() {
		return isATRemind;
	}

	public void setIsATRemind(Boolean isATRemind) {
		this.isATRemind = isATRemind;
	}

	public Boolean getIsManagerRemind() {
		return isManagerRemind;
	}

	public void setIsManagerRemind(Boolean isManagerRemind) {
		this.isManagerRemind = isManagerRemind;
	}

}
