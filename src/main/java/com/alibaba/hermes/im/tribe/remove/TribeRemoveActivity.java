/*
 * Runs the screen for removing members from a group chat. It reads the conversation id and the
 * user's own id from the route link, asks TribeRemovePresenter to load candidates, and shows them
 * in a searchable list. Checkbox selection lives in one TribeAddSelectionState shared with
 * TribeRemoveAdapter. The full candidate list is kept in mAll, and every search edit rebuilds the
 * visible rows from it. The bottom bar's label, enabled state and avatar strip are redrawn after
 * each selection or filter change. Confirm sends the selected ids to the presenter and locks the
 * button until the presenter calls back through showError or onRemoveMembersSuccess.
 */
package com.alibaba.hermes.im.tribe.remove;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.tribe.common.TribeAddSelectionState;
import com.alibaba.hermes.im.tribe.common.TribeAddUi;
import com.alibaba.hermes.im.tribe.common.TribeSearchFieldBinder;
import com.alibaba.hermes.im.tribe.model.TribeRemoveCandidate;
import com.alibaba.hermes.im.util.I18nPlaceholderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 群成员维护：移除已有成员，UI 对齐建群选人（名片列表、顶栏搜索、底栏确认）。
 */
@RouteScheme(scheme_host = "chatTribeRemoveMembersNative", before = MemberSignInBefore.class)
public class TribeRemoveActivity extends ActivityAtmBase implements TribeRemovePresenter.TribeRemoveUi {

    private EditText mSearch;
    private LinearLayout mSelectedAvatarRow;
    private TextView mConfirm;
    private ProgressBar mProgress;
    private View mContent;

