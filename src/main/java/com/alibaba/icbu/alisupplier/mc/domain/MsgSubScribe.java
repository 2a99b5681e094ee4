/*
 * Adds behaviour on top of the MSG_SUBSCRIBE row mapping: a copy constructor, a permission test
 * that treats an unset value as granted, and a helper that builds a ContentValues update for the
 * subscribe flag.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import android.content.ContentValues;

public class MsgSubScribe extends MsgSubscribeEntity {

   private static final long serialVersionUID = -8071756453263543791L;

   public MsgSubScribe() {
      super();
   }

   /**
    * Copies all ten mapped properties from entity. Passing null throws a NullPointerException.
    */
   public MsgSubScribe(MsgSubscribeEntity entity) {
      super();
      this.setId(entity.getId());
      this.setMsgCategoryName(entity.getMsgCategoryName());
      this.setOrderFlag(entity.getOrderFlag());
      this.setSubMsgChineseName(entity.getSubMsgChineseName());
      this.setSubMsgType(entity.getSubMsgType());
      this.setUserId(entity.getUserId());
      this.setIsSubscribe(entity.getIsSubscribe());
      this.setVisible(entity.getVisible());
      this.setCanCancelSub(entity.getCanCancelSub());
      this.setHasPermission(entity.getHasPermission());
   }

   public boolean hasPermission() {
      // True for null or exactly 1, and false for 0, 2 or any other value. The null check runs
      // first, so unboxing never fails.
      return this.getHasPermission() == null || this.getHasPermission() == 1;
   }

   public static ContentValues generatorIsSubscribeContentValues(final Integer isSubscribe) {
      ContentValues cv = new ContentValues(1);

      // A null argument is stored as 0. The map holds only the IS_SUBSCRIBE key, so an update
      // built from it changes just that column.
      cv.put(MsgSubscribeEntity.Columns.IS_SUBSCRIBE, isSubscribe != null ? isSubscribe : 0);

      return cv;
   }

}
