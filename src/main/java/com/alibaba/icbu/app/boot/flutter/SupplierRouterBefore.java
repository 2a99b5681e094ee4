/*
 * Routes each incoming schema before normal dispatch, sending it to a native screen or action, to
 * the container router, or on to the next handler in the chain. Requests whose context is an
 * Application are passed on with invokeNext, as are requests with an empty schema, chat routes,
 * and "enalibaba" schemas that match no keyword. Every other branch handles the request itself and
 * stops the chain. Matching uses substring and prefix tests in a fixed order, and the first hit
 * wins. The host check comes first, then the "enalibaba" prefix check, then the keyword branches
 * from top to bottom.
 */
package com.alibaba.icbu.app.boot.flutter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.alisupplier.aialert.ai.util.AIAlertUtil;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.activity.MediaCenterActivity;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.mobileim.kit.common.TransferReceptionHelper;
import com.alibaba.openatm.util.ImLog;
import com.daldafen.workbench.business.hometools.ToolsOrangeConfig;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.msgbox.MessageBoxActivity;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.daldafen.module.im.ui.message.FlutterConversationActivity;
import com.taobao.daldafen.module.im.ui.profile.WWContactProfileActivity;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.daldafen.module.settings.SignOutHelper;
import com.taobao.daldafen.module.settings.bussiness.view.language.SelectLanguageActivity;
import com.taobao.daldafen.utils.MsgBoxOrangeConfig;

public class SupplierRouterBefore implements Before {

    private static final String TAG = "SupplierRouterBefore";

    /**
     * Base address of the inquiry list page, which ends in the selfAliId query key. Only the id
     * itself may be appended to it.
     */
    private static final String INQUIRY_URL = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/inquiry-list/index.html?selfAliId=";

    @Override
    public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
        // 上下文为 Application 时不处理，交给下一个处理者
        if (actionContext.getContext() instanceof Application) {
            invokeHandler.invokeNext(actionContext);
            return;
        }

        // The explicit activity is preferred, and the context is cast to Activity otherwise. Only
        // non-Application contexts reach this line, and they must be Activities for the cast to
        // succeed.
        Activity activity = (Activity) (actionContext.getActivity() != null ? actionContext.getActivity() : actionContext.getContext());
        String schema = actionContext.getSchema();

        if (ImLog.debug()) {
            ImLog.d(TAG, "schema=" + schema);
        }

        // A null or empty schema cannot match any branch, so it goes on unchanged.
        if (TextUtils.isEmpty(schema)) {
            invokeHandler.invokeNext(actionContext);
            return;
        }

        // Schemas for the AI bot host are opened in the container. They are rewritten to a fixed
        // page when the default locale is non-empty and contains neither "zh" nor "zt". For
        // example, "en_US" gets the fixed page, while "zh_CN" or an empty locale keeps the
        // original schema.
        if (schema.contains("ai.alimebot.alibaba.com")) {
            String url = schema;

            String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLocale();
            if (!TextUtils.isEmpty(lang) && (!lang.contains("zh") && !lang.contains("zt"))) {
                url = "https://ai.alimebot.alibaba.com/intl/index.htm?from=3Jls7uHlL8";
            }

            ContainerRouter.getsInstance().router(activity, url);
            return;
        }

