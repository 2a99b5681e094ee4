/*
 * Classifies an ImMessage into the conversation list's own MessageType values. getMessageType
 * switches on the message element type. Its text branch runs a chain of content checks where the
 * first match wins, so the order of the checks decides the result: the OSS card helpers in this
 * class, then local file, business card, URL card and extra-info tests. The helpers only read the
 * message and keep no state.
 */
package com.alibaba.hermes.im.conversationlist.utils;

import android.text.TextUtils;

import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.UrlCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;

public class ConversationIMMessageTypeUtil {
  /**
   * The conversation list's own classification. It shares its simple name with
   * ImMessageElement.MessageType, so getMessageType spells that one out in full.
   */
  public enum MessageType{
    ASCIMMessageTypeText,
    ASCIMMessageTypeCustomized,
    ASCIMMessageTypeDynamicCard,
    ASCIMMessageTypeURLCard,
    ASCIMMessageTypeTextCard,
    ASCIMMessageTypeDynamicMiddleCard,
    ASCIMMessageTypeDistributeInquiry,
    ASCIMMessageTypeImage,
    ASCIMMessageTypeOssImage,
    ASCIMMessageTypeLocalFile,
    ASCIMMessageTypeVoice,
    ASCIMMessageTypeVideo,
    ASCIMMessageTypeOssVideo,
    ASCIMMessageTypeTransReception,
    ASCIMMessageTypeSystem,
    ASCIMMessageTypeContactSystem,
    ASCIMMessageTypeLocalSystem,
    ASCIMMessageTypeTribeSystem,
    ASCIMMessageTypeCombinedMessage,
    ASCIMMessageTypeVideoChat,
    ASCIMMessageTypeLocation,
    ASCIMMessageTypeTextReply,
    ASCIMMessageTypeP2PInfos,
    ASCIMMessageTypeTemplate,
    ASCIMMessageTypeSkyEye,
    ASCIMMessageTypeUnsupported,
    ASCIMMessageTypeLocalProductCard,
    ASCIMMessageTypeLocalOrderCard,
    ASCIMMessageTypeRecalled,
    ASCIMMessageTypeStruct
  }

  public static MessageType getMessageType(ImMessage message){
    // A null message maps to Unsupported. A non-null message must have a message element, because
    // its type is read from it without a check.
    if(message == null){
      return MessageType.ASCIMMessageTypeUnsupported;
    }

    ImMessageElement.MessageType messageType = message.getMessageElement().getType();

    switch (messageType){
      case _TYPE_RECALL:
        return MessageType.ASCIMMessageTypeRecalled;
      case _TYPE_TEXT:
        // The OSS image and video tests also require a business card, so they must run before the
        // generic business card test, or those messages would come out as DynamicCard. An OSS
        // image text gets the same Image value as a native image.
        if (isOssImageMessage(message)) {
          return MessageType.ASCIMMessageTypeImage;
        } else if (isOssVideoMessage(message)) {
          return MessageType.ASCIMMessageTypeOssVideo;
        } else if (isLocalFileMessage(message)) {
          return MessageType.ASCIMMessageTypeLocalFile;
        } else if (BusinessCardUtil.isBusinessCard(message)) {
          return MessageType.ASCIMMessageTypeDynamicCard;
        } else if (UrlCardUtil.matchUrl(message)) {
          return MessageType.ASCIMMessageTypeURLCard;
        } else {
          // Only text that matched none of the content tests reaches this point. Without extra
          // info it is plain text. Otherwise its basic info decides, tested in order: transfer
          // receipt, card style, listed biz types, system style.
          IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
          if(extraInfo == null){
            return MessageType.ASCIMMessageTypeText;
          }
          if(extraInfo.getBasicMessageInfo().isTransferReceipt()){
            return MessageType.ASCIMMessageTypeTransReception;
          }
          if(extraInfo.getBasicMessageInfo().isCardStyle()){
            return MessageType.ASCIMMessageTypeDynamicCard;
          }
          // Biz types 10, 11 and 9500 give System. For example, biz type 11 returns System even
          // when isSystemStyle would be false.
          if(extraInfo.getBasicMessageInfo().getBizType() == 10 ||
              extraInfo.getBasicMessageInfo().getBizType() == 11 ||
              extraInfo.getBasicMessageInfo().getBizType() == 9500) {
            return MessageType.ASCIMMessageTypeSystem;
          }
          if (HermesUtils.isSystemStyle(message)) {
            return MessageType.ASCIMMessageTypeSystem;
          } else {
            return MessageType.ASCIMMessageTypeCustomized;
          }
        }

      case _TYPE_AUDIO:
        return MessageType.ASCIMMessageTypeVoice;

      case _TYPE_VIDEO:
        return MessageType.ASCIMMessageTypeVideo;

      case _TYPE_IMAGE:
        return MessageType.ASCIMMessageTypeImage;

      case _TYPE_MERGED_MESSAGE:
        return MessageType.ASCIMMessageTypeCombinedMessage;

      case _TYPE_SYSTEM:
      case _TYPE_SYSTEM_ACTION:
        return MessageType.ASCIMMessageTypeSystem;

      case _TYPE_STRUCT:
        return MessageType.ASCIMMessageTypeStruct;

      // Any element type not listed here gets Unsupported, the same value a null message gets.
      default:
        return MessageType.ASCIMMessageTypeUnsupported;

    }
  }

  /**
   * True only for non-empty content that is a business card of card type 13. A card of type 14
   * returns false here and is caught by isOssVideoMessage instead.
   */
  public static boolean isOssImageMessage(ImMessage message) {
    boolean isOssImageMsg = false;
    if (TextUtils.isEmpty(message.getMessageElement().content())) {
      return false;
    }
    isOssImageMsg = BusinessCardUtil.isBusinessCard(message);
    if (!isOssImageMsg) {
      return false;
    }
    int businessCardType = BusinessCardUtil.getBusinessCardType(message);
    isOssImageMsg = businessCardType == 13;
    return isOssImageMsg;
  }

  /**
   * Same checks as isOssImageMessage, except the card type must be 14.
   */
  public static boolean isOssVideoMessage(ImMessage message) {
    boolean isOssVideoMsg = false;
    if (TextUtils.isEmpty(message.getMessageElement().content())) {
      return false;
    }
    isOssVideoMsg = BusinessCardUtil.isBusinessCard(message);
    if (!isOssVideoMsg) {
      return false;
    }
    int businessCardType = BusinessCardUtil.getBusinessCardType(message);
    isOssVideoMsg = businessCardType == 14;
    return isOssVideoMsg;
  }

  public static boolean isLocalFileMessage(ImMessage message) {
    return HermesUtils.isLocalFileMessage(message);
  }

}
