/*
 * Registers this bundle's Weex modules and components with the Weex engine through a single lazily
 * created instance. Callers get it through getInstance and call init, which registers modules
 * first and then components. Each group sits in its own try, so a failure in one group does not
 * stop the other.
 */
package com.alibaba.icbu.tango;

import com.alibaba.icbu.tango.component.im.DTDynamicCard;
import com.alibaba.icbu.tango.component.im.DTInputPanelView;
import com.alibaba.icbu.tango.component.im.DTLiveWindow;
import com.alibaba.icbu.tango.component.im.DTRichText;
import com.alibaba.icbu.tango.module.im.DTAudioMessagePlayModule;
import com.alibaba.icbu.tango.module.im.DTCategoryModule;
import com.alibaba.icbu.tango.module.im.DTConversationModule;
import com.alibaba.icbu.tango.module.im.DTMessageModule;
import com.alibaba.icbu.tango.module.provider.DTDataProvider;
import com.alibaba.icbu.tango.module.user.DTMyModule;
import com.alibaba.icbu.tango.module.user.DTProfileModule;
import com.alibaba.icbu.tango.module.utils.DTTracker;
import com.alibaba.icbu.tango.module.utils.DTUtilsModule;
import com.alibaba.icbu.tango.module.utils.LAWXBridgeModule;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * Bundle入口类
 */

public class BundleTango {

    private static final String TAG = "tango_Bundle";

    /**
     * Holder is only loaded on the first call, so the instance is created lazily, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    public static BundleTango getInstance(){
        return BundleTango.Holder.instance;
    }

    /**
     * Private, so the instance in Holder is the only one.
     */
    private BundleTango(){
    }

    static class Holder {
        static BundleTango instance = new BundleTango();
    }

    /**
     * Bundle入口，主要完成weex Module注册和Component注册
     */
    public void init(){
        initWeexModule();
        initWeexComponent();
    }

    private void initWeexModule() {
        try {
            // The string is the name Weex pages use to reach the module; it need not match the
            // class name, as with DTTGDataProviderModule for DTDataProvider.
            WXSDKEngine.registerModule("DTConversationModule", DTConversationModule.class);
            WXSDKEngine.registerModule("DTMessageModule", DTMessageModule.class);
            WXSDKEngine.registerModule("DTMyModule", DTMyModule.class);
            WXSDKEngine.registerModule("DTProfileModule", DTProfileModule.class);
            WXSDKEngine.registerModule("DTUtilsModule", DTUtilsModule.class);
            WXSDKEngine.registerModule("DTAudioMessagePlayModule", DTAudioMessagePlayModule.class);
            WXSDKEngine.registerModule("DTTGDataProviderModule", DTDataProvider.class);
            WXSDKEngine.registerModule("IWBLaunchTracker", DTTracker.class);
            WXSDKEngine.registerModule("nuvajs-exec", LAWXBridgeModule.class);
            WXSDKEngine.registerModule("DTCategoryModule", DTCategoryModule.class);
            // Logged only when every registration above has succeeded.
            if (TangoLog.isLogging)
                TangoLog.d(TAG, "initWeexModule()");
        } catch (WXException e) {
            e.printStackTrace();
        }

    }

    private void initWeexComponent() {
        try {
            // Tag names used in Weex templates, each mapped to its component class.
            WXSDKEngine.registerComponent("dttext", DTRichText.class);
            WXSDKEngine.registerComponent("dtinputview", DTInputPanelView.class);
            WXSDKEngine.registerComponent("dynamicCard", DTDynamicCard.class);
            WXSDKEngine.registerComponent("dtlivewindow", DTLiveWindow.class);
            if (TangoLog.isLogging)
                TangoLog.d(TAG, "initWeexComponent()");
        } catch (WXException e) {
            e.printStackTrace();
        }
    }



}
