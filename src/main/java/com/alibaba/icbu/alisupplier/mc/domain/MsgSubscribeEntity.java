/*
 * Maps one row of the MSG_SUBSCRIBE table. Each row records, for a user id, a category name and
 * sub-message type with its display name, plus integer flags for subscription, visibility, order,
 * permission and whether the subscription can be cancelled. This class only holds the values.
 * MsgSubScribe extends it to copy entities, interpret the permission flag and build subscribe-flag
 * updates.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(MsgSubscribeEntity.TABLE_NAME)
public class MsgSubscribeEntity implements Serializable {

   public static final String TABLE_NAME = "MSG_SUBSCRIBE";

   /**
    * The first six constants omit modifiers, but interface fields are implicitly public static
    * final, so all ten behave the same. MsgSubScribe uses IS_SUBSCRIBE as a ContentValues key, so
    * that string must match the real column name.
    */
   public static interface Columns {

      String _ID                  = "_ID";
      String USER_ID              = "USER_ID";
      String MSG_CATEGORY_NAME    = "MSG_CATEGORY_NAME";
      String SUB_MSG_TYPE         = "SUB_MSG_TYPE";
      String SUB_MSG_CHINESE_NAME = "SUB_MSG_CHINESE_NAME";
      String IS_SUBSCRIBE         = "IS_SUBSCRIBE";

      public static final String VISIBLE         = "VISIBLE";
      public static final String ORDER_FLAG      = "ORDER_FLAG";
      public static final String HAS_PERMISSION  = "HAS_PERMISSION";
      public static final String CAN_CANCEL_SUB  = "CAN_CANCEL_SUB";
   }

   /**
    * Changing this fixed value makes previously serialized instances fail to deserialize.
    */
   private static final long serialVersionUID = 2431316373920751353L;

   /**
    * The mapping uses the literal "_id" here, not Columns._ID.
    */
   @Column(primaryKey = true, value = "_id")
   private Integer           id;

   @Column(primaryKey = false, value = Columns.USER_ID)
   private Long              userId;

   @Column(primaryKey = false, value = Columns.MSG_CATEGORY_NAME)
   private String            msgCategoryName;

   @Column(primaryKey = false, value = Columns.SUB_MSG_TYPE)
   private String            subMsgType;

   @Column(primaryKey = false, value = Columns.SUB_MSG_CHINESE_NAME)
   private String            subMsgChineseName;

   /**
    * The field may be null. MsgSubScribe's ContentValues helper writes 0 in place of a null
    * subscribe value, but this setter stores null as is.
    */
   @Column(primaryKey = false, value = Columns.IS_SUBSCRIBE)
   private Integer           isSubscribe;

   @Column(primaryKey = false, value = Columns.VISIBLE)
   private Integer           visible;

   @Column(primaryKey = false, value = Columns.ORDER_FLAG)
   private Integer           orderFlag;

   /**
    * MsgSubScribe.hasPermission reads this field and treats null or 1 as permitted and any other
    * value as not. Storing null is therefore not the same as storing 0.
    */
   @Column(primaryKey = false, value = Columns.HAS_PERMISSION)
   private Integer           hasPermission;

   /**
    * canCancelSub, like visible and orderFlag, is an unchecked Integer; this class gives no
    * meaning to its values.
    */
   @Column(primaryKey = false, value = Columns.CAN_CANCEL_SUB)
   private Integer           canCancelSub;

   /**
    * The getters return stored values unchanged, null included, and the setters accept any value.
    * The only interpretation of the flags shown is in MsgSubScribe.
    */
   public Integer getCanCancelSub() {
      return canCancelSub;
   }

   public Integer getHasPermission() {
      return hasPermission;
   }

   public Integer getId() {
      return id;
   }

   public Integer getIsSubscribe() {
      return isSubscribe;
   }

   public String getMsgCategoryName() {
      return msgCategoryName;
   }

   public Integer getOrderFlag() {
      return orderFlag;
   }

   public String getSubMsgChineseName() {
      return subMsgChineseName;
   }

   public String getSubMsgType() {
      return subMsgType;
   }

   public Long getUserId() {
      return userId;
   }

   public Integer getVisible() {
      return visible;
   }

   public void setCanCancelSub(Integer canCancelSub) {
      this.canCancelSub = canCancelSub;
   }

   public void setHasPermission(Integer hasPermission) {
      this.hasPermission = hasPermission;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setIsSubscribe(Integer isSubscribe) {
      this.isSubscribe = isSubscribe;
   }

   public void setMsgCategoryName(String msgCategoryName) {
      this.msgCategoryName = msgCategoryName;
   }

   public void setOrderFlag(Integer orderFlag) {
      this.orderFlag = orderFlag;
   }

   public void setSubMsgChineseName(String subMsgChineseName) {
      this.subMsgChineseName = subMsgChineseName;
   }

   public void setSubMsgType(String subMsgType) {
      this.subMsgType = subMsgType;
   }

   public void setUserId(Long userId) {
      this.userId = userId;
   }

   public void setVisible(Integer visible) {
      this.visible = visible;
   }

}
