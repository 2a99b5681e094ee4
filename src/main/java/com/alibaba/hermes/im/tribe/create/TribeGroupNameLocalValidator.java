/*
 * Checks a group name locally by trimming surrounding whitespace and then rejecting null or blank
 * input and names longer than a limit. It returns both the status and the trimmed text, so callers
 * can submit the trimmed value instead of the raw input.
 */
package com.alibaba.hermes.im.tribe.create;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 群名称最小客户端守卫：去除首尾空白后校验非空与长度上限。
 */
public final class TribeGroupNameLocalValidator {

    public enum Status {
        /** 校验通过 */
        OK,
        /** 空或纯空白（拦截提示） */
        EMPTY_OR_WHITESPACE,
        /** 超过最大字符数（拦截提示） */
        TOO_LONG
    }

    public static final class NameOutcome {
        public final Status status;
        @NonNull
        public final String trimmed;

        public NameOutcome(@NonNull Status status, @NonNull String trimmed) {
            this.status = status;
            this.trimmed = trimmed;
        }
    }

    private TribeGroupNameLocalValidator() {
    }

    @NonNull
    public static NameOutcome validate(@Nullable String raw, int maxChars) {
        // Null and blank input both map to EMPTY_OR_WHITESPACE with an empty trimmed string, so
        // callers never receive null text.
        if (raw == null) {
            return new NameOutcome(Status.EMPTY_OR_WHITESPACE, "");
        }
        String t = raw.trim();
        if (t.isEmpty()) {
            return new NameOutcome(Status.EMPTY_OR_WHITESPACE, "");
        }
        // Length is counted in UTF-16 chars after trimming, and exactly maxChars passes; for
        // example 20 chars with max 20 is OK. TOO_LONG still carries the trimmed text. A maxChars
        // of 0 or less makes every non-blank name TOO_LONG.
        if (t.length() > maxChars) {
            return new NameOutcome(Status.TOO_LONG, t);
        }
        return new NameOutcome(Status.OK, t);
    }
}
