package com.alibaba.hermes.im.ai;

import androidx.annotation.Nullable;

/**
 * Error codes of the merchant assistant service that the screens treat specially; any other code
 * is a generic failure. Codes 300 and up are this build's own numbering of those cases.
 */
public enum AIResponseCodeEnum {
    CREATE_BILL_ERROR(301, "create bill error"),
    MESSAGE_IN_LATEST_30DAY_IS_NULL_ERROR(302, "no message in the latest 30 days"),
    MESSAGE_FROM_BUYER_IN_LATEST_7DAY_IS_NULL_ERROR(303, "no message from the buyer in the latest 7 days"),
    TOKEN_TOO_LONG(304, "content too long"),
    LARGE_MODEL_RISK_ERROR(305, "content risk"),
    RISK_CRO_CLOSE_ALL_ERROR(306, "service closed"),
    RISK_NOT_SUPPORT_AREA_ERROR(307, "area not supported"),
    MERCHANT_INDUSTRY_NOT_SUPPORT_ERROR(308, "industry not supported"),
    RISK_BANNED_ERROR(309, "account banned");

    private final int code;
    private final String message;

    AIResponseCodeEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The case with this code, or null for any other code.
     */
    @Nullable
    public static AIResponseCodeEnum getEnumByCode(int code) {
        for (AIResponseCodeEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
