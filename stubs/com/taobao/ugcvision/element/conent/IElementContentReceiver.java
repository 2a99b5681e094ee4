/*
 * Stand-in for the UGC video script engine (com.taobao.ugcvision.element.conent): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.ugcvision.element.conent;

public interface IElementContentReceiver {
}
