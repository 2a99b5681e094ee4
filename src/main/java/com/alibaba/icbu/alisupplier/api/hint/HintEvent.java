/*
 * Parcelable event passed through the hint service: an integer type and subtype, an optional
 * account id, and a Bundle of parameters. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them (type, subType, accountId, param), and CREATOR builds instances
 * through that constructor. Changing either side alone shifts every later read.
 */
package com.alibaba.icbu.alisupplier.api.hint;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class HintEvent implements Parcelable {
  private int type;
  private int subType;

  public String accountId;

  public Bundle param;

  public HintEvent(int type, int subType) {
    // Starts with an empty Bundle, so param is non-null on this path and callers can put values
    // into it directly.
    this(type, subType, new Bundle());
  }

  public HintEvent(int type, int subType, Bundle param) {
    // Leaves accountId null; only the four-argument and Parcel constructors assign it.
    this(null, type, subType, param);
  }

  public HintEvent(String accountId, int type, int subType, Bundle param) {
    this.accountId = accountId;
    this.type = type;
    this.subType = subType;
    this.param = param;
  }

  /**
   * Must stay in step with writeToParcel: two ints, then a string, then a Bundle.
   */
  public HintEvent(Parcel in) {
    this.type = in.readInt();
    this.subType = in.readInt();
    this.accountId = in.readString();
    this.param = in.readBundle();
  }

  public static final Creator<HintEvent> CREATOR = new Creator<HintEvent>() {
    @Override
    public HintEvent createFromParcel(Parcel source) {
      return new HintEvent(source);
    }

    @Override
    public HintEvent[] newArray(int size) {
      return new HintEvent[size];
    }
  };

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.type);
    dest.writeInt(this.subType);
    dest.writeString(this.accountId);
    dest.writeBundle(this.param);
  }

  public int getSubType() {
    return subType;
  }

  public int getType() {
    return type;
  }
}
