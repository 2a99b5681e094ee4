/*
 * Enumerates a member's role in a group, each role tied to a string code that codeOf maps back to
 * a constant.
 */
package com.taobao.msg.common.customize.model;

public enum GroupUserIdentity {
    guest("0"),         //游客
    admin("1"),         //管理员
    owner("2"),         //群主
    active("3"),        //活跃者
    superAdmin("4");    //超级管理员

     private String code;

     GroupUserIdentity(String code) {
        this.code = code;
    }

    /**
     * Any code other than "1" to "4", including null, falls back to guest, so "0" and unknown
     * values both yield guest.
     */
    public static GroupUserIdentity codeOf(String code) {
        if ("1".equals(code)) {
            return admin;
        } else if ("2".equals(code)) {
            return owner;
        } else if ("3".equals(code)) {
            return active;
        } else if ("4".equals(code)) {
            return superAdmin;
        } else {
            return guest;
        }
    }

    public String code() {
        return code;
    }

    @Override
    public String toString() {
        // Prints the code, such as "2" for owner, not the constant name.
        return code.toString();
    }
}
