/*
 * Loads all IM contacts for a forwarding screen, groups them by an initial letter and hands them
 * to a ForwardContactsFragment. The constructor registers a connection listener and a
 * contact-change callback. Contact changes and reconnects both call loadContacts, which lists
 * every contact only when an account is logged in. update then wraps the users, assigns sort
 * letters, sorts them and marks section headers on the network queue, and binds the result to the
 * fragment. onDestroy removes both listeners.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.member.base.MemberInterface;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import android.alibaba.businessfriends.utils.HGB2PINYIN;
import com.alibaba.hermes.im.fragment.ForwardContactsFragment;
import com.alibaba.hermes.im.model.ContactDataH;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ForwardContactsPresenter implements ImConnectionListener {

    private final String mSelfAliId;
    private ForwardContactsFragment mViewer;
    /**
     * Raw callback: any success event triggers a full reload, whatever its payload.
     */
    private ImCallback mContactListener;

    public ForwardContactsPresenter(String selfAliId, ForwardContactsFragment forwardContactsFragment) {
        mSelfAliId = selfAliId;
        mViewer = forwardContactsFragment;
        init();
    }

    /**
     * Wraps each user in a ContactDataH and keeps the input order.
     */
    private ArrayList<ContactDataH> filledContactsData(List<ImUser> imUserList) {
        ArrayList<ContactDataH> contactDataHList = new ArrayList<>();
        for (int i = 0; i < imUserList.size(); i++) {
            ImUser imUser = imUserList.get(i);
            ContactDataH contactDataH = new ContactDataH();
            contactDataH.setAtmContactData(imUser);
            contactDataHList.add(contactDataH);
        }
        return contactDataHList;
    }

    private void init() {
        ImEngine.withAliId(mSelfAliId).getLoginService().registerConnectionListener(this);
        mContactListener = new ImCallback() {

            @Override
            public void onSuccess(Object o) {
                loadContacts();
            }

            @Override
            public void onError(Throwable error, String message) {
                error.printStackTrace();
            }
        };
        ImEngine.withAliId(mSelfAliId).getImContactService().addContactListener(mContactListener);
    }

    /**
     * Gives each contact a one-character sort key and sorts by it. The key is the uppercased short
     * pinyin of the first character of the trimmed display name, or "#" when that name is null or
     * blank, e.g. "   " trims to empty and gets "#".
     */
    private List<ContactDataH> sortContacts(List<ContactDataH> contactDataHList) {
        for (ContactDataH contactDataH : contactDataHList) {
            String displayName = contactDataH.getDisplayName();
            if (displayName != null) {
                displayName = displayName.trim();
            }
            if (TextUtils.isEmpty(displayName)) {
                contactDataH.setSortLetters("#");
            } else {
                String str = HGB2PINYIN.getPinyin(displayName.charAt(0)).shortPy.toUpperCase(Locale.ENGLISH);
                // 正則表達式判斷首字母是否是英文字母
                if (str.matches("[A-Z]")) {
                    contactDataH.setSortLetters(str.toCharArray()[0] + "");
                } else {
                    contactDataH.setSortLetters("#");
                }
            }
        }

        // "#" sorts after every letter; letters compare by char code, e.g. 'A' against 'C' gives
        // -2. Collections.sort is stable, so contacts with the same letter keep their listing
        // order.
        Collections.sort(contactDataHList, (lhs, rhs) -> {
            Character lChar = lhs.getSortLetters().toCharArray()[0];
            Character rChar = rhs.getSortLetters().toCharArray()[0];
            if (lChar == '#' && rChar != '#') {
                return 1;
            } else if (lChar != '#' && rChar == '#') {
                return -1;
            } else {
                return lChar - rChar;
            }
        });
        return contactDataHList;
    }

    private void update(final List<ImUser> contactDataHList) {

        // The list is copied before the background work, and the task is tied to the viewer
        // through Async.on; the sorting runs on the network queue.
        Async.on(mViewer, () -> {
            return sortContacts(filledContactsData(new ArrayList<>(contactDataHList)));
        }).success((List<ContactDataH> models) -> {

            // Sets each item's view type in place; it depends on the sorted order because it
            // compares every item with the one before it.
            updateSections(models);
            mViewer.bindListContacts(new ArrayList<>(models));

        }).error(Throwable::printStackTrace).fire(Queues.obtainNetworkQueue());
    }

    private ArrayList<ContactDataH> updateSections(List<ContactDataH> contactDataHList) {
        if (contactDataHList == null) {
            return null;
        }
        ArrayList<ContactDataH> sections = new ArrayList<>();
        // The two-character seed can never equal a one-character sort letter, so the first contact
        // always becomes a section header.
        String lastFirstWord = "1A";
        String firstWord;

        for (int i = 0; i < contactDataHList.size(); i++) {
            ContactDataH contactDataH = contactDataHList.get(i);
            firstWord = contactDataH.getSortLetters().toUpperCase(Locale.ENGLISH);
            if (!firstWord.equals(lastFirstWord)) {
                // section header
                contactDataH.setItemViewType(1);
                lastFirstWord = firstWord;

                // Only single-character letters are collected as sections; every key from
                // sortContacts has one character.
                if (firstWord.length() == 1) {
                    sections.add(contactDataH);
                }
            } else {
                // plain item
                contactDataH.setItemViewType(0);
            }
        }
        return sections;
    }

    public void loadContacts() {
        // Nothing is loaded while no account is logged in.
        if (MemberInterface.getInstance().hasAccountLogin()) {
            loadContactsAction();
        }
    }

    public void onDestroy() {
        ImEngine.withAliId(mSelfAliId).getLoginService().unregisterConnectionListener(this);
        ImEngine.withAliId(mSelfAliId).getImContactService().removeContactListener(mContactListener);
    }

    @Override
    public void onReConnected(int sdkErrorCode) {
        // A reconnect reloads only while the fragment's activity is still available.
        if (mViewer != null && mViewer.isActivityAvaiable()) {
            loadContacts();
        }
    }

    private void loadContactsAction() {
        ImEngine.withAliId(mViewer.getSelfAliId()).getImContactService().listAll(new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(@Nullable List<ImUser> imUsers) {
                // Results that arrive after the activity is gone are dropped.
                if (!mViewer.isActivityAvaiable()) {
                    return;
                }
                update(imUsers);
            }

            @Override
            public void onError(java.lang.Throwable error, @Nullable java.lang.String message) {

            }
        });
    }

    @Override
    public void onReConnecting(int sdkErrorCode) {

    }

    @Override
    public void onDisconnect(int sdkErrorCode, String info, int reason) {

    }
}
