/*
 * Runs a keyword search over inquiries from a search box in the toolbar. The screen opens with a
 * preview fragment and the keyboard raised; a text watcher shows the clear button only while the
 * box holds text. An editor action with non-blank trimmed text hides the keyboard, sends a
 * tracking event and replaces the content with an inquiry list for the "REC_AGGREGATED" folder
 * filtered by that keyword.
 */
package android.alibaba.inquiry.activity;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.fragment.FragmentInquiryList;
import android.alibaba.inquiry.fragment.FragmentInquirySearchPreview;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.network.util.StringUtil;

/**
 * 询盘搜索
 */

public class ActivityInquirySearch extends ActivityParentSecondary implements View.OnClickListener {


    protected EditText mEditSearchbox ;
    protected View mButtonClear ;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (isNeedFlipAnimation()) {
            overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        }

        // Both views come from the custom toolbar layout that getToolbarCustomViewLayout supplies.
        mEditSearchbox = (EditText) findViewById(R.id.toolbar_edit_text);
        mButtonClear = findViewById(R.id.toolbar_view_custom);
        mEditSearchbox.addTextChangedListener(mFilterTextWatcher);
        // Any editor action triggers this; blank or whitespace-only input is ignored, but the
        // action is still consumed by returning true.
        mEditSearchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                String tempTradingRecord = v.getText().toString().trim();
                if (!StringUtil.isEmptyOrNull(tempTradingRecord)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    onOpenSearchAction(tempTradingRecord);
                }
                return true;
            }
        });
        mButtonClear.setOnClickListener(this);
        // Starts hidden because the box starts empty; the watcher makes it visible once text is
        // typed.
        mButtonClear.setVisibility(View.INVISIBLE);
        mEditSearchbox.requestFocus();
        // The keyboard is shown from a task posted 200 ms after the focus request, not directly
        // inside onCreate.
        mEditSearchbox.postDelayed(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEditSearchbox, 0);
            }
        }, 200);

        // The preview fragment fills the content until the first search replaces it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInquirySearchPreview()).commitAllowingStateLoss();

    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_frame_content;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_base;
    }

    protected boolean isHeaderNeedChanged() {
        return false;
    }

    private TextWatcher mFilterTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Null or empty text hides the button by making it invisible, so it keeps its space in
            // the toolbar.
            if (null != s && s.length() > 0) {
                mButtonClear.setVisibility(View.VISIBLE);
            } else {
                mButtonClear.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void onOpenSearchAction(String keyword) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "searchClick", new TrackMap("keyword", keyword));
        // Each search builds a new fragment and replaces the previous one, so only the latest
        // keyword's results are shown.
        FragmentInquiryList fragmentInquiryList = FragmentInquiryList.newInstance("REC_AGGREGATED", getPageInfo(), false, false, keyword);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentInquiryList).commitAllowingStateLoss();

    }


    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily once, so events from this screen use the page name "InquirySearch".
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("InquirySearch");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_view_custom) {
            if(mEditSearchbox!=null){
                // Emptying the box makes the watcher hide the clear button; the current results
                // stay on screen.
                mEditSearchbox.setText("");
            }
        }
    }
}
