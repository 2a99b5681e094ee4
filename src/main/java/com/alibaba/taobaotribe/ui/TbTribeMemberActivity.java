/*
 * Shows the members of one group, identified by the group_ccode extra, and lets the viewer browse
 * profiles, manage members or pick members to return to the caller. init reads the intent extras,
 * builds the adapter over mContactList and the views, then asks MessageGroupService for the
 * members that match mIdentityList. Results reach mGroupUserInfoListener, which sorts them and
 * posts them into mContactList on the main thread. Event-bus group events later add, replace or
 * remove entries. Ids of removed members collect in mRemovedMembers and are handed back in
 * onBackPressed. Three modes decide what taps do: browse, manage (mIsManageMode, switched by the
 * title action) and selection (mIsSelectedMode, fixed at init).
 */
package com.alibaba.taobaotribe.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.ui.action.TextAndDrawableAction;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.mobileim.widget.IProcessView;
import com.alibaba.mobileim.xplugin.support.SupportPluginKitFactoryMgr;
import com.alibaba.taobaotribe.TbComparatorUtils;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.taobaotribe.TbTribeErrorToast;
import com.alibaba.taobaotribe.search.TbContactsSearchAdapter;
import com.alibaba.taobaotribe.search.TbTribeContactSearchFilter;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.EventBusHelper;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.listitem.CoSingleLineItemView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.event.AmpGroupOperationEvent;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.service.MessageGroupService;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity is itself the click, scroll, item-click and long-click listener for the main list,
 * the search list and the buttons. Because of this, onItemClick and onClick must tell their
 * sources apart by parent view or view id.
 */
public class TbTribeMemberActivity extends TbTribeBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IProcessView {
    private ListView listView;
    /**
     * Built over the mContactList object itself. Code therefore mutates that list in place and
     * then notifies the adapter, and never assigns a new list to the field.
     */
    private TbTribeMemberColumnAdapter mAdapter;
    private UserContext mUserContext;

    private TextView mSetTribeManagerView, mAddToBlacklistView, mExpelTribeMemberView;
    private LinearLayout mTribeMemberManageView;
    /**
     * The viewer's own membership record. Its identity decides which actions are offered. init
     * finishes the activity when it is null, except in selection mode, so only selection-mode
     * paths can see null here.
     */
    private ContactInGroup mLoginContact;

    /**
     * Group key for every service call. Event-bus events whose ccode differs are dropped.
     */
    private String mCcode;
    private List<ContactInGroup> mContactList = new ArrayList<ContactInGroup>();
    /**
     * Identities requested from the server on every load. It is filled once by
     * initGroupUserIdentity, so the main group lists only owner and superAdmin entries.
     */
    private List<GroupUserIdentity> mIdentityList = new ArrayList<GroupUserIdentity>();

    //net work mobile switch
    private CoStatusLayout mStatusLayout;

    /**
     * Left title action. switchStatus(0) is used in browse mode and switchStatus(1) in manage
     * mode, and setBackListener gives it the role of leaving manage mode.
     */
    private TextAndDrawableAction leftAction = new TextAndDrawableAction(R.string.cancel, R.drawable.ic_mxdc_return);

    /**
     * Largest visibleItemCount reported so far. onScroll only ever raises it.
     */
    private int maxVisibleCount;

    private CoTitleBar coTitleBar;
    public static final String TAG = "TribeMemberActivity";
    private Group mGroup;
    private MessageGroupService mGroupService;
    private YWIMKit mIMKit;
    /**
     * Filled by findOwnerId from the first member whose identity is the owner code. It keeps its
     * old value, 0 at start, when no owner is present.
     */
    private long ownerId;
    /**
     * Right title action. updateTitle switches it between the edit and done labels and gives it a
     * new listener each time.
     */
    private TextAction textAction = new TextAction("");
    private TextView mCancelBtn;
    private EditText mSearchText;
    private TbContactsSearchAdapter mSearchAdapter;
    private ListView mSearchListView;
    private TbTribeContactSearchFilter mFilter;
    private View mSearchContactsLayout;
    /**
     * Both handlers post to the main looper, since the activity is constructed on the main thread.
     * Service and event-bus callbacks use them to reach views and mContactList.
     */
    private Handler mHandler = new Handler();
    private IContactProfileUpdateListener mProfileListener;
    private View mSearchView;
    private String mManageType;
    /**
     * Manage-mode flag. It is turned on by the edit action and turned off by the done action or
     * the left action.
     */
    private AtomicBoolean mIsManageMode = new AtomicBoolean(false);
    private String mGroupName;
    /**
     * Set only in init, when the intent carries select_tribe_member. In this mode the viewer's own
     * id is dropped from loaded members, long presses are swallowed, and confirm returns the
     * checked members.
     */
    private boolean mIsSelectedMode;
    private TextView mSelectedCountTv, mConfirmTv;
    private RelativeLayout mSelectedLayout;
    /**
     * Result list shared by mSearchAdapter and mFilter. The filter writes matches into it, and
     * onItemClick reads search taps from it.
     */
    private List<ContactInGroup> mSearchContactList = new ArrayList<ContactInGroup>();
    /**
     * User ids, as strings, of members removed while this screen is open. Service and event-bus
     * callbacks change it off the main thread, so every access synchronizes on the list itself.
     */
    private ArrayList<String> mRemovedMembers = new ArrayList<String>();
    public static final int NORMAL = 0;
    public static final int ADD = 1;
    public static final int REMOVE = 2;
    /**
     * Progress dialog for the IProcessView calls. onProcess creates it once and shows the same
     * instance again on later calls.
     */
    private Dialog dialog;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * The one member the manage bar and the confirm button act on. It is set by a tap in manage
     * mode and cleared when that tap unmarks the member.
     */
    private ContactInGroup mSelectedMember;
    /**
     * Intent extra whose value, when present, replaces the computed title at init. Later
     * setTitleText calls overwrite it.
     */
    public static final String SET_ACTIVITY_TITLE = "setActivityTitle";
    /**
     * Header holding the search entry and, for a main-group owner, the add-super-admin item. It is
     * added to listView only after a successful load. Main-list positions must therefore subtract
     * getHeaderViewsCount.
     */
    private View mHeaderView;
    private CoSingleLineItemView addItemView;

