/*
 * Shows a group chat's profile (name, id, announcement, a preview of up to four members, the
 * message-receive setting, a pin-to-top switch and a delete-chat action) and lets the user change
 * these. initRuntimeEnv reads the group id from the intent, derives the conversation id and loads
 * the locally cached tribe. initBodyControl then binds that cached data and asks the server for
 * fresh tribe details and members, rebinding when each reply arrives. The tribe, its profile and
 * the member list are shared fields read by the bind helpers and click handlers. The activity
 * registers as a tribe listener there and unregisters in onDestroy.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.adapter.AdapterGroupProfile;
import android.alibaba.hermes.im.login.ImLoginFailedTipsView;
import android.alibaba.hermes.im.util.MemberSortUtils;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.contact.ImContactService;
import android.alibaba.im.common.conversation.ImConversationService;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImTribeProfile;
import android.alibaba.openatm.openim.model.WxImTribe;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.scroller.GridViewInScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityGroupProfile extends ActivityAtmBase implements ImTribeListener,
        View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView groupName;
    private TextView groupId;
    private TextView groupAnnouncement;
    private RelativeLayout messageSettingLayout;
    private RelativeLayout pin2topLayout;
    private RelativeLayout chatDocumentsLayout;

    private LinearLayout membersLayout;
    private TextView messageSetting;
    private TextView groupMemberCount;
    private TextView deleteChat;
    private SwitchCompat mPinToggle;

    private GridViewInScrollView gridView;
    // 数据
    private String targetId;//group id
    /**
     * Cast from the tribe's user profile; stays null while no tribe is known, and the bind helpers
     * and title check it before use.
     */
    private ImTribeProfile mTribeProfile;
    /**
     * Null until the server member fetch succeeds; it is then the fallback source for the member
     * count.
     */
    private ArrayList<ImUser> mTribeMembers;
    private ImUser mTribeUser;

    private PageTrackInfo mPageTrackInfo;

    // 界面
    private AdapterGroupProfile adapterGroupProfile;

    private ImLoginFailedTipsView mImLoginTipsView;

    private String mConversationId;

    /**
     * True only while the switch is set from the stored conversation state, so the change listener
     * can tell that restore apart from a user toggle.
     */
    private boolean mRestoringPinState;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // Without extras, targetId stays null and the empty check below finishes the activity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetId = bundle.getString("_target_id");
            //Conversation Id
            mConversationId = ImUtils.getTribeConversationId(targetId);
        }
        // The head and body init methods test the same condition themselves and skip their work,
        // so no view setup runs for a missing id.
        if (TextUtils.isEmpty(targetId)) {
            finishActivity();
            return;
        }
        // Cached tribe, which may be null; the screen then waits for the server reply in
        // initBodyControl to fill the profile.
        mTribeUser = ImContextFactory.getInstance().with().getTribe(targetId);
        if (mTribeUser != null) {
            mTribeProfile = (ImTribeProfile) mTribeUser.getUserProfile();
        }
    }

    @Override
    protected void initHeadControl() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        super.initHeadControl();
    }

    @Override
    protected void initBodyControl() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        super.initBodyControl();
        // Views must be found before listeners and the adapter use them, and the adapter must
        // exist before any resetMembers call with a real list, which the member callback below
        // makes.
        initView();
        initListener();
        initAdapter();
        bindData();

        ImContactService contactService = ImEngine.with().getImContactService();
        //获取群的详细信息
        contactService.getTribeFromServer(targetId, new ImCallback<ImUser>() {
            @Override
            public void onSuccess(ImUser user) {
                // A reply can arrive after the user has left; a finishing screen is not rebound.
                if (isFinishing()) {
                    return;
                }
                mTribeUser = user;
                mTribeProfile = (ImTribeProfile) mTribeUser.getUserProfile();
                bindData();
            }

            @Override
            public void onError(Throwable e, String s) {
            }
        });
        //获取群成员信息
        contactService.getTribeMembersFromServer(targetId, new ImCallback<List<ImUser>>() {

            @Override
            public void onSuccess(List<ImUser> imUsers) {
                // Copied into an ArrayList because resetMembers sorts the list in place and takes
                // that type.
                mTribeMembers = new ArrayList<>(imUsers);
                //从服务器拿到最新数据
                resetMembers(mTribeMembers);
                // Recomputed here because the member list size is the fallback when the profile
                // count is not positive.
                initMembersCount();
            }

            @Override
            public void onError(Throwable e, String s) {
                showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
            }
        });

        // Balanced by removeImTribeListener in onDestroy.
        contactService.addImTribeListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no tribe event reaches a torn-down screen.
        ImEngine.with().getImContactService().removeImTribeListener(this);
        super.onDestroy();
    }

    private void bindData() {
        // With no tribe yet, nothing is bound; a later server reply calls this again.
        if (mTribeUser == null) {
            return;
        }
        initBulletinText();
        initMessageSetting();
        initMembersCount();
        groupName.setText(mTribeProfile.getFullName());
        groupId.setText(mTribeUser.getId());

    }

    private void initMessageSetting() {
        if (mTribeUser == null) {
            return;
        }
        // 2: receive with alerts, 1: receive without alerts, 0: do not receive alerts
        switch (mTribeUser.getReceiveState()) {
            case 2:
                messageSetting.setText(R.string.messenger_groupprofile_receivemessagesalerts);
                break;
            case 1:
                messageSetting.setText(R.string.messenger_groupprofile_receivemessagesnoalerts);
                break;
            case 0:
                messageSetting.setText(R.string.messenger_groupprofile_donotgetmessagealerts);
                break;
        }
    }

    //布局文件设置
    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_im_group_profile_md;
    }

    //上方标题栏


    @Override
    public String getActivityNavTitle() {
        // Empty title until a profile is available.
        return mTribeProfile == null ? "" : mTribeProfile.getFullName();
    }

    private void initView() {
        gridView = (GridViewInScrollView) findViewById(R.id.id_group_profile_member_grid_view);
        groupName = (TextView) findViewById(R.id.id_group_profile_name);
        groupId = (TextView) findViewById(R.id.id_group_profile_group_id);
        groupAnnouncement = (TextView) findViewById(R.id.id_group_profile_announcement);
        messageSettingLayout = (RelativeLayout) findViewById(R.id.id_group_profile_message_layout);
        chatDocumentsLayout = (RelativeLayout) findViewById(R.id.id_group_profile_file_layout);
        membersLayout = (LinearLayout) findViewById(R.id.id_group_profile_members);
        messageSetting = (TextView) findViewById(R.id.id_group_profile_message_setting);
        groupMemberCount = (TextView) findViewById(R.id.id_group_profile_member_count);
        pin2topLayout = (RelativeLayout) findViewById(R.id.id_group_profile_rl_pin2top_setting);
        deleteChat = (TextView) findViewById(R.id.id_delete_chat_group_profile);
        mPinToggle = findViewById(R.id.id_group_profile_switch_compat_pin2top_setting);
        ImConversationService imConversationService = ImEngine.with().getImConversationService();
        // The pin state is read asynchronously; on error the switch keeps its layout default.
        imConversationService.getConversationById(mConversationId, new ImCallback<ImConversation>() {
            @Override
            public void onSuccess(ImConversation imConversation) {
                // The flag brackets setChecked so the change listener neither tracks nor calls pin
                // or unpin for this restore.
                mRestoringPinState = true;
                mPinToggle.setChecked(imConversation != null && imConversation.isTop());
                mRestoringPinState = false;
            }

            @Override
            public void onError(Throwable e, String s) {

            }
        });
        mPinToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mRestoringPinState) {
                    return;
                }
                // The tracked result is 1 when the user switched pinning on and 0 when off.
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Pin", new TrackMap("result", String.valueOf(isChecked ? 1 : 0)));
                if (!isChecked) {
                    unpin(mConversationId);
                } else {
                    pin(mConversationId);
                }
            }
        });
        mImLoginTipsView = (ImLoginFailedTipsView) findViewById(R.id.id_view_login_tips);
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setImTrackFrom("GroupProfile");
        }
    }

    private void initListener() {
        membersLayout.setOnClickListener(this);
        messageSettingLayout.setOnClickListener(this);
        chatDocumentsLayout.setOnClickListener(this);
        pin2topLayout.setOnClickListener(this);
        deleteChat.setOnClickListener(this);

        // The preview grid is made non-clickable and disabled, so its items do not react to taps;
        // opening the member page goes through the members layout.
        gridView.setClickable(false);
        gridView.setEnabled(false);
        gridView.setPressed(false);
    }

    private void initAdapter() {
        adapterGroupProfile = new AdapterGroupProfile(this);
        // A null list is ignored by resetMembers, so this call leaves the adapter with whatever it
        // starts with until members arrive.
        resetMembers(null);
        gridView.setAdapter(adapterGroupProfile);
    }

    /**
     * Sorts the given list in place with the member comparator and shows at most the first four.
     * If sorting throws, the error is printed and the unsorted order is kept. For example, 10
     * members gives the first four after sorting, 3 members gives all three; null is ignored.
     */
    private void resetMembers(ArrayList<ImUser> tribeMembers) {
        if (tribeMembers != null) {
            ArrayList<ImUser> temp = new ArrayList<ImUser>();
            try {
                Collections.sort(tribeMembers, MemberSortUtils.getTribeMemberDataComparator());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (tribeMembers.size() <= 4) {
                temp.addAll(tribeMembers);
            } else {
                temp.addAll(tribeMembers.subList(0, 4));
            }
            adapterGroupProfile.setArrayList(temp);
        }
    }

    /**
     * The profile's count is preferred; if it is zero or less and the member list is known, the
     * list size is used. Example: profile count 0 with 7 fetched members shows "(7)"; with no
     * positive count the label is cleared.
     */
    private void initMembersCount() {
        int count = 0;
        if (mTribeProfile != null) {
            count = mTribeProfile.getMemberCount();
        }
        if (count <= 0 && mTribeMembers != null) {
            count = mTribeMembers.size();
        }
        if (count > 0) {
            groupMemberCount.setText("(" + count + ")");
        } else {
            groupMemberCount.setText("");
        }
    }

    /**
     * Each tag is stripped separately by the non-greedy pattern, then entities are decoded, e.g.
     * "<b>Hi</b> &amp; bye" becomes "Hi & bye". A missing announcement shows as empty.
     */
    private void initBulletinText() {
        String bulletinText = mTribeProfile != null ? mTribeProfile.getAnnouncement() : null;
        bulletinText = bulletinText == null ? "" : bulletinText;
        // 去除html格式
        bulletinText = bulletinText.replaceAll("\\<.*?>", "");
        bulletinText = Html.fromHtml(bulletinText).toString();
        groupAnnouncement.setText(bulletinText);
    }

    @Override

    public void onClick(View v) {
        // The menu order (alerts, no alerts, no messages) matches the text checks in onItemClick,
        // which map to states 2, 1 and 0.
        if (v.getId() == R.id.id_group_profile_message_layout) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Info_Setting");
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add(getString(R.string.messenger_groupprofile_receivemessagesalerts));
            arrayList.add(getString(R.string.messenger_groupprofile_receivemessagesnoalerts));
            arrayList.add(getString(R.string.messenger_groupprofile_donotgetmessagealerts));
            new ContextMenuDialog(this).setMenuArray(arrayList).setOnItemClickListener(this).show();
        } else if (v.getId() == R.id.id_group_profile_members) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Group_Member_More");
            // Same count rule as initMembersCount; the result is passed to the member page.
            int count = 0;
            if (mTribeProfile != null) {
                count = mTribeProfile.getMemberCount();
            }
            if (count <= 0 && mTribeMembers != null) {
                count = mTribeMembers.size();
            }
            AliSourcingHermesRouteImpl.jumpToPageGroupMembers(this, targetId, count);
        } else if (v.getId() == R.id.id_group_profile_file_layout) {
            // Passes the current account's login id and the group id, or an empty id when no tribe
            // is loaded.
            AliSourcingHermesRouteImpl.jumpToChatDocumentsActivity(this,
                    2,
                    MemberInterface.getInstance().getCurrentAccountLoginId(),
                    mTribeUser != null ? mTribeUser.getId() : "");
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ChatDocs");


        } else if (v.getId() == R.id.id_group_profile_rl_pin2top_setting) {
            // Toggling fires the switch's change listener, and since mRestoringPinState is false
            // here, that listener pins or unpins.
            mPinToggle.toggle();
        } else if (v.getId() == R.id.id_delete_chat_group_profile) {
            ImConversationService imConversationService = ImEngine.with().getImConversationService();
            // The conversation is marked read before it is deleted; the activity then hands result
            // code 7011 to its caller and closes.
            imConversationService.markConversationRead(mConversationId);
            imConversationService.deleteConversation(mConversationId, null);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Delete");
            setResult(7011);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are matched by display string, not position; text that matches none keeps -1 and
        // no update is sent.
        String text = (String) parent.getItemAtPosition(position);
        int receiveState = -1;
        if (text.equals(getString(R.string.messenger_groupprofile_receivemessagesalerts))) {
            receiveState = 2;
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "receive_notification");
        } else if (text.equals(getString(R.string.messenger_groupprofile_receivemessagesnoalerts))) {
            receiveState = 1;
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "receive");
        } else if (text.equals(getString(R.string.messenger_groupprofile_donotgetmessagealerts))) {
            receiveState = 0;
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "receive_no_info");
        }
        if (receiveState != -1) {
            updateTribeReceiveState(receiveState, text);
        }

    }

    /**
     * Shows a loading dialog while the server call runs. On success the label takes the chosen
     * menu text and, for a WxImTribe, the new receive type is set on the tribe object; on error a
     * toast is shown. Nothing happens without a loaded tribe.
     */
    private void updateTribeReceiveState(final int receiveState, final String text) {
        if (mTribeUser == null) {
            return;
        }
        showDialogLoading();
        ImContactService contactService = ImEngine.with().getImContactService();
        String id = mTribeUser.getId();
        contactService.updateTribeReceiveState(id, receiveState, new ImCallback() {

            @Override
            public void onSuccess(Object o) {
                // UI is not touched once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                dismissDialogLoading();
                messageSetting.setText(text);
                if (mTribeUser instanceof WxImTribe) {
                    ((WxImTribe) mTribeUser).setMessageReceiveType(receiveState);
                }
            }

            @Override
            public void onError(Throwable e, String s) {
                if (isFinishing()) {
                    return;
                }
                dismissDialogLoading();
                showToastMessage("Something is wrong, please try later.",
                        Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once on first use and reused, with behavix tracking disabled.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("GroupInformation");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onTribeDestroyed(ImUser imUser) {
        // A null user is treated as this group being destroyed; otherwise the group's conversation
        // id must match this screen's.
        if (imUser == null || TextUtils.equals(mConversationId, ImUtils.getTribeConversationId(imUser.getId()))) {
            finishActivity();
        }
    }

    @Override
    public void onTribeInfoUpdated(ImUser imUser) {
        // Refreshes from the profile and tribe fields held here; the passed user is not read.
        initBulletinText();
        initMembersCount();
        initMessageSetting();
    }

    /**
     * Member quit and removal events are ignored, so the member preview is not refreshed by them.
     */
    @Override
    public void onUserQuit(ImUser imUser, ImUser imUser1) {
    }

    @Override
    public void onUserRemoved(ImUser imUser, ImUser imUser1) {
    }

    /**
     * Does nothing for an empty conversation id; either outcome is reported only by a toast.
     */
    private void pin(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        ImEngine.with().getImConversationService().pinConversation(conversationId, new ImCallback() {

            @Override
            public void onSuccess(Object o) {
                showToastMessage(R.string.common_success, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Throwable throwable, String s) {
                showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Mirrors pin: skips an empty id and toasts the outcome.
     */
    private void unpin(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        ImEngine.with().getImConversationService().unpinConversation(conversationId, new ImCallback() {

            @Override
            public void onSuccess(Object o) {
                showToastMessage(R.string.common_success, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Throwable throwable, String s) {
                showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * No right-hand navigation icon on this screen.
     */
    public boolean isNeedNavIconRight() {
        return false;
    }
}
