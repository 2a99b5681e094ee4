/*
 * Decides whether a remote config applies to a user: isValid looks up the account and checks, in
 * this order, the client version range, the domain list, the user tag list, the qn tag bits and
 * the user id bucket, stopping at the first failure. Each list check passes when its list is
 * empty. Otherwise a match returns whether the direction is 1, and no match returns whether it is
 * 0, so a direction other than 0 or 1 fails that check. The fields are filled through the setters.
 */
package com.alibaba.icbu.alisupplier.config.remote;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.utils.ArrayUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;

import java.util.Arrays;

/**
 * 查询配置文件的条件类
 */
public class RemoteConfigCondition {
    /**
     * Both managers are fetched when the object is built, and isValid reads their state at the
     * moment it runs.
     */
    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    ConfigManager mConfigManager = ConfigManager.getInstance();
    private static final String sTAG = "RemoteConfigCondition";

    private String clientMaxVersion;
    private String clientMinVersion;

    private int domainsDirection;
    private int[] domains;

    private int userTagsDirection;
    private int[] userTags;

    private int qnTagsDirection;
    private int[] qnTags;


    /**
     * Inclusive upper bound on the user id's last two digits; left at 0, only non-negative ids
     * ending in 00 pass.
     */
    private int userIdMod;

    public RemoteConfigCondition() {

    }

    public boolean isValid(long userId) {
        IAccount account = mAccountManager.getAccount(userId);
        return checkClientVersion() && checkUserDomains(account) && checkUserTags(account) && checkQnTags(account)
                && checkUserIdMod(account);
    }

    /**
     * Bounds are inclusive and compared part by part on dots: numeric parts as numbers, other parts
     * as strings. A blank bound is not checked.
     */
    boolean checkClientVersion() {
        // The local version comes from ConfigManager under VERSION_NAME; with both bounds blank
        // the check passes without any comparison.
        String localVersion = mConfigManager.getString("VERSION_NAME");
        boolean maxCondition = true;
        boolean minCondition = true;
        // For example, with max "5.2.0" a local "5.3.0" compares greater and fails, while a local
        // "5.2.0" compares equal and passes.
        if (!StringUtils.isBlank(clientMaxVersion) && VersionUtils.compareVersion(localVersion, clientMaxVersion) > 0) {
            maxCondition = false;
        }
        if (!StringUtils.isBlank(clientMinVersion) && VersionUtils.compareVersion(localVersion, clientMinVersion) < 0) {
            minCondition = false;
        }
        return maxCondition && minCondition;
    }

    boolean checkUserDomains(IAccount account) {
        if (ArrayUtils.isEmpty(domains)) {
            return true;
        }
        // Direction 1 includes the listed domains and direction 0 excludes them, as for user tags.
        Integer domain = account.getDomain();
        // A null domain counts as no match, so it passes only when the direction is 0.
        if (domain != null && ArrayUtils.contains(domains, domain)) {
            return 1 == domainsDirection;
        }
        return 0 == domainsDirection;
    }

    boolean checkUserTags(IAccount account) {
        if (ArrayUtils.isEmpty(userTags)) {
            return true;
        }
        // Tags are looked up by the account's long nick, and a null tag array is treated as no
        // match.
        int uicCode[] = AccountHelper.getUicTags(account.getLongNick());
        if (uicCode != null) {
            for (int uic : uicCode) {
                // The first account tag found in the list decides the result, and later tags are
                // not examined.
                if (ArrayUtils.contains(userTags, uic)) {
                    return 1 == userTagsDirection;
                }
            }
        }
        return 0 == userTagsDirection;
    }

    boolean checkQnTags(IAccount account) {
        if (ArrayUtils.isEmpty(qnTags)) {
            return true;
        }
        // Each entry is a bit position in the account's qn tag
        long qnTag = AccountHelper.getQnTag(account.getLongNick());
        for (int tag : qnTags) {
            // For example, qnTag 10 (binary 1010) with tags {0, 3}: bit 0 is 0 and bit 3 is 1, so
            // the match returns direction == 1.
            if (((qnTag >> tag) & 1) == 1) {
                return 1 == qnTagsDirection;
            }
        }
        return 0 == qnTagsDirection;
    }

    boolean checkUserIdMod(IAccount account) {
        // For example, user id 12345 gives 45, which passes when userIdMod is 45 or more; a value
        // of 99 lets every non-negative id through.
        return account.getUserId() % 100 <= userIdMod;
    }

    public String getClientMaxVersion() {
        return clientMaxVersion;
    }

    public void setClientMaxVersion(String clientMaxVersion) {
        this.clientMaxVersion = clientMaxVersion;
    }

    public String getClientMinVersion() {
        return clientMinVersion;
    }

    public void setClientMinVersion(String clientMinVersion) {
        this.clientMinVersion = clientMinVersion;
    }

    public int[] getDomains() {
        return domains;
    }

    public void setDomains(int[] domains) {
        this.domains = domains;
    }

    public int[] getQnTags() {
        return qnTags;
    }

    public void setQnTags(int[] qnTags) {
        this.qnTags = qnTags;
    }

    public int getUserIdMod() {
        return userIdMod;
    }

    public void setUserIdMod(int userIdMod) {
        this.userIdMod = userIdMod;
    }

    public int[] getUserTags() {
        return userTags;
    }

    public void setUserTags(int[] userTags) {
        this.userTags = userTags;
    }

    public int getDomainsDirection() {
        return domainsDirection;
    }

    public void setDomainsDirection(int domainsDirection) {
        this.domainsDirection = domainsDirection;
    }

    public int getQnTagsDirection() {
        return qnTagsDirection;
    }

    public void setQnTagsDirection(int qnTagsDirection) {
        this.qnTagsDirection = qnTagsDirection;
    }

    public int getUserTagsDirection() {
        return userTagsDirection;
    }

    public void setUserTagsDirection(int userTagsDirection) {
        this.userTagsDirection = userTagsDirection;
    }

    @Override
    public String toString() {
        // Arrays.toString prints an unset array as "null", so lists that were never set show that
        // way.
        return "RemoteConfigCondition{"
                + "clientMaxVersion='" + clientMaxVersion + '\''
                + ", clientMinVersion='" + clientMinVersion + '\''
                + ", domainsDirection=" + domainsDirection
                + ", domains=" + Arrays.toString(domains)
                + ", userTagsDirection=" + userTagsDirection
                + ", userTags=" + Arrays.toString(userTags)
                + ", qnTagsDirection=" + qnTagsDirection
                + ", qnTags=" + Arrays.toString(qnTags)
                + ", userIdMod=" + userIdMod
                + '}';
    }
}
