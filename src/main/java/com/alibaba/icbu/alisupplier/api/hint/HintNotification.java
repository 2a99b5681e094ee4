/*
 * Chainable, parcelable description of a system notification, built by callers and passed to
 * NotificationHintHandlerBase along with the hint and its event. All fields are public, and each
 * setter assigns one field and returns this. The Parcel constructor and writeToParcel walk the
 * fields in the same fixed order, and each boolean travels as one byte.
 */
package com.alibaba.icbu.alisupplier.api.hint;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

public class HintNotification implements Parcelable {

  public int smallIcon;
  public Bitmap largeIcon;
  public String title;
  public String content;
  public String ticker;
  /**
   * needRing, needVibrate and needBadger default to true. Every other field starts at false, 0 or
   * null until a setter runs.
   */
  public boolean needRing = true;
  public boolean needVibrate = true;
  public boolean needHeadUp;
  /**
   * Stays 0 unless setWhen is called.
   */
  public long when;
  public PendingIntent pendingIntent;
  public PendingIntent deleteIntent;
  public RemoteViews contentView;
  public boolean needBadger = true;
  public int badgerCount;
  public int ringSoundType;
  public boolean needOngoing;
  public int style;

  /**
   * Keeps all the field defaults; fill it through the chained setters.
   */
  public HintNotification() {

  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering a
   * field on one side alone misaligns every read after it.
   */
  public HintNotification(Parcel in) {
    smallIcon = in.readInt();
    // The framework class's loader is passed so that the nested Parcelable can be re-created. A
    // null written by writeParcelable reads back as null.
    largeIcon = in.readParcelable(Bitmap.class.getClassLoader());
    title = in.readString();
    content = in.readString();
    ticker = in.readString();
    // Any nonzero byte reads as true. writeToParcel emits only 1 or 0.
    needRing = in.readByte() != 0;
    needVibrate = in.readByte() != 0;
    needHeadUp = in.readByte() != 0;
    when = in.readLong();
    pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    deleteIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    contentView = in.readParcelable(RemoteViews.class.getClassLoader());
    needBadger = in.readByte() != 0;
    badgerCount = in.readInt();
    ringSoundType = in.readInt();
    needOngoing = in.readByte() != 0;
    style = in.readInt();
  }

  public static final Creator<HintNotification> CREATOR = new Creator<HintNotification>() {
    @Override
    public HintNotification createFromParcel(Parcel in) {
      return new HintNotification(in);
    }

    @Override
    public HintNotification[] newArray(int size) {
      return new HintNotification[size];
    }
  };

  /**
   * Returns this so calls can chain, e.g. new
   * HintNotification().setTitle(t).setContent(c).setNeedRing(false).
   */
  public HintNotification setContent(String content) {
    this.content = content;
    return this;
  }

  public HintNotification setSmallIcon(int icon) {
    this.smallIcon = icon;
    return this;
  }

  public HintNotification setLargeIcon(Bitmap largeIcon) {
    this.largeIcon = largeIcon;
    return this;
  }

  public HintNotification setTitle(String title) {
    this.title = title;
    return this;
  }

  public HintNotification setTicker(String ticker) {
    this.ticker = ticker;
    return this;
  }

  public HintNotification setNeedRing(boolean needRing) {
    this.needRing = needRing;
    return this;
  }

  public HintNotification setNeedVibrate(boolean needVibrate) {
    this.needVibrate = needVibrate;
    return this;
  }

  public HintNotification setNeedHeadUp(boolean needHeadUp) {
    this.needHeadUp = needHeadUp;
    return this;
  }

  public HintNotification setWhen(long when) {
    this.when = when;
    return this;
  }

  public HintNotification setPendingIntent(PendingIntent pendingIntent) {
    this.pendingIntent = pendingIntent;
    return this;
  }

  public HintNotification setDeleteIntent(PendingIntent deleteIntent) {
    this.deleteIntent = deleteIntent;
    return this;
  }

  public HintNotification setContentView(RemoteViews contentView) {
    this.contentView = contentView;
    return this;
  }

  public HintNotification setNeedBadger(boolean needBadger) {
    this.needBadger = needBadger;
    return this;
  }

  /**
   * Stored as given; no range check is applied here.
   */
  public HintNotification setBadgerCount(int count) {
    this.badgerCount = count;
    return this;
  }

  public HintNotification setRingSoundType(int type) {
    this.ringSoundType = type;
    return this;
  }

  public HintNotification setNeedOngoing(boolean needOngoing) {
    this.needOngoing = needOngoing;
    return this;
  }

  public HintNotification setStyle(int style) {
    this.style = style;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(smallIcon);
    // Null bitmaps, intents and views are allowed; writeParcelable records the null and the reader
    // gets null back.
    dest.writeParcelable(largeIcon, flags);
    dest.writeString(title);
    dest.writeString(content);
    dest.writeString(ticker);
    // Booleans become one byte: 1 for true, 0 for false.
    dest.writeByte(needRing ? (byte) 1 : (byte) 0);
    dest.writeByte(needVibrate ? (byte) 1 : (byte) 0);
    dest.writeByte(needHeadUp ? (byte) 1 : (byte) 0);
    dest.writeLong(when);
    dest.writeParcelable(pendingIntent, flags);
    dest.writeParcelable(deleteIntent, flags);
    dest.writeParcelable(contentView, flags);
    dest.writeByte(needBadger ? (byte) 1 : (byte) 0);
    dest.writeInt(badgerCount);
    dest.writeInt(ringSoundType);
    dest.writeByte(needOngoing ? (byte) 1 : (byte) 0);
    dest.writeInt(style);
  }
}
