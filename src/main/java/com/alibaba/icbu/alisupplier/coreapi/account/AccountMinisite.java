/*
 * Serializable record of an account's mini-site links and images, nested in
 * AccountInfoIcbu.minisite; it has only public fields and no logic.
 */
package com.alibaba.icbu.alisupplier.coreapi.account;

import java.io.Serializable;

public class AccountMinisite implements Serializable {
    public String url;
    public String shortUrl;
    public boolean haveShop;
    public String accountProfileUrl;
    public String accountPortrait;
    public String companyLogoUrl;
}