    /**
     * Holds every candidate from the last successful load. Filtering copies from it and the
     * selected-avatar lookup scans it, so it is never replaced by a filtered subset.
     */
    private final List<TribeRemoveCandidate> mAll = new ArrayList<>();
    /**
     * Created in bindViews and handed to the adapter, so the adapter's toggles and this activity's
     * counts and confirm read the same selection.
     */
    private TribeAddSelectionState mSelection;
    private TribeRemoveAdapter mAdapter;
    /**
     * Raw maximum from the presenter, shown in the button label and the limit toast. The selection
     * itself gets this value clamped at zero.
     */
    private int mMaxRemovable = 0;
    private TribeRemovePresenter mPresenter;
    @Nullable
    private String mConversationId;
    @Nullable
    private String mSelfAliId;
    /**
     * True from a confirm tap until showError. While set, it keeps the button disabled and makes
     * further taps return early.
     */
    private boolean mRemoveMembersSubmitting;
    /**
     * Main-looper handler used to delay finish after a successful removal.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    @Nullable
    private ImLoginFailedTipsView mImLoginTipsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route arguments are checked first, so a bad link finishes without
        // inflating the body, binding views or creating the presenter.
        if (!parseRouteArgs()) {
            // super.onCreate still runs on a bad link so the base class is set up before the
            // activity closes.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        ViewGroup container = findViewById(R.id.id_hermes_common_container);
        LayoutInflater.from(this).inflate(R.layout.activity_tribe_remove_body, (FrameLayout) container, true);
        bindViews();
        initTribeImLoginTipsView();

        // The presenter's callbacks below touch mProgress, mContent, mSelection and the adapter,
        // so those must be bound before load starts.
        mPresenter = new TribeRemovePresenter(this, mSelfAliId, mConversationId);
        mPresenter.load();
        ImUtils.trackExposure(getPageInfo(), "TribeRemovePage", new TrackMap("cId", mConversationId));
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        changeToolbarStyle();
        setActivityNavTitle(getString(R.string.im_tribe_remove_member_bar_title));
    }

    @Override
    public void onDestroy() {
        // The presenter is null when the route arguments were rejected, because onCreate returned
        // before creating it.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private boolean parseRouteArgs() {
        Uri uri = getIntent() != null ? getIntent().getData() : null;
        if (uri == null) {
            return false;
        }
        mConversationId = uri.getQueryParameter("conversationId");
        mSelfAliId = uri.getQueryParameter("selfAliId");
        // Both ids must pass: an empty conversationId, or a self id that ImUtils.hasAliId rejects,
        // makes onCreate finish.
        return !TextUtils.isEmpty(mConversationId) && ImUtils.hasAliId(mSelfAliId);
    }

    private void bindViews() {
        mProgress = findViewById(R.id.tribe_remove_progress);
        mContent = findViewById(R.id.tribe_remove_content);
        mSearch = findViewById(R.id.tribe_search_field_edit);
        ImageView clear = findViewById(R.id.tribe_search_field_clear);
        RecyclerView rv = findViewById(R.id.tribe_remove_recycler);
        mSelectedAvatarRow = findViewById(R.id.tribe_remove_selected_avatars);
        mConfirm = findViewById(R.id.tribe_remove_confirm);
        TribeAddUi.applyConfirmButtonBackground(mConfirm);
        mSelection = new TribeAddSelectionState();
        // The adapter reports toggles through this listener. Each toggle redraws the bottom bar,
        // and a blocked add shows a toast naming mMaxRemovable.
        mAdapter = new TribeRemoveAdapter(new TribeRemoveAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
                updateBottomBar();
            }

            @Override
            public void onMaxSelectableReached() {
                ToastUtil.showToastMessage(TribeRemoveActivity.this,
                        I18nPlaceholderUtils.getString(TribeRemoveActivity.this, R.string.im_tribe_remove_note_max_count,
                                mMaxRemovable));
            }
        }, mSelection);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        // Every edit, including the clear button's, refilters mAll and redraws the bottom bar.
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyFilterAndRefresh();
            }
        });
        TribeSearchFieldBinder.bind(mSearch, clear);
        mConfirm.setOnClickListener(v -> onConfirmClick());
        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
        // Runs once before any data arrives, so the label starts with zero selected and a maximum
        // of zero.
        updateBottomBar();
    }

    private void initTribeImLoginTipsView() {
        mImLoginTipsView = findViewById(R.id.tribe_im_login_tips);
        // Without the tips view or a self id there is nothing to configure, and the pause/resume
        // hooks also skip a null view.
        if (mImLoginTipsView == null || TextUtils.isEmpty(mSelfAliId)) {
            return;
        }
        mImLoginTipsView.setSelfInfo(mSelfAliId);
        mImLoginTipsView.setImTrackFrom("TribeRemovePage");
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setTipsBackgroundColor(Color.parseColor("#FEF2EC"));
    }

    private void applyFilterAndRefresh() {
        // The query is trimmed and lower-cased with Locale.US, so "  ANN " becomes "ann" and
        // matches a display name "Joanne".
        String query = mSearch.getText() != null
                ? mSearch.getText().toString().trim().toLowerCase(Locale.US) : "";
        List<TribeRemoveCandidate> filtered = filterList(mAll, query);
        mAdapter.setRows(filtered);
        updateBottomBar();
    }

    @NonNull
    private static List<TribeRemoveCandidate> filterList(@NonNull List<TribeRemoveCandidate> all, @NonNull String query) {
        if (TextUtils.isEmpty(query)) {
            // An empty query still returns a new list, so the adapter never shares mAll itself.
            return new ArrayList<>(all);
        }
        List<TribeRemoveCandidate> out = new ArrayList<>();
        for (TribeRemoveCandidate c : all) {
            if (matchesQuery(c, query)) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean matchesQuery(@NonNull TribeRemoveCandidate c, @NonNull String query) {
        // A null name or company becomes "", which matches only the empty query, and that case
        // never gets here.
        String n = c.getDisplayName() != null ? c.getDisplayName().toLowerCase(Locale.US) : "";
        String co = c.getCompanyName() != null ? c.getCompanyName().toLowerCase(Locale.US) : "";
        return n.contains(query) || co.contains(query);
    }

    private void updateBottomBar() {
        int selectedCount = mSelection.getSelectedCount();
        mConfirm.setText(I18nPlaceholderUtils.getString(this, R.string.im_tribe_remove_member_confirm_button,
                selectedCount, mMaxRemovable));
        // For example, 2 selected out of 5 gives a label built from (2, 5) and an enabled button.
        // Zero selected, or a submit in flight, dims the button to 0.45.
        boolean enabled = selectedCount > 0 && !mRemoveMembersSubmitting;
        mConfirm.setEnabled(enabled);
        mConfirm.setAlpha(enabled ? 1f : 0.45f);
        refreshSelectedAvatars();
    }

    private void refreshSelectedAvatars() {
        if (mSelectedAvatarRow == null) {
            return;
        }
        // The strip is rebuilt from scratch on each call, in the order copySelectedAliIds returns
        // the ids.
        mSelectedAvatarRow.removeAllViews();
        int sizePx = getResources().getDimensionPixelSize(R.dimen.tribe_add_bottom_avatar_size);
        int gapPx = getResources().getDimensionPixelSize(R.dimen.tribe_add_bottom_avatar_gap);
        for (String aliId : mSelection.copySelectedAliIds()) {
            // The lookup goes through mAll, not the filtered rows, so a member hidden by the
            // current search still gets an avatar.
            TribeRemoveCandidate item = findCandidateByAliId(aliId);
            CircleImageView avatar = new CircleImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sizePx, sizePx);
            lp.setMarginEnd(gapPx);
            avatar.setLayoutParams(lp);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An id with no candidate in mAll gets a null url and name, which are passed on to
            // bindCircleAvatar unchanged.
            String url = item != null ? item.getAvatarUrl() : null;
            String display = item != null ? item.getDisplayName() : null;
            ConversationAvatarStyleHelper.bindCircleAvatar(avatar, this, url, display);
            mSelectedAvatarRow.addView(avatar);
        }
    }

    @Nullable
    private TribeRemoveCandidate findCandidateByAliId(@NonNull String aliId) {
        // Linear scan that returns the first row whose aliId equals the given id, or null.
        for (TribeRemoveCandidate row : mAll) {
            if (aliId.equals(row.getAliId())) {
                return row;
            }
        }
        return null;
    }

    private void onConfirmClick() {
        // Guards against empty selection, a missing presenter and repeat taps while a removal is
        // pending.
        if (mSelection.getSelectedCount() == 0 || mPresenter == null || mRemoveMembersSubmitting) {
            return;
        }
        // The flag is set before updateBottomBar so the button turns disabled before the request
        // goes out.
        mRemoveMembersSubmitting = true;
        updateBottomBar();
        // The ids are copied into a new list before being handed to the tracker and the presenter.
        List<String> aliIds = new ArrayList<>(mSelection.copySelectedAliIds());
        ImUtils.trackClick2101(getPageInfo(), "TribeRemoveConfirm",
                new TrackMap("count", aliIds.size()).addMap("cId", mConversationId));
        mPresenter.removeMembers(aliIds);
    }

    // --- TribeRemovePresenter.TribeRemoveUi ---

    @Override
    public void showLoading(boolean loading) {
        // Passing false only hides the spinner. The content becomes visible in onLoadSuccess, so
        // after a failed load the body stays hidden.
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            mContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadSuccess(@NonNull List<TribeRemoveCandidate> items, int maxRemovableCount) {
        mAll.clear();
        // A null list is tolerated despite the annotation and leaves mAll empty.
        if (items != null) {
            mAll.addAll(items);
        }
        mMaxRemovable = maxRemovableCount;
        // Negative limits are clamped. A count of -1 gives the selection a limit of 0, while the
        // label and toast still use -1 from mMaxRemovable.
        mSelection.setMaxSelectable(Math.max(0, maxRemovableCount));
        mAdapter.setMaxSelectable(Math.max(0, maxRemovableCount));
        mContent.setVisibility(View.VISIBLE);
        // The current search text is reapplied, so a query typed before loading finished still
        // filters the new list.
        applyFilterAndRefresh();
    }

    @Override
    public void showError(@Nullable String message) {
        // Clearing the flag here is what re-enables confirm after a failed removal.
        mRemoveMembersSubmitting = false;
        updateBottomBar();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastMessage(this, message);
        }
    }

    @Override
    public void onRemoveMembersSuccess() {
        // The submitting flag is not reset on success, so the button stays disabled during the 320
        // ms before finish.
        setResult(RESULT_OK);
        ToastUtil.showToastMessage(this, getString(R.string.common_success));
        mMain.postDelayed(this::finish, 320L);
    }

    @Override
    @NonNull
    public PageTrackInfo getPageInfo() {
        // Created once on first use and reused for exposure and click tracking.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TribeRemovePage");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.im_tribe_remove_member_bar_title);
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
    public void onPause() {
        // The field is read once into a local before the null check.
        ImLoginFailedTipsView loginFailedTipsView = mImLoginTipsView;
        if (loginFailedTipsView != null) {
            loginFailedTipsView.setContextOnPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ImLoginFailedTipsView loginFailedTipsView = mImLoginTipsView;
        if (loginFailedTipsView != null) {
            loginFailedTipsView.setContextOnResume();
        }
    }
}
