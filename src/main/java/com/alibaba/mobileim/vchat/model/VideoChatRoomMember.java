/*
 * Plain mutable holder for one room member: an account, an avatar value and an inviting flag, with
 * no checks; fields start as null or false until set.
 */
package com.alibaba.mobileim.vchat.model;

@Deprecated
public class VideoChatRoomMember {

  private String account;
  private String avator;
  private boolean inviting;

  public String getAvator() {
    return avator;
  }

  public void setAvator(String avator) {
    this.avator = avator;
  }

  public boolean isInviting() {
    return inviting;
  }

  public void setInviting(boolean inviting) {
    this.inviting = inviting;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

}
