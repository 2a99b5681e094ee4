/*
 * Reports an attachment load as a message: a success flag plus the loaded files, both as a list
 * and keyed by file id.
 */
package com.taobao.daldafen.controller.qtask.event;

import androidx.collection.LongSparseArray;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

public class EventLoadAttachments extends MsgRoot {

    /**
     * The three load-state constants are not stored in any field of this class, so a listener has
     * to track state outside it.
     */
    public static final int LOAD_STATE_LOADING = 0x01;
    public static final int LOAD_STATE_DONE = 0x02;
    public static final int LOAD_STATE_FAILED = 0x03;

    public boolean isSuccess;

    /**
     * A raw LongSparseArray, so values come out as Object and must be cast by whoever reads them.
     */
    public LongSparseArray attachmentsByFileId;

    public ArrayList<RemoteFile> remoteFiles;

    static {
        ReportUtil.by(-993984188);
    }

}
