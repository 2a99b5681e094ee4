/*
 * Runs the standalone group-chat creation screen: it reads the route URI, inflates a two-tab
 * contact picker, asks TribeCreatePresenter to load candidates, and lets the user choose members
 * before naming and creating the group. The recent-contacts list and the grouped friends list
 * share one TribeAddSelectionState, so a pick on either tab shows on both, and the search field
 * filters both lists and switches tabs. Confirm runs a quick synchronous check, then an
 * asynchronous member precheck, then the name sheet, then createTribeWithName. The presenter
 * reports back through the TribeCreateView callbacks, and mAddMembersSubmitting gates the confirm
 * button while a request is in flight.
 */
package com.alibaba.hermes.im.tribe.create;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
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

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.tribe.add.TribeAddAdapter;
import com.alibaba.hermes.im.tribe.add.TribeAddFriendGrouper;
import com.alibaba.hermes.im.tribe.add.TribeAddFriendsExpandableAdapter;
import com.alibaba.hermes.im.tribe.common.TribeAddSelectionState;
import com.alibaba.hermes.im.tribe.common.TribeAddUi;
import com.alibaba.hermes.im.tribe.common.TribeSearchFieldBinder;
import com.alibaba.hermes.im.tribe.model.TribeAddCandidate;
import com.alibaba.hermes.im.tribe.model.TribeAddFriendGroup;
import com.alibaba.hermes.im.tribe.setting.TribeRenameBottomSheetFragment;
import com.alibaba.hermes.im.ui.contactlist.view.eprv.ExpandableRecyclerView;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.hermes.im.util.I18nPlaceholderUtils;
import com.alibaba.hermes.im.util.OpenChatUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 独立建群页：进入即展示选人页（通讯录候选），选完成员后弹出命名，提交 {@code createTribe}。
 */
@RouteScheme(before = MemberSignInBefore.class, scheme_host = "chatTribeCreateNative")
public class TribeCreateActivity extends ActivityAtmBase implements TribeCreatePresenter.TribeCreateView {

    /**
     * Pager positions: the recent list is page 0 and the friends list is page 1, the same order
     * used by getPageTitle and instantiateItem.
     */
    private static final int PAGE_RECENT = 0;
    private static final int PAGE_FRIENDS = 1;

    /**
     * Created in onCreate only after the route arguments parse, so it stays null when the activity
     * finishes early; onDestroy and onConfirmClick check for that.
     */
    private TribeCreatePresenter mPresenter;

    /**
     * Required route parameter; parseRouteArgs rejects the route unless ImUtils.hasAliId accepts
     * it, and it keys the IM engine, the presenter and tracking.
     */
    @Nullable
    private String mSelfAliId;
    @Nullable
    private String mFromScene;
    /**
     * Optional route parameter; when present it is preselected once the candidates load and is
     * added to every tracking event.
     */
    @Nullable
    private String mTargetAliId;

    private ProgressBar mProgress;
    private View mContent;
    private EditText mSearch;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mSelectedAvatarRow;
    private TextView mConfirm;

    @Nullable
    private ImLoginFailedTipsView mImLoginTipsView;

    /**
     * One selection object handed to both adapters, so any change must notify both adapters (see
     * onTribeAddSelectionChanged).
     */
    private TribeAddSelectionState mSelection;
    private TribeAddAdapter mRecentAdapter;
    private TribeAddFriendsExpandableAdapter mFriendsExpandableAdapter;
    /**
     * Unfiltered candidate lists as delivered by the presenter; the adapters get filtered copies,
     * and these lists also back the aliId lookups for avatars and invalid-member dialogs.
     */
    private List<TribeAddCandidate> mRecentAll = new ArrayList<>();
    private List<TribeAddCandidate> mFriendsAll = new ArrayList<>();
    /**
     * Selection cap from the presenter; it stays 0 until the load succeeds, and updateBottomBar
     * clamps negatives to 0 for display.
     */
    private int mMaxAdds = 0;

