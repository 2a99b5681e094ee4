/*
 * Shows the business-friends contact list in a ContactsFragment and keeps it current. Construction
 * registers this presenter for contact-manager updates, IM reconnects and IM contact changes, and
 * each of these events leads to loadLocalContacts. That method reads every contact on the database
 * queue, gives each one a section letter and sorts them into sections before binding the result to
 * the fragment. Two separate 500 ms throttles limit reloads, and onDestroy must be called to
 * remove the three registrations made in init.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.presenter.ContactsManager;
import android.alibaba.businessfriends.utils.HGB2PINYIN;
import android.alibaba.hermes.im.fragment.ContactsFragment;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImConversation;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactsPresenter implements ContactsManager.ContactsUpdateListener, ImConnectionListener {
    private ContactsFragment mViewer;
    private ImCallback mContactListener;
    /**
     * Elapsed-realtime timestamps of the last reload started through loadContacts and through
     * loadCacheContacts; the two are kept apart so one path's throttle never blocks the other.
     */
    private long mLastLoadServerTime = 0;
    private long mLastLoadCacheTime = 0;

    public ContactsPresenter(ContactsFragment viewer) {
        mViewer = viewer;
        init();
    }

    private void init() {
        BusinessFriendsManager.getInstance().getContactsManager().addContactsUpdateListener(this);
        mContactListener = new ImCallback() {
            @Override
            public void onSuccess(Object result) {
                loadContacts();
            }

            @Override
            public void onError(Throwable e, String message) {
                e.printStackTrace();
            }
        };
        ImContextFactory.getInstance().with().registerConnectionListener(this);
        ImEngine.with().getImContactService().addContactListener(mContactListener);
    }

    public void loadContacts() {
        long now = SystemClock.elapsedRealtime();
        // A reload starts only if more than 500 ms have passed and a member account is logged in.
        // For example, calls at 1000 ms and 1300 ms start one load, because 300 is not above 500;
        // the timestamp moves only when a load actually starts.
        if ((now - mLastLoadServerTime) > 500 && MemberInterface.getInstance().hasAccountLogin()) {
            loadLocalContacts();
            mLastLoadServerTime = now;
        }
    }

    private void loadCacheContacts() {
        long now = SystemClock.elapsedRealtime();
        if ((now - mLastLoadCacheTime) > 500 && MemberInterface.getInstance().hasAccountLogin()) {
            loadLocalContacts();
            mLastLoadCacheTime = now;
        }
    }

    public void updateNewContactUnreadDot() {
        // Both the member account and the IM connection must be logged in; otherwise the dot is
        // left as it is.
        if (MemberInterface.getInstance().hasAccountLogin() && ImContextFactory.getInstance().with().isLogin()) {
            ImEngine.with().getImConversationService().getConversationById("sysfrdreq", new ImCallback<ImConversation>() {
                @Override
                public void onSuccess(ImConversation conversation) {
                    if (conversation == null) {
                        return;
                    }
                    boolean result = conversation.getUnreadNum() > 0;
                    long reqTime = BizChat.getInstance().getNewContactRecommendTime();
                    // The dot shows when the friend-request conversation has unread messages, or
                    // when a recommendation time exists and is later than the last read time. For
                    // example, a recommendation time of 2000 and a read time of 1500 give true
                    // even with 0 unread.
                    if (!result && reqTime > 0 && reqTime > BizChat.getInstance().getNewContactReadTime()) {
                        result = true;
                    }
                    mViewer.displayHeaderNewContactDot(result);
                }

                @Override
                public void onError(final Throwable e, final String message) {

                }
            });
        }
    }

    /**
     * Removes the three listeners added in init; until this runs, those managers keep references
     * to this presenter and, through it, to the fragment.
     */
    public void onDestroy() {
        ImContextFactory.getInstance().with().unregisterConnectionListener(this);
        ImEngine.with().getImContactService().removeContactListener(mContactListener);
        BusinessFriendsManager.getInstance().getContactsManager().removeContactsUpdateListener(this);
    }

    @Override
    public void onContactsUpdated() {
        // Events that arrive while the fragment's activity is unavailable are dropped rather than
        // queued.
        if (!mViewer.isActivityAvaiable()) {
            return;
        }
        loadCacheContacts();
    }

    @Override
    public void onReConnected() {
        if(mViewer != null){
            loadContacts();
        }
    }

    @Override
    public void onDisconnect(final int i, final String s) {
    }

    @Override
    public void onReConnecting() {
    }

    private void loadLocalContacts() {
        // The job runs on the database queue and returns null, not an empty list, when there are
        // no contacts. The success callback checks the activity again, because it may have gone
        // away while the job ran.
        Async.on(mViewer, new Job<ArrayList<ContactDataH>>() {

            @Override
            public ArrayList<ContactDataH> doJob() {
                List<ContactsInfo> contactsInfos = BusinessFriendsManager.getInstance().getContactsManager().getAllContacts();
                if (contactsInfos == null || contactsInfos.isEmpty()) {
                    return null;
                }
                ArrayList<ContactDataH> contactDataHs = new ArrayList<ContactDataH>(contactsInfos.size());
                for (int i = 0; i < contactsInfos.size(); i++) {
                    ContactsInfo data = contactsInfos.get(i);
                    ContactDataH item = new ContactDataH();
                    item.setAtmContactData(data);

                    String displayName = item.getNickName();
                    if (displayName != null) {
                        displayName = displayName.trim();
                    }
                    // Section letter: first pinyin initial if it is A-Z, otherwise '#'
                    String first = "#";
                    if (!TextUtils.isEmpty(displayName)) {
                        // The first character of the trimmed nickname is turned into its short
                        // pinyin and upper-cased with an English locale. It becomes the section
                        // letter only when that whole string is exactly one letter from A to Z;
                        // anything else leaves '#'.
                        String pinyin = HGB2PINYIN.getPinyin(displayName.charAt(0)).shortPy.toUpperCase(Locale.ENGLISH);
                        if (pinyin.matches("[A-Z]")) {
                            first = String.valueOf(pinyin.toCharArray()[0]);
                        }
                    }
                    item.setSortLetters(first);

                    contactDataHs.add(item);
                }
                contactDataHs = sortToSections(contactDataHs);
                return contactDataHs;
            }
        }).success(result -> {
                    if(!mViewer.isActivityAvaiable()) {
                        return;
                    }
                    mViewer.bindListContacts(result);
                })
                .error(error -> error.printStackTrace()).fire(Queues.obtainDatabaseQueue());
    }

    private ArrayList<ContactDataH> sortToSections(ArrayList<ContactDataH> list) {
        // Entries under '#' sort after every letter, and letters sort by character difference: 'B'
        // against 'A' gives 1, so A comes first. Collections.sort is stable, so contacts with the
        // same letter keep their getAllContacts order.
        Collections.sort(list, new Comparator<ContactDataH>() {

            @Override
            public int compare(ContactDataH object1, ContactDataH object2) {
                Character former = object1.getSortLetters().toCharArray()[0];
                Character latter = object2.getSortLetters().toCharArray()[0];
                if (former == '#' && latter != '#') {
                    return 1;
                } else if (former != '#' && latter == '#') {
                    return -1;
                }
                return (former - latter);
            }
        });

        // "1A" can never equal a one-letter section, so the first item always becomes a header.
        // Each item that starts a new letter gets view type 1 and the rest get 0; a sorted A, A,
        // B, # gives 1, 0, 1, 1.
        String lastSection = "1A";
        for (int i = 0; i < list.size(); i++) {
            ContactDataH object = list.get(i);
            String section = object.getSortLetters().toUpperCase(Locale.ENGLISH);
            if (!section.equals(lastSection)) {
                lastSection = section;
                object.setItemViewType(1);
            } else {
                object.setItemViewType(0);
            }
        }

        return list;
    }

}
