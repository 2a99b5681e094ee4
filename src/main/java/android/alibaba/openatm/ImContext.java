/*
 * Defines the IM session API: login state, login and logout, registration of push, connection and
 * unread listeners, user and tribe lookup, and access to the underlying cores and services. The
 * static `getInstance` gives callers the current session through `ImContextFactory`, so they do
 * not pick an implementation themselves. Listeners are meant to be paired: each `register...` has
 * a matching `unregister...`.
 */
package android.alibaba.openatm;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.service.ImGroupFactory;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.service.MessageFactory;
import android.alibaba.openatm.service.MessageService;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.utility.UserContext;

/**
 * `ImContextAll` in this package implements this, forwarding each call to a WX-backed context, a
 * PaaS-backed context, or both.
 */
public interface ImContext {
    String SINGLE_USER_KEY = "";

    /** The IM session of the current account (see ImContextFactory#with()). */
    static ImContext getInstance() {
        return ImContextFactory.getInstance().with();
    }

    boolean isLogin();

    boolean isPcOnline();

    /**
     * Register and unregister are separate calls. Whatever was registered stays registered until
     * the matching unregister is called.
     */
    void registerMessagePushListener(ImPushListener<ImMessage> listener);

    void unregisterMessagePushListener(ImPushListener<ImMessage> push);

    void registerConnectionListener(ImConnectionListener listener);

    void unregisterConnectionListener(ImConnectionListener connectionListener);

    void registerUnreadChangeListener(ImUnreadChangeListener listener);

    void unregisterUnreadChangeListener(ImUnreadChangeListener listener);

    ImUser getTribe(String openId);

    ImUser getUser(String openId);

    ImUser getUser(String openId, String appKey);

    ImService.ImLoginState getLoginState();

    String getLoginFailInfo();

    /**
     * Two cores are exposed side by side: the `YWIMCore` and the `PaasImCore`. Callers choose
     * which one they need.
     */
    YWIMCore getImCore();

    PaasImCore getPaasImCore();

    /**
     * 退出登录
     */
    void logout(ImCallback callback);

    /**
     * Unlike `login`, this returns an `ImLoginInfo` directly as well as taking a callback.
     */
    ImLoginInfo wxTokenLogin(ImLoginInfo imLoginInfo, ImLoginCallback loginCallback);

    /**
     * Reports its outcome through `loginCallback` and returns nothing.
     */
    void login(ImLoginParam config,ImLoginInfo loginInfo, ImLoginCallback loginCallback);

    UserContext getUserContext();

    ContactsService getContactsService();

    ConversationService getConversationService();

    MessageService getMessageService();

    MessageFactory getMessageFactory();

    ImGroupFactory getImGroupFactory();
}
