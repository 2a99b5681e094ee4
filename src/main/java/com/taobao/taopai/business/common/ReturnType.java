package com.taobao.taopai.business.common;

import com.taobao.taopai.business.ShareMainNewActivity;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.TPMergeVideoActivity;

/**
 * The page that hands the session's result back to the caller: after the editor and its export
 * (EDIT), straight from the editor (EDIT_NO_MERGE), or from the publish page (UPLOAD_MANAGER).
 */
public enum ReturnType {
    EDIT(TPMergeVideoActivity.class),
    EDIT_NO_MERGE(TPEditVideoActivity.class),
    UPLOAD_MANAGER(ShareMainNewActivity.class);

    public final Class<?> activityClass;

    ReturnType(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * Reads a name such as "edit" or "upload_manager", in any case; an unknown or missing name
     * gives the fallback.
     */
    public static ReturnType parse(String name, ReturnType fallback) {
        if (name == null) {
            return fallback;
        }
        for (ReturnType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return fallback;
    }
}
