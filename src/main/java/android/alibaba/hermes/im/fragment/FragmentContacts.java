/*
 * Shows the signed-in member's contacts as a list grouped by first letter, below a header of
 * navigation entries, and keeps the list current as contact data changes. Every full reload goes
 * through loadData, which debounces by 200 ms and then runs LoadDataAsyncTask. The task's
 * background pass can refresh IM contacts into the business-friends store, then reads the stored
 * list and hands it to update. update appends business cards, wraps each model in a ContactDataH,
 * gives it a sort letter and sorts off the main thread; updateSections then marks section heads
 * before the adapter gets the result. Listeners registered in onCreate trigger these reloads and
 * are removed in onDestroy.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterContactsFastScroll;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.ui.connections.ConnectionsActivity;
import android.alibaba.hermes.im.ui.tags.TagsActivity;
import android.alibaba.businessfriends.utils.HGB2PINYIN;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.support.SupportManager;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.http2.func.ALFunc1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Desc: 新的通讯录列表页面
 */
@SuppressLint("DefaultLocale")
public class FragmentContacts extends FragmentMaterialParentBase
        implements ImConnectionListener,
        ContactsService.ContactSupplementListener, View.OnClickListener, OnItemClickListener {
    private RecyclerViewExtended mRecyclerViewContacts;
    private AdapterContactsFastScroll mAdapterContactsFastScroll;
    private View mViewSearchNoMatch;
    /**
     * Both reload runnables are posted to this handler, so a pending one can be removed by
     * identity before it is posted again.
     */
    private Handler mHandler = new Handler();
    /**
     * Full reload that also pulls contacts from the IM service. It checks the member account login
     * again when it runs, because it fires at least 200 ms after being posted.
     */
    private Runnable mLoadContactsTsk = new Runnable() {

        @Override
        public void run() {
            if (MemberInterface.getInstance().hasAccountLogin()) {
                loadContactsAction(true);
            }
        }
    };

    boolean isFirst = true;

    /**
     * Local-only reload used for contact supplement updates: it re-reads the stored list without
     * fetching from the IM service.
     */
    private Runnable mUpdateRun = new Runnable() {

        @Override
        public void run() {
            loadContactsAction(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPageReady();
        super.onCreate(savedInstanceState);
        initRuntimeEnv();
        // The adapter is built here rather than in initBodyControl, so it already exists when the
        // list view is bound to it.
        mAdapterContactsFastScroll = new AdapterContactsFastScroll(getActivity());
        ImContext imContext = ImContext.getInstance();
        imContext.getImService().registerConnectionListener(this);
        imContext.getContactsService().addContactSupplementListener(this);
        // Any contact change reported by the contacts service schedules a debounced full reload;
        // errors are ignored.
        mContactListener = new ImCallback() {
            @Override
            public void onSuccess(Object o) {
                loadData();
            }

            @Override
            public void onError(Throwable throwable, String s) {

            }
        };
        imContext.getContactsService().addContactListener(mContactListener);
    }

    /**
     * Kept as a field so onDestroy can remove the same callback instance that onCreate added.
     */
    private ImCallback mContactListener;
    /**
     * Chooses the label of the new-contacts header entry; it is read from the module options in
     * initRuntimeEnv, called from onCreate.
     */
    private boolean isShowRecommendFragment;

    protected void initRuntimeEnv() {
        isShowRecommendFragment = SupportManager.getBusinessFriendsModuleOptions().isShowRecommendFragment();
    }

    @Override
    public String getPerformancePageName() {
        return "Contacts";
    }

    @Override
    public void initBodyControl(View view) {
        mRecyclerViewContacts =
            (RecyclerViewExtended)view.findViewById(R.id.id_list_fragment_hermes_contacts);
        mRecyclerViewContacts.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The header is optional: an override of initContactsHeader may return null to leave it
        // out.
        View headerView = initContactsHeader();
        if (null != headerView) {
            mRecyclerViewContacts.addHeaderView(headerView);
        }
        mAdapterContactsFastScroll.setOnItemClickListener(this);
        mRecyclerViewContacts.setAdapter(mAdapterContactsFastScroll);

        mViewSearchNoMatch = view.findViewById(R.id.id_empty_fragment_hermes_contacts);
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    /**
     * Protected so a subclass can change where a tapped ordinary contact leads; entries whose
     * aliId starts with "BC-" are routed elsewhere in onItemClick.
     */
    protected void jumpToProfilePage(ContactModel contactData) {

        AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfileByLongId(
                getActivity(), contactData.getLongUserId());
    }

    /**
     * Indicator on the new-contacts header entry, toggled by updateNewContactUnreadDot; it stays
     * null until the header has been inflated.
     */
    private View mHeaderNewContactDot;

    /**
     * Inflated without a parent and attached later as a RecyclerViewExtended header view. All five
     * clickable header entries send their taps to this fragment's onClick.
     */
    @SuppressLint("InflateParams")
    protected View initContactsHeader() {
        View view = LayoutInflater.from(getContext()).inflate(
                getHeaderLayoutContent(), null);
        view.findViewById(R.id.id_search_group_item_hermes_contacts_header)
                .setOnClickListener(this);
        view.findViewById(R.id.id_tag_group_item_hermes_contacts_header)
                .setOnClickListener(this);
        view.findViewById(R.id.id_layout_friends_item_hermes_contacts_header)
                .setOnClickListener(this);
        view.findViewById(R.id.id_group_group_item_hermes_contacts_header)
                .setOnClickListener(this);
        view.findViewById(R.id.id_new_contacts_item_hermes_contacts_header)
                .setOnClickListener(this);

        ((TextView) view.findViewById(R.id.id_contacts_item_hermes_contacts_header)).setText(
                isShowRecommendFragment ?
                        R.string.profile_new_contacts : R.string.messenger_contacts_newcontacts
        );
        mHeaderNewContactDot = view.findViewById(
                R.id.id_contacts_header_new_contacts_spec_dot);
        return view;
    }

    private int getHeaderLayoutContent() {
        return R.layout.item_hermes_contacts_header_material;
    }

    /**
     * Dispatches header taps by view id. Each branch opens a screen and then logs a tracking event
     * named after it, such as Search or Tags; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        final int nId = v.getId();
        if (nId == R.id.id_search_group_item_hermes_contacts_header) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageContactSearch(getActivity());
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Search", "", 0);
        } else if (nId == R.id.id_tag_group_item_hermes_contacts_header) {
            startActivity(new Intent(getContext(), TagsActivity.class));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Tags", "", 0);
        } else if (nId == R.id.id_layout_friends_item_hermes_contacts_header) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageContactTagsList(getActivity());
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Friends", "", 0);
        } else if (nId == R.id.id_group_group_item_hermes_contacts_header) {
            startActivity(new Intent(getContext(), ConnectionsActivity.class));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Connections", "", 0);
        } else if (nId == R.id.id_new_contacts_item_hermes_contacts_header) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageAddNewContactList(getActivity());
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "newconrequest", "", 0);
        }
    }

    /**
     * Each time the fragment becomes visible, the guide is requested with one main asset image and
     * two secondary ones.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String mainPng = "asset://guide_contacts_1.jpg";
            String subPng1 = "asset://guide_contacts_2.jpg";
            String subPng2 = "asset://guide_contacts_3.jpg";

            displayGuide(mainPng, subPng1, subPng2);
        }
    }

    /**
     * The unread dot is refreshed only when both the member account and the IM session are logged
     * in. The reload waits 300 ms and is then debounced again by loadData, so about 500 ms pass
     * before LoadDataAsyncTask starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MemberInterface.getInstance().hasAccountLogin() && ImContext.getInstance().isLogin()) {
            updateNewContactUnreadDot();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 300);

    }

    /**
     * Entry point for full reloads from resume, contact changes, reconnection and deletion;
     * without an IM login nothing is scheduled. Removing both pending runnables first collapses a
     * burst of calls into one reload 200 ms after the last call. A pending local-only reload is
     * also dropped, because the full reload re-reads the same stored list.
     */
    private void loadData() {
        if (ImContext.getInstance().isLogin()) {
            mHandler.removeCallbacks(mLoadContactsTsk);
            mHandler.removeCallbacks(mUpdateRun);
            mHandler.postDelayed(mLoadContactsTsk, 200L);
        }
    }

    @Override
    public void onDestroy() {
        ImContext imContext = ImContext.getInstance();
        // Unregisters everything onCreate registered, so the services stop calling back into this
        // fragment.
        imContext.getImService().unregisterConnectionListener(this);
        imContext.getContactsService().removeContactListener(mContactListener);
        imContext.getContactsService().removeContactSupplementListener(this);
        super.onDestroy();
    }

    /**
     * Receives a fresh copy of the sorted list from update's success callback. A null or empty
     * list shows the empty view, and any other list hides it. In both cases the page-performance
     * hooks are told that rendering and loading have finished.
     */
    private void bindListContacts(ArrayList<ContactDataH> list) {
        if (mAdapterContactsFastScroll != null) {
            mAdapterContactsFastScroll.setArrayList(list);
            if (list == null || list.size() == 0) {
                if (mViewSearchNoMatch != null) {
                    mViewSearchNoMatch.setVisibility(View.VISIBLE);
                }
            } else {
                if (mViewSearchNoMatch != null) {
                    mViewSearchNoMatch.setVisibility(View.GONE);
                }
            }
            onRenderFinished();
            onPageLoadFinished();
            reportFullyDisplayed();
        }
    }

    /**
     * Gives each contact a one-character sort letter, then sorts the list in place and returns
     * that same list. A null or blank name gets '#'. Otherwise the upper-cased short pinyin of the
     * trimmed name's first character is used when it is one letter A to Z. For example a short
     * pinyin of "w" gives 'W'.
     */
    public List<ContactDataH> sortContacts(List<ContactDataH> listContacts){
        for (ContactDataH contactDataH : listContacts) {
            String name = contactDataH.getAtmContactData().getFullName();
            if(name!=null){
                name = name.trim();
            }
            char firstChar;
            if (TextUtils.isEmpty(name)) {
                firstChar = '#';
            }
            else {
                // String.matches must match the whole string, so a result longer than one
                // character, such as "ZH", falls back to '#'.
                firstChar =
                    HGB2PINYIN.getPinyin(name.charAt(0)).shortPy.toUpperCase().matches("[A-Z]") ?
                    HGB2PINYIN.getPinyin(name.charAt(0)).shortPy.toUpperCase().toCharArray()[0]
                    : '#';
            }
            contactDataH.setSortLetters(String.valueOf(firstChar));
        }
        // Puts '#' after every letter and orders letters by character value, so A < B < ... < Z <
        // '#'. Collections.sort is stable, so contacts sharing a letter keep their input order:
        // stored contacts first, then appended business cards.
        Collections.sort(listContacts, new Comparator<ContactDataH>() {
            @Override
            public int compare(ContactDataH lhs, ContactDataH rhs) {
                Character lFirstChar = lhs.getSortLetters().toCharArray()[0];
                Character rFirstChar = rhs.getSortLetters().toCharArray()[0];
                return lFirstChar.charValue() == '#' && rFirstChar.charValue() != '#' ? 1
                        : lFirstChar.charValue() != '#' && rFirstChar.charValue() == '#' ? -1
                                : lFirstChar.charValue() - rFirstChar.charValue();
            }
        });
        return listContacts;
    }

    /**
     * True also refreshes contacts from the IM service before the stored list is read; false only
     * re-reads the stored list.
     */
    public void loadContactsAction(boolean isFromNet) {
        new LoadDataAsyncTask(isFromNet).execute(2, new String[0]);
    }

    /**
     * Builds and sorts the list as a job on the network queue, and binds it in the success
     * callback. When isGroup is false the business cards are appended after the given contacts;
     * the given list is copied first and not changed. LoadDataAsyncTask always passes false.
     */
    public void update(List<ContactModel> contacts, final boolean isGroup) {
        Async.on(this, new Job<List<ContactDataH>>() {

            @Override
            public List<ContactDataH> doJob() throws Exception {

                List<ContactModel> businessCards = BizBusinessFriends.getInstance().getRequestGetListBusinessCardObservable(getActivity());
                List<ContactModel> allContacts = new ArrayList<>(contacts);
                if (!isGroup) {
                    allContacts.addAll(businessCards);
                }
                List<ContactDataH> listContacts = filledContactsData(allContacts);
                for (ContactDataH contactDataH : listContacts) {
                    // View type 0 marks ordinary rows; updateSections later sets section heads to
                    // 1.
                    contactDataH.setItemViewType(0);
                }
                return sortContacts(listContacts);
            }
        }).success(new Success<List<ContactDataH>>() {
            @Override
            public void result(List<ContactDataH> contactDataHs) {
                // Sets the view types on the items in place before the adapter receives a copy of
                // the list.
                updateSections(contactDataHs);
                bindListContacts(new ArrayList<>(contactDataHs));
            }
        }).fire(Queues.obtainNetworkQueue());


    }

    /**
     * Wraps each model, in order, in a new ContactDataH; an empty input gives an empty list.
     */
    protected ArrayList<ContactDataH> filledContactsData(List<ContactModel> contacts) {
        ArrayList<ContactDataH> listContactDataH = new ArrayList<ContactDataH>();

        for (int i = 0; i < contacts.size(); i++) {
            ContactModel ContactModel = contacts.get(i);
            ContactDataH newContactH = new ContactDataH();
            newContactH.setAtmContactData(ContactModel);
            listContactDataH.add(newContactH);
        }
        return listContactDataH;
    }

    /**
     * 联系人的上下文菜单，可删除联系人
     *
     * @param fullName
     * @param contact
     */
    private void showDialogContextMenu(final String fullName, final ContactModel contact) {
        // Only a contact with a non-empty aliId that does not start with "BC-" gets the menu; a
        // null contact shows nothing.
        if (contact != null
                && !TextUtils.isEmpty(contact.getAliId())
                && !contact.getAliId().startsWith("BC-")) {
            final DialogContextMenu dialogContextMenu = new DialogContextMenu(getActivity());
            ArrayList<String> menuArray = new ArrayList<String>();
            menuArray.add(getString(R.string.im_contact_remove));
            dialogContextMenu.setMenuArray(menuArray);
            dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialogContextMenu.dismiss();
                    // The chosen row is matched by its text against the single remove label.
                    if (dialogContextMenu.getItem(position).equals(
                            getString(R.string.im_contact_remove))) {
                        deleteFriend(contact);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Delete", contact.getLongUserId(), 0);
                    }
                }
            });
            dialogContextMenu.show();
        }
    }

    /**
     * Deletes the contact in two places at once: from the IM contacts service by getId, and from
     * the business contacts API by long user id and aliId. A contact without a long user id
     * returns before the loading indicator is shown. Every callback below dismisses the indicator.
     */
    private void deleteFriend(final ContactModel contact) {
        if (contact == null || TextUtils.isEmpty(contact.getLongUserId())) {
            return;
        }

        showLoadingControl();

        ImContext.getInstance().getContactsService().deleteUser(contact.getId(), new ImCallback() {
            @Override
            public void onSuccess(Object o) {
                // On IM success the list is reloaded; on IM failure a long toast reports that
                // refreshing contacts failed.
                loadData();
                //同步从openIM删除联系人到业务缓存
                BizBusinessFriends.getInstance().deleteOpenIMFriendsFromCache(contact.getLongUserId());
                dismisLoadingControl();
            }

            @Override
            public void onError(Throwable throwable, String s) {
                showToastMessage(getString(R.string.refresh_contact_fail), Toast.LENGTH_LONG);
                dismisLoadingControl();
            }
        });

        // 业务APS接口也要删除
        BizBusinessFriends.getInstance().requestDeleteFromContact(Collections.singletonList(contact.getLongUserId()), Collections.singletonList(contact.getAliId()), new ALFunc1<String>() {
            // A non-empty result string passed to the first callback is shown as a short toast.
            @Override
            public void call(String result) {
                dismisLoadingControl();
                if (!TextUtils.isEmpty(result)) {
                    showToastMessage(result, Toast.LENGTH_SHORT);
                }
            }
        }, new ALFunc1() {
            // The second callback dismisses the indicator and then schedules a full reload.
            @Override
            public void call(Object o) {
                dismisLoadingControl();
                loadData();
            }
        });

    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_hermes_contacts_material;
    }

    /**
     * Created once and reused, so every tracking event in this fragment uses the page name
     * Contacts.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Contacts", "Z02");
        }
        return mPageTrackInfo;
    }

    /**
     * Debounced the same way as loadData but runs the local-only reload; nothing is posted while
     * the activity is unavailable.
     */
    @Override
    public void onContactSupplementUpdate() {

        if (isActivityAvaiable()) {
            mHandler.removeCallbacks(mUpdateRun);
            mHandler.postDelayed(mUpdateRun, 200);
        }
    }

    @Override
    public void onDisconnect(int errCode, String reason) {

    }

    @Override
    public void onReConnecting() {

    }

    /**
     * A reconnect schedules a full reload; disconnect and reconnecting need no action here.
     */
    @Override
    public void onReConnected() {
        loadData();
    }


    /**
     * 未读变化时，需要更新
     */
    public void updateNewContactUnreadDot() {
        // The dot shows when either source reports something new: the recommend counter is ahead
        // of the read counter, or the conversation sysfrdreq has a nonzero unread count. For
        // example counters 5 and 3 show it even with no unread messages; counters 3 and 3 with 0
        // unread hide it. INVISIBLE keeps the dot's layout space.
        if( mHeaderNewContactDot != null ) {
            boolean isUpdate = false;
            long curVersion = BizChat.getInstance()
                    .getNewContactRecommendTimes(getActivity());
            long readVersion = BizChat.getInstance()
                    .getNewContactReadTimes(getActivity());
            if (curVersion > readVersion) {
                isUpdate = true;
            }
            ImConversation root = ImContext.getInstance().getConversationService().getConversationByConversationId("sysfrdreq");
            if (root != null && root.getUnreadNum() != 0) {
                isUpdate = true;
            }
            mHeaderNewContactDot.setVisibility(isUpdate ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Expects a list already sorted by sort letter. An item whose letter differs from the one
     * before becomes a section head with view type 1, and every other item gets 0. Only heads with
     * a one-character letter go into the returned list; null input returns null.
     */
    public ArrayList<ContactDataH> updateSections(List<ContactDataH> list) {
        if (list == null) {
            return null;
        }

        ArrayList<ContactDataH> arraySections = new ArrayList<>();
        int nHeaderItemSequence = 0;
        int nRealItemSequence = 0;
        // Two characters long, so it never equals a one-character sort letter and the first item
        // always starts a section. For the letters A, A, B, # the view types come out 1, 0, 1, 1.
        String strLastFirstLetter = "1A";
        for (int i = 0; i < list.size(); i++) {
            ContactDataH contactDataH = list.get(i);
            String strFirstLetter =
                    contactDataH.getSortLetters().toUpperCase(Locale.ENGLISH);
            if (!strFirstLetter.equals(strLastFirstLetter)) {
                contactDataH.setItemViewType(1);
                if (strFirstLetter.length() == 1) {
                    nHeaderItemSequence++;
                    arraySections.add(contactDataH);
                }
                strLastFirstLetter = strFirstLetter;
            } else {
                contactDataH.setItemViewType(0);
            }
            nRealItemSequence++;
        }
        return arraySections;
    }

    /**
     * An aliId starting with "BC-" opens the visiting card detail with every "BC-" removed, so
     * "BC-123" is passed as "123"; any other contact opens the profile page. The Member event is
     * logged in both cases, keyed by the contact id.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        ContactDataH contactDataH = mAdapterContactsFastScroll.getItem(position);
        if (contactDataH == null ||  contactDataH.getAtmContactData() == null) {
            return;
        }
        final ContactModel contactData = contactDataH.getAtmContactData();
        String aliId = contactData.getAliId();
        if (aliId != null && aliId.startsWith("BC-")) {
            AliSourcingHermesRouteImpl.getInstance().jump2QRVisitingCardDetail(getActivity(), aliId.replace("BC-", ""));
        } else {
            jumpToProfilePage(contactData);
        }

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Member", contactData.getId(), 0);
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        return false;
    }


    /**
     * Loads contacts off the main thread; the list reaches the screen through onProgressUpdate,
     * not onPostExecute.
     */
    class LoadDataAsyncTask extends AsyncTask<String, /*Progress*/
                                        List<ContactModel>, /*result*/
                                        List<ContactModel>>
    {

        boolean isFromNet = true;

        public LoadDataAsyncTask(boolean isFromNet) {
            this.isFromNet = isFromNet;
        }

        /**
         * When a network load is asked for and IM is still logged in, all person contacts are
         * saved into the business-friends store and the block list is requested. The stored list
         * is then read and passed to onProgressUpdate, called directly from this method. After
         * that, updateAtmContact runs under the same condition.
         */
        @Override
        protected List<ContactModel> doInBackground(String... params) {
            if (isFromNet && ImContext.getInstance().isLogin()) {
                List<ImUser> imUsers = ImContext.getInstance().getContactsService()
                        .listAll(ImUser.UserType._TYPE_PERSON, null);

                BizBusinessFriends.getInstance().saveImUsers(imUsers);
                ImContext.getInstance().getContactsService()
                        .listBlockAll(null);
            }

            List<ContactModel> list = BizBusinessFriends.getInstance().queryContactList();
            onProgressUpdate(list);
            if (isFromNet && ImContext.getInstance().isLogin()) {
                BizBusinessFriends.getInstance().updateAtmContact();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ContactModel> result) {
            super.onPostExecute(result);
            if (!isActivityAvaiable()) {
                return;
            }
        }

        /**
         * Calls the cache-read and render-start page-performance hooks back to back, then passes
         * the list to update for merging and display. Nothing happens while the activity is
         * unavailable.
         */
        @Override
        protected void onProgressUpdate(List<ContactModel>... progress) {
            super.onProgressUpdate(progress);
            if (isActivityAvaiable()) {
                onReadCacheStart();
                onReadCacheFinished();
                onRenderStart();
                update(progress[0], false);
            }
        }
    }

}
