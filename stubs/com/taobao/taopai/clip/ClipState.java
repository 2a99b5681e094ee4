/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.clip): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.clip;

/** State of a recorded clip on the timeline. */
public enum ClipState {
    CAPTURING,
    SELECTED,
    READY
}
