/*
 * An eagerly built singleton that lazily creates one push plugin factory by class name through the
 * inherited createInstance and caches it. hasInited makes even a null result final, so creation is
 * attempted at most once.
 */
package com.alibaba.tcms.hwpush;

import com.alibaba.tcms.hwpush.interfacex.IHuaweiPushPluginFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class HWPushPluginFactoryManager extends ClsInstanceCreator {
    private static HWPushPluginFactoryManager instance;
    private volatile IHuaweiPushPluginFactory mPluginFactory;
    private boolean hasInited;

    static {
        ReportUtil.by(186616332);
        instance = new HWPushPluginFactoryManager();
    }

    public static HWPushPluginFactoryManager getInstance(){
        return instance;
    }

    public IHuaweiPushPluginFactory getPluginFactory(){
        // Fast path without locking; if createInstance returned null earlier, hasInited stops a
        // retry and null is returned.
        if(mPluginFactory != null || hasInited)
            return mPluginFactory;

        synchronized (HWPushPluginFactoryManager.class){
            if(mPluginFactory != null || hasInited)
                return mPluginFactory;
            mPluginFactory =(IHuaweiPushPluginFactory) createInstance(PluginNameEnum.HWPushPluginFactory.getClsName());
            hasInited = true;
        }
        return mPluginFactory;
    }
}
