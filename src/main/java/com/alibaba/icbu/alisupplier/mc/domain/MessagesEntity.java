/*
 * Maps one stored message to a row of the MESSAGES table. The class-level @Table and each field's
 * @Column take their names from TABLE_NAME and the nested Columns constants. The only behaviour is
 * plain getters and setters, so whatever a caller stores is read back unchanged. Every field uses
 * a boxed type, so any column can be null. The class is Serializable, so whole instances can be
 * passed as serialized objects.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * The table name comes from TABLE_NAME rather than a second literal, so the annotation and the
 * constant can't disagree. Editing that string points the entity at a different table.
 */
@Table(MessagesEntity.TABLE_NAME)
public class MessagesEntity implements Serializable {

   /**
    * A fixed serialVersionUID keeps serialized instances readable while the class changes.
    * Altering it makes objects serialized before the change fail to deserialize with
    * InvalidClassException.
    */
   private static final long serialVersionUID = 959530959276873237L;

   public static final String TABLE_NAME = "MESSAGES";

   public static interface Columns {

      public static final String _ID                     = "_ID";                       // id 主键
      public static final String MSG_CATEGORY_SHOW_NAME  = "MSG_CATEGORY_SHOW_NAME";    // 消息展示分类名称
      public static final String MSG_CATEGORY_NAME       = "MSG_CATEGORY_NAME";         // 消息分类名/消息类型名
      public static final String MSG_ID                  = "MSG_ID";                    // 消息的唯一id
      public static final String MSG_TIME                = "MSG_TIME";                  // 消息产生的时间
      public static final String SHOP_USER_ID            = "SHOP_USER_ID";              // 商家的userid
      public static final String USER_ID                 = "USER_ID";                   // 登录用户的userid
      public static final String TAG_ID                  = "TAG_ID";                    // 群id
      public static final String TAG_NAME                = "TAG_NAME";                  // 群名
      public static final String SHOP_NAME               = "SHOP_NAME";                 // 商家的商铺名
      public static final String PIC_PATH                = "PIC_PATH";                  // 图片
      public static final String THUMB_PIC_PATH          = "THUMB_PIC_PATH";            // 缩略图
      public static final String MSG_TITLE               = "MSG_TITLE";                 // 消息的标题
      public static final String MSG_CONTENT             = "MSG_CONTENT";               // 消息的内容
      public static final String ACTION_TEXT             = "ACTION_TEXT";               // 消息下面的 跳转文字 如：点此查看详情
      public static final String ACTION_URL              = "ACTION_URL";                // 文字对应的 跳转url
      public static final String HAS_SUB                 = "HAS_SUB";                   // 消息是否有子消息
      public static final String SUB_MSG_TYPE            = "SUB_MSG_TYPE";              // 子消息类型
      public static final String SUB_MSG_TYPE_NAME       = "SUB_MSG_TYPE_NAME";         // 子消息类型中文名
      public static final String COMMENT_NUMBER          = "COMMENT_NUMBER";            // 被评论数
      public static final String READ_NUMBER             = "READ_NUMBER";               // 阅读数
      public static final String READED                  = "READED";                    // 是否已读
      public static final String RECEIVE_TIME            = "RECEIVE_TIME";              // 消息接收时间
      public static final String EXTEND                  = "EXTEND";                    // 扩展用
      public static final String BIZ_ID                  = "BIZ_ID";                    // bizId
      public static final String COLOR                   = "COLOR";                     // 颜色
      public static final String AVATAR_URL              = "AVATAR_URL";                // 头像
      public static final String EXT_INFO                = "EXT_INFO";                  // 消息扩展信息
      public static final String HTML_CONTENT            = "HTML_CONTENT";              // 自定义html模板
      public static final String TEMPLATE_ID             = "TEMPLATE_ID";               // 自定义模板id
      public static final String SHOW_TYPE               = "SHOW_TYPE";                 // 消息展示类型
   }

   /**
    * id is the only field marked primaryKey. Being an Integer, it stays null until set, for
    * example on an entity just created with the default constructor.
    */
   @Column(primaryKey = true, value = "_id")
   private Integer id;

   @Column(primaryKey = false, value = Columns.MSG_CATEGORY_SHOW_NAME)
   private String  msgCategoryShowName;

   @Column(primaryKey = false, value = Columns.MSG_CATEGORY_NAME)
   private String  msgCategoryName;

