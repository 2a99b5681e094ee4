/*
 * Defines the shared base of every conversation-list row: the source ImConversation plus the
 * basic, contact, tag, product and seller-extra parts that a row displays. Subclasses supply the
 * business type through getBizType, while this class holds the parts. Its clone deep-copies those
 * parts so a duplicated list can be edited row by row without touching the source, while both
 * copies still point at the same ImConversation.
 */
package com.alibaba.hermes.im.conversationlist.model;

import android.alibaba.openatm.model.ImConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表展示内容基本model,定义了会话列表需要展示的内容
 */
public abstract class ConversationListNewModel implements Cloneable{

    protected ImConversation imConversation;

    protected ConversationListItemBasicModel mConversationListItemBasicModel;

    protected ConversationListItemContactModel mConversationListItemContactModel;

    /**
     * Stored by reference in setCLTagRelationItem and returned as is by getTagRelationItems, so
     * edits through either reach this model; only clone makes a separate list.
     */
    protected List<CLTagRelationItem> mTagRelationItems;


    protected CLProductInfoModel mProductInfoModel;

    protected boolean isVisible;

    protected CLConversationBizType bizType;

    protected CLSellerUserExtraInfo mExtroInfo;

    /**
     * Starts from Object.clone, which copies every field by reference, then replaces each non-null
     * part with its own clone so the copy owns it; null parts stay null.
     */
    @Override
    public ConversationListNewModel clone(){
         ConversationListNewModel clone = null;
        try {
            clone = (ConversationListNewModel) super.clone();
            if (mConversationListItemBasicModel != null){
                clone.mConversationListItemBasicModel = mConversationListItemBasicModel.clone();
            }
            if (mConversationListItemContactModel != null){
                clone.mConversationListItemContactModel = mConversationListItemContactModel.clone();
            }
            if (mTagRelationItems != null){
                // A fresh list holding a clone of each tag item, so adding, removing or editing
                // tags on the copy leaves the original list and its items intact; an empty list
                // yields an empty list.
                clone.mTagRelationItems = new ArrayList<>();
                for (CLTagRelationItem clTagRelationItem : mTagRelationItems) {
                    clone.mTagRelationItems.add(clTagRelationItem.clone());
                }

            }
            if (mProductInfoModel != null){
                clone.mProductInfoModel = mProductInfoModel.clone();
            }
            if (mExtroInfo != null){
                clone.mExtroInfo = mExtroInfo.clone();
            }
            // These three are already copied by super.clone; imConversation in particular stays
            // shared between original and copy.
            clone.isVisible = this.isVisible;
            clone.imConversation = this.imConversation;
            clone.bizType = this.bizType;
            return clone;
        }catch (CloneNotSupportedException e){
            // Not reached while the class implements Cloneable; were it reached, the caller would
            // receive null.
            return null;
        }
    }



    /**
     * Sets isVisible to false, the same value the three-argument constructor leaves by Java
     * default.
     */
    public ConversationListNewModel() {
        this.isVisible = false;
    }

    /**
     * Keeps the three parts by reference without copying; tag, product and extra info stay null
     * until their setters run.
     */
    public ConversationListNewModel(ImConversation imConversation, ConversationListItemBasicModel mConversationListItemBasicModel, ConversationListItemContactModel mConversationListItemContactModel) {
        this.imConversation = imConversation;
        this.mConversationListItemBasicModel = mConversationListItemBasicModel;
        this.mConversationListItemContactModel = mConversationListItemContactModel;
    }

    public ImConversation getImConversation() {
        return this.imConversation;
    }

    public void setImConversation(ImConversation imConversation) {
        this.imConversation = imConversation;
    }

    public ConversationListItemBasicModel getConversationListItemBasicModel() {
        return mConversationListItemBasicModel;
    }

    public ConversationListItemContactModel getConversationListItemContactModel() {
        return mConversationListItemContactModel;
    }

    public void setCLTagRelationItem(List<CLTagRelationItem> tagRelationItems) {
        this.mTagRelationItems = tagRelationItems;
    }

    public void setExtroInfo(CLSellerUserExtraInfo extroInfo) {
        this.mExtroInfo = extroInfo;
    }


    public List<CLTagRelationItem> getTagRelationItems() {
        return mTagRelationItems;
    }

    public void setConversationListItemBasicModel(ConversationListItemBasicModel conversationListItemBasicModel) {
        mConversationListItemBasicModel = conversationListItemBasicModel;
    }

    public void setConversationListItemContactModel(ConversationListItemContactModel conversationListItemContactModel) {
        mConversationListItemContactModel = conversationListItemContactModel;
    }

    public CLSellerUserExtraInfo getExtroInfo() {
        return mExtroInfo;
    }

    public boolean isVisible() {
        return true;
    }

    public void setBizType(CLConversationBizType bizType) {
        this.bizType = bizType;
    }

    /**
     * Each subclass decides the type; the bizType field set through setBizType is available to
     * them but not read by this class.
     */
    public abstract CLConversationBizType getBizType();

    public CLProductInfoModel getProductInfoModel() {
        return mProductInfoModel;
    }

    public void setProductInfoModel(CLProductInfoModel productInfoModel) {
        mProductInfoModel = productInfoModel;
    }
}
