package com.alibaba.android.intl.imbase.login;

/**
 * Holds the account service the app registers for the IM base.
 */
public class ImProvider {

    private static final ImProvider INSTANCE = new ImProvider();

    private volatile ImAccountService mImAccountService;

    private ImProvider() {
    }

    public static ImProvider getInstance() {
        return INSTANCE;
    }

    public void setImAccountService(ImAccountService imAccountService) {
        mImAccountService = imAccountService;
    }
}
