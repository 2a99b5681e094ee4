/*
 * Reports whether a member id list contains an entry that cannot be a real id: null, empty, "0",
 * or the words null or undefined in any letter case. It returns on the first bad entry, and an
 * empty list gives false.
 */
package com.alibaba.hermes.im.tribe.create;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 成员 id 列表是否含无效空 aliId。
 */
public final class TribeCreateSelectionValidator {

    private TribeCreateSelectionValidator() {
    }

    public static boolean containsEmptyAliId(@NonNull List<String> ids) {
        for (String id : ids) {
            if (id == null || id.isEmpty() || "0".equals(id) || "null".equalsIgnoreCase(id)
                    || "undefined".equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }
}
