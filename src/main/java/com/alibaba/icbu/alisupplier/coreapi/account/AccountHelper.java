/*
 * Static helpers for account records. They classify an account by the prefix of its long nick, and
 * for Taobao nicks also by the shop info cached for it. They convert cookie lists between String[]
 * and a JSON-array string, and read per-account tag values from the store returned by
 * PriviVel.account(aliId). The class also holds shared constants for survive status, domain bits,
 * job status, login page and account type. It keeps no state of its own, and every method is
 * static.
 */
package com.alibaba.icbu.alisupplier.coreapi.account;

import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopInfoGetter;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountHelper {
    public static final String MTOP_TOKEN_EXCEPTION = "YXV0b0xvZ2luVG9rZW5fbnVsbA==";

    /**
     * Copies of the IAccount survive values (0, 1, 2); isForeAccount below compares against
     * SURVIVE_ONLINE_FORE, so only status 2 counts as foreground.
     */
    public static final int SURVIVE_OFFLINE = IAccount.SURVIVE_OFFLINE;
    public static final int SURVIVE_ONLINE_BACK = IAccount.SURVIVE_ONLINE_BACK;
    public static final int SURVIVE_ONLINE_FORE = IAccount.SURVIVE_ONLINE_FORE;

    // 常规的域
    public static final int DOMAIN_MASK_NORMAL = 0;
    // 小二域
    public static final int DOMAIN_MASK_XIAOER = 1 << 0;
    // 云端域
    public static final int DOMAIN_MASK_ALIYUN = 1 << 1;
    // 1688域
    public static final int DOMAIN_MASK_1688 = 1 << 2;
    // O2O域
    public static final int DOMAIN_MASK_O2O = 1 << 3;

    // 小二的主账号
    public static final String XIAOER_MAIN_ACCOUNT = "alibabacompany";

    // 0 未审核
    // 1 默认
    public static final int JOB_STATUS_UNAPPROVED = 0;
    public static final int JOB_STATUS_DEFAULT = 1;

    // '0'是普通账号登录页；'1'是开户账号登录页；'2'是统一登录页
    public static final int LOGIN_PAGE_RECOVER_DEFAULT = 0;
    public static final int LOGIN_PAGE_RECOVER_OPENACCOUNT = 1;
    public static final int LOGIN_PAGE_RECOVER_UNIFY = 2;

    // 0：默认类型
    // 1：开户相关的账号类型
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_OPENACCOUNT = 1;

    public static final String KEY_USER_DOMAINS = "key_user_domains";

    //   获取站点信息
    public static Integer getUserSite(Account account) {
        // A null account gives null instead of throwing; otherwise the account's own boxed site,
        // which may itself be null.
        if (account == null) {
            return null;
        }
        return account.getUserSite();
    }

    /**
     * json string to String[], see also {@link IAccountBehalf#convertCookiesToArray(String)}.
     */
    public static String[] convertCookiesToArray(String szJson) {
        // Null input gives null, while text that fails to parse gives an empty array, so callers
        // can tell "no value" from "bad value".
        if (szJson == null) {
            return null;
        }

        // Any parse or element error lands in the catch and returns an empty array, never a
        // partial one; e.g. ["a=1","b=2"] gives {"a=1","b=2"}.
        try {
            JSONArray jsonArray = new JSONArray(szJson);
            int length = jsonArray.length();
            String[] result = new String[length];
            for (int i = 0; i < length; i++) {
                result[i] = jsonArray.getString(i);
            }
            return result;
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * String[] to json string, see also {@link IAccountBehalf#convertCookiesToJson(String[])}.
     */
    public static String convertCookiesToJson(String[] cookies) {
        // Null and empty arrays both give null rather than "[]", so converting an empty array and
        // back yields null, not an empty array.
        if (cookies == null || cookies.length == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (String cookie : cookies) {
            jsonArray.put(cookie);
        }
        return jsonArray.toString();
    }

    public static boolean isIcbuAccount(IAccount iAccount) {
        if (iAccount == null) {
            return false;
        } else {
            return isIcbuAccount(iAccount.getLongNick());
        }
    }

    /**
     * Case-sensitive prefix test: "enaliint123" is an international account, "ENALIINT123" is not;
     * empty or null nicks are never one.
     */
    public static boolean isIcbuAccount(String longNick) {
        if (StringUtils.isEmpty(longNick)) {
            return false;
        } else {
            return longNick.startsWith("enaliint");
        }
    }

    public static boolean is1688Count(IAccount iAccount) {
        // Null-safe wrapper; the short-circuit stops getLongNick from being called on a null
        // account.
        return iAccount != null && is1688Count(iAccount.getLongNick());
    }

    /**
     * A 1688 account's long nick starts with the "cnalichn" site prefix.
     */
    public static boolean is1688Count(String longNick) {
        return !StringUtils.isEmpty(longNick) && longNick.startsWith("cnalichn");
    }

    /**
     * A Taobao-site account ("cntaobao" prefix) whose shop is a Tmall shop, as the cached shop
     * info of the account tells; false while no shop info is cached.
     */
    public static boolean isTmallShopDomains(String longNick) {
        if (!UserNickHelper.isCnTaobaoUserId(longNick)) {
            return false;
        }
        Shop shop = ShopInfoGetter.getShopFromCache(longNick);
        // getIsTmallSeller is a boxed value, so it is null-checked before unboxing; any value
        // other than 1, or no cached shop, counts as not Tmall.
        return shop != null && shop.getIsTmallSeller() != null && shop.getIsTmallSeller() == 1;
    }

    /**
     * A Taobao-site account ("cntaobao" prefix) whose shop is not a Tmall shop.
     */
    public static boolean isTaobaoShopDomains(String longNick) {
        // A Taobao nick with no cached shop info counts as a Taobao shop here, because
        // isTmallShopDomains returns false in that case.
        return UserNickHelper.isCnTaobaoUserId(longNick) && !isTmallShopDomains(longNick);
    }

    public static boolean isForeAccount(Account account) {
        // The boxed status is checked for null before unboxing; the result is true only for a
        // stored status of 2.
        return account != null && account.getSurviveStatus() != null && account.getSurviveStatus() == SURVIVE_ONLINE_FORE;
    }

    public static int[] getUicTags(String aliId) {
        if (aliId == null) {
            return null;
        }
        // Reads the JSON text stored under "key_uic_tags" in this account's preference store.
        String uicTagsStr = PriviVel.account(aliId).getString("key_uic_tags", "");
        if (uicTagsStr == null) {
            return null;
        } else {
            try {
                // Stored text that does not parse is caught below and gives null; optInt turns a
                // non-numeric element into 0, e.g. [3,"x",7] gives {3,0,7}.
                JSONArray uicTags = new JSONArray(uicTagsStr);
                int[] uicTagsArr = new int[uicTags.length()];
                for (int i = 0; i < uicTags.length(); i++) {
                    uicTagsArr[i] = uicTags.optInt(i);
                }
                return uicTagsArr;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static long getQnTag(String aliId) {
        // Returns 0 when the account's store has no "key_qn_tags" entry.
        return PriviVel.account(aliId).getLong("key_qn_tags", 0);
    }
}
