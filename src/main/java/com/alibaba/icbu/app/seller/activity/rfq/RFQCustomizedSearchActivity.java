/*
 * Keyword entry screen for searching customized RFQs. A text watcher shows the clear control only
 * while the field holds text. The keyboard search action checks the keyword: a usable one opens
 * RfqCustomizedSearchResultActivity with it and closes this screen, and a blank one shows a tip.
 * The keyboard is shown once the views are set up and hidden on pause and before leaving.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class RFQCustomizedSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchZone;
    private View     searchClear;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        searchZone = (EditText) findViewById(R.id.toolbar_edit_text);
        searchClear = findViewById(R.id.toolbar_view_custom);
        searchClear.setOnClickListener(this);
        searchZone.setHint(R.string.rfq_search);
        searchZone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear control's space in the toolbar
                // layout, so the field does not shift as text comes and goes.
                if (editable.toString().length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        searchZone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_customized_btnsearch", null);
                    doSearch(searchZone.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        UIHelper.showKeyboard(this, searchZone);
    }

    private void doSearch(final String keyword) {
        // Keywords that StringUtil.isBlank rejects show a centered tip and keep the user on this
        // screen.
        if (!StringUtil.isBlank(keyword)) {
            UIHelper.hideKeyboard(this, searchZone);
            Intent intent = new Intent(this, RfqCustomizedSearchResultActivity.class);
            // If a result screen is already in the task, it and every activity above it are
            // replaced by one for the new keyword.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            // Finishing here means Back from the results does not return to this entry screen.
            finish();
        } else {
            UIHelper.showToastAsCenter(getApplicationContext(), R.string.rfq_search_keyword_tip);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses focus, so it does not stay open over the
        // next screen.
        UIHelper.hideKeyboard(this, searchZone);
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.search_customized_rfq);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_rfq_customized_search;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // The tracking info is created once on first request and reused afterwards; the click
        // events in this activity report under it.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("RFQ_customized_search");
        }
        return mPageTrackInfo;
    }
}
