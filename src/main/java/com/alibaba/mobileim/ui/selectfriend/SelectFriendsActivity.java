/*
 * Hosts a contact picker that lists recent conversations, friends, tribes and, for one app id,
 * team members in switchable tabs, and hands the chosen ids back to the caller through setResult.
 * onCreate reads the intent extras to decide single or multi choice, which lists exist, and which
 * ids are hidden or preselected. It then builds the lists, the search overlay and the forward
 * popup in an order that later steps depend on. In multi-choice mode, list clicks update the
 * shared checked maps and selected-id lists, and setGallerySelection keeps the title-bar confirm
 * action's count and enabled state in step; in single-choice mode a click opens a confirmation
 * dialog or popup instead. Friends are loaded and sorted off the main thread by InitContactTask.
 * Push listeners watch for a withdraw notice about the message passed in and, on a match, block
 * the screen with a dialog that ends it as cancelled.
 */
package com.alibaba.mobileim.ui.selectfriend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWOnlineContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMProfileUtil;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.TribeSupportPresenter;
import com.alibaba.mobileim.tribe.WXTribeMember;
import com.alibaba.mobileim.tribe.conversation.amp.AmpTribe;
import com.alibaba.mobileim.ui.action.TextAndDrawableAction;
import com.alibaba.mobileim.ui.comparator.ComparatorUtils;
import com.alibaba.mobileim.ui.selectfriend.adapter.ContactsSearchAdapter;
import com.alibaba.mobileim.ui.selectfriend.adapter.RecentAdapter;
import com.alibaba.mobileim.ui.selectfriend.adapter.SelectContactsAdapter;
import com.alibaba.mobileim.ui.selectfriend.adapter.SelectTribeAdapter;
import com.alibaba.mobileim.ui.selectfriend.adapter.SelectTribeMemberAdapter;
import com.alibaba.mobileim.ui.uicommon.OutsideUnclickableDialogManager;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.QuickSort;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.listitem.CoDoubleLineItemView;
import com.taobao.qui.component.listitem.CoSingleLineItemView;
import com.taobao.qui.component.tab.CoFlatTab;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ExpandableListView child-click handler only hides the keyboard, and the group collapse and
 * expand handlers do nothing. Clicks and scroll-idle events from every flat list arrive through
 * onItemClick and onScrollStateChanged, which tell the lists apart by comparing the parent view
 * with each list field.
 */
public class SelectFriendsActivity extends IMBaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {
    /**
     * Assigned only in tribe-member mode by initTribeMemberList and null otherwise, which is why
     * onScrollStateChanged and refreshAdapter null-check it and onItemClick compares against it.
     */
    private ListView mTribeMemberListView;


    private static final String TAG = "SelectFriendsActivity";
    /**
     * 多选模式下不在列表中显示的联系人ID，为ArrayList<String>类型
     */
    public static final String EXTRA_USERIDS = "userIds";
    /**
     * 设置选中ID,为ArrayList<String>类型， 显示在列表中，允许取消，选中加入选中队列
     */
    public static final String EXTRA_PRE_SELECTED_IDS = "pre_select_ids";
    /**
     * 预选ID,为ArrayList<String>类型，不显示在列表中，确认时附加到结果
     */
    public static final String EXTRA_PRE_SELECTED_IDS_NOT_SHOWN = "pre_select_ids_not_shown";

    /**
     * Extra key that getMyAction reads as the action string when the intent has no action of its
     * own.
     */
    public static final String ACTION_PARAM_FLAG = "action_param_flag";

    /**
     * 最大人员选择数,int类型
     */
    private static int MAX_CHOOSE_NUMBER = Integer.MAX_VALUE; // 默认不限制选择数

    /**
     * 关闭界面的广播
     */
    public static final String BROADCAST_ACTION_FINISH_ACTIVITY = "broadcastActionFinishActivity";

    /**
     * Long extra naming the tribe whose members are listed; when it is absent, 0 is sent to
     * getMembersFromServer.
     */
    public static final String TRIBE_ID = "tribeId";

    /**
     * Boolean extra; when true, onCreate skips the recent, friend and forward-popup setup, hides
     * the tab bar and lists only the members of the TRIBE_ID tribe. It is forced off when the kit
     * has no tribe service.
     */
    public static final String SHOW_TRIBE_MEMBER = "tribeMemberList";

    /**
     * String extra for the title bar; a null or empty value falls back to the default
     * select-contacts title.
     */
    public static final String EXTRA_CUSTOM_TITLE = "customTitle";

    /**
     * 最近好友Tab
     */
    public static final int TAB_RECENT = 0;
    /**
     * 好友Tab
     */
    public static final int TAB_CONTACTS = 1;
    /**
     * 群Tab
     */
    public static final int TAB_TRIBE = 2;
    /**
     * 我的团队Tab
     */
    public static final int TAB_TEAM = 3;


    /**
     * Obtained at the start of onCreate. If getIMKit throws, the activity finishes before anything
     * else is set up, which is why addListeners and removeListeners return early on null.
     */
    private YWIMKit ywimKit;
    private Activity context;
    private LayoutInflater inflater;
    private ListView mContactListView;
    private IYWContactService mContactManager;
    private IYWConversationService mConversationManager;
    private IYWTribeService mTribeManager;
    /**
     * Rows of the recent list, shared with mRecentAdapter; handlerRecent clears and refills this
     * same object instead of replacing it.
     */
    private List<YWConversation> mRecentList = new ArrayList<YWConversation>();
    /**
     * Set the first time handlerRecent finds no local conversations, so the server request for
     * recent conversations is made at most once per activity instance.
     */
    private boolean mRecentRequested = false;
    /**
     * Raw list of friends, cast to AbstractContact or IWxContact where it is read. InitContactTask
     * fills it after mFriendsAdapter and mFilter have both been given this object.
     */
    private List mContactList = new ArrayList();
    /**
     * Online status per friend, keyed by the app-key prefix from AccountInfoTools.getPrefix joined
     * to the user id; filled by syncCrossContactsOnlineStatus and handed to the friend and team
     * adapters.
     */
    private HashMap<String, Integer> mContactOnlineStatus = new HashMap<String, Integer>();
    private ListView mRecentListview;
    private ListView mTribeListview;
    private RecentAdapter mRecentAdapter;
    private SelectContactsAdapter mFriendsAdapter;
    private SelectContactsAdapter mTeamMemberAdapter;
    private SelectTribeAdapter mTribeAdapter;
    private SelectTribeMemberAdapter mTribeMemberAdapter;

    /**
     * Contacts behind P2P and SHOP recent conversations, collected by handlerRecent and used only
     * as an extra source for the search filter.
     */
    private List mRecentContactList = new ArrayList();
    private int max_visible_item_count = 0;
    /**
     * Tribes for the tribe tab. It is assigned only in initTribes, so it stays null when tribes
     * are not shown, and initSearch then skips it.
     */
    private List mTribeList;
    private List<YWTribeMember> mTribeMemberList = new ArrayList<YWTribeMember>();
    /**
     * Ids kept out of the friend and recent lists, taken from EXTRA_USERIDS and
     * EXTRA_PRE_SELECTED_IDS_NOT_SHOWN in multi-choice mode; null entries are dropped.
     */
    private Set<String> mInitIds = new HashSet<String>();
    private Set<String> mPreSelectedIds = new HashSet<String>();
    /**
     * Checked state per contact or member id, passed by reference to the recent, friend, team and
     * member adapters so they can draw the checkboxes; each click updates only the entry for the
     * clicked id.
     */
    private Map<String, Boolean> mCheckedMap = new HashMap<String, Boolean>();
    /**
     * Selected contact or member ids in click order. The confirm action returns this list, and its
     * size counts toward getSelectSize.
     */
    private List<String> mSelectIds = new ArrayList<String>();
    /**
     * Checked state and selection list for tribes, created only in initTribes. They stay null when
     * tribes are hidden, so code reading them either null-checks or runs only on paths reached
     * when tribes are shown.
     */
    private Map<Long, Boolean> mTribeCheckedMap;
    private List<Long> mTribeSelectIds;
    /**
     * Room selection state created in initRecentList; the checked map goes to RecentAdapter, and
     * the id list is counted by getSelectSize.
     */
    private Map<String, Boolean> mRoomCheckedMap;
    private List<String> mRoomSelectIds;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted here from
     * server callbacks run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Tab click handlers compare against this to skip re-selecting the visible tab; -1 means no
     * tab has been laid out yet.
     */
    private int mCurrentTab = TAB_RECENT; // 标识当前选中的Tab
    private Button mSelectConfirm;
    private Button mSelectCancel;

    /**
     * Backing list for the search results, filled by mFilter and drawn by mSearchAdapter;
     * searchFriends may append a WxExtraInfo row for an online lookup.
     */
    private List<ISearchable> mSearchContactList = new ArrayList<ISearchable>();
    private View mSearchLayout;
    private View mSearchContactsLayout;
    private EditText mSearchText;
    private View mCancelBtn;
    private ListView mSearchListView;
    private ContactsSearchFilter mFilter;
    private ContactsSearchAdapter mSearchAdapter;
    /**
     * Result of getMyAction, which decides what a pick does: actionGetSelectedFriends returns ids,
     * actionSendProfileCard returns one contact, and any other value uses the forward popup.
     */
    private String action;
    private ProgressDialog dialog;
    private AlertDialog alertDialog;
    private WXNetworkImageView mForwardHead;
    private TextView mForwardName;
    private PopupWindow mConfirmPopupWindow;
    private PopupWindow mSuccessPopupWindow;
    /**
     * Becomes true once the logged-in user's contact reports getIsAliEmployee as 1, either from
     * the cache or after a refresh. It enables the online-lookup row in search results.
     */
    private boolean canSearchOnNetwork = false;
    private boolean isShowTribe = true;
    /**
     * Multi-choice flag read from needMultiChoose. When true, clicks toggle checkboxes and the
     * selection is returned through the title-bar confirm action; when false, a click opens a
     * confirmation for that single item.
     */
    private boolean isChecked = false;
    private boolean isShowTribeMember = false;
    private String mFrom = null;
    private String confirmText;
    private CoTitleBar mTitleBar;
    private TextAction mRightAction;
    private CoFlatTab mTabLayout;
    private ViewStub mTeamMemberListViewStub;
    private ListView mTeamMemberListView;
    private CoStatusLayout mStatusLayout;
    private ViewStub mStatusViewStub;
    private IGroup mTeamGroup;

