/*
 * Filters searchable contacts and group member profiles against a typed query across registered
 * source lists. addSearchList sorts each list by default and registers it under a lock.
 * performFiltering holds the same lock while it trims and lowercases the query and runs
 * findMatched over every list. findMatched tries the show name, the tribe nick and its spellings,
 * the user id, and finally paired pinyin arrays, adding each item at most once per list.
 * publishResults, run by Filter on the UI thread, replaces the contents of the list given to the
 * constructor.
 */
package com.alibaba.taobaotribe.search;

import android.text.TextUtils;
import android.widget.Filter;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.ui.comparator.ComparatorUtils;
import com.alibaba.taobaotribe.ui.detect.bean.GroupUserProfiler;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 搜索过滤器
 */
public class TbTribeSearchFilter extends Filter {

    private static final String TAG = "TbTribeContactsSearchFilter";

    /**
     * Each entry is a caller's list held by reference; the outer list is the monitor for add,
     * clear and filtering.
     */
    private List<List<? extends ISearchable>> mSearchableList = new ArrayList<List<? extends ISearchable>>();

    private List<ISearchable> mFilterList;

    static {
        ReportUtil.by(481352393);
    }

    public TbTribeSearchFilter(List<ISearchable> filterList) {
        mFilterList = filterList;
    }

    public void addSearchList(List<? extends ISearchable> list, boolean needSort) {
        if (needSort) {
            // A failed sort is only logged, and the list is still registered unsorted.
            try {
                Collections.sort(list, ComparatorUtils.wxSearchComparator);
            } catch (Exception e) {
                WxLog.e(TAG, "addSearchList: " + e + " " + list.toString());
            }
        }
        synchronized (mSearchableList) {
            mSearchableList.add(list);
        }
    }

    public void addSearchList(List<? extends ISearchable> list) {
        addSearchList(list, true);
    }

    public void clear() {
        synchronized (mSearchableList) {
            mSearchableList.clear();
        }
    }

    /**
     * Returns the internal list itself, not a copy; it is the same object the other methods lock
     * on.
     */
    public List<List<? extends ISearchable>> getSearchableList() {
        return mSearchableList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults result = new FilterResults();
        // An empty query, or one with no matches, leaves values null, so publishResults empties
        // the output list.
        if (!TextUtils.isEmpty(prefix)) {
            final String searchStrLowerCase = prefix.toString().toLowerCase(Locale.getDefault()).trim();
            List<ISearchable> newValues = new ArrayList<ISearchable>();
            synchronized (mSearchableList) {
                for (List<? extends ISearchable> list : mSearchableList) {
                    findMatched(newValues, list, searchStrLowerCase);
                }
            }
            if (newValues.size() > 0) {
                result.values = newValues;
                result.count = newValues.size();
            }
        }
        return result;
    }

    /**
     * Being static, it can be called without a filter instance; matches are appended to newValues,
     * and its existing entries are kept.
     */
    public static void findMatched(List<ISearchable> newValues, List<? extends ISearchable> list, String searchStrLowerCase) {
        if (list == null || newValues == null) {
            return;
        }
        if (TextUtils.isEmpty(searchStrLowerCase) || TextUtils.isEmpty(searchStrLowerCase.trim())) {
            return;
        }
        // Ids are compared as strings, and the set lives for one call, so duplicates are dropped
        // only within a single source list.
        Set<String> set = new HashSet<String>();
        for (ISearchable value : list) {
            if(set.contains(String.valueOf(value.getId()))){
                continue;
            }
            set.add(String.valueOf(value.getId()));
            String showName = "";
            String taobaoNick = "";
            String tribeNickSpell;
            String shortTribeNickSpell;
            String snsUid;

            tribeNickSpell = "";
            shortTribeNickSpell = "";
            snsUid = "";

            // Only the show name is lowercased. The nick, spellings and user id are compared as
            // stored, so any upper-case letters in them cannot match the lowercased query.
            if (value.getShowName() != null) {
                showName = value.getShowName().toLowerCase(Locale.getDefault());
            }
            if (value instanceof Contact) {
                Contact contact = (Contact) value;
                taobaoNick = contact.getTribeNick();
                tribeNickSpell = contact.getTribeNickSpell();
                shortTribeNickSpell = contact.getShortTribeNickSpell();
                snsUid = contact.getUserId();
            }
            String shortArr[] = null;
            String spellArr[] = null;
            if (value instanceof GroupUserProfiler){
                GroupUserProfiler groupUserProfiler = (GroupUserProfiler) value;
                // A profiler's user id becomes text, so a query of 123 matches an id of 41234.
                snsUid = groupUserProfiler.getUserId() + "";
                taobaoNick = groupUserProfiler.getUserNick();
            }
            if (value.getShortPinyins() != null) {
                shortArr = value.getShortPinyins();
            }
            if (value.getPinyins() != null) {
                spellArr = value.getPinyins();
            }
            if (showName.contains(searchStrLowerCase)) {
                newValues.add(value);
            } else if (!TextUtils.isEmpty(taobaoNick) && taobaoNick.contains(searchStrLowerCase)) {
                newValues.add(value);
            } else if (!TextUtils.isEmpty(tribeNickSpell) && tribeNickSpell.contains(searchStrLowerCase)) {
                newValues.add(value);
            } else if (!TextUtils.isEmpty(shortTribeNickSpell) && shortTribeNickSpell.contains(searchStrLowerCase)) {
                newValues.add(value);
            } else if (snsUid.contains(searchStrLowerCase)) {
                newValues.add(value);
            } else {
                // As a last resort, the short and full pinyin arrays are read in pairs by index.
                // An item whose arrays differ in length is skipped, and a hit in either array at
                // any index adds it. With shortArr [zw], spellArr [zhangwei] and query wei, index
                // 0 matches.
                if (shortArr != null && shortArr.length >0 && spellArr != null) {
                    if (shortArr.length != spellArr.length) {
                        continue;
                    }
                    boolean shouldAdd = false;
                    for (int i = 0, size = shortArr.length; i < size; i++) {
                        // && binds tighter than ||, so each side checks its own element for null
                        // before calling contains.
                        if (shortArr[i] != null && shortArr[i].contains(searchStrLowerCase) || spellArr[i] != null && spellArr[i].contains(searchStrLowerCase)) {
                            newValues.add(value);
                            shouldAdd = true;
                            break;
                        }
                    }
                    if (shouldAdd) {
                        continue;
                    }
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Clearing first drops earlier matches even when this result is empty.
        mFilterList.clear();
        if (results.values != null) {
            mFilterList.addAll((List<ISearchable>) results.values);
        }
    }
}
