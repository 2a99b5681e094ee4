/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf.event): gives a failed image request
 * another url to try, or null for none.
 */
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixCreator;

public interface IRetryHandlerOnFailure {
    String getRetryUrl(PhenixCreator creator, Throwable error);
}
