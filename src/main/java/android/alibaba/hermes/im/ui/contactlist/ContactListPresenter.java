/*
 * Orders contacts by the first letter of the name, with '#' placed last, and records where each
 * letter first appears. sortContactList sorts the caller's list in place and passes it to
 * onSortContactList. prepareContactList rebuilds the letter map and passes the distinct letters to
 * onPrepareContactList. computeFirstIndexWithChar reads the map from the most recent prepare call.
 */
package android.alibaba.hermes.im.ui.contactlist;

import android.alibaba.businessfriends.model.ContactsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ContactListPresenter {
    private ContactListFragment mViewer;
    private HashMap<Character, Integer> charIndexMapper = new HashMap<>();

    public ContactListPresenter(ContactListFragment contactListFragment) {
        mViewer = contactListFragment;
    }

    public void sortContactList(List<ContactsInfo> unsortedList) {

        // A null input is treated as an empty list, so the fragment shows its empty text.
        if (unsortedList == null) {
            mViewer.onSortContactList(Collections.<ContactsInfo>emptyList());
            return;
        }

        // '#' sorts after every other letter. Other letters are ordered by char code difference,
        // so 'B' − 'A' = 1 puts A first. Collections.sort is stable, so contacts with the same
        // letter keep their input order.
        Collections.sort(unsortedList, (contactsInfo1, contactsInfo2) -> {
            Character char1 = contactsInfo1.getContactsBaseInfo().getFirstCharOfName();
            Character char2 = contactsInfo2.getContactsBaseInfo().getFirstCharOfName();
            if (char1 == '#' && char2 != '#') {
                return 1;
            } else if (char1 != '#' && char2 == '#') {
                return -1;
            }

            return char1 - char2;
        });

        mViewer.onSortContactList(unsortedList);
    }

    public void prepareContactList(List<ContactsInfo> contactList) {
        // A fresh map on each call, so letters from an earlier list cannot return stale indexes.
        charIndexMapper = new HashMap<>();
        ArrayList<Character> charArray = new ArrayList<>();

        int listLength = contactList.size();
        for (int index = 0; index < listLength; index++) {
            Character curChar = contactList.get(index).getContactsBaseInfo().getFirstCharOfName();

            // 当前 curChar 尚未记录时，保存其首次出现的位置
            if (charIndexMapper.get(curChar) == null) {
                charIndexMapper.put(curChar, index);
                charArray.add(curChar);
            }
        }

        // Letters appear in order of first appearance, which is A–Z with '#' last when the list
        // came through sortContactList.
        mViewer.onPrepareContactList(contactList, charArray.toArray(new Character[charArray.size()]));
    }

    /**
     * 根据首字母查找第一个以该字母开头的元素的索引
     */
    public int computeFirstIndexWithChar(Character toFind) {
        Integer idx = charIndexMapper.get(toFind);
        return idx == null? -1: idx.intValue();
    }
}