    /**
     * True while the member precheck or the create request is running; it disables confirm through
     * TribeCreateUiRules and makes onConfirmClick return, and every result callback resets it.
     */
    private boolean mAddMembersSubmitting;
    /**
     * While true, tab selections are not tracked, so tab changes made by code are not reported as
     * user clicks.
     */
    private boolean mSuppressTribeAddTabTrack;

    /**
     * The name sheet currently on screen; cleared after create success or failure so later
     * callbacks fall back to toasts.
     */
    @Nullable
    private TribeRenameBottomSheetFragment mTribeNameSheet;

    /**
     * Set when the precheck passes after state was saved; the name sheet is shown on resume.
     */
    private boolean mPendingTribeNameSheet;

    /**
     * Main-thread handler used to finish the screen after the chat has been opened.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_hermes_common_layout;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.im_tribe_title_select);
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_only;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Route arguments are checked before any view is inflated; on failure the activity
        // finishes and returns, leaving the views and the presenter unset.
        if (!parseRouteArgs()) {
            ImUtils.monitorUT("TribeCreateInvalidRoute", new TrackMap("reason", "args"));
            finish();
            return;
        }

        FrameLayout container = (FrameLayout) findViewById(R.id.id_hermes_common_container);
        // The picker body is attached inside the shared container layout (attachToRoot true), so
        // bindViews can find its views by id.
        LayoutInflater.from(this).inflate(R.layout.activity_tribe_add_body, container, true);

        bindViews();
        initTribeImLoginTipsView();

        mPresenter = new TribeCreatePresenter(this, this, mSelfAliId);
        // Loading runs through the presenter and ends in onMemberPickLoadSuccess or
        // onMemberPickError.
        mPresenter.loadMemberPick();

        ImUtils.trackExposure(getPageInfo(), "TribeCreatePage", commonTrackArgs());
    }

    @Override
    public void onDestroy() {
        // The presenter is null when onCreate finished early on a bad route.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
        // A name sheet deferred by the precheck is shown here once fragment transactions are
        // allowed again; the flag is cleared first so it is shown only once.
        if (mPendingTribeNameSheet && !isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            mPendingTribeNameSheet = false;
            showTribeNameSheetForCreate();
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title is set again after the toolbar style change so the styled toolbar shows it.
        changeToolbarStyle();
        setActivityNavTitle(getString(R.string.im_tribe_title_select));
    }

    private void initTribeImLoginTipsView() {
        mImLoginTipsView = (ImLoginFailedTipsView) findViewById(R.id.tribe_im_login_tips);
        // The tips view may be absent from the layout, and it is configured only when a self aliId
        // is known.
        if (mImLoginTipsView != null && !TextUtils.isEmpty(mSelfAliId)) {
            mImLoginTipsView.setSelfInfo(mSelfAliId);
            mImLoginTipsView.setImTrackFrom("TribeCreatePage");
            mImLoginTipsView.setShowConnecting(false);
            mImLoginTipsView.setTipsBackgroundColor(Color.parseColor("#FEF2EC"));
        }
    }

    private void bindViews() {
        mProgress = findViewById(R.id.tribe_add_progress);
        mContent = findViewById(R.id.tribe_add_content);
        mSearch = findViewById(R.id.tribe_search_field_edit);
        ImageView searchClear = findViewById(R.id.tribe_search_field_clear);
        mTabLayout = findViewById(R.id.tribe_add_tab_layout);
        mViewPager = findViewById(R.id.tribe_add_pager);
        mSelectedAvatarRow = findViewById(R.id.tribe_add_selected_avatars);
        mConfirm = findViewById(R.id.tribe_add_confirm);
        TribeAddUi.applyConfirmButtonBackground(mConfirm);

        // The selection must exist before the adapters, since both take it in their constructors.
        mSelection = new TribeAddSelectionState();
        // Both listeners forward the same three events to the activity; the two adapters declare
        // separate Listener interfaces, so each needs its own instance.
        TribeAddAdapter.Listener recentListener = new TribeAddAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
                TribeCreateActivity.this.onTribeAddSelectionChanged();
            }

            @Override
            public void onMaxSelectableReached() {
                TribeCreateActivity.this.onTribeAddMaxSelectableReached();
            }

            @Override
            public void onAlreadyInGroupMemberClicked() {
                TribeCreateActivity.this.onTribeAddAlreadyInGroupClicked();
            }
        };
        TribeAddFriendsExpandableAdapter.Listener friendsListener = new TribeAddFriendsExpandableAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
                TribeCreateActivity.this.onTribeAddSelectionChanged();
            }

            @Override
            public void onMaxSelectableReached() {
                TribeCreateActivity.this.onTribeAddMaxSelectableReached();
            }

            @Override
            public void onAlreadyInGroupMemberClicked() {
                TribeCreateActivity.this.onTribeAddAlreadyInGroupClicked();
            }
        };
        mRecentAdapter = new TribeAddAdapter(recentListener, mSelection);
        mFriendsExpandableAdapter = new TribeAddFriendsExpandableAdapter(friendsListener, mSelection);

        // With two pages and an offscreen limit of 1, both list pages stay instantiated while the
        // user swipes.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new TribeAddListPagerAdapter());
        // Tabs are created from the pager adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        TribeAddUi.applyTabColors(mTabLayout);

        // Tracking is held off while the tabs are set up; the posted runnable clears the flag
        // after the current setup work, so only later selections are reported.
        mSuppressTribeAddTabTrack = true;
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mSuppressTribeAddTabTrack) {
                    return;
                }
                // Position 0 is reported as "recent" and any other position as "friends"; a null
                // tab counts as position 0.
                int pos = tab != null ? tab.getPosition() : 0;
                String tabName = pos == 0 ? "recent" : "friends";
                ImUtils.trackClick2101(
                        getPageInfo(),
                        "TribeCreateTab",
                        commonTrackArgs().addMap("tab", tabName));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mTabLayout.post(() -> mSuppressTribeAddTabTrack = false);

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters both lists and may switch the visible tab.
                applyFilterAndRefresh();
            }
        });
        // The binder wires the clear icon to this search field.
        TribeSearchFieldBinder.bind(mSearch, searchClear);

        mConfirm.setOnClickListener(v -> onConfirmClick());
        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
        // Renders the count label and button state before any candidates arrive.
        updateBottomBar();
    }

    private boolean parseRouteArgs() {
        // Arguments come from the intent data URI's query, for example selfAliId, fromScene and an
        // optional targetAliId; a missing URI fails the route.
        Uri data = getIntent() != null ? getIntent().getData() : null;
        if (data == null) {
            return false;
        }
        mSelfAliId = data.getQueryParameter("selfAliId");
        mFromScene = data.getQueryParameter("fromScene");
        mTargetAliId = data.getQueryParameter("targetAliId");
        // Valid only when selfAliId passes ImUtils.hasAliId and fromScene is non-empty;
        // targetAliId may be absent.
        return ImUtils.hasAliId(mSelfAliId) && !TextUtils.isEmpty(mFromScene);
    }

    /**
     * The query arrives already trimmed and lowercased; a null name or company becomes "", so for
     * example "trad" matches a candidate whose company is "Acme Trading" even with no display
     * name.
     */
    private static boolean matchesQuery(@NonNull TribeAddCandidate item, @NonNull String q) {
        String name = item.getDisplayName() != null ? item.getDisplayName().toLowerCase(Locale.US) : "";
        String company = item.getCompanyName() != null ? item.getCompanyName().toLowerCase(Locale.US) : "";
        return name.contains(q) || company.contains(q);
    }

