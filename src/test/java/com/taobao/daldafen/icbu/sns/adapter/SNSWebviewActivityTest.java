/*
 * Opens the authorisation page the way the authorisations screen does: a platform model is handed
 * to SNSAuthManageActivity, onConfirmAuth starts the web page for a result, and SNSWebviewActivity
 * is built from the started intent. Redirects are then fed straight to the page's WebViewClient
 * through shouldOverrideUrlLoading with a hand-made request. The second test replaces the
 * AsyncTask executor with a list, so that a token exchange is counted instead of run, and the
 * After method puts the executor back.
 */
package com.taobao.daldafen.icbu.sns.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthModel;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSBindingStatusData;
import com.taobao.qianniu.icbu.sns.SNSAuthManageActivity;
import com.taobao.qui.component.titlebar.TitleBarViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The social authorisation page, opened from the authorisations screen for a platform: it loads the platform's authorize URL and catches the redirect back to the address that URL names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SNSWebviewActivityTest {

    @Test
    public void loadsTheAuthorizeUrlAndCatchesTheRedirectItNames() {
        // A supported Facebook binding status is the only platform in the list that the management
        // screen receives.
        SNSBindingStatusData data = new SNSBindingStatusData();
        data.setSnsPlatform("FACEBOOK");
        data.setSupport(true);
        SNSAuthModel facebook = new SNSAuthModel(data);
        ArrayList<SNSAuthModel> platforms = new ArrayList<>();
        platforms.add(facebook);
        // The launcher intent is built from an activity that is never started; only the intent's
        // extras are used.
        SNSAuthManageActivity manage = Robolectric.buildActivity(SNSAuthManageActivity.class,
                SNSAuthManageActivity.getLauncherIntent(Robolectric.buildActivity(Activity.class).get(), platforms)).setup().get();
        manage.onConfirmAuth(facebook);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(SNSWebviewActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The authorisation page is started for a result, with request code 1024.
        assertEquals(1024, sent.requestCode);
        // The url extra holds the full authorize URL, and its redirect_uri parameter is read
        // further down.
        String authorize = sent.intent.getStringExtra("url");

        SNSWebviewActivity page = Robolectric.buildActivity(SNSWebviewActivity.class, sent.intent).setup().get();
        assertNotNull(TitleBarViews.withText(page.findViewById(R.id.actionbar), page.getString(R.string.asc_sns_auth_title)));
        WebView web = page.findViewById(R.id.mWebView);
        // The web view must load exactly the URL the page was given.
        assertEquals(authorize, Shadows.shadowOf(web).getLastLoadedUrl());

        // the platform sends the user back to the redirect address with the granted scopes; without publishing the grant is refused
        String redirect = Uri.parse(authorize).getQueryParameter("redirect_uri") + "?#access_token=t1&granted_scopes=email";
        // The request is built by hand; apart from getUrl it reports a main-frame GET redirect
        // with no gesture and no headers.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(redirect);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        // The latest toast must carry the refusal text, compared exactly as written.
        assertEquals("\u62d2\u7edd\u6743\u9650", ShadowToast.getTextOfLatestToast());
    }

    @After
    public void restoreTheTaskExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void takesOnlyTheRedirectThatCarriesTheStateOfItsOwnRequest() {
        List<Runnable> exchanges = new ArrayList<>();
        // Each AsyncTask handed to the executor is added to exchanges instead of running, so the
        // list size counts how many exchanges began.
        ShadowPausedAsyncTask.overrideExecutor(exchanges::add);
        SNSBindingStatusData data = new SNSBindingStatusData();
        data.setSnsPlatform("FACEBOOK");
        data.setSupport(true);
        SNSAuthModel facebook = new SNSAuthModel(data);
        ArrayList<SNSAuthModel> platforms = new ArrayList<>();
        platforms.add(facebook);
        SNSAuthManageActivity manage = Robolectric.buildActivity(SNSAuthManageActivity.class,
                SNSAuthManageActivity.getLauncherIntent(Robolectric.buildActivity(Activity.class).get(), platforms)).setup().get();
        manage.onConfirmAuth(facebook);
        // Confirming twice starts the page twice, giving two intents whose authorize URLs are
        // compared below.
        Intent first = Shadows.shadowOf(manage).getNextStartedActivityForResult().intent;
        manage.onConfirmAuth(facebook);
        Intent second = Shadows.shadowOf(manage).getNextStartedActivityForResult().intent;
        String firstState = Uri.parse(first.getStringExtra("url")).getQueryParameter("state");
        String secondState = Uri.parse(second.getStringExtra("url")).getQueryParameter("state");
        // Different states let a page tell its own redirect apart from one meant for the other
        // request.
        assertNotEquals(firstState, secondState);

        // a redirect that carries the other request's state is not exchanged, and the page closes
        SNSWebviewActivity page = Robolectric.buildActivity(SNSWebviewActivity.class, first).setup().get();
        // The redirect grants publish_actions and ends with state=, so each case below appends one
        // state value.
        String back = Uri.parse(first.getStringExtra("url")).getQueryParameter("redirect_uri")
                + "?#access_token=t1&expires_in=60&granted_scopes=publish_actions&state=";
        // The client reports the redirect as handled even when it refuses it.
        assertTrue(redirect(page, back + secondState));
        assertTrue(exchanges.isEmpty());
        assertTrue(page.isFinishing());

        // the one with its own state is
        SNSWebviewActivity again = Robolectric.buildActivity(SNSWebviewActivity.class, first).setup().get();
        assertTrue(redirect(again, back + firstState));
        // Exactly one exchange reached the executor, and the page stays open.
        assertEquals(1, exchanges.size());
        assertFalse(again.isFinishing());
    }

    /**
     * Sends url to the page's WebViewClient as a main-frame GET redirect with no gesture and
     * returns whether the client handled it.
     */
    private static boolean redirect(SNSWebviewActivity page, String url) {
        WebView web = page.findViewById(R.id.mWebView);
        return Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }
}
