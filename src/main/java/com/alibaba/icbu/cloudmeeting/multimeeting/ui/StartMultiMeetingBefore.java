/*
 * Guards the meeting setup route: it stops silently while a multi-meeting is running or
 * MeetingUtil.isPriveTecOn() is true, redirects to a guide page in an AAB runtime, and otherwise
 * lets routing continue.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingUtils;

public class StartMultiMeetingBefore implements Before {
    @Override
    public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
        if (MultiMeetingUtils.isInMultiMeeting() || MeetingUtil.isPriveTecOn()) return;

        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            String url;
            // isStart is true only for the setup-screen scheme; any other scheme passing through
            // this guard gets false.
            if(actionContext.getSchema().contains("videoMeetingSetting")){
                url = "enalibaba://guide_to_pc?isStart=true";
            }else{
                url = "enalibaba://guide_to_pc?isStart=false";
            }
            Router.getInstance().getRouteApi().jumpPage(actionContext.getContext(), url);
            return;
        }

        invokeHandler.invokeNext(actionContext);
    }
}
