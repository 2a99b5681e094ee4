/*
 * Shared message element: it holds text content, a message type, two string maps of extra data and
 * a card type, readable through the element interface and serialisable through a Parcel.
 * Subclasses call the Parcel constructor and writeToParcel through super first, so these five
 * fields always lead a subclass's parcel in the order content, type, extra info, local extra, card
 * type.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AtmMessageElement implements ImMessageElement {


  private String            mContent;

  /**
   * 消息类型 默认为文本类型
   */
  private MessageType       mType = MessageType._TYPE_TEXT;

  /**
   * Extra key/value data exposed through the element interface; the setter stores the given map
   * reference as is.
   */
  private Map<String, String> mExtraInfo;

  /**
   * 本地扩展字段
   */
  private Map<String, String> mLocalExtra;
  /**
   * Type of the card a card message shows; 0 for other messages.
   */
  private int               mCardType;

  public AtmMessageElement() {

  }

  public AtmMessageElement(String content) {
    mContent = content;
  }

  public AtmMessageElement(String content, MessageType type) {
    mContent = content;
    mType = type;
  }

  /**
   * Maps an integer code to a type and returns this for chaining: 0 text, 1 image, 2 audio, 3
   * video, -1 and -3 system; any other code, for example 7, falls back to text.
   */
  public AtmMessageElement setType(int type) {
    switch (type) {
      case 0:
        mType = MessageType._TYPE_TEXT;
        break;
      case 1:
        mType = MessageType._TYPE_IMAGE;
        break;
      case 2:
        mType = MessageType._TYPE_AUDIO;
        break;
      case 3:
        mType = MessageType._TYPE_VIDEO;
        break;
      case -1:
      case -3:
        mType = MessageType._TYPE_SYSTEM;
        break;
      default:
        mType = MessageType._TYPE_TEXT;
        break;
    }
    return this;
  }

  public void setType(MessageType type) {
    mType = type;
  }

  @Override
  public String content() {
    return mContent;
  }

  @Override
  public Map<String, String> getExtraInfo() {
    return mExtraInfo;
  }

  @Override
  public void setExtraInfo(Map<String, String> extraInfo) {
    this.mExtraInfo = extraInfo;
  }

  public void setContent(String content) {
    mContent = content;
  }

  @Override
  public MessageType getType() {
    return mType;
  }

  @Override
  public Map<String, String> getLocalExtra() {
    return mLocalExtra;
  }

  public void setLocalExtra(Map<String, String> localExtra) {
    mLocalExtra = localExtra;
  }

  @Override
  public int getCardType() {
    return mCardType;
  }

  public void setCardType(int cardType) {
    mCardType = cardType;
  }

  /**
   * The type is read with the MessageType class loader; both maps are new HashMap instances filled
   * by readMap, so a restored element never shares map objects with the one that was written.
   */
  public AtmMessageElement(Parcel in) {
    mContent = in.readString();
    mType = in.readParcelable(MessageType.class.getClassLoader());
    mExtraInfo = new HashMap<>();
    in.readMap(mExtraInfo, String.class.getClassLoader());
    mLocalExtra = new HashMap<>();
    in.readMap(mLocalExtra, String.class.getClassLoader());
    mCardType = in.readInt();
  }

  /**
   * Write order must match the Parcel constructor exactly, since subclass fields follow
   * immediately after these in the same parcel.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mContent);
    dest.writeParcelable(mType, flags);
    dest.writeMap(mExtraInfo);
    dest.writeMap(mLocalExtra);
    dest.writeInt(mCardType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AtmMessageElement> CREATOR = new Creator<AtmMessageElement>() {
    @Override
    public AtmMessageElement createFromParcel(Parcel in) {
      return new AtmMessageElement(in);
    }

    @Override
    public AtmMessageElement[] newArray(int size) {
      return new AtmMessageElement[size];
    }
  };
}
