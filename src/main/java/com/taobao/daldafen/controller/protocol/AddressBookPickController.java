/*
 * Loads and searches the device address book on background jobs and answers through MsgBus events.
 * loadAddressBook fetches entries from ContactsManager and sorts them by name. It then builds a
 * one-column MatrixCursor of name initials and an array of index letters, and posts them in an
 * AddressBookInfoEvent. searchAddressBook posts the matching entries with their keyword in a
 * SearchListEvent.
 */
package com.taobao.daldafen.controller.protocol;

import android.content.Context;
import android.database.MatrixCursor;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.common.ContactsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressBookPickController extends BaseController {
    private static final String ADDRESS_BOOK_JOB_TAG = "get addrss book task";

    ContactsManager contactsManager = new ContactsManager();

    static {
        ReportUtil.by(1133493833);
    }

    /**
     * Search reply; key echoes the keyword so subscribers can tell which query the items answer.
     */
    public static class SearchListEvent extends MsgRoot{
        public String key;
        public List<SimpleAddressBookItem> items;

        static {
            ReportUtil.by(469898073);
        }
    }

    public static class SimpleAddressBookItem {
        static {
            ReportUtil.by(1685620067);
        }

        public SimpleAddressBookItem(long id_, String name_, ArrayList<String> t1, ArrayList<String> t2) {
            // Clamps the long id into int range: 5000000000 becomes 2147483647 and -3000000000
            // becomes -2147483648, while in-range values pass unchanged.
            long min = Math.min(Integer.MAX_VALUE, id_);
            long max = Math.max(Integer.MIN_VALUE, min);
            id = (int) max;
            name = name_;
            nameTokens = t1;
            spellTokens = t2;
        }

        public int id;
        public String name;
        public ArrayList<String> nameTokens;
        public ArrayList<String> spellTokens;

        /**
         * Appends a space after each token, so ["zhang","san"] gives "zhang san " with a trailing
         * space.
         */
        public String getSpellText() {
            StringBuilder builder = new StringBuilder();
            for (String token : spellTokens) {
                builder.append(token);
                builder.append(" ");
            }
            return builder.toString();
        }
    }

    /**
     * Load reply; when the query returns null, items, cursor and mLetters all stay null. tags
     * names the cursor's single column.
     */
    public static class AddressBookInfoEvent extends MsgRoot {
        public ArrayList<SimpleAddressBookItem> items = null;
        public MatrixCursor cursor;
        public Character[] mLetters;
        public String[] tags = {"name"};

        static {
            ReportUtil.by(689277354);
        }
    }

    // 加载通讯录数据
    public void loadAddressBook(final Context context) {

        submitJob(ADDRESS_BOOK_JOB_TAG, new Runnable() {

            @Override
            public void run() {
                AddressBookInfoEvent event = new AddressBookInfoEvent();
                event.items = contactsManager.queryAddressBook();
                if(null != event.items){

                    sortByName(event.items);//按姓名排序

                    //cursor装载Character条目
                    event.cursor = new MatrixCursor(event.tags);

                    ArrayList<Character> letters = new ArrayList<Character>();
                    letters.add('*');// 搜索快捷入口

                    for (AddressBookPickController.SimpleAddressBookItem simpleAddressBookItem : event.items) {
                        if (simpleAddressBookItem != null) {
                            // Blank names fall back to '#'; otherwise the initial is the first
                            // character of the uppercased cn2FirstSpell result.
                            String name = "#";
                            if (!StringUtils.isBlank(simpleAddressBookItem.name)) {
                                name = UserNickHelper.cn2FirstSpell(simpleAddressBookItem.name).toUpperCase();
                            }
                            char firstChar = name.charAt(0);
                            // The cursor keeps the raw initial, while the letter list maps
                            // anything outside A to Z to '#'. For example, an initial of '3' adds
                            // row '3' but index letter '#'.
                            event.cursor.addRow(new Object[]{firstChar});

                            //拼音首字母列表
                            if(firstChar >'Z' || firstChar < 'A')
                                firstChar = '#';
                            // Each letter is added once, in order of first appearance; '*' stays
                            // first because no initial can map to it.
                            if(!letters.contains(firstChar)){
                                letters.add(firstChar);
                            }
                        }
                    }
                    event.mLetters = new Character[letters.size()];
                    letters.toArray(event.mLetters);
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 按姓名排序
     */
    private void sortByName(List<SimpleAddressBookItem> itemlist) {

        Collections.sort(itemlist, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                // Any failure, such as a null item or name, counts as equal (0) and prints a stack
                // trace rather than stopping the sort.
                return compareByName((SimpleAddressBookItem) o1, (SimpleAddressBookItem) o2);
            }

            public int compareByName(SimpleAddressBookItem item1, SimpleAddressBookItem item2) {
                int result;
                try {
                    result = item1.name.compareTo(item2.name);
                } catch (Exception e) {
                    result = 0;
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    public void searchAddressBook(final String keyword) {
        submitJob(new Runnable() {

            @Override
            public void run() {
                // Unlike loadAddressBook, the result list is passed through as returned, without
                // sorting here.
                SearchListEvent event = new SearchListEvent();
                event.key = keyword;
                event.items = contactsManager.searchContacts(keyword);
                MsgBus.postMsg(event);
            }
        });
    }

}
