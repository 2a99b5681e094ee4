/*
 * Stores each account's encrypt value in the database, one row per long nick, encrypting it with
 * SecurityManager before writing and decrypting it on read. The overloads that take a numeric id
 * resolve the account first and key by its long nick. They skip the write, or return null, when
 * the account is unknown.
 */
package com.alibaba.icbu.alisupplier.network.net.client.jdy;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.client.SecurityManager;
import com.alibaba.icbu.alisupplier.network.net.client.jdy.model.JdyEncrypt;
import com.taobao.steelorm.dao.DBProvider;

public class JdyEncryptManager {

    private DBProvider dbProvider = DBManager.getDBProvider();

    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    public void replace(long accountId, String encrypt) {
        if (encrypt == null) {
            return;
        }
        IAccount account = accountManager.getAccount(accountId);
        if (account != null) {
            replace(account.getLongNick(), encrypt);
        }
    }

    /**
     * Both arguments must be non-null, or nothing is written.
     */
    public void replace(String accountId, String encrypt) {
        if (accountId != null && encrypt != null) {
            JdyEncrypt je = new JdyEncrypt();
            je.setAccountId(accountId);
            je.setEncrypt(SecurityManager.encrypt(encrypt));
            // The delete condition matches the same ACCOUNT_ID, so rewriting a value replaces the
            // old row rather than adding a second one.
            dbProvider.deleteInsertTx(JdyEncrypt.class, je, "ACCOUNT_ID=?",
                    new String[]{accountId});

        }
    }

    /**
     * Returns null when no row exists for the long nick.
     */
    public String get(String accountId) {
        if (accountId == null) {
            return null;
        }
        JdyEncrypt je = dbProvider.queryForObject(JdyEncrypt.class, "ACCOUNT_ID=?",
                new String[]{accountId});
        String result = null;
        if (je != null) {
            result = SecurityManager.decrypt(je.getEncrypt());
        }
        return result;
    }

    /**
     * Performs the same query as get(String) after turning the numeric id into the account's long
     * nick.
     */
    public String get(long accountId) {
        IAccount account = accountManager.getAccount(accountId);
        if (account == null) {
            return null;
        }
        JdyEncrypt je = dbProvider.queryForObject(JdyEncrypt.class, "ACCOUNT_ID=?",
                new String[]{account.getLongNick()});
        String result = null;
        if (je != null) {
            result = SecurityManager.decrypt(je.getEncrypt());
        }
        return result;
    }

}
