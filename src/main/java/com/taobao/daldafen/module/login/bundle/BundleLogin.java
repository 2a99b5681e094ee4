/*
 * Login bundle kept as one shared instance. On a database upgrade it rewrites stored account
 * history and account records. On login or account switch it rebuilds the session manager for the
 * account and refreshes its tracking info. onBootUpgradeDB reads the previous DB version once and
 * passes it to both recovery methods, site first and then loginId. Each method does its work only
 * when that version is below its own threshold. The upgrade flag is set only after both have
 * returned.
 */
package com.taobao.daldafen.module.login.bundle;

import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.db.provider.QNGlobalContentProvider;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.daldafen.module.login.utils.ImLog;

import java.util.List;

/**
 * 登录模块
 */
public class BundleLogin extends AbsBundle {

  /** 修改站点规则的DB版本 */
  private final static int CHANGE_SITE_DB_VER = 2;
  /** 修改LoginId规则字段 */
  private final static int CHANGE_LOGINID_DB_VER = 3;
  /**
   * Serves both as the bundle name returned by getName and as the tag for every log line written
   * here.
   */
  private static final String sTAG = "BundleLogin";

  @Override
  public String getName() {
    return sTAG;
  }

  @Override
  public void onBootUpgradeDB(int oldVersion, int currentVersion) {
    super.onBootUpgradeDB(oldVersion, currentVersion);
    //db升级后，修复账号的用户站点和loginId
    final int lastDBVersion = QNGlobalContentProvider.getLastDBVersion(AppContext.getInstance().getContext());
    // Worked thresholds: a previous version of 1 runs both steps, 2 runs only the loginId step,
    // and 3 or more runs neither. Because the site step already copies nick into loginId, the
    // later loginId step rewrites that field for non-ICBU accounts with the same value.
    recoverAccountUserSite(lastDBVersion);
    recoverAccountLoginId(lastDBVersion);
    QNGlobalContentProvider.setUpgradeFlag(AppContext.getInstance().getContext());
  }

  @Override
  public void registerServices() {
  }

  @Override
  public void onAppCreate() {
  }

  @Override
  public void onLoginSuccess(Account account) {
    super.onLoginSuccess(account);
    // Only the foreground account gets its session manager rebuilt; logins of other accounts pass
    // through with just the base handling.
    if (AccountHelper.isForeAccount(account)) {
      //重新recover一个SessionManager
      LoginManager.recoverSessionManager(String.valueOf(account.getUserId()));
      AccountManager.executeUpdateUTAccountInfo(account);
    }
  }

  @Override
  public void onSwitchAccount(Account account) {
    super.onSwitchAccount(account);
    // A null account is ignored after the base call, so no session rebuild or tracking update
    // happens for it.
    if (account != null) {
      LoginManager.recoverSessionManager(String.valueOf(account.getUserId()));
      AccountManager.executeUpdateUTAccountInfo(account);
    }
  }

  private BundleLogin() {
    //禁止通过new创建对象,只能通过getInstance获取
  }

  public static BundleLogin getInstance() {
    return Holder.instance;
  }

  /**
   * Holder idiom: instance is built when Holder is first loaded, which happens on the first
   * getInstance call, and the JVM's class initialisation makes that a single creation.
   */
  public static class Holder {
    private static BundleLogin instance = new BundleLogin();

    private Holder() {
      //强制实现单实例
    }
  }

  /**
   * Copies each history record's nick into a login id field, and only when the previous DB version
   * is below 3; below that it logs and returns unchanged.
   */
  public void recoverAccountLoginId(int lastDBVersion) {
    if (lastDBVersion >= CHANGE_LOGINID_DB_VER) {
      ImLog.eLogin(sTAG, "recoverAccountLoginId. last DB ver =" + lastDBVersion + ", db not upgrade");
      return;
    }
    ImLog.dLogin(sTAG, "recoverAccountLoginId. move loginId site...");
    AccountHistoryManager manager = new AccountHistoryManager();
    List<AccountHistory> accounts = manager.queryAllAccountHistory();
    if (accounts != null && !accounts.isEmpty()) {
      for (AccountHistory account : accounts) {
        if (ImLog.debug()) {
          ImLog.dLogin(sTAG, "recoverAccountLoginId. move loginId=" + account.getLongNick());
        }
        // ICBU long nicks get icbuLoginId set, all others loginId; every record is then written
        // back with replace.
        if (AccountHelper.isIcbuAccount(account.getLongNick())) {
          //国际站账号
          account.setIcbuLoginId(account.getNick());
        } else {
          account.setLoginId(account.getNick());
        }
        manager.replace(account);
      }
    }
  }

  /**
   * Runs only when the previous DB version is below 2, and rewrites both account history and live
   * account rows to site 4.
   */
  public void recoverAccountUserSite(int lastDBVersion) {
    if (lastDBVersion >= CHANGE_SITE_DB_VER) {
      ImLog.eLogin(sTAG, "recoverAccountUserSite. last DB ver =" + lastDBVersion + ", db not upgrade");
      return;
    }
    ImLog.dLogin(sTAG, "recoverAccountUserSite. move account site...");
    AccountHistoryManager manager = new AccountHistoryManager();
    List<AccountHistory> accounts = manager.queryAllAccountHistory();
    String lastLongNick = null;
    if (accounts != null && !accounts.isEmpty()) {
      for (AccountHistory account : accounts) {
        if (ImLog.debug()) {
          ImLog.dLogin(sTAG, "recoverAccountUserSite. move account=" + account.getLongNick());
        }
        account.setLoginId(account.getNick());
        account.setUserSite(4);
        // The history site is not hard-coded; it is derived from site 4 through the manager's
        // conversion.
        account.setLoginHistorySite(manager.convertLoginHistorySite(4));
        manager.replace(account);
        if (lastLongNick == null) {
          lastLongNick = account.getLongNick();
        }
      }
    }

    // After the history pass, every non-null recovered account also gets site 4 and is saved
    // again.
    List<Account> realAccounts = AccountManager.getInstance().recoverAccounts();
    if (realAccounts != null && !realAccounts.isEmpty()) {
      for (Account account : realAccounts) {
        if (account == null) {
          continue;
        }
        account.setUserSite(4);
        AccountManager.getInstance().saveAccount(account);
      }
    }
  }


}
