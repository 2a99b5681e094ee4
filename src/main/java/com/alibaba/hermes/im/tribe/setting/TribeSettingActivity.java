/*
 * Shows and edits the settings of one group conversation, whose conversation id and own account id
 * come from the launching route's query parameters. onCreate parses those ids, inflates the body
 * into the shared container and wires the views, then creates a TribeSettingPresenter. The
 * presenter loads data and answers through the TribeSettingUi callbacks below: bindTribeInfo,
 * bindMembers, and the success and failure methods. mSuppressSwitch is shared between the switch
 * listeners and every programmatic setChecked, so server-driven updates are not sent back to the
 * presenter. The member grid is built only after layout, because cell sizes come from the measured
 * width.
 */
package com.alibaba.hermes.im.tribe.setting;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationListAvatarView;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.tribe.model.TribeInfoModel;
import com.alibaba.hermes.im.tribe.model.TribeMemberModel;
import com.alibaba.hermes.im.tribe.route.TribeRouteUrls;
import com.alibaba.hermes.im.util.I18nPlaceholderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tribe group settings: avatar, member grid, leave/disband, owner rename.
 */
@RouteScheme(
        scheme_host = "chatTribeSettingNative",
        before = MemberSignInBefore.class
)
public class TribeSettingActivity extends ActivityAtmBase implements TribeSettingPresenter.TribeSettingUi {

    /**
     * Both request codes are checked in onActivityResult, and both cause the same member refresh
     * on RESULT_OK.
     */
    private static final int REQUEST_CODE_TRIBE_ADD_MEMBERS = 0x5E81;
    private static final int REQUEST_CODE_TRIBE_REMOVE_MEMBERS = 0x5E83;

    /**
     * Used both to compute each cell's width and to decide which cells get right and bottom
     * margins, so changing it reshapes the whole grid.
     */
    private static final int MEMBER_GRID_COLUMNS = 4;
    /**
     * Upper bound on member avatars. The number actually shown is the smaller of this and the
     * presenter's maxMemberAvatarDisplay.
     */
    private static final int MEMBER_AVATAR_SLOTS = 6;

    /**
     * Opened after a successful leave or disband, just before this activity finishes.
     */
    private static final String ROUTE_HOME_MESSENGER_TAB = "enalibaba://home?toATM=true";

    @Nullable
    private String mConversationId;

    @Nullable
    private String mSelfAliId;

    private TribeSettingPresenter mPresenter;

    /**
     * True only while code sets a switch's checked state, so the change listeners return early
     * instead of calling setMute or setPinned.
     */
    private boolean mSuppressSwitch;
    /**
     * Set from bindMembers and read by openTribeRenameSheet, so renaming stays blocked until
     * members have been bound at least once.
     */
    private boolean mIsOwner;

    private ProgressBar mProgress;
    private NestedScrollView mScroll;
    private ConversationListAvatarView mGroupAvatar;
    private TextView mGroupName;
    private TextView mGroupId;
    private ImageView mEditArrow;
    private View mGroupHeaderRow;
    private FlexboxLayout mMemberFlex;
    private TextView mViewAll;
    private SwitchCompat mSwitchMute;
    private SwitchCompat mSwitchPin;
    private TextView mLeave;
    private TextView mDisband;
    private View mLeaveDisbandDivider;
    @Nullable
    private ImLoginFailedTipsView mImLoginTipsView;

