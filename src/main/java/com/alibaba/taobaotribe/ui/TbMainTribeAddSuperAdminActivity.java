/*
 * Lets the user pick contacts from the IM kit's sub-contact group and adds them to a group as
 * super admins, up to a limit on how many more can be added. Intent extras supply the group code,
 * the login contact and the ids of existing super admins, who are left out of the candidate list.
 * The main list and the search overlay both write into one shared check map keyed by contact lid,
 * and both enforce the limit through getSelectSize. On confirm, the checked lids become short
 * nicks, their contact info is fetched in a batch, and each result becomes a super-admin group
 * member passed to the presenter. On success an add event is posted and the page closes, and
 * callback results reach the UI by posting to the main-thread handler.
 */
package com.alibaba.taobaotribe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.taobaotribe.search.TbTribeSearchAdapter;
import com.alibaba.taobaotribe.search.TbTribeSearchFilter;
import com.alibaba.taobaotribe.ui.contact.TbTribeSelectContactAdapter;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.EventBusHelper;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.listitem.CoDoubleLineItemView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.event.AmpGroupOperationEvent;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TbMainTribeAddSuperAdminActivity extends TbTribeBaseActivity implements View.OnClickListener {

    private final String UT_TAG = "page_taosupermanagemember";

    /**
     * Base cap on selections, also used as the fallback when the computed remaining count is out
     * of range.
     */
    private int MAX_DEFAULT_CHOOSE_NUMBER = 4;

    /**
     * Stays zero until initData computes it, so item clicks rely on initData having run in
     * onCreate.
     */
    private int MAX_CHOOSE_NUMBER; // 可以添加超级管理员的剩下的人数

    /**
     * Created with the activity on the main thread; it runs throttled searches and carries network
     * callback results back to the UI, and onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    private String mCcode;
    private ContactInGroup mLoginContact;
    private YWIMKit mYWIMKit;

    private CoTitleBar mCoTitleBar;
    private TextAction rightTextAction;
    private ListView mListView;
    private TbTribeSelectContactAdapter mFriendsAdapter;
    private List mContactList;
    private Map<String, Boolean> mCheckMap;
    private CoStatusLayout mCoStatusLayout;
    private TbTribePresenter mTbTribePresenter;
    private List<ISearchable> mSearchContactList;
    /**
     * Time of the last search run; starting at zero means the first non-empty text searches at
     * once.
     */
    private long lastSearchTime;
    /**
     * Records the time before searching, so a direct run and a delayed post both reset the
     * throttle window.
     */
    private final Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            lastSearchTime = System.currentTimeMillis();
            searchFriends();
        }
    };
    private TbTribeSearchFilter mTbTribeContactsSearchFilter;
    private EditText mEtSearch;
    private TextView mCancelBtn;
    private ListView mSearchListView;
    private TbTribeSearchAdapter mTbTribeSearchAdapter;
    private View mSearchLayout;
    private View searchView;
    private ArrayList<String> mExterSuperAdminIds; // 已经有的超级管理员列表
    /**
     * User ids of the fetched contacts, refilled on each successful fetch and carried in the
     * group-add event.
     */
    private List<Long> newAddSuperAdminIds = new ArrayList<Long>();

    static {
        ReportUtil.by(1291130760);
        ReportUtil.by(-1201612728);
    }

    /**
     * initData reads back group_ccode, group_login_contact and userIds under these same keys;
     * userIds must be non-null because it is passed straight to addAll.
     */
    public static Intent getStartIntent(Context context,UserContext userContext,String ccode,ContactInGroup loginContact,String groupName, ArrayList<String> userIds,String groupId) {
        Intent intent = new Intent(context, TbMainTribeAddSuperAdminActivity.class);
        intent.putExtra("user_context",userContext);
        intent.putExtra("group_ccode",ccode);
        intent.putExtra("group_login_contact", loginContact);
        intent.putExtra("group_name",groupName);
        intent.putExtra("userIds",userIds);
        intent.putExtra("group_id",groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTWrapper.enterPage(this,UT_TAG);
        setContentView(R.layout.tb_tribe_add_super_admin_layout);
        initView();
        initTitleText();
        init();
        initData();
    }

    private void initView() {
        mCoTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        mListView= (ListView) findViewById(R.id.select_contact_list);
        mCoStatusLayout = (CoStatusLayout) findViewById(R.id.status_layout);
        mSearchLayout = findViewById(R.id.search_contacts_layout);
        mEtSearch = (EditText) findViewById(R.id.aliwx_search_key);
        mCancelBtn = (TextView) findViewById(R.id.aliwx_cancel_search);
        searchView = findViewById(R.id.tb_tribe_serach_layout);

        mEtSearch.addTextChangedListener(new MyTextWatcher());
        searchView.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);


        // The status layout is shown in place of the list while the candidate list is empty.
        mListView.setEmptyView(mCoStatusLayout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >=0 && position <= mContactList.size()){
                    // Rows are cast to CoDoubleLineItemView, so the adapter must build rows of
                    // that type to reach the check box.
                    CheckBox mCheckBox= ((CoDoubleLineItemView) view).mCheckBox;
                    // 获取被点击到的联系人对象
                    AbstractContact contact = (AbstractContact) mContactList.get(position);
                    // 已达到可选人数上限时不允许再勾选
                    if (getSelectSize() >= MAX_CHOOSE_NUMBER && !mCheckBox.isChecked()) {
                        IMNotificationUtils.getInstance().showToast(
                                getResources().getString(R.string.tb_tribe_super_admin_choose_number),
                                TbMainTribeAddSuperAdminActivity.this);
                        return;
                    }
                    // Toggles, then stores the new state under the lid so the adapter and
                    // getSelectSize read the same map; unchecking stores false instead of removing
                    // the key, and false entries are not counted.
                    mCheckBox.toggle();
                    mCheckMap.put(contact.getLid(), mCheckBox.isChecked());
                    // Refreshes the Done label count before the list redraws.
                    setGallerySelection();
                    mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
                }
            }
        });

        mSearchListView= (ListView) findViewById(R.id.search_contacts_listview);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps outside the current result list.
                if (position < 0 || position >= mSearchContactList.size()) {
                    return;
                }

                ISearchable iSearchable = mSearchContactList.get(position);
                if (iSearchable instanceof AbstractContact) {
                    // A contact that is already checked passes even at the cap, since picking it
                    // again adds no selection; a missing map entry returns null, which also counts
                    // as unchecked.
                    if (getSelectSize() >= MAX_CHOOSE_NUMBER
                            && mCheckMap.get(((AbstractContact) iSearchable).getLid()) != Boolean.TRUE) {
                        IMNotificationUtils.getInstance().showToast(
                                getResources().getString(R.string.tb_tribe_super_admin_choose_number),
                                TbMainTribeAddSuperAdminActivity.this);
                        return;
                    }
                    AbstractContact contact = (AbstractContact) iSearchable;
                    String lid = contact.getLid();
                    Boolean bool = mCheckMap.get(lid);
                    // Search only ever selects: an already checked contact just closes the
                    // overlay, and nothing here unchecks.
                    if(bool != null && bool == Boolean.TRUE) {
                        hideSearch();
                    } else {
                        mCheckMap.put(lid, true);
                        mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
                        setGallerySelection();
                        hideSearch();
                    }
                }
            }
        });
    }

    private void hideSearch() {
        mSearchLayout.setVisibility(View.GONE);
        hideKeyBoard();
    }

    /**
     * Clears old results before showing; setting empty text fires afterTextChanged, which cancels
     * any pending search and starts none for empty text.
     */
    private void showSearch() {
        mSearchContactList.clear();
        mTbTribeSearchAdapter.notifyDataSetChanged();
        mSearchLayout.setVisibility(View.VISIBLE);
        mEtSearch.setText("");
        mEtSearch.requestFocus();
        showKeyBoard();
    }

    private void initTitleText() {
        mCoTitleBar.setTitle(getString(R.string.share_choose_users));
        // No back arrow is shown; the left Cancel action closes the page without adding anyone.
        mCoTitleBar.setBackActionVisible(false);
        TextAction cancelTextAction = new TextAction(IMChannel.getApplication().getString(R.string.cancel));
        cancelTextAction.setActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCoTitleBar.addLeftAction(cancelTextAction);

        // Done runs onConfirm, and setGallerySelection later rewrites its label with the selection
        // count.
        rightTextAction = new TextAction(IMChannel.getApplication().getString(R.string.aliyw_common_done));
        rightTextAction.setActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        mCoTitleBar.addRightAction(rightTextAction);
        rightTextAction.setSelected(true);
    }

    private void init() {
        mContactList = new ArrayList<>();
        mSearchContactList = new ArrayList<>();
        mCheckMap = new HashMap<>();
        // finish only schedules the close, so the setup below still runs when the kit is null.
        mYWIMKit = getIMKit();
        if (mYWIMKit == null) {
            finish();
        }
        // The adapter holds the same list and map objects, so later changes to them show after a
        // notify call.
        mFriendsAdapter = new TbTribeSelectContactAdapter(this, mContactList, mCheckMap, true, mYWIMKit);
        mListView.setAdapter(mFriendsAdapter);

        // The filter writes its matches into mSearchContactList, which the search adapter reads
        // directly.
        mTbTribeContactsSearchFilter = new TbTribeSearchFilter(mSearchContactList);
        mTbTribeSearchAdapter = new TbTribeSearchAdapter(this, mSearchContactList);
        mTbTribePresenter = new TbTribePresenter(mYWIMKit);
        mExterSuperAdminIds = new ArrayList<>();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCcode = intent.getStringExtra("group_ccode");
            mLoginContact = (ContactInGroup) intent.getSerializableExtra("group_login_contact");
            mExterSuperAdminIds.clear();
            mExterSuperAdminIds.addAll(intent.getStringArrayListExtra("userIds"));
        }

        // Candidates are the contacts of the kit's sub-contact group.
        IGroup team= TbTribePresenter.getSubContactGroup(mYWIMKit);

        if (team != null){
            List contacts=team.getContacts();
            for (int i=0;i<contacts.size();i++){
                // Existing admin ids are compared as short nicks, so each contact lid is shortened
                // before the contains check.
                String nick = AccountUtils.getShortSnick(((IWxContact) contacts.get(i)).getLid());
                if(!mExterSuperAdminIds.contains(nick)) {
                    mContactList.add(contacts.get(i));
                }
            }
            mFriendsAdapter.notifyDataSetChangedWithAsyncLoad();
        }

        // Fed after the list is built, so existing super admins are also absent from search
        // results.
        mTbTribeContactsSearchFilter.addSearchList(mContactList);
        mSearchListView.setAdapter(mTbTribeSearchAdapter);
        // Room left under a total of default plus one: with 4 as default and 2 existing admins the
        // cap is 4 + 1 - 2 = 3; with 0 existing it is 5, and with 5 or more it is 0 or less, and
        // both reset to 4.
        MAX_CHOOSE_NUMBER = MAX_DEFAULT_CHOOSE_NUMBER + 1 - mExterSuperAdminIds.size();
        if (MAX_CHOOSE_NUMBER > MAX_DEFAULT_CHOOSE_NUMBER || MAX_CHOOSE_NUMBER <= 0) {
            MAX_CHOOSE_NUMBER = MAX_DEFAULT_CHOOSE_NUMBER;
        }
    }


    private void setGallerySelection() {
        // With two contacts checked the label becomes the done text followed by (2); with none the
        // action is disabled and shows the bare text.
        int size = getSelectSize();
        if (size != 0) {
            rightTextAction.setEnabled(true);
            rightTextAction.setText(IMChannel.getApplication().getString(R.string.aliyw_common_done) + "(" + size + ")");
        } else {
            rightTextAction.setEnabled(false);
            rightTextAction.setText(IMChannel.getApplication().getString(R.string.aliyw_common_done));
        }
    }

    /**
     * Counts only entries equal by identity to Boolean.TRUE; values stored by autoboxing a true
     * boolean are that cached instance, so the identity test matches them.
     */
    private int getSelectSize() {
        int size = 0;
        Iterator<String> iter = mCheckMap.keySet().iterator();
        while (iter.hasNext()) {
            String lid = iter.next();
            if (mCheckMap.get(lid) == Boolean.TRUE) {
                size++;
            }
        }
        return size;
    }

    @Override
    public void onClick(View view) {
        // The search bar opens the overlay, the cancel text closes it, and a view with the confirm
        // id runs the same confirm as the Done action.
        if (view.getId() == R.id.tb_tribe_serach_layout) {
            showSearch();
        } else if (view.getId() == R.id.aliwx_cancel_search) {
            hideSearch();
        } else if (view.getId() == R.id.confirm) {   // 点击确定按钮
            onConfirm();
        }
    }

    private class MyTextWatcher implements TextWatcher {

        static {
            ReportUtil.by(123198023);
            ReportUtil.by(1670231405);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mHandler.removeCallbacks(mSearchRunnable);
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                // Searches at most once per 500 ms. A change arriving inside that window schedules
                // one search for the end of the window. Empty text never searches.
                long elapsed = System.currentTimeMillis() - lastSearchTime;
                if (elapsed > 500) {
                    mSearchRunnable.run();
                } else {
                    // Example: text changing 200 ms after the last search schedules one search 300
                    // ms later, and any later change first removes that post.
                    mHandler.postDelayed(mSearchRunnable, 500 - elapsed);
                }
            }
        }
    }

    /**
     * Reads the text when it runs, so a delayed search uses the latest input; the filter fills the
     * shared result list and the adapter refreshes on completion.
     */
    private void searchFriends() {
        if (mEtSearch != null) {
            String key = mEtSearch.getText().toString();
            mTbTribeContactsSearchFilter.filter(key, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    mTbTribeSearchAdapter.notifyDataSetChangedWithAsyncLoad();
                }
            });
        }
    }


    /**
     * Tells other listeners that users were added to the group, passing the group code, the new
     * user ids and the owner id; mLoginContact must be non-null here.
     */
    private void notifyAddSuccess(){
        AmpGroupOperationEvent event = new AmpGroupOperationEvent(mCcode,
                AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_ADD.code(), newAddSuperAdminIds, null,
                mLoginContact.getOwnerId());
        EventBusHelper.getDefault().post(event);
    }


    /**
     * 点击了确定按钮
     */
    private void onConfirm() {
        // Turns checked lids into short nicks, the form the batch fetch takes; with nothing
        // checked it returns before any dialog is shown.
        List<String> contactIds = new ArrayList<String>();
        Iterator<String> iter = mCheckMap.keySet().iterator();
        while (iter.hasNext()) {
            String lid = iter.next();
            if (mCheckMap.get(lid) == Boolean.TRUE) {
                contactIds.add(AccountUtils.getShortSnick(lid));
            }
        }
        if(contactIds.size() == 0) {
            return;
        }

        // The progress dialog is dismissed through the main-thread handler in each callback branch
        // below.
        baseShowProgressDialog();
        mTbTribePresenter.asyncFetchContactsInfoBatchByNicks(contactIds, Constants.ChannelType.WX_CHANNEL_ID, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // An empty or null result only closes the dialog, with no toast.
                if (null == result || result.length == 0 || null == result[0]) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            baseDismissProgressDialog();
                        }
                    });
                    return;
                }
                Map<String,Contact> contacts = (Map<String,Contact>)result[0];
                if(contacts != null){
                    List<ContactInGroup> newUsers = new ArrayList<ContactInGroup>();
                    // Cleared first so a repeated confirm does not carry ids from an earlier fetch
                    // into the event.
                    newAddSuperAdminIds.clear();
                    Iterator<String> iter = contacts.keySet().iterator();
                    while (iter.hasNext()) {
                        String nick = iter.next();
                        // Each fetched contact becomes a group member with superAdmin identity,
                        // the login contact's owner id, and its display name as both group nick
                        // and group name.
                        ContactInGroup newContact = new ContactInGroup();
                        Contact contact = contacts.get(nick);
                        newContact.setNick(contact.getAccount());
                        newContact.setUserId(contact.getUserId());

                        newAddSuperAdminIds.add(contact.getUserId());
                        newContact.setGroupUserNick(contact.getDisplayName());
                        newContact.setGroupUserName(contact.getDisplayName());
                        newContact.setCcode(contact.getCcode());
                        newContact.setIdentity(GroupUserIdentity.superAdmin.toString());
                        newContact.setOwnerId(mLoginContact.getOwnerId());
                        newUsers.add(newContact);
                    }
                    // The add request is sent only after the fetch has produced the member
                    // records.
                    mTbTribePresenter.addGroupUser(mCcode, newUsers, new IWxCallback() {
                        @Override
                        public void onError(int code, String info) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    baseDismissProgressDialog();
                                    IMNotificationUtils.getInstance().showToast(
                                            getResources().getString(R.string.wwcontact_profile_addition_failed),
                                            TbMainTribeAddSuperAdminActivity.this);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(Object... result) {
                            // The event is posted from the callback thread, before the UI work is
                            // handed to the handler.
                            notifyAddSuccess();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    baseDismissProgressDialog();
                                    IMNotificationUtils.getInstance().showToast(
                                            getResources().getString(R.string.kit_add_success),
                                            TbMainTribeAddSuperAdminActivity.this);
                                    // Closes the page only after a successful add; on failure the
                                    // page stays open so the selection can be retried.
                                    finish();
                                }
                            });

                        }
                    });
                }

            }

            @Override
            public void onError(int code, String info) {
                // A failed fetch shows the same failure toast as a failed add and closes the
                // dialog.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IMNotificationUtils.getInstance().showToast(
                                getResources().getString(R.string.wwcontact_profile_addition_failed),
                                TbMainTribeAddSuperAdminActivity.this);
                        baseDismissProgressDialog();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending search and any posted callback UI work so none of it runs on the
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
