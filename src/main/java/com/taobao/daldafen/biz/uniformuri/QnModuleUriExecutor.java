/*
 * Handles module URIs by opening the matching in-app page or service rather than returning an
 * embedded fragment. execute moves the work to a background task named "qnmodule", which stores
 * the user id in the shared userId field, parses the URI into a Bundle and calls handleModuleUri.
 * That method first tries a sub_module dispatch for the user's account, then falls back to the
 * top-level module name. Exceptions inside its dispatch are caught and logged. Because userId is a
 * plain field written by each run, handleModuleUri and its callees read whatever value the last
 * run wrote.
 */
package com.taobao.daldafen.biz.uniformuri;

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
import com.daldafen.mc.bussiness.message.MCMessageListActivity;
import com.daldafen.mc.bussiness.subscript.SubscriptionActivity;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.qtask.QTaskProtocolProxy;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.tab.TabType;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.taobao.daldafen.ui.setting.PlatformPluginSettingActivity;
import com.taobao.daldafen.ui.setting.SubAccountListActivity;
import com.taobao.daldafen.ui.setting.messageattention.MsgAttentionSettingsActivity;

public class QnModuleUriExecutor implements UriExecutor {
    /**
     * Written at the start of each background run and read by handleModuleUri to look up the
     * account and to pass the user to settings pages.
     */
    long userId;

    static {
        ReportUtil.by(-1428331064);
        ReportUtil.by(-1927044364);
    }

