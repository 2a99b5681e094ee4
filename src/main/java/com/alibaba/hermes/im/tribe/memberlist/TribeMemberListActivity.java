/*
 * Screen that lists the members of one group conversation, identified by conversationId and
 * selfAliId from the route URI. If either is missing it finishes at once. Otherwise it inflates
 * its body into the shared container layout, wires the search field and list, and hands loading to
 * a presenter that calls back through showLoading, bindMembers and showError. Typing in the search
 * field forwards each query to the presenter. Tapping a row opens that member's IM profile, and
 * resumes after the first one ask the presenter to refresh. The presenter is released in
 * onDestroy, and every use checks for null.
 */
package com.alibaba.hermes.im.tribe.memberlist;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.tribe.common.TribeSearchFieldBinder;
import com.alibaba.hermes.im.tribe.model.TribeMemberModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The route host and the before class are declared together on the activity.
 */
@RouteScheme(
    scheme_host = "chatTribeMemberListNative",
    before = MemberSignInBefore.class
)
public class TribeMemberListActivity extends ActivityAtmBase
    implements TribeMemberListPresenter.TribeMemberListViewer, TribeMemberListAdapter.Listener {

    private ProgressBar mProgress;
    /**
     * Hidden while a load is running and shown again only when members are bound.
     */
    private View mContent;
    private EditText mSearch;
    private TribeMemberListAdapter mAdapter;
    /**
     * Null when the route arguments were invalid or after onDestroy; callers check it before use.
     */
    @Nullable
    private TribeMemberListPresenter mPresenter;
    @Nullable
    private String mConversationId;
    @Nullable
    private String mSelfAliId;
    @Nullable
    private ImLoginFailedTipsView mImLoginTipsView;
    /**
     * Lets onResume skip the refresh for the first resume, which directly follows the initial load
     * in onCreate.
     */
    private boolean mFirstResume = true;

    private void bindViews() {
        mProgress = findViewById(R.id.tribe_member_list_progress);
        mContent = findViewById(R.id.tribe_member_list_content);
        mSearch = findViewById(R.id.tribe_search_field_edit);
        ImageView searchClear = findViewById(R.id.tribe_search_field_clear);
        RecyclerView recyclerView = findViewById(R.id.tribe_member_list_recycler);
        mAdapter = new TribeMemberListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // Fixed size tells the RecyclerView that adapter updates do not change its own size; up to
        // 20 off-screen rows are kept ready for reuse.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        // Search is wired only when both the field and its clear button exist; each edit sends the
        // whole current text, with a null Editable sent as an empty query.
        if (mSearch != null && searchClear != null) {
            mSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mPresenter != null) {
                        mPresenter.setSearchQuery(s != null ? s.toString() : "");
                    }
                }
            });
            TribeSearchFieldBinder.bind(mSearch, searchClear);
        }
        // Edge-to-edge and dark-mode handling applies only when the body root was actually
        // inflated.
        if (findViewById(R.id.tribe_member_list_body_root) != null) {
            HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
        }
    }

    /**
     * The tips view is set up only when a non-empty self id is present; otherwise it is left as
     * inflated.
     */
    private void initTribeImLoginTipsView() {
        mImLoginTipsView = findViewById(R.id.tribe_im_login_tips);
        if (mImLoginTipsView != null && !TextUtils.isEmpty(mSelfAliId)) {
            mImLoginTipsView.setSelfInfo(mSelfAliId);
            mImLoginTipsView.setImTrackFrom("TribeMemberListPage");
            mImLoginTipsView.setShowConnecting(false);
            mImLoginTipsView.setTipsBackgroundColor(Color.parseColor("#FEF2EC"));
        }
    }

    /**
     * Both query parameters are required. For example, a URI with conversationId but no selfAliId
     * makes this return false and the page finish.
     */
    private boolean parseRouteArgs() {
        Uri uri = getIntent() != null ? getIntent().getData() : null;
        if (uri == null) {
            return false;
        }
        mConversationId = uri.getQueryParameter("conversationId");
        mSelfAliId = uri.getQueryParameter("selfAliId");
        return !TextUtils.isEmpty(mConversationId) && ImUtils.hasAliId(mSelfAliId);
    }

    @Override
    public void bindMembers(@NonNull List<TribeMemberModel> members) {
        // Shows the content again after showLoading hid it; a null list is treated as empty.
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (mAdapter != null) {
            mAdapter.setRows(members == null ? new ArrayList<TribeMemberModel>() : members);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With invalid route arguments the page finishes without inflating the body or creating a
        // presenter.
        if (!parseRouteArgs()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The base class sets up the layout from getLayoutContent during super.onCreate, so the
        // container lookup must come after it.
        super.onCreate(savedInstanceState);
        FrameLayout fl = findViewById(R.id.id_hermes_common_container);
        getLayoutInflater().inflate(R.layout.activity_tribe_member_list_body, fl, true);
        bindViews();
        initTribeImLoginTipsView();
        // The presenter is created only after the views and tips view exist, so its callbacks from
        // load can reach them.
        mPresenter = new TribeMemberListPresenter(this, mSelfAliId, mConversationId);
        mPresenter.load();
        ImUtils.trackExposure(getPageInfo(), "TribeMemberListPage", new TrackMap("cId", mConversationId));
    }

    @Override
    public void onDestroy() {
        // Releasing and clearing the presenter before super makes later text changes and callbacks
        // skip it.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMemberClick(@NonNull TribeMemberModel row) {
        // A row without an aliId, or an invalid self id, makes the tap do nothing.
        if (TextUtils.isEmpty(row.getAliId()) || !ImUtils.hasAliId(mSelfAliId)) {
            return;
        }
        ImUtils.trackClick2101(
            getPageInfo(),
            "gotoTribeMemberProfile",
            new TrackMap("cId", mConversationId)
                .addMap("targetAliId", row.getAliId())
                .addMap("from", "tribeMemberList")
        );
        // The profile page is told the conversation and that the user came from a member-list row.
        ChatCoreParam param = new ChatCoreParam.Builder()
            .selfAliId(mSelfAliId)
            .targetAliId(row.getAliId())
            .conversationId(mConversationId)
            .fromPage("tribeMemberList")
            .fromBizType("tribeMemberListRow")
            .build();
        AliSourcingHermesRouteImpl.openImProfile(this, param);
    }

    @Override
    public void onPause() {
        // The tips view is paused before the base class handles pause.
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Toolbar style and title are applied after the base class finishes creating the view
        // tree.
        changeToolbarStyle();
        setActivityNavTitle(getString(R.string.im_tribe_member_bar_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
        // Only resumes after the first reload the list, for example when returning from a member
        // profile.
        if (mFirstResume) {
            mFirstResume = false;
            return;
        }
        if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    @Override
    public void showError(@Nullable String message) {
        // Empty or null messages show no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastMessage(this, message);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        if (mProgress != null) {
            mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        // Loading hides the content, but the end of loading only hides the progress bar; the
        // content comes back through bindMembers.
        if (mContent != null && loading) {
            mContent.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and cached in the inherited field, with behavix tracking turned off.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TribeMemberListPage");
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
        return getString(R.string.im_tribe_member_bar_title);
    }

    @Override
    public int getLayoutContent() {
        // Shared shell layout; the page body is inflated into its common container in onCreate.
        return R.layout.activity_hermes_common_layout;
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_only;
    }
}
