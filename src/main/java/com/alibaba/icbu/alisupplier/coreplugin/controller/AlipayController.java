/*
 * Builds a batch-payment page URL for one or more trade IDs and can renew the session ID that goes
 * into it. createAlipayUrl reads the account's stored MtopSid and the configured APP_TTID. Calling
 * refreshMTopSid first is the way to renew a stale sid.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

/**
 * 用于构造支付宝相关信息的控制类
 */
public class AlipayController {

    private static final String ALIPAY_URL = "https://mali.alipay.com/batch_payment.do?refer=tbc&trade_nos=%s&s_id=%s&tradeType=batch&ttid=%s";
    ConfigManager configManager = ConfigManager.getInstance();

    /**
     * 刷新当前账号的登录信息，以更新 MtopSid
     * @return 刷新是否成功
     */
    public boolean refreshMTopSid() {
        // Returns false when no AuthService is registered; otherwise it returns the success flag
        // of refreshing the foreground account's login.
        final AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
        if (authService != null) {
            return authService.refreshLoginInfo(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick(), "AlipayController").success;
        }
        return false;
    }

    /**
     * 创建支付宝付款页面
     *
     * @param accountId 支付宝扣款的主账号
     * @param tids     要交易的订单id 号。注意可以为多个。
     * @return 构造后的 支付宝url，如果当前用户非法，则返回null
     */
    public String createAlipayUrl(long accountId, String... tids) {
        // For example, tids "11","22" join to "11,22", and Uri.encode turns that into "11%2C22". A
        // blank joined string skips building the URL and returns null.
        String tidStr = StringUtils.join(tids, ",");
        if (StringUtils.isNotBlank(tidStr)) {
            try {
                // Any exception here, such as a failed account lookup, is logged and makes the
                // method return null.
                String mtopSid = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId).getMtopSid();
                String ttid = configManager.getString("APP_TTID");
                String alipayUrl = String.format(ALIPAY_URL, Uri.encode(tidStr), mtopSid, ttid);
                return alipayUrl;
            } catch (Exception e) {
                LogUtil.e("AlipayController", e.getMessage(), e);
            }
        }
        return null;
    }
}
