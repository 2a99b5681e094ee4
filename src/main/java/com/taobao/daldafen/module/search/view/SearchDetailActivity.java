/*
 * Opens a search page limited to one data type and returns a result to the activity that started
 * it. start packs the biz type, type string and key into the intent, and initData reads
 * "data_type" and "key" back. setSearchEditText maps the type string to an icon and a hint, and
 * initFragment adds a single SearchDetailFragment carrying the same key and type. Search actions
 * from the keyboard pass non-empty text to currentPage.onKeyWordsChange. Cancel finishes with
 * RESULT_CANCELED and a "clean_up" flag.
 */
package com.taobao.daldafen.module.search.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.search.SearchActivity;
import com.taobao.daldafen.module.search.SearchUtil;
import com.taobao.qui.cell.CeIconFontTextView;

/**
 * Description:
 * <p>
 * mSearchType: 用来记录是那个类型点击详细视图
 */
public class SearchDetailActivity extends SearchActivity {

    /**
     * The type string received as "data_type". It selects the icon and hint, and it is passed on
     * to the fragment.
     */
    private String mSearchType;

    /**
     * Extra name under which start stores the biz type.
     */
    private final static String KEY_BIZ= "kb";

    private  SearchDetailFragment searchDetailFragment;

    public static void start(Activity activity, String bizType, String searchType, String keyWord, Bundle args) {
        Intent intent = new Intent(activity, SearchDetailActivity.class);
        // The caller's bundle is copied first. The three named extras therefore overwrite any
        // entries of the same name in args.
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(KEY_BIZ, bizType);
        intent.putExtra("data_type", searchType);
        intent.putExtra("key", keyWord);
        // Started for a result with request code 0, so the cancel result set in initView reaches
        // the caller.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keyWords is read after super.onCreate and is filled by initData from the "key" extra.
        if (StringUtils.isNotEmpty(keyWords)){
            mSearchEditText.setText(keyWords);
            // Puts the cursor at the end of the text. For example, the key "shoe" gives selection
            // 4.
            mSearchEditText.setSelection(keyWords.length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() != null) {
            // Either value is null when its extra is missing. A null type is handled by the switch
            // in setSearchEditText.
            mSearchType = getIntent().getStringExtra("data_type");
            keyWords = getIntent().getStringExtra("key");
        }
    }

    @Override
    protected void initView(){
        super.initView();
        mBackView.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_CANCELED with "clean_up" set to true, and hides the
                // keyboard before finishing.
                Intent intent = new Intent();
                intent.putExtra("clean_up", true);
                setResult(RESULT_CANCELED, intent);
                SearchUtil.hideSoftKeyBoard(SearchDetailActivity.this,mSearchEditText);
                finish();
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing hides the close button and empties the text. The keyboard is then
                // hidden and shown again.
                mCloseButton.setVisibility(View.GONE);
                mSearchEditText.setText("");
                SearchUtil.hideSoftKeyBoard(SearchDetailActivity.this,mSearchEditText);
                SearchUtil.showSoftKeyBoard(SearchDetailActivity.this, mSearchEditText);
            }
        });
    }

    @Override
    protected void setSearchEditText() {
        super.setSearchEditText();

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action is consumed. Empty text still hides the keyboard and
                // returns true, but starts no search. Other actions return false, so default
                // handling applies.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        keyWords = view.getText().toString();
                        SearchUtil.hideSoftKeyBoard(SearchDetailActivity.this,mSearchEditText);
                        if (StringUtils.isNotEmpty(keyWords)){
                            currentPage.onKeyWordsChange(keyWords, null);
                        }
                        return true;
                }

                return false;
            }
        });

        // Default icon, kept when the type string matches no case.
        mDrawableId = R.string.ic_search;

        int searchTypeVal = -1;
        // A null type is mapped to "" because switching on a null String throws
        // NullPointerException. Unknown strings leave the value at -1, so the default icon and the
        // existing hint remain. For example, "ww_group" gives 3, which selects the group icon and
        // group hint.
        switch (mSearchType == null ? "" : mSearchType) {
            case "contacts":
                searchTypeVal = 0;
                break;
            case "ww_chat":
                searchTypeVal = 1;
                break;
            case "system_message":
                searchTypeVal = 2;
                break;
            case "ww_group":
                searchTypeVal = 3;
                break;
            case "item":
                searchTypeVal = 4;
                break;
        }

        switch (searchTypeVal) {
            case 0:
                mDrawableId = R.string.ic_people;
                mSearchEditText.setHint(R.string.search_edit_hint_contacts);
                break;
            case 1:
                mDrawableId = R.string.ic_interactive;
                mSearchEditText.setHint(R.string.search_edit_hint_group_message);
                break;
            case 2:
                mDrawableId = R.string.ic_message;
                mSearchEditText.setHint(R.string.search_edit_hint_person_message);
                break;
            case 3:
                mDrawableId = R.string.ic_group;
                mSearchEditText.setHint(R.string.search_edit_hint_group);
                break;
            case 4:
                mDrawableId = R.string.ic_commodity;
                mSearchEditText.setHint(R.string.biz_search_edit_hint_product);
                break;
        }

        CeIconFontTextView icfSearch = (CeIconFontTextView) findViewById(R.id.icf_search);
        // mDrawableId holds a string resource id, which the icon-font view shows as its glyph.
        icfSearch.setText(mDrawableId);
    }

    @Override
    protected void initFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is created and added only once per activity instance. Later calls only show
        // it again. Its arguments carry the same key and type that initData read.
        if (searchDetailFragment == null) {
            searchDetailFragment = SearchDetailFragment.instance();
            Bundle args = new Bundle();
            args.putString("key", keyWords);
            args.putString("data_type", mSearchType);
            searchDetailFragment.setArguments(args);
            searchDetailFragment.setPageTransaction(pageTransaction);
            transaction.add(R.id.fl_fragment_container, searchDetailFragment, SearchDetailFragment.TAG);
        }
        // Any previous page is hidden, not removed.
        if (currentPage != null) {
            transaction.hide(currentPage);
        }
        // commitAllowingStateLoss lets the commit run even after state has been saved, though the
        // change may then be lost on restore.
        transaction.show(searchDetailFragment).commitAllowingStateLoss();
        // currentPage now points to the detail fragment, so keyboard search actions reach it.
        currentPage = searchDetailFragment;
    }
}
