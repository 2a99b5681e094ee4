/*
 * Maps one row of the MSG_ACTION table, which links a user id, a message key and a message type to
 * an integer openBy, an integer action and a string event. Like the other entities here, it is a
 * Serializable holder of boxed fields with plain getters and setters and no logic of its own.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * 消息action
 */
@Table(MsgActionEntity.TABLE_NAME)
public class MsgActionEntity implements Serializable {

   /**
    * Changing this fixed value makes previously serialized instances fail to deserialize.
    */
   private static final long serialVersionUID = 4772148776256619520L;

   public static final String TABLE_NAME = "MSG_ACTION";

   /**
    * These constants name the columns, but the id field's annotation uses the literal "_id" rather
    * than _ID.
    */
   public static interface Columns {

      public static final String _ID         = "_ID";
      public static final String USER_ID     = "USER_ID";
      public static final String MSG_KEY     = "MSG_KEY";
      public static final String MSG_TYPE    = "MSG_TYPE";
      public static final String OPEN_BY     = "OPEN_BY";
      public static final String ACTION      = "ACTION";
      public static final String EVENT       = "EVENT";
   }

   /**
    * id is the single primary key; it is null until assigned.
    */
   @Column(primaryKey = true, value = "_id")
   private Integer id;

   @Column(primaryKey = false, value = Columns.USER_ID)
   private Long    userId;

   @Column(primaryKey = false, value = Columns.MSG_KEY)
   private String  msgKey;

   @Column(primaryKey = false, value = Columns.MSG_TYPE)
   private String  msgType;

   /**
    * openBy and action are Integers whose meanings are not defined in this class. Any int, or
    * null, is stored as given.
    */
   @Column(primaryKey = false, value = Columns.OPEN_BY)
   private Integer openBy;

   @Column(primaryKey = false, value = Columns.ACTION)
   private Integer action;

   @Column(primaryKey = false, value = Columns.EVENT)
   private String  event;

   public Integer getAction() {
      return action;
   }

   public String getEvent() {
      return event;
   }

   public Integer getId() {
      return id;
   }

   public String getMsgKey() {
      return msgKey;
   }

   public String getMsgType() {
      return msgType;
   }

   public Integer getOpenBy() {
      return openBy;
   }

   public Long getUserId() {
      return userId;
   }

   public void setAction(Integer action) {
      this.action = action;
   }

   public void setEvent(String event) {
      this.event = event;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setMsgKey(String msgKey) {
      this.msgKey = msgKey;
   }

   public void setMsgType(String msgType) {
      this.msgType = msgType;
   }

   public void setOpenBy(Integer openBy) {
      this.openBy = openBy;
   }

   public void setUserId(Long userId) {
      this.userId = userId;
   }

}
