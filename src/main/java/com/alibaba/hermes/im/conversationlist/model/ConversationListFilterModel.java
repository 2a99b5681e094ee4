package com.alibaba.hermes.im.conversationlist.model;

import java.util.List;

/**
 * One filter chosen on the conversation list: its type and, for the filters that need them, the
 * accounts and the tags it keeps.
 */
public class ConversationListFilterModel {

    private final CLTagFilterType filterType;

    private List<String> filterAliIds;

    private List<String> filterTagIds;

    public ConversationListFilterModel(CLTagFilterType filterType, List<String> filterAliIds, List<String> filterTagIds) {
        this.filterType = filterType;
        this.filterAliIds = filterAliIds;
        this.filterTagIds = filterTagIds;
    }

    public CLTagFilterType getFilterType() {
        return filterType;
    }

    public void setFilterAliIds(List<String> filterAliIds) {
        this.filterAliIds = filterAliIds;
    }

    public void setFilterTagIds(List<String> filterTagIds) {
        this.filterTagIds = filterTagIds;
    }
}
