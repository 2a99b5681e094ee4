/*
 * Lets the user pick people to add to an existing group chat, from a recent-contacts page and a
 * grouped friends page, and submits the picks. onCreate reads conversationId and selfAliId from
 * the route URI, builds the views, then starts TribeAddPresenter, which reports back through
 * showLoading, showError, onLoadSuccess and the add-member outcome methods. Both list adapters
 * share one TribeAddSelectionState, so a pick on either page counts against the same cap and shows
 * in the same bottom avatar row. Confirming runs a local check, then an asynchronous network
 * check, then a second local check, before calling mPresenter.addMembers. The
 * mAddMembersSubmitting flag stays set from the click until one of those paths reports a result.
 */
package com.alibaba.hermes.im.tribe.add;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.tribe.TribeTrack;
import com.alibaba.hermes.im.tribe.common.TribeAddSelectionState;
import com.alibaba.hermes.im.tribe.common.TribeAddUi;
import com.alibaba.hermes.im.tribe.common.TribeSearchFieldBinder;
import com.alibaba.hermes.im.tribe.create.TribeInvalidMembersDialog;
import com.alibaba.hermes.im.tribe.create.TribeMemberSelectionPrecheck;
import com.alibaba.hermes.im.tribe.model.TribeAddCandidate;
import com.alibaba.hermes.im.tribe.model.TribeAddFriendGroup;
import com.alibaba.hermes.im.ui.contactlist.view.eprv.ExpandableRecyclerView;
import com.alibaba.hermes.im.util.I18nPlaceholderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tribe add members page: recent contacts and friends pages with search, a row of selected avatars and a
 * confirm button that runs member prechecks before asking {@link TribeAddPresenter} to add the members.
 */
@RouteScheme(scheme_host = "chatTribeAddMembersNative", before = {MemberSignInBefore.class})
public class TribeAddActivity extends ActivityAtmBase implements TribeAddPresenter.TribeAddUi {

    // ViewPager positions for the two pages, read by the pager adapter, the tab tracker and the
    // search jump; they must stay within the adapter's count of 2.
    private static final int PAGE_RECENT = 0;
    private static final int PAGE_FRIENDS = 1;

    // Visible while the presenter loads; mContent is hidden then and on error, and only
    // onLoadSuccess shows it again.
    private ProgressBar mProgress;
    private View mContent;
    private EditText mSearch;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private TextView mConfirm;
    private LinearLayout mSelectedAvatarRow;

    // Created in onCreate only after the route arguments pass, so it stays null when the page
    // finishes early; onConfirmClick and onDestroy check for that.
    private TribeAddPresenter mPresenter;
    // Taken from the route query; after parseRouteArgs succeeds it is non-empty and is sent with
    // every tracking event.
    @Nullable
    private String mConversationId;
    @Nullable
    private String mSelfAliId;

    // Unfiltered candidate lists, replaced by onLoadSuccess; the search filters copies of them,
    // and findCandidateByAliId looks names and avatars up in them.
    private List<TribeAddCandidate> mRecentAll = new ArrayList<TribeAddCandidate>();
    private List<TribeAddCandidate> mFriendsAll = new ArrayList<TribeAddCandidate>();
    // Selection cap from the presenter, 0 until loading finishes; it is shown on the confirm
    // button and in the cap toast.
    private int mMaxAdds;

    private TribeAddAdapter mRecentAdapter;
    private TribeAddFriendsExpandableAdapter mFriendsExpandableAdapter;
    // Shared by both adapters, so a contact picked on one page shows as picked on the other.
    private TribeAddSelectionState mSelection;

    @Nullable
    private ImLoginFailedTipsView mImLoginTipsView;
    // Main-looper handler passed to the network precheck and used for the delayed finish after a
    // successful add.
    private final Handler mMain = new Handler(Looper.getMainLooper());

