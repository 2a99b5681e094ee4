/*
 * Receives cross-process events and acts on two of them, only in the main process: "ampTribeChat"
 * opens a group chat from the "ampTribeId" extra, and "ampTribeShare" shares the "ampShareUrl"
 * extra as text.
 */
package com.taobao.daldafen.module.im;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.ProcessSyncListener;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.im.ui.openim.tribe.AmpTribeUtils;

public class IMProcessSyncListener implements ProcessSyncListener {
    static {
        ReportUtil.by(-52719515);
        ReportUtil.by(629179480);
    }

    @Override
    public void onEvent(String eventName, Intent data) {
        if(StringUtils.equals(eventName, "ampTribeChat")){
            // Events that arrive in any other process are dropped, and event names other than
            // these two are ignored.
            if(AppContext.getInstance().isMainProcess()){
                String ampTribeId = data.getStringExtra("ampTribeId");
                new AmpTribeUtils().openTribeChat(ampTribeId);
            }
        }else if(StringUtils.equals(eventName, "ampTribeShare")){
            if(AppContext.getInstance().isMainProcess()){
                String shareData = data.getStringExtra("ampShareUrl");
                new AmpTribeUtils().shareText(shareData);
            }
        }
    }
}