        // Any schema outside the app's own "enalibaba" scheme, such as a plain web link, goes
        // straight to the container router, and the chain ends here.
        if (!schema.startsWith("enalibaba")) {
            ContainerRouter.getsInstance().router(activity, schema);
        } else if (HermesBizUtil.isChatRouter(schema)) {
            invokeHandler.invokeNext(actionContext);
        } else if (schema.contains("chatSetting")) {
            // The settings screen is started by class name and given the foreground account's user
            // id.
            Utils.startActivity(activity,"com.alibaba.icbu.app.seller", "com.taobao.qianniu.module.im.ui.setting.WxChatSettingActivity", AccountManager.getInstance().getForeAccountUserId());
        } else if (schema.contains("messageAlert")) { // 消息提醒设置
            Bundle bundle = new Bundle();
            // The message settings page reads the user id under "key_user_id".
            bundle.putLong("key_user_id", AccountManager.getInstance().getForeAccountUserId());
            UIPageRouter.startActivity(activity, "message_settings", bundle);
        } else if (schema.contains("supplierFeedback")) {     // 意见反馈
            Feedback.getInstance().open(new SceneParam(activity, ""));
        } else if (schema.contains("media_center")) {
            activity.startActivity(new Intent(activity, MediaCenterActivity.class));
        } else if (schema.contains("aboutSupplier")) {        // 关于我们
            UIPageRouter.startActivity(activity, "about_qn", null);
        } else if (schema.contains("signOutSupplier")) {      // 退出登录
            SignOutHelper.getHelper().doSignOut();
        } else if (schema.contains("signInSupplier")) {      // 登录
            LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
            // If the service manager has no login service, the request is dropped without any
            // feedback.
            if (loginService != null) {
                loginService.login(3);
            }
        } else if (schema.contains("switchLanguage")) {
            // The activity is started from the application context, which has no task of its own,
            // so FLAG_ACTIVITY_NEW_TASK is required.
            Intent intent = new Intent(activity, SelectLanguageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        } else if (schema.contains("//newMsgBox?") || schema.endsWith("//newMsgBox") ) { // 信箱列表页
            // A remote switch chooses between the native mailbox screen and the container page.
            if (MsgBoxOrangeConfig.useNativeVersion()) {
                Bundle bundle = new Bundle();
                bundle.putString("ka", MemberInterface.getInstance().getForeAccountLongNick());
                bundle.putString("kf", "4");
                MessageBoxActivity.Companion.start(actionContext.getContext(), MemberInterface.getInstance().getForeAccountLongNick());
            } else {
                ContainerRouter.getsInstance().router(activity, "enalibaba://supplier_msg_box_home");
            }
        } else if (schema.contains("//addNewConv?") || schema.endsWith("//addNewConv")) {  // 添加联系人
            Bundle args = new Bundle();
            args.putInt("operate", 2);
            args.putString("key_account_id", MemberInterface.getInstance().getForeAccountLongNick());
            // The click is tracked after the add-contact screen has been launched.
            WWContactProfileActivity.startAddContact(activity, MemberInterface.getInstance().getForeAccountLongNick(), args);
            QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-add");
        } else if (schema.contains("//inquiryList?") || schema.endsWith("//inquiryList")) {  //询盘列表
            Uri uri = Uri.parse(schema);
            if (uri == null) {
                return;
            }
            // A selfAliId in the query wins. Otherwise the current account's id is used, or ""
            // when there is no account or no id, so the URL is always built.
            String aliId = uri.getQueryParameter("selfAliId");
            if (aliId == null) {
                AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
                aliId = info != null && info.aliId != null ? info.aliId : "";
            }
            ContainerRouter.getsInstance().router(activity, INQUIRY_URL + aliId);
        } else if (schema.contains("//conversationList?") || schema.endsWith("//conversationList") || schema.contains("//conversationListNew?") || schema.endsWith("//conversationListNew")) {
            FlutterConversationActivity.startActivity(activity, schema);
        } else if (schema.contains("//assignInquiry?") || schema.endsWith("//assignInquiry")) {  //转化询盘

            TransferReceptionHelper.openSubTransfer(activity, schema);
        } else if (schema.contains("//myMessageDetail?") || schema.endsWith("//myMessageDetail")) { //站内信详情
            String selfAliId = null;
            // The seller id for the message detail comes from the route arguments, not the schema.
            // It is null when there are no arguments or no such key.
            BaseBundle args = actionContext.getArgs();
            if (args != null) {
                selfAliId = args.getString("selfAliId", null);
            }
            BusinessCardUtils.jumpToInquiryDetail(activity, schema, selfAliId);
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "selfAliId=" + selfAliId);
            }
        } else if (schema.contains("//inquiryDetail?")) {    //询盘详情
            BusinessCardUtils.jumpToInquiryDetail(activity, schema);
        } else if (schema.contains("//orderDetail?") || schema.endsWith("//orderDetail")) {    //交易详情
            String selfAliId = null;
            BaseBundle args = actionContext.getArgs();
            if (args != null) {
                selfAliId = args.getString("selfAliId", null);
            }
            // The order id comes from the schema's query, and the seller id comes from the route
            // arguments.
            Uri uri = Uri.parse(schema);
            CommonHelper.jumpTradeDetail(activity, selfAliId, uri.getQueryParameter("orderId"));
        } else if (schema.contains("taopaiRecord")) {
            Uri uri = Uri.parse(schema);
            if (uri == null) {
                return;
            }
            String productId = uri.getQueryParameter("productId");
            // The productId value is concatenated into the recording page URL as is. If the
            // parameter is missing, the text "null" is appended.
            Router.getInstance().getRouteApi().jumpPage(activity, "http://h5.m.taobao.com/taopai/record.html?bizcode=wantu_icbu&biztype=vod-icbu&biz_scene=icbuSeller&back_camera=1&preset_record_aspect=0&shot_ratio=0011&special_effect_off=1&sync_upload=1&sync_publish=1&theme_style=im_blue&topic_id=&icbu_scene=0&topic_title=&productId=" + productId);
        } else if (schema.startsWith("enalibaba://toolscenter") && ToolsOrangeConfig.useNativeVersion()) {
            UIPageRouter.startActivity(activity, "all_Tools", null);
        } else if (schema.startsWith("enalibaba://aiBiz/showErrorAlert")) {
            // AI错误反馈弹窗
            AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
            // With no current account, the alert request is dropped.
            if (info == null) {
                return;
            }
            String aliId = info.aliId;
            // The scene defaults to "subjectTranslate" unless the route arguments supply
            // "sceneAbility".
            String sceneAbility = "subjectTranslate";
            BaseBundle args = actionContext.getArgs();
            if (args != null) {
                sceneAbility = args.getString("sceneAbility", sceneAbility);
            }
            // The open-status query runs only when there is a context and a non-empty account id.
            if (actionContext.getContext() != null && aliId != null && !TextUtils.isEmpty(aliId)) {
                AIAlertUtil.INSTANCE.getOpenStatus(actionContext.getContext(), aliId, sceneAbility);
            }

        } else {
            // "enalibaba" schemas that match none of the keywords are handed to the next handler.
            invokeHandler.invokeNext(actionContext);
        }
    }
}
