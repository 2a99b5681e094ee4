/*
 * Screen that shows a chat message's text in full, either as plain text with emoji spans or as
 * HTML in a hybrid web view. In the seller app, start first tests the text with DomainMatcher and,
 * on a match, shows a warning dialog instead of opening the screen. The text and the HTML flag
 * travel in the EXTRA_TEXT and EXTRA_HTML_TEXT intent extras. A web view is created only in HTML
 * mode, and the lifecycle methods forward pause, resume and destroy to it when it exists. Tapping
 * the container or the web view closes the screen.
 */
package com.alibaba.hermes.im;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.hermes.im.util.DomainMatcher;
import android.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.Locale;

public class FullTextActivity extends ParentBaseActivity implements View.OnClickListener {

    /**
     * The viewport pins the scale to 1.0 and turns off zoom; the text fills the single %s inside
     * body.
     */
    private static final String HTML_PAGE_WRAP = "<html><head><meta name=\"viewport\"content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\"/></head><body>%s</body></html>";

    private IHybridWebViewBase mIHybridWebViewBase;

    public static void start(Context context, CharSequence text, boolean isHtml) {
        // Matching text never reaches the activity; the user sees only the warning dialog.
        if (ImUtils.sellerApp() && DomainMatcher.matchesDomain(text)) {
            final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_message_virus_check_popwindow, null);
            final AlertDialog actionDialog = new AlertDialog.Builder(context).setView(contentView).create();
            // Touching outside or pressing the submit button just closes the dialog; nothing opens
            // afterwards.
            actionDialog.setCanceledOnTouchOutside(true);
            ((Button) contentView.findViewById(R.id.cl_seller_warn_safety_submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                }
            });
            actionDialog.show();
            return;
        }
        Intent intent = new Intent(context, FullTextActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_HTML_TEXT, isHtml);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_text);

        Intent intent = getIntent();
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        // A missing or empty text closes the screen before any view is set up.
        if (TextUtils.isEmpty(text)) {
            finish();
            return;
        }
        FrameLayout container = findViewById(R.id.id_container_activity_full_text);
        // The container click listener, together with onClick, makes a tap anywhere close the
        // screen.
        container.setOnClickListener(this);

        boolean isHtml = intent.getBooleanExtra(Intent.EXTRA_HTML_TEXT, false);
        if (!isHtml) {
            TextView fullText = findViewById(R.id.id_text_activity_full_text);
            // Newline codes are converted before emoji spans are applied, so the spans are built
            // on the converted text.
            CharSequence showText = HermesUtils.replaceNewLineCode(text.toString());
            fullText.setText(EmojiTextView.getSmilySpan(this, showText));
        } else {
            // A white background sits behind the web page; the plain text path keeps the layout's
            // own background.
            container.setBackgroundColor(0xFFFFFFFF);
            IHybridWebViewBase webViewBase = HybridInterface.getInstance().newHybridWebView(this);
            // Kept in a field so onPause, onResume and onDestroy can reach the web view; it stays
            // null in plain text mode.
            mIHybridWebViewBase = webViewBase;
            webViewBase.getView().setOnClickListener(this);
            container.addView(webViewBase.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The text is inserted as is, so "<b>hi</b>" becomes
            // "...<body><b>hi</b></body></html>".
            String data = String.format(Locale.ENGLISH, HTML_PAGE_WRAP, text);
            webViewBase.loadData(data, "text/html; charset=utf-8", "UTF-8");
            // This monitor event is sent only when the HTML form is opened.
            MonitorTrackInterface.getInstance().sendCustomEvent(
                "ImChatMonitor", new TrackMap("case", "FullTextRftOpen"));
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed and released before super.onDestroy runs.
        if (null != mIHybridWebViewBase) {
            mIHybridWebViewBase.destroy();
        }
        mIHybridWebViewBase = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mIHybridWebViewBase) {
            mIHybridWebViewBase.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mIHybridWebViewBase) {
            mIHybridWebViewBase.resume();
        }
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first request and cached in the inherited field, with Behavix disabled.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("imFullText");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Shared click handler for the container and the web view.
        finishActivity();
    }
}
