/*
 * Keeps a single process-wide set of download ids that every caller reaches through
 * getDownloadIds.
 */
package com.taobao.daldafen.common.utils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashSet;
import java.util.Set;

public class FileDownloadUtils {
    static final String sTAG = "FileDownloadUtils";

    static {
        ReportUtil.by(1222147160);
    }

    // download id list
    private static final Set<Long> downloadIds = new HashSet<Long>();

    /**
     * 全局的downloadID集合
     */
    public static Set<Long> getDownloadIds() {
        // Returns the live HashSet, not a copy. HashSet does no locking of its own.
        return downloadIds;
    }
}
