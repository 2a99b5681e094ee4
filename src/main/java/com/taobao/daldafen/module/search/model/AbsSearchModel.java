/*
 * Runs one keyword search across several result types and posts the resulting groups to the
 * handler. getSearchType gives a comma-separated list that getTypeArray splits; loadBizData asks
 * the data controller for one group per type, tracks the results, trims groups according to the
 * business type and posts the list as MSG_SEND_DATA, but only if the keyword was not replaced
 * while it ran.
 */
package com.taobao.daldafen.module.search.model;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.daldafen.module.search.domain.SearchSpecialEntity;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSearchModel extends AbstractModel {

    /**
     * 搜索类型
     */
    protected String getSearchType() {
        // Every type, including the last, is followed by a comma.
        StringBuilder buffer = new StringBuilder();
        buffer.append("ww_chat").append(',');
        buffer.append("contacts").append(',');
        buffer.append("mc_sub").append(',');
        buffer.append("system_message").append(',');
        buffer.append("ww_group").append(',');
        buffer.append("market").append(',');
        return buffer.toString();
    }

    /**
     * 动态数据
     */
    private SearchGroup<Object> buildLocalData(String key) {
        // Builds one "special" group holding a single entry for the top-service string resource,
        // keyed with the search word and marked as having no more items.
        List<Object> dataList = new ArrayList<>();
        SearchSpecialEntity searchSpecial = new SearchSpecialEntity();
        searchSpecial.setStringRes(R.string.search_action_top_service);
        searchSpecial.setNeedSplice(true);
        dataList.add(searchSpecial);

        SearchGroup<Object> searchSpecialGroup = new SearchGroup<>();
        searchSpecialGroup.setHasMore(false);
        searchSpecialGroup.setItemList(dataList);
        searchSpecialGroup.setType("special");
        searchSpecialGroup.setKeyWord(key);
        return searchSpecialGroup;
    }


    @Override
    protected void loadBizData() {
        List<SearchGroup<Object>> searchGroupList = null;
        // A copy of the keyword, compared with mkey at the end to detect whether a newer loadData
        // replaced it during the search.
        final String key = mkey;
        String[] searchTypeArr = getTypeArray(getSearchType());
        SearchOption searchOption = new SearchOption();
        searchOption.setKeyWord(key);
        searchGroupList = new ArrayList<>();
        //循环生成不同类型的group
        for (String s : searchTypeArr) {
            // A type that throws is logged and skipped, so the remaining types are still searched.
            try {
                SearchGroup<Object> objectSearchGroup = mDataController.requestSearchByKey(getUserId(), searchOption, s, false);
                if (objectSearchGroup != null) {
                    searchGroupList.add(objectSearchGroup);
                }
            } catch (Exception e) {
                LogUtil.e("", e.getMessage());
            }
        }

        //跟踪
        SearchTrackProxy.getInstance().trackSearchResult(key, searchGroupList);
        //汇总
        if ("all".equals(getBizType())) {
            // For "all" every fetched group is trimmed; the special group is appended afterwards,
            // so it is never trimmed.
            buildSearchGroup(searchGroupList, searchGroupList.size() - 1);
            searchGroupList.add(buildLocalData(key));//动态区域
        } else if ("message".equals(getBizType())) {
            // For "message" the last group is left untrimmed; with a single group the start index
            // is -1 and buildSearchGroup returns at once.
            buildSearchGroup(searchGroupList, searchGroupList.size() - 2);
        } else if ("market_loacl".equals(getBizType())) {
            // For "market_loacl" only the first group is trimmed, and only when its type is
            // "tool_and_service".
            if (!searchGroupList.isEmpty() && searchGroupList.get(0).getType().equals("tool_and_service")) {
                buildSearchGroup(searchGroupList, 0);
            }
        }
        // Results for an outdated keyword are dropped without being posted.
        if (!TextUtils.equals(key, mkey)) {
            return;
        }
        Message message = mHandler.obtainMessage(MSG_SEND_DATA);
        message.obj = searchGroupList;
        mHandler.sendMessage(message);
    }


    /**
     * Walks from startIndex down to 0 and cuts every group holding more than three items to its
     * first four, setting hasMore; e.g. 10 items become 4 with hasMore true, while 3 items stay
     * untouched.
     */
    private void buildSearchGroup(List<SearchGroup<Object>> searchGroupList, int startIndex) {
        if (searchGroupList == null || searchGroupList.size() < 1 || startIndex < 0) {
            return;
        }
        for (int i = startIndex; i > -1; i--) {
            SearchGroup<Object> searchGroup = searchGroupList.get(i);
            List<Object> itemList = searchGroup.getItemList();
            if (itemList.size() > 3) {
                List<Object> subList = itemList.subList(0, 4);
                searchGroup.setHasMore(true);
                searchGroup.setItemList(subList);
            }
        }
    }

    /**
     * A string without a comma comes back as a one-element array.
     */
    protected String[] getTypeArray(String type) {
        if (StringUtils.contains(type, ",")) {
            return StringUtils.split(type, ",");
        } else {
            return new String[]{type};
        }
    }

}