    // True from a confirm click until an outcome callback or dialog dismissal clears it; it keeps
    // the confirm button disabled and makes repeated clicks return early.
    private boolean mAddMembersSubmitting;
    // Set while code, not the user, changes the selected tab, so onTabSelected records only real
    // tab switches.
    private boolean mSuppressTribeAddTabTrack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a missing or invalid route the page reports the reason and finishes before any
        // views are bound, so the presenter and adapters are never created.
        if (!parseRouteArgs()) {
            ImUtils.monitorUT("TribeAddInvalidRoute", new TrackMap("reason", "args"));
            finish();
            return;
        }
        // Inflates the page body into the shared container from activity_hermes_common_layout.
        FrameLayout container = (FrameLayout) findViewById(R.id.id_hermes_common_container);
        LayoutInflater.from(this).inflate(R.layout.activity_tribe_add_body, container, true);
        // Views and adapters must exist before load, because the presenter's callbacks write
        // straight into them.
        bindViews();
        initTribeImLoginTipsView();
        mPresenter = new TribeAddPresenter(this, this, mSelfAliId, mConversationId);
        mPresenter.load();
        ImUtils.trackExposure(getPageInfo(), TribeTrack.PAGE_NAME_ADD, commonTrackArgs());
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.im_tribe_title_select);
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    @NonNull
    public PageTrackInfo getPageInfo() {
        // Created once and reused, so every exposure and click event carries the same page info.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(TribeTrack.PAGE_NAME_ADD);
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @NonNull
    private TrackMap commonTrackArgs() {
        // Every event carries the conversation id and the user's own id.
        return new TrackMap("cId", mConversationId).addMap("selfAliId", mSelfAliId);
    }

    private boolean parseRouteArgs() {
        // Fails when there is no URI, when conversationId is empty, or when selfAliId is not
        // accepted by ImUtils.hasAliId; for example a URI with only selfAliId returns false.
        Uri data = getIntent() != null ? getIntent().getData() : null;
        if (data == null) {
            return false;
        }
        mConversationId = data.getQueryParameter("conversationId");
        mSelfAliId = data.getQueryParameter("selfAliId");
        if (TextUtils.isEmpty(mConversationId) || !ImUtils.hasAliId(mSelfAliId)) {
            return false;
        }
        return true;
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Restyles the toolbar after creation, then sets the page title.
        changeToolbarStyle();
        setActivityNavTitle(getActivityNavTitle());
    }

    private void initTribeImLoginTipsView() {
        mImLoginTipsView = (ImLoginFailedTipsView) findViewById(R.id.tribe_im_login_tips);
        // The tips view is configured only when it exists in the layout and there is a self id to
        // check the login against.
        if (mImLoginTipsView != null && !TextUtils.isEmpty(mSelfAliId)) {
            mImLoginTipsView.setSelfInfo(mSelfAliId);
            mImLoginTipsView.setImTrackFrom("TribeAddPage");
            mImLoginTipsView.setShowConnecting(false);
            mImLoginTipsView.setTipsBackgroundColor(Color.parseColor("#FEF2EC"));
        }
    }

    private void bindViews() {
        mProgress = (ProgressBar) findViewById(R.id.tribe_add_progress);
        mContent = findViewById(R.id.tribe_add_content);
        mSearch = (EditText) findViewById(R.id.tribe_search_field_edit);
        ImageView searchClear = (ImageView) findViewById(R.id.tribe_search_field_clear);
        mTabLayout = (TabLayout) findViewById(R.id.tribe_add_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.tribe_add_pager);
        mConfirm = (TextView) findViewById(R.id.tribe_add_confirm);
        mSelectedAvatarRow = (LinearLayout) findViewById(R.id.tribe_add_selected_avatars);
        TribeAddUi.applyConfirmButtonBackground(mConfirm);
        // Selection state is created first because both adapter constructors take it.
        mSelection = new TribeAddSelectionState();
        // Both listeners forward to the same three handlers, so the two pages behave the same on
        // selection, the cap and already-in-group taps.
        TribeAddAdapter.Listener recentListener = new TribeAddAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
                TribeAddActivity.this.onTribeAddSelectionChanged();
            }

            @Override
            public void onMaxSelectableReached() {
                TribeAddActivity.this.onTribeAddMaxSelectableReached();
            }

            @Override
            public void onAlreadyInGroupMemberClicked() {
                TribeAddActivity.this.onTribeAddAlreadyInGroupClicked();
            }
        };
        TribeAddFriendsExpandableAdapter.Listener friendsListener = new TribeAddFriendsExpandableAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
                TribeAddActivity.this.onTribeAddSelectionChanged();
            }

            @Override
            public void onMaxSelectableReached() {
                TribeAddActivity.this.onTribeAddMaxSelectableReached();
            }

            @Override
            public void onAlreadyInGroupMemberClicked() {
                TribeAddActivity.this.onTribeAddAlreadyInGroupClicked();
            }
        };
        mRecentAdapter = new TribeAddAdapter(recentListener, mSelection);
        mFriendsExpandableAdapter = new TribeAddFriendsExpandableAdapter(friendsListener, mSelection);
        // With a limit of 1 and only two pages, both pages stay attached once created.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new TribeAddListPagerAdapter());
        // Linking the tabs to the pager fires a tab selection during setup; that is why tracking
        // is suppressed just below.
        mTabLayout.setupWithViewPager(mViewPager);
        TribeAddUi.applyTabColors(mTabLayout);

        // Tab selections caused by setup are not user clicks; tracking resumes after the first layout pass.
        mSuppressTribeAddTabTrack = true;
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mSuppressTribeAddTabTrack) {
                    return;
                }
                // A null tab is recorded as the recent tab.
                int pos = tab != null ? tab.getPosition() : PAGE_RECENT;
                String tabName = pos == PAGE_RECENT ? "recent" : "friends";
                ImUtils.trackClick2101(getPageInfo(), "TribeAddTab", commonTrackArgs().addMap("tab", tabName));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Posted so the flag clears only after the setup already queued on the main thread has
        // run.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mSuppressTribeAddTabTrack = false;
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters both lists and may switch pages.
                applyFilterAndRefresh();
            }
        });
        TribeSearchFieldBinder.bind(mSearch, searchClear);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
        updateBottomBar();
    }

    private void onConfirmClick() {
        // Nothing happens with no picks, before the presenter exists, or while a submit is already
        // running.
        if (mSelection.getSelectedCount() == 0 || mPresenter == null || mAddMembersSubmitting) {
            return;
        }
        if (mSelfAliId == null) {
            return;
        }
        // The ids are copied once so the same list is checked and submitted through every async
        // step, even if the selection changes in between.
        final List<String> ids = new ArrayList<String>(mSelection.copySelectedAliIds());
        // A non-empty message means the picks fail a local rule; it is shown as a toast and
        // nothing is sent.
        final String syncErr = TribeMemberSelectionPrecheck.validateSyncBeforeRemote(this, mSelfAliId, ids);
        if (!TextUtils.isEmpty(syncErr)) {
            ToastUtil.showToastMessage(this, syncErr);
            return;
        }
        ImUtils.trackClick2101(getPageInfo(), "TribeAddConfirm",
                commonTrackArgs().addMap("count", String.valueOf(ids.size())));
        // The flag is set and the bar refreshed before the async work starts, so the confirm
        // button is already disabled while the network check runs.
        mAddMembersSubmitting = true;
        updateBottomBar();
        showDialogLoading();
        // The supplier lets the precheck skip its result once the page is finishing or the
        // presenter is destroyed.
        TribeMemberSelectionPrecheck.runNetworkPrecheckAsync(getApplicationContext(), mMain, mSelfAliId, ids,
                () -> isFinishing() || mPresenter.isDestroyed(),
                new TribeMemberSelectionPrecheck.Callback() {
                    @Override
                    public void onPrecheckPassed() {
                        dismissDialogLoading();
                        // The loading dialog is dismissed first, so it does not stay up when the
                        // page is closing.
                        if (isFinishing()) {
                            return;
                        }
                        // A second local check, this time including contact blocks, runs after the
                        // network check; on failure the flag is cleared so the user can change the
                        // picks.
                        String after = TribeMemberSelectionPrecheck.validateSyncIncludingContactBlock(
                                TribeAddActivity.this, mSelfAliId, ids);
                        if (!TextUtils.isEmpty(after)) {
                            mAddMembersSubmitting = false;
                            updateBottomBar();
                            ToastUtil.showToastMessage(TribeAddActivity.this, after);
                            return;
                        }
                        // The flag stays set here; one of the add-member outcome callbacks clears
                        // it or finishes the page.
                        mPresenter.addMembers(ids);
                    }

                    @Override
                    public void onPrecheckInvalidMembers(@NonNull List<String> invalidAli) {
                        dismissDialogLoading();
                        if (isFinishing()) {
                            return;
                        }
                        // The dialog looks up each invalid id in the loaded lists to show who it
                        // is; the flag is cleared only when the dialog closes, so the button stays
                        // disabled while it is open.
                        TribeInvalidMembersDialog.show(TribeAddActivity.this, invalidAli,
                                aliId -> TribeAddActivity.this.findCandidateByAliId(aliId),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mAddMembersSubmitting = false;
                                        updateBottomBar();
                                    }
                                });
                    }

                    @Override
                    public void onPrecheckError(@NonNull String message) {
                        dismissDialogLoading();
                        if (isFinishing()) {
                            return;
                        }
                        // A network failure clears the flag and shows the message, leaving the
                        // picks as they were.
                        mAddMembersSubmitting = false;
                        updateBottomBar();
                        ToastUtil.showToastMessage(TribeAddActivity.this, message);
                    }
                });
    }

    @Nullable
    private TribeAddCandidate findCandidateByAliId(@NonNull String aliId) {
        for (TribeAddCandidate c : mRecentAll) {
            if (aliId.equals(c.getAliId())) {
                return c;
            }
        }
        for (TribeAddCandidate c : mFriendsAll) {
            if (aliId.equals(c.getAliId())) {
                return c;
            }
        }
        return null;
    }

    private void onTribeAddSelectionChanged() {
        // Both adapters are refreshed because they draw the same shared selection.
        mRecentAdapter.notifyDataSetChanged();
        mFriendsExpandableAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    private void onTribeAddMaxSelectableReached() {
        // Fills the cap into the message; before loading finishes this would show 0.
        ToastUtil.showToastMessage(this,
                I18nPlaceholderUtils.getString(this, R.string.im_tribe_note_max_count, Integer.valueOf(mMaxAdds)));
    }

    private void onTribeAddAlreadyInGroupClicked() {
        ToastUtil.showToastMessage(this, getString(R.string.im_tribe_note_selected));
    }

    private void applyFilterAndRefresh() {
        // The query is trimmed and lower-cased with Locale.US to match matchesQuery; for example "
        // Acme " becomes "acme", which matches a company name of "ACME Trading".
        String q = mSearch.getText() != null ? mSearch.getText().toString().trim().toLowerCase(Locale.US) : "";
        List<TribeAddCandidate> recentFiltered = filterList(mRecentAll, q);
        List<TribeAddCandidate> friendsFiltered = filterList(mFriendsAll, q);
        mRecentAdapter.setRows(recentFiltered);
        // Friends are regrouped from the filtered list, so a group with no match is not built.
        List<TribeAddFriendGroup> groups = TribeAddFriendGrouper.buildDataGroups(friendsFiltered);
        mFriendsExpandableAdapter.setFriendGroups(groups);
        // setCurrentItem below selects a tab, so tracking is off for that call and on again right
        // after.
        mSuppressTribeAddTabTrack = true;
        // A non-empty query jumps to the friends page and expands every group so matches are
        // visible; clearing it returns to recent, which is also where onLoadSuccess lands.
        if (!TextUtils.isEmpty(q)) {
            mViewPager.setCurrentItem(PAGE_FRIENDS, false);
            mFriendsExpandableAdapter.expandAllGroup();
        } else {
            mViewPager.setCurrentItem(PAGE_RECENT, false);
        }
        mSuppressTribeAddTabTrack = false;
        updateBottomBar();
    }

    @NonNull
    private static List<TribeAddCandidate> filterList(@NonNull List<TribeAddCandidate> all, @NonNull String q) {
        // An empty query returns a new list holding every candidate, not the source list itself.
        if (TextUtils.isEmpty(q)) {
            return new ArrayList<TribeAddCandidate>(all);
        }
        List<TribeAddCandidate> out = new ArrayList<TribeAddCandidate>();
        for (TribeAddCandidate c : all) {
            if (matchesQuery(c, q)) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean matchesQuery(@NonNull TribeAddCandidate c, @NonNull String q) {
        // A null name or company counts as empty text, so only the other field can match; for
        // example a null name with company "acme corp" still matches "acme".
        String name = c.getDisplayName() != null ? c.getDisplayName().toLowerCase(Locale.US) : "";
        String comp = c.getCompanyName() != null ? c.getCompanyName().toLowerCase(Locale.US) : "";
        return name.contains(q) || comp.contains(q);
    }

    private void updateBottomBar() {
        int n = mSelection.getSelectedCount();
        // A negative cap is shown as 0 on the button.
        int max = Math.max(0, mMaxAdds);
        mConfirm.setText(I18nPlaceholderUtils.getString(this, R.string.im_tribe_remove_member_confirm_button,
                Integer.valueOf(n), Integer.valueOf(max)));
        // Enabled only with at least one pick and no submit running; a disabled button is also
        // dimmed.
        boolean canConfirm = n > 0 && !mAddMembersSubmitting;
        mConfirm.setEnabled(canConfirm);
        mConfirm.setAlpha(canConfirm ? 1f : 0.45f);
        refreshSelectedAvatars();
    }

    // The row is rebuilt from scratch each time, one avatar per selected id in the selection's
    // order; an id not in the loaded lists gets an avatar with no url or name.
    private void refreshSelectedAvatars() {
        if (mSelectedAvatarRow == null) {
            return;
        }
        mSelectedAvatarRow.removeAllViews();
        int sizePx = getResources().getDimensionPixelSize(R.dimen.tribe_add_bottom_avatar_size);
        int gapPx = getResources().getDimensionPixelSize(R.dimen.tribe_add_bottom_avatar_gap);
        for (String aliId : mSelection.copySelectedAliIds()) {
            TribeAddCandidate c = findCandidateByAliId(aliId);
            CircleImageView avatar = new CircleImageView(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(sizePx, sizePx);
            p.setMarginEnd(gapPx);
            avatar.setLayoutParams(p);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ConversationAvatarStyleHelper.bindCircleAvatar(avatar, this, c != null ? c.getAvatarUrl() : null,
                    c != null ? c.getDisplayName() : null);
            mSelectedAvatarRow.addView(avatar);
        }
    }

    // Two pages whose views reuse the activity's adapters, so refiltering updates visible pages
    // without recreating them.
    public class TribeAddListPagerAdapter extends PagerAdapter {
        private TribeAddListPagerAdapter() {
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own view, as instantiateItem returns it.
            return view == object;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (position == PAGE_RECENT) {
                RecyclerView rv = (RecyclerView) LayoutInflater.from(TribeAddActivity.this)
                        .inflate(R.layout.tribe_add_pager_page, container, false);
                rv.setLayoutManager(new LinearLayoutManager(TribeAddActivity.this));
                rv.setAdapter(mRecentAdapter);
                container.addView(rv);
                return rv;
            }
            // Every position other than PAGE_RECENT gets the expandable friends list.
            ExpandableRecyclerView erv = (ExpandableRecyclerView) LayoutInflater.from(TribeAddActivity.this)
                    .inflate(R.layout.tribe_add_pager_page_friends, container, false);
            erv.setLayoutManager(new LinearLayoutManager(TribeAddActivity.this));
            erv.setAdapter(mFriendsExpandableAdapter);
            container.addView(erv);
            return erv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page object is the view added in instantiateItem.
            container.removeView((View) object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles follow the same position mapping as instantiateItem.
            if (position == PAGE_RECENT) {
                return getString(R.string.asc_zoom_meeting_recent_contacts);
            }
            return getString(R.string.asc_zoom_meeting_select_friend);
        }
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_hermes_common_layout;
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_only;
    }

    @Override
    public void showLoading(boolean loading) {
        // Passing false only hides the spinner; the content becomes visible only through
        // onLoadSuccess.
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            mContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(@Nullable String message) {
        // The list area is hidden; a toast appears only when the presenter supplies a message.
        mContent.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastMessage(this, message);
        }
    }

    @Override
    public void onLoadSuccess(@NonNull List<TribeAddCandidate> recent, @NonNull List<TribeAddCandidate> friends,
                              int maxAdds) {
        // The presenter's lists are kept as given and filtered into copies later.
        mRecentAll = recent;
        mFriendsAll = friends;
        mMaxAdds = maxAdds;
        // Both adapters get the same cap, because they count against the shared selection.
        mRecentAdapter.setMaxSelectable(maxAdds);
        mFriendsExpandableAdapter.setMaxSelectable(maxAdds);
        mContent.setVisibility(View.VISIBLE);
        // Applies any text already typed into the search box to the new data.
        applyFilterAndRefresh();
    }

    @Override
    public void onAddMembersSuccess() {
        // Reports success to the caller, then finishes after 320 milliseconds so the toast starts
        // first; the submit flag is not cleared, so the button stays disabled until then.
        setResult(RESULT_OK);
        ToastUtil.showToastMessage(this, getString(R.string.common_success));
        mMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 320L);
    }

    @Override
    public void onAddMembersRiskBlocked(@NonNull List<String> riskSnippets, @Nullable String serverMessage) {
        String body;
        // Risk snippets become bullet lines, for example two snippets give "• a" and "• b" on
        // separate lines; otherwise the server message is used, then a generic text.
        if (!riskSnippets.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < riskSnippets.size(); i++) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append("\u2022 ").append(riskSnippets.get(i));
            }
            body = sb.toString();
        } else if (!TextUtils.isEmpty(serverMessage)) {
            body = serverMessage;
        } else {
            body = getString(R.string.im_tribe_invalid_content);
        }
        Dialog d = new AlertDialog.Builder(this)
                .setTitle(R.string.im_tribe_invalid_title)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The flag is cleared only when the dialog closes, so confirm stays disabled while it is
        // on screen.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAddMembersSubmitting = false;
                updateBottomBar();
            }
        });
        d.show();
    }

    @Override
    public void onAddMembersFailed(@Nullable String message) {
        // Clears the flag so the user can retry, and falls back to a generic retry message when
        // the server gives none.
        mAddMembersSubmitting = false;
        updateBottomBar();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastMessage(this, message);
        } else {
            ToastUtil.showToastMessage(this, getString(R.string.common_failed_retry));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login tips view follows the page's resume and pause.
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    @Override
    public void onPause() {
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismisses any loading dialog from a precheck that is still running, then lets the
        // presenter release its work.
        dismissDialogLoading();
        if (mAddMembersSubmitting) {
            mAddMembersSubmitting = false;
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
