/*
 * Opens a URL in the hybrid H5 container, first exchanging for a login token when the URL asks for
 * auto-login. launchWebPage checks needHttpAutoLogin. If it is needed, url, title and plugin id go
 * into data and AutoLoginTask runs. On success the token-bearing auto-login URL is opened, and on
 * failure the plain URL is opened. Other URLs open directly. onAsyncTaskStart uses the view, so
 * setView must be called before an auto-login launch.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.webview.ParamsParcelable;

import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.constants.AppConstants;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.presenter.AlikeBasicRequestTask;
import com.alibaba.icbu.app.seller.presenter.AlikeRequestPresenter;
import com.alibaba.icbu.app.seller.presenter.AsyncPresenterTask;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageLauncher extends AlikeRequestPresenter {

  /**
   * Request id passed to runAyncTask for the auto-login task.
   */
  private static final int STATUS_AUTO_LOGIN = 101;

  private static final String LOG_TAG = "WebPagePresenter";

  private View view;
  private Activity activity;

  public WebPageLauncher(Activity activity) {
    this.activity = activity;
  }

  public interface View {
    void showProgress();

    void hideProgress();
  }

  /**
   * master token 类型为 4 且 url 带 AliSupplierAutoLogin=1 时需要自动登录
   */
  public static boolean needHttpAutoLogin(String url) {
    // Only an http or https URL with a query can qualify. An unparsable URL is logged and gives
    // false, the same as a missing token or a blank URL.
    OAuthToken token = OAuthTokenStore.getInstance().getMasterToken();
    if (token == null || token.type != OAuthToken.TYPE_ICBU || StringUtil.isEmpty(url)) {
      return false;
    }

    try {
      URI uri = new URI(url);
      String scheme = uri.getScheme();
      String query = uri.getQuery();
      if (query == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
        return false;
      }

      return query.contains("AliSupplierAutoLogin=1");
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void init() {

  }

  @Override
  public void deInit() {

  }

  @Override
  public void onRequestSuccess(int reqId, Object result) {
    launchWebPage();
  }

  @Override
  public void onRequestFailed(int errCode, int reqId, String traceInfo) {
    // A failed auto-login still opens the original URL without a token.
    launchH5Activity(data.url, data.title, data.pluginId);
  }

  @Override
  public void onRequestCancel() {

  }

  @Override
  public void onAsyncTaskStart() {
    view.showProgress();
  }

  @Override
  public void onAsyncTaskStop() {
    view.hideProgress();
  }

  public void setView(View view) {
    this.view = view;
  }

  /**
   * Holds the latest auto-login request and is the same object AutoLoginTask writes the token
   * into. A second auto-login launch replaces it.
   */
  private UrlData data;

  public void launchWebPage(String url, String title) {
    launchWebPage(url, title, "");
  }

  public void launchWebPage(String url, String title, String pluginId) {
    // Blank URLs are ignored.
    if (StringUtil.isBlank(url)) {
      return;
    }
    if (needHttpAutoLogin(url)) {
      data = new UrlData();
      data.url = url;
      data.pluginId = pluginId;
      data.title = title;
      runAyncTask(STATUS_AUTO_LOGIN, new AutoLoginTask(data));
    } else {
      launchH5Activity(url, title, pluginId);
    }
  }

  // 自动登录
  private void launchWebPage() {
    // URL-encoding makes the whole original URL, including its own "?" and "&", a single params
    // value. For example, "a?b=1" becomes "a%3Fb%3D1".
    if (StringUtil.isBlank(data.token))
      return;
    try {
      String encodeUrl = URLEncoder.encode(data.url, "UTF-8");
      String autologinUrl = AppConstants.AUTO_LOGIN_URL_PREIX + "token=" + data.token + "&params=" + encodeUrl;
      Logger.d(LOG_TAG, "autoLoginURL params: " + encodeUrl);
      launchH5Activity(autologinUrl, data.title, data.pluginId);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  private void launchH5Activity(String url, String title, String plugId) {
    if (StringUtil.isBlank(url)) {
      return;
    }
    // The PARAMS bundle turns the JS bridge on and the nav bar off. Title and plugin id are added
    // only when non-empty, and the router receives the intent along with title and url.
    Intent intent = new Intent();
    ParamsParcelable bundle = new ParamsParcelable();
    bundle.setJsbridgeEnabled(true);
    bundle.setNavBarEnabled(false);
    intent.putExtra("PARAMS", bundle);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (!StringUtil.isEmpty(title)) {
      intent.putExtra("title", title);
    }
    if (!StringUtil.isEmpty(plugId)) {
      intent.putExtra("_plugin_id", plugId);
    }
    intent.putExtra("URL", url);
    AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(activity, title, url, true, intent);
  }

  static class UrlData {
    String url;
    String title;
    String pluginId;
    String token;
  }

  /**
   * 自动登录 task
   */
  static class AutoLoginTask extends AlikeBasicRequestTask {
    /**
     * Shared with the launcher's data field, so the token written here is read by launchWebPage().
     */
    private final UrlData data;

    protected AutoLoginTask(UrlData data) {
      this.data = data;
    }

    @Override
    public AsyncPresenterTask getNextTask() {
      return null;
    }

    @Override
    protected JSONObject setupParams() throws JSONException {
      return new JSONObject();
    }

    @Override
    protected int getTokenType() {
      return 4;
    }

    @Override
    protected TaskResult handleResponse(RemoteApiResponse result)
        throws JSONException {
      // Status 1 with a non-empty token stores it and returns 1, and anything else returns 10000
      // with token left unset. optString gives "" for a missing key, so the length check covers
      // that case too.
      if (result.status == 1) {
        String token = result.obj.optString("token");
        if (token != null && token.length() > 0) {
          data.token = token;
          return new TaskResult(1, null);
        }
      }
      return new TaskResult(10000, null);
    }

    @Override
    protected String getOpType() {
      return "autoLogin";
    }
  }
}
