/*
 * Base class an app extends to set up the Hermes chat module once at startup.
 * initHermesConfiguration runs subclass hooks around the setup, stops early in the TCMS service
 * process, registers three template card chat types, then hands HermesManager three hook objects
 * built from this instance. Those hooks read the subclass's theme, chat card list and notification
 * config each time the manager calls them, so subclass overrides take effect through them.
 * Subclasses supply the OpenIM app id, the effect report forward and an optional notification
 * config.
 */
package android.alibaba.hermes.config;

import android.alibaba.businessfriends.BusinessFriendsModuleOptions;
import android.alibaba.hermes.HermesConfig;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.hermes.R;
import android.alibaba.hermes.config.forward.EffectReportForward;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.hermes.im.model.impl.SimpleTemplateCardChattingType;
import android.alibaba.hermes.im.model.impl.TemplateWithIconsCardChattingType;
import android.alibaba.hermes.im.model.impl.TemplateWithWatermarkCardChattingType;
import android.alibaba.hermes.im.model.impl.cardinfo.BusinessCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.EmotionsCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.QuickReplyCardChatCardInfoImpl;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import com.alibaba.hermes.injection.ImSettingsConfigHook;
import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.internal.DefaultOptionsInjection;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;
import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;
import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractConfiguration {

    /**
     * Set by initHermesConfiguration; stays false when the process check throws, so setup then
     * carries on as in an ordinary process.
     */
    private boolean isTCMServiceProcess = false;
    /**
     * Built on the first call to getChatInputViewChatCardInfos and reused afterwards.
     */
    private List<Class<? extends IChatCardInfo>> mChatCardInfoList;

    protected void beforeInitHermesConfiguration(Application context) {
    }

    protected void afterInitHermesConfiguration(Application context) {
    }

    /**
     * Final so the order is fixed: the support-card flag and beforeInitHermesConfiguration run in
     * every process, including the service process, while card registration, manager setup and
     * afterInitHermesConfiguration run only outside it. SysUtil must receive the application
     * before the process check reads it.
     */
    public final void initHermesConfiguration(Application context, String merchantId, int openImAppId) {
        HermesSupportCardConfig.isAlwaysSupportBusinessCard = true;
        beforeInitHermesConfiguration(context);
        SysUtil.setApplication(context);
        try {
            isTCMServiceProcess = SysUtil.isTCMSServiceProcess(context);
        } catch (Throwable e) {

        }
        // In the service process setup ends here, and afterInitHermesConfiguration is not called.
        if (isTCMServiceProcess) {
            return;
        }

        // 初始化聊天卡片设置
        configHermesChattingDefaultCards(HermesConfig.getHermesConfig().getChatConfig());

        // The three hooks are fields set when the instance is constructed, so they are already
        // non-null here.
        HermesManager.initialize(context, mImSettingsConfigHook, mHermesModuleOptionsHook,
                mDefaultOptionsInjection);
        HermesManager.initializeStandAloneHermes(context, merchantId, openImAppId, getOpenIMAppId());
        HermesManager.setEffectReportForward(getEffectReportForward());
        afterInitHermesConfiguration(context);
    }

    /**
     * Each card type is registered with the chat config, and the number the config returns is
     * stored back on that type object; registration order is icons, simple, then watermark.
     */
    private void configHermesChattingDefaultCards(HermesConfig.ChatConfig chatConfig) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        int type = 0;
        ChattingMultiType multiType = new TemplateWithIconsCardChattingType();
        type = chatConfig.registerChatType(multiType);
        multiType.setType(type);
        multiType = new SimpleTemplateCardChattingType();
        type = chatConfig.registerChatType(multiType);
        multiType.setType(type);
        multiType = new TemplateWithWatermarkCardChattingType();
        type = chatConfig.registerChatType(multiType);
        multiType.setType(type);
    }

    public int getAppThemeResourceId() {
        return R.style.AppThemeMaterialStyle_White;
    }

    /**
     * Returns the same list instance on every call; an override may return null or include null
     * entries, since the module options hook skips both.
     */
    protected List<Class<? extends IChatCardInfo>> getChatInputViewChatCardInfos() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (mChatCardInfoList == null) {
            mChatCardInfoList = new ArrayList<Class<? extends IChatCardInfo>>();
            mChatCardInfoList.add(BusinessCardChatCardInfoImpl.class);
            mChatCardInfoList.add(QuickReplyCardChatCardInfoImpl.class);
            mChatCardInfoList.add(EmotionsCardChatCardInfoImpl.class);
        }
        return mChatCardInfoList;
    }

    public abstract int getOpenIMAppId();

    public abstract EffectReportForward getEffectReportForward();

    /**
     * 返回null，表示走默认逻辑
     */
    public abstract HermesNotificationConfig getHermesNotificationConfig();

    /**
     * Both builders read the subclass's theme resource id when the manager asks for options, not
     * when this field is created.
     */
    private DefaultOptionsInjection mDefaultOptionsInjection = new DefaultOptionsInjection() {
        @Override
        public SupportModuleOptions buildSupportModuleOptions() {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            return new SupportModuleOptions.Builder()
                    .setCurrentTheme(AbstractConfiguration.this.getAppThemeResourceId())
                    .setCurrentThemeOverlayFalse(AbstractConfiguration.this.getAppThemeResourceId())
                    .build();
        }

        @Override
        public IBusinessFriendsModuleOptions buildBusinessFriendsModuleOptions() {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            return new BusinessFriendsModuleOptions.Builder()
                    .setShowRecommendFragment(false)
                    .setShowBusinessFriendsTips(false)
                    .build();
        }

    };

    /**
     * Turns off each listed optional feature, then registers every non-null card info class from
     * getChatInputViewChatCardInfos in list order.
     */
    private HermesModuleOptionsHook mHermesModuleOptionsHook = new HermesModuleOptionsHook() {
        @Override
        public HermesModuleOptions buildHermesModuleOptions() {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            HermesModuleOptions.Builder builder = new HermesModuleOptions.Builder();
            builder.setEnableShowOrder(false);
            builder.setEnableAddContacts(false);
            builder.setEnableOrderHistory(false);
            builder.setEnableTranslate(false);
            builder.setShowCompanyInConversation(false);
            builder.setShowMessageBoxAdditionalItemSettings(false);
            builder.setEnableSystemMessage(false);
            builder.setEnableOneTouchPushMessage(false);
            builder.setShowInquiryListInHermesHome(false);
            builder.setEnableFilesSaveToAliCloudDrive(false);
            List<Class<? extends IChatCardInfo>> chatCardInfos = getChatInputViewChatCardInfos();
            if (chatCardInfos != null) {
                for (Class<? extends IChatCardInfo> chatCardInfo : chatCardInfos) {
                    if (chatCardInfo != null) {
                        builder.registeChatCardInfo(chatCardInfo);
                    }
                }
            }
            return builder.build();
        }

        // Does nothing, so no runtime environment setup happens through this hook.
        @Override
        public void initAtmRuntimeEnv() {

        }
    };

    /**
     * Each answer asks the subclass for its notification config at call time and is false when
     * that config is null; isNeedDefaultImPushServer is always false.
     */
    private ImSettingsConfigHook mImSettingsConfigHook = new ImSettingsConfigHook() {

        @Override
        public boolean isNeedGetATMMessage() {
            HermesNotificationConfig hermesNotificationConfig = getHermesNotificationConfig();
            return hermesNotificationConfig != null ? hermesNotificationConfig.isNeedGetATMMessageWhenPCOnline() : false;
        }

        @Override
        public boolean isNeedDefaultImPushServer() {
            return false;
        }

        @Override
        public boolean isNeedOpenATMSound() {
            HermesNotificationConfig hermesNotificationConfig = getHermesNotificationConfig();
            return hermesNotificationConfig != null ? hermesNotificationConfig.isNeedOpenATMSound() : false;
        }

        @Override
        public boolean isNeedOpenATMVibrate() {
            HermesNotificationConfig hermesNotificationConfig = getHermesNotificationConfig();
            return hermesNotificationConfig != null ? hermesNotificationConfig.isNeedOpenATMVibrate() : false;
        }

        @Override
        public boolean isNeedDisplayATMNotification() {
            HermesNotificationConfig hermesNotificationConfig = getHermesNotificationConfig();
            return hermesNotificationConfig != null ? hermesNotificationConfig.isNeedDisplayATMNotification() : false;
        }

        @Override
        public boolean isDoNotDisturb() {
            HermesNotificationConfig hermesNotificationConfig = getHermesNotificationConfig();
            return hermesNotificationConfig != null ? hermesNotificationConfig.isDoNotDisturb() : false;
        }
    };

}
