/*
 * Contact record kept in public mutable fields and made Serializable with a fixed
 * serialVersionUID, so serialized copies stay readable while the field layout stays compatible.
 * Identity rests on id alone: equals and hashCode both key on it and fall back to object identity
 * when it cannot be used.
 */
package com.alibaba.icbu.ocr.sdk.model;

import java.io.Serializable;

/**
 * 名片点击详情Model
 */
public class LinkmanModel implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1963065473851034142L;
    public String id;                       // key
    public String name;                     // 姓
    public String position;                 // 职位
    public String phone;                    // 公司电话号码
    public String mobile;                   // 手机号码
    public String email;                    // 邮箱
    public String sex;                      // 性别
    public String type;
    public String typeStr;
    public String sexStr;
    public String customerId;
    public String companyName;
    public String address;
    public String countryCode;
    public String contactPhoneCountryCode;
    public String contactPhoneAreaCode;
    public String contactPhoneNumber;
    /**
     * Starts as an empty string rather than null, so readers of the extension and mobile country
     * code get "" when nothing was set.
     */
    public String contactPhoneExt = "";         // 电话分机号
    public String contactMobileCountryCode = "";
    public String contactMobileNumber;
    public boolean isKP; // 是否是关键人

    public LinkmanModel() {

    }

    public LinkmanModel(String id, String name, String position, String phone, String sex) {
        super();
        this.id = id;
        this.name = name;
        this.position = position;
        this.phone = phone;
        this.sex = sex;
    }

    public LinkmanModel(String id, String name, String position, String phone, String mobile, String email, String sex) {
        super();
        this.id = id;
        this.name = name;
        this.position = position;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.sex = sex;
    }

    public LinkmanModel(String id, String name, String position, String phone, String mobile, String email, String sex,
                        String type, String typeStr, String sexStr, String customerId) {
        super();
        this.id = id;
        this.name = name;
        this.position = position;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.sex = sex;
        this.type = type;
        this.typeStr = typeStr;
        this.sexStr = sexStr;
        this.customerId = customerId;
    }

    @Override
    public String toString() {
        // Shows only the first seven fields, one per line; company, address and the split phone
        // fields are left out.
        return "id=" + id + "\n name=" + name + "\n position=" + position
                + "\n phone=" + phone + "\n mobile=" + mobile + "\n email="
                + email + "\n sex=" + sex;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual;
        try {
            // Equal ids mean equal contacts; a null id here, a null o or an o of another type
            // throws, and the catch falls back to identity comparison, so two distinct objects
            // with null ids are unequal.
            isEqual = this.id.equals(((LinkmanModel) o).id);
        } catch (Exception e) {
            isEqual = super.equals(o);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: equal ids give equal hashes, and a null id uses the identity hash to
        // match the identity fallback.
        return id != null ? id.hashCode() : super.hashCode();
    }
}
