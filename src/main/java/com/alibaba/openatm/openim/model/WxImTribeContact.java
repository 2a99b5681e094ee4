/*
 * A tribe member contact that extends WxImContact with a cid, a creation time, a tribe nickname, a
 * custom int role, a typed role and an extension map. Parceling writes the parent's fields first
 * and then these, and the Parcel constructor reads them back in the same order.
 */
package com.alibaba.openatm.openim.model;

import android.os.Parcel;

import com.alibaba.openatm.model.ImTribeMemberRoleType;

import java.util.HashMap;
import java.util.Map;

public class WxImTribeContact extends WxImContact {

    /**
     * 返回群成员的cid
     */
    private String cId;
    /**
     * 返回群成员的创建时间
     */
    private long createdAt;
    /**
     * 返回群成员加入群时使用的群昵称
     */
    private String tribeNick;
    /**
     * 返回群成员在群内定义的自定义角色
     */

    private int customRole;
    /**
     * 返回群成员的角色类型
     */

    private ImTribeMemberRoleType role;
    /**
     * 成员在群内的个人信息扩展字段
     */

    private HashMap<String, String> extension;

    public WxImTribeContact() {
    }


    /**
     * This CREATOR hides the parent's, so a parceled tribe contact is rebuilt as WxImTribeContact
     * with its extra fields.
     */
    public static final Creator<WxImTribeContact> CREATOR = new Creator<WxImTribeContact>() {
        @Override
        public WxImTribeContact createFromParcel(Parcel in) {
            return new WxImTribeContact(in);
        }

        @Override
        public WxImTribeContact[] newArray(int size) {
            return new WxImTribeContact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cId);
        dest.writeLong(this.createdAt);
        dest.writeString(this.tribeNick);
        dest.writeInt(this.customRole);
        // A presence byte comes before the role. A null role writes 0 and no int, so the reader
        // reads the extension next, while a set role writes 1 followed by getValue().
        dest.writeByte(role != null ? (byte) 1 : (byte) 0);
        if (role != null) {
            dest.writeInt(role.getValue());
        }
        // The field and setter use HashMap so the value can go through writeSerializable, and the
        // reader casts it back without a check.
        dest.writeSerializable(this.extension);
    }

    public WxImTribeContact(Parcel in) {
        super(in);
        this.cId = in.readString();
        this.createdAt = in.readLong();
        this.tribeNick = in.readString();
        this.customRole = in.readInt();
        // The role, when present, is restored from its int value through forValue.
        this.role = in.readByte() != 0 ? ImTribeMemberRoleType.forValue(in.readInt()) : null;
        this.extension = (HashMap<String, String>) in.readSerializable();
    }

    public String getCId() {
        return cId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getTribeNick() {
        return tribeNick;
    }

    public int getCustomRole() {
        return customRole;
    }

    public ImTribeMemberRoleType getRole() {
        return role;
    }

    public Map<String, String> getExtension() {
        // Returns the stored map itself, not a copy.
        return extension;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTribeNick(String tribeNick) {
        this.tribeNick = tribeNick;
    }

    public void setCustomRole(int customRole) {
        this.customRole = customRole;
    }

    public void setRole(ImTribeMemberRoleType role) {
        this.role = role;
    }

    public void setExtension(HashMap<String, String> extension) {
        this.extension = extension;
    }
}
