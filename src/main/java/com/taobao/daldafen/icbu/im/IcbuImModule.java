/*
 * Supplies the IM bundle as a lazily created singleton and ties its lifecycle hooks to the IM
 * extensions. After login or an account switch it installs a new IcbuImCustomAdvice with the SDK
 * and refreshes the contact tags and the account's conversation entries. A language switch forces
 * a tag refresh, and logout closes both extensions. The bundle registers itself on MsgBus when the
 * app is created, so unread-refresh events reach onEventMainThread from then on.
 */
package com.taobao.daldafen.icbu.im;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.bundle.IBundle;
import com.alibaba.mobileim.YWAPI;
import com.taobao.daldafen.icbu.im.conversation.list.entry.IcbuConversationEntriesImple;
import com.taobao.daldafen.icbu.im.conversation.list.tag.IcbuContactTagExtensionImpl;
import com.taobao.qianniu.module.im.ui.message.SessionFlutterFragment;

public class IcbuImModule {

    public static final String TAG = "IcbuImModule";

    public static IBundle getIcbuImBundle() {
        return IcbuImBundleHolder._INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getIcbuImBundle call, which builds the single
     * instance once and without locking.
     */
    private static class IcbuImBundleHolder {
        private static final IcbuImBundle _INSTANCE = new IcbuImBundle();
    }

    private static class IcbuImBundle extends AbsBundle {

        @Override
        public void registerServices() {

        }

        @Override
        public void onAppCreate() {
            MsgBus.register(this);
        }

        @Override
        public void onSwitchLanguage(Account account, String locale) {
            super.onSwitchLanguage(account, locale);
            // forceUpdate is used here instead of update, unlike on login or an account switch.
            IcbuContactTagExtensionImpl.getInstance().forceUpdate(account);
            IcbuConversationEntriesImple.getInstance(account ).update();

        }

        @Override
        public void onSwitchAccount(Account account) {
            super.onSwitchAccount(account);
            // The advice is replaced on each account switch, so the next SDK query is decided by
            // the newly active user.
            YWAPI.setCustomAdvice(new IcbuImCustomAdvice());
            IcbuContactTagExtensionImpl.getInstance().update(account);
            IcbuConversationEntriesImple.getInstance(account ).update();
        }

        @Override
        public void onLoginSuccess(Account account) {
            super.onLoginSuccess(account);
            YWAPI.setCustomAdvice(new IcbuImCustomAdvice());
            IcbuContactTagExtensionImpl.getInstance().update(account);
            IcbuConversationEntriesImple.getInstance(account).update();
        }

        @Override
        public void onBeforeLogout(Account account) {
            super.onBeforeLogout(account);
            // Conversation entries are closed before tags. If closing the entries throws, closing
            // the tags is skipped and the exception is only printed, so logout still goes on.
            try {
                IcbuConversationEntriesImple.getInstance(account).close();
                IcbuContactTagExtensionImpl.getInstance().close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * This handler takes effect only after onAppCreate has registered the bundle. It refreshes
         * a new IcbuConversationEntriesImple built without an account, not the per-account
         * instance from getInstance.
         */
        public void onEventMainThread( SessionFlutterFragment.RefreshUnreadEvent refreshUnreadEvent ){

            IcbuConversationEntriesImple icbuConversationEntriesImple = new IcbuConversationEntriesImple();
            icbuConversationEntriesImple.update();
        }

        @Override
        public String getName() {
            return "IcbuIm";
        }
    }


}
