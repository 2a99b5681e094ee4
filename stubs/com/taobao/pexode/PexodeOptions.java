/*
 * Stand-in for the Pexode image decoder (com.taobao.pexode): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.pexode;

public class PexodeOptions {
    public static final int CONFIG = 1;
}
