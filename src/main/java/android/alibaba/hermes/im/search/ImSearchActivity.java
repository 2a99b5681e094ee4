/*
 * Drives an IM search screen with three tabbed result pages (all, contacts, messages) under a
 * toolbar search box. Each contract created in initRuntimeEnv supplies one page's fragment and
 * title, and doSearch sends every query to all of them. Typed text is debounced through a shared
 * Handler and a single QueryRunnable, while the editor action and voice results search at once.
 * The clear button doubles as a voice-search trigger when the box is empty. A resize listener
 * tracks whether the soft keyboard is up, which decides both click tracking and keyboard hiding.
 */
package android.alibaba.hermes.im.search;

import android.alibaba.hermes.im.ActivityAtmBase;
import android.alibaba.hermes.im.login.ImLoginFailedTipsView;
import android.alibaba.hermes.im.search.contract.ImSearchContract;
import android.alibaba.hermes.im.search.fragment.AllSearchResultFragment;
import android.alibaba.hermes.im.search.fragment.ContactsSearchResultFragment;
import android.alibaba.hermes.im.search.fragment.MessageSearchResultFragment;
import android.alibaba.hermes.im.search.presenter.VoiceSearchPresenter;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;

@RouteScheme(scheme_host = "imSearch")
public class ImSearchActivity extends ActivityAtmBase implements ImSearchContract.SearchItemCallback,
                                                                ImSearchContract.TabCallback,
                                                                View.OnClickListener {

    /**
     * Number of result tabs; it sizes the contract list and the pager's offscreen limit, and it
     * must match the three contracts added in initRuntimeEnv.
     */
    private final static int TAB_COUNT = 3;

    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    private EditText mEditSearchBox;

    private ImageView mButtonClear;

    private VoiceSearchPresenter mVoicePresenter;

    private ArrayList<ImSearchContract> mSearchContracts;

    private ImLoginFailedTipsView mImLoginTipsView;

    // 软键盘是否弹出
    private boolean mImeActive;

    /**
     * The text watcher shares this Handler and runnable for debouncing; onDestroy clears the
     * handler's queue.
     */
    private Handler mQueryHandler = new Handler();
    private QueryRunnable mQueryRunnable = new QueryRunnable();

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_with_tab;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_im_search;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        startExpoTrack();
        mVoicePresenter = new VoiceSearchPresenter(this);

        PageTrackInfo pageTrackInfo = getPageInfo();
        // The order here fixes the tab order: index 0 is all, 1 is contacts and 2 is messages,
        // which onPageSelected and onTabChange rely on.
        mSearchContracts = new ArrayList<>(TAB_COUNT);
        Collections.addAll(mSearchContracts,
                           AllSearchResultFragment.newImSearchContract(pageTrackInfo),
                           ContactsSearchResultFragment.newImSearchContract(pageTrackInfo),
                           MessageSearchResultFragment.newImSearchContract(pageTrackInfo));
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        initCustomTitleControl();
    }

    private void initCustomTitleControl() {
        mEditSearchBox = (EditText) findViewById(R.id.toolbar_edit_text);
        // Caps input at 50 characters, so longer pasted text is cut before any query sees it.
        mEditSearchBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mEditSearchBox.setHint(R.string.im_search_hint);
        mEditSearchBox.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces is treated as empty here and
                // its query key becomes the empty string.
                String txt = s.toString().trim();
                // With empty text the button shows the mic icon when voice search is available;
                // otherwise it is hidden but keeps its layout space.
                if (TextUtils.isEmpty(txt)) {
                    if (mVoicePresenter.hasVoiceActivity()) {
                        mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
                    } else {
                        mButtonClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mButtonClear.setVisibility(View.VISIBLE);
                    mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
                }
                // Debounce: any pending query is dropped and the current text is rescheduled, so
                // typing "a", "ab" and "abc" less than 200 ms apart runs one search, for "abc".
                // Empty text is dispatched too.
                mQueryHandler.removeCallbacks(mQueryRunnable);
                mQueryRunnable.setParam(txt);
                mQueryHandler.postDelayed(mQueryRunnable, 200);
            }
        });
        // The search key runs the query at once and skips the delay; returning true consumes the
        // action even for empty text, so nothing else handles it.
        mEditSearchBox.setOnEditorActionListener((v, actionId, event) -> {
            String txt = v.getText().toString().trim();
            if (TextUtils.isEmpty(txt)) {
                return true;
            }
            doSearch(txt);
            return true;
        });
        // Focus and the keyboard are requested after 700 ms; the isDestroyed check avoids touching
        // the window if the activity has already finished.
        mEditSearchBox.postDelayed(() -> {
            if (isDestroyed()) {
                return;
            }
            mEditSearchBox.requestFocus();
            InputMethodUtil.showInputMethod(ImSearchActivity.this);
        }, 700);
        mEditSearchBox.setOnClickListener(this);

        mButtonClear = (ImageView) findViewById(R.id.toolbar_view_custom);
        mButtonClear.setOnClickListener(this);
        // The initial button state mirrors the empty-text branch of the watcher, because the
        // watcher fires only when the text changes.
        if (mVoicePresenter.hasVoiceActivity()) {
            mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
            mButtonClear.setVisibility(View.VISIBLE);
        } else {
            mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
            mButtonClear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        ResizeLinearLayout viewGroup = (ResizeLinearLayout) findViewById(R.id.id_container_im_search);
        // A shrinking container is taken as the keyboard opening: going from oldh 1800 to h 1100
        // sets mImeActive true, and growing back sets it false.
        viewGroup.setOnResizeListener((w, h, oldw, oldh) -> mImeActive = oldh > h);

        mViewPager = (ViewPager) findViewById(R.id.id_view_pager_im_search);
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Keeps all three pages alive, so each fragment stays attached while every query is sent
        // to all contracts.
        mViewPager.setOffscreenPageLimit(TAB_COUNT);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // Position 0 maps to the all-tab event, 1 to contacts, and any other position to
                // history, following the contract order.
                String eventName = position == 0 ? "2020MC_SearchMessages_TabAll" :
                    position == 1 ? "2020MC_SearchMessages_ContactsTab_Click" : "2020MC_SearchMessages_HistoryTab_Click";
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), eventName);
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);

        mImLoginTipsView = (ImLoginFailedTipsView) findViewById(R.id.id_view_login_tips);
        if (null != mImLoginTipsView) {
            mImLoginTipsView.setImTrackFrom("ImSearch");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(null != mImLoginTipsView){mImLoginTipsView.setContextOnResume();}
    }

    @Override
    public void onPause() {
        super.onPause();

        if(null != mImLoginTipsView){mImLoginTipsView.setContextOnPause();}
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.toolbar_view_custom) {
            // The raw text is checked untrimmed, so "  " counts as non-empty and a tap clears it;
            // on an empty box a tap starts voice search only if it is available.
            if (TextUtils.isEmpty(mEditSearchBox.getText())) {
                if (mVoicePresenter.hasVoiceActivity()) {
                    mVoicePresenter.startVoiceActivity();
                    BusinessTrackInterface.getInstance().commitClickEvent("VoiceSearchStartFromSearch", null);
                }
            } else {
                BusinessTrackInterface.getInstance().commitClickEvent("Clear", null);
                // Clearing fires the text watcher, which schedules a search with the empty key.
                mEditSearchBox.setText("");
            }
        } else if (viewId == R.id.toolbar_edit_text) {
            // Tracks taps on the box only when the keyboard is not already up, that is, when the
            // tap is what opens it.
            if (!mImeActive) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SearchClick");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter picks out the recognized phrases, and the first one is used as the query.
        ArrayList<String> voiceResults = this.mVoicePresenter.dealVoiceActivityResult(requestCode, resultCode, data);
        if (voiceResults != null && !voiceResults.isEmpty()) {
            TrackMap param = new TrackMap("result", voiceResults.toString());
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Voice_Search_Success", param);

            String searchContent = voiceResults.get(0);
            // setText also fires the text watcher, so besides the immediate search below, a
            // debounced search for the same trimmed text runs 200 ms later.
            mEditSearchBox.setText(searchContent);
            if (!TextUtils.isEmpty(searchContent)) {
                doSearch(searchContent.trim());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending debounced query so it cannot run after destruction.
        if (null != mQueryHandler) {
            mQueryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClickSearchResult() {
        // Runs when a result is tapped, and hides the keyboard only if the resize listener last
        // saw it open.
        if (mImeActive) {
            InputMethodUtil.hideInputMethod(this);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on the first call and reused afterwards; behavix tracking is disabled for
        // this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("MessengerSearch");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    private void doSearch(String searchKey) {
        // Every contract receives the same key, so all tabs update together no matter which one is
        // shown.
        for (ImSearchContract contract : mSearchContracts) {
            contract.search(searchKey);
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                                                          "2020MC_SearchMessages_Searching",
                                                          new TrackMap("keyWord", searchKey));
    }

    @Override
    public void onTabChange(int destTabIndex) {
        mViewPager.setCurrentItem(destTabIndex);
    }

    /**
     * setText fires the text watcher, so this also triggers a debounced search for the trimmed
     * keyword.
     */
    public void setSearchEditKeyword(String keyWord) {
        mEditSearchBox.setText(keyWord);
        // The length of the text actually set puts the cursor at the end of the text.
        mEditSearchBox.setSelection(mEditSearchBox.getText().length());
    }

    /**
     * One reused instance holds the latest key; because the watcher removes it before posting it
     * again, at most one query is pending and it uses the newest text.
     */
    private class QueryRunnable implements Runnable {

        private String searchKey = null;

        @Override
        public void run() {
            // Guards against a run that was posted before destruction.
            if (isDestroyed()) {
                return;
            }
            doSearch(searchKey);
        }

        public void setParam(String searchKey) {
            this.searchKey = searchKey;
        }
    }

    /**
     * Fragments and titles are built once in the constructor from mSearchContracts, so that list
     * must already be filled when the adapter is created.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragments = new ArrayList<>();
        private final ArrayList<String> mTitles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            initDataFragment();
        }

        private void initDataFragment() {
            for (ImSearchContract contract : mSearchContracts) {
                mFragments.add(contract.newFragment());
                mTitles.add(contract.getTitle(ImSearchActivity.this));
            }
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports that no page keeps its position, so any notifyDataSetChanged makes the pager
            // treat every page as changed.
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back is tracked after the base back handling has run.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back");
    }

    @Override
    protected boolean isShowImNotificationInThisPage() {
        return false;
    }

}
