/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger): the event that set off a pop
 * request; written from what its callers use.
 */
package com.alibaba.poplayer.trigger;

public class Event {
    /** Where the event came from; 3 marks a pop the user asked for. */
    public int source;
    /** The address the event names. */
    public String uri;
    /** The parameter the event carries. */
    public String param;
    /** The page the event happened on. */
    public String curPage;
}
