/*
 * Shows a chat message's full text on its own screen, either as plain text with emoji spans or as
 * HTML in a hybrid web view. Callers launch it through start(), which puts the text and an HTML
 * flag into the intent. onCreate reads both back and builds one of the two views, and a tap on the
 * content calls finishActivity().
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.icbu.app.seller.R;

public class FullTextActivity extends ParentBaseActivity implements View.OnClickListener {
    /**
     * Set only in HTML mode and stays null for plain text, which is why onDestroy checks it before
     * destroying it.
     */
    private IHybridWebViewBase mIHybridWebViewBase;

    public static void start(final Context context, final CharSequence fullText, boolean isHtmlText) {
        Intent intent = new Intent(context, FullTextActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, fullText);
        // The standard EXTRA_HTML_TEXT key carries a boolean flag here, not HTML; onCreate reads
        // it with getBooleanExtra and a false default.
        intent.putExtra(Intent.EXTRA_HTML_TEXT, isHtmlText);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_text);

        Intent intent = getIntent();
        CharSequence fullText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        // Null or empty text closes the screen at once, and the return keeps the view setup below
        // from running.
        if (TextUtils.isEmpty(fullText)) {
            finish();
            return;
        }

        FrameLayout container = (FrameLayout) findViewById(R.id.id_container_activity_full_text);
        container.setOnClickListener(this);
        boolean isHtmlText = intent.getBooleanExtra(Intent.EXTRA_HTML_TEXT, false);
        if (!isHtmlText) {
            TextView fullTextView = (TextView) findViewById(R.id.id_text_activity_full_text);
            // The text first goes through HermesUtils.replaceNewLineCode, and
            // EmojiTextView.getSmilySpan then builds the spanned text shown in the TextView.
            fullTextView.setText(EmojiTextView.getSmilySpan(this,
                    HermesUtils.replaceNewLineCode(fullText.toString())));
        } else {
            // load html
            container.setBackgroundColor(Color.WHITE);
            mIHybridWebViewBase = HybridInterface.getInstance().newHybridWebView(this);
            // The web view fills the container and receives the taps, so it gets the same listener
            // to keep tap-to-close working.
            mIHybridWebViewBase.getView().setOnClickListener(this);
            container.addView(mIHybridWebViewBase.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mIHybridWebViewBase.loadData(fullText.toString(), "text/html; charset=utf-8", "UTF-8");
        }
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on the first call and cached in the inherited field, so later calls return the
        // same object with behavix tracking turned off.
        if (this.mPageTrackInfo == null) {
            this.mPageTrackInfo = new PageTrackInfo("imFullText");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return this.mPageTrackInfo;
    }

    @Override
    public void onDestroy() {
        if (mIHybridWebViewBase != null) {
            mIHybridWebViewBase.destroy();
        }
        mIHybridWebViewBase = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        finishActivity();
    }
}
