package com.taobao.qianniu.module.login.aliuser.mvp.model.bean;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

/**
 * Outcome of logging a saved account back in: the account, the fresh token (null when the session
 * was still valid), whether it worked and, on failure, the server's message. needFinish ends the
 * flow without reporting success or failure.
 */
public class HistoryLoginAccountBean {
    public Account acc;
    public String token;
    public boolean success;
    public String message;
    public boolean needFinish;
}
