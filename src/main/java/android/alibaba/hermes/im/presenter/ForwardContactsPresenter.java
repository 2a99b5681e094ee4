/*
 * Loads the user's contacts for a forward screen and hands them to the fragment, sorted and
 * grouped by initial letter. Construction registers three listeners: IM connection,
 * contacts-manager updates and IM contact changes. Reconnection, contact updates and contact
 * changes each lead to a reload, and onDestroy removes all three listeners. A reload needs a
 * logged-in account and reads all contacts on the database queue. It then wraps, sorts and
 * section-marks them on the network queue before binding a copy of the list to the fragment.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.presenter.ContactsManager;
import android.alibaba.businessfriends.utils.HGB2PINYIN;
import android.alibaba.hermes.im.fragment.ForwardContactsFragment;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.im.common.ImEngine;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ForwardContactsPresenter implements ContactsManager.ContactsUpdateListener, ImConnectionListener {

    private ImCallback mContactListener;
    private ForwardContactsFragment mViewer;

    public ForwardContactsPresenter(ForwardContactsFragment viewer) {
        mViewer = viewer;
        init();
    }

    private void init() {
        ImContextFactory.getInstance().with().registerConnectionListener(this);
        BusinessFriendsManager.getInstance().getContactsManager().addContactsUpdateListener(this);

        mContactListener = new ImCallback() {
            @Override
            public void onSuccess(Object o) {
                loadContacts();
            }
            @Override
            public void onError(Throwable throwable, String s) {
                throwable.printStackTrace();
            }
        };

        ImEngine.with().getImContactService().addContactListener(mContactListener);
    }

    public void loadContacts() {
        if(MemberInterface.getInstance().hasAccountLogin()) {
            loadContactsAction();
        }
    }

    private void loadCacheContacts() {
        if(MemberInterface.getInstance().hasAccountLogin()) {
            loadContactsAction();
        }
    }

    public void onDestroy() {
        ImContextFactory.getInstance().with().unregisterConnectionListener(this);
        ImEngine.with().getImContactService().removeContactListener(mContactListener);
        BusinessFriendsManager.getInstance().getContactsManager().removeContactsUpdateListener(this);
    }

    @Override
    public void onContactsUpdated() {
        // Contact updates that arrive after the fragment's activity is gone are dropped.
        if (!mViewer.isActivityAvaiable()) {
            return;
        }

        loadCacheContacts();
    }

    @Override
    public void onReConnecting() {

    }

    @Override
    public void onReConnected() {
        if (mViewer != null && mViewer.isActivityAvaiable()) {
            loadContacts();
        }
    }

    @Override
    public void onDisconnect(int errorCode, String message) {

    }

    /**
     * Gives each contact a one-character sort letter and sorts the list in place. The letter is
     * the upper-cased shortPy value that HGB2PINYIN.getPinyin returns for the first character of
     * the trimmed nickname, but only if it is a single A–Z letter. Otherwise the letter is '#',
     * which also covers null or blank names.
     */
    private List<ContactDataH> sortContacts(List<ContactDataH> contacts) {
        for (ContactDataH atmContactData : contacts) {
            String name = atmContactData.getNickName();
            if (name != null) {
                name = name.trim();
            }
            char c = '#';
            if (!TextUtils.isEmpty(name)) {
                String sortLetters = HGB2PINYIN.getPinyin(name.charAt(0)).shortPy.toUpperCase(Locale.ENGLISH);
                if (sortLetters.matches("[A-Z]")) {
                    c = sortLetters.toCharArray()[0];
                }
            }

            atmContactData.setSortLetters(String.valueOf(c));
        }
        // '#' sorts after every letter, and letters compare by char code, so "B" comes before "D"
        // (66 - 68 = -2). Collections.sort is stable, so contacts sharing a letter keep their
        // loaded order.
        Collections.sort(contacts, new Comparator<ContactDataH>() {

            public int compare(ContactDataH bfContactDO,
                               ContactDataH bfContactDO2) {
                Character a = bfContactDO.getSortLetters().toCharArray()[0];
                Character b = bfContactDO2.getSortLetters().toCharArray()[0];
                if ((a == '#' && b != '#')) {
                    return 1;
                }
                if (a != '#' && b == '#') {
                    return -1;
                }
                return a - b;
            }

        });
        return contacts;
    }

    /**
     * Marks the first contact of each letter group as a header (item view type 1) and the rest as
     * 0, then returns the headers. Every sort letter is one character, so the starting value "1A"
     * never matches and the first contact always becomes a header. Example: letters A, A, B, #
     * give types 1, 0, 1, 1 and return the first A, the B and the #. A null input returns null.
     */
    private ArrayList<ContactDataH> updateSections(List<ContactDataH> result) {
        if (result == null) {
            return null;
        }
        ArrayList<ContactDataH> allSections = new ArrayList<ContactDataH>();
        String currentPrefix = "1A";
        for (int i = 0; i < result.size(); i++) {
            ContactDataH item = result.get(i);
            String prefix = item.getSortLetters().toUpperCase(Locale.ENGLISH);
            if (!prefix.equals(currentPrefix)) {
                item.setItemViewType(1);
                if (prefix.length() == 1) {
                    allSections.add(item);
                }
                currentPrefix = prefix;
            } else {
                item.setItemViewType(0);
            }
        }
        return allSections;
    }

    private ArrayList<ContactDataH> filledContactsData(List<ContactsInfo> contacts) {
        ArrayList<ContactDataH> result = new ArrayList<ContactDataH>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactsInfo item = contacts.get(i);
            ContactDataH atmContactData = new ContactDataH();
            atmContactData.setAtmContactData(item);
            result.add(atmContactData);
        }
        return result;
    }

    private void loadContactsAction() {
        // The loaded contacts are only used if the activity is still available when the read
        // succeeds.
        Async.on(mViewer, () -> BusinessFriendsManager.getInstance().getContactsManager().getAllContacts())
                .success(list -> {
                    if (!mViewer.isActivityAvaiable()) {
                        return;
                    }

                    update(list);
                })
                .error(Throwable::printStackTrace)
                .fire(Queues.obtainDatabaseQueue());
    }

    private void update(List<ContactsInfo> list) {
        Async.on(mViewer, () -> {
            // Works on a copy of list, so the background job does not iterate the caller's list.
            ArrayList<ContactDataH> filledData = filledContactsData(new ArrayList<>(list));
            return sortContacts(filledData);
        }).success(sortedList -> {
            // The item view types set here reach the fragment through the same objects held in the
            // copied list.
            updateSections(sortedList);
            mViewer.bindListContacts(new ArrayList<ContactDataH>(sortedList));
        }).error(Throwable::printStackTrace)
                .fire(Queues.obtainNetworkQueue());
    }
}
