/*
 * Supplies the remote-call layer with account sessions. It resolves an account from a user id
 * string, builds login contexts from it, reports whether its MTOP session id has expired, and
 * re-authenticates it on a background task. Every method except isLogining looks the account up
 * through getAccount. There a null id means the foreground account, and an id that does not parse
 * as a number gives no account.
 */
package com.taobao.daldafen.module.login.mtop;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.MultiAccountRemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

public class MtopLogin extends MultiAccountRemoteLogin {
  /**
   * 获取账号，userId为null时返回前台账号
   */
  private Account getAccount(String userId) {
    if (userId == null) {
      return AccountManager.getInstance().getForeAccount();
    }
    try {
      // Ids like "" or "abc" make Long.valueOf throw; the exception is logged and the method falls
      // through to return null.
      long accountId = Long.valueOf(userId);
      return AccountManager.getInstance().getAccount(accountId);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      ImLog.eLogin("MtopLogin", e.getMessage());

      if (ImLog.debug()) {
        ImLog.eLogin("MtopLogin", "getAccount failed: " + userId);
      }
    }
    return null;
  }

  @Override
  public LoginContext getLoginContext(@Nullable String userId) {
    if (ImLog.debug()) {
      ImLog.dLogin("MtopLogin", "getLoginContext:" + userId);
    }

    LoginContext result = new LoginContext();
    // The context's userId falls back to the current account alid when the id is null or empty.
    // The lookup below still uses the original id, so a null id resolves nick and sid from the
    // foreground account.
    result.userId = StringUtils.isNullString(userId) ? MemberInterface.getInstance().getCurrentAccountAlid() : userId;

    AccountEntity entity = getAccount(userId);
    if (entity == null) {
      return result;
    }

    result.nickname = entity.getNick();
    result.sid = entity.getMtopSid();
    return result;
  }

  @Override
  public boolean isSessionValid(@Nullable String userId) {
    Account account = getAccount(userId);
    if (account == null) {
      return false;
    }
    // A missing account counts as invalid; otherwise validity is the inverse of the account's MTOP
    // sid expiry.
    return !account.isMTopSidExpired();
  }

  @Override
  public void login(@Nullable final String userInfo, final onLoginListener loginListener, final boolean showLoginUI) {
    if (ImLog.debug()) {
      ImLog.dLogin("MtopLogin", "login bengin " + userInfo);
    }

    // Login runs off the calling thread; the listener is called from the task, not from the
    // caller's thread.
    ThreadManager.getInstance().submitTask("mtop", false, true, new Runnable() {
      @Override
      public void run() {
        // userInfo为null时使用前台账号
        final Account account = getAccount(userInfo);
        if (account == null) {
          // With no account found, the task reports a failure to the listener and returns.
          loginListener.onLoginFail();
          return;
        }

        // bFailed starts true and is cleared only by a successful autoLogin result, so a null
        // result, an unsuccessful one or a thrown error each end in exactly one onLoginFail.
        boolean bFailed = true;
        try {
          IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "MtopLogin_login").addMap("loginId", account.getNick()).addMap("userInfo", userInfo).addMap("showLoginUI", String.valueOf(showLoginUI)).addMap("onLoginListener", loginListener != null ? loginListener.toString() : ""));
          Result result = LoginController.getInstance().autoLogin(account, "MtopLogin_login");
          if (result != null && result.success) {
            bFailed = false;
            loginListener.onLoginSuccess();
          }
        } catch (Throwable e) {
          e.printStackTrace();
          if (ImLog.debug()) {
            ImLog.eLogin("MtopLogin", "Login failed. " + userInfo + ",error=" + e.getMessage());
          }
        }

        if (bFailed) {
          loginListener.onLoginFail();
        }

      }
    });
  }

  @Override
  public boolean isLogining(@Nullable final String userInfo) {
    // The userInfo argument is not consulted; the answer is LoginController's single global
    // logging-in state.
    return LoginController.getInstance().isLogining();
  }
}
