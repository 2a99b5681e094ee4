package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolRegistry;
import com.taobao.daldafen.biz.protocol.uniformuri.QnModuleUriExecutor;
import com.taobao.daldafen.biz.protocol.uniformuri.WebsiteUriExecutor;

public class ProtocolRegister {
    /**
     * Must run before protocols are dispatched. Each string is the api name that selects a
     * processor class, so renaming a key changes which name reaches that processor.
     */
    public static void register() {
        UniformUriExecutor.registerUriExecutor(new QnModuleUriExecutor());
        UniformUriExecutor.registerUriExecutor(new WebsiteUriExecutor());
        ProtocolRegistry.register("selectFiles", ModuleSelectFiles.class);
        ProtocolRegistry.register("cropImage", ModuleCropImage.class);
        ProtocolRegistry.register("securityAuth", ModuleSecurityAuth.class);
        ProtocolRegistry.register("screenShot", ModuleScreenShot.class);
        ProtocolRegistry.register("saveFile", ModuleSaveFile.class);
        ProtocolRegistry.register("refreshCookies", ModuleRefreshCookies.class);
        ProtocolRegistry.register("previewFile", ModulePreviewFile.class);
        ProtocolRegistry.register("openWindow", ModuleOpenWindow.class);
        ProtocolRegistry.register("addAccount", ModuleAddAccount.class);
    }
}
