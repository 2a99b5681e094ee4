/*
 * Holds the switches and host callbacks that configure the Hermes messaging module, and is built
 * through the nested Builder. The Builder supplies defaults: most features are on, while one-touch
 * push, order display and the inquiry list start off. build() passes fifteen values and two
 * collaborators positionally to the constructor and then writes the two fields that the
 * constructor does not take. Reply support is a constant and cannot be configured. The three
 * nested interfaces are the hooks a host supplies for avatar taps, system-message entry loading
 * and IM login.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.openatm.model.ImUser;
import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Hermes 模块配置项
 */
public class HermesModuleOptions {

    /**
     * 是否展示 MessageBox 附加设置项
     */
    private boolean mShowMessageBoxAdditionalItemSettings;
    /**
     * 是否开启 IMGroup 模块
     */
    private boolean mEnableImGroup;
    /**
     * 是否启用 conversation 中接入系统消息
     */
    private boolean mEnableSystemMessage;
    /**
     * 是否支持一键推送
     */
    private boolean mEnableOneTouchPushMessage;
    /**
     * 会话页布局资源
     */
    private int mHermesConversationLayoutRes;
    /**
     * 是否在 conversation 中开启翻译能力
     */
    private boolean mEnableTranslate;
    /**
     * 是否启用 conversation 中的自定义卡片
     */
    private boolean mEnableInputCard;

    /**
     * Final and initialised here, so neither the constructor nor the Builder can change it.
     */
    private final boolean mEnableReply = true;
    /**
     * 是否展示订单
     */
    private boolean mEnableShowOrder;
    /**
     * 是否在 Hermes 首页展示「询盘」列表
     */
    private boolean mShowInquiryListInHermesHome = false;
    /**
     * 是否启用会员资料
     */
    @Deprecated
    private boolean mEnableMemberProfile;
    /**
     * 是否启用 订单记录 功能
     */
    private boolean mEnableOrderHistory;

    /**
     * 是否在 conversation 中展示公司信息
     */
    private boolean mShowCompanyInConversation;

    /**
     * 是否开启添加到通讯录功能
     */
    private boolean mEnableAddContacts;

    /**
     * 是否支持保存阿里云盘
     */
    private boolean mEnableFilesSaveToAliCloudDrive = true;


    /**
     * Conversation 用户头像点击处理类
     */
    private ImUserAvatarClickHandler mUserAvatarClickHandler;
    /**
     * 系统消息入口加载
     */
    private SystemMessageApi mSystemMessageApi;

    /**
     * 沟通中，系统消息点击跳转页
     */
    private Class<?> mSystemMessageClazz;

    /**
     * IM 登录状态处理类
     */
    private ImLoginHandler mImLoginHandler;

    /**
     * 自定义卡片
     */
    private Set<Class<? extends IChatCardInfo>> mCustomCardInfoSet;

    /**
     * The arguments are positional and most are booleans, so the order here must match the call in
     * Builder.build exactly; swapping two of them still compiles but silently crosses the
     * settings. The reply, inquiry-list and cloud-drive fields are not set here, so an instance
     * made directly keeps false for the inquiry list and true for the cloud drive.
     */
    public HermesModuleOptions(boolean showMessageBoxAdditionalItemSettings,
                                  boolean enableImGroup,
                                  boolean enableSystemMessage,
                                  boolean enableOneTouchPushMessage,
                                  int hermesConversationLayoutRes,
                                  boolean enableTranslate,
                                  boolean enableInputCard,
                                  boolean enableMemberProfile,
                                  boolean enableOrderHistory,
                                  boolean showCompanyInConversation,
                                  boolean enableAddContacts,
                                  boolean enableShowOrder,
                                  ImUserAvatarClickHandler userAvatarClickHandler,
                                  SystemMessageApi systemMessageApi,
                                  Class<?> messageClazz,
                                  ImLoginHandler imLoginHandler,
                                  Set<Class<? extends IChatCardInfo>> customCardInfoHashMap) {
        mShowMessageBoxAdditionalItemSettings = showMessageBoxAdditionalItemSettings;
        mEnableImGroup = enableImGroup;
        mEnableSystemMessage = enableSystemMessage;
        mEnableOneTouchPushMessage = enableOneTouchPushMessage;
        mHermesConversationLayoutRes = hermesConversationLayoutRes;
        mEnableTranslate = enableTranslate;
        mEnableInputCard = enableInputCard;
        mEnableMemberProfile = enableMemberProfile;
        mEnableOrderHistory = enableOrderHistory;
        mShowCompanyInConversation = showCompanyInConversation;
        mEnableAddContacts = enableAddContacts;
        mEnableShowOrder = enableShowOrder;
        mUserAvatarClickHandler = userAvatarClickHandler;
        mSystemMessageApi = systemMessageApi;
        mSystemMessageClazz = messageClazz;
        mImLoginHandler = imLoginHandler;
        // The set is stored by reference, without a copy. It is null when the Builder registered
        // no card.
        this.mCustomCardInfoSet = customCardInfoHashMap;
    }

