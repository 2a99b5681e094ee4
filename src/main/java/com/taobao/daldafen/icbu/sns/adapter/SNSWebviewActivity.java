/*
 * Hosts a WebView that opens the authorization page named by the launching intent's "url" extra
 * and watches its redirects to bind a LinkedIn, Pinterest or Facebook account to the current
 * account. Both shouldOverrideUrlLoading overloads pass each navigation to handleRedirectUrl,
 * which checks the state parameter and starts MyAsyncTask with a platform type (0 LinkedIn, 1
 * Pinterest, 2 Facebook). On a background thread the task exchanges a code for a token where the
 * platform needs it, fetches the profile through httpUrlConnetionGet and sends a bind request
 * through MtopWrapper. Its result becomes a toast; success also sets RESULT_FIRST_USER, and the
 * activity then finishes, clearing cookies in onDestroy.
 */
package com.taobao.daldafen.icbu.sns.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSWebviewActivity extends Activity {

    /**
     * Its client sends every navigation through handleRedirectUrl before the page may load.
     */
    private WebView webView;

    /**
     * Holds the latest handleRedirectUrl result from either override; it is only read right after
     * being set.
     */
    private boolean isOverride;

    private CoTitleBar coTitleBar;

    /**
     * Only cookies are removed. CookieManager is process-wide, so this clears cookies for every
     * WebView in the app, not just this one.
     */
    private void clearWebViewCache() {
        CookieSyncManager.createInstance(this);           //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
    }

    /**
     * Returns true when the load must be stopped: a recognised redirect that started a task, or a
     * state mismatch that finished the activity. Returns false for any other URL and for a
     * Facebook redirect lacking publish_actions, so the WebView loads those pages itself.
     */
    private boolean handleRedirectUrl(String url) {
        boolean isMatch = true;
        // For LinkedIn the authorization code is traded for a token with a GET to the token
        // endpoint. The redirect_uri sent here has to match the one used when authorizing.
        if (url.startsWith("https://www.marketplace.example/linked_in")) {
            // The state is checked before anything is parsed; on a mismatch the activity closes
            // and no request is made.
            if (!isExpectedState(Uri.parse(url))) {
                finish();
                return true;
            }
            // A redirect without a code gives null, which string concatenation appends as the text
            // "null".
            String code = Uri.parse(url).getQueryParameter("code");
            String requesturl = "https://www.linkedin.com/oauth/v2/accessToken?grant_type=authorization_code";
            requesturl += "&client_id=YOUR_LINKEDIN_CLIENT_ID";
            requesturl += "&client_secret=YOUR_LINKEDIN_CLIENT_SECRET";
            requesturl += "&code=";
            requesturl += code;
            requesturl += "&redirect_uri=";
            requesturl += Uri.encode("https://www.marketplace.example/linked_in/authorize");

            // Type 0 selects the LinkedIn branch in MyAsyncTask, which then reads the token,
            // fetches the profile and binds.
            new MyAsyncTask(requesturl, 0).execute();
        } else if (url.startsWith("https://www.marketplace.example/pinterest")) {
            if (!isExpectedState(Uri.parse(url))) {
                finish();
                return true;
            }
            String code = Uri.parse(url).getQueryParameter("code");
            String requesturl = "https://api.pinterest.com/v1/oauth/token?grant_type=authorization_code";
            requesturl += "&client_id=YOUR_PINTEREST_APP_ID";
            requesturl += "&client_secret=YOUR_PINTEREST_APP_SECRET";
            requesturl += "&code=";
            requesturl += code;

            new MyAsyncTask(requesturl, 1).execute();
        } else if (url.startsWith("https://www.marketplace.example/facebook")) {
            // Facebook returns the token after a '#'. Uri.getQueryParameter ignores fragments, so
            // ".../facebook/authorize?#access_token=T&expires_in=3600" is rewritten to
            // ".../facebook/authorize?access_token=T&expires_in=3600" to make the values readable
            // as query parameters.
            if (url.contains("https://www.marketplace.example/facebook/authorize?#")) {
                url = url.replace("https://www.marketplace.example/facebook/authorize?#", "https://www.marketplace.example/facebook/authorize?");
            }

            Uri uri = Uri.parse(url);
            String access_token = uri.getQueryParameter("access_token");
            String expires_in = uri.getQueryParameter("expires_in");
            String granted_scopes = uri.getQueryParameter("granted_scopes");
            // A missing or empty granted_scopes skips this check. A list without publish_actions
            // shows a toast and returns false, leaving the activity open on the redirect page.
            if (granted_scopes != null && !granted_scopes.isEmpty()) {
                if (!granted_scopes.contains("publish_actions")) {
                    Toast.makeText(SNSWebviewActivity.this, "拒绝权限", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // Unlike the other branches, here the state is checked only after the scope check.
            if (!isExpectedState(uri)) {
                finish();
                return true;
            }
            // Facebook needs no code exchange. The token is used directly to ask the Graph API for
            // the profile, and the token and expires_in travel with the task for the bind request.
            String requesturl = "https://graph.facebook.com/me?access_token=" + access_token;
            new MyAsyncTask(requesturl, 2, access_token, expires_in).execute();
        } else {
            isMatch = false;
        }
        return isMatch;
    }

    /**
     * True when the redirect carries the state that the authorize URL was opened with; a page
     * opened without a state takes the redirect as it comes.
     */
    private boolean isExpectedState(Uri redirect) {
        // The extra is read on every call. An expected state against a redirect with no state
        // fails, because equals(null) is false.
        String state = getIntent().getStringExtra("state");
        return state == null || state.equals(redirect.getQueryParameter("state"));
    }

    /**
     * @param url 完整的URL，包含参数
     */
    public String httpUrlConnetionGet(String url, String strKey, String strVal, boolean isGet) {
        // Returns the body on HTTP 200, or null on any other status, a malformed URL or an
        // IOException. The url must contain '?'. Without one, indexOf gives -1 and substring
        // throws an unchecked exception that the catches below do not handle.
        String response = null;
        try {
            String path = url.substring(0, url.indexOf("?"));
            String param = url.substring(url.indexOf("?") + 1);
            //新建HttpURLConnection管理类HttpURLConnection
            if (!isGet) {
                // For POST the query is removed from the URL and written as the request body
                // further down.
                url = path;
            }
            URL realUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) realUrl.openConnection();
            //指定要求为GET方法，默认是GET
            con.setConnectTimeout(5 * 1000);
            if (isGet) {
                con.setRequestMethod("GET");
            } else {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
            }

            // The header is set only when both key and value are non-empty, and the value gets a
            // "Bearer " prefix. Key "Authorization" with token T sends "Authorization: Bearer T";
            // passing null or "" sends no header.
            if (!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strVal)) {
                con.setRequestProperty(strKey, String.format("Bearer %s", strVal));
            }

            if (isGet) {
                con.connect();
            } else {
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                con.setRequestProperty("Charset", "UTF-8");
                con.connect();
                // DataOutputStream.writeBytes keeps only the low byte of each char, so the body
                // must be ASCII, as URL-encoded form data is.
                DataOutputStream out = new DataOutputStream(con.getOutputStream());
                out.writeBytes(param);
                out.flush();
                out.close();
            }

            //从HttpURLConnection的字节流读数据

            try {
                // A non-200 status leaves response null, and the error stream is never read.
                if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    try {
                        StringBuffer buffer = new StringBuffer();
                        String line = "";
                        // readLine drops line terminators, so a multi-line body is joined without
                        // newlines; JSON parsing is unaffected.
                        while ((line = in.readLine()) != null) {
                            buffer.append(new String(line.getBytes("UTF-8")));
                        }
                        response = buffer.toString();
                    } finally {
                        in.close();
                    }
                }
            } finally {
                // Disconnects in a finally block, so the connection is released even when reading
                // throws.
                con.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        coTitleBar = (CoTitleBar) findViewById(R.id.actionbar);
        coTitleBar.setTitle(getString(R.string.asc_sns_auth_title));
        webView = (WebView) findViewById(R.id.mWebView);
        // On API 24+ the WebView calls the WebResourceRequest overload, and below that the String
        // one. Each overload checks the SDK level, so a redirect is handled only once.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A null request is blocked rather than loaded.
                if (request == null) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String url = request.getUrl().toString();
                    isOverride = handleRedirectUrl(url);
                    if (isOverride) {
                        return isOverride;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // A null or empty URL is blocked rather than loaded.
                if (StringUtils.isEmpty(url)) {
                    return true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    isOverride = handleRedirectUrl(url);
                    if (isOverride) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Both page callbacks only delegate to the default client.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the pages loaded here.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        Intent intent = getIntent();
        // The "url" extra is loaded as given; its redirects later drive handleRedirectUrl.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cookies are cleared when the activity is destroyed, including after either task calls
        // finish.
        clearWebViewCache();
    }

    /**
     * Binds using a temporary token. It sends the token and a platform name to the
     * snsAccountBindByTempToken API and returns true only when that API reports success. It
     * returns false when there is no current account or the call fails. Types 0, 1 and 2 map to
     * LINKED_IN, PINTEREST and FACEBOOK; any other type leaves snsPlatform out.
     */
    public class TempTokenTask extends AsyncTask<Void, Void, Boolean> {
        private String mToken;
        private int mType;

        public TempTokenTask(String token, int type) {
            mType = type;
            mToken = token;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            AccountManager accountManager = AccountManager.getInstance();
            Boolean ret = false;
            if (accountManager != null && accountManager.getCurrentAccount() != null) {
                JSONObject param = new JSONObject();
                JSONObject object = new JSONObject();
                try {
                    param.put("tempToken", mToken);
                    if (mType == 0) {
                        param.put("snsPlatform", "LINKED_IN");
                    } else if (mType == 1) {
                        param.put("snsPlatform", "PINTEREST");
                    } else if (mType == 2) {
                        param.put("snsPlatform", "FACEBOOK");
                    }
                    object.put("api", "mtop.alibaba.intl.mobile.snsAccountBindByTempToken");
                    object.put("param", param);
                    object.put("ecode", "0");
                    object.put("isHttps", "1");
                    object.put("isSec", "0");
                    object.put("post", "0");
                    object.put("v", "1.0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // syncRequestMtop blocks, which is why it runs in doInBackground and not on the UI
                // thread.
                MtopResponse mtopResponse = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), object, true, true);
                if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                    ret = true;
                }

            }

            return ret;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Every outcome ends the activity. Only true sets RESULT_FIRST_USER for the caller.
            if (aBoolean == null) {
                Toast.makeText(SNSWebviewActivity.this, "请求异常", Toast.LENGTH_LONG).show();
            } else if (aBoolean) {
                Toast.makeText(SNSWebviewActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                setResult(RESULT_FIRST_USER);
            } else {
                Toast.makeText(SNSWebviewActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    /**
     * Runs the exchange, profile fetch and bind for one platform. It returns true when the bind
     * API succeeds and false when the first request or the Pinterest scope check fails. Any parse
     * error or failed bind returns null, which shows "请求异常".
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private String requesturl;
        private int mType;
        /**
         * mToken and mExpires are set only by the four-argument constructor, which the Facebook
         * branch uses; they stay null otherwise.
         */
        private String mToken;
        private String mExpires;

        /**
         * The token is sent in an Authorization header, so this URL carries no query values. It
         * still ends in '?', which httpUrlConnetionGet needs.
         */
        private final String LINK_IN = "https://api.linkedin.com/v2/me?";
        /**
         * The Pinterest token is appended to this query instead of going in a header.
         */
        private final String PINTEREST = "https://api.pinterest.com/v1/me/?access_token=";


        public MyAsyncTask(String url, int type) {
            requesturl = url;
            mType = type;
        }

        public MyAsyncTask(String url, int type, String access_token, String expires_in) {
            requesturl = url;
            mType = type;
            mToken = access_token;
            mExpires = expires_in;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Pinterest exchanges the code via POST, the others via GET
            String response = httpUrlConnetionGet(requesturl, null, null, mType != 1);
            // A failed first request returns false, shown as "绑定失败".
            if (response == null) {
                return false;
            }
            switch (mType) {
                case 0: // LINKED_IN
                    try {
                        JSONObject json = new JSONObject(response);
                        String access_token = json.getString("access_token");
                        String expires_in = json.getString("expires_in");

                        Date date = new Date();
                        // The expiry is in epoch milliseconds: expires_in "5184000" gives now plus
                        // 5,184,000,000 ms.
                        long time = date.getTime() + Long.parseLong(expires_in) * 1000;

                        // If this call returns null, the parse below fails and the outer catch
                        // ends the case, leading to null.
                        response = httpUrlConnetionGet(LINK_IN, "Authorization", access_token, true);

                        JSONObject json1 = new JSONObject(response);
                        String id = json1.getString("id");
                        String localizedFirstName = json1.getString("localizedFirstName");
                        String localizedLastName = json1.getString("localizedLastName");
                        try {
                            String appid = "YOUR_LINKEDIN_CLIENT_ID";

                            AccountManager accountManager = AccountManager.getInstance();
                            JSONObject param = new JSONObject();
                            JSONObject object = new JSONObject();
                            param.put("snsPlatform", "LINKED_IN");
                            param.put("snsAccessToken", access_token);
                            param.put("userId", id);
                            // Joined as "first last", e.g. "Ann Lee".
                            param.put("userName", String.format("%s %s", localizedFirstName, localizedLastName));
                            param.put("tokenDeathTimestamp", time);
                            param.put("appId", appid);
                            object.put("api", "mtop.alibaba.intl.mobile.supplier.snsAccountBindByAccessToken");
                            object.put("param", param);
                            object.put("ecode", "0");
                            object.put("isHttps", "1");
                            object.put("isSec", "0");
                            object.put("post", "0");
                            object.put("v", "1.0");

                            // The bind goes to the current account. AccountManager is not
                            // null-checked here, so a missing account throws and is caught below.
                            MtopResponse mtopResponse = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), object, true, true);
                            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                                return true;
                            }
                        } catch (JSONException e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The body must hold access_token, token_type and a scope array. A missing key
                // throws and ends in null.
                case 1: // PINTEREST
                    try {
                        JSONObject json = new JSONObject(response);
                        String access_token = json.getString("access_token");
                        json.getString("token_type");
                        JSONArray scope = json.getJSONArray("scope");
                        String strScope = scope.toString();
                        // Matches on the JSON text of the array, so ["read_public","write_public"]
                        // passes. Missing either scope returns false, not null.
                        if (strScope.contains("read_public") && strScope.contains("write_public")) {
                            String requesttext = PINTEREST + access_token;

                            // Empty strings keep httpUrlConnetionGet from adding an Authorization
                            // header.
                            response = httpUrlConnetionGet(requesttext, "", "", true);

                            JSONObject json1 = new JSONObject(response);
                            // The profile is nested under "data", read as a string and then parsed
                            // again.
                            String data = json1.getString("data");
                            JSONObject object = new JSONObject(data);

                            String id = object.getString("id");
                            String first_name = object.getString("first_name");
                            String last_name = object.getString("last_name");

                            Date date = new Date();
                            // Pinterest gives no expiry here, so 60 days is assumed:
                            // 60*60*24*60*1000 = 5,184,000,000 ms. The 60L makes the product a
                            // long, since that exceeds int's roughly 2.147 billion.
                            long time = date.getTime() + 60L * 60 * 24 * 60 * 1000;
                            try {
                                String appid = "YOUR_PINTEREST_APP_ID";

                                AccountManager accountManager = AccountManager.getInstance();
                                JSONObject param = new JSONObject();
                                JSONObject objectsubmit = new JSONObject();
                                param.put("snsPlatform", "PINTEREST");
                                param.put("snsAccessToken", access_token);
                                param.put("userId", id);
                                param.put("userName", String.format("%s %s", first_name, last_name));
                                param.put("tokenDeathTimestamp", time);
                                param.put("appId", appid);
                                objectsubmit.put("api", "mtop.alibaba.intl.mobile.supplier.snsAccountBindByAccessToken");
                                objectsubmit.put("param", param);
                                objectsubmit.put("ecode", "0");
                                objectsubmit.put("isHttps", "1");
                                objectsubmit.put("isSec", "0");
                                objectsubmit.put("post", "0");
                                objectsubmit.put("v", "1.0");

                                MtopResponse mtopResponse = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), objectsubmit, true, true);
                                if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                                    return true;
                                }
                            } catch (JSONException e) {
                            }
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The first request was the Graph /me call, so the body already holds id and name.
                case 2: // FACEBOOK
                    try {
                        JSONObject json = new JSONObject(response);
                        String id = json.getString("id");
                        String name = json.getString("name");
                        try {
                            String appid = "YOUR_FACEBOOK_APP_ID";

                            AccountManager accountManager = AccountManager.getInstance();
                            JSONObject param = new JSONObject();
                            JSONObject object = new JSONObject();
                            param.put("snsPlatform", "FACEBOOK");
                            param.put("snsAccessToken", mToken);
                            param.put("userId", id);
                            param.put("userName", name);
                            // A null mExpires (no expires_in in the redirect) makes parseLong
                            // throw NumberFormatException, which the outer catch turns into null.
                            long tokenDeathTimeStam = new Date().getTime() + Long.parseLong(mExpires) * 1000;
                            param.put("tokenDeathTimestamp", tokenDeathTimeStam);
                            param.put("appId", appid);
                            object.put("api", "mtop.alibaba.intl.mobile.supplier.snsAccountBindByAccessToken");
                            object.put("param", param);
                            object.put("ecode", "0");
                            object.put("isHttps", "1");
                            object.put("isSec", "0");
                            object.put("post", "0");
                            object.put("v", "1.0");

                            MtopResponse mtopResponse = MtopWrapper.syncRequestMtop(accountManager.getCurrentAccount(), object, true, true);
                            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                                return true;
                            }
                        } catch (JSONException e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Reached after a failed bind, a caught exception or an unknown type.
            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The same three outcomes as TempTokenTask: null, false and true each show their own
            // toast, and every case finishes the activity.
            if (aBoolean == null) {
                Toast.makeText(SNSWebviewActivity.this, "请求异常", Toast.LENGTH_LONG).show();
            } else if (aBoolean) {
                Toast.makeText(SNSWebviewActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                setResult(RESULT_FIRST_USER);
            } else {
                Toast.makeText(SNSWebviewActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }
}
