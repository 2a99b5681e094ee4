/*
 * Static entry point that connects the application's hooks to HermesModule. initialize stores the
 * settings hook and the options hook, installs a widget handler that forwards to the options hook,
 * and sets up the runtime. getHermesModuleOptions builds the module options once and caches them,
 * taking them from the hook when it supplies some and otherwise from a default card list. The
 * remaining methods forward widget display calls to the stored handler and read or set the IM
 * disconnect code on HermesModule's reconnection handler. HermesAuthLifeCycle reads the logout
 * action and the push decision from here.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.model.impl.cardinfo.AddressChooserChatCardImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.BusinessCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.CloudFileCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.FavoriteCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.FileChooserChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.GLPCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.QuickReplyCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.TranslateCardChatCardInfoImpl;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.injection.ImSettingsConfigHook;
import com.alibaba.hermes.injection.WidgetSettingsHandler;
import com.alibaba.hermes.internal.DefaultImSettingsConfig;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.SupportManager;
import android.alibaba.support.internal.DefaultOptionsInjection;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.content.Context;

public class HermesManager {

    /**
     * Action of the local broadcast HermesAuthLifeCycle sends on logout, with the account id in
     * the "accountId" extra.
     */
    public static final String ACTION_EVENT_MEMBERLOGOUT = "enalibaba.android.intent.action.HERMESLOGOUT";

    /**
     * Built on the first call (by the application's options hook when it gives options) and never
     * cleared here, so the card set reflects the account at that moment.
     */
    private static HermesModuleOptions sHermesModuleOptions;

    /**
     * Replaced on every initialize call, including with null. getHermesModuleOptions only consults
     * it while no options are cached.
     */
    private static HermesModuleOptionsHook sHermesModuleOptionsHook;

    /**
     * Gives the chat module the application's hooks: the settings hook (sound, vibration,
     * notifications), and the options hook, which builds the module's options, handles the
     * widget settings and sets up its runtime at once.
     */
    public static void initialize(Context context, ImSettingsConfigHook imSettingsConfigHook,
                                  final HermesModuleOptionsHook optionsHook) {
        // Stored even when null. Everything in the options hook branch is skipped when that hook
        // is null.
        HermesModule.getInstance().setImSettingsConfigHook(imSettingsConfigHook);
        sHermesModuleOptionsHook = optionsHook;
        if (optionsHook != null) {
            // An already installed widget handler is kept. Both forwarding overloads pass only the
            // display flag on to the hook.
            if (HermesModule.getInstance().getWidgetSettingsHandler() == null) {
                HermesModule.getInstance().setWidgetSettingsHandler(new WidgetSettingsHandler() {
                    @Override
                    public void displayWidgetSettings(boolean display) {
                        optionsHook.displayWidgetSettings(display);
                    }

                    @Override
                    public void displayWidgetSettings(boolean display, boolean needToast) {
                        optionsHook.displayWidgetSettings(display);
                    }
                });
            }
            // The runtime environment is set up inside initialize, on the caller's thread.
            optionsHook.initAtmRuntimeEnv();
        }
    }

    /**
     * As initialize above, and the support module takes its options from the injection.
     */
    public static void initialize(Context context, ImSettingsConfigHook imSettingsConfigHook,
                                  HermesModuleOptionsHook optionsHook,
                                  DefaultOptionsInjection optionsInjection) {
        // A null injection leaves SupportManager unchanged.
        if (optionsInjection != null) {
            SupportManager.setOptionsInjection(optionsInjection);
        }
        initialize(context, imSettingsConfigHook, optionsHook);
    }

    /**
     * The first non-null source wins: the cache, then the hook's build, then the default builder.
     * Whatever is chosen is cached, so later account changes do not change the result.
     */
    public static HermesModuleOptions getHermesModuleOptions() {
        if (sHermesModuleOptions != null) {
            return sHermesModuleOptions;
        }
        if (sHermesModuleOptionsHook != null) {
            HermesModuleOptions options = sHermesModuleOptionsHook.buildHermesModuleOptions();
            // If the hook builds null, the default list is used and cached, so the hook is not
            // asked again.
            if (options != null) {
                sHermesModuleOptions = options;
                return sHermesModuleOptions;
            }
        }

        HermesModuleOptions.Builder builder = new HermesModuleOptions.Builder();
        AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // The business card is added only when an account is known and it is not a gold supplier.
        // With no account, or a gold supplier, the default list has seven cards instead of eight.
        if (currentAccountInfo != null && !currentAccountInfo.isGoldSupplier) {
            builder.registeChatCardInfo(BusinessCardChatCardInfoImpl.class);
        }

        builder.registeChatCardInfo(FavoriteCardChatCardInfoImpl.class);
        builder.registeChatCardInfo(GLPCardChatCardInfoImpl.class);
        builder.registeChatCardInfo(QuickReplyCardChatCardInfoImpl.class);
        builder.registeChatCardInfo(TranslateCardChatCardInfoImpl.class);
        builder.registeChatCardInfo(CloudFileCardChatCardInfoImpl.class);
        builder.registeChatCardInfo(FileChooserChatCardInfoImpl.class);
        builder.registeChatCardInfo(AddressChooserChatCardImpl.class);
        sHermesModuleOptions = builder.build();

        return sHermesModuleOptions;
    }

    /**
     * Always the default config, whatever settings hook was given.
     */
    public static ImSettingsUtils.ImSettingsConfig getImSettingsConfig() {
        return DefaultImSettingsConfig.getInstance();
    }

    public static boolean isNeedDefaultImPushServer() {
        ImSettingsConfigHook imSettingsConfigHook = HermesModule.getInstance().getImSettingsConfigHook();
        // With no settings hook, this returns true.
        return imSettingsConfigHook == null || imSettingsConfigHook.isNeedDefaultImPushServer();
    }

    /**
     * Nothing happens when no widget handler is installed.
     */
    public static void displayWidgetSettings(boolean displayFloater) {
        WidgetSettingsHandler widgetSettingsHandler = HermesModule.getInstance().getWidgetSettingsHandler();
        if (widgetSettingsHandler != null) {
            widgetSettingsHandler.displayWidgetSettings(displayFloater);
        }
    }

    /**
     * Same as above, but the second flag is passed on to the handler.
     */
    public static void displayWidgetSettings(boolean displayFloater, boolean isTemporary) {
        WidgetSettingsHandler widgetSettingsHandler = HermesModule.getInstance().getWidgetSettingsHandler();
        if (widgetSettingsHandler != null) {
            widgetSettingsHandler.displayWidgetSettings(displayFloater, isTemporary);
        }
    }

    public static int getImDisconnectCode() {
        return HermesModule.getInstance().getImReConnectionHandler().getImDisconnectCode();
    }

    public static void setImDisconnectCode(int code) {
        HermesModule.getInstance().getImReConnectionHandler().setImDisconnectCode(code);
    }

    /**
     * True for any code other than 0 and -10000. For example, code 5 gives true and code 0 gives
     * false.
     */
    public static boolean maybeCheckImDisconnect() {
        int code = HermesModule.getInstance().getImReConnectionHandler().getImDisconnectCode();
        return code != 0
                && code != -10000;
    }
}
