/*
 * Adds in-memory extras (sub-message types, shortcut menus, a last flag) to a stored
 * message-category row and defines its identity and order. The copy constructor lifts a plain
 * MsgCategoryEntity into this type. Equals and hashCode use only user id and category name.
 * CompareTo sorts by recommend flag descending, then order flag ascending, then name.
 */
package com.alibaba.icbu.alisupplier.api.circles.entity;

import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FMCategory extends MsgCategoryEntity implements Serializable, Comparable<FMCategory>, Unique {
    private static final long serialVersionUID = 1L;
    private List<MsgSubScribe> subMessageTypes;
    /**
     * Unlike subMessageTypes this has no lazy default, so getMenus returns null until setMenus is
     * called.
     */
    private List<MessageShortcutMenu> menus;

    public List<MsgSubScribe> getSubMessageTypes() {
        // Returns the live field, so items that callers add stay on this object. A null field,
        // whether from a new object or from setSubMessageTypes(null), is replaced by an empty list
        // on first read.
        if (subMessageTypes == null) {
            subMessageTypes = new ArrayList<MsgSubScribe>();
        }
        return subMessageTypes;
    }

    private boolean last;

    public FMCategory() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any MsgCategoryEntity, not just FMCategory, so a plain row with the same user id
        // and name counts as equal from this side.
        if (!(obj instanceof MsgCategoryEntity)) {
            return false;
        }
        MsgCategoryEntity other = (MsgCategoryEntity)obj;

        if (this.getUserId() == null) {
            if (other.getUserId() != null) {
                return false;
            }
        } else if (!this.getUserId().equals(other.getUserId())) {
            return false;
        }
        if (this.getCategoryName() == null) {
            if (other.getCategoryName() != null) {
                return false;
            }
        } else if (!this.getCategoryName().equals(other.getCategoryName())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {

        // Uses the same two fields as equals, so equal objects hash alike; a null field adds 0,
        // e.g. both null gives 0.
        int result = (getUserId() != null) ? getUserId().hashCode() : 0;
        result = 31 * result + ((getCategoryName() != null) ? getCategoryName().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "FMCategory [" + "getUserId()=" + getUserId() + "," + " getMsgCategory()=" + getMsgCategory() + "," +
            " getCategoryName()=" + getCategoryName() + "," + " getChineseName()=" + getChineseName() + "]";
    }

    /**
     * Copies all 18 column fields of mc but none of the FMCategory extras, even when mc is itself
     * an FMCategory; a null mc throws NullPointerException at the first getter.
     */
    public FMCategory(MsgCategoryEntity mc) {
        super();
        setId(mc.getId());
        setMsgCategory(mc.getMsgCategory());
        setCategoryName(mc.getCategoryName());
        setChineseName(mc.getChineseName());
        setOrderFlag(mc.getOrderFlag());
        setPicPath(mc.getPicPath());
        setSubHide(mc.getSubHide());
        setReceiveSwitch(mc.getReceiveSwitch());
        setNoticeSwitch(mc.getNoticeSwitch());
        setUnread(mc.getUnread());
        setUserId(mc.getUserId());
        setIsOverhead(mc.getIsOverhead());
        setOverheadIndex(mc.getOverheadIndex());
        setCategoryDesc(mc.getCategoryDesc());
        setType(mc.getType());
        setLastContent(mc.getLastContent());
        setLastTime(mc.getLastTime());
        setIsRecommend(mc.getIsRecommend());
    }

    @Override
    public int compareTo(FMCategory another) {
        // A null other sorts after this.
        if (another == null) {
            return -1;
        }

        Integer anotherIsRecommend = another.getIsRecommend();
        int isRecommendResult = 0;
        if (this.getIsRecommend() == null && anotherIsRecommend == null) {
            isRecommendResult = 0;
        } else if (this.getIsRecommend() == null) {
            isRecommendResult = -1;
        } else if (anotherIsRecommend == null) {
            isRecommendResult = 1;
        } else {
            // Reversed operands make this descending: this=1, other=0 gives 0.compareTo(1) = -1,
            // so the recommended one comes first; a null flag on this sorts before any set value.
            isRecommendResult = anotherIsRecommend.compareTo(this.getIsRecommend());
        }
        if (isRecommendResult != 0) {
            return isRecommendResult;
        }

        Integer anotherOrderFlag = another.getOrderFlag();
        int orderFlagResult = 0;
        if (this.getOrderFlag() == null && anotherOrderFlag == null) {
            orderFlagResult = 0;
        } else if (this.getOrderFlag() == null) {
            orderFlagResult = 1;
        } else if (anotherOrderFlag == null) {
            orderFlagResult = -1;
        } else {
            // Ascending: this=2, other=5 gives -1; unlike isRecommend, a null order flag sorts
            // after set values.
            orderFlagResult = this.getOrderFlag().compareTo(anotherOrderFlag);
        }
        if (orderFlagResult != 0) {
            return orderFlagResult;
        }

        String anotherCategoryName = another.getCategoryName();
        int categoryNameResult = 0;
        if (this.getCategoryName() == null && anotherCategoryName == null) {
            categoryNameResult = 0;
        } else if (this.getCategoryName() == null) {
            categoryNameResult = 1;
        } else if (anotherCategoryName != null) {
            // Lexicographic String order; a null name sorts after any set name.
            categoryNameResult = this.getCategoryName().compareTo(anotherCategoryName);
        } else {
            categoryNameResult = -1;
        }
        // User id is not compared here, so categories of different users with equal flags and name
        // return 0 although equals returns false.
        return categoryNameResult;
    }

    @Override
    public String genUniqueId() {
        // String.valueOf(Object) is chosen for the Integer, so a null id yields the text "null".
        return String.valueOf(getId());
    }

    public boolean isSubHide() {
        // Only exactly 1 means hidden; null, 0 or any other number gives false. The null check
        // must come first because == 1 unboxes the Integer.
        if (getSubHide() != null && getSubHide() == 1) {
            return true;
        }
        return false;
    }

    public List<MessageShortcutMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<MessageShortcutMenu> menus) {
        this.menus = menus;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setSubMessageTypes(List<MsgSubScribe> subMessageTypes) {
        this.subMessageTypes = subMessageTypes;
    }
}
