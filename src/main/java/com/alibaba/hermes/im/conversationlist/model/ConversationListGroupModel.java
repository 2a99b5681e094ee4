/*
 * Holds a collapsible group row for the conversation list: a title, an id, an expanded flag and a
 * list of child rows, each of which can be any ConversationListNewModel subclass. The group is
 * itself a ConversationListNewModel built from a conversation plus basic and contact parts, so it
 * can sit in the same list as ordinary rows.
 */
package com.alibaba.hermes.im.conversationlist.model;

import android.alibaba.openatm.model.ImConversation;

import java.util.List;

/**
 * 业务层使用的最小粒度的群组item集合model
 */
public class ConversationListGroupModel extends ConversationListNewModel{
    private String groupTitle;
    private boolean isExpanded;
    /**
     * Starts null, so setGroupItemModelList must supply a list before addConversationListItem is
     * called; clearAllItems does nothing on null. The list is kept by reference, so a caller that
     * passed it in sees later adds and clears.
     */
    private List<ConversationListNewModel> groupItemModelList;
    private String groupId;

    public ConversationListGroupModel(ImConversation imConversation, ConversationListItemBasicModel mConversationListItemBasicModel, ConversationListItemContactModel mConversationListItemContactModel) {
        super(imConversation, mConversationListItemBasicModel, mConversationListItemContactModel);
    }


    /**
     * Always returns null; the bizType field that setBizType fills is not read here.
     */
    public CLConversationBizType getBizType(){
        return null;
    }

    public void clearAllItems(){
        if(groupItemModelList != null){
            groupItemModelList.clear();
        }
    }

    public void addConversationListItem(ConversationListNewModel conversationListItemBasicModel){
        groupItemModelList.add(conversationListItemBasicModel);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public List<ConversationListNewModel> getGroupItemModelList() {
        return groupItemModelList;
    }

    public void setGroupItemModelList(List<ConversationListNewModel> groupItemModelList) {
        this.groupItemModelList = groupItemModelList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
