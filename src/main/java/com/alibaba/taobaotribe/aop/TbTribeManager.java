/*
 * Lazily creates one shared manager, and one TbTribeCustomizer for it. The customizer comes from
 * AdviceObjectInitUtil for the tribe pointcut, with a plain TbTribeCustomizer(null) as fallback,
 * so getTbTribeCustomizer never returns null.
 */
package com.alibaba.taobaotribe.aop;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbTribeManager {
    
    private static TbTribeManager sInstance;
    private TbTribeCustomizer mTbTribeCustomizer;

    static {
        ReportUtil.by(-264789238);
    }
    
    public static TbTribeManager getInstance() {
        if (sInstance == null) {
            sInstance = new TbTribeManager();
        }
        return sInstance;
    }
    
    
    /**
     * 获取自定义TbTribeCustomizer实例，此实例中的某些方法可以由开发者重写<br>
     * 其中方法包括:<br>
     * TbTribeManager.getInstance().getTbTribeCustomizer().startCreateTribe(UserContext context)<br>
     */
    public TbTribeCustomizer getTbTribeCustomizer() {
        if (mTbTribeCustomizer == null) {
            // The second null check inside the class lock keeps two threads that both saw null
            // from each building a customizer.
            synchronized (TbTribeManager.class) {
                if (mTbTribeCustomizer == null) {
                    mTbTribeCustomizer = newTbTribeCustomizer();
                }
            }
        }
        return mTbTribeCustomizer;
    }
    
    private TbTribeCustomizer newTbTribeCustomizer() {
        TbTribeCustomizer advice = 
                (TbTribeCustomizer) AdviceObjectInitUtil.initAdvice(PointCutEnum.TB_TRIBE_POINTCUT,null);
        return advice == null ? new TbTribeCustomizer(null) : advice;
    }
}
