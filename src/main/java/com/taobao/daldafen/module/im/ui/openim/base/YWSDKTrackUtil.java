/*
 * Forwards the IM SDK's exposure tracking calls to QnTrackUtil.exposure, passing the activity,
 * view, guide flag and arguments through unchanged.
 */
package com.taobao.daldafen.module.im.ui.openim.base;

import android.app.Activity;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKTrackAdvice;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.Map;

public class YWSDKTrackUtil extends YWSDKTrackAdvice {
    public YWSDKTrackUtil(Pointcut pc) {
        super(pc);
    }

    @Override
    public void exposure(Activity activity, View view, String guideFlag, String arg, Map<String, String> args) {
        QnTrackUtil.exposure(activity, view, guideFlag, arg, args);
    }
}