    @Override
    public void onMemberPickLoadSuccess(@NonNull List<TribeAddCandidate> recent,
                                        @NonNull List<TribeAddCandidate> friends,
                                        int maxAdds) {
        // The lists are kept as given and become the source for filtering and lookups.
        mRecentAll = recent;
        mFriendsAll = friends;
        mMaxAdds = maxAdds;
        // Both adapters get the same cap so either one can refuse a pick and raise
        // onMaxSelectableReached.
        mRecentAdapter.setMaxSelectable(maxAdds);
        mFriendsExpandableAdapter.setMaxSelectable(maxAdds);
        mContent.setVisibility(View.VISIBLE);
        // Applies whatever is already typed in the search field to the new data.
        applyFilterAndRefresh();
        // The target is marked selected whether or not it appears in either list; if it is
        // missing, its bottom avatar is bound with a null URL and name.
        if (!TextUtils.isEmpty(mTargetAliId)) {
            mSelection.setSelected(mTargetAliId, true);
            onTribeAddSelectionChanged();
        }
    }

    @Override
    public void onMemberPickError(@Nullable String message) {
        // The picker is hidden on error; a toast is shown only when the presenter supplied a
        // message.
        mContent.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastMessage(this, message);
        }
    }

    @Override
    public void onTribeCreateSuccess(@NonNull ImConversation conversation) {
        mAddMembersSubmitting = false;
        updateBottomBar();
        if (mTribeNameSheet != null) {
            // Dismissed allowing state loss because this callback can arrive after the activity
            // saved its state.
            mTribeNameSheet.dismissAllowingStateLoss();
        }
        mTribeNameSheet = null;
        // The picker is hidden behind the progress bar while the conversation is fetched again.
        showLoading(true);
        String convId = conversation.getId();
        // Fetch the latest conversation before opening the chat; fall back to the given one.
        ImEngine.withAliId(mSelfAliId).getImConversationService().getConversation(
                convId,
                true,
                (updatedConv, e) -> {
                    // Nothing is opened if the activity is already finishing when the fetch
                    // returns.
                    if (isFinishing()) {
                        return;
                    }
                    showLoading(false);
                    ImConversation conv = updatedConv != null ? updatedConv : conversation;
                    // RESULT_OK is set before the chat opens so the caller sees success once this
                    // activity finishes.
                    setResult(RESULT_OK);
                    String chatToken = ChatTokenUtils.getChatTokenByConversation(conv);
                    OpenChatUtil.openChat(
                            this,
                            new ChatCoreParam.Builder()
                                    .selfAliId(mSelfAliId)
                                    .conversationId(conv.getId())
                                    .chatToken(chatToken)
                                    .fromPage("selectMember")
                                    .fromBizType("createTribe")
                                    .build());
                    // Finishing is delayed 320 ms after starting the chat instead of finishing at
                    // once.
                    mMain.postDelayed(this::finish, 320);
                },
                new TrackFrom("TribeCreateOpenChat"));
    }

    @Override
    public void onTribeCreateFailed(@Nullable String message) {
        // A general failure closes the name sheet and reports the message, or a generic retry text
        // when none is given.
        mAddMembersSubmitting = false;
        if (mTribeNameSheet != null) {
            mTribeNameSheet.dismissAllowingStateLoss();
        }
        mTribeNameSheet = null;
        updateBottomBar();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastMessage(this, message);
        } else {
            ToastUtil.showToastMessage(this, getString(R.string.common_failed_retry));
        }
    }

    @Override
    public void onTribeCreateNameRisk(@Nullable String message) {
        // A name rejection keeps the sheet open, re-enables its submit button and shows the error
        // inside it so the user can change the name; without a sheet it becomes a toast.
        mAddMembersSubmitting = false;
        updateBottomBar();
        if (mTribeNameSheet != null) {
            mTribeNameSheet.setCreateSubmitEnabled(true);
            mTribeNameSheet.setServerError(TextUtils.isEmpty(message) ? getString(R.string.cl_create_tag_error) : message);
        } else {
            ToastUtil.showToastMessage(this, TextUtils.isEmpty(message) ? getString(R.string.cl_create_tag_error) : message);
        }
    }

    @Override
    public void onTribeCreateMemberPrecheckFailed(@NonNull String message) {
        // A member check that fails during create keeps the name sheet open and re-enables its
        // submit button; the message is always shown as a toast.
        mAddMembersSubmitting = false;
        if (mTribeNameSheet != null) {
            mTribeNameSheet.setCreateSubmitEnabled(true);
        }
        updateBottomBar();
        ToastUtil.showToastMessage(this, message);
    }

    /**
     * Runs when either member-risk dialog is dismissed, so the confirm button and sheet submit are
     * re-enabled only after the user has seen the problem.
     */
    private void restoreAfterTribeCreateMemberRiskUi() {
        mAddMembersSubmitting = false;
        if (mTribeNameSheet != null) {
            mTribeNameSheet.setCreateSubmitEnabled(true);
        }
        updateBottomBar();
    }

    @Override
    public void onTribeCreateMemberRisk(@NonNull List<String> invalidUserList, @Nullable String fallbackMessage) {
        // With named invalid users, the dialog resolves each aliId through the loaded candidates;
        // with an empty list a plain alert shows the fallback message or a default text.
        if (!invalidUserList.isEmpty()) {
            TribeInvalidMembersDialog.show(
                    this,
                    invalidUserList,
                    this::findCandidateByAliId,
                    dialog -> restoreAfterTribeCreateMemberRiskUi());
            return;
        }
        String msg = TextUtils.isEmpty(fallbackMessage) ? getString(R.string.im_tribe_invalid_content) : fallbackMessage;
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.im_tribe_invalid_title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dlg.setOnDismissListener(d -> restoreAfterTribeCreateMemberRiskUi());
        dlg.show();
    }

    @Override
    public void showLoading(boolean show) {
        // Hiding the progress bar does not bring the picker back; only showing it also hides the
        // content.
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mContent.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily once and cached in the inherited field, with Behavix disabled for this
        // page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TribeCreatePage");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /** Looks up a loaded candidate (recent first, then friends) by aliId. */
    @Nullable
    private TribeAddCandidate findCandidateByAliId(@NonNull String aliId) {
        // Recent contacts are searched before friends, so an aliId in both lists resolves to its
        // recent entry; null means it is in neither list.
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
        // Both adapters redraw because the shared selection may change rows on the tab that is not
        // visible.
        mRecentAdapter.notifyDataSetChanged();
        mFriendsExpandableAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    private void onTribeAddMaxSelectableReached() {
        ToastUtil.showToastMessage(
                this,
                I18nPlaceholderUtils.getString(this, R.string.im_tribe_note_max_count, mMaxAdds));
    }

    private void onTribeAddAlreadyInGroupClicked() {
        ToastUtil.showToastMessage(this, getString(R.string.im_tribe_note_selected));
    }

    private void updateBottomBar() {
        // With 3 selected and a cap of 20 the label is filled with 3 and 20; a negative cap shows
        // as 0.
        int count = mSelection.getSelectedCount();
        int cap = Math.max(0, mMaxAdds);
        mConfirm.setText(
                I18nPlaceholderUtils.getString(
                        this,
                        R.string.im_tribe_remove_member_confirm_button,
                        count,
                        cap));
        // The enabled rule depends on the count and on whether a request is running; a disabled
        // button is dimmed to 45% alpha.
        boolean enabled = TribeCreateUiRules.isConfirmEnabled(count, mAddMembersSubmitting);
        mConfirm.setEnabled(enabled);
        mConfirm.setAlpha(enabled ? 1f : 0.45f);
        refreshSelectedAvatars();
    }

    /**
     * Rebuilds the avatar row from scratch on every call, one circular avatar per selected aliId
     * in the order copySelectedAliIds returns them.
     */
    private void refreshSelectedAvatars() {
        if (mSelectedAvatarRow == null) {
            return;
        }
        mSelectedAvatarRow.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.tribe_add_bottom_avatar_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.tribe_add_bottom_avatar_gap);
        for (String aliId : mSelection.copySelectedAliIds()) {
            TribeAddCandidate item = findCandidateByAliId(aliId);
            CircleImageView avatar = new CircleImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginEnd(margin);
            avatar.setLayoutParams(lp);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Ids with no loaded candidate still get an avatar, bound with a null URL and name.
            String url = item != null ? item.getAvatarUrl() : null;
            String name = item != null ? item.getDisplayName() : null;
            ConversationAvatarStyleHelper.bindCircleAvatar(avatar, this, url, name);
            mSelectedAvatarRow.addView(avatar);
        }
    }

    private void applyFilterAndRefresh() {
        // The query is trimmed and lowercased with Locale.US so matching does not depend on the
        // device locale; "  Tom " becomes "tom".
        String q = mSearch.getText() != null
                ? mSearch.getText().toString().trim().toLowerCase(Locale.US)
                : "";
        List<TribeAddCandidate> filteredRecent = filterList(mRecentAll, q);
        List<TribeAddCandidate> filteredFriends = filterList(mFriendsAll, q);
        mRecentAdapter.setRows(filteredRecent);
        // Friends are grouped after filtering, so the groups contain only matching friends.
        List<TribeAddFriendGroup> friendGroups = TribeAddFriendGrouper.buildDataGroups(filteredFriends);
        mFriendsExpandableAdapter.setFriendGroups(friendGroups);
        // Programmatic page switches must not report a tab click.
        mSuppressTribeAddTabTrack = true;
        // A non-empty query jumps to the friends tab and expands every group so matches are
        // visible; clearing the text returns to recent contacts.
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
        // An empty query returns a copy, so the adapters never hold the stored lists themselves.
        if (TextUtils.isEmpty(q)) {
            return new ArrayList<>(all);
        }
        List<TribeAddCandidate> out = new ArrayList<>();
        for (TribeAddCandidate item : all) {
            if (matchesQuery(item, q)) {
                out.add(item);
            }
        }
        return out;
    }

    private void onConfirmClick() {
        // Creating needs at least two selected members; taps are ignored while a request runs or
        // when there is no presenter.
        if (mSelection.getSelectedCount() <= 1 || mPresenter == null || mAddMembersSubmitting) {
            return;
        }
        // A snapshot of the selection is taken so the checks and the precheck see the same ids.
        ArrayList<String> ids = new ArrayList<>(mSelection.copySelectedAliIds());
        // The quick synchronous check returns hint text; any hint stops the flow with a toast
        // before tracking or the asynchronous precheck.
        String syncHint = mPresenter.validateSelectedMembersSyncQuick(ids);
        if (!TextUtils.isEmpty(syncHint)) {
            ToastUtil.showToastMessage(this, syncHint);
            return;
        }
        int count = mSelection.getSelectedCount();
        ImUtils.trackClick2101(getPageInfo(), "TribeCreateConfirm",
                commonTrackArgs().addMap("count", String.valueOf(count)));
        // The flag and bar update come before the loading dialog and precheck so a second tap
        // cannot start another precheck.
        mAddMembersSubmitting = true;
        updateBottomBar();
        showDialogLoading();
        mPresenter.runMemberPrecheckAsync(ids, new TribeCreatePresenter.TribeCreatePrecheckCallback() {
            @Override
            public void onPrecheckPassed() {
                // Each precheck result dismisses the loading dialog and resets the submitting
                // state before the isFinishing check, so the bar is consistent even when nothing
                // else is shown.
                dismissDialogLoading();
                mAddMembersSubmitting = false;
                updateBottomBar();
                if (isFinishing()) {
                    return;
                }
                // After onSaveInstanceState the sheet cannot be shown, so the request is parked
                // and onResume shows it.
                if (getSupportFragmentManager().isStateSaved()) {
                    mPendingTribeNameSheet = true;
                    return;
                }
                showTribeNameSheetForCreate();
            }

            @Override
            public void onPrecheckInvalidMembers(@NonNull List<String> invalidUserList) {
                dismissDialogLoading();
                mAddMembersSubmitting = false;
                updateBottomBar();
                if (isFinishing()) {
                    return;
                }
                // Invalid members are listed in a dialog; the submitting state was already reset
                // above.
                showTribeCreateMemberInvalidDialog(invalidUserList);
            }

            @Override
            public void onPrecheckError(@NonNull String message) {
                dismissDialogLoading();
                mAddMembersSubmitting = false;
                updateBottomBar();
                if (isFinishing()) {
                    return;
                }
                // Any precheck error shows a generic retry text; the error message itself is not
                // displayed.
                ToastUtil.showToastMessage(TribeCreateActivity.this, getString(R.string.common_failed_retry));
            }
        });
    }

    private void showTribeNameSheetForCreate() {
        // A new sheet is created each time; its submit listener checks the current selection again
        // with the create-specific validation before sending.
        mTribeNameSheet = TribeRenameBottomSheetFragment.newInstanceForTribeCreate();
        mTribeNameSheet.setOnRenameListener(name -> {
            if (mPresenter == null) {
                return;
            }
            ArrayList<String> toCreate = new ArrayList<>(mSelection.copySelectedAliIds());
            String hint = mPresenter.validateSelectedMembersForCreate(toCreate);
            if (!TextUtils.isEmpty(hint)) {
                // On a validation hint the sheet's submit is re-enabled and the hint is toasted,
                // leaving the sheet open.
                mTribeNameSheet.setCreateSubmitEnabled(true);
                ToastUtil.showToastMessage(this, hint);
                return;
            }
            mTribeNameSheet.clearServerError();
            // The flag stays set until one of the create callbacks resets it.
            mAddMembersSubmitting = true;
            updateBottomBar();
            mPresenter.createTribeWithName(name, new ArrayList<>(mSelection.copySelectedAliIds()));
        });
        mTribeNameSheet.show(getSupportFragmentManager(), "TribeRenameBottomSheet");
    }

    private void showTribeCreateMemberInvalidDialog(@NonNull List<String> invalidUserIds) {
        // Resolves names of the flagged aliIds through the loaded candidate lists.
        TribeInvalidMembersDialog.show(this, invalidUserIds, this::findCandidateByAliId);
    }

    @NonNull
    private TrackMap commonTrackArgs() {
        // Every event carries selfAliId and fromScene; targetAliId is added only when the route
        // supplied one.
        TrackMap m = new TrackMap("selfAliId", mSelfAliId).addMap("fromScene", mFromScene);
        if (!TextUtils.isEmpty(mTargetAliId)) {
            m.addMap("targetAliId", mTargetAliId);
        }
        return m;
    }

    /**
     * Provides the two list pages; page views are created on demand, while the adapters live in
     * the activity and keep their data across page recreation.
     */
    public class TribeAddListPagerAdapter extends PagerAdapter {
        private TribeAddListPagerAdapter() {
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the page order: recent contacts first, then friend selection.
            if (position == 0) {
                return getString(R.string.asc_zoom_meeting_recent_contacts);
            }
            return getString(R.string.asc_zoom_meeting_select_friend);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Page 0 gets a plain RecyclerView over the recent adapter and any other position gets
            // an ExpandableRecyclerView over the friends adapter; each is inflated unattached and
            // then added to the container.
            if (position == PAGE_RECENT) {
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(TribeCreateActivity.this)
                        .inflate(R.layout.tribe_add_pager_page, container, false);
                recyclerView.setLayoutManager(new LinearLayoutManager(TribeCreateActivity.this));
                recyclerView.setAdapter(mRecentAdapter);
                container.addView(recyclerView);
                return recyclerView;
            } else {
                ExpandableRecyclerView recyclerView = (ExpandableRecyclerView) LayoutInflater.from(TribeCreateActivity.this)
                        .inflate(R.layout.tribe_add_pager_page_friends, container, false);
                recyclerView.setLayoutManager(new LinearLayoutManager(TribeCreateActivity.this));
                recyclerView.setAdapter(mFriendsExpandableAdapter);
                container.addView(recyclerView);
                return recyclerView;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only the page view is removed; the shared adapter keeps its rows, so a recreated
            // page shows the same data.
            container.removeView((View) object);
        }
    }
}