    /**
     * Only Builder.build writes this field, after construction; otherwise it stays false.
     */
    public boolean isShowInquiryListInHermesHome() {
        return mShowInquiryListInHermesHome;
    }

    public boolean isEnableShowOrder() {
        return mEnableShowOrder;
    }

    public boolean isShowMessageBoxAdditionalItemSettings() {
        return mShowMessageBoxAdditionalItemSettings;
    }

    public boolean isEnableImGroup() {
        return mEnableImGroup;
    }

    public boolean isEnableSystemMessage() {
        return mEnableSystemMessage;
    }

    public boolean isEnableOneTouchPushMessage() {
        return mEnableOneTouchPushMessage;
    }

    /**
     * Defaults to 0 when the Builder was never given a layout.
     */
    public int getHermesConversationLayoutRes() {
        return mHermesConversationLayoutRes;
    }

    public boolean isEnableTranslate() {
        return mEnableTranslate;
    }

    public boolean isEnableInputCard() {
        return mEnableInputCard;
    }

    /**
     * Whether a chat message offers "reply" in its menu; the chat has a reply bar, so it does.
     */
    public boolean isEnableReply() {
        // Always true, because the field is a final constant.
        return mEnableReply;
    }

    @Deprecated
    public boolean isEnableMemberProfile() {
        return mEnableMemberProfile;
    }

    public boolean isEnableOrderHistory() {
        return mEnableOrderHistory;
    }

    public boolean isShowCompanyInConversation() {
        return mShowCompanyInConversation;
    }

    public boolean isEnableAddContacts() {
        return mEnableAddContacts;
    }

    /**
     * True unless Builder.build copies in false.
     */
    public boolean isEnableFilesSaveToAliCloudDrive() {
        return mEnableFilesSaveToAliCloudDrive;
    }

    /**
     * Returns the handler given at construction, or null if none was set.
     */
    public ImUserAvatarClickHandler getUserAvatarClickHanlder() {
        return mUserAvatarClickHandler;
    }

    public SystemMessageApi getSystemMessageApi() {
        return mSystemMessageApi;
    }

    /**
     * Declared as Class<?>, while the Builder only accepts Activity subclasses.
     */
    public Class<?> getSystemMessageClazz() {
        return mSystemMessageClazz;
    }

    public ImLoginHandler getImLoginHandler() {
        return mImLoginHandler;
    }

    /**
     * May be null rather than empty, so callers must check before iterating.
     */
    public Set<Class<? extends IChatCardInfo>> getCustomCardInfoSet() {
        return mCustomCardInfoSet;
    }

    /**
     * Host-supplied hook for taps on a user's avatar in a conversation, stored through the
     * Builder.
     */
    public interface ImUserAvatarClickHandler {
        boolean handleUserAvatarClickEvent(ContactsChattingItem item, ImUser imUser);
    }

    /**
     * Supplies a single system-message entrance and may throw, so callers must handle the
     * exception.
     */
    public interface SystemMessageApi {
        PushedMessageTraceEntrance getPushedMessageTraceEntrance() throws Exception;
    }

    /**
     * Host-supplied hook that receives a Context when IM login must be handled; the boolean it
     * returns goes back to the caller.
     */
    public interface ImLoginHandler {
        boolean handleImLogin(Context context);
    }

    /**
     * Defaults live in the field initialisers below and are kept for any setter that is not
     * called. The same Builder can build several times, and each build reads its current values.
     */
    public static class Builder {

        private boolean mShowMessageBoxAdditionalItemSettings = true;

        private boolean mEnableImGroup = true;

        private boolean mEnableSystemMessage = true;

        private boolean mEnableOneTouchPushMessage = false;

        private boolean mEnableTranslate = true;

        private boolean mEnableInputCard = true;

        /**
         * No initialiser, so order display stays false unless it is set.
         */
        private boolean mEnableShowOrder;

        private boolean mEnableMemberProfile = true;

        private boolean mEnableOrderHistory = true;

        private boolean mShowCompanyInConversation = true;

        private boolean mEnableAddContacts = true;

        /**
         * 是否在 Hermes 首页展示「询盘」列表
         */
        private boolean mShowInquiryListInHermesHome = false;
        /**
         * 是否支持保存到阿里云盘
         */
        private boolean mEnableFilesSaveToAliCloudDrive = true;
        /**
         * Conversation 用户头像点击处理类
         */
        private ImUserAvatarClickHandler mUserAvatarClickHandler;

        private SystemMessageApi mSystemMessageApi;

        private Class<? extends Activity> mSystemMessageClazz;

        /**
         * Stays 0 if setHermesConversationLayoutRes is never called.
         */
        private int mHermesConversationLayoutRes;

        private ImLoginHandler mImLoginHandler;

        /**
         * Created on the first registeChatCardInfo call, so build() passes null when no card was
         * registered.
         */
        private Set<Class<? extends IChatCardInfo>> mCustomCardInfoMap;


