package com.alibaba.mobileim.aop;

public class AdviceObjectInitUtil {
    public static com.alibaba.mobileim.aop.BaseAdvice initAdvice(com.alibaba.mobileim.aop.PointCutEnum arg0, com.alibaba.mobileim.kit.imageviewer.MultiImageFragment arg1) { return null; }
    public static com.alibaba.mobileim.aop.BaseAdvice initAdvice(com.alibaba.mobileim.aop.PointCutEnum arg0, com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment arg1, com.alibaba.mobileim.utility.UserContext arg2) { return null; }
    public static com.alibaba.mobileim.aop.BaseAdvice initAdvice(com.alibaba.mobileim.aop.PointCutEnum arg0, com.alibaba.taobaotribe.TbTribeBaseActivity arg1) { return null; }
    public static com.alibaba.mobileim.aop.Advice initAdvice(com.alibaba.mobileim.aop.PointCutEnum arg0, com.alibaba.taobaotribe.ui.TbTribeQRCodeActivity arg1) { return null; }
    public static void initAdvice(com.alibaba.mobileim.aop.PointCutEnum arg0, Object arg1) {}
}