    /**
     * Must run after the body layout is inflated in onCreate and before the presenter exists.
     * Switch changes before the presenter is created are ignored by the mPresenter null check.
     */
    private void bindViews() {
        mProgress = findViewById(R.id.tribe_progress);
        mScroll = findViewById(R.id.tribe_scroll);
        mGroupAvatar = findViewById(R.id.tribe_group_avatar);
        mGroupName = findViewById(R.id.tribe_group_name);
        mGroupId = findViewById(R.id.tribe_group_id);
        mEditArrow = findViewById(R.id.tribe_group_edit_arrow);
        mGroupHeaderRow = findViewById(R.id.tribe_group_header_row);
        mMemberFlex = findViewById(R.id.tribe_member_flex);
        mViewAll = findViewById(R.id.tribe_view_all_members);
        mSwitchMute = findViewById(R.id.tribe_switch_mute);
        mSwitchPin = findViewById(R.id.tribe_switch_pin);
        mLeave = findViewById(R.id.tribe_leave);
        mDisband = findViewById(R.id.tribe_disband);
        mLeaveDisbandDivider = findViewById(R.id.tribe_leave_disband_divider);

        mViewAll.setOnClickListener(v -> openTribeMemberList());
        mLeave.setOnClickListener(v -> showLeaveConfirm());
        mDisband.setOnClickListener(v -> showDisbandConfirm());

        // Each user toggle is tracked with the new state and forwarded. If the server call fails,
        // the presenter reports back through onMuteSetFailed or onPinSetFailed, which revert the
        // switch.
        mSwitchMute.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mSuppressSwitch || mPresenter == null) {
                return;
            }
            ImUtils.trackClick2101(getPageInfo(), "TribeSettingMute", new TrackMap("cId", mConversationId)
                    .addMap("on", String.valueOf(isChecked)));
            mPresenter.setMute(isChecked);
        });
        mSwitchPin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mSuppressSwitch || mPresenter == null) {
                return;
            }
            ImUtils.trackClick2101(getPageInfo(), "TribeSettingPin", new TrackMap("cId", mConversationId)
                    .addMap("on", String.valueOf(isChecked)));
            mPresenter.setPinned(isChecked);
        });
    }

    /**
     * Third {@code $}-separated segment of the conversation id, or empty when it has fewer than four segments.
     */
    @NonNull
    private static String getTribeDisplayIdShort(@Nullable String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return "";
        }
        // The -1 limit keeps trailing empty segments. For example, "a$b$c$d" gives four parts and
        // returns "c", "a$b$c$" also gives four parts and returns "c", but "a$b$c" gives three
        // parts and returns "".
        String[] parts = conversationId.split("\\$", -1);
        return parts.length > 3 ? parts[2] : "";

    }

    /**
     * If the view is absent or no self id was parsed, the tips view is left unconfigured. onPause
     * and onResume still forward lifecycle to it whenever the view exists.
     */
    private void initTribeImLoginTipsView() {
        mImLoginTipsView = findViewById(R.id.tribe_im_login_tips);
        if (mImLoginTipsView == null || TextUtils.isEmpty(mSelfAliId)) {
            return;
        }
        mImLoginTipsView.setSelfInfo(mSelfAliId);
        mImLoginTipsView.setImTrackFrom("TribeSettingPage");
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setTipsBackgroundColor(Color.parseColor("#FEF2EC"));
    }

    private void openMemberProfile(@NonNull TribeMemberModel member) {
        // Members without an id are not clickable targets. The self id check repeats the one done
        // in parseRouteArgs before the profile route is built.
        if (TextUtils.isEmpty(member.getAliId()) || !ImUtils.hasAliId(mSelfAliId)) {
            return;
        }
        ImUtils.trackClick2101(getPageInfo(), "gotoTribeMemberProfile", new TrackMap("cId", mConversationId)
                .addMap("targetAliId", member.getAliId())
                .addMap("from", "tribeSetting"));
        AliSourcingHermesRouteImpl.openImProfile(this,
                new ChatCoreParam.Builder()
                        .selfAliId(mSelfAliId)
                        .targetAliId(member.getAliId())
                        .conversationId(mConversationId)
                        .fromPage("tribeGroupSetting")
                        .fromBizType("tribeMemberAvatar")
                        .build());
    }

    /**
     * Opened for a result, so a successful add returns through onActivityResult and refreshes the
     * grid.
     */
    private void openTribeAddMembers() {
        ImUtils.trackClick2101(getPageInfo(), "TribeSettingAddMembers", new TrackMap("cId", mConversationId));
        String url = TribeRouteUrls.tribeAddMembers(mConversationId, mSelfAliId);
        Router.getInstance().getRouteApi().jumpPageForResult(this, url, null, REQUEST_CODE_TRIBE_ADD_MEMBERS);
    }

    /**
     * Opened with a plain jumpPage, so nothing is refreshed when the user comes back from the full
     * list.
     */
    private void openTribeMemberList() {
        ImUtils.trackClick2101(getPageInfo(), "TribeSettingViewAllMembers", new TrackMap("cId", mConversationId));
        String url = TribeRouteUrls.tribeMemberList(mConversationId, mSelfAliId);
        Router.getInstance().getRouteApi().jumpPage(this, url);
    }

    private void openTribeRemoveMembers() {
        ImUtils.trackClick2101(getPageInfo(), "TribeSettingRemoveMembers", new TrackMap("cId", mConversationId));
        String url = TribeRouteUrls.tribeRemoveMembers(mConversationId, mSelfAliId);
        Router.getInstance().getRouteApi().jumpPageForResult(this, url, null, REQUEST_CODE_TRIBE_REMOVE_MEMBERS);
    }

    /**
     * The sheet is prefilled with the current title. On submit it clears any previous server
     * error, then asks the presenter to rename. The presenter's reply reaches
     * dismissTribeRenameSheet or showTribeRenameServerError, which find the sheet again by the
     * same tag used in show.
     */
    private void openTribeRenameSheet() {
        if (!mIsOwner || mPresenter == null) {
            return;
        }
        ImUtils.trackClick2101(getPageInfo(), "TribeSettingRenameGroup", new TrackMap("cId", mConversationId));
        TribeRenameBottomSheetFragment sheet = TribeRenameBottomSheetFragment.newInstance(
                mGroupName.getText() != null ? mGroupName.getText().toString() : "");
        sheet.setOnRenameListener(newName -> {
            sheet.clearServerError();
            mPresenter.updateGroupName(newName);
        });
        sheet.show(getSupportFragmentManager(), "TribeRenameBottomSheet");
    }

    /**
     * Returns false when there is no data URI, the conversation id is empty, or the self id fails
     * ImUtils.hasAliId. onCreate then finishes without building any UI.
     */
    private boolean parseRouteArgs() {
        Uri uri = (getIntent() != null) ? getIntent().getData() : null;
        if (uri == null) {
            return false;
        }
        mConversationId = uri.getQueryParameter("conversationId");
        mSelfAliId = uri.getQueryParameter("selfAliId");
        return !TextUtils.isEmpty(mConversationId) && ImUtils.hasAliId(mSelfAliId);
    }

    /**
     * Rebuilds the grid from scratch and must be called only once the FlexboxLayout has a measured
     * width; otherwise it leaves the grid empty.
     */
    private void populateMemberGrid(@NonNull List<TribeMemberModel> members, int maxDisplaySlots,
                                    boolean anyoneCanRemoveMember) {
        mMemberFlex.removeAllViews();
        int gap = getResources().getDimensionPixelSize(R.dimen.tribe_member_grid_gap);
        int horizontalInset = gap / 2;
        // Padding of half a gap on each side is set before the inner width is read, so the width
        // calculation already excludes it.
        mMemberFlex.setPadding(horizontalInset, 0, horizontalInset, 0);
        int innerWidth = mMemberFlex.getWidth() - mMemberFlex.getPaddingLeft() - mMemberFlex.getPaddingRight();
        if (innerWidth <= 0) {
            return;
        }
        // Four cells share the inner width after three gaps. For example, with an inner width of
        // 1000 px and a 20 px gap, each cell is (1000 - 60) / 4 = 235 px wide.
        int cellWidth = (innerWidth - gap * (MEMBER_GRID_COLUMNS - 1)) / MEMBER_GRID_COLUMNS;
        if (cellWidth <= 0) {
            return;
        }

        // Avatar count is the smallest of the presenter's limit, MEMBER_AVATAR_SLOTS and the list
        // size. For example, a limit of 10 with 3 members gives min(10, 6) = 6, then min(3, 6) = 3
        // cells.
        int firstRowMemberCount = Math.min(maxDisplaySlots, MEMBER_AVATAR_SLOTS);
        int n = Math.min(members.size(), firstRowMemberCount);

        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> cells = new ArrayList<>(n + 2);
        for (int i = 0; i < n; i++) {
            final TribeMemberModel m = members.get(i);
            View cell = inflater.inflate(R.layout.tribe_setting_member_cell, mMemberFlex, false);
            CircleImageView avatar = cell.findViewById(R.id.tribe_member_avatar);
            TextView name = cell.findViewById(R.id.tribe_member_name);
            name.setText(m.getNickName());
            ConversationAvatarStyleHelper.bindCircleAvatar(avatar, this, m.getAvatarUrl(), m.getNickName());
            cell.setOnClickListener(v -> openMemberProfile(m));
            cells.add(cell);
        }

        // The add cell is always appended after the avatars, and the remove cell only when the
        // presenter allows removal. Both the icon and the whole cell get the same listener, so a
        // tap anywhere in the cell opens the picker.
        View addCell = inflater.inflate(R.layout.tribe_setting_member_add_cell, mMemberFlex, false);
        View.OnClickListener addClick = v -> openTribeAddMembers();
        addCell.findViewById(R.id.tribe_member_add_icon).setOnClickListener(addClick);
        addCell.setOnClickListener(addClick);
        cells.add(addCell);

        if (anyoneCanRemoveMember) {
            View removeCell = inflater.inflate(R.layout.tribe_setting_member_remove_cell, mMemberFlex, false);
            View.OnClickListener removeClick = v -> openTribeRemoveMembers();
            removeCell.findViewById(R.id.tribe_member_remove_icon).setOnClickListener(removeClick);
            removeCell.setOnClickListener(removeClick);
            cells.add(removeCell);
        }

        int cellCount = cells.size();
        // Ceiling division gives the row count. For example, 6 avatars plus add and remove make 8
        // cells, which is 2 rows; 7 cells also make 2 rows.
        int rowCount = (cellCount + MEMBER_GRID_COLUMNS - 1) / MEMBER_GRID_COLUMNS;

        for (int i = 0; i < cells.size(); i++) {
            View cell = cells.get(i);
            int column = i % MEMBER_GRID_COLUMNS;
            int row = i / MEMBER_GRID_COLUMNS;
            // The last column gets no right margin and the last row no bottom margin. Four cells
            // plus three gaps then exactly fill the inner width, and no trailing gap appears under
            // the grid.
            int marginRight = (column < MEMBER_GRID_COLUMNS - 1) ? gap : 0;
            int marginBottom = (row < rowCount - 1) ? gap : 0;

            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, marginRight, marginBottom);
            mMemberFlex.addView(cell, lp);
        }
    }

    /**
     * The tap on disband and the later confirmation are tracked separately. Only bizId -1 from the
     * dialog triggers disbandTribe, and nothing happens if the presenter is already gone.
     */
    private void showDisbandConfirm() {
        ImUtils.trackClick2101(getPageInfo(), "TribeSettingDisband", new TrackMap("cId", mConversationId));
        ConfirmDialog d = new ConfirmDialog(this);
        d.setCustomTitle(getString(R.string.im_tribe_disband_title));
        d.setTextContent(getString(R.string.im_tribe_disband_note));
        d.setConfirmLabel(getString(R.string.im_tribe_disband_confirm));
        d.setCancelLabel(getString(R.string.common_cancel));
        d.setOnDialogClickListener(bizId -> {
            if (bizId == -1 && mPresenter != null) {
                ImUtils.trackClick2101(getPageInfo(), "TribeSettingDisbandConfirm",
                        new TrackMap("cId", mConversationId));
                mPresenter.disbandTribe();
            }
        });
        d.show();
    }

    /**
     * Same flow as disband, but leaveTribe is called. A refusal because the user is the owner
     * comes back through showOwnerCannotLeave.
     */
    private void showLeaveConfirm() {
        ImUtils.trackClick2101(getPageInfo(), "TribeSettingLeave", new TrackMap("cId", mConversationId));
        ConfirmDialog d = new ConfirmDialog(this);
        d.setCustomTitle(getString(R.string.common_note));
        d.setTextContent(getString(R.string.im_tribe_menu_leave_note));
        d.setConfirmLabel(getString(R.string.common_yes));
        d.setCancelLabel(getString(R.string.common_no));
        d.setOnDialogClickListener(bizId -> {
            if (bizId == -1 && mPresenter != null) {
                ImUtils.trackClick2101(getPageInfo(), "TribeSettingLeaveConfirm",
                        new TrackMap("cId", mConversationId));
                mPresenter.leaveTribe();
            }
        });
        d.show();
    }

    /**
     * Records ownership locally and in the presenter, then shows or hides the owner-only edit
     * arrow, disband button and divider. Only for owners does the header row become clickable and
     * get the theme's selectable ripple; otherwise its listener and background are cleared.
     */
    @Override
    public void bindMembers(@NonNull List<TribeMemberModel> members, boolean isCurrentUserOwner,
                            boolean anyoneCanRemoveMember, final int maxMemberAvatarDisplay) {
        mIsOwner = isCurrentUserOwner;
        if (mPresenter != null) {
            mPresenter.setCurrentUserOwner(isCurrentUserOwner);
        }
        mViewAll.setText(I18nPlaceholderUtils.getString(this, R.string.im_tribe_see_all_members, members.size()));
        mEditArrow.setVisibility(isCurrentUserOwner ? View.VISIBLE : View.GONE);
        mDisband.setVisibility(isCurrentUserOwner ? View.VISIBLE : View.GONE);
        if (mLeaveDisbandDivider != null) {
            mLeaveDisbandDivider.setVisibility(isCurrentUserOwner ? View.VISIBLE : View.GONE);
        }
        if (mGroupHeaderRow != null) {
            mGroupHeaderRow.setClickable(isCurrentUserOwner);
            if (isCurrentUserOwner) {
                // The TypedArray is recycled right after the drawable is read, as the framework
                // requires.
                TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                Drawable rippleBg = ta.getDrawable(0);
                ta.recycle();
                mGroupHeaderRow.setBackground(rippleBg);
                mGroupHeaderRow.setOnClickListener(v -> openTribeRenameSheet());
            } else {
                mGroupHeaderRow.setOnClickListener(null);
                mGroupHeaderRow.setBackground(null);
            }
        }

        // The grid is cleared now and rebuilt on a later layout pass. The listener removes itself
        // only once the width is positive, so it keeps waiting through zero-width layouts;
        // requestLayout makes sure such a pass happens.
        mMemberFlex.removeAllViews();
        mMemberFlex.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mMemberFlex.getWidth() <= 0) {
                    return;
                }
                mMemberFlex.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                populateMemberGrid(members, maxMemberAvatarDisplay, anyoneCanRemoveMember);
            }
        });
        mMemberFlex.requestLayout();
    }

    /**
     * Reveals the scroll content on the first bind. The id label becomes the title string plus the
     * third id segment, such as "...$...$123$..." giving the title followed by " 123", or just the
     * title string when there is no segment.
     */
    @Override
    public void bindTribeInfo(@NonNull TribeInfoModel info) {
        mScroll.setVisibility(View.VISIBLE);
        mGroupName.setText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
        String shortBiz = getTribeDisplayIdShort(info.getConversationId());
        mGroupId.setText(TextUtils.isEmpty(shortBiz) ? getString(R.string.im_tribe_setting_id_title) :
                getString(R.string.im_tribe_setting_id_title).concat(" ").concat(shortBiz));
        String iconUrl = info.getGroupIconUrl();
        ConversationAvatarStyleHelper.bindCircleAvatar(mGroupAvatar, this, iconUrl, info.getTitle(), false);
        // Suppression wraps both setChecked calls so that loading the server state does not fire
        // setMute or setPinned.
        mSuppressSwitch = true;
        mSwitchMute.setChecked(info.isMute());
        mSwitchPin.setChecked(info.isTop());
        mSuppressSwitch = false;
    }

    /**
     * dismissAllowingStateLoss lets this run even if the presenter answers after the activity's
     * state has been saved.
     */
    @Override
    public void dismissTribeRenameSheet() {
        TribeRenameBottomSheetFragment sheet = (TribeRenameBottomSheetFragment) getSupportFragmentManager()
                .findFragmentByTag("TribeRenameBottomSheet");
        if (sheet != null) {
            sheet.dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.im_tribe_setting_bar_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TribeSettingPresenter presenter = mPresenter;
        if (presenter == null) {
            return;
        }
        // Add and remove both use the same refresh. Cancelled pickers and unknown codes are
        // ignored, and so are all results once the presenter has been released.
        if (requestCode == REQUEST_CODE_TRIBE_ADD_MEMBERS && resultCode == RESULT_OK) {
            presenter.refreshAfterMemberListChanged();
        } else if (requestCode == REQUEST_CODE_TRIBE_REMOVE_MEMBERS && resultCode == RESULT_OK) {
            presenter.refreshAfterMemberListChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs on both paths, before finish() on the failure path, because the
        // framework requires it. On success the body is inflated into the container supplied by
        // getLayoutContent before bindViews looks up any view.
        if (!parseRouteArgs()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        ViewGroup container = findViewById(R.id.id_hermes_common_container);
        LayoutInflater.from(this).inflate(R.layout.activity_tribe_setting_body, (FrameLayout) container, true);

        bindViews();
        initTribeImLoginTipsView();
        mPresenter = new TribeSettingPresenter(this, mSelfAliId, mConversationId);
        mPresenter.onCreate();
        ImUtils.trackExposure(getPageInfo(), "TribeSettingPage", new TrackMap("cId", mConversationId));
    }

    @Override
    public void onDestroy() {
        // Clearing mPresenter turns later listener, dialog and result callbacks into no-ops
        // through their null checks.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDisbandTribeSuccess() {
        // Both success paths show the same toast, open the home messenger tab and finish this
        // page.
        ToastUtil.showToastMessage(this, R.string.im_tribe_success_toast);
        Router.getInstance().getRouteApi().jumpPage(this, ROUTE_HOME_MESSENGER_TAB);
        finish();
    }

    @Override
    public void onLeaveTribeSuccess() {
        ToastUtil.showToastMessage(this, R.string.im_tribe_success_toast);
        Router.getInstance().getRouteApi().jumpPage(this, ROUTE_HOME_MESSENGER_TAB);
        finish();
    }

    /**
     * Puts the switch back to the value the presenter passes, without calling setMute again, and
     * reports a network problem.
     */
    @Override
    public void onMuteSetFailed(boolean restore) {
        mSuppressSwitch = true;
        mSwitchMute.setChecked(restore);
        mSuppressSwitch = false;
        ToastUtil.showToastMessage(this, R.string.messenger_networknot);
    }

    @Override
    public void onPause() {
        // The tips view is told before super.onPause, and in onResume only after super.onResume,
        // so it is active only while this page is.
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
        super.onPause();
    }

    @Override
    public void onPinSetFailed(boolean restore) {
        mSuppressSwitch = true;
        mSwitchPin.setChecked(restore);
        mSuppressSwitch = false;
        ToastUtil.showToastMessage(this, R.string.messenger_networknot);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate so the toolbar from getToolbarLayout is already in place when its
        // style and title are set.
        changeToolbarStyle();
        setActivityNavTitle(getString(R.string.im_tribe_setting_bar_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    @Override
    public void showError(@Nullable String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastMessage(this, message);
        }
    }

    @Override
    public void showTribeRenameServerError(@Nullable String message) {
        // Shows the error inside the rename sheet when it is still open; otherwise falls back to a
        // toast, but only for a non-empty message.
        TribeRenameBottomSheetFragment sheet = (TribeRenameBottomSheetFragment) getSupportFragmentManager()
                .findFragmentByTag("TribeRenameBottomSheet");
        if (sheet != null) {
            sheet.setServerError(message);
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastMessage(this, message);
        }
    }

    @NonNull
    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first use and reused for every tracking call on this page, with
        // Behavix disabled.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TribeSettingPage");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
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
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOwnerCannotLeave() {
        ToastUtil.showToastMessage(this, R.string.im_tribe_admin_leave_failed_tips);
    }
}
