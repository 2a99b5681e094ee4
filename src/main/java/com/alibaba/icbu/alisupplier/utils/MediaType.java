package com.alibaba.icbu.alisupplier.utils;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * A content type such as "text/html; charset=UTF-8": its type, subtype and charset.
 */
public final class MediaType {
    private final String type;
    private final String subtype;
    private final String charset;

    private MediaType(String type, String subtype, String charset) {
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    /** Reads a content type; null when it has no "type/subtype". */
    public static MediaType parse(String string) {
        if (string == null) {
            return null;
        }
        String[] parts = string.split(";");
        String[] typeParts = parts[0].trim().split("/");
        if (typeParts.length != 2 || typeParts[0].trim().isEmpty() || typeParts[1].trim().isEmpty()) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String param = parts[i].trim();
            int eq = param.indexOf('=');
            if (eq > 0 && "charset".equalsIgnoreCase(param.substring(0, eq).trim())) {
                charset = param.substring(eq + 1).trim();
                if (charset.length() > 1 && charset.startsWith("\"") && charset.endsWith("\"")) {
                    charset = charset.substring(1, charset.length() - 1);
                }
            }
        }
        return new MediaType(typeParts[0].trim().toLowerCase(Locale.US),
                typeParts[1].trim().toLowerCase(Locale.US), charset);
    }

    public String type() {
        return type;
    }

    public String subtype() {
        return subtype;
    }

    /** The charset named by the content type; null when none is named or it isn't known. */
    public Charset charset() {
        try {
            return charset != null ? Charset.forName(charset) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return type + "/" + subtype + (charset != null ? "; charset=" + charset : "");
    }
}
