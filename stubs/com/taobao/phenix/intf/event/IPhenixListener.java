/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf.event): told of an event of an image
 * request; true means the listener has dealt with it.
 */
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    boolean onHappen(T event);
}
