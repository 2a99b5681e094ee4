/*
 * Carries guide-page data: a URL, an unread flag, optional tips text and a brand name.
 */
package com.alibaba.icbu.alisupplier.api.event;

public class EventLoadGuidePage {
  public boolean isUnread;
  public String url;
  public boolean showTips;
  public String tips;
  public String brandName;
}