    /**
     * Shows the withdraw dialog built in handleWithDrawMsg; onDestroy dismisses that dialog and
     * the manager's popup window through it.
     */
    private OutsideUnclickableDialogManager mOutsideUnclickableDialogManager;

    // 群列表获取结果
    private IWxCallback mGetTribesResult = new IWxCallback() {

        // Appends the server tribes to mTribeList, re-sorts the list and redraws it. A null
        // result, or one that is not exactly one element, is ignored, and errors leave the list
        // unchanged.
        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length == 1) {
                mTribeList.addAll((List<IXTribeItem>) result[0]);
                if (mTribeList.size() > 0) {
                    Collections.sort(mTribeList, ComparatorUtils.tribeComparator);
                }
                mTribeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int code, String info) {
        }

        @Override
        public void onProgress(int progress) {
        }

    };

    /**
     * Builds the sorted friend list off the main thread. Then, on the main thread, it copies the
     * list into the activity, drops mInitIds, refreshes the adapter and starts the profile and
     * online-status requests. Holding the activity through a WeakReference lets a finished
     * activity be collected while the task runs; onDestroy also cancels the task.
     */
    static class InitContactTask extends AsyncTask<Void, Void, Void> {
        YWIMKit ywimKit;
        WeakReference<SelectFriendsActivity> weakReference;
        /**
         * Result of doInBackground, read in onPostExecute. After sorting it is a fixed-size
         * Arrays.asList view, so it is only copied from and never added to or removed from.
         */
        private List<IWxContact> contactList;

        public InitContactTask(YWIMKit ywimKit, SelectFriendsActivity activity) {
            this.ywimKit = ywimKit;
            weakReference = new WeakReference<SelectFriendsActivity>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (IMChannel.DEBUG) {
                WxLog.d(TAG, "doInBackground: " + System.currentTimeMillis());
            }

            contactList = new ArrayList<IWxContact>();
            // Reads the contact cache's friend map directly, so only friends already cached
            // locally are listed; nothing in this loop waits for the server.
            for (Contact contact : ywimKit.getIMCore().getContactManager()
                    .getContactsCache().getFriendsMaps().values()) {
                // 屏蔽自己和客服
                if (contact.getLid().equals(ywimKit.getIMCore().getLongLoginUserId()) || (!TextUtils.isEmpty(contact.getLid()) && (contact.getLid().startsWith("cnbotbot")))) {
                    continue;
                }
                // Spelling is generated only when the short pinyin array is null or empty, so
                // contacts that already have one are not regenerated.
                if (contact.getShortPinyins() == null || contact.getShortPinyins().length == 0) {
                    contact.generateSpell();
                }
                contactList.add(contact);
            }
            // QuickSort works on arrays, so the list is copied into an array, sorted in place and
            // wrapped again. An empty list skips this step and stays an ArrayList.
            if (contactList != null && contactList.size() > 0) {
                IWxContact contactArray[] = new IWxContact[contactList.size()];
                contactArray = contactList.toArray(contactArray);
                QuickSort.quicksort(contactArray);
                contactList = Arrays.asList(contactArray);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Returns without touching anything if the activity has already been
            // garbage-collected.
            final SelectFriendsActivity outActivity = weakReference.get();
            if (outActivity == null) {
                return;
            }
            // mContactList is cleared and refilled in place, so the field keeps pointing at the
            // same list object that mFriendsAdapter and mFilter were given.
            if (contactList!=null){
                outActivity.mContactList.clear();
                outActivity.mContactList.addAll(contactList);
            }

            // Friends whose lid is in mInitIds are gathered first and removed afterwards with a
            // single removeAll, so the indexed loop never shifts. Example: with mInitIds {B} and
            // friends [A, B, C], the list becomes [A, C].
            if (outActivity.mContactList.size() > 0) {
                List removeCantacts = new ArrayList();
                for (int i = 0; i < outActivity.mContactList.size(); i++) {
                    AbstractContact contact = (AbstractContact) outActivity.mContactList.get(i);
                    if (outActivity.mInitIds != null
                            && outActivity.mInitIds.contains(contact.getLid())) {
                        removeCantacts.add(contact);
                    }
                }
                if (removeCantacts.size() > 0) {
                    outActivity.mContactList.removeAll(removeCantacts);
                }
            }

            // Collects getUserId of the remaining friends for loadContactInfo. The list is built
            // after the mInitIds removal, so excluded ids are not requested.
            List<String> userIdList = new ArrayList<String>();
            for (int i = 0; i < outActivity.mContactList.size(); i++) {
                userIdList.add(((AbstractContact) outActivity.mContactList.get(i)).getUserId());
            }

            if (IMChannel.DEBUG) {
                WxLog.d(TAG, "onPostExecute: " + System.currentTimeMillis());
            }
            // The adapter is refreshed now with local data, and again when loadContactInfo reports
            // success or failure, so the list appears before the profiles arrive.
            outActivity.mFriendsAdapter.updateIndexer();
            outActivity.mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();

            ywimKit.getIMCore().getContactManager().loadContactInfo(userIdList, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    outActivity.mFriendsAdapter.updateIndexer();
                    outActivity.mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
                    WxLog.d(TAG, "loadContactInfo:onSuccess " + System.currentTimeMillis());
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String errorStr) {
                    // loadContactInfo更新失败，刷新一下头像、名字
                    outActivity.mFriendsAdapter.updateIndexer();
                    outActivity.mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
                }
            });
            // Requests online status for the same remaining friends. Results are stored per
            // prefixed id and redrawn with a plain notifyDataSetChanged, without rebuilding the
            // indexer; errors are only logged.
            ywimKit.getContactService().syncCrossContactsOnlineStatus(outActivity.mContactList, new IWxCallback() {

                public void onSuccess(Object... args) {
                    Map<IYWContact, IYWOnlineContact> onlineMap = (Map<IYWContact, IYWOnlineContact>) args[0];
                    if (onlineMap != null) {
                        Iterator<?> it = onlineMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            IYWOnlineContact onlineContact = (IYWOnlineContact) entry.getValue();
                            YWAppContactImpl contact = (YWAppContactImpl) entry.getKey();
                            // Each key is cast to YWAppContactImpl, so the service must return
                            // that type. The prefix and user id are joined with no separator.
                            outActivity.mContactOnlineStatus.put(AccountInfoTools.getPrefix(contact.getAppKey()) + contact.getUserId(), onlineContact.getOnlineStatus());
                        }
                        outActivity.mFriendsAdapter.notifyDataSetChanged();
                        WxLog.d(TAG, "syncCrossContactsOnlineStatus:onSuccess " + System.currentTimeMillis());
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int errCode, String description) {
                    WxLog.i(TAG, "onError: 获取在线状态失败" + errCode + description);
                }
            });
            super.onPostExecute(aVoid);
        }
    }

    private InitContactTask initContactTask;

    /**
     * Any failure to get the kit, an empty action or a missing conversation service makes onCreate
     * finish the activity and return before the remaining setup runs. Otherwise views come first,
     * because initViews creates mRightAction, which setGallerySelection writes to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Aliwx_ConverationStyle_default);
        setContentView(R.layout.aliwx_select_friend);
        context = this;

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getIMKit can throw. The exception is reported through IcbuTrack, and the screen closes
        // before any view is set up.
        try {
            ywimKit = getIMKit();
        } catch (Exception e) {
            IcbuTrack.icbuMonitorTrack("Library_Exception", new TrackMap("Exception", e.toString()));
            finish();
            return;
        }

        // MAX_CHOOSE_NUMBER is static, so it is reset to unlimited for instances that do not
        // pass maxChooseNumberLimit.
        if (getIntent().hasExtra("maxChooseNumberLimit")) {
            MAX_CHOOSE_NUMBER = getIntent().getIntExtra("maxChooseNumberLimit", Integer.MAX_VALUE);
        } else {
            MAX_CHOOSE_NUMBER = Integer.MAX_VALUE;
        }

        action = getMyAction(getIntent());

        // Any non-empty action continues. An empty action, which getMyAction returns when neither
        // the intent action nor ACTION_PARAM_FLAG is set, finishes the activity.
        if (!TextUtils.isEmpty(action) || action.equals(Intent.ACTION_SEND)
                || action.equals("actionGetSelectedFriends")) {
            // Do nothing
        } else {
            finish();
            return;
        }

        if (!getIntent().getBooleanExtra("needMultiChoose", false)) {
            isChecked = false;
        } else {
            isChecked = true;
        }

        // Tribes are shown only when show_tribe is explicitly true; the field's default of true is
        // overridden whenever the extra is absent or false.
        if (!getIntent().getBooleanExtra("show_tribe", false)) {
            isShowTribe = false;
        }
        this.isShowTribeMember = getIntent().getBooleanExtra(SHOW_TRIBE_MEMBER, false);

        // When set, confirmText replaces the generated message in the single-choice confirmation
        // dialogs for actionGetSelectedFriends.
        if (getIntent().hasExtra("extraConfirmText")) {
            confirmText = getIntent().getStringExtra("extraConfirmText");
        }
        // With no tribe service, neither the tribe tab nor tribe-member mode can load anything, so
        // both flags are cleared before any view depends on them.
        if (ywimKit.getTribeService() == null) {
            isShowTribeMember = false;
            isShowTribe = false;
        }

        mConversationManager = ywimKit.getIMCore().getConversationService();
        mContactManager = ywimKit.getIMCore().getContactService();
        // canSearchOnNetwork depends on the logged-in user's own contact. A cached value of 1 sets
        // it at once; a cached 0 triggers a refresh whose callback sets it only if the fresh value
        // is 1; a missing contact leaves it false.
        Contact contact = (Contact) ywimKit.getIMCore().getWxAccount().getContactManager().getContact(ywimKit.getIMCore().getLongLoginUserId());
        if (contact != null) {
            if (contact.getIsAliEmployee() == 0) {
                ywimKit.getIMCore().getWxAccount().getContactManager().getContact(ywimKit.getIMCore().getLongLoginUserId(), new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        if (objects != null && objects[0] != null && objects[0] instanceof Contact) {
                            if (((Contact) objects[0]).getIsAliEmployee() == 1) {
                                canSearchOnNetwork = true;
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            } else if (contact.getIsAliEmployee() == 1) {
                canSearchOnNetwork = true;
            }
        }
        IMImageCache.findOrCreateCache(context, StorageConstant.getFilePath());

        // handlerRecent's server request goes through the conversation service, so without it the
        // activity closes before any list is built.
        if (mConversationManager == null) {
            finish();
            return;
        } else {
            // 初始化View
            initViews();
            if (isChecked) {
                initSelectionGallery();
            }

            // initTribes must run before initRecentList, because RecentAdapter receives
            // mTribeCheckedMap and the recent click handler writes tribe selections into it.
            if (isShowTribe) {
                initTribes();
            }

            // Pre-selected ids start out checked and counted: each goes into mCheckedMap and
            // mSelectIds, and setGallerySelection updates the confirm label. Example: extras [x,
            // y] show as checked rows and make the confirm action enabled with a count of 2.
            if (getIntent().hasExtra(EXTRA_PRE_SELECTED_IDS)) {
                ArrayList<String> preSelect = getIntent().getStringArrayListExtra(EXTRA_PRE_SELECTED_IDS);
                mPreSelectedIds.clear();
                for (int i = 0; i < preSelect.size(); i++) {
                    mPreSelectedIds.add(preSelect.get(i));
                    mCheckedMap.put(preSelect.get(i), true);
                    mSelectIds.add(preSelect.get(i));
                }
                setGallerySelection();
            }

            if (!this.isShowTribeMember) {
                initRecentList();
                initAlphaContacts();
                initConfirmPopupview();
                mRecentListview.setVisibility(View.VISIBLE);
                // mCurrentTab starts as TAB_RECENT, and showTab ignores a request for the current
                // tab. Setting it to -1 first makes this call actually lay out the recent list and
                // the empty-state view.
                mCurrentTab = -1;
                showTab(TAB_RECENT);
            } else {
                // Tribe-member mode builds only the member list; the recent list, the friend list,
                // their adapters and the forward popup are not created here.
                initTribeMemberList();
            }
        }

        // initSearch runs after the lists above exist so it can register them with the search
        // filter. In tribe-member mode the members are added to the filter later, when the server
        // answers.
        initSearch();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(SelectFriendsActivity.BROADCAST_ACTION_FINISH_ACTIVITY);
        // Any component in the app can close this screen by sending
        // BROADCAST_ACTION_FINISH_ACTIVITY through LocalBroadcastManager; onDestroy undoes this
        // registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(FinishBroadcastReceiver, filter);
        mOutsideUnclickableDialogManager = new OutsideUnclickableDialogManager(this);
        mOutsideUnclickableDialogManager.init();

        // The message passed in, plus its conversation type and id, are kept so handleWithDrawMsg
        // can recognise a withdraw notice for that exact message and getShowText can choose the
        // tribe or P2P profile type.
        extraMsg = (YWMessage) getIntent().getSerializableExtra("message");
        extraConversationType = getIntent().getIntExtra("conversation_type", 0);
        extraConversationId = getIntent().getStringExtra("conversation_id");
        // Push and profile listeners are registered last, after extraMsg is set, since their
        // callbacks compare against it.
        addListeners();
    }

    BroadcastReceiver FinishBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 关闭界面
            SelectFriendsActivity.this.finish();
        }
    };

    /**
     * Builds the title bar, the confirm action and the tabs. Tabs are added in this order: recent,
     * friends, tribes only when isShowTribe, and team only when needTeamGroup is true.
     */
    private void initViews() {

        mTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        String custom = getIntent().getStringExtra(EXTRA_CUSTOM_TITLE);
        if (!TextUtils.isEmpty(custom)) {
            mTitleBar.setTitle(custom);
        } else
            mTitleBar.setTitle(getString(R.string.aliyw_contact_select_contacts));
        mTitleBar.setBackActionVisible(false);
        // The left action cancels: it hides the keyboard and finishes with RESULT_CANCELED.
        TextAndDrawableAction leftTextAction = new TextAndDrawableAction(R.string.cancel, R.drawable.ic_mxdc_return);
        mTitleBar.addLeftAction(leftTextAction);
        leftTextAction.switchStatus(1);
        leftTextAction.setActionListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The confirm action does anything only for actionGetSelectedFriends; under other actions
        // a tap here has no effect.
        mRightAction = new TextAction(R.string.aliyw_common_confirm, new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<String> preSelect = getIntent().getStringArrayListExtra(EXTRA_PRE_SELECTED_IDS_NOT_SHOWN);
                if (action.equals("actionGetSelectedFriends")) {
                    Intent data = new Intent();
                    ArrayList<String> result = new ArrayList<String>();
                    // Contacts are returned under contactList, with mSelectIds first and the
                    // EXTRA_PRE_SELECTED_IDS_NOT_SHOWN ids appended. Example: selected [a, b] and
                    // not-shown [c] give [a, b, c]. If no contact is selected, contactList is
                    // omitted and the not-shown ids are not returned either.
                    if (mSelectIds != null && mSelectIds.size() > 0) {
                        for (String value : mSelectIds) {
                            result.add(String.valueOf(value));
                        }
                        if (preSelect != null) {
                            for (int i = 0; i < preSelect.size(); i++) {
                                result.add(preSelect.get(i));
                            }
                        }
                        data.putStringArrayListExtra("contactList", result);
                    }
                    // Selected tribe ids go under tribeList as decimal strings, but only when
                    // tribes are shown and at least one is selected; the result code is RESULT_OK
                    // either way.
                    if (isShowTribe && mTribeSelectIds != null && mTribeSelectIds.size() > 0) {
                        ArrayList<String> tribeResult = new ArrayList<String>();
                        for (Long value : mTribeSelectIds) {
                            tribeResult.add(String.valueOf(value));
                        }
                        data.putStringArrayListExtra("tribeList", tribeResult);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                    if (IMChannel.isWxAppId()) {
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });
        mTitleBar.addRightAction(mRightAction);
        mRightAction.setSelected(true);
        // mSelectIds has not yet been filled from the extras at this point, so the action starts
        // disabled until setGallerySelection recounts.
        if (mSelectIds.size() == 0){
            mRightAction.setEnabled(false);
        }
        mTabLayout = (CoFlatTab) findViewById(R.id.select_tab_layout);
        mTabLayout.setTabType(CoFlatTab.TabType.SMALL);
        // Each tab listener returns early for the visible tab, so the tracking event and the list
        // refresh run only on an actual switch.
        mTabLayout.addTab(getResources().getString(R.string.aliwx_recent_friends), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab == TAB_RECENT) {
                    //无需重复刷新
                    return;
                }
                UTWrapper.controlClick(IMUtil.getActivityPageName(SelectFriendsActivity.this),
                        "SelectRecentContactsTransfer");
                SelectFriendsActivity.this.showTab(TAB_RECENT);
            }
        });
        mTabLayout.addTab(getResources().getString(R.string.aliwx_wangwang_friends), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab == TAB_CONTACTS) {
                    //无需重复刷新
                    return;
                }
                UTWrapper.controlClick(IMUtil.getActivityPageName(SelectFriendsActivity.this),
                        "SelectContactsTransfer");
                SelectFriendsActivity.this.showTab(TAB_CONTACTS);
            }
        });
        if (isShowTribe) {
            mTabLayout.addTab(getResources().getString(R.string.aliwx_tribes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab == TAB_TRIBE) {
                        //无需重复刷新
                        return;
                    }
                    UTWrapper.controlClick(IMUtil.getActivityPageName(SelectFriendsActivity.this),
                            "SelectTribesTransfer");
                    SelectFriendsActivity.this.showTab(TAB_TRIBE);
                }
            });
        }

        // 按应用决定是否显示我的团队
        if (needTeamGroup()) {
            // The team list is built lazily: each switch to the team tab re-reads the team group,
            // builds a new adapter, attaches it and only then shows the tab.
            mTeamMemberListViewStub = (ViewStub) this.findViewById(R.id.team_member_list_view_stub);
            mTabLayout.addTab(getResources().getString(R.string.my_team), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab == TAB_TEAM) {
                        //无需重复刷新
                        return;
                    }
                    initTeamMembers();
                    initTeamListView();
                    SelectFriendsActivity.this.showTab(TAB_TEAM);
                }
            });
        }

        mTabLayout.setDefaultSelectedTab(TAB_RECENT);
        // In tribe-member mode the whole tab bar is hidden.
        if (this.isShowTribeMember) {
            mTabLayout.setVisibility(View.GONE);
        }

        // Only the stub is looked up here; showNoDataStatusView inflates it on first use.
        mStatusViewStub = (ViewStub) this.findViewById(R.id.select_status_stub);
    }


    /**
     * A ViewStub can be inflated only once, so the inflated ListView is kept and reused. The
     * adapter is reattached on every call because initTeamMembers replaces mTeamMemberAdapter, or
     * leaves the previous one when the team group is null.
     */
    private void initTeamListView() {
        if (mTeamMemberListView == null) {
            mTeamMemberListView = (ListView) mTeamMemberListViewStub.inflate();
            mTeamMemberListView.setOnItemClickListener(this);
        }
        mTeamMemberListView.setAdapter(mTeamMemberAdapter);
    }

    /**
     * Shows one list and hides the others, refreshes that list's adapter, points the back-to-top
     * control at it, and shows the empty view when it has no rows. TAB_TRIBE needs initTribes to
     * have run, and TAB_TEAM needs initTeamListView; the tribe and team lists are hidden only when
     * they exist.
     */
    private void showTab(int tab) {
        if (tab == mCurrentTab) {
            return;
        }
        if (tab == TAB_CONTACTS) {
            if (isShowTribe) {
                mTribeListview.setVisibility(View.GONE);
            }
            mRecentListview.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);
            if (mTeamMemberListView != null) {
                mTeamMemberListView.setVisibility(View.GONE);
            }
            mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
            this.setBackToListTop(mContactListView, R.id.center_panel);
            // Emptiness is checked against mContactList only at the moment of the switch, so it
            // reflects whatever InitContactTask has delivered by then.
            this.showNoDataStatusView(mContactList.size() == 0);
        } else if (tab == TAB_RECENT) {
            if (isShowTribe) {
                mTribeListview.setVisibility(View.GONE);
            }
            mRecentListview.setVisibility(View.VISIBLE);
            mContactListView.setVisibility(View.GONE);
            if (mTeamMemberListView != null) {
                mTeamMemberListView.setVisibility(View.GONE);
            }
            mRecentAdapter.notifyDataSetChangedWithAsyncLoad();
            this.setBackToListTop(mRecentListview, R.id.center_panel);
            this.showNoDataStatusView(mRecentList.size() == 0);
        } else if (tab == TAB_TRIBE) {
            mTribeListview.setVisibility(View.VISIBLE);
            mContactListView.setVisibility(View.GONE);
            mRecentListview.setVisibility(View.GONE);
            if (mTeamMemberListView != null) {
                mTeamMemberListView.setVisibility(View.GONE);
            }
            mTribeAdapter.notifyDataSetChanged();
            this.setBackToListTop(mTribeListview, R.id.center_panel);
            this.showNoDataStatusView(mTribeList.size() == 0);
        } else if (tab == TAB_TEAM) {
            mTeamMemberListView.setVisibility(View.VISIBLE);
            if (isShowTribe) {
                mTribeListview.setVisibility(View.GONE);
            }
            mContactListView.setVisibility(View.GONE);
            mRecentListview.setVisibility(View.GONE);
            if (mTeamMemberAdapter != null) {
                mTeamMemberAdapter.notifyDataSetChanged();
            }
            this.setBackToListTop(mTeamMemberListView, R.id.center_panel);
            // The team tab counts as empty when there is no team group or the group has no
            // contacts.
            this.showNoDataStatusView(!(mTeamGroup != null && mTeamGroup.getContacts().size() != 0));
        }
        mCurrentTab = tab;
    }

    /**
     * Inflates the status stub on first use; later calls only switch it between the no-contacts
     * message and hidden.
     */
    private void showNoDataStatusView(boolean isShow) {
        if (mStatusLayout == null) {
            mStatusLayout = (CoStatusLayout) mStatusViewStub.inflate();
        }
        if (isShow) {
            mStatusLayout.setStatus(2, R.string.aliyw_no_contanct_select);
            mStatusLayout.show();
        } else {
            mStatusLayout.hide();
        }
    }

    /**
     * Pinyin is initialised before InitContactTask starts, since the task generates spellings. The
     * adapter is attached while mContactList is still empty and fills in when the task posts its
     * result.
     */
    private void initAlphaContacts() {
        YWChannel.initPinyin();
        mFriendsAdapter = new SelectContactsAdapter(context, mContactList, mCheckedMap, isChecked, ywimKit, mContactOnlineStatus);
        mContactListView = (ListView) findViewById(R.id.select_contacts_listview);

        mContactListView.setAdapter(mFriendsAdapter);
        mContactListView.setOnItemClickListener(this);
        mContactListView.setOnScrollListener(this);

        initContactTask = new InitContactTask(ywimKit, this);
        initContactTask.execute();
    }

    /**
     * Fetches the tribe's members from the server. A non-empty result is appended to
     * mTribeMemberList and to the search filter, and the adapter is refreshed on the UI thread
     * through mHandler. Empty, malformed or failed results leave the list empty.
     */
    private void initTribeMemberList() {
        mTribeManager = ywimKit.getTribeService();
        mTribeMemberAdapter = new SelectTribeMemberAdapter(context, mTribeMemberList, mCheckedMap,isChecked, ywimKit);
        mTribeMemberListView = (ListView) findViewById(R.id.tribe_member_listview);
        mTribeMemberListView.setAdapter(mTribeMemberAdapter);
        mTribeMemberListView.setOnItemClickListener(this);
        mTribeMemberListView.setOnScrollListener(this);
        mTribeMemberListView.setVisibility(View.VISIBLE);
        // A missing TRIBE_ID extra yields 0, and that value is still sent to the server.
        long tribeId = getIntent().getLongExtra(TRIBE_ID, 0);
        IWxCallback listener = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length == 1
                        && result[0] instanceof ArrayList) {
                    ArrayList<YWTribeMember> resultList = (ArrayList<YWTribeMember>) result[0];
                    if (resultList != null && resultList.size() > 0) {
                        mTribeMemberList.addAll(resultList);
                        // mFilter is assigned by initSearch later in onCreate, so this line relies
                        // on the server answering after onCreate has finished.
                        mFilter.addSearchList(resultList);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mTribeMemberAdapter.notifyDataSetChangedWithAsyncLoad();
                            }
                        });
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {

            }
        };

        mTribeManager.getMembersFromServer(listener, tribeId);
    }

    /**
     * Copies the team group's contacts into a new list and builds a fresh adapter over it, sharing
     * mCheckedMap and mContactOnlineStatus with the friend list. Nothing is built when the group
     * is null.
     */
    private void initTeamMembers() {
        mTeamGroup = TribeSupportPresenter.getSubContactGroup(ywimKit.getIMCore());
        if (mTeamGroup != null) {
            List<IWxContact> contacts = mTeamGroup.getContacts();
            List<IYWContact> results = new ArrayList<IYWContact>();
            if (contacts != null) {
                results.addAll(contacts);
            }
            mTeamMemberAdapter = new SelectContactsAdapter(context, results, mCheckedMap, isChecked, ywimKit, mContactOnlineStatus,false);
        }
    }

    /**
     * Wires the search bar, the overlay with its result list, and the filter. Any touch on the
     * result list hides the keyboard; when the query is empty, the touch also closes the overlay
     * and is consumed.
     */
    private void initSearch() {
        mSearchLayout = findViewById(R.id.aliwx_search_layout);
        mSearchLayout.setOnClickListener(this);
        mSearchLayout.setTag("search_layout");

        mSearchText = (EditText) findViewById(R.id.aliwx_search_key);
        mSearchText.addTextChangedListener(new MyTextWatcher());
        mCancelBtn = findViewById(R.id.aliwx_cancel_search);
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setTag("aliwx_cancel_search");
        mCancelBtn.setOnClickListener(this);
        mSearchContactsLayout = findViewById(R.id.search_contacts_layout);
        mSearchContactsLayout.setOnClickListener(this);
        mSearchContactsLayout.setTag("search_contacts_layout");
        mSearchListView = (ListView) findViewById(R.id.search_contacts_listview);
        mSearchAdapter = new ContactsSearchAdapter();
        mSearchAdapter.init(this, mSearchContactList, ywimKit);
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchListView.setOnScrollListener(this);
        mSearchListView.setOnItemClickListener(this);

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

        // The filter writes its matches into mSearchContactList. Outside tribe-member mode it
        // searches friends and recent contacts, and it also searches tribes whenever mTribeList
        // exists.
        mFilter = new ContactsSearchFilter(mSearchContactList);

        if (!this.isShowTribeMember) {
            mFilter.addSearchList(mContactList);
            mFilter.addSearchList(mRecentContactList);
        }
        if (mTribeList != null) {
            mFilter.addSearchList(mTribeList);
        }
        mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
    }

    /**
     * Closes the overlay and restores the search bar without touching the query text, so callers
     * that want the query cleared must do that first.
     */
    private void hideSearch() {
        mSearchContactsLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        hideKeyBoard();
    }

    /**
     * Creates the room selection state, wires the recent list and its adapter, and fills the list
     * through handlerRecent.
     */
    private void initRecentList() {
        mRoomCheckedMap = new HashMap<String, Boolean>();
        mRoomSelectIds = new ArrayList<String>();

        mRecentListview = (ListView) findViewById(R.id.recent_listview);
        mRecentListview.setOnItemClickListener(this);
        mRecentListview.setOnScrollListener(this);

        // 创建adapter
        mRecentAdapter = new RecentAdapter(this, mRecentList, mTribeCheckedMap,
                mCheckedMap, mRoomCheckedMap, isChecked, ywimKit);
        // RecentAdapter was given mTribeCheckedMap, which is null unless initTribes ran first;
        // this matches handlerRecent, which adds tribe conversations only when tribes are shown.
        mRecentListview.setAdapter(mRecentAdapter);
        handlerRecent();
    }

    /**
     * Rebuilds mRecentList from the local conversation list, keeping P2P and SHOP conversations
     * and, when tribes are shown, tribe ones, then drops excluded ids. With no local conversations
     * it asks the server once for 20; PresenterResult then runs this method again on the UI
     * thread.
     */
    private void handlerRecent() {
        mRecentList.clear();
        List<YWConversation> list = ywimKit.getConversationService().getConversationList();


        if (list != null && list.size() > 0) {
            for (YWConversation conversation : list) {
                // 去掉客服会话
                if (!TextUtils.isEmpty(conversation.getConversationId()) && conversation.getConversationId().startsWith("cnbotbot")) {
                    continue;
                }
                if (conversation.getConversationType() == YWConversationType.P2P
                        || conversation.getConversationType() == YWConversationType.SHOP) {
                    mRecentList.add(conversation);
                } else if (conversation.getConversationType() == YWConversationType.Tribe && isShowTribe) {
                    mRecentList.add(conversation);
                }
            }

            // Removals are collected and applied after the loop, because removing from mRecentList
            // while iterating over it would throw ConcurrentModificationException.
            List<YWConversation> removeConversations = null;
            for (YWConversation conversation : mRecentList) {
                if (conversation.getConversationType() == YWConversationType.P2P
                        || conversation.getConversationType() == YWConversationType.SHOP) {
                    // The conversation id is reduced to a short user id to look up the contact. A
                    // conversation is dropped when its id is in mInitIds or equals one of the two
                    // service conversation ids from resources.
                    String cvsId = conversation.getConversationId();
                    final String shortId = AccountUtils.getShortUserID(cvsId);
                    // 联系人
                    AbstractContact contact = (AbstractContact) mContactManager.getWXIMContact(shortId);
                    // 去掉初始化的
                    if (mInitIds.contains(cvsId)
                            || cvsId.equals(getString(R.string.aliwx_wangxin_team_cvsid))
                            || cvsId.equals(getString(R.string.aliwx_hongbao_cvsid))) {
                        if (removeConversations == null) {
                            removeConversations = new ArrayList<YWConversation>();
                        }
                        removeConversations.add(conversation);
                    }
                    // 去掉群的
                    if (contact.getType() != 1 && !mInitIds.contains(cvsId)) {
                        mRecentContactList.add(contact);
                    }
                }
            }

            if (removeConversations != null) {
                for (YWConversation removeConversation : removeConversations) {
                    mRecentList.remove(removeConversation);
                }
            }

        } else if (!mRecentRequested) {
            // Reached only when the local list is empty; the flag stops the PresenterResult rerun
            // from sending another request if the server also returns nothing.
            mRecentRequested = true;
            mConversationManager.getRecentConversations(20, true, false, new PresenterResult());
        }
        mRecentAdapter.notifyDataSetChangedWithAsyncLoad();
    }

    /**
     * Loads cached tribes sorted by ComparatorUtils.tribeComparator, creates the tribe selection
     * state and adapter, and asks the server through mGetTribesResult only when the cache is
     * empty.
     */
    private void initTribes() {
        mTribeManager = ywimKit.getTribeService();
        mTribeList = mTribeManager.getAllTribes();
        if (mTribeList.size() > 0) {
            Collections.sort(mTribeList, ComparatorUtils.tribeComparator);
        }
        mTribeCheckedMap = new HashMap<Long, Boolean>();
        mTribeSelectIds = new ArrayList<Long>();
        mTribeListview = (ListView) findViewById(R.id.select_tribes_list);
        mTribeAdapter = new SelectTribeAdapter(this, mTribeList, mTribeCheckedMap, isChecked);
        mTribeListview.setAdapter(mTribeAdapter);

        mTribeListview.setOnItemClickListener(this);
        mTribeListview.setOnScrollListener(this);

        if (mTribeList == null || mTribeList.size() == 0) {
            mTribeManager.getAllTribesFromServer(mGetTribesResult);
        }
    }

    /**
     * Appends tribes from the bridge returned by getAmpSdkBridge, but only when every step from
     * mUserContext to that bridge is non-null; otherwise it just logs. The list change, sort and
     * redraw are posted to the UI thread with runOnUiThread.
     */
    private void loadTribeFromAmp() {
        if (mUserContext != null && mUserContext.getIMCore() != null
                && mUserContext.getIMCore().getWxAccount() != null
                && mUserContext.getIMCore().getWxAccount().getAmpSdkBridge() != null) {
            mUserContext.getIMCore().getWxAccount().getAmpSdkBridge().loadTribe(new IWxCallback() {

                @Override
                public void onSuccess(final Object... result) {
                    if (result != null && result.length == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTribeList.addAll((List<AmpTribe>) result[0]);
                                if (mTribeList.size() > 0) {
                                    Collections.sort(mTribeList, ComparatorUtils.tribeComparator);
                                }
                                mTribeAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }

                @Override
                public void onError(int errCode, String description) {

                }

                @Override
                public void onProgress(int progress) {

                }
            });
            return;
        }
        WxLog.i(TAG, "loadTribeFromAmp null");
    }

    /**
     * Handles a single-choice pick in one of three ways, depending on action.
     * actionGetSelectedFriends shows a dialog and returns the id; actionSendProfileCard shows a
     * dialog and returns the contact itself; any other action fills in and shows the forward
     * popup. In the first branch, objects that are neither IWxContact nor YWTribe do nothing.
     */
    private void showConfirmPopUpWindow(Object object) {
        if (action.equals("actionGetSelectedFriends")) {
            if (object instanceof IWxContact) {
                final IWxContact contact = (IWxContact) object;
                String text;
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
                // Message priority: confirmText first, then the transfer-to text plus the show
                // name, then a generic confirmation.
                if (!TextUtils.isEmpty(confirmText)) {
                    text = confirmText;
                    builder.setMessage(text);
                } else if (!TextUtils.isEmpty(contact.getShowName())) {
                    text = getString(R.string.aliwx_transfer_to) + contact.getShowName();
                    builder.setMessage(text);
                } else {
                    text = getString(R.string.aliwx_transfer_confirm);
                    builder.setMessage(text);
                }
                builder.setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent data = new Intent();
                        ArrayList<String> result = new ArrayList<String>();
                        // Returns a one-element contactList holding the contact's lid; tribe picks
                        // use tribeList instead.
                        result.add(String.valueOf(contact.getLid()));
                        data.putStringArrayListExtra("contactList", result);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });

                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
            } else if (object instanceof YWTribe) {
                final YWTribe tribe = (YWTribe) object;
                String text;
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
                if (!TextUtils.isEmpty(confirmText)) {
                    text = confirmText;
                    builder.setMessage(text);
                } else if (!TextUtils.isEmpty(tribe.getTribeName())) {
                    text = getString(R.string.aliwx_transfer_to_tribe) + tribe.getTribeName();
                    builder.setMessage(text);
                } else {
                    text = getString(R.string.aliwx_transfer_confirm);
                    builder.setMessage(text);
                }
                builder.setPositiveButton(getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent data = new Intent();
                        ArrayList<String> result = new ArrayList<String>();
                        // An AmpTribe is returned by its own string id; other tribes return the
                        // numeric tribe id as a decimal string.
                        if (tribe instanceof AmpTribe) {
                            result.add(((AmpTribe) tribe).getAmpTribeId());
                        } else {
                            result.add(String.valueOf(tribe.getTribeId()));
                        }
                        data.putStringArrayListExtra("tribeList", result);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        } else if (action.equals("actionSendProfileCard")) {
            // This branch casts the picked object to Contact, so it expects a Contact. When the
            // show name is empty, the dialog has no message, only its buttons.
            final IWxContact contact = (IWxContact) object;
            final Contact tempContact = (Contact) contact;
            String text;
            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
            if (!TextUtils.isEmpty(tempContact.getShowName())) {
                text = getString(R.string.aliwx_send_profile_card)
                        + contact.getShowName();
                builder.setMessage(text);
            }
            builder.setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent data = new Intent();
                    // The Contact itself is put as the extra, so the caller gets the contact
                    // rather than an id.
                    data.putExtra("contact", tempContact);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        } else {
            // Forward popup path: the head and name views show the contact's avatar or the default
            // head, or the tribe's icon or the app logo.
            IWxContact contact = null;
            YWTribe tribe = null;
            if (object instanceof IWxContact) {
                contact = (IWxContact) object;
            } else if (object instanceof YWTribe) {
                tribe = (YWTribe) object;
            }

            if (mForwardHead != null && mForwardName != null) {
                if (contact != null) {
                    mForwardName.setText(contact.getShowName());
                    String iconPath = contact.getAvatarPath();
                    if (TextUtils.isEmpty(iconPath)) {
                        mForwardHead.setImageBitmap(IMBitmapCache.getInstance(1).getDefaultHead(true));
                    } else {
                        mForwardHead.setEnable(true);
                        mForwardHead.setIMImageUrl(iconPath);
                    }
                } else if (tribe != null) {
                    mForwardName.setText(tribe.getTribeName());
                    String iconPath = tribe.getTribeIcon();
                    if (TextUtils.isEmpty(iconPath)) {
                        mForwardHead.setImageResource(R.drawable.aliww_logo);
                    } else {
                        mForwardHead.setEnable(true);
                        mForwardHead.setIMImageUrl(iconPath);
                    }
                }
            }
            // The confirm button carries the target twice: its plain tag is the lid or tribe id,
            // and the select_friends_confirm key holds the object itself.
            if (mSelectConfirm != null) {
                if (contact != null) {
                    mSelectConfirm.setTag(contact.getLid());
                    mSelectConfirm.setTag(R.id.select_friends_confirm, contact);
                } else if (tribe != null) {
                    mSelectConfirm.setTag(tribe.getTribeId());
                    mSelectConfirm.setTag(R.id.select_friends_confirm, tribe);
                }
            }

            // Showing is skipped while the activity is finishing, and any exception from
            // showAtLocation is caught and ignored.
            if (!isFinishing()) {
                try {
                    mConfirmPopupWindow.showAtLocation((View) findViewById(R.id.select_friend_main), 17,
                            0, 0);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Builds the forward popup only once and keeps references to its head, name and two buttons;
     * both buttons route their clicks to this activity's onClick.
     */
    private void initConfirmPopupview() {
        if (mConfirmPopupWindow == null) {
            View popupView = View.inflate(this, R.layout.aliwx_select_normal_popupview
                    , null);
            initForwardView(popupView);
            if (popupView != null) {
                mConfirmPopupWindow = new BasePopupWindow(popupView, -1, -1, true);
                mConfirmPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mConfirmPopupWindow.setSoftInputMode(16);
                initConfirmView(popupView);
            }
        }
    }

    /**
     * Builds the success popup lazily, using one of two layouts chosen by the first call's
     * argument; later calls reuse it whatever they pass. In the button layout, mFrom is appended
     * to the button text when set, and a tap finishes with RESULT_OK.
     */
    private void showSuccessPopUpWindow(boolean hasConfirmButton) {
        if (mSuccessPopupWindow == null) {
            View popupView;
            if (hasConfirmButton) {
                popupView = View.inflate(this, R.layout.aliwx_select_success_popupview
                        , null);
                Button confirmButton = (Button) popupView.findViewById(R.id.select_success_btn);
                if (!TextUtils.isEmpty(mFrom)) {
                    confirmButton.setText(getString(R.string.action_bar_home_text) + mFrom);
                }

                if (!hasConfirmButton) {
                    confirmButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            } else {
                popupView = View.inflate(this, R.layout.aliwx_select_success_normal_popupview_
                        , null);
            }


            mSuccessPopupWindow = new BasePopupWindow(popupView, -1, -1, true);
        }

        if (!isFinishing()) {
            try {
                mSuccessPopupWindow.showAtLocation((View) findViewById(R.id.select_friend_main), 17,
                        0, 0);
            } catch (Exception e) {

            }

        }

    }

    private void initForwardView(View view) {
        mForwardHead = (WXNetworkImageView) view.findViewById(R.id.select_forward_head);
        mForwardName = (TextView) view.findViewById(R.id.select_forward_name);
    }

    private void initConfirmView(View view) {
        mSelectConfirm = (Button) view.findViewById(R.id.select_friends_confirm);
        mSelectConfirm.setOnClickListener(this);
        mSelectCancel = (Button) view.findViewById(R.id.select_friends_cancle);
        mSelectCancel.setOnClickListener(this);
    }

    /**
     * Filters with the current query. When filtering completes and online search is allowed, a
     * WxExtraInfo holding the raw query is appended as the last row, which onItemClick turns into
     * a server lookup. Example: query abc with two local matches gives three rows.
     */
    private void searchFriends() {
        if (mSearchText != null) {
            final String searchWord = mSearchText.getText().toString();
            mFilter.filter(searchWord, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (canSearchOnNetwork && !TextUtils.isEmpty(searchWord)){
                        WxExtraInfo wxExtraInfo = new WxExtraInfo();
                        wxExtraInfo.setInfo(searchWord);
                        mSearchContactList.add(wxExtraInfo);
                    }
                    mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
                }
            });
        }
    }

    /**
     * Fills mInitIds from the two hidden-id extras, skipping nulls, then refreshes the confirm
     * label. It runs only in multi-choice mode, so single-choice mode hides no ids.
     */
    private void initSelectionGallery() {
        ArrayList<String> userIds = getIntent().getStringArrayListExtra(EXTRA_USERIDS);
        ArrayList<String> preSelectNotShown = getIntent().getStringArrayListExtra(EXTRA_PRE_SELECTED_IDS_NOT_SHOWN);
        if (userIds != null) {
            for (String id : userIds) {
                if (id != null) {
                    mInitIds.add(id);
                }
            }
        }
        if (preSelectNotShown != null) {
            for (String id : preSelectNotShown) {
                if (id != null) {
                    mInitIds.add(id);
                }
            }
        }
        setGallerySelection();
    }

    /**
     * Example: two contacts and one tribe selected give 3, so the label shows the counted confirm
     * text with 3 and the action is enabled; with 0 it shows plain confirm and is disabled.
     */
    private void setGallerySelection() {
        int selectSize = getSelectSize();
        if (selectSize != 0) {
            mRightAction.setText(String.format(getResources().getString(R.string.aliyw_confirm_with_number),
                    selectSize));
        } else {
            mRightAction.setText(getResources().getString(R.string.aliyw_common_confirm));
        }
        mRightAction.setEnabled(selectSize > 0);
    }

    /**
     * Sum of selected tribes, rooms and contacts; the tribe and room lists count as 0 when their
     * setup did not run and they are still null.
     */
    private int getSelectSize() {
        int c = 0;
        if (mTribeSelectIds != null) {
            c += mTribeSelectIds.size();
        }
        if (mRoomSelectIds != null) {
            c += mRoomSelectIds.size();
        }
        c += mSelectIds.size();
        return c;
    }

    /**
     * True only when the action is ACTION_SEND and exactly one item is already selected;
     * onDoubleLineItemViewClick uses it to stop a second pick in that mode. Example: one selected
     * gives true; zero or two give false.
     */
    private boolean isReachedLimitInPickMode() {
        int selectSize = getSelectSize();
        return action.equals(Intent.ACTION_SEND)
                && selectSize == 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTWrapper.enterPage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTWrapper.leavePage(this);
    }

    /**
     * When scrolling stops, the adapter of whichever of the recent list, search overlay or member
     * list is visible is asked to run its deferred loading; the friend list is not handled here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动结束
        if (mContactListView != null) {
            mContactListView.getVisibility();
        }
        if (mRecentListview != null && mRecentListview.getVisibility() == View.VISIBLE
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mRecentAdapter != null) {
                mRecentAdapter.loadAsyncTask();
            }
        }
        if (mSearchContactsLayout != null
                && mSearchContactsLayout.getVisibility() == View.VISIBLE
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mSearchAdapter != null) {
                mSearchAdapter.loadAsyncTask();

            }
        }
        if (mTribeMemberListView != null
                && mTribeMemberListView.getVisibility() == View.VISIBLE
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mTribeMemberAdapter != null) {
                mTribeMemberAdapter.loadAsyncTask();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalCount) {
    }

    /**
     * Dismisses any open dialog or popup, recycles the recent adapter, dismisses the withdraw
     * dialog, removes the finish receiver and the push listeners, and cancels InitContactTask with
     * interruption so its onPostExecute does not run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (mConfirmPopupWindow != null && mConfirmPopupWindow.isShowing()) {
            mConfirmPopupWindow.dismiss();
        }

        if (mSuccessPopupWindow != null && mSuccessPopupWindow.isShowing()) {
            mSuccessPopupWindow.dismiss();
        }


        if (mRecentAdapter != null) {
            mRecentAdapter.recycle();
        }
        if (mOutsideUnclickableDialogManager != null) {
            mOutsideUnclickableDialogManager.dismissDialog(handleWithDrawDialog);
            mOutsideUnclickableDialogManager.dismissmPopupWindow();
        }

        // 注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(FinishBroadcastReceiver);
        removeListeners();
        if (initContactTask != null) {
            initContactTask.cancel(true);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition,
                                int childPosition, long id) {
        hideKeyBoard();
        return false;
    }

    /**
     * Dispatches by which list was clicked. In multi-choice mode it toggles or adds a selection
     * and refreshes the confirm label; otherwise it opens the single-choice confirmation for the
     * clicked item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 最近联系人列表
        if (parent == mRecentListview) {
            // Positions at or past the end of mRecentList are ignored.
            if (position >= mRecentList.size()) {
                return;
            }
            YWConversation rec = mRecentList.get(position);
            if (rec != null) {
                YWConversationType type = rec.getConversationType();

                if (isChecked) {
                    CheckBox select = ((CoSingleLineItemView) view).mCheckBox;
                    // The limit blocks only new checks; an already checked row can still be
                    // unchecked. Example: with MAX_CHOOSE_NUMBER 3 and 3 selected, tapping an
                    // unchecked row shows the toast, while tapping a checked one unchecks it.
                    if (getSelectSize() >= MAX_CHOOSE_NUMBER && !select.isChecked()) {
                        IMNotificationUtils.getInstance().showToast(getResources().getString(R.string.aliwx_max_choose_number, MAX_CHOOSE_NUMBER), this);
                        return;
                    }
                    select.toggle();
                    // Tribe conversations update the tribe maps by tribe id. Other conversations
                    // update mCheckedMap by conversation id but mSelectIds by the contact's lid,
                    // and only when that contact is found.
                    if (type == YWConversationType.Tribe) {
                        YWTribe tribe = ((YWTribeConversationBody) rec.getConversationBody())
                                .getTribe();
                        long tribeId = tribe.getTribeId();
                        if (tribe != null) {
                            mTribeCheckedMap.put(tribeId, select.isChecked());
                            if (select.isChecked()) {
                                mTribeSelectIds.add(tribeId);
                            } else {
                                mTribeSelectIds.remove(tribeId);
                            }
                        }
                    } else {
                        String id2 = rec.getConversationId();
                        if (id2 != null) {
                            mCheckedMap.put(id2, select.isChecked());
                            IWxContact contact = (IWxContact) mContactManager.getWXIMContact(AccountUtils.getShortUserID(id2));
                            if (contact != null) {
                                if (select.isChecked()) {
                                    mSelectIds.add(contact.getLid());
                                } else {
                                    mSelectIds.remove(contact.getLid());
                                }
                            }
                        }
                    }
                    mRecentAdapter.notifyDataSetChangedWithAsyncLoad();
                    // 更新确认按钮
                    setGallerySelection();
                } else {
                    // Single choice: a tribe conversation confirms its tribe, a P2P or SHOP
                    // conversation confirms the contact found by short user id, and other types do
                    // nothing.
                    if (type == YWConversationType.Tribe) {
                        final YWTribe tribe = ((YWTribeConversationBody) rec.getConversationBody())
                                .getTribe();
                        if (tribe != null) {

                            showConfirmPopUpWindow(tribe);

                        }
                    } else if (type == YWConversationType.P2P
                            || type == YWConversationType.SHOP) {
                        String id2 = rec.getConversationId();
                        if (id2 != null) {
                            IYWContact contact = mContactManager.getWXIMContact(AccountUtils.getShortUserID(id2));
                            if (contact != null) {
                                showConfirmPopUpWindow(contact);
                            }
                        }
                    }
                }
            }
        }
        // 群
        else if (parent == mTribeListview) {
            // The row's checkbox is toggled first, and its new state is then written to
            // mTribeCheckedMap and mirrored in mTribeSelectIds, keeping the two in step.
            if (position < mTribeList.size()) {
                IXTribeItem tribe = (IXTribeItem) mTribeList.get(position);
                if (tribe != null) {
                    if (isChecked) {
                        CheckBox select = ((CoSingleLineItemView) view).mCheckBox;
                        select.toggle();
                        mTribeCheckedMap.put(tribe.getTribeId(), select.isChecked());
                        mTribeAdapter.notifyDataSetChanged();

                        if (select.isChecked()) {
                            mTribeSelectIds.add(tribe.getTribeId());
                        } else {
                            mTribeSelectIds.remove(tribe.getTribeId());
                        }

                        // 更新确认按钮
                        setGallerySelection();
                    } else {
                        showConfirmPopUpWindow(tribe);
                    }

                }
            }

        }
        // 好友列表
        else if (parent == mContactListView) {
            // Friend rows map one-to-one onto mContactList positions; onDoubleLineItemViewClick
            // handles both selection and confirmation.
            AbstractContact contact = (AbstractContact) mContactList.get(position);
            onDoubleLineItemViewClick((CoDoubleLineItemView) view, contact);
        }
        // 搜索的联系人列表
        else if (parent == mSearchListView) {
            // In multi-choice mode, search picks only add: an id that is already checked just
            // closes the overlay, and nothing can be unchecked from here. The limit check comes
            // first, so at the limit even an already checked result shows the toast.
            if (position >= 0 && position < mSearchContactList.size()) {
                ISearchable searchResult = mSearchContactList.get(position);
                if (isChecked) {
                    if (searchResult instanceof AbstractContact) {
                        if (getSelectSize() >= MAX_CHOOSE_NUMBER) {
                            IMNotificationUtils.getInstance().showToast(getResources().getString(R.string.aliwx_max_choose_number, MAX_CHOOSE_NUMBER), this);
                            return;
                        }
                        // Contacts are keyed by lid and tribe members by uid, the same keys used
                        // in mCheckedMap by the list click paths.
                        String row = ((AbstractContact) searchResult).getLid();
                        Boolean checked = mCheckedMap.get(row);
                        if (checked != null && checked.equals(true)) {
                            hideSearch();
                            return;
                        }
                        mCheckedMap.put(row, true);
                        refreshAdapter();
                        mSelectIds.add(row);

                        setGallerySelection();

                        hideSearch();
                    } else if (searchResult instanceof YWTribeMember) {
                        if (getSelectSize() >= MAX_CHOOSE_NUMBER) {
                            IMNotificationUtils.getInstance().showToast(getResources().getString(R.string.aliwx_max_choose_number, MAX_CHOOSE_NUMBER), this);
                            return;
                        }
                        String row = ((WXTribeMember) searchResult).getUid();
                        Boolean checked = mCheckedMap.get(row);
                        if (checked != null && checked.equals(true)) {
                            hideSearch();
                            return;
                        }
                        mCheckedMap.put(row, true);
                        refreshAdapter();
                        mSelectIds.add(row);

                        setGallerySelection();

                        hideSearch();
                    } else if (searchResult instanceof WxExtraInfo) {
                        WxExtraInfo extraInfo = (WxExtraInfo) searchResult;
                        // A WxExtraInfo without a long user id is an unresolved online-lookup row.
                        // The first tap searches the server for the app-key prefix joined to the
                        // typed text and, on success, fills the row with the name, avatar and id;
                        // a later tap on the resolved row selects it like a contact.
                        if (extraInfo.getLongUserId() == null) {
                            String useId = extraInfo.getInfo();
                            // 在线查找用户
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, context);
                                return;
                            }
                            // Both callbacks dismiss this progress dialog and post their work to
                            // mHandler, so the dialog and the adapter are touched on the UI
                            // thread.
                            baseShowProgressDialog(0);
                            String appkey = AccountInfoTools.getPrefix(ywimKit.getAccount().getAppKey());
                            ywimKit.getIMCore().getWxAccount().getContactManager().getContactForSearch(appkey + useId, new IWxCallback() {
                                @Override
                                public void onSuccess(final Object... results) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            baseDismissProgressDialog();
                                            // A null result, or a first element that is not an
                                            // IWxContact, counts as not found and shows a toast.
                                            if (results != null && results[0] instanceof IWxContact) {
                                                IWxContact contact = (IWxContact) results[0];
                                                ((WxExtraInfo) searchResult).setShowName(contact.getShowName());
                                                ((WxExtraInfo) searchResult).setIcon(contact.getAvatarPath());
                                                ((WxExtraInfo) searchResult).setLongUserId(contact.getLid());
                                                mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
                                            } else {
                                                showFriendNotFoundDialog();
                                            }
                                        }
                                    });


                                }

                                @Override
                                public void onError(int i, String s) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            baseDismissProgressDialog();
                                            showFriendNotFoundDialog();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int i) {

                                }
                            });
                        } else {
                            if (getSelectSize() >= MAX_CHOOSE_NUMBER) {
                                IMNotificationUtils.getInstance().showToast(getResources().getString(R.string.aliwx_max_choose_number, MAX_CHOOSE_NUMBER), this);
                                return;
                            }
                            String row = extraInfo.getLongUserId();
                            Boolean checked = mCheckedMap.get(row);
                            if (checked != null && checked.equals(true)) {
                                hideSearch();
                                return;
                            }
                            mCheckedMap.put(row, true);
                            refreshAdapter();
                            mSelectIds.add(row);

                            setGallerySelection();

                            hideSearch();
                        }
                    }
                } else {
                    // Single choice from search confirms contacts and tribes; other result types
                    // do nothing here.
                    if (searchResult instanceof AbstractContact) {
                        showConfirmPopUpWindow((AbstractContact) searchResult);
                    } else if (searchResult instanceof IXTribeItem) {
                        showConfirmPopUpWindow((IXTribeItem) searchResult);

                    }
                }
            }
        } else if (parent == mTribeMemberListView) {
            // Member rows index mTribeMemberList directly and are cast to WXTribeMember. The
            // checkbox is found by id inside the row view rather than through
            // CoSingleLineItemView.
            final WXTribeMember member = (WXTribeMember) mTribeMemberList.get(position);
            if (member == null) {
                return;
            }

            if (isChecked) {
                // 多选
                CheckBox select = (CheckBox) view.findViewById(R.id.recent_select_box);

                if (getSelectSize() >= MAX_CHOOSE_NUMBER
                        && !select.isChecked()) {
                    IMNotificationUtils.getInstance()
                            .showToast(
                                    getResources()
                                            .getString(
                                                    R.string.aliwx_max_choose_number,
                                                    MAX_CHOOSE_NUMBER), this);
                    return;
                }
                // 选中事件
                select.toggle();
                mCheckedMap.put(member.getUid(), select.isChecked());
                refreshAdapter();
                if (select.isChecked()) {
                    mSelectIds.add(member.getUid());
                } else {
                    mSelectIds.remove(member.getUid());
                }
                setGallerySelection();

            } else {
                // 单选
                showConfirmPopUpWindow(member);
            }

        } else if (parent == mTeamMemberListView) {
            // Team rows index the team group's current contacts, which are expected to line up
            // with the adapter built from them in initTeamMembers; clicks on views that are not
            // CoDoubleLineItemView are ignored.
            IWxContact contact = mTeamGroup.getContacts().get(position);
            if (view instanceof CoDoubleLineItemView) {
                onDoubleLineItemViewClick((CoDoubleLineItemView) view, contact);
            }
        }
    }

    /**
     * Shared by friend and team rows. Before a new check it applies two limits in order: first the
     * ACTION_SEND single-pick limit with its own toast, then MAX_CHOOSE_NUMBER; unchecking skips
     * both. The toggled state is written to mCheckedMap and mirrored in mSelectIds by lid.
     */
    private void onDoubleLineItemViewClick(CoDoubleLineItemView aViewItemView, IWxContact contact) {
        if (contact == null) {
            return;
        }
        // 多选
        if (isChecked) {
            CheckBox select = aViewItemView.mCheckBox;
            if (!select.isChecked()) {
                if (isReachedLimitInPickMode()) {
                    Toast.makeText(this, getString(R.string.aliwx_multisend_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getSelectSize() >= MAX_CHOOSE_NUMBER && !select.isChecked()) {
                    IMNotificationUtils.getInstance().showToast(getResources().getString(R.string.aliwx_max_choose_number, MAX_CHOOSE_NUMBER), this);
                    return;
                }
            }
            // 选中事件
            select.toggle();
            mCheckedMap.put(contact.getLid(), select.isChecked());
            refreshAdapter();
            if (select.isChecked()) {
                mSelectIds.add(contact.getLid());
            } else {
                mSelectIds.remove(contact.getLid());
            }
            setGallerySelection();
        } else {
            showConfirmPopUpWindow(contact);
        }
    }

    /**
     * Redraws only the visible list; the hidden recent, friend, tribe and team lists pick up
     * mCheckedMap changes when showTab refreshes them on the next switch.
     */
    private void refreshAdapter() {
        if (mRecentListview != null
                && mRecentListview.getVisibility() == View.VISIBLE) {
            mRecentAdapter.notifyDataSetChangedWithAsyncLoad();
        }

        if (mContactListView != null
                && mContactListView.getVisibility() == View.VISIBLE) {
            mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
        }

        if (mTribeListview != null
                && mTribeListview.getVisibility() == View.VISIBLE) {
            mTribeAdapter.notifyDataSetChanged();
        }
        if (mTribeMemberListView != null && mTribeMemberListView.getVisibility() == View.VISIBLE) {
            mTribeMemberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses one alert dialog: it is built on the first call, then each call resets the message
     * and shows the dialog again, dismissing it first if it is already visible. Does nothing while
     * the activity is finishing.
     */
    private void showMyDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new WxAlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(R.string.aliyw_common_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            }).create();
        }
        alertDialog.setMessage(message);
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        alertDialog.show();
    }

    /**
     * Splits a P2P conversation id: the first eight characters are the prefix passed to
     * AccountInfoTools.getAppKey, and AccountUtils supplies the short user id. An id shorter than
     * eight characters throws StringIndexOutOfBoundsException.
     */
    public Intent getP2PIntent(Context context, String cvsid) {
        String prefix = cvsid.substring(0, 8);
        Intent intent = ywimKit.getChattingActivityIntent(AccountUtils.getShortUserID(cvsid),
                AccountInfoTools.getAppKey(prefix));
        return intent;
    }

    /**
     * Removes every occurrence of tribe from the id and parses the rest as a long; for example,
     * tribe12345 gives 12345, and a non-numeric remainder throws NumberFormatException.
     * FLAG_ACTIVITY_CLEAR_TOP is added to the returned intent.
     */
    public Intent getTribeIntent(Context context, String cvsid) {
        Long tribeId = Long.valueOf(cvsid.replace("tribe", ""));
        Intent tribeIntent = ywimKit.getTribeChattingActivityIntent(tribeId);
        tribeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return tribeIntent;
    }

    @Override
    public void onBackPressed() {
        // 确认弹窗显示时不响应返回键
        if (mConfirmPopupWindow != null && mConfirmPopupWindow.isShowing()) {
            return;
        }
        // Otherwise the back key reports RESULT_CANCELED, the same as the left title action.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Routes clicks by the string tags set in initSearch. The search bar opens the overlay with an
     * empty query, focus and the keyboard; the cancel button clears the query before closing the
     * overlay.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if ("start".equals(tag)) {
        } else if ("search_layout".equals(tag)) {
            mSearchContactsLayout.setVisibility(View.VISIBLE);
            mSearchText.setText("");
            mSearchText.requestFocus();
            mSearchContactsLayout.invalidate();
            mSearchAdapter.notifyDataSetChanged();
            mSearchLayout.setVisibility(View.GONE);
            showKeyBoard();
        } else if ("aliwx_cancel_search".equals(tag)) {
            mSearchText.setText("");
            hideSearch();
        } else if ("select_friends_confirm".equals(tag)) {
            v.getTag();
        }
    }

    private void showFriendNotFoundDialog() {
        IMNotificationUtils.getInstance().showToast(R.string.aliwx_search_friend_not_found_message, this);
    }

    /**
     * The intent's own action takes precedence, then the ACTION_PARAM_FLAG extra. A null intent,
     * missing extras or a missing flag give an empty string, never null. Example: an intent with
     * no action and the flag actionGetSelectedFriends returns actionGetSelectedFriends.
     */
    public static String getMyAction(Intent intent) {
        String action = "";
        if (intent == null) {
            return action;
        } else if (!TextUtils.isEmpty(intent.getAction())) {
            action = intent.getAction();
            return action;
        } else if (intent.getExtras() == null) {
            return action;
        } else {
            action = intent.getExtras().getString(ACTION_PARAM_FLAG);
            if (action != null) {
                return action;
            } else {
                return "";
            }
        }

    }

    /**
     * Runs a search after every text change and sets the overlay's common background colour; the
     * before-change and on-change hooks do nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable value) {
            value.toString();
            mSearchContactsLayout.setBackgroundColor(getResources().getColor(
                    R.color.aliwx_common_bg_color));
            searchFriends();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    /**
     * Callback for the one-time recent-conversation request. On success it reruns handlerRecent on
     * the UI thread through mHandler so the local conversation list is read again; errors leave
     * the list empty.
     */
    private class PresenterResult implements IWxCallback {

        public PresenterResult() {
        }

        @Override
        public void onSuccess(Object... result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlerRecent();
                }
            });
            if (result != null && result.length > 0) {
                List<YWConversation> conversationList = (List<YWConversation>) result[0];
            }
        }

        @Override
        public void onError(int code, String info) {
        }

        @Override
        public void onProgress(int progress) {
        }

    }

    /**
     * Uses the focused view's window token; when nothing has focus, the keyboard is not touched.
     */
    @Override
    protected void hideKeyBoard() {
        View view = SelectFriendsActivity.this.getCurrentFocus();
        if (null != view) {
            InputMethodManager isHide = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            isHide.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }

    }

    /**
     * Callable from any thread: off the main thread the dismissal is posted to the main looper; on
     * it, the dismissal runs at once.
     */
    @Override
    public void baseDismissProgressDialog() {

        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    baseDismissProgressDialogImpl();
                }
            });
        } else {
            baseDismissProgressDialogImpl();
        }

    }

    /**
     * checkIsMainThread enforces the main-thread precondition, and nothing is dismissed once the
     * activity is finishing.
     */
    private void baseDismissProgressDialogImpl() {
        SysUtil.checkIsMainThread();
        if (isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A message id of 0 means the default loading text. The dialog is created once, so only the
     * first call's message is used; later calls just show it if it is hidden and the activity is
     * not finishing.
     */
    @Override
    protected void baseShowProgressDialog(int aMessageId) {
        if (aMessageId == 0) {
            aMessageId = R.string.aliwx_loading;
        }

        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(aMessageId));
            dialog.setIndeterminate(true);
        }
        if (dialog != null && !isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Replaces the click listener on the given view so it scrolls the given list to position 0.
     * showTab calls this on each switch, so the control targets the most recently shown tab.
     */
    protected void setBackToListTop(final AbsListView aListView, final int aBackBtnResId) {
        View backBtn = findViewById(aBackBtnResId);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (aListView != null && aListView.getAdapter() != null) {
                        if (aListView != null && aListView.getAdapter() != null) {
                            aListView.setSelection(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Context for recognising a withdraw: set at the end of onCreate and compared in
     * handleWithDrawMsg and getShowText.
     */
    private YWMessage extraMsg;
    private String extraConversationId;
    private int extraConversationType;

    /**
     * Registers the P2P and tribe push listeners and the profile listener; removeListeners mirrors
     * each call and runs from onDestroy. Both return at once when the kit was never obtained, and
     * both cast the contact service to YWContactManagerImpl, so it must be that implementation.
     */
    public void addListeners() {
        if (ywimKit == null) {
            return;
        }
        ywimKit.getIMCore().getConversationService().addP2PPushListener(mP2PPushListener);
        ywimKit.getIMCore().getConversationService().addTribePushListener(mTribePushListener);
        ((YWContactManagerImpl) ywimKit.getIMCore().getContactService()).addProfileUpdateListener(mContactProfileUpdateListener);
    }


    public void removeListeners() {
        if (ywimKit == null) {
            return;
        }
        ywimKit.getIMCore().getConversationService().removeP2PPushListener(mP2PPushListener);
        ywimKit.getIMCore().getConversationService().removeTribePushListener(mTribePushListener);
        ((YWContactManagerImpl) ywimKit.getIMCore().getContactService()).removeProfileUpdateListener(mContactProfileUpdateListener);
    }


    /**
     * 监听推送消息，处理撤回
     */
    private IYWP2PPushListener mP2PPushListener = new IYWP2PPushListener() {
        @Override
        public void onPushMessage(IYWContact userid, List<YWMessage> list) {
            handleWithDrawMsg(list);
        }
    };

    /**
     * Tribe pushes go through the same withdraw check as P2P pushes.
     */
    private IYWTribePushListener mTribePushListener = new IYWTribePushListener() {
        @Override
        public void onPushMessage(YWTribe tribe, List<YWMessage> list) {
            handleWithDrawMsg(list);
        }
    };


    /**
     * Scans pushed messages of one subtype for withdraw notices whose JSON content names fromid,
     * toid and msgid, rebuilds the conversation id, and, if the notice targets the message passed
     * in, shows a non-cancelable dialog that ends the screen. A message whose content fails JSON
     * parsing is skipped, and the scan stops at the first match.
     */
    private void handleWithDrawMsg(List<YWMessage> list) {
        for (YWMessage ywMessage : list) {
            if (ywMessage != null && ywMessage.getSubType() == 65360) {
                try {
                    JSONObject jsonObject = new JSONObject(ywMessage.getContent());
                    String fromid = jsonObject.getString("fromid");
                    String toid = jsonObject.getString("toid");
                    String msgid = jsonObject.getString("msgid");
                    String hupanFromid = AccountUtils.tbIdToHupanId(fromid);
                    final String hupanToId;
                    String toidTemp = AccountUtils.tbIdToHupanId(toid);
                    // A digits-only converted toid means a tribe, so the conversation id is tribe
                    // plus those digits; for example, 12345 gives tribe12345. Otherwise it is P2P,
                    // and the conversation id is whichever party is not the current user.
                    if (toidTemp != null && TextUtils.isDigitsOnly(toidTemp)) {
                        hupanToId = "tribe" + toidTemp;
                    } else {
                        if (mUserContext.getLongUserId().equals(hupanFromid)) {
                            hupanToId = toidTemp;
                        } else if (mUserContext.getLongUserId().equals(toidTemp)) {
                            hupanToId = hupanFromid;
                        } else {
                            // A P2P notice not involving the current user is skipped, and later
                            // messages in the same batch are still examined.
                            continue;
                        }
                    }

                    // All three must match: the notice's msgid equals extraMsg's id as a string,
                    // the rebuilt conversation id equals extraConversationId, and the sender
                    // equals extraMsg's author.
                    if (extraMsg != null && msgid.equals(String.valueOf(extraMsg.getMsgId()))
                            && extraConversationId != null && extraConversationId.equals(hupanToId)
                            && hupanFromid.equals(extraMsg.getAuthorId())) {
                        // Kept so the profile listener can rebuild the dialog text when the
                        // author's profile arrives later.
                        cachedWithdrawMsg = ywMessage;

                        // The dialog cannot be cancelled. Its only button finishes with
                        // RESULT_CANCELED and a type extra of withdrawed, which lets the caller
                        // tell this case apart from a plain cancel.
                        CoAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
                        builder.setMessage(getShowText((ywMessage)))
                                .setTitle(R.string.aliwx_ft_withdraw_title)
                                .setCancelable(false)
                                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        Intent intent = new Intent();
                                        intent.putExtra("type", "withdrawed");
                                        SelectFriendsActivity.this.setResult(RESULT_CANCELED, intent);
                                        finish();
                                    }
                                });
                        handleWithDrawDialog = builder.create();
                        mOutsideUnclickableDialogManager.showDialog(handleWithDrawDialog);
                        break;
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    private YWMessage cachedWithdrawMsg;

    /**
     * Author name fallback order: first the custom profile name for the tribe or P2P profile type
     * chosen from extraConversationType, then getAuthorUserName, then YWDnickUtil. The withdraw
     * description string is appended at the end.
     */
    private String getShowText(YWMessage message) {
        String showText = "";
        boolean isTribeChat = extraConversationType == YWConversationType.Tribe.getValue()
                || extraConversationType == YWConversationType.HJTribe.getValue();
        IYWContact contact = IMProfileUtil.getCustomProfileInfo(mUserContext, message, isTribeChat ? YWProfileCallbackParam.ProfileType.TribeChat : YWProfileCallbackParam.ProfileType.P2pChat);
        if (contact != null) {
            showText = contact.getShowName();
        } else {
            showText = message.getAuthorUserName();
        }
        if (TextUtils.isEmpty(showText)) {
            showText = message.getAuthorUserName();
            if (TextUtils.isEmpty(showText)) {
                showText = YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), message.getAuthorId(), message);
            }
        }
        showText += SysUtil.getApplication().getResources().getString(R.string.aliwx_ft_withdraw_forward_desc);
        return showText;
    }

    /**
     * Refreshes the withdraw dialog's text when the withdrawn message author's profile updates
     * while that dialog is showing; updates for other users are ignored. The app key and user id
     * are combined with AccountInfoTools.getLongUserId before comparing with the author id.
     */
    private IContactProfileUpdateListener mContactProfileUpdateListener = new IContactProfileUpdateListener() {
        @Override
        public void onProfileUpdate(final String userId, final String appKey) {
            if (handleWithDrawDialog == null || cachedWithdrawMsg == null || !handleWithDrawDialog.isShowing()) {
                return;
            }
            if (userId == null || !AccountInfoTools.getLongUserId(appKey, userId).equals(cachedWithdrawMsg.getAuthorId())) {
                return;
            }
            String showText = getShowText(cachedWithdrawMsg);
            if (!TextUtils.isEmpty(showText)) {
                handleWithDrawDialog.setMessage(showText);
            }
        }
    };

    private CoAlertDialog handleWithDrawDialog = null;

    /**
     * Every finish, including those from the confirm paths and the finish broadcast, applies the
     * slide-out-to-bottom exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.aliwx_slide_bottom_out);
    }

    /**
     * The team tab depends only on the IMChannel app id, checked once when initViews builds the
     * tabs.
     */
    private boolean needTeamGroup() {
        if (IMChannel.getAppId() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }
}