   /**
    * msgId is the only column declared unique. The table can therefore hold at most one row per
    * message id, even though id is the primary key.
    */
   @Column(primaryKey = false, unique = true, value = Columns.MSG_ID)
   private String  msgId;

   /**
    * No unit conversion or clock is applied to msgTime here, or to receiveTime further down; the
    * Long stored is the Long returned.
    */
   @Column(primaryKey = false, value = Columns.MSG_TIME)
   private Long    msgTime;

   /**
    * shopUserId and userId are independent columns; nothing in this class requires one to match or
    * imply the other.
    */
   @Column(primaryKey = false, value = Columns.SHOP_USER_ID)
   private Long    shopUserId;

   @Column(primaryKey = false, value = Columns.USER_ID)
   private Long    userId;

   @Column(primaryKey = false, value = Columns.TAG_ID)
   private Long    tagId;

   @Column(primaryKey = false, value = Columns.TAG_NAME)
   private String  tagName;

   @Column(primaryKey = false, value = Columns.SHOP_NAME)
   private String  shopName;

   @Column(primaryKey = false, value = Columns.PIC_PATH)
   private String  picPath;

   @Column(primaryKey = false, value = Columns.THUMB_PIC_PATH)
   private String  thumbPicPath;

   @Column(primaryKey = false, value = Columns.MSG_TITLE)
   private String  msgTitle;

   @Column(primaryKey = false, value = Columns.MSG_CONTENT)
   private String  msgContent;

   @Column(primaryKey = false, value = Columns.ACTION_TEXT)
   private String  actionText;

   @Column(primaryKey = false, value = Columns.ACTION_URL)
   private String  actionUrl;

   @Column(primaryKey = false, value = Columns.AVATAR_URL)
   private String  avatarUrl;

   /**
    * To this class, extInfo, htmlContent and templateId are opaque strings; nothing parses or
    * validates them on get or set.
    */
   @Column(primaryKey = false, value = Columns.EXT_INFO)
   private String  extInfo;

   @Column(primaryKey = false, value = Columns.HTML_CONTENT)
   private String  htmlContent;

   @Column(primaryKey = false, value = Columns.TEMPLATE_ID)
   private String  templateId;

   @Column(primaryKey = false, value = Columns.COLOR)
   private String  color;

   /**
    * hasSub, commentNumber, readNumber, readed and showType are Integers, not ints. A missing
    * value is therefore null, and a caller that unboxes one into an int without a null check gets
    * a NullPointerException.
    */
   @Column(primaryKey = false, value = Columns.HAS_SUB)
   private Integer hasSub;

   @Column(primaryKey = false, value = Columns.SUB_MSG_TYPE)
   private String  subMsgType;

   @Column(primaryKey = false, value = Columns.SUB_MSG_TYPE_NAME)
   private String  subMsgTypeName;

   @Column(primaryKey = false, value = Columns.COMMENT_NUMBER)
   private Integer commentNumber;

   @Column(primaryKey = false, value = Columns.READ_NUMBER)
   private Integer readNumber;

   @Column(primaryKey = false, value = Columns.READED)
   private Integer readed;

   @Column(primaryKey = false, value = Columns.RECEIVE_TIME)
   private Long    receiveTime;

   /**
    * extend is a free string column with no structure imposed by this class.
    */
   @Column(primaryKey = false, value = Columns.EXTEND)
   private String  extend;

   @Column(primaryKey = false, value = Columns.BIZ_ID)
   private String  bizId;

   @Column(primaryKey = false, value = Columns.SHOW_TYPE)
   private Integer showType;

   /**
    * Each getter returns its field exactly as stored, with no default substituted, so any of them
    * may return null.
    */
   public String getActionText() {
      return actionText;
   }

   public String getActionUrl() {
      return actionUrl;
   }

   public String getAvatarUrl() {
      return avatarUrl;
   }

   public String getBizId() {
      return bizId;
   }

   public String getColor() {
      return color;
   }

   public Integer getCommentNumber() {
      return commentNumber;
   }

   public String getExtInfo() {
      return extInfo;
   }

   public String getExtend() {
      return extend;
   }

   public Integer getHasSub() {
      return hasSub;
   }

   public String getHtmlContent() {
      return htmlContent;
   }

   public Integer getId() {
      return id;
   }

