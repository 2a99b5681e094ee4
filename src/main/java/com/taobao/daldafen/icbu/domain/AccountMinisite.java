/*
 * Holds an international account's profile data: portrait and logo URLs, a profile link, a long
 * URL with its shortened form, and whether a shop is open. All fields are public and read
 * directly.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * 国际账号的画像信息
 */

public class AccountMinisite implements Serializable {

    /**
     * 公司或个人头像
     */
    public String accountPortrait;
    /**
     * 是否开通店铺
     */
    public boolean haveShop;

    /**
     * 短链接（总URL截断）
     */
    public String shortUrl;

    /**
     * 长链接
     */
    public String url;

    /**
     * 头像
     */
    public String companyLogoUrl;

    /**
     * 公司profileUrl
     */
    public String accountProfileUrl;

    static {
        ReportUtil.by(2104804597);
        ReportUtil.by(1028243835);
    }

}
