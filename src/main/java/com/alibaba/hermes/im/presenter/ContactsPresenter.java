package com.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.utils.HGB2PINYIN;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.fragment.ContactsFragment;
import com.alibaba.hermes.im.model.ContactDataH;
import com.alibaba.hermes.im.model.GroupDataH;
import com.alibaba.im.common.ImEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Loads the contacts of the fragment's account and hands them to it sorted into letter sections,
 * as one group without a header.
 */
public class ContactsPresenter {

    private ContactsFragment mViewer;

    public ContactsPresenter(ContactsFragment viewer) {
        mViewer = viewer;
    }

    public void loadContacts() {
        final ContactsFragment viewer = mViewer;
        if (viewer == null || TextUtils.isEmpty(viewer.getSelfAliId())) {
            return;
        }
        ImEngine.withAliId(viewer.getSelfAliId()).getImContactService().listAll(new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(@Nullable List<ImUser> users) {
                // The answer may come after the page is gone.
                if (mViewer == null || !mViewer.isActivityAvaiable()) {
                    return;
                }
                mViewer.bindListContacts(buildGroups(users));
            }

            @Override
            public void onError(Throwable e, String message) {
                if (mViewer != null && mViewer.isActivityAvaiable()) {
                    mViewer.bindListContacts(null);
                }
            }
        });
    }

    public void onDestroy() {
        mViewer = null;
    }

    /**
     * Null or no users give null. Otherwise one group, its rows sorted by section letter ('#'
     * last) and the first row of each letter marked as a section start (view type 1).
     */
    @Nullable
    private static List<GroupDataH> buildGroups(@Nullable List<ImUser> users) {
        if (users == null || users.isEmpty()) {
            return null;
        }
        List<ContactDataH> rows = new ArrayList<>(users.size());
        for (ImUser user : users) {
            if (user == null) {
                continue;
            }
            ContactDataH row = new ContactDataH();
            row.setAtmContactData(user);
            row.setSortLetters(sectionLetter(row.getDisplayName()));
            rows.add(row);
        }
        Collections.sort(rows, (lhs, rhs) -> {
            char former = lhs.getSortLetters().charAt(0);
            char latter = rhs.getSortLetters().charAt(0);
            if (former == '#' && latter != '#') {
                return 1;
            } else if (former != '#' && latter == '#') {
                return -1;
            }
            return former - latter;
        });
        String lastSection = null;
        for (ContactDataH row : rows) {
            String section = row.getSortLetters();
            row.setItemViewType(section.equals(lastSection) ? 0 : 1);
            lastSection = section;
        }
        GroupDataH group = new GroupDataH();
        group.id = "";
        group.list = rows;
        List<GroupDataH> groups = new ArrayList<>(1);
        groups.add(group);
        return groups;
    }

    /** The first pinyin initial of name when it is a letter A-Z, otherwise '#'. */
    private static String sectionLetter(String name) {
        if (name != null) {
            name = name.trim();
        }
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        HGB2PINYIN.PyData py = HGB2PINYIN.getPinyin(name.charAt(0));
        String initial = py != null && py.shortPy != null ? py.shortPy.toUpperCase(Locale.ENGLISH) : "";
        return initial.matches("[A-Z]") ? initial : "#";
    }
}
