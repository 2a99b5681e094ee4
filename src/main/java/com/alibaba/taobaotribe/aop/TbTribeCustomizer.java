/*
 * Advice object with overridable hooks for tribe creation; TbTribeManager supplies it, and the
 * base hook here lets creation go ahead.
 */
package com.alibaba.taobaotribe.aop;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbTribeCustomizer extends BaseAdvice {
    static {
        ReportUtil.by(1737609234);
    }

    public TbTribeCustomizer(Pointcut pointCut) {
        super(pointCut);
    }
    
    /**
     * 开始创建部落群之前调用的方法，用户可以重写此方法，做一些处理，比如效验是否真实用户，如果此处认证未通过，请return true;<br>
     * 若认证通过，则不做任何处理，return false即可。开发者也可以不重写此方法
     */
    public boolean startCreateTribe(UserContext context) {
        // The default returns false, meaning the check passed and creation is not blocked.
        return false;
    }
}