    @Override
    public void execute(final UriMetaData metaData) {
        // The work runs on a ThreadManager task, not the calling thread, so execute returns before
        // any page opens.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Must be set before handleModuleUri runs, because that method reads the field
                // instead of taking the id as an argument.
                userId = metaData.userId;
                Bundle uriParam = UniformUriManager.parseParamFromUri(metaData.uri);
                Context context = AppContext.getInstance().getContext();
                handleModuleUri(context, uriParam);
            }
        }, "qnmodule", false);

    }

    @Override
    public boolean isMatched(Uri uri) {
        return UniformUri.isModuleUri(uri);
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(UriMetaData metaData) {
        // Module URIs never produce an embedded fragment; callers get null.
        return null;
    }

    public void handleModuleUri(Context context, Bundle bundle) {
        // A bundle without a "module" key is ignored, even if it has a sub_module.
        if (bundle == null || bundle.keySet() == null || !bundle.containsKey("module")) {
            return;
        }

        try {

            String serviceId = bundle.getString("service_id");
            if (StringUtils.isNotBlank(serviceId)) {
                // The service id is URI-decoded once here and reused by every sub-module case
                // below.
                serviceId = Uri.decode(serviceId);
            }

            Account account = AccountManager.getInstance().getAccount(userId);
            String subModuleName = bundle.getString("sub_module");
            // Sub-module dispatch needs both a non-blank sub_module and a known account. If either
            // is missing, control drops to the top-level module switch in the else branch.
            if (StringUtils.isNotBlank(subModuleName) && account != null) {
                UniformUriSubModule subModule = UniformUriSubModule.valueFrom(subModuleName);
                // An unrecognised sub-module name yields null here, and nothing is opened.
                if (subModule != null) {
                    String accountId = account.getLongNick();
                    switch (subModule) {
                        case SUB_MODULE_WW_CHAT:
                            // Chat opens only when both the talker and the account id are present;
                            // otherwise a short invalid-parameter toast is shown.
                            if (StringUtils.isNotBlank(serviceId) && StringUtils.isNotBlank(accountId)) {
                                Bundle chatBundle = new Bundle();
                                chatBundle.putString("key_account_id", accountId);
                                chatBundle.putString("talker", serviceId);
                                chatBundle.putInt("conv_type", 1);
                                UIPageRouter.startActivity(context, "im_chat", chatBundle);
                            } else {
                                ToastUtils.showShort(context, R.string.param_invalid);
                            }
                            break;
                        case SUB_MODULE_WW_CONTACT_LIST:
                            // The contact list and the message modules both open the main screen
                            // on its message tab.
                            context.startActivity(MainActivity.getMainActivityIntent(context, TabType.MESSAGE));
                            break;
                        case SUB_MODULE_SETTING_SUBACCOUNT:
                            // The shared userId is passed so the page opens for the current user.
                            Utils.startActivity(context, SubAccountListActivity.class, userId);
                            break;
                        case SUB_MODULE_SETTING_WW:
                            UIPageRouter.startActivity(context, "ww_setting", null);
                            break;
                        case SUB_MODULE_MSG:
                            Utils.startActivity(context, MsgAttentionSettingsActivity.class, userId);
                            break;
                        case SUB_MODULE_NOTIFY:
                            Intent intent = new Intent(context, SubscriptionActivity.class);
                            // Starting an activity from a non-activity context requires NEW_TASK,
                            // and the context here comes from AppContext.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;
                        case SUB_MODULE_FM_INFO:
                            String cardId = bundle.getString("card");
                            // openFmCard prefers serviceId over the card argument when serviceId
                            // is not blank.
                            openFmCard(cardId, serviceId);
                            break;
                        case SUB_MODULE_WW_INFO:

                            if (StringUtils.isNotEmpty(accountId)) {
                                IOpenImService service = ServiceManager.getInstance().getService(IOpenImService.class);
                                // Opening the profile is skipped silently when the account id is
                                // empty or no IM service is registered.
                                if (service != null) {
                                    service.startContactProfileActivity(accountId, serviceId, null);
                                }
                            }
                            break;
                        case SUB_MODULE_FEEDBACK:
                            // Both values fall back to fixed defaults when absent and fill the two
                            // placeholders of the configured feedback URL template, product first,
                            // then source.
                            String productId = bundle.getString("productId", "131");
                            String source = bundle.getString("source", "qianniumobile");
                            String url = String.format(ConfigManager.getInstance().getString("URL_FEEDBACK_ISSUE"), productId, source);
                            H5PluginActivity.startActivity(url, null, account);
                            break;
                        case SUB_MODULE_CIRCLES_MINE:
                            // This case takes its context from AppContext directly instead of
                            // using the context argument.
                            Intent mIntent = MainActivity.getMainActivityIntent(AppContext.getInstance().getContext(), TabType.MINE);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getInstance().getContext().startActivity(mIntent);
                            break;
                        case SUB_MODULE_CIRCLES_ACTIVITY_DETAILE:
                            Bundle circleBundle = new Bundle();
                            // Long.valueOf throws on a null or non-numeric service id; the handler
                            // below catches and logs the exception, and no page opens.
                            circleBundle.putLong("meeting_id", Long.valueOf(serviceId));
                            UIPageRouter.startActivity(context, "circle_meeting_detail", circleBundle);
                            break;
                        case SUB_MODULE_MSG_LIST:
                            // account is non-null on this path, guarded by the enclosing
                            // condition.
                            MCMessageListActivity.start(account.getLongNick(), serviceId, false);
                            break;
                        case SUB_MODULE_PLUGIN_SETTING:
                            Intent pluginSettingIntent = new Intent(context, PlatformPluginSettingActivity.class);
                            pluginSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The settings page receives the user id under "key_user_id"; the
                            // MODULE_PLUGIN case below starts the same page the same way.
                            pluginSettingIntent.putExtra("key_user_id", userId);
                            context.startActivity(pluginSettingIntent);
                            break;
                        case SUB_MODULE_QTASK_LIST:
                        case SUB_MODULE_QTASK_DETAIL:
                        case SUB_MODULE_QTASK_CREATE:
                            // All three task sub-modules share one dispatcher, which receives the
                            // sub-module to tell them apart.
                            QTaskProtocolProxy.dispatch(context, userId, serviceId, subModule);
                            break;
                        default:
                            break;

                    }
                }
            } else {
                // valueOf matches the enum constant name, so the module parameter must equal a
                // name such as MODULE_MAIN. Any other string throws IllegalArgumentException, and
                // a null value throws NullPointerException; both are caught below.
                UniformUriModule module = UniformUriModule.valueOf(bundle.getString("module"));

                switch (module) {
                    case MODULE_MAIN:
                        context.startActivity(MainActivity.getMainActivityIntent(context, TabType.HOMEPAGE));
                        break;
                    case MODULE_MESSAGE_CENTER:
                        context.startActivity(MainActivity.getMainActivityIntent(context, TabType.MESSAGE));
                        break;
                    case MODULE_WANGWANG:
                        context.startActivity(MainActivity.getMainActivityIntent(context, TabType.MESSAGE));
                        break;
                    case MODULE_PLUGIN:
                        Intent pluginSettingIntent = new Intent(context, PlatformPluginSettingActivity.class);
                        pluginSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pluginSettingIntent.putExtra("key_user_id", userId);
                        context.startActivity(pluginSettingIntent);
                        break;
                    case MODULE_SETTING:
                        context.startActivity(MainActivity.getMainActivityIntent(context, TabType.MINE));
                        break;
                    case MODULE_CIRCLES:
                        context.startActivity(MainActivity.getMainActivityIntent(context, TabType.HEADLINE));
                        break;
                    case MODULE_QTASK:

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception from the dispatch is only logged with its message, and the caller of
            // execute gets no signal.
            LogUtil.e("QnModuleUriExecutor", e.getMessage());
        }
    }

    private void openFmCard(String cardId, String serviceId) {
        // A non-blank serviceId replaces cardId; for example, card "a" with service_id "b" opens
        // card "b".
        if (StringUtils.isNotBlank(serviceId)) {
            cardId = serviceId;
        }

        IFMService fmService = ServiceManager.getInstance().getService(IFMService.class);
        // If no FM service is registered, nothing happens.
        if (fmService != null) {
            fmService.openFmCard(cardId);
        }
    }


}
