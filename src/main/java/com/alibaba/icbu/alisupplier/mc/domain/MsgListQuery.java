/*
 * Carries the parameters of one message-list page request: a time window (bottomTime and topTime),
 * a page size, a user or account identity, a topic and sub-topic, a last-read time and an orien
 * value. Callers fill it through setters. getBottomTime then merges bottomTime with
 * forceBottomTime, so readers get the effective lower bound. clone gives an independent copy that
 * can be adjusted for the next page without touching the original.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

public class MsgListQuery implements Cloneable {

   /**
    * PULL_DOWN and PULL_UP are the only int constants this class defines. orien is a plain int,
    * and nothing here restricts it to these two values.
    */
   public static final int PULL_DOWN = 0;

   public static final int PULL_UP   = 1;

   protected Long          bottomTime;

   protected Long          topTime;

   /**
    * The default page size is 20. setPageSize accepts any int, including zero or a negative
    * number, without a check.
    */
   protected int           pageSize  = 20;

   protected long          userId;

   protected String        accountId;

   protected String        topic;

   protected Long          lastReadTime;

   protected int           orien;

   /**
    * 子topic eg:chat_pl_user_7777888888_444444
    */
   private String          subTopic;

   protected Long          forceBottomTime;                                   // 大于bottomTime时替换bottomTime

   /**
    * Each constructor sets only one identity. This one leaves accountId null, while the String
    * constructor leaves userId at 0.
    */
   public MsgListQuery(long userId) {
      this.userId = userId;
   }

   /**
    * Implementing Cloneable lets Object.clone succeed. The copy is shallow, but every field is a
    * primitive, a String or a boxed number, all immutable, so the copy and the original share no
    * mutable state.
    */
   @Override
   public MsgListQuery clone() throws CloneNotSupportedException {
      return (MsgListQuery) super.clone();
   }

   public MsgListQuery(String accountId) {
      this.accountId = accountId;
   }

   public String getAccountId() {
      return accountId;
   }

   public Long getBottomTime() {
      // Returns forceBottomTime only when it is positive and either bottomTime is null or
      // forceBottomTime is greater; otherwise it returns bottomTime. Examples: bottom 100 and
      // force 150 gives 150; bottom 100 and force 50 gives 100; force 0 or null gives bottom;
      // bottom null and force 10 gives 10.
      if (forceBottomTime != null && forceBottomTime > 0 && (bottomTime == null || forceBottomTime > bottomTime)) {
         return forceBottomTime;
      }

      return bottomTime;
   }

   public Long getLastReadTime() {
      return lastReadTime;
   }

   public int getOrien() {
      return orien;
   }

   public int getPageSize() {
      return pageSize;
   }

   public String getSubTopic() {
      return subTopic;
   }

   public Long getTopTime() {
      return topTime;
   }

   public String getTopic() {
      return topic;
   }

   public long getUserId() {
      return userId;
   }

   public void setBottomTime(Long bottomTime) {
      this.bottomTime = bottomTime;
   }

   public void setForceBottomTime(Long forceBottomTime) {
      this.forceBottomTime = forceBottomTime;
   }

   public void setLastReadTime(Long lastReadTime) {
      this.lastReadTime = lastReadTime;
   }

   public void setOrien(int orien) {
      this.orien = orien;
   }

   public void setPageSize(int pageSize) {
      this.pageSize = pageSize;
   }

   public void setSubTopic(String subTopic) {
      this.subTopic = subTopic;
   }

   public void setTopTime(Long topTime) {
      this.topTime = topTime;
   }

   public void setTopic(String topic) {
      this.topic = topic;
   }

   public void setUserId(long userId) {
      this.userId = userId;
   }

   /**
    * Prints the raw bottomTime field, not the value getBottomTime returns, and leaves out
    * forceBottomTime.
    */
   @Override
   public String toString() {
      return "MsgListQuery{" +
            "bottomTime=" + bottomTime +
            ", topTime=" + topTime +
            ", pageSize=" + pageSize +
            ", userId=" + userId +
            ", accountId='" + accountId + '\'' +
            ", topic='" + topic + '\'' +
            ", lastReadTime=" + lastReadTime +
            ", orien=" + orien +
            ", subTopic='" + subTopic + '\'' +
            '}';
   }
}
