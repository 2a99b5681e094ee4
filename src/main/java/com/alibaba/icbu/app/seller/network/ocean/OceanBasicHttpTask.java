/*
 * Base for ocean requests that may carry an OAuth token. doHttpRequest sends the request and, when
 * the token is known to be expired or the server answers with error code 401, refreshes the token
 * through the member SDK, writes the new values into the token object and the token store, and
 * sends once more. A failed refresh reports error 10003 through onError and returns null instead
 * of a server reply.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.OceanServerError;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.network.BasicHttpTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ResponseParser;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Ocean Http Task<br>
 * <p/>
 * It's basic task of ocean servers.
 */
public abstract class OceanBasicHttpTask<T extends OceanServerError> extends BasicHttpTask<T> {
  /**
   * Shared token object: a refresh mutates it in place, so any holder of the same reference sees
   * the new access token.
   */
  protected OAuthToken token;

  public OceanBasicHttpTask(String url, OAuthToken token,
                            ResponseParser<T> parser, ResponseDelivery<T> resultDelivery) {
    super(url, parser, resultDelivery, new OceanSignatureTool());
    this.token = token;
  }

  protected OceanBasicHttpTask(String url, ResponseParser<T> parser, ResponseDelivery<T> resultDelivery) {
    this(url, null, parser, resultDelivery);
  }

  @Override
  protected T doHttpRequest() {
    T serverError;
    if (token == null) {
      serverError = super.doHttpRequest();
    } else {
      // An authorizedTimeLocal of zero or less skips the expiry check, so such a token is sent as
      // is and only a 401 reply triggers a refresh.
      if (token.authorizedTimeLocal > 0 && token.isExpired()) {
        serverError = refreshTokenAndSendRequest();
      } else {
        serverError = super.doHttpRequest();
        // Retries only once: the reply of the second send is returned even if it is again a 401.
        if (serverError != null && serverError.getError_code() == 401) {
          serverError = refreshTokenAndSendRequest();
        }
      }
    }

    return serverError;
  }


  private T refreshTokenAndSendRequest() {
    T serverError = null;
    if (token != null && !TextUtils.isEmpty(token.refreshToken)) {
      AccessToken refreshedToken = refreshToken(token.refreshToken);
      if (refreshedToken != null && !TextUtils.isEmpty(refreshedToken.getAccessToken())) {
        updateToken(refreshedToken);
        // refresh token in params
        getParamsObject().put("access_token", token.accessToken);
        serverError = super.doHttpRequest();
      } else {
        onError(10003, "Failed to refresh token");
      }
    } else {
      onError(10003, "Failed to refresh token");
    }
    return serverError;
  }

  /**
   * Execute token refresh logic can be overridden with custom implementations
   * @param refreshToken refreshtoken
   * @return refreshed token
   */
  protected AccessToken refreshToken(String refreshToken) {
    // Both SDK exceptions are swallowed and give null, which the caller treats as a failed
    // refresh.
    AccessToken refreshedToken = null;
    try {
      refreshedToken = BizMember.getInstance().memberRefreshAccessToken(refreshToken);
    } catch (ServerStatusException e) {
      e.printStackTrace();
    } catch (InvokeException e) {
      e.printStackTrace();
    }
    return refreshedToken;
  }

  /**
   * Update oauth token with the refreshed access token
   * @param refreshedToken refreshed token
   */
  void updateToken(AccessToken refreshedToken) {
    // Persists after updating so the store keeps the refreshed aliId, access token and timeout.
    if (refreshedToken != null) {
      token.updateAccessToken(refreshedToken.aliId, refreshedToken.accessToken, refreshedToken.accessTokenTimeout);
      OAuthTokenStore.getInstance().updateAccessTokenByTypeWithInitMemberAccount(token);
    }
  }
}
