/*
 * Names the account whose session changed. The one-argument constructor keeps the defaults:
 * forceRefresh false and needReloadList true. The second constructor sets only forceRefresh;
 * needReloadList stays true unless assigned afterwards.
 */
package com.alibaba.icbu.alisupplier.api.event;

public class EventSessionUpdate {
  public String accountId;
  public boolean forceRefresh = false;
  public boolean needReloadList = true;

  public EventSessionUpdate(String accountId) {
    this.accountId = accountId;
  }

  public EventSessionUpdate(String accountId, boolean forceRefresh) {
    this.accountId = accountId;
    this.forceRefresh = forceRefresh;
  }

}
