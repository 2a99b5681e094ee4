/*
 * One titled group of search results that all share a type. It holds the item list, whether more
 * results exist, the keyword and a display name. setType also fills the group name from string
 * resources, so a later setGroupName call overrides it. isLast and getChildType let an adapter
 * treat the final slot as a "more" row when hasMore is set. getItemIds serializes the ids of the
 * items into a JSON array string.
 */
package com.taobao.daldafen.module.search.domain;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.List;

import org.json.JSONArray;

public class SearchGroup<T> {
    private String type;
    private boolean hasMore;
    private List<T> itemList;
    private String groupName;
    private String keyWord;


    public String getType() {
        return type;
    }

    /**
     * type must not be null, since genGroupName switches on it and a string switch throws on null.
     */
    public void setType(String type) {
        this.type = type;
        genGroupName(type);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<T> getItemList() {
        return itemList;
    }

    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    /**
     * 获取当前group总数
     */
    public int getCount() {
        if (itemList != null) {
            return itemList.size();
        }
        return 0;
    }

    /**
     * 判定某个子项是否是最后项
     */
    public boolean isLast(int pos) {
        // When hasMore is set, the final slot belongs to the more row, so the last real item sits
        // one earlier. Example: with 4 items, pos 2 is last if hasMore is true, and pos 3 if it is
        // false. An empty group always gives false.
        int total = getCount();
        return total > 0 && pos + 1 == (hasMore ? total - 1 : total);
    }

    /**
     * When appendedLater is false and hasMore is set, the final position returns "more", which
     * SearchConstant maps to CHILD_TYPE_MORE. Every other position returns the group's own type.
     * Example: count 4, pos 3 gives "more".
     */
    public String getChildType(int pos, boolean appendedLater) {
        //初始状态没有显示查看更多，最后一个需要放一个更多按钮
        if (!appendedLater && hasMore && pos + 1 == getCount()) {
            return AbsSearchItem.SEARCH_TYPE_MORE;
        } else {
            return type;
        }

    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyword) {
        this.keyWord = keyword;
    }

    /**
     * Types without a case, such as "special", "more" or "mc_sub", leave groupName as it was. The
     * account label depends on enterprise login at the moment setType is called.
     */
    private void genGroupName(String type) {
        int resId = -1;
        switch (type) {
            case AbsSearchItem.SEARCH_TYPE_CHAT_RECORD:
                resId = R.string.result_message;
                break;
            case AbsSearchItem.SEARCH_TYPE_CONTACT:
                resId = R.string.aliyw_contact_title;
                break;
            case AbsSearchItem.SEARCH_TYPE_MULT_ACCOUNT:
                if (Utils.isEnterpriseLogin()) {
                    resId = R.string.search_shop_account;
                } else {
                    resId = R.string.search_multi_account;
                }
                break;
            case AbsSearchItem.SEARCH_TYPE_PLUGIN:
                resId = R.string.label_search_plugin;
                break;
            case AbsSearchItem.SEARCH_TYPE_PLUGIN_LOCAL:
                resId = R.string.label_search_plugin_local;
                break;
            case AbsSearchItem.SEARCH_TYPE_HEADLINE:
                resId = R.string.top_news_feed;
                break;
            case AbsSearchItem.SEARCH_TYPE_ABILITY:
                resId = R.string.search_appindex;
                break;
            case AbsSearchItem.SEARCH_TYPE_HEADLINE_CATEGORY:
                resId = R.string.top_news_category;
                break;
            case AbsSearchItem.SEARCH_TYPE_MESSAGE:
                resId = R.string.setting_page_name_sysmsg;
                break;
            case AbsSearchItem.SEARCH_TYPE_PRODUCT:
                resId = R.string.biz_search_commodity;
                break;
            case AbsSearchItem.SEARCH_TYPE_GOODS:
                resId = R.string.search_goods;
                break;
            case AbsSearchItem.SEARCH_TYPE_QA_USER:
                resId = R.string.qa_user;
                break;
            case AbsSearchItem.SEARCH_TYPE_QA_TOPIC:
                resId = R.string.qa_topic;
                break;
            case AbsSearchItem.SEARCH_TYPE_QA_CONTENT:
                resId = R.string.biz_search_qa;
                break;
            case AbsSearchItem.SEARCH_TYPE_TRIBE:
                resId = R.string.aliwx_tribes;
                break;
        }
        if (resId != -1) {
            // Reads the label from the application context, so no activity is needed.
            groupName = AppContext.getInstance().getContext().getString(resId);
        }
    }

    /**
     * Returns null for a null or empty list. Items that are not Unique, Contact or YWTribe are
     * skipped, so the array can be shorter than the list, down to "[]".
     */
    public String getItemIds() {
        if (itemList == null || itemList.size() <= 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (T item : itemList) {
            if (item instanceof Unique) {
                array.put(((Unique) item).genUniqueId());
            } else if (item instanceof Contact) {
                array.put(((Contact) item).getUserId());
            } else if (item instanceof YWTribe) {
                array.put(((YWTribe) item).getTribeId());
            }
        }
        return array.toString();
    }

    @Override
    public String toString() {
        return "SearchGroup{" +
                "type='" + type + '\'' +
                ", hasMore=" + hasMore +
                ", itemList=" + itemList +
                ", groupName='" + groupName + '\'' +
                ", keyWord='" + keyWord + '\'' +
                '}';
    }
}
