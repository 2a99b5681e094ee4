/*
 * Callback that receives a notification hint together with the event that triggered it and the
 * HintNotification built for it.
 */
package com.alibaba.icbu.alisupplier.api.hint;

public interface NotificationHintHandlerBase {
  public void handleNotification(IHint hint, HintEvent event, HintNotification notification);
}