    static {
        ReportUtil.by(1241677054);
        ReportUtil.by(1480088762);
        ReportUtil.by(54921071);
        ReportUtil.by(1038424275);
        ReportUtil.by(-1327182098);
        ReportUtil.by(-1201612728);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_tribe_member_layout);
        setTitleTheme();
        init();
        if(getIMKit() == null) {
            finish();
        }
        // 注册事件总线
        EventBusHelper.getDefault().register(this);
    }

    /**
     * Attaches the header only when initSearchHeader has inflated it. It is called from the load
     * listener on the main thread.
     */
    private void addSearchHeadView() {
        if (mHeaderView != null) {
            listView.addHeaderView(mHeaderView);
        }
    }

    /**
     * Receives a full member load. A non-empty map is copied into a fresh list, scanned for the
     * owner and passed to initMember, which sorts it and posts it into mContactList. Header and
     * zombie-detection setup are posted separately because they touch views. A null or empty map
     * instead shows the status layout in state 2 and hides the list and the manage bar. A failure
     * is ignored, so the list keeps its previous content.
     */
    private MessageGroupUserInfoListener mGroupUserInfoListener = new MessageGroupUserInfoListener() {
        @Override
        public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> result) {
            if (result != null && result.size() > 0) {
                if (mIsSelectedMode) {
                    // In selection mode the viewer is removed from the results so they cannot pick
                    // themselves.
                    result.remove(Long.valueOf(mUserContext.getUserIdForAMPSdk()));
                }
                List<ContactInGroup> members = new ArrayList<ContactInGroup>(result.values());
                WxLog.d("TribeMember", "getMembers size:" + members.size());
                findOwnerId(members);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initZombiesDetectPresenter();
                        addSearchHeadView();
                    }
                });
                initMember(members);
            } else {
                mStatusLayout.setStatus(2);
                mStatusLayout.show();
                listView.setVisibility(View.GONE);
                mTribeMemberManageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetGroupUserInfoFailed(String errorInfo) {

        }
    };

    /**
     * Linear scan in which the first entry with the owner identity wins. With no owner present,
     * ownerId is left unchanged.
     */
    private void findOwnerId(List<ContactInGroup> members) {
        for (int i = 0; i < members.size(); i++) {
            if (TextUtils.equals(members.get(i).getIdentity(), GroupUserIdentity.owner.code())) {
                ownerId = members.get(i).getUserId();
                break;
            }
        }

    }

    /**
     * Sorts the list it is given on the calling thread, then posts the swap into mContactList to
     * the main thread. The adapter therefore never sees a list that is half replaced. setTitleText
     * runs after the swap, so the count in the title reflects the new size. The MODIFY event path
     * reuses this method with its own rebuilt copy.
     */
    private void initMember(final List<ContactInGroup> members) {
        WxLog.d("TribeMember", "start initMember");
        if (members != null && members.size() > 0) {
            Collections.sort(members, TbComparatorUtils.tribeMemberComparator);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mContactList.clear();
                mContactList.addAll(members);
                mAdapter.notifyDataSetChangedWithAsyncLoad();
                setTitleText();
                updateTitle();
            }
        });
    }

    @Override
    protected void setBackListener() {
        coTitleBar.addLeftAction(leftAction);
        coTitleBar.setBackActionVisible(false);
        leftAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsManageMode.get()) {
                    mIsManageMode.set(false);
                    leftAction.switchStatus(0);
                    mAdapter.setShowCheckBox(false);
                    mAdapter.notifyDataSetChanged();
                    setTitleText();
                    updateTitle();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        hideKeyBoard();
        synchronized (mRemovedMembers) {
            if (mRemovedMembers.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("removed_tribe_members", new ArrayList<String>(mRemovedMembers));
                setResult(RESULT_OK, intent);
            }
        }
        super.onBackPressed();
    }

    /**
     * Setup runs in a fixed order. The title bar is looked up before setTitleText and
     * setBackListener use it. The adapter exists before the list and the selection bar read it.
     * initSearch needs mUserContext. The header is inflated before showAddItemView looks up views
     * inside it. The member request is sent last, so its callback finds every view in place.
     */
    private void init() {
        // Each required extra (user context, group ccode, and the login contact unless members are
        // picked for the caller, whose intent has none) ends the activity when it is missing. The
        // early return keeps the rest of setup from touching null state.
        mUserContext = (UserContext) getIntent().getParcelableExtra("user_context");
        if (mUserContext == null) {
            finish();
            return;
        }
        YWTitleViewTool.initSystemBarForActivity(null, this, mUserContext);
        mIMKit = YWAPI.getIMKitInstance(mUserContext.getLongUserId());
        // The group service comes from the IM kit's AMP bridge, cast to AmpManager.
        mGroupService = ((AmpManager)mIMKit.getAmpSdkBridge().getAmpSdkMgrInstance()).getGroupService();
        mCcode = getIntent().getStringExtra("group_ccode");
        mManageType = getIntent().getStringExtra("tribe_manage_type");
        mLoginContact = (ContactInGroup) getIntent().getSerializableExtra("group_login_contact");
        mGroupName = getIntent().getStringExtra("group_name");
        if (TextUtils.isEmpty(mCcode)) {
            finish();
            return;
        }
        if (mLoginContact == null && !getIntent().hasExtra("select_tribe_member")) {
            finish();
            return;
        }
        // Locally cached group, possibly null. It is used for the fallback count in the title and
        // for the group id passed to the add-super-admin screen.
        mGroup = mGroupService.getGroupById(mCcode);
        initGroupUserIdentity();
        mAdapter = new TbTribeMemberColumnAdapter(this, mContactList, mUserContext, mManageType, mLoginContact);

        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);

        if(getIntent().hasExtra(SET_ACTIVITY_TITLE)) {
            setTitle(getIntent().getStringExtra(SET_ACTIVITY_TITLE));
        } else {
            setTitleText();
        }

        setBackListener();

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        mTribeMemberManageView = (LinearLayout)findViewById(R.id.tribe_member_manage_layout);

        mSetTribeManagerView = (TextView)findViewById(R.id.set_tribe_manager);
        mSetTribeManagerView.setOnClickListener(this);
        // The three manage buttons start disabled. onItemClick enables them only when a member is
        // tapped in manage mode.
        mSetTribeManagerView.setEnabled(false);

        mAddToBlacklistView = (TextView)findViewById(R.id.add_to_blacklist);
        mAddToBlacklistView.setOnClickListener(this);
        mAddToBlacklistView.setEnabled(false);

        mExpelTribeMemberView = (TextView)findViewById(R.id.expel_tribe_member);
        mExpelTribeMemberView.setOnClickListener(this);
        mExpelTribeMemberView.setEnabled(false);

        mSelectedLayout = (RelativeLayout)findViewById(R.id.selected_layout);
        mSelectedCountTv = (TextView)findViewById(R.id.selected_count);
        mSelectedCountTv.setOnClickListener(this);
        mConfirmTv = (TextView)findViewById(R.id.confirm);
        mConfirmTv.setOnClickListener(this);

        mStatusLayout = (CoStatusLayout) findViewById(R.id.status_layout);

        // Both branches call setGallerySelection. With nothing selected the count is 0, so confirm
        // is disabled and the count label is enabled in the light text color.
        if (getIntent().hasExtra("select_tribe_member")) {
            mAdapter.setShowCheckBox(true);
            mSelectedLayout.setVisibility(View.VISIBLE);
            mTribeMemberManageView.setVisibility(View.GONE);
            mIsSelectedMode = true;
            setGallerySelection();
        } else {
            mSelectedCountTv.setVisibility(View.VISIBLE);
            setGallerySelection();
        }
        initSearch();

        // When there is no network, status 1 is shown and the list is hidden. The remote member
        // query below is still issued.
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            mStatusLayout.setStatus(1);
            mStatusLayout.show();
            listView.setVisibility(View.GONE);
            mTribeMemberManageView.setVisibility(View.GONE);
            coTitleBar.hideAction(textAction);
        }

        initSearchHeader();
        showAddItemView();
        /*
        * 异步拉取群信息,以更新群成员
        * */
        Group group = mGroupService.getGroupById(mCcode);
        if (group != null) {
            // Checks membership against the cached group's user id list. The result is not read
            // here.
            mGroupService.isGroupMember(mCcode, group.getUserIdList());
        }
        // Full member load. Its result arrives at mGroupUserInfoListener.
        mGroupService.queryGroupUsersByIdentityRemote(mCcode, mIdentityList, mGroupUserInfoListener);
    }

    private void initSearchHeader() {
        mHeaderView = View.inflate(this, R.layout.taobao_tribe_search_textview, null);
        mSearchView = mHeaderView.findViewById(R.id.search_layout);
        mSearchView.setOnClickListener(this);
    }

    /**
     * 初始化子群僵尸检测器
     */
    private void initZombiesDetectPresenter() {
        // Runs after each successful load. Each guard returns quietly. The request goes out only
        // for a child group whose viewer is owner or superAdmin.
        if(!"child_tribe".equals(mManageType)) {
            return;
        }
        if(mUserContext == null || TextUtils.isEmpty(mCcode)) {
            return;
        }
        if(mLoginContact == null) {
            return;
        }
        //只有群主或管理员才能发起拉取数据的请求
        if(!TextUtils.equals(mLoginContact.getIdentity(), GroupUserIdentity.superAdmin.code()) &&
                !TextUtils.equals(mLoginContact.getIdentity(), GroupUserIdentity.owner.code()))
            return;
        requestZombiesDetectData();
    }

    /**
     * A main group asks only for owner and superAdmin members, and a child group adds admin and
     * guest. A second call would append duplicate identities.
     */
    private void initGroupUserIdentity() {
        mIdentityList.add(GroupUserIdentity.owner);
        mIdentityList.add(GroupUserIdentity.superAdmin);
        if ("child_tribe".equals(mManageType)) {
            mIdentityList.add(GroupUserIdentity.admin);
            mIdentityList.add(GroupUserIdentity.guest);
        }
    }

    /**
     * Builds the browse title as a label plus a count. The count is mContactList's size, or
     * mGroup's stored count while the list is empty, and is omitted when both are missing. The
     * closing parenthesis is appended to the format string before formatting. For example, 12
     * loaded members in a child group give the member label, "(", and the count text for 12
     * followed by ")". In manage mode the title is a fixed manage label with no count.
     */
    private void setTitleText() {
        if (textAction == null) {
            textAction = new TextAction("");
        }
        if (!coTitleBar.contains(textAction)) {
            coTitleBar.addRightAction(textAction);
        }
        if (!mIsManageMode.get()) {
            StringBuilder sb;
            if ("child_tribe".equals(mManageType)) {
                sb = new StringBuilder(getResources().getString(R.string.ww_tribe_member));
            } else {
                sb = new StringBuilder(getResources().getString(R.string.aliyw_tribe_super_manager));
            }

            if (mContactList != null && mContactList.size() > 0) {
                int i = mContactList.size();
                sb.append("(" + String.format(getString(R.string.tribe_member_count) + ")", i));
            } else if (mGroup != null) {
                sb.append("(" + String.format(getString(R.string.tribe_member_count) + ")", mGroup.getGroupCount()));
            }
            coTitleBar.setTitle(sb.toString());
        } else {
            if ("child_tribe".equals(mManageType)) {
                coTitleBar.setTitle(getResources().getString(R.string.manage_tribe_members));
            } else {
                coTitleBar.setTitle(getResources().getString(R.string.manage_super_tribe_members));
            }
        }
    }

    /**
     * Chooses the title action and the bottom bar from mode and role. Selection mode hides the
     * action and shows the selection bar. A superAdmin of a main group or a guest of a child group
     * is read-only. Everyone else gets an edit action that enters manage mode and a done action
     * that leaves it. Each of these re-runs setTitleText and updateTitle, which installs the next
     * listener.
     */
    private void updateTitle() {
        if (!coTitleBar.contains(textAction)) {
            coTitleBar.addRightAction(textAction);
        }

        if (mIsSelectedMode) {
            coTitleBar.hideAction(textAction);
            mSelectedLayout.setVisibility(View.VISIBLE);
            mTribeMemberManageView.setVisibility(View.GONE);
        } else {
            mSelectedLayout.setVisibility(View.GONE);
            // Reached only outside selection mode, where init has ensured mLoginContact is
            // non-null.
            if (("main_tribe".equals(mManageType) && GroupUserIdentity.superAdmin.code().equals(mLoginContact.getIdentity())) ||
                    ("child_tribe".equals(mManageType) && GroupUserIdentity.guest.code().equals(mLoginContact.getIdentity()))) {
                coTitleBar.hideAction(textAction);
                mTribeMemberManageView.setVisibility(View.GONE);
                return;
            }
            coTitleBar.showAction(textAction);
            if (!mIsManageMode.get()) {
                textAction.setSelected(false);
                textAction.setText(getResources().getString(R.string.actionbar_edit));
                leftAction.switchStatus(0);
                textAction.setActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.setShowCheckBox(true);
                        mAdapter.notifyDataSetChanged();
                        mIsManageMode.set(true);
                        mSelectedCountTv.setVisibility(View.VISIBLE);
                        mSelectedCountTv.setEnabled(false);
                        setTitleText();
                        updateTitle();
                    }
                });
                mTribeMemberManageView.setVisibility(View.GONE);
            } else {
                leftAction.switchStatus(1);
                textAction.setSelected(true);
                textAction.setText(getResources().getString(R.string.aliyw_common_done));
                textAction.setActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.setShowCheckBox(false);
                        mAdapter.notifyDataSetChanged();
                        mIsManageMode.set(false);
                        setTitleText();
                        updateTitle();
                    }
                });

                mTribeMemberManageView.setVisibility(View.VISIBLE);

                // In manage mode an admin never sees set-manager. A main-group owner uses the
                // selection bar, whose confirm expels, in place of the three-button bar.
                if (GroupUserIdentity.admin.code().equals(mLoginContact.getIdentity())) {
                    mSetTribeManagerView.setVisibility(View.GONE);
                } else if ("main_tribe".equals(mManageType)){
                    mTribeMemberManageView.setVisibility(View.GONE);
                    mSelectedLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called by the event bus off the main thread. Every change to mContactList or to the adapter
     * below is posted to mUIHandler, not done here. Events for other groups, and all events while
     * mCcode is unset, are ignored.
     */
    public void onEventBackgroundThread(final AmpGroupOperationEvent grpOperationEvent) {
        if (mCcode == null || !mCcode.equals(grpOperationEvent.getCcode())) {
            return;
        }
        // With user ids, only those members are fetched. They are sorted among themselves and
        // appended to the end of mContactList, and the cached group count is updated to the new
        // size. Their ids also leave mRemovedMembers, so a member removed and then re-added is not
        // reported as removed. Without ids, the whole list is reloaded.
        if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_ADD.code().equals(grpOperationEvent.getOperation())) {
            if (grpOperationEvent.getUserIds() != null) {
                mGroupService.queryGroupMembersByIdentityRemote(grpOperationEvent.getUserIds(), mCcode, mIdentityList, new MessageGroupUserInfoListener() {
                    @Override
                    public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> result) {
                        if (result != null && result.size() > 0) {
                            final List<ContactInGroup> addedMembers = new ArrayList<ContactInGroup>(result.values());
                            Collections.sort(addedMembers, TbComparatorUtils.tribeMemberComparator);
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mContactList.addAll(addedMembers);
                                    mGroup.setGroupCount(mContactList.size());
                                    setTitleText();
                                    mAdapter.notifyDataSetChangedWithAsyncLoad();
                                }
                            });
                            for (Map.Entry<Long, ContactInGroup> entry : result.entrySet()) {
                                String userId = String.valueOf(entry.getKey());
                                synchronized (mRemovedMembers) {
                                    mRemovedMembers.remove(userId);
                                }
                            }
                        }
                    }

                    @Override
                    public void onGetGroupUserInfoFailed(String errorInfo) {

                    }
                });
            } else {
                requestZombiesDetectData();
                mGroupService.queryGroupUsersByIdentityRemote(mCcode, mIdentityList, mGroupUserInfoListener);
            }
        } else if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_MODIFY.code().equals(grpOperationEvent.getOperation())) {
            if (grpOperationEvent.getUserIds() != null) {
                mGroupService.queryGroupMembersByIdentityRemote(grpOperationEvent.getUserIds(), mCcode, mIdentityList, new MessageGroupUserInfoListener() {
                    @Override
                    public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> result) {
                        if (result != null && result.size() > 0) {
                            List<ContactInGroup> modifiedMembers = new ArrayList<ContactInGroup>(result.values());
                            List<Integer> indexes = new ArrayList<Integer>();
                            List<ContactInGroup> members = new ArrayList<ContactInGroup>(mContactList);
                            for (ContactInGroup member : modifiedMembers) {
                                int index = members.indexOf(member);
                                if (index >= 0) {
                                    indexes.add(index);
                                }
                            }
                            // 从大到小删除旧成员，避免下标错位
                            Collections.sort(indexes, Collections.<Integer>reverseOrder());
                            for (Integer index : indexes) {
                                // intValue selects List.remove(int). Passing the Integer itself
                                // would call remove(Object) and look for an Integer element.
                                members.remove(index.intValue());
                            }
                            members.addAll(modifiedMembers);
                            initMember(members);
                        }
                    }

                    @Override
                    public void onGetGroupUserInfoFailed(String errorInfo) {

                    }
                });
            }
        } else if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_DELETE.code().equals(grpOperationEvent.getOperation()) ||
                AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_LEAVE.code().equals(grpOperationEvent.getOperation())) {
            if (grpOperationEvent.getUserIds() != null) {
                final List<Long> removedList = new ArrayList<Long>();
                for (Long userId : grpOperationEvent.getUserIds()) {
                    if (mLoginContact != null && userId.equals(mLoginContact.getUserId())) {
                        //被踢出群了
                        TbTribeErrorToast.showKickDialog(this, String.format(getResources().getString(R.string.aliyw_tribe_user_quit), mGroupName));
                    } else {
                        removedList.add(userId);
                        synchronized (mRemovedMembers) {
                            if (!mRemovedMembers.contains(String.valueOf(userId))) {
                                mRemovedMembers.add(String.valueOf(userId));
                            }
                        }
                    }
                }
                requestZombiesDetectData();
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Long userId : removedList) {
                            for (ContactInGroup contactInGroup : mContactList) {
                                // The break ends the for-each right after the remove. Continuing
                                // to iterate the modified list would throw
                                // ConcurrentModificationException.
                                if (userId.equals(contactInGroup.getUserId())) {
                                    mContactList.remove(contactInGroup);
                                    break;
                                }
                            }
                        }
                        setTitleText();
                        mAdapter.notifyDataSetChangedWithAsyncLoad();
                    }
                });
            } else {
                TbTribeErrorToast.showKickDialog(this, String.format(getResources().getString(R.string.tribe_been_disbanded), mGroupName));
            }
        }
    }

    /**
     * Posts an async-load refresh to the main thread, so it can be called from any thread.
     */
    private void refreshAdapter() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChangedWithAsyncLoad();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mAdapter != null) {
            mAdapter.loadAsyncTask();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        maxVisibleCount = visibleItemCount <= maxVisibleCount ? maxVisibleCount : visibleItemCount;
        if (mAdapter != null) {
            mAdapter.setMaxVisibleItem(maxVisibleCount);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactInGroup contactInGroup = null;
        if (parent == mSearchListView) {
            if (position >= 0 && position < mSearchContactList.size()) {
                contactInGroup = mSearchContactList.get(position);
                hideSearch();
            }
        } else {
            position = position - listView.getHeaderViewsCount();
            if (mContactList != null && position >= 0 && position < mContactList.size()) {
                contactInGroup = mContactList.get(position);
            }
        }

        if (mIsManageMode.get()) {
            if (contactInGroup != null) {
                // The adapter toggles the member's mark. A true result is handled as an unmark:
                // the selection is cleared and the bar is reset. Otherwise the member becomes
                // mSelectedMember and the buttons are enabled for the viewer's role.
                boolean isMarked = mAdapter.onItemClick(view, Long.valueOf(contactInGroup.getUserId()));
                mAdapter.notifyDataSetChanged();
                if (isMarked) {
                    mSelectedMember = null;
                    initTribeManageView();
                } else {
                    mSelectedMember = contactInGroup;
                    // A main-group owner acts through confirm, which expels. Tapping the owner
                    // entry disables confirm, and any other entry enables it and shows a count of
                    // 1.
                    if ("main_tribe".equals(mManageType)) {
                        if (GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity())) {
                            mSelectedLayout.setVisibility(View.VISIBLE);
                            if (GroupUserIdentity.owner.code().equals(contactInGroup.getIdentity())) {
                                mConfirmTv.setEnabled(false);
                            } else {
                                mConfirmTv.setEnabled(true);
                                mSelectedCountTv.setVisibility(View.VISIBLE);
                                mSelectedCountTv.setEnabled(false);
                                mSelectedCountTv.setTextColor(getResources().getColor(R.color.qui_brand_blue));
                                mSelectedCountTv.setText(String.format(getString(R.string.taobao_selected_member_count), 1));
                            }
                        }
                    } else if ("child_tribe".equals(mManageType)){
                        // Child-group rules for an owner viewer. The owner entry gets nothing, and
                        // a superAdmin can be blacklisted or expelled but not changed. An admin
                        // gets the cancel-manager label and anyone else gets the set-manager
                        // label. onClick later chooses the action by comparing this label.
                        if (GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity())) {
                            if (GroupUserIdentity.owner.code().equals(contactInGroup.getIdentity())) {
                                mSetTribeManagerView.setEnabled(false);
                                mAddToBlacklistView.setEnabled(false);
                                mExpelTribeMemberView.setEnabled(false);
                            } else if (GroupUserIdentity.superAdmin.code().equals(contactInGroup.getIdentity())) {
                                mSetTribeManagerView.setEnabled(false);
                                mAddToBlacklistView.setEnabled(true);
                                mExpelTribeMemberView.setEnabled(true);
                            } else if (GroupUserIdentity.admin.code().equals(contactInGroup.getIdentity())) {
                                mSetTribeManagerView.setText(getResources().getString(R.string.aliyw_tribe_cancel_main_group));
                                mSetTribeManagerView.setEnabled(true);
                                mAddToBlacklistView.setEnabled(true);
                                mExpelTribeMemberView.setEnabled(true);
                            } else {
                                mSetTribeManagerView.setText(getResources().getString(R.string.aliyw_tribe_set_tribe_manager));
                                mSetTribeManagerView.setEnabled(true);
                                mAddToBlacklistView.setEnabled(true);
                                mExpelTribeMemberView.setEnabled(true);
                            }
                        } else if (GroupUserIdentity.superAdmin.code().equals(mLoginContact.getIdentity())) {
                            if (GroupUserIdentity.owner.code().equals(contactInGroup.getIdentity()) || GroupUserIdentity.superAdmin.code().equals(contactInGroup.getIdentity())) {
                                mSetTribeManagerView.setEnabled(false);
                                mAddToBlacklistView.setEnabled(false);
                                mExpelTribeMemberView.setEnabled(false);
                            } else if (GroupUserIdentity.admin.code().equals(contactInGroup.getIdentity())) {
                                mSetTribeManagerView.setText(getResources().getString(R.string.aliyw_tribe_cancel_main_group));
                                mSetTribeManagerView.setEnabled(true);
                                mAddToBlacklistView.setEnabled(true);
                                mExpelTribeMemberView.setEnabled(true);
                            } else {
                                mSetTribeManagerView.setText(getResources().getString(R.string.aliyw_tribe_set_tribe_manager));
                                mSetTribeManagerView.setEnabled(true);
                                mAddToBlacklistView.setEnabled(true);
                                mExpelTribeMemberView.setEnabled(true);
                            }
                        } else if (GroupUserIdentity.admin.code().equals(mLoginContact.getIdentity())) {
                            mSetTribeManagerView.setVisibility(View.GONE);
                            if (GroupUserIdentity.guest.code().equals(contactInGroup.getIdentity())) {
                                mAddToBlacklistView.setEnabled(true);
                                mExpelTribeMemberView.setEnabled(true);
                            } else {
                                mAddToBlacklistView.setEnabled(false);
                                mExpelTribeMemberView.setEnabled(false);
                            }
                        }
                    }
                }
            }
        } else {
            // Selection mode toggles the member in the adapter and refreshes the count and confirm
            // state.
            if (mIsSelectedMode) {
                mAdapter.onItemClick(contactInGroup);
                mAdapter.notifyDataSetChanged();
                setGallerySelection();
            } else {
                // Browse mode opens a profile through the kit's head-click callback.
                // onShowProfileActivity is tried first, then onDisposeProfileHeadClick. Nothing
                // starts when the callback or both intents are null.
                if (contactInGroup != null) {
                    IYWContactHeadClickCallback callback = getIMKit().getContactService().getContactHeadClickCallback();
                    if (callback != null) {
                        Intent intent = callback.onShowProfileActivity(contactInGroup.getNick(),
                                AccountInfoTools.getAppkeyFromUserId(mUserContext.getLongUserId()));
                        if (intent == null) {
                            intent = callback.onDisposeProfileHeadClick(TbTribeMemberActivity.this,
                                    contactInGroup.getNick(),
                                    AccountInfoTools.getAppkeyFromUserId(mUserContext.getLongUserId()));
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsSelectedMode) {
            return true;
        }
        position = position - listView.getHeaderViewsCount();
        if (mContactList != null && position >= 0 && position < mContactList.size()) {
            final ContactInGroup contact = mContactList.get(position);

            String [] items = new String[0];
            if ("main_tribe".equals(mManageType) && GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity()) &&
                    GroupUserIdentity.superAdmin.code().equals(contact.getIdentity())) {
                items = new String[]{getResources().getString(R.string.actionbar_delete)};
            } else if("child_tribe".equals(mManageType)) {
                if ((GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity()) && !GroupUserIdentity.owner.code().equals(contact.getIdentity()))
                            || (GroupUserIdentity.superAdmin.code().equals(mLoginContact.getIdentity()) && !GroupUserIdentity.owner.code().equals(contact.getIdentity()) && !GroupUserIdentity.superAdmin.code().equals(contact.getIdentity()))) {
                    if (GroupUserIdentity.admin.code().equals(contact.getIdentity())) {
                        items = new String[]{getResources().getString(R.string.aliyw_tribe_add_to_blacklist), getResources().getString(R.string.actionbar_delete)};
                    } else {
                        items = new String[]{getResources().getString(R.string.aliyw_tribe_set_tribe_manager), getResources().getString(R.string.aliyw_tribe_add_to_blacklist), getResources().getString(R.string.actionbar_delete)};
                    }
                } else if (GroupUserIdentity.admin.code().equals(mLoginContact.getIdentity()) && GroupUserIdentity.guest.code().equals(contact.getIdentity())) {
                    items = new String[]{getResources().getString(R.string.aliyw_tribe_add_to_blacklist), getResources().getString(R.string.actionbar_delete)};
                }
            }
            final String[] finalItems = items;
            new WxAlertDialog.Builder(this).setTitle(getResources().getString(R.string.manage_tribe_members)).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Items are matched by their label text, so the three labels must stay
                    // distinct for the right action to run.
                    if (finalItems[which].equals(getResources().getString(R.string.aliyw_tribe_set_tribe_manager))) { // 设为管理员
                        modifyTribeMemberRole(contact, GroupUserIdentity.admin.code(), null);
                    } else if (finalItems[which].equals(getResources().getString(R.string.aliyw_tribe_add_to_blacklist))) { // 加入黑名单
                        addToBlackConfirmDialog(contact);
                    } else if (finalItems[which].equals(getResources().getString(R.string.actionbar_delete))) { // 从群里踢出
                        expelTribeMember(contact);
                    }
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return true;
        }
        return false;
    }

    /**
     * Mirrors the adapter's selection count in the bar. Any selection enables confirm and disables
     * the count label, which would otherwise return atAll. With 3 selected, the label reads the
     * selected-count text formatted with 3.
     */
    private void setGallerySelection() {
        int count = mAdapter.getSelectedSize();
        if (count != 0) {
            mConfirmTv.setEnabled(true);
            mSelectedCountTv.setEnabled(false);
            mSelectedCountTv.setTextColor(getResources().getColor(R.color.qui_brand_blue));
        } else {
            mConfirmTv.setEnabled(false);
            mSelectedCountTv.setEnabled(true);
            mSelectedCountTv.setTextColor(getResources().getColor(R.color.qui_text_light));
        }
        mSelectedCountTv.setText(String.format(getString(R.string.taobao_selected_member_count), count));
    }

    /**
     * identity changes the role when isBlack is null. A non-null isBlack blacklists the member,
     * with identity passed as null. A null contact, such as an empty manage selection, does
     * nothing. An offline device gets a toast and no request. On success, a blacklisted member
     * leaves the list and joins mRemovedMembers. A role change updates the member and re-sorts
     * with the load comparator. A failure shows the server's message.
     */
    private void modifyTribeMemberRole(final ContactInGroup contact, final String identity, final Boolean isBlack) {

        if (contact == null) {
            return;
        }

        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, TbTribeMemberActivity.this);
            return;
        }

        baseShowProgressDialog();

        mGroupService.updateGroupMember(mCcode, contact.getUserId(), null, null, identity, isBlack, new MessageGroupOperationListener() {
            @Override
            public void onGroupOperationSuccess(int operationCode, MessageGroupOperation grpOperation) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Leaving a member checked after the change would keep the manage bar
                        // acting on stale state.
                        if (mIsManageMode.get()) {
                            mAdapter.clearCheckedStatus();
                            initTribeManageView();
                        }
                        if (isBlack != null) {
                            mContactList.remove(contact);
                            synchronized (mRemovedMembers) {
                                mRemovedMembers.add(String.valueOf(contact.getUserId()));
                            }
                        } else { // 变更角色
                            contact.setIdentity(identity);
                            Collections.sort(mContactList, TbComparatorUtils.tribeMemberComparator);
                        }
                        mAdapter.notifyDataSetChanged();
                        setTitleText();
                    }
                });

                baseDismissProgressDialog();
            }

            @Override
            public void onGroupOperationFailed(int operationCode, String info,  MessageGroupOperation grpOperation) {
                baseDismissProgressDialog();
                IMNotificationUtils.getInstance().showToast(TbTribeMemberActivity.this, info);
            }
        });
    }

    /**
     * 从多人群（主群或超级群）里踢出
     * @param contact
     */
    private void expelTribeMember(final ContactInGroup contact) {
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, TbTribeMemberActivity.this);
            return;
        }

        baseShowProgressDialog();
        mGroupService.removeGroupMember(contact.getUserId(), mCcode, new MessageGroupOperationListener() {
            @Override
            public void onGroupOperationSuccess(int code, MessageGroupOperation grpOperation) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        baseDismissProgressDialog();
                        mContactList.remove(contact);
                        mAdapter.notifyDataSetChanged();
                        setTitleText();
                        initTribeManageView();
                        List<Long> userIds = new ArrayList<Long>();
                        userIds.add(contact.getUserId());
                        notifyDeleteSuccess(userIds);
                    }
                });
                Long userId  = contact.getUserId();
                synchronized (mRemovedMembers) {
                    if (!mRemovedMembers.contains(String.valueOf(userId))) {
                        mRemovedMembers.add(String.valueOf(userId));
                    }
                }
            }

            @Override
            public void onGroupOperationFailed(int code, String info, MessageGroupOperation grpOperation) {
                baseDismissProgressDialog();
                IMNotificationUtils.getInstance().showToast(TbTribeMemberActivity.this, info);
            }
        });
    }

    /**
     * Publishes a DELETE event for this ccode on the event bus. Any registered subscriber,
     * including this activity's onEventBackgroundThread, sees the removal.
     */
    private void notifyDeleteSuccess(List<Long> removedUser) {
        AmpGroupOperationEvent groupEvent = new AmpGroupOperationEvent(mCcode, AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_DELETE.code(), removedUser, null, mLoginContact.getOwnerId());
        EventBusHelper.getDefault().post(groupEvent);
    }

    /**
     * Disables the three manage buttons. In manage mode it also re-syncs the count and confirm
     * state with the adapter.
     */
    private void initTribeManageView() {
        if (mIsManageMode.get()) {
            setGallerySelection();
        }
        mSetTribeManagerView.setEnabled(false);
        mAddToBlacklistView.setEnabled(false);
        mExpelTribeMemberView.setEnabled(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseDismissProgressDialog();
        // 取消订阅事件
        EventBusHelper.getDefault().unregister(this);
    }

    @Override
    public void onProcess() {
        if (!isFinishing()) {
            if (dialog == null) {
                dialog = ProgressDialog.show(this, getResources().getString(R.string.aliwx_tribes), getResources().getString(R.string.tribe_member_loading), false, true);
            } else {
                dialog.show();
            }
        }
    }

    @Override
    public void finishProcess() {
        if (!isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.set_tribe_manager) { // 设置管理员或取消管理员
            if (getResources().getString(R.string.aliyw_tribe_set_tribe_manager).equals(mSetTribeManagerView.getText())) { // 设为管理员
                modifyTribeMemberRole(mSelectedMember, GroupUserIdentity.admin.code(), null);
                UTWrapper.controlClick("", "page_subgroupsetup_setsubadmin");
            } else { // 取消管理员
                modifyTribeMemberRole(mSelectedMember, GroupUserIdentity.guest.code(), null);
            }
        } else if (viewId == R.id.add_to_blacklist) { // 加入黑名单
            addToBlackConfirmDialog(mSelectedMember);
            if ("main_tribe".equals(mManageType)) {
                UTWrapper.controlClick("", "page_groupsetup_blacklist");
            } else {
                UTWrapper.controlClick("", "page_subgroupsetup_addblacklist");
            }
        } else if (viewId == R.id.expel_tribe_member) { // 从群里踢出
            expelTribeMember(mSelectedMember);
            if ("main_tribe".equals(mManageType)) {
                UTWrapper.controlClick("", "page_groupsetup_deletesuperadmin");
            } else {
                UTWrapper.controlClick("", "page_subgroupsetup_deletegrouper");
            }
        } else if (viewId == R.id.search_layout) {
            mSearchContactList.clear();
            mSearchAdapter.notifyDataSetChanged();
            mSearchText.setText("");
            mSearchText.requestFocus();
            mSearchContactsLayout.setVisibility(View.VISIBLE);
            showKeyBoard();
            UTWrapper.controlClick("", "page_subgroupsetup_search");
        } else if (viewId == R.id.aliwx_cancel_search) {
            hideSearch();
            hideKeyBoard();
        } else if (viewId == R.id.selected_count) {
            Intent intent = new Intent();
            intent.putExtra("atAll", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.confirm) {
            if (mIsSelectedMode) {
                Intent intent2 = new Intent();
                intent2.putExtra("atMemberMap", (ArrayList) mAdapter.getSelectedList());
                setResult(RESULT_OK, intent2);
                finish();
            } else if (mIsManageMode.get()) {
                expelTribeMember(mSelectedMember);
                if ("main_tribe".equals(mManageType)) {
                    UTWrapper.controlClick("", "page_groupsetup_deletesuperadmin");
                } else {
                    UTWrapper.controlClick("", "page_subgroupsetup_deletegrouper");
                }
            }
        }

    }

    private int tabBarHeight;

    private void setTabBarHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Converts 45 dp to pixels. At density 2.0 the value is 90, and at 3.0 it is 135.
        tabBarHeight = (int) (45 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    private void initSearch() {
        setTabBarHeight();
        if (SupportPluginKitFactoryMgr.getInstance().getPluginFactory() == null) {
            throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
        }
        mSearchText = (EditText) findViewById(R.id.aliwx_search_key);
        mSearchText.addTextChangedListener(new MyTextWatcher());
        mCancelBtn = (TextView) findViewById(R.id.aliwx_cancel_search);
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setOnClickListener(this);
        mSearchContactsLayout = findViewById(R.id.search_contacts_layout);
        mSearchContactsLayout.setOnClickListener(this);
        mSearchListView = (ListView) findViewById(R.id.search_contacts_listview);
        if (mUserContext == null) {
            return;
        }
        mSearchAdapter = new TbContactsSearchAdapter(this, mSearchContactList, mUserContext);
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mSearchListView.setOnScrollListener(this);
        mSearchListView.setOnItemClickListener(this);
        // Touching the results hides the keyboard. With an empty query it also closes the overlay
        // and consumes the touch.
        mSearchListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                if (TextUtils.isEmpty(mSearchText.getText().toString())) {
                    hideSearch();
                    return true;
                }
                return false;
            }
        });

        List<ContactInGroup> contactList = mContactList;
        mFilter = new TbTribeContactSearchFilter(mUserContext, mSearchContactList);
        mFilter.addSearchList(contactList, true);
    }

    /**
     * Hides the result overlay and shows the search entry again.
     */
    private void hideSearch() {
        mSearchContactsLayout.setVisibility(View.GONE);
        mSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Filters with the current text, including an empty string. The filter fills
     * mSearchContactList, and the adapter is refreshed when filtering completes.
     */
    private void searchFriends() {
        if (mSearchText != null) {
            String keyword = mSearchText.getText().toString();
            mFilter.filter(keyword, new Filter.FilterListener() {

                @Override
                public void onFilterComplete(int i) {
                    mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
                }

            });
        }

    }

    /**
     * 搜索框内容变化监听
     *
     */
    private class MyTextWatcher implements TextWatcher {

        static {
            ReportUtil.by(-1514964675);
            ReportUtil.by(1670231405);
        }

        @Override
        public void afterTextChanged(Editable text) {
            text.toString();
            searchFriends();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before,
                                  int count) {
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside it. Confirm passes isBlack=true with a
     * null identity, so modifyTribeMemberRole takes its blacklist branch.
     */
    private void addToBlackConfirmDialog(final ContactInGroup contact) {
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.aliyw_tribe_add_to_black_confirm_title))
                .setMessage(getResources().getString(R.string.aliyw_tribe_add_to_black_confirm_message))
                .setCancelable(false)
                .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blacklisting acts on the given member: the pressed one from the
                        // long-press menu, or mSelectedMember from the manage bar.
                        modifyTribeMemberRole(contact, null, true);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 只针对主群群主显示“邀请超级管理员”的item
     */
    private void showAddItemView() {
        if("main_tribe".equals(mManageType) && GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity())) {
            if(addItemView == null) {
                addItemView = (CoSingleLineItemView)mHeaderView.findViewById(R.id.add_tribe_member);
                mHeaderView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                addItemView.setType(CoSingleLineItemView.ItemType.BIG);
                addItemView.setDividerVisible(false);
                addItemView.setHeadImageView(getResources().getDrawable(R.drawable.aliwx_add_tribe_member));
                addItemView.setTitleText(getResources().getString(R.string.tb_tribe_add_super_admin));
                addItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContactList.size() >= 5) {
                            TbTribePresenter.showConfirmDialog(TbTribeMemberActivity.this, getString(R.string.tb_tribe_add_super_message));
                        } else {
                            ArrayList<String> tribeMembers = new ArrayList<String>();
                            for (int i = 0; i < mContactList.size(); i++) {
                                tribeMembers.add(mContactList.get(i).getNick());
                            }
                            Intent intent = TbMainTribeAddSuperAdminActivity.getStartIntent(TbTribeMemberActivity.this, mUserContext, mCcode, mLoginContact, mGroupName, tribeMembers, mGroup.getGroupId());
                            startActivity(intent);
                        }
                    }
                });
            }
            addItemView.setVisibility(View.VISIBLE);
            mHeaderView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
    }

    private void requestZombiesDetectData() {
    }

}
