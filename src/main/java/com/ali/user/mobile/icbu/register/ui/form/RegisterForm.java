/*
 * Parcelable holder for four registration strings: the two name parts, the email and the company
 * name.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterForm implements Parcelable {
  String firstName;
  String lastName;
  String email;
  String companyName;

  public RegisterForm() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Fields are written in a fixed order that the Parcel constructor reads back in the same order,
   * so adding or reordering a field means changing both together.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.firstName);
    dest.writeString(this.lastName);
    dest.writeString(this.email);
    dest.writeString(this.companyName);
  }

  /**
   * Each field may come back null, because a null written with writeString is read back as null.
   */
  public RegisterForm(Parcel in) {
    this.firstName = in.readString();
    this.lastName = in.readString();
    this.email = in.readString();
    this.companyName = in.readString();
  }

  public static final Creator<RegisterForm> CREATOR
      = new Creator<RegisterForm>() {
    @Override
    public RegisterForm createFromParcel(Parcel source) {
      return new RegisterForm(source);
    }

    @Override
    public RegisterForm[] newArray(int size) {
      return new RegisterForm[size];
    }
  };
}
