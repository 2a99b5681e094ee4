/*
 * Routes module-style URIs to app screens. execute hands the work to a background task that stores
 * the URI's userId in the shared field, parses the URI into a Bundle and calls openTargetUI with
 * the application context. openTargetUI reads that field, so it must be set first. When a
 * sub_module parameter is present and an account exists for userId, a known sub-module picks a
 * specific page; otherwise the module parameter alone picks a main tab. Any exception raised while
 * routing is logged and dropped, and no embeddable fragment is offered.
 */
package com.taobao.daldafen.biz.protocol.uniformuri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.uniformuri.UniformUriManager;
import com.alibaba.icbu.alisupplier.bizbase.base.uniformuri.UniformUriSubModule;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.daldafen.mc.bussiness.message.MCMessageListActivity;
import com.daldafen.mc.bussiness.subscript.SubscriptionActivity;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.ui.setting.messageattention.MsgAttentionSettingsActivity;

/**
 * 模块协议：解析模块参数，从而直接打开目标页面功能
 */

public class QnModuleUriExecutor implements UriExecutor {
    /**
     * 当前这个uri协议对应的userId
     */
    long userId;

    @Override
    public void execute(final UriMetaData params) {
        // Routing runs on a background task named "qnmodule", so execute returns before any page
        // opens.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Must be assigned before openTargetUI runs, because the account lookup there
                // reads this field rather than a parameter.
                userId= params.userId;
                Bundle bundle = UniformUriManager.parseParamFromUri(params.uri);
                // The application context, not an activity, is what every page below is launched
                // with.
                openTargetUI(AppContext.getInstance().getContext(), bundle);
            }
        }, "qnmodule", false);


    }

    @Override
    public boolean isMatched(Uri uri) {
        // Matching is left entirely to UniformUri.isModuleUri; this executor adds no checks of its
        // own.
        return UniformUri.isModuleUri(uri);
    }


    /**
     * 根据传入的目标参数参数打开对应功能页面
     *
     * @param context      上下文
     * @param moduleBundle 解析过后的bundle
     */

    public void openTargetUI(Context context, Bundle moduleBundle) {
        // The module key must be present even when only sub_module decides the route; a null
        // bundle, or one without module, does nothing.
        if (moduleBundle != null && moduleBundle.keySet() != null && moduleBundle.containsKey("module") ) {

            try {
                // service_id is optional; depending on the sub-module it becomes the contact, chat
                // talker, FM card id, meeting id or message list target.
                String service_id = moduleBundle.getString("service_id");
                if(StringUtils.isNotBlank(service_id)){
                    //因为链接中的service_id需要decode才能对，此处decode
                    service_id = Uri.decode(service_id);
                }
                // A null result, meaning no account is known for userId, forces the top-level
                // module branch below even if sub_module is set.
                Account account = AccountManager.getInstance().getAccount(userId);
                String subModule = moduleBundle.getString("sub_module");
                //当subModule存在，且账号不为空时（二级路由要求此处必须登录）执行二级路由
                if(StringUtils.isNotBlank(subModule) && account!=null){
                    // An unknown value ends routing at the return below; unlike a missing account,
                    // it does not fall back to module-level routing.
                    UniformUriSubModule sub_module = UniformUriSubModule.valueFrom(subModule);
                    if(sub_module==null){
                        return;//子模块仅在已知子模块中，其他子模块不予响应
                    }

                    // The account's long nick is the local IM identity the IM-related cases pass
                    // on.
                    String longNick = account.getLongNick();

                    switch (sub_module){
                        //open ww profile
                        case SUB_MODULE_WW_INFO:
                            // With an empty nick the profile case silently does nothing, and it is
                            // also skipped when no IM service is registered.
                            if(StringUtils.isNotEmpty(longNick)) {
                                IOpenImService openService = ServiceManager.getInstance().getService(
                                    IOpenImService.class);
                                if (openService != null) {
                                    openService.startContactProfileActivity(longNick, service_id, null);
                                }
                            }
                            break;
                        //open ww chat page
                        case SUB_MODULE_WW_CHAT:
                            // Both the peer id and the own nick are required; if either is blank,
                            // an invalid-parameter toast is shown instead of opening the chat.
                            if (!StringUtils.isNotBlank(service_id)
                                    || !StringUtils.isNotBlank(longNick)) {
                                ToastUtils.showShort(context, R.string.param_invalid);
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("key_account_id", longNick);
                            bundle.putString("talker", service_id);
                            bundle.putInt("conv_type", 1);
                            UIPageRouter.startActivity(context, "im_chat", bundle);
                            break;
                        //open ww contact page
                        case SUB_MODULE_WW_CONTACT_LIST:
                            Intent intent = MainActivity.getMainActivityIntent(
                                context, TabType.QN_SESSION);
                            context.startActivity(intent);
                            break;
                        //open ww setting page
                        case SUB_MODULE_SETTING_WW:
                            UIPageRouter.startActivity(context,"ww_setting",null);
                            break;
                        //open message setting page
                        case SUB_MODULE_MSG:
                            // The routed userId is handed to the settings page launch along with
                            // the context.
                            Utils.startActivity(context,MsgAttentionSettingsActivity.class,userId);
                            break;
                        //open notify 订阅号页面
                        case SUB_MODULE_NOTIFY:
                            Intent mIntent = new Intent(context,
                                SubscriptionActivity.class);
                            // Needed because the launch goes through the passed context, which
                            // here is the application context rather than an activity.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent);
                            break;
                        //open fm card
                        case SUB_MODULE_FM_INFO:
                            // The card parameter is only the fallback id; a non-blank service_id
                            // overrides it inside openFmCard.
                            openFmCard(moduleBundle.getString("card"), service_id);
                            break;

                        //跳转“我的”页面
                        case SUB_MODULE_CIRCLES_MINE:
                            // Uses the application context directly and sets NEW_TASK for that
                            // reason; setFlags replaces any flags the intent already carried.
                            Intent mainIntent = MainActivity.getMainActivityIntent(AppContext.getInstance().getContext(), TabType.MINE);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getInstance().getContext().startActivity(mainIntent);
                            break;
                        //跳转会议详情页
                        case SUB_MODULE_CIRCLES_ACTIVITY_DETAILE:
                            Bundle meetingBundle = new Bundle();
                            // Long.valueOf throws on a null or non-numeric service_id; the catch
                            // below logs it and no page opens.
                            meetingBundle.putLong("meeting_id", Long.valueOf(service_id));
                            UIPageRouter.startActivity(context, "circle_meeting_detail", meetingBundle);

                            break;
                        case SUB_MODULE_FEEDBACK:
                            // Missing productId or source fall back to the defaults shown and
                            // fill, in that order, the two slots of the configured feedback URL
                            // template; with neither given, the slots get 131 and qianniumobile.
                            String productId= moduleBundle.getString("productId", "131");
                            String source = moduleBundle.getString("source","qianniumobile");
                            String url = String.format(ConfigManager.getInstance().getString("URL_FEEDBACK_ISSUE"),productId,source);
                            H5PluginActivity.startActivity(url, null, account);
                            break;
                        case SUB_MODULE_MSG_LIST:
                            // account cannot be null here, because this whole branch requires it.
                            MCMessageListActivity.start(account.getLongNick(),service_id,false);
                            break;
                    }

                }else{
                    //当sub_module不存在或账号为空时，执行一级路由（一级路由可在不登录的状态下进行跳转）
                    UniformUriModule module = UniformUriModule.valueOf(moduleBundle.getString("module"));
                    switch (module){
                        case MODULE_MAIN:
                            context.startActivity(MainActivity.getMainActivityIntent(context, TabType.HOMEPAGE));
                            break;
                        case MODULE_MESSAGE_CENTER:
                            context.startActivity(MainActivity.getMainActivityIntent(context, TabType.QN_SESSION));
                            break;
                        // Lands on the same session tab as the message center case.
                        case MODULE_WANGWANG:
                            context.startActivity(MainActivity.getMainActivityIntent(context, TabType.QN_SESSION));
                            break;
                        case MODULE_SETTING:
                            context.startActivity(MainActivity.getMainActivityIntent(context, TabType.MINE));
                            break;
                        case MODULE_CIRCLES:
                            context.startActivity(MainActivity.getMainActivityIntent(context, TabType.HEADLINE));
                            break;
                        // MODULE_PLUGIN and MODULE_QTASK end up here and open nothing.
                        default:
                            break;
                    }
                }

            } catch (Exception e) {
                // Only the exception message is logged; the stack trace is dropped.
                LogUtil.e("QnModuleUriExecutor", e.getMessage());
            }
        }
    }

    /**
     * 打开fm名片
     * @param module_id  名片id
     * @param service_id 不为空时优先使用的id
     */
    private void openFmCard(String module_id, String service_id){
        // A non-blank service_id wins over the card id; otherwise the card value is used as-is,
        // even if it is null.
        if(StringUtils.isNotBlank(service_id)) {
            module_id = service_id;
        }
        IFMService fmService = ServiceManager.getInstance().getService(IFMService.class);
        // When no FM service is registered, the request is silently ignored.
        if(fmService!=null){
            fmService.openFmCard(module_id);
        }
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(UriMetaData params) {
        // Module URIs have no embeddable form, so callers always get null.
        return null;
    }

}
