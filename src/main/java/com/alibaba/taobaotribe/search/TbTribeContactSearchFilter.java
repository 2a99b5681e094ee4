/*
 * Filters group contacts against a typed query drawn from one or more registered source lists.
 * addSearchList optionally sorts a list and registers it. performFiltering, which Filter runs off
 * the UI thread, trims and lowercases the query and scans every registered list under the same
 * lock. A contact matches on its group user name, that name's Pinyin.getSimplePinyin form, its
 * nick, or the nick's Pinyin.getSimplePinyin form. publishResults then replaces the contents of
 * the list given to the constructor.
 */
package com.alibaba.taobaotribe.search;

import android.text.TextUtils;
import android.widget.Filter;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.TbComparatorUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.utils.pinyin.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 搜索过滤器
 */
public class TbTribeContactSearchFilter extends Filter {

	private static final String TAG = "TbTribeContactsSearchFilter";

	/**
	 * Doubles as the lock for adding, clearing and scanning, so a list registered during a search
	 * waits until the scan finishes.
	 */
	private List<List<ContactInGroup>> mSearchableList = new ArrayList<List<ContactInGroup>>();

	private List<ContactInGroup> mFilterList;

	private final UserContext userContext;

	static {
		ReportUtil.by(-1981313065);
	}

	public TbTribeContactSearchFilter(UserContext userContext,
			List<ContactInGroup> filterList) {
		mFilterList = filterList;
		this.userContext = userContext;
	}

	public void addSearchList(List<ContactInGroup> list, boolean needSort) {
		if (needSort) {
			// A failed sort is only logged, and the list is still registered in its original
			// order.
			try {
				Collections.sort(list, TbComparatorUtils.tribeMemberComparator);
			} catch (Exception e) {
				WxLog.e(TAG, "addSearchList: " + e + " " + list.toString());
			}
		}
		synchronized (mSearchableList) {
			mSearchableList.add(list);
		}
	}

	public void clear() {
		synchronized (mSearchableList) {
			mSearchableList.clear();
		}
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults result = new FilterResults();
		// An empty query leaves values null, which makes publishResults empty the output list; a
		// query with no matches does the same.
		if (!TextUtils.isEmpty(prefix)) {
			final String searchStrLowerCase = prefix.toString().toLowerCase(
					Locale.getDefault()).trim();
			List<ContactInGroup> newValues = new ArrayList<ContactInGroup>();
			synchronized (mSearchableList) {
				for (List<ContactInGroup> list : mSearchableList) {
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

	public void findMatched(List<ContactInGroup> newValues,
							List<ContactInGroup> list, String searchStrLowerCase) {
		if (list == null || newValues == null) {
			return;
		}
		if (TextUtils.isEmpty(searchStrLowerCase)
				|| TextUtils.isEmpty(searchStrLowerCase.trim())) {
			return;
		}
		// The id set is per source list. Repeats within one list are skipped even when the first
		// copy had no name, but a contact that appears in two lists can be returned twice.
		Set<Object> set = new HashSet<Object>();
		for (ContactInGroup value : list) {
			if(set.contains(value.getId())){
				continue;
			}
			set.add(value.getId());
			if (TextUtils.isEmpty(value.getGroupUserName())) {
				continue;
			}
			if (value.getGroupUserName().toLowerCase().contains(searchStrLowerCase)) {
				newValues.add(value);
			} else if (Pinyin.getSimplePinyin(value.getGroupUserName()).toLowerCase().contains(searchStrLowerCase)) {
				newValues.add(value);
			} else if (value.getNick() != null && (value.getNick().toLowerCase().contains(searchStrLowerCase))) {
				newValues.add(value);
			} else if (value.getNick() != null && (Pinyin.getSimplePinyin(value.getNick()).toLowerCase().contains(searchStrLowerCase))) {
				newValues.add(value);
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results) {
		mFilterList.clear();
		if (results.values != null) {
			mFilterList.addAll((List<ContactInGroup>) results.values);
		}
	}
}
