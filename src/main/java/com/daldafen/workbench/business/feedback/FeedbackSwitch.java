/*
 * Answers the feedback library's switch queries: which pages are listed for screenshots, whether
 * the app counts as backgrounded, and two features it reports as off.
 */
package com.daldafen.workbench.business.feedback;

import com.alibaba.feedback.bean.WhitePage;
import com.alibaba.feedback.interfaces.IFeedbackSwitch;
import com.alibaba.im.common.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackSwitch implements IFeedbackSwitch
{
    @Override
    public List<WhitePage> screenshotWhiteList()
    {
        List<WhitePage> list = new ArrayList<WhitePage>();
        list.add(new WhitePage("MainActivity"));
        list.add(new WhitePage("ChattingActivity"));
        list.add(new WhitePage("QAPMainProcessActivity"));
        // Paired with REGEXP, the pattern .* matches any page name, the three exact names above
        // included.
        list.add(new WhitePage(".*", "REGEXP"));
        return list;
    }

    @Override
    public boolean background()
    {
        // 没有前台 Activity 时视为处于后台
        return !SysUtil.hasForegroundActivity();
    }

    @Override
    public boolean enableScreenshot()
    {
        return false;
    }

    @Override
    public boolean enableWeex()
    {
        return false;
    }
}
