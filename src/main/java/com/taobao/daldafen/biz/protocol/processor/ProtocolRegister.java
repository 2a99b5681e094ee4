/*
 * Wires up protocol dispatch in one place. It registers URI executors first, then maps each
 * protocol name to the processor class that handles it, then sets a default handler per protocol
 * type and a fragment processor per fragment type. Only classes are passed, so no processor is
 * constructed in this method. Each name is the processor class name with the Module prefix dropped
 * and its first letter lowered, as "selectFiles" to ModuleSelectFiles.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreplugin.protocol.AppkeyDefault;
import com.alibaba.icbu.alisupplier.coreplugin.protocol.CategoryDefault;
import com.alibaba.icbu.alisupplier.coreplugin.protocol.ModuleOpenOfficialWebsite;
import com.alibaba.icbu.alisupplier.coreplugin.protocol.ModuleOpenPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.protocol.ModuleOpenWebsite;
import com.alibaba.icbu.alisupplier.coreplugin.protocol.PluginUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolRegistry;
import com.taobao.daldafen.biz.protocol.uniformuri.QnModuleUriExecutor;
import com.taobao.daldafen.biz.protocol.uniformuri.WebsiteUriExecutor;
import com.taobao.daldafen.biz.uniformuri.AppKeyFragmentProcessor;
import com.taobao.daldafen.biz.uniformuri.CategoryFragmentProcessor;
import com.taobao.daldafen.biz.uniformuri.ModuleFragmentProcessor;

public class ProtocolRegister {
    public static void register() {
        // These three URI executors go to UniformUriExecutor, apart from the name table below; two
        // come from this app's uniformuri package and one from the shared plugin package.
        UniformUriExecutor.registerUriExecutor(new QnModuleUriExecutor());
        UniformUriExecutor.registerUriExecutor(new WebsiteUriExecutor());
        UniformUriExecutor.registerUriExecutor(new PluginUriExecutor());
        // Every name passed to register in this method is distinct, so no entry here competes with
        // another for the same name. selectFiles, saveFile and previewFile map to processors that
        // differ only in the last number handed to FileCenterGuide.start.
        ProtocolRegistry.register("selectFiles", ModuleSelectFiles.class);
        ProtocolRegistry.register("cropImage", ModuleCropImage.class);
        // securityAuth and addAccount map to processors with the same body, each forwarding api,
        // request id and arguments to ProtocolService.start.
        ProtocolRegistry.register("securityAuth", ModuleSecurityAuth.class);
        // screenShot does not act directly; its processor sends a broadcast through
        // ProtocolProcessorFactory.
        ProtocolRegistry.register("screenShot", ModuleScreenShot.class);
        ProtocolRegistry.register("saveFile", ModuleSaveFile.class);
        ProtocolRegistry.register("refreshCookies", ModuleRefreshCookies.class);
        ProtocolRegistry.register("previewFile", ModulePreviewFile.class);
        // openWindow adds the protocol's api value to the target URL as its event parameter before
        // opening it through a PluginCaller.
        ProtocolRegistry.register("openWindow", ModuleOpenWindow.class);
        ProtocolRegistry.register("addAccount", ModuleAddAccount.class);
        ProtocolRegistry.register("addCalendar", ModuleAddCalendar.class);
        ProtocolRegistry.register("addFolder", ModuleAddFolder.class);
        ProtocolRegistry.register("appMonitorTrack", ModuleAppMonitorTrack.class);
        ProtocolRegistry.register("callNativeSdkApi", ModuleCallNativeSdkApi.class);
        ProtocolRegistry.register("changePrice", ModuleChangePrice.class);
        ProtocolRegistry.register("checkPluginVisible", ModuleCheckPluginVisible.class);
        ProtocolRegistry.register("compressImage", ModuleCompressImage.class);
        ProtocolRegistry.register("contactPick", ModuleContactPick.class);
        ProtocolRegistry.register("couponList", ModuleCouponList.class);
        ProtocolRegistry.register("createQRCode", ModuleCreateQRCode.class);
        ProtocolRegistry.register("createQtask", ModuleCreateQtask.class);
        ProtocolRegistry.register("disableShakeFeedback", ModuleDisableShakeFeedback.class);
        ProtocolRegistry.register("getEncryptedDevAndEnvInfo", ModuleGetEncryptedDevAndEnvInfo.class);
        ProtocolRegistry.register("getFileData", ModuleGetFileData.class);
        ProtocolRegistry.register("getFileDownloadURL", ModuleGetFileDownloadURL.class);
        ProtocolRegistry.register("getFileInfo", ModuleGetFileInfo.class);
        ProtocolRegistry.register("imageEdit", ModuleImageEdit.class);
        ProtocolRegistry.register("jdySelectFiles", ModuleJdySelectFiles.class);
        ProtocolRegistry.register("loadUserTags", ModuleLoadUserTags.class);
        ProtocolRegistry.register("location", ModuleLocation.class);
        ProtocolRegistry.register("openApp", ModuleOpenApp.class);
        ProtocolRegistry.register("openDomainSetting", ModuleOpenDomainSetting.class);
        ProtocolRegistry.register("openFeedback", ModuleOpenFeedback.class);
        ProtocolRegistry.register("openItemSelectModule", ModuleOpenItemSelectModule.class);
        ProtocolRegistry.register("openMessageCard", ModuleOpenMessageCard.class);
        ProtocolRegistry.register("openMessageList", ModuleOpenMessageList.class);
        ProtocolRegistry.register("openNiuBa", ModuleOpenNiuBa.class);
        ProtocolRegistry.register("openPluginFeedbackDetail", ModuleOpenPluginFeedbackDetail.class);
        ProtocolRegistry.register("openPluginsSetting", ModuleOpenPluginsSetting.class);
        ProtocolRegistry.register("openQtaskDetail", ModuleOpenQtaskDetail.class);
        ProtocolRegistry.register("openQtaskList", ModuleOpenQtaskList.class);
        ProtocolRegistry.register("openReportShare", ModuleOpenReportShare.class);
        ProtocolRegistry.register("openSearchWindow", ModuleOpenSearchWindow.class);
        ProtocolRegistry.register("openShareComponent", ModuleOpenShareComponent.class);
        ProtocolRegistry.register("openShareComponent4Promotion", ModuleOpenShareComponent4Promotion.class);
        ProtocolRegistry.register("openShopCard", ModuleOpenShopCard.class);
        ProtocolRegistry.register("openSubuserSetting", ModuleOpenSubuserSetting.class);
        ProtocolRegistry.register("openTab", ModuleOpenTab.class);
        ProtocolRegistry.register("openWebsiteForActivity", ModuleOpenWebsiteForActivity.class);
        ProtocolRegistry.register("openWeiboShare", ModuleOpenWeiboShare.class);
        ProtocolRegistry.register("postPluginResourcePackage", ModulePostPluginResourcePackage.class);
        ProtocolRegistry.register("queryData", ModuleQueryData.class);
        ProtocolRegistry.register("setCategoryDefaultPlugin", ModuleSetCategoryDefaultPlugin.class);
        ProtocolRegistry.register("setMessageNotification", ModuleSetMessageNotification.class);
        ProtocolRegistry.register("setPluginVisible", ModuleSetPluginVisible.class);
        ProtocolRegistry.register("shareFile", ModuleShareFile.class);
        ProtocolRegistry.register("showWeApp", ModuleShowWeApp.class);
        ProtocolRegistry.register("takeShortVideo", ModuleTakeShortVideo.class);
        ProtocolRegistry.register("textEdit", ModuleTextEdit.class);
        ProtocolRegistry.register("transferShareFile", ModuleTransferShareFile.class);
        ProtocolRegistry.register("uploadFilesToAliyunOSS", ModuleUploadFilesToAliyunOSS.class);
        ProtocolRegistry.register("uploadFilesToCDN", ModuleUploadFilesToCDN.class);
        ProtocolRegistry.register("uploadFilesToPerson", ModuleUploadFilesToPerson.class);
        ProtocolRegistry.register("urlProxyAndShort", ModuleUrlProxyAndShort.class);
        // These three names map to classes imported from the shared plugin protocol package rather
        // than this app's processor package.
        ProtocolRegistry.register("openPlugin", ModuleOpenPlugin.class);
        ProtocolRegistry.register("openWebsite", ModuleOpenWebsite.class);
        ProtocolRegistry.register("openOfficialWebsite", ModuleOpenOfficialWebsite.class);
        // registerType sets one default class for each protocol type key from ProtocolRegistry,
        // here plugin, category and component.
        ProtocolRegistry.registerType(ProtocolRegistry.PLUGIN, AppkeyDefault.class);
        ProtocolRegistry.registerType(ProtocolRegistry.CATEGORY, CategoryDefault.class);
        ProtocolRegistry.registerType(ProtocolRegistry.COMPONENT, ComponentDefault.class);
        // registerProtocolFragmentType fills a separate table keyed by fragment type. PLUGIN and
        // CATEGORY are keys in both tables, bound to a different class in each. COMPONENT has only
        // a type default, and MODULE has only a fragment processor.
        ProtocolRegistry.registerProtocolFragmentType(ProtocolRegistry.MODULE, ModuleFragmentProcessor.class);
        ProtocolRegistry.registerProtocolFragmentType(ProtocolRegistry.PLUGIN, AppKeyFragmentProcessor.class);
        ProtocolRegistry.registerProtocolFragmentType(ProtocolRegistry.CATEGORY, CategoryFragmentProcessor.class);
    }
}
