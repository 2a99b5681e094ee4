/*
 * Lazily creates, once, the plugin factory that the receiver asks for its push manager, using the
 * class name registered for PluginNameEnum.MiPushPluginFactory.
 */
package com.alibaba.tcms.mipush;

import com.alibaba.tcms.mipush.interfacex.IMiPushPluginFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MiPushPluginFactoryManager extends ClsInstanceCreator {
    private static MiPushPluginFactoryManager instance;
    private volatile IMiPushPluginFactory mPluginFactory;
    private boolean hasInited;

    static {
        ReportUtil.by(1649852812);
        instance = new MiPushPluginFactoryManager();
    }

    public static MiPushPluginFactoryManager getInstance(){
        return instance;
    }

    public IMiPushPluginFactory getPluginFactory(){
        // Double-checked under the class lock. hasInited is set even when createInstance returns
        // null, so creation is tried only once and later calls return that same null.
        if(mPluginFactory==null && !hasInited){
            synchronized (MiPushPluginFactoryManager.class){
                if(mPluginFactory==null && !hasInited){
                    mPluginFactory = (IMiPushPluginFactory) createInstance(PluginNameEnum.MiPushPluginFactory.getClsName());
                }
                hasInited = true;
            }
        }
        return mPluginFactory;
    }
}
