/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.nle): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.nle;

/** A track of the non-linear editing model: the document's v1 tracks are such tracks. */
public interface Track {
    String getName();
}
