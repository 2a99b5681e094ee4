/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf.event): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.intf.event;

public class PrefetchEvent {
    public Object allSucceeded;
    public Object completeCount;
    public Object completeSize;
    public Object downloadCount;
    public Object downloadSize;
    public Object listOfFailed;
    public Object listOfSucceeded;
    public Object listOfThrowable;
    public Object totalCount;
}