        public Builder setShowMessageBoxAdditionalItemSettings(boolean showMessageBoxAdditionalItemSettings) {
            mShowMessageBoxAdditionalItemSettings = showMessageBoxAdditionalItemSettings;
            return this;
        }

        public Builder setEnableImGroup(boolean enableImGroup) {
            mEnableImGroup = enableImGroup;
            return this;
        }

        public Builder setEnableSystemMessage(boolean enableSystemMessage) {
            mEnableSystemMessage = enableSystemMessage;
            return this;
        }

        public Builder setEnableOneTouchPushMessage(boolean enableOneTouchPushMessage) {
            mEnableOneTouchPushMessage = enableOneTouchPushMessage;
            return this;
        }

        public Builder setHermesConversationLayoutRes(int hermesConversationLayoutRes) {
            mHermesConversationLayoutRes = hermesConversationLayoutRes;
            return this;
        }

        public Builder setEnableTranslate(boolean enableTranslate) {
            mEnableTranslate = enableTranslate;
            return this;
        }

        public Builder setEnableInputCard(boolean enableInputCard) {
            mEnableInputCard = enableInputCard;
            return this;
        }

        public Builder setEnableShowOrder(boolean enableShowOrder) {
            mEnableShowOrder = enableShowOrder;
            return this;
        }

        /**
         * 是否在 Hermes 首页展示「询盘」列表，默认值：false
         */
        public void setShowInquiryListInHermesHome(boolean showInquiryListInHermesHome) {
            mShowInquiryListInHermesHome = showInquiryListInHermesHome;
        }

        @Deprecated
        public Builder setEnableMemberProfile(boolean enableMemberProfile) {
            mEnableMemberProfile = enableMemberProfile;
            return this;
        }

        public Builder setEnableOrderHistory(boolean enableOrderHistory) {
            mEnableOrderHistory = enableOrderHistory;
            return this;
        }

        public Builder setShowCompanyInConversation(boolean showCompanyInConversation) {
            mShowCompanyInConversation = showCompanyInConversation;
            return this;
        }

        public Builder setEnableAddContacts(boolean enableAddContacts) {
            mEnableAddContacts = enableAddContacts;
            return this;
        }

        /**
         * Also returns void, so it cannot sit in a setter chain.
         */
        public void setEnableFilesSaveToAliCloudDrive(boolean enableToAliCloudDrive){
            mEnableFilesSaveToAliCloudDrive = enableToAliCloudDrive;
        }

        public Builder setUserAvatarClickHandler(ImUserAvatarClickHandler
                                                         userAvatarClickHandler) {
            mUserAvatarClickHandler = userAvatarClickHandler;
            return this;
        }

        public Builder setSystemMessageApi(SystemMessageApi systemMessageApi) {
            mSystemMessageApi = systemMessageApi;
            return this;
        }

        /**
         * Restricted to Activity subclasses here; build() passes it on as a plain Class<?>.
         */
        public Builder setSystemMessageClazz(Class<? extends Activity> clazz) {
            mSystemMessageClazz = clazz;
            return this;
        }

        public Builder setImLoginHandler(ImLoginHandler imLoginHandler) {
            mImLoginHandler = imLoginHandler;
            return this;
        }

        /**
         * 注册自定义卡片，关于自定义卡片的实现，见：{@link IChatCardInfo}
         */
        public Builder registeChatCardInfo(Class<? extends IChatCardInfo> chatCardInfoClass) {
            // Created lazily, so a Builder with no registrations leaves the options' set null.
            if (mCustomCardInfoMap == null){
                mCustomCardInfoMap = new HashSet<>();
            }

            mCustomCardInfoMap.add(chatCardInfoClass);
            return this;
        }

        /**
         * The arguments must stay in the constructor's parameter order. The two fields the
         * constructor lacks are written afterwards, which works because Builder is nested and can
         * reach private fields.
         */
        public HermesModuleOptions build() {
            HermesModuleOptions options =  new HermesModuleOptions(mShowMessageBoxAdditionalItemSettings,
                    mEnableImGroup,
                    mEnableSystemMessage,
                    mEnableOneTouchPushMessage,
                    mHermesConversationLayoutRes,
                    mEnableTranslate,
                    mEnableInputCard,
                    mEnableMemberProfile,
                    mEnableOrderHistory,
                    mShowCompanyInConversation,
                    mEnableAddContacts,
                    mEnableShowOrder,
                    mUserAvatarClickHandler,
                    mSystemMessageApi,
                    mSystemMessageClazz,
                    mImLoginHandler,
                    mCustomCardInfoMap);

            // Without these two assignments, built options would always report false for the
            // inquiry list and true for the cloud drive, whatever the setters were given.
            options.mShowInquiryListInHermesHome =  mShowInquiryListInHermesHome;
            options.mEnableFilesSaveToAliCloudDrive = mEnableFilesSaveToAliCloudDrive;
            return options;
        }
    }
}
