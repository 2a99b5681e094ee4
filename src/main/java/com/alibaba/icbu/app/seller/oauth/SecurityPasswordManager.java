package com.alibaba.icbu.app.seller.oauth;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 4-digit security password of the logged-in account. Only a SHA-256 digest of it is kept, in
 * the seller settings under the account; an empty password turns it off. Wrong entries are counted
 * until a right one.
 */
public class SecurityPasswordManager {
    private static final String KEY = "SECURITY_PASSWORD";
    private static final SecurityPasswordManager INSTANCE = new SecurityPasswordManager();

    private int errorCount;

    public static SecurityPasswordManager getInstance() {
        return INSTANCE;
    }

    private static String key() {
        return Global.getAccountId() + KEY;
    }

    private static String digest(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((Global.getAccountId() + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void savePassword(String password) {
        errorCount = 0;
        PreferenceManager.getInstance().putString(key(), password == null || password.length() == 0 ? "" : digest(password));
    }

    public synchronized boolean isPasswordSet() {
        String stored = PreferenceManager.getInstance().getString(key());
        return stored != null && stored.length() > 0;
    }

    /** True when password is the one set; a wrong one adds to the error count. */
    public synchronized boolean checkPassword(String password) {
        if (isPasswordSet() && digest(password).equals(PreferenceManager.getInstance().getString(key()))) {
            errorCount = 0;
            return true;
        }
        errorCount++;
        return false;
    }

    /** Wrong entries since the password was set or last entered right. */
    public synchronized int getErrorCount() {
        return errorCount;
    }
}