   public String getMsgCategoryName() {
      return msgCategoryName;
   }

   public String getMsgCategoryShowName() {
      return msgCategoryShowName;
   }

   public String getMsgContent() {
      return msgContent;
   }

   public String getMsgId() {
      return msgId;
   }

   public Long getMsgTime() {
      return msgTime;
   }

   public String getMsgTitle() {
      return msgTitle;
   }

   public String getPicPath() {
      return picPath;
   }

   public Integer getReadNumber() {
      return readNumber;
   }

   public Integer getReaded() {
      return readed;
   }

   public Long getReceiveTime() {
      return receiveTime;
   }

   public String getShopName() {
      return shopName;
   }

   public Long getShopUserId() {
      return shopUserId;
   }

   public Integer getShowType() {
      return showType;
   }

   public String getSubMsgType() {
      return subMsgType;
   }

   public String getSubMsgTypeName() {
      return subMsgTypeName;
   }

   public Long getTagId() {
      return tagId;
   }

   public String getTagName() {
      return tagName;
   }

   public String getTemplateId() {
      return templateId;
   }

   public String getThumbPicPath() {
      return thumbPicPath;
   }

   public Long getUserId() {
      return userId;
   }

   /**
    * Each setter stores its argument as given. Null is accepted, and no range, length or format
    * check runs, so validation rests with whoever fills the entity.
    */
   public void setActionText(String actionText) {
      this.actionText = actionText;
   }

   public void setActionUrl(String actionUrl) {
      this.actionUrl = actionUrl;
   }

   public void setAvatarUrl(String avatarUrl) {
      this.avatarUrl = avatarUrl;
   }

   public void setBizId(String bizId) {
      this.bizId = bizId;
   }

   public void setColor(String color) {
      this.color = color;
   }

   public void setCommentNumber(Integer commentNumber) {
      this.commentNumber = commentNumber;
   }

   public void setExtInfo(String extInfo) {
      this.extInfo = extInfo;
   }

   public void setExtend(String extend) {
      this.extend = extend;
   }

   public void setHasSub(Integer hasSub) {
      this.hasSub = hasSub;
   }

   public void setHtmlContent(String htmlContent) {
      this.htmlContent = htmlContent;
   }

   /**
    * setId can overwrite the primary-key value at any time; nothing here guards it.
    */
   public void setId(Integer id) {
      this.id = id;
   }

   public void setMsgCategoryName(String msgCategoryName) {
      this.msgCategoryName = msgCategoryName;
   }

   public void setMsgCategoryShowName(String msgCategoryShowName) {
      this.msgCategoryShowName = msgCategoryShowName;
   }

   public void setMsgContent(String msgContent) {
      this.msgContent = msgContent;
   }

   /**
    * setMsgId writes the unique column with no check against other entities holding the same id.
    */
   public void setMsgId(String msgId) {
      this.msgId = msgId;
   }

   public void setMsgTime(Long msgTime) {
      this.msgTime = msgTime;
   }

   public void setMsgTitle(String msgTitle) {
      this.msgTitle = msgTitle;
   }

   public void setPicPath(String picPath) {
      this.picPath = picPath;
   }

   public void setReadNumber(Integer readNumber) {
      this.readNumber = readNumber;
   }

   public void setReaded(Integer readed) {
      this.readed = readed;
   }

   public void setReceiveTime(Long receiveTime) {
      this.receiveTime = receiveTime;
   }

   public void setShopName(String shopName) {
      this.shopName = shopName;
   }

   public void setShopUserId(Long shopUserId) {
      this.shopUserId = shopUserId;
   }

   public void setShowType(Integer showType) {
      this.showType = showType;
   }

   public void setSubMsgType(String subMsgType) {
      this.subMsgType = subMsgType;
   }

   public void setSubMsgTypeName(String subMsgTypeName) {
      this.subMsgTypeName = subMsgTypeName;
   }

   public void setTagId(Long tagId) {
      this.tagId = tagId;
   }

   public void setTagName(String tagName) {
      this.tagName = tagName;
   }

   public void setTemplateId(String templateId) {
      this.templateId = templateId;
   }

   public void setThumbPicPath(String thumbPicPath) {
      this.thumbPicPath = thumbPicPath;
   }

   public void setUserId(Long userId) {
      this.userId = userId;
   }

}
