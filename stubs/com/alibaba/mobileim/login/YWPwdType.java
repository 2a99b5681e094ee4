// Stand-in for the OpenIM (mobileim) SDK: YWPwdType, what kind of credential a login passes, with
// the number each kind has in the login request.
package com.alibaba.mobileim.login;

public enum YWPwdType {
    pwd(0), token(1), havana_token(2), ssoToken(3), trust_token(4), openID(5), annoy(6), DaldaFenBToken(7);

    private final int value;

    YWPwdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The kind with this number; null for an unknown one. */
    public static YWPwdType valueOf(int value) {
        for (YWPwdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
