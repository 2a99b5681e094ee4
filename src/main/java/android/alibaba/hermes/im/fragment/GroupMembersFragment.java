/*
 * Shows the members of the tribe whose id is passed to newInstance as a sorted, sectioned list,
 * and opens a member's profile when a row is tapped. Loads are triggered by onResume, IM
 * reconnection, contact-service callbacks and contacts-manager updates. Each trigger posts a
 * runnable on the shared Handler with a 200 ms delay, so a burst of triggers collapses into one
 * fetch. The fetch turns each member returned by the server into a TribeMemberContactsInfo that
 * carries its role. A background job on the network queue then wraps, letters and orders the rows:
 * hosts first, then sub managers, then everyone else. The success callback marks section headers,
 * binds the adapter and shows the empty view when nothing is bound.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.presenter.ContactsManager;
import android.alibaba.businessfriends.utils.HGB2PINYIN;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.adapter.AdapterContactsFastScroll;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.hermes.im.util.MemberSortUtils;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.contact.ImContactService;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImTribeContact;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GroupMembersFragment extends MaterialParentBaseFragment implements
    ContactsManager.ContactsUpdateListener, ImConnectionListener, OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the tribe id; onCreate reads it back into
     * mTargetId.
     */
    private static final String ARG_TARGET_ID    = "_target_id";


    private AdapterContactsFastScroll mAdapter;
    private View mEmptyView;

    /**
     * All delayed loads go through this Handler, and onDestroy drops every pending callback on it.
     */
    private Handler mHandler = new Handler();

    /**
     * Posted by onContactsUpdated; unlike mLoadContactsTsk it loads without checking the account
     * login.
     */
    private Runnable mUpdateRun = new Runnable() {

        @Override public void run() {
            loadContactsAction();
        }
    };

    /**
     * Posted by loadData, which already requires an IM login; this adds a member-account check at
     * run time.
     */
    private Runnable mLoadContactsTsk = new Runnable() {

        @Override public void run() {
            if (MemberInterface.getInstance().hasAccountLogin()) {
                loadContactsAction();
            }
        }
    };
    private ImCallback mContactListener;

    private String mTargetId;

    /**
     * Stores the id in the arguments so onCreate can read it again when the fragment is recreated
     * from its arguments.
     */
    public static GroupMembersFragment newInstance(String id) {
        GroupMembersFragment fragment = new GroupMembersFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TARGET_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mTargetId stays null and is passed as null to
        // getTribeMembersFromServer.
        if (getArguments() != null) {
            mTargetId = getArguments().getString(ARG_TARGET_ID);
        }

        mAdapter = new AdapterContactsFastScroll(getActivity());
        mAdapter.setOnItemClickListener(this);

        // Three listeners are registered here and each is removed in onDestroy; the connection
        // listener calls loadData on reconnect, and contacts updates post mUpdateRun.
        ImContextFactory.getInstance().with().registerConnectionListener(this);
        BusinessFriendsManager.getInstance().getContactsManager().addContactsUpdateListener(this);
        // Any successful contact-service callback schedules a reload; errors are ignored.
        mContactListener = new ImCallback() {
            @Override public void onSuccess(Object data) {
                loadData();
            }

            @Override public void onError(Throwable exception, String errorMsg) {
            }
        };
        ImEngine.with().getImContactService().addContactListener(mContactListener);
    }

    @Override
    public void initBodyControl(View mRootView) {
        RecyclerViewExtended recyclerView = (RecyclerViewExtended) mRootView.findViewById(
            R.id.id_list_fragment_hermes_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        mEmptyView = mRootView.findViewById(R.id.id_empty_fragment_hermes_contacts);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Debounces loads: both runnables are removed before one load is posted 200 ms later. Example:
     * onResume at 0 ms and onReConnected at 100 ms give a single fetch at 300 ms. Nothing is
     * scheduled while IM is not logged in.
     */
    private void loadData() {
        if (ImContextFactory.getInstance().with().isLogin()) {
            mHandler.removeCallbacks(mLoadContactsTsk);
            mHandler.removeCallbacks(mUpdateRun);
            mHandler.postDelayed(mLoadContactsTsk, 200);
        }
    }

    @Override
    public void onDestroy() {
        ImContextFactory.getInstance().with().unregisterConnectionListener(this);
        ImEngine.with().getImContactService().removeContactListener(mContactListener);
        BusinessFriendsManager.getInstance().getContactsManager().removeContactsUpdateListener(this);
        super.onDestroy();
        if (mHandler != null) {
            // Removes both pending runnables, so no fetch starts after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * bind contacts data into list view.
     *
     * @param contacts data structure: {@link ContactDataH}
     */
    private void bindListContacts(final ArrayList<ContactDataH> contacts) {
        if (mAdapter != null) {
            mAdapter.setArrayList(contacts);
        }
        // A null or empty list shows the empty view; the adapter still receives the list as given.
        if (contacts == null || contacts.size() == 0) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives each row a one-character sort letter from the pinyin initial of its trimmed nick name,
     * falling back to '#'. It orders rows by that letter, then moves hosts and sub managers to the
     * front. It removes those rows from contactDatas itself and returns a new list.
     */
    private List<ContactDataH> sortContacts(List<ContactDataH> contactDatas) {
        for (ContactDataH contact : contactDatas) {
            char sortLetter = '#';
            String name = contact.getNickName();
            if (name != null) {
                name = name.trim();
            }

            if (!TextUtils.isEmpty(name)) {
                String pinyin = HGB2PINYIN.getPinyin(name.charAt(0)).shortPy;
                String sortString = pinyin.toUpperCase(Locale.ENGLISH);

                // Only a short pinyin that is exactly one letter A to Z is used; anything else
                // keeps '#'.
                if (sortString.matches("[A-Z]")) {
                    sortLetter = sortString.toCharArray()[0];
                }
            }

            contact.setSortLetters(String.valueOf(sortLetter));
        }

        // sort contacts by pinyin
        Collections.sort(contactDatas, new Comparator<ContactDataH>() {

            @Override
            public int compare(ContactDataH a, ContactDataH b) {
                // Safe to index 0 because the loop above gave every row a one-character sort
                // letter.
                Character aChar = a.getSortLetters().toCharArray()[0];
                Character bChar = b.getSortLetters().toCharArray()[0];
                // '#' sorts after every letter: '#' against 'A' returns 1. Two letters compare by
                // code, so 'A' against 'C' returns -2. Two '#' rows compare equal and, since
                // Collections.sort is stable, keep their input order.
                if (aChar == '#' && bChar != '#') {
                    return 1;
                } else if (aChar != '#' && bChar == '#') {
                    return -1;
                } else {
                    return aChar - bChar;
                }
            }
        });

        List<ContactDataH> sortedArray = new ArrayList<>(contactDatas.size());

        List<ContactDataH> hostData = new ArrayList<>();
        List<ContactDataH> subManagerData = new ArrayList<>();
        // Hosts and sub managers get the labels "host" and "manager" and view type 1. The labels
        // are set after the letter sort, so they do not affect that order; updateSections later
        // groups rows by them.
        for (ContactDataH contact : contactDatas) {
            ContactsInfo atmContact = contact.getAtmContactData();

            if (atmContact instanceof TribeMemberContactsInfo) {
                TribeMemberContactsInfo tribeContact = (TribeMemberContactsInfo) atmContact;
                // tribe role 1: host, 2: sub manager
                if (tribeContact.tribeRole == 1) {
                    contact.setSortLetters("host");
                    contact.setItemViewType(1);
                    hostData.add(contact);
                } else if (tribeContact.tribeRole == 2) {
                    contact.setSortLetters("manager");
                    contact.setItemViewType(1);
                    subManagerData.add(contact);
                }
            }
        }

        // Takes hosts and sub managers out of the letter-sorted list, so each appears once, in
        // front.
        contactDatas.removeAll(hostData);
        contactDatas.removeAll(subManagerData);
        // Within each role group the order comes from MemberSortUtils, not from the sort letters.
        Collections.sort(hostData, MemberSortUtils.getContactDataHComparator());
        Collections.sort(subManagerData, MemberSortUtils.getContactDataHComparator());

        // Final order is hosts, then sub managers, then the remaining rows in letter order with
        // '#' last.
        sortedArray.addAll(hostData);
        sortedArray.addAll(subManagerData);
        sortedArray.addAll(contactDatas);
        return sortedArray;
    }

    /**
     * With no contact service nothing is requested. A null or empty member list returns early, so
     * the list and empty view keep their previous state. Errors are ignored.
     */
    private void loadContactsAction() {
        ImContactService contactService = ImEngine.with().getImContactService();
        if (contactService == null) {
            return;
        }

        contactService.getTribeMembersFromServer(mTargetId, new ImCallback<List<ImUser>>() {
            @Override public void onSuccess(List<ImUser> imUsers) {
                if (imUsers == null
                    || imUsers.isEmpty()) {
                    return;
                }
                List<ContactsInfo> contacts = new ArrayList<>(imUsers.size());
                for (ImUser imUser : imUsers) {
                    TribeMemberContactsInfo contactsInfo = new TribeMemberContactsInfo();
                    contactsInfo.setLongId(imUser.getLongLoginId());
                    // Users that are not ImTribeContact keep role 0 and are listed with the
                    // ordinary members.
                    if (imUser instanceof ImTribeContact) {
                        contactsInfo.tribeRole = ((ImTribeContact) imUser).getTribeRole();
                    }
                    // Requires each user profile to be an ImContactProfile; the cast throws
                    // otherwise.
                    ImContactProfile imContactProfile = (ImContactProfile) imUser.getUserProfile();
                    contactsInfo.getContactsBaseInfo().setFullName(imContactProfile.getFullName());
                    contactsInfo.getContactsBaseInfo().setAvatarUrl(imContactProfile.getAvatar());
                    contactsInfo.getContactsBaseInfo().setCompanyName(imContactProfile.getCompanyName());
                    contacts.add(contactsInfo);
                }
                update(contacts);
            }

            @Override public void onError(Throwable exception, String errorMsg) {
            }
        });
    }

    /**
     * Runs filledContactsData and sortContacts on the network queue, with every row first reset to
     * view type 0. It hands the ordered list to the success callback for sectioning and binding.
     */
    private void update(final List<ContactsInfo> contacts) {
        Async.on(this, new Job<List<ContactDataH>>() {

            @Override
            public List<ContactDataH> doJob() throws Exception {
                // Works on a copy of the incoming list, so the background job never touches the
                // caller's list.
                ArrayList<ContactsInfo> cache = new ArrayList<>(contacts);
                List<ContactDataH> datas = filledContactsData(cache);
                for (ContactDataH contact : datas) {
                    contact.setItemViewType(0);
                }
                return sortContacts(datas);
            }
        }).success(new Success<List<ContactDataH>>() {

            @Override
            public void result(List<ContactDataH> contactArrayList) {
                // Must run before binding, because it sets the header view types the adapter
                // shows.
                updateSections(contactArrayList);
                // bindListContacts takes an ArrayList, so the result is copied into one.
                bindListContacts(new ArrayList<>(contactArrayList));
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Wraps each ContactsInfo in a ContactDataH in the same order; an empty input gives an empty
     * list.
     */
    private ArrayList<ContactDataH> filledContactsData(List<ContactsInfo> contacts) {

        ArrayList<ContactDataH> contactsH = new ArrayList<ContactDataH>(contacts.size());
        for (int i = 0; i < contacts.size(); i++) {
            ContactsInfo contact = contacts.get(i);

            ContactDataH contactH = new ContactDataH();
            contactH.setAtmContactData(contact);

            contactsH.add(contactH);
        }
        return contactsH;
    }

    /**
     * A member's contact info with the role the member holds in the tribe, which sortContacts
     * reads.
     */
    private static class TribeMemberContactsInfo extends ContactsInfo {
        /**
         * Role copied from ImTribeContact: 1 is host and 2 is sub manager, as read by
         * sortContacts; 0 when not set.
         */
        int tribeRole;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_hermes_contacts_material;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Created once and reused on later calls.
            mPageTrackInfo = new PageTrackInfo("Contacts", "Z02");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    @Override
    public void onContactsUpdated() {
        // Ignored when the activity is not available; otherwise it restarts the 200 ms timer so
        // bursts of updates cause one load.
        if (!isActivityAvaiable()) {
            return;
        }

        mHandler.removeCallbacks(mUpdateRun);
        mHandler.postDelayed(mUpdateRun, 200);
    }

    /**
     * update sections all data of contacts.
     */
    private ArrayList<ContactDataH> updateSections(List<ContactDataH> array) {
        if (array == null) {
            return null;
        }

        ArrayList<ContactDataH> sectionArrays = new ArrayList<>(array.size());
        // No row's upper-cased sort letters can equal "1A" (they are one character, HOST or
        // MANAGER), so the first row always starts a section.
        String lastSortLetters = "1A";
        for (int i = 0; i < array.size(); i++) {
            ContactDataH hData = array.get(i);
            String currentLetters = hData.getSortLetters().toUpperCase(Locale.ENGLISH);

            if (!currentLetters.equals(lastSortLetters)) {
                hData.setItemViewType(1);
                if (currentLetters.length() == 1) { // no need to add managers manually,Manager has already be sorted at the very front
                    sectionArrays.add(hData);
                }
                lastSortLetters = currentLetters;
            } else {
                hData.setItemViewType(0);
            }
        }
        return sectionArrays;
    }

    @Override
    public void onReConnected() {
        // A reconnect reloads members only while the activity is available.
        if (!isActivityAvaiable()) {
            return;
        }
        loadData();
    }

    @Override
    public void onReConnecting() {

    }

    @Override
    public void onDisconnect(int state, String errorMsg) {

    }

    @Override
    public void onItemClick(View v, int position) {
        // Taps on a missing row, or on a row without contact data, are ignored; otherwise the
        // member profile opens by long id.
        ContactDataH item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        ContactsInfo info = item.atmContactData;
        if (info == null) {
            return;
        }
        AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLongId(getActivity(), info.getLongId());
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        // Long clicks are not consumed.
        return false;
    }

}
