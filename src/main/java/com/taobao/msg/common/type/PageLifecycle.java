/*
 * Is the event type passed to ChatCustomBaseFacade.onLifecycleEvent, and declares no members
 * itself.
 */
package com.taobao.msg.common.type;

public class PageLifecycle {
}
