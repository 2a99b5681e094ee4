/*
 * Carries the attachments of several comments at once, mapping each comment id string to its list
 * of remote files. It has no success flag, so a missing or empty map is the only failure sign.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EventLoadCommentAttachments extends MsgRoot {
    public HashMap<String, ArrayList<RemoteFile>> attachmentsByCommentId;

    static {
        ReportUtil.by(1129201597);
    }
}
