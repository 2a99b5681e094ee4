/*
 * Sets a SharedPreferencesBackupHandler as the miss-value handler of a KVPreference. It points at
 * the global file when no tag is given, and at per-account files when the tag resolves to an
 * account.
 */
package com.alibaba.icbu.alisupplier.preference;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.privivel.preference.preference.KVPreference;
import com.privivel.preference.preference.SharedPreferencesBackupHandler;

public class KVHelper {

    public void setBackupSPFiles(Context context, String authorityOrTag, KVPreference preference) {
        if (preference == null){
            return;
        }

        if (context == null) {
            context = PreferenceManager.getInstance().getContext();
        }
        // With a null tag the global handler is set, but the account lookup below still runs. If
        // that lookup returns an account, setMissValueHandler is called a second time.
        if (authorityOrTag == null) {
            preference.setMissValueHandler(new SharedPreferencesBackupHandler(context, FileStoreProxy.GLOBAL_SP_NAME));
        }

        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(authorityOrTag);
        if (account != null) {
            // Builds both names the same way FileStoreUtils does. For example, user id 42 and long
            // nick "abc" give "U_42_" and "U_abc_".
            preference.setMissValueHandler(new SharedPreferencesBackupHandler(context, getSpName(String.valueOf(account.getUserId())), getSpName(account.getLongNick())));
        }
    }

    public static String getSpName(String userId) {
        return FileStoreUtils.USER_PREF_FILE_NAME + userId + "_";
    }
}
